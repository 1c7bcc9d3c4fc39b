/*
 * A start-up check for the H5 game that runs on its own, outside SdkTestBase. It starts SdkServer
 * on port 18765 with one registered user and builds H5GameActivity. It then polls until the login
 * dialog appears, logs in through the account view, and polls until the webview's URL contains
 * "/h_g/", which it prints. Both waits fail with an AssertionError after 100 rounds, and the
 * server is stopped in finally either way.
 */
package com.obmenia.start;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obmenia.h5game.H5GameActivity;
import com.x5.x5webview.H5X5CacheWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * H5 游戏的启动：服务器、H5GameActivity、登录对话框里账号登录，输出 webview 加载的游戏地址。
 * mvn -q test -Dtest=H5Start
 */
@RunWith(RobolectricTestRunner.class)
public class H5Start {

    private static final String UNAME = "h5player";
    private static final String PWD = "h5pass123";

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start(18765);
        try {
            server.addUser(UNAME, PWD);
            H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();

            DialogFragment dialog = null;
            // Polls at most 100 times, each round a 50 ms sleep plus 100 ms of looper time.
            for (int i = 0; i < 100 && dialog == null; i++) {
                idle();
                dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
            }
            if (dialog == null) {
                throw new AssertionError("登录对话框没有打开");
            }
            View root = dialog.getView();
            // With no account field the dialog is on its register view. Tapping
            // buer_tv_registeraccount switches it to the account view, as SdkTestBase.typeLogin
            // also does.
            if (root.findViewById(id(activity, "buer_et_account")) == null) {
                root.findViewById(id(activity, "buer_tv_registeraccount")).performClick();
            }
            ((EditText) root.findViewById(id(activity, "buer_et_account"))).setText(UNAME);
            ((EditText) root.findViewById(id(activity, "buer_et_password"))).setText(PWD);
            // The tap only starts the login. The answer arrives during the idles of the next loop.
            root.findViewById(id(activity, "buer_btn_login")).performClick();

            // The game webview is expected to be the first child of the activity's content view.
            H5X5CacheWebview webview = (H5X5CacheWebview) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            String url = null;
            for (int i = 0; i < 100 && (url == null || !url.contains("/h_g/")); i++) {
                idle();
                url = webview.getUrl();
            }
            if (url == null || !url.contains("/h_g/")) {
                throw new AssertionError("游戏地址没有加载: " + url);
            }
            System.out.println("H5 game url: " + url);
        } finally {
            server.stop();
        }
    }

    /**
     * Ids are looked up by name at runtime. getIdentifier returns 0 for an unknown name, and
     * findViewById(0) then finds nothing.
     */
    private static int id(H5GameActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * The real-time sleep gives background HTTP threads time to post their answers. idleFor then
     * advances the looper clock by 100 ms and runs what was posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

package com.obmenia.start;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;

import com.u3d.main.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

import static com.obmenia.test.SdkTestBase.fromEngine;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Unity shell's start: plays the engine's part and no more. Run: mvn -q test -Dtest=UnityStart
 * With the server stand-in up, it builds GameMainActivity from the manifest, calls initGame(0) and loginGame()
 * from a thread of its own as Unity would, then prints what UnitySendMessage received and which dialog is showing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start(18765);
        try {
            GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
            fromEngine(() -> GameMainActivity.initGame(0));
            idle(3000);
            fromEngine(GameMainActivity::loginGame);
            idle(3000);
            System.out.println("== UnitySendMessage received:");
            for (String[] m : UnityPlayer.messages) {
                System.out.println("   " + m[0] + "." + m[1] + "(" + m[2] + ")");
            }
            System.out.println("== dialogs showing:");
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    System.out.println("   " + f.getTag() + " (" + f.getClass().getName() + ")");
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper run (HTTP answers arrive on it) for ms milliseconds. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

/*
 * Robolectric tests for the SDK's core flows against the test server and engine hooks from
 * SdkTestBase: application start-up, initGame, channel, third-party and dialog logins, logout,
 * role submission, the back-key exit dialog, and lifecycle forwarding. Each test acts as the
 * engine would, through GameMainActivity's static calls run by fromEngine. It then waits with
 * idleUntil for the requests the server recorded, or for messages sent back to the engine, which
 * lastUnity and count read. BeSdk, FloatView and LogReportUtils are singletons, so state set in
 * one step stays visible to later steps.
 */
package com.obmenia.sdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.bytedance.applog.AppLog;
import com.obmenia.BeSdk;
import com.obmenia.MainActivityCallback;
import com.obmenia.OauthResp;
import com.obmenia.h5game.app.GameApplication;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.crash.CrashHandler;
import com.obmenia.test.SdkTestBase;
import com.obmenia.sdk.utils.SPUtils;
import com.u3d.main.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreJobsTest extends SdkTestBase {

    private Map<String, String> eventSent(String name) {
        // Waits up to 5000 ms for an event request whose events field contains name, then returns
        // the first such request; because this is a substring match, a name that appears inside
        // other event text also matches.
        idleUntil(() -> server.received("/logs/sdk/event").stream().anyMatch(r -> r.get("events").contains(name)), 5000);
        return server.received("/logs/sdk/event").stream().filter(r -> r.get("events").contains(name)).findFirst().get();
    }

    private static long count(String method) {
        // Index 1 of each engine message holds the method name; the count includes messages from
        // earlier steps of the same test.
        return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).count();
    }

    // The manifest's Application starts the SDK, its crash handler and both report SDKs.
    @Test
    public void appStartInstallsSdkAndReports() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // BeSdk must hold the very Application object that Robolectric created from the manifest,
        // which shows the SDK was installed during start-up.
        assertSame(app, BeSdk.getInstance().getApplication());
        assertEquals("k1001key", BeSdk.getInstance().getMetaData().getString("BUER_APP_KEY"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        LogReportUtils.getDefault().onReportRightNow("start");
        // A register report with a null first argument must still reach /sdk/ttreport.
        LogReportUtils.getDefault().onRegisterSuccReport(null, "u1");
        eventSent("start");
        idleUntil(() -> !server.received("/sdk/ttreport").isEmpty(), 5000);
        assertEquals("1001", server.received("/sdk/updata").get(0).get("media_app_id"));
    }

    // initGame asks the permissions, reads the game's meta-data, loads the default plugins, answers initSuc.
    @Test
    public void initGameAsksPermissionsAndAnswersInitSuc() {
        GameMainActivity activity = initGame();
        // Robolectric records the permission request as an activity started for result; its names
        // extra must list Constants.PERMISSIONS in the same order.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(Constants.PERMISSIONS),
                Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        assertEquals(7, BaseInfo.screenOrientation);
        assertEquals("1001", BaseInfo.gAppId);
        assertEquals("k1001key", BaseInfo.gAppKey);
        assertEquals("1", BaseInfo.gChannelId);
        // isSupport("login") returning true shows the default user plugin was loaded.
        assertTrue(UserPlugin.getInstance().isSupport("login"));
    }

    // Rule of init: a meta-data key that the game's manifest leaves out reads as "1000", not "null".
    @Test
    public void missingMetaDataKeyReadsAs1000() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes the key from the package meta-data before initGame, so gWXAppId must fall back
        // to "1000", while a key that is still present, such as the one for gQQAppId, is read
        // normally.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("BUER_WXAPPID");
        initGame();
        assertEquals("1000", BaseInfo.gWXAppId);
        assertEquals("qq1001app", BaseInfo.gQQAppId);
    }

    // Rule of init: permissions already granted are not asked again.
    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // All of Constants.PERMISSIONS are granted before init, so no request activity should be
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);
        GameMainActivity activity = initGame();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    // Rule: without a logged-in user the account centre does not open.
    @Test
    public void accountCenterNeedsLogin() {
        initGame();
        // Logs out first, so no user exists; idle then runs the posted work before the dialog is
        // checked.
        fromEngine(() -> GameMainActivity.logoutGame());
        fromEngine(() -> GameMainActivity.accountCenter());
        idle();
        assertNull(dialog("userCenterDialog"));
    }

    // A second init does not double the game's login answer; channel token -> loginSuc with the server's uid.
    @Test
    public void channelLoginAnswersLoginSucOnce() {
        initGame();
        // A second initGame comes before the channel token, yet count("loginSuc") must stay 1
        // after the login.
        fromEngine(() -> GameMainActivity.initGame(0));
        // issueChannelToken gives a token the server accepts for chan1; the loginSuc that follows
        // must carry uid 10001, and the stored user must be named chan1.
        BeSdk.getInstance().onLoginResult(server.issueChannelToken("chan1"), true);
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        assertTrue(lastUnity("loginSuc").contains("\"uid\":\"10001\""));
        assertEquals(1, count("loginSuc"));
        assertEquals("chan1", BeSdk.getInstance().getUser().getUsername());
    }

    // Third-party OAuth result -> third_login -> loginSuc.
    @Test
    public void thirdLoginAnswersLoginSuc() {
        GameMainActivity activity = initGame();
        // The OAuth response is passed straight to LoginControl, with no third-party screen; the
        // third_login request must carry the loginType the test expects for 258.
        LoginControl.getInstance().ThirdLogin(activity, new OauthResp("open1", 258));
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        assertTrue(lastUnity("loginSuc").contains("\"uid\":\"10001\""));
        assertEquals("qq", server.received("/sdk/third_login").get(0).get("loginType"));
    }

    // A token the server refuses shows showMsg's dialog and no login.
    @Test
    public void refusedChannelTokenShowsErrorDialog() {
        initGame();
        // The server refuses this token, so the error dialog must show its message and no loginSuc
        // may be sent.
        BeSdk.getInstance().onLoginResult("forged", true);
        idleUntil(() -> dialog("onAuthResult") != null, 5000);
        assertTrue(text("onAuthResult", "buer_tv_commom_content").contains("token无效"));
        assertNull(lastUnity("loginSuc"));
    }

    // After an account login from the dialog, logoutGame from the engine's thread -> logoutSuc, float view gone, user cleared.
    @Test
    public void logoutGameEndsSession() {
        server.addUser("player1", "pw123456");
        login("player1", "pw123456");
        // A dialog login shows the float view, so its hiding can be checked after logout.
        assertTrue(FloatView.getInstance().isShowing());
        fromEngine(GameMainActivity::logoutGame);
        idleUntil(() -> lastUnity("logoutSuc") != null, 5000);
        LogReportUtils.getDefault().onReportRightNow("after_logout");
        // An event reported after logout must have no user_id, which shows the report helper
        // dropped the user.
        assertNull(eventSent("after_logout").get("user_id"));
        assertEquals("logout", lastUnity("logoutSuc"));
        assertFalse(FloatView.getInstance().isShowing());
        assertNull(BeSdk.getInstance().getUser());
        // The default passed is true, so the assertion passes only if isautologin was stored as
        // false.
        assertFalse((Boolean) SPUtils.get(game, "isautologin", true));
    }

    // A role creation reaches the user plugin and the ad-attribution SDK, which counts no registration for it
    // (nor for the login before it); unparsable JSON submits nothing.
    @Test
    public void roleCreationReachesPluginAndReports() {
        initGame();
        BeSdk.getInstance().onLoginResult(server.issueChannelToken("chan2"), true);
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        // Logs are cleared after login, so the checks below see only lines written for the two
        // submissions.
        ShadowLog.clear();
        // This JSON lacks its closing brace and must submit nothing; the next call sends complete
        // JSON.
        fromEngine(() -> GameMainActivity.submitExtendData("{\"dataType\":2,\"roleID\":\"r9\",\"roleLevel\":\"1\""));
        fromEngine(() -> GameMainActivity.submitExtendData("{\"dataType\":2,\"roleID\":\"r7\",\"roleLevel\":\"1\",\"rct\":\"1700000000\"}"));
        idleUntil(() -> server.received("/sdk/ttreport").stream().anyMatch(r -> "3".equals(r.get("type"))), 5000);
        // Exactly one /sdk/updata request of type 3 shows that the broken JSON sent nothing.
        assertEquals(1, server.received("/sdk/updata").stream().filter(r -> "3".equals(r.get("type"))).count());
        assertFalse(AppLog.events.contains("register method=buer success=true"));
        // Only the role from the complete JSON may appear in the buer log tag.
        assertTrue(ShadowLog.getLogsForTag("buer").stream().anyMatch(l -> l.msg.contains("role r7")));
        assertFalse(ShadowLog.getLogsForTag("buer").stream().anyMatch(l -> l.msg.contains("role r9")));
    }

    // The back key, or a back press, opens the exit dialog; "继续游戏" closes it and the game goes on.
    @Test
    public void backKeyOpensExitDialogAndContinueClosesIt() {
        GameMainActivity activity = initGame();
        // Only the ACTION_DOWN event is dispatched, and it is enough to open the dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button must carry this label, and clicking it closes the dialog without
        // finishing the activity.
        assertEquals("继续游戏", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing(), 5000);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // onBackPressed must open a new dialog rather than reuse the closed one, and the activity
        // must not be finishing.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog, 5000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    // A registered MainActivityCallback receives the game activity's lifecycle calls.
    @Test
    public void lifecycleReachesRegisteredCallback() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records the name of every method called on the callback; equals compares
        // identity and hashCode returns 1, so identity checks and hashing on the proxy work, and
        // every other call returns null.
        BeSdk.getInstance().setActivityCallback((MainActivityCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MainActivityCallback.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return m.getName().equals("equals") ? (Object) (p == a[0]) : m.getName().equals("hashCode") ? 1 : null;
                }));
        ActivityController<GameMainActivity> game = Robolectric.buildActivity(GameMainActivity.class).setup();
        // Robolectric's restart calls onRestart and then onStart, which is why onStart appears
        // twice in the expected list.
        game.pause().stop().restart().destroy();
        // retainAll drops equals, hashCode and any other callback, so only these lifecycle names
        // remain, in the order they were called.
        calls.retainAll(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy"));
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onDestroy"), calls);
    }
}

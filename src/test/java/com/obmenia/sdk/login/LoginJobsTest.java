/*
 * Drives the SDK's login flows end to end under Robolectric. Each test opens the login dialog
 * through Unity's loginGame, types into its views and waits on the main looper for the SdkServer's
 * answers. Outcomes are read from three places: the UnitySendMessage calls recorded in
 * UnityPlayer.messages (loginSuc), the requests the server received per operation, and the toasts,
 * popups and dialogs shown. The helpers build on each other: accountLogin opens the dialog and
 * types, phoneLogin reads the server's SMS code, and autoLoginPop logs in once and then calls
 * loginGame again so the saved account is found.
 */
package com.obmenia.sdk.login;

import android.app.Application;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.obmenia.sdk.dialog.LoginDialog;
import com.obmenia.sdk.dialog.LoginDialog_tencent;
import com.obmenia.sdk.dialog.LoginMobileBaseDialog;
import com.obmenia.sdk.dialog.RegisterQuickDialog;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.SPUtils;
import com.obmenia.test.SdkTestBase;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends SdkTestBase {
    @Before
    public void clearSavedAccounts() {
        // JUnit runs this after SdkTestBase.resetStandIns. Deleting the saved-account file keeps
        // an account saved by an earlier test from sending loginGame down the auto-login popup
        // path seen in autoLoginPop. The delete result is ignored, so a missing file is fine.
        new File(Constants.ACCOUNT_FILE_PATH).delete();
    }

    /**
     * Waits up to 5 s for any loginSuc message and parses the data of the newest one. Messages are
     * cleared before each test, so it belongs to this test.
     */
    private JSONObject awaitLoginSuc() throws Exception {
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        return new JSONObject(lastUnity("loginSuc"));
    }

    private void accountLogin(String uname, String pwd) {
        openLogin();
        // instanceof also accepts subclasses of LoginDialog.
        assertTrue(dialog("logindialog") instanceof LoginDialog);
        typeLogin(uname, pwd);
    }

    private void awaitToast(String text) {
        // This is a prefix match, so a toast with extra text after the expected message still
        // counts. The null check covers the idles before any toast exists.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().toString().startsWith(text), 5000);
    }

    /** Quick register -> RegisterQuickDialog with the new account, loginSuc, register report. */
    @Test
    public void quickRegisterLogsInAndShowsTheNewAccount() throws Exception {
        openLogin();
        // The register view arrives already filled with an account and password. They are read
        // before tapping so the test can compare them with what the server and the follow-up
        // dialog show.
        String uname = text("logindialog", "buer_et_register_account");
        String pwd = text("logindialog", "buer_et_register_password");
        tap("logindialog", "buer_btn_register");
        // The server is reset before every test, so the first user it creates is expected to get
        // uid 10001.
        JSONObject suc = awaitLoginSuc();
        assertEquals("10001", suc.getString("uid"));
        // received(op) holds the parameter map of each request for that operation, in order; index
        // 0 is the first.
        assertEquals(pwd, server.received("register").get(0).get("pwd"));
        // The dialog fragment may exist before its Dialog is created, so the wait needs both to be
        // non-null before the views are read.
        idleUntil(() -> dialog("giftBagDialog") != null && dialog("giftBagDialog").getDialog() != null, 5000);
        assertTrue(dialog("giftBagDialog") instanceof RegisterQuickDialog);
        assertEquals(uname, text("giftBagDialog", "buer_account_hint"));
        assertEquals(pwd, text("giftBagDialog", "buer_psd_hint"));
        idleUntil(() -> dialog("logindialog") == null, 5000);
        // The register is reported by an /sdk/updata request whose type is "1". Other updata
        // requests may be present, so anyMatch is used.
        idleUntil(() -> server.received("/sdk/updata").stream().anyMatch(m -> "1".equals(m.get("type"))), 5000);
    }

    /** A taken name shows the server's message, reports the failed register, logs nobody in. */
    @Test
    public void registerTakenNameIsRefused() {
        server.addUser("taken01", "x1234567");
        openLogin();
        // Only the account is typed. The password keeps the value the register view filled in.
        type("logindialog", "buer_et_register_account", "taken01");
        tap("logindialog", "buer_btn_register");
        awaitToast("账号已存在");
        // AppLog.events records each call as text, so the string must match exactly.
        assertTrue(AppLog.events.contains("register method=buer success=false"));
        assertTrue(server.received("login").isEmpty());
        assertNull(lastUnity("loginSuc"));
        // A refused register leaves the login dialog open.
        assertTrue(dialog("logindialog").getDialog().isShowing());
    }

    /** Account login -> the server's uid and session, float view, welcome toast. */
    @Test
    public void accountLoginSendsServerUidAndSession() throws Exception {
        server.addUser("alice", "pw123456");
        accountLogin("alice", "pw123456");
        JSONObject suc = awaitLoginSuc();
        assertEquals("10001", suc.getString("uid"));
        // The session token must be exactly 32 lowercase hex characters.
        assertTrue(suc.getString("token").matches("[0-9a-f]{32}"));
        Map<String, String> sent = server.received("login").get(0);
        assertEquals("pw123456", sent.get("pwd"));
        // Type "1" is the account-login kind; HttpLayerTest sends the same value.
        assertEquals("1", sent.get("type"));
        assertTrue(FloatView.getInstance().isShowing());
        // The welcome toast uses a custom layout, so its text is read from the
        // buer_tv_loading_text view and not from getTextOfLatestToast.
        TextView welcome = ShadowToast.getLatestToast().getView().findViewById(RUtils.addRInfo("id", "buer_tv_loading_text"));
        assertEquals("亲爱的alice,欢迎回来", welcome.getText().toString());
        idleUntil(() -> dialog("logindialog") == null, 5000);
    }

    /** A wrong password shows the server's message, Unity gets nothing, the dialog stays. */
    @Test
    public void wrongPasswordShowsServerMessage() {
        server.addUser("alice", "pw123456");
        accountLogin("alice", "nope");
        awaitToast("密码错误");
        assertNull(lastUnity("loginSuc"));
        assertTrue(dialog("logindialog").getDialog().isShowing());
    }

    /** An empty account or password is refused before any request. */
    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        // The empty-field check runs synchronously on tap, so the toast is asserted right away
        // with no waiting.
        accountLogin("", "pw123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type("logindialog", "buer_et_account", "alice");
        // A password of a single space is refused just like an empty one.
        type("logindialog", "buer_et_password", " ");
        tap("logindialog", "buer_btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Gives the looper 500 ms of time so that any request posted by the taps would have gone
        // out before the test asserts none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(server.received("login").isEmpty());
    }

    /** Phone -> the server's SMS code -> login -> loginSuc. */
    @Test
    public void phoneLoginWithServerCode() throws Exception {
        openLogin();
        tap("logindialog", "buer_tv_phonelogin");
        phoneLogin("logindialog", "13800000000");
        assertEquals("10001", awaitLoginSuc().getString("uid"));
        idleUntil(() -> dialog("logindialog") == null, 5000);
    }

    /**
     * Takes the dialog tag so it serves both the LoginDialog phone view and the "2" dialog in the
     * tencent test. It waits until the server has issued a code for this phone, then types that
     * code.
     */
    private void phoneLogin(String tag, String phone) {
        type(tag, "buer_et_phone", phone);
        tap(tag, "buer_btn_send_code");
        idleUntil(() -> server.smsCode(phone) != null, 5000);
        type(tag, "buer_et_code", server.smsCode(phone));
        tap(tag, "buer_btn_phone_login");
    }

    /** An SMS that cannot be sent rebuilds the phone view; a wrong code logs nobody in. */
    @Test
    public void phoneLoginErrors() {
        openLogin();
        tap("logindialog", "buer_tv_phonelogin");
        // With "123" the SMS send fails. The expected result is the SIM/permission toast and an
        // emptied phone field.
        type("logindialog", "buer_et_phone", "123");
        tap("logindialog", "buer_btn_send_code");
        awaitToast("请确认SIM卡能正常使用并且短信权限已经打开");
        assertEquals("", text("logindialog", "buer_et_phone"));
        type("logindialog", "buer_et_phone", "13800000000");
        // No code was ever issued for this number in this test, so the server must reject whatever
        // is typed.
        type("logindialog", "buer_et_code", "000000x");
        tap("logindialog", "buer_btn_phone_login");
        awaitToast("验证码错误");
        assertNull(lastUnity("loginSuc"));
    }

    /**
     * Logs alice in once so her account is saved. The server and Unity messages are then reset so
     * the second round's requests and loginSuc can be told apart, and alice is added again. The
     * second loginGame shows no dialog, only a popup with her name in its loading text.
     */
    private PopupWindow autoLoginPop() throws Exception {
        server.addUser("alice", "pw123456");
        accountLogin("alice", "pw123456");
        awaitLoginSuc();
        server.reset();
        UnityPlayer.messages.clear();
        server.addUser("alice", "pw123456");
        openLogin();
        idleUntil(() -> dialog("logindialog") == null, 5000);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("alice，正在登录...", ((TextView) pop.getContentView().findViewById(RUtils.addRInfo("id", "buer_tv_loading_text"))).getText().toString());
        return pop;
    }

    /** With a saved account and isautologin, loginGame logs in after the popup's count, no dialog. */
    @Test
    public void autoLoginWithoutDialog() throws Exception {
        autoLoginPop();
        // After 1 s of looper time no login request has gone out yet, because the popup counts
        // down first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(server.received("login").isEmpty());
        // A further 2 s puts the clock past the countdown, so the login request is expected to
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        idleUntil(() -> !server.received("login").isEmpty(), 5000);
        assertEquals("pw123456", server.received("login").get(0).get("pwd"));
        assertEquals("10001", awaitLoginSuc().getString("uid"));
        idleUntil(() -> dialog("logindialog") == null, 5000);
    }

    /** The popup's switch button opens the login dialog on the saved account instead. */
    @Test
    public void switchAccountOpensLoginDialog() throws Exception {
        PopupWindow pop = autoLoginPop();
        // Pressing the popup's switch view before the countdown ends should cancel the automatic
        // login.
        pop.getContentView().findViewById(RUtils.addRInfo("id", "buer_tv_swi_account")).performClick();
        // The looper runs past the countdown on purpose, to show that no login request goes out
        // after switching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(pop.isShowing());
        assertTrue(dialog("logindialog") instanceof LoginDialog);
        assertEquals("alice", text("logindialog", "buer_et_account"));
        assertTrue(server.received("login").isEmpty());
        // Switching turns isautologin off in SharedPreferences. The default passed is true, so a
        // missing key also fails the assertion.
        assertFalse((Boolean) SPUtils.get(game, "isautologin", true));
    }

    /** buer_ISTENCENT opens LoginDialog_tencent; its phone login (LoginMobileBaseDialog) logs in. */
    @Test
    public void tencentDialogPhoneLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the flag into the meta-data of the package info that Robolectric serves, so
        // reading the app's metadata at loginGame returns true.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("buer_ISTENCENT", true);
        openLogin();
        assertTrue(dialog("logindialog") instanceof LoginDialog_tencent);
        tap("logindialog", "buer_img_verificationcode");
        // Tapping the verification-code image opens the phone-login dialog under the tag "2".
        assertTrue(dialog("2") instanceof LoginMobileBaseDialog);
        phoneLogin("2", "13900000000");
        assertEquals("10001", awaitLoginSuc().getString("uid"));
        idleUntil(() -> dialog("2") == null, 5000);
        // After a successful login, both the phone dialog and the login dialog are removed.
        idleUntil(() -> dialog("logindialog") == null, 5000);
    }
}

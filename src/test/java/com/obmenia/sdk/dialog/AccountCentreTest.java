/*
 * Covers the account centre's entry points, the float button, and the centre's account and logout
 * rows in Robolectric. The helpers keep their state in the inherited game field. login starts the
 * game and registers alice only on first use, then clears Unity messages and the saved account
 * file so each login goes through the login dialog. The float-button helpers find the button in
 * FloatView's content view and read its background resource id and window x to check docking. drag
 * sends a down, move and up touch sequence with no delay between them.
 */
package com.obmenia.sdk.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.floatView.FloatViewWebview;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.SPUtils;
import com.obmenia.sdk.widget.TitleView;
import com.obmenia.test.SdkTestBase;
import com.u3d.main.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountCentreTest extends SdkTestBase {
    private void login(String pwd) {
        // game is null only before the first call in a test, so alice is added once and later
        // calls, e.g. after a logout, reuse the running game.
        if (game == null) {
            server.addUser("alice", "old111");
            initGame();
        }
        // Clearing the messages means the later waits on loginSuc and logoutSuc only see messages
        // sent from this login onward.
        UnityPlayer.messages.clear();
        new File(Constants.ACCOUNT_FILE_PATH).delete();
        openLogin();
        typeLogin("alice", pwd);
    }

    private void openCentre() {
        login("old111");
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        fromEngine(() -> GameMainActivity.accountCenter());
        idle();
    }

    private void row(int position) {
        ListView lv = view("userCenterDialog", "buer_user_center_lv");
        // The row view is built with the adapter's getView instead of read from the laid-out list,
        // so this works before the list has children.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    private View button() {
        return FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows"));
    }

    private boolean background(String drawable) {
        // True when the button's background was created from the named drawable resource; used to
        // tell the normal, red-dot and shrunk states apart.
        return shadowOf(button().getBackground()).getCreatedFromResId() == RUtils.addRInfo("drawable", drawable);
    }

    private void drag(int dx) {
        // Down at (100, 50), then move and up at (100 + dx, 80); with dx 0 this is the tap the
        // docking test uses to restore the shrunk button.
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 80, 0));
        button().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 80, 0));
        idle();
    }

    private int edge() {
        // The x at which the button's right side meets the screen's right edge: a button docked
        // right has this x, one docked left has 0.
        return (int) RUtils.getScreenWidth(game) - button().getWidth();
    }

    private void redDot() {
        ((FloatViewWebview) FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "buer_webview_redpoint")))
                .postMessage("service_red_dot");
        idle();
    }

    private int floatX() {
        // The button sits in its own window, so its position is the x of the root view's
        // WindowManager layout params.
        return ((WindowManager.LayoutParams) button().getRootView().getLayoutParams()).x;
    }

    /** accountCenter() and a tap on the full-size float button open the centre; the button hides while it is open. */
    @Test
    public void accountCentreOpensFromUnityAndFloatButton() {
        openCentre();
        assertTrue(dialog("userCenterDialog") instanceof UserCenterDialog);
        assertEquals("alice", text("userCenterDialog", "buer_user_center_account"));
        // The button is made invisible, not removed, while the centre is open, and it becomes
        // visible again after the dialog is dismissed.
        assertEquals(View.INVISIBLE, button().getVisibility());
        dialog("userCenterDialog").getDialog().dismiss();
        idleUntil(() -> button().getVisibility() == View.VISIBLE, 3000);
        idleUntil(() -> dialog("userCenterDialog") == null, 5000);
        button().performClick();
        idle();
        assertTrue(dialog("userCenterDialog").getDialog().isShowing());
    }

    /** The centre's title widget reads a layout's title and text size. */
    @Test
    public void titleViewReadsLayoutTitleAndTextSize() {
        TitleView title = new TitleView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(RUtils.addRInfo("attr", "banner_title"), "账号")
                .addAttribute(RUtils.addRInfo("attr", "banner_text_size"), "20px").build());
        TextView tv = title.findViewById(RUtils.addRInfo("id", "buer_banner_title_center_tv"));
        assertEquals("账号", tv.getText().toString());
        assertEquals(20f, tv.getTextSize(), 0.01f);
    }

    /** Shown after login, red dot from the page's bridge, dragged right it docks right, shrinks to the edge after 3 s. */
    @Test
    public void floatViewDocksShrinksAndShowsRedDot() {
        login("old111");
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        assertTrue(FloatView.getInstance().isShowing());
        assertTrue(background("buer_toolbar_normalbtn"));
        redDot();
        assertTrue(background("buer_toolbar_normalbtn_reddot"));
        drag(200);
        // The full width is read before the shrink, because the shrunk button is narrower.
        int full = button().getWidth();
        // A 200-pixel drag to the right docks the button flush against the right edge.
        assertEquals(edge(), floatX());
        assertTrue(background("buer_toolbar_normalbtn_reddot"));
        // After about 3 s the background turns to the shrunk red-dot variant; the wait allows
        // 6000.
        idleUntil(() -> background("buer_toolbar_normalbtn_left_reddot"), 6000);
        // The shrunk button keeps 80/162 of its full width on screen, e.g. 80 pixels of a
        // 162-pixel button, so x is the screen width minus that part.
        assertEquals((int) RUtils.getScreenWidth(game) - full * 80 / 162, floatX());
        button().performClick();
        idle();
        // A tap on the shrunk button is checked to leave the centre closed.
        idleUntil(() -> dialog("userCenterDialog") == null, 5000);
    }

    /** Nearer side docks; a tap on the small button restores it; the centre shows the dot; after re-login a dot shows again. */
    @Test
    public void floatViewDocksNearerSideAndSmallTapRestores() {
        login("old111");
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        // Moving more than half of edge() docks right, and the same distance back docks left at 0;
        // the extra 4 pixels keep each move past the midpoint.
        drag(edge() / 2 + 4);
        assertEquals(edge(), floatX());
        drag(-edge() / 2 - 4);
        assertEquals(0, floatX());
        idleUntil(() -> background("buer_toolbar_normalbtn_left"), 6000);
        // drag(0) acts as a tap on the shrunk button and restores the normal background without
        // opening the centre.
        drag(0);
        assertTrue(background("buer_toolbar_normalbtn"));
        idleUntil(() -> dialog("userCenterDialog") == null, 5000);
        redDot();
        button().performClick();
        idle();
        ListView lv = view("userCenterDialog", "buer_user_center_lv");
        assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(RUtils.addRInfo("id", "buer_account_reddot_iv")).getVisibility());
        // Row 3 logs out; after a new login, a new dot message shows the red-dot background again.
        row(3);
        idleUntil(() -> lastUnity("logoutSuc") != null, 5000);
        login("old111");
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        redDot();
        assertTrue(background("buer_toolbar_normalbtn_reddot"));
    }

    /** Row 0 shows the account, leads to change password, bind phone, real-name, pay records; switch account logs out. */
    @Test
    public void accountRowLeadsToItsScreens() {
        openCentre();
        row(0);
        assertEquals("账号：alice", text("accountDialog", "buer_account_name"));
        tap("accountDialog", "buer_account_change_psd");
        assertTrue(dialog("setPsdDialog") instanceof SetPsdDialog);
        tap("accountDialog", "buer_account_bind_phone");
        assertTrue(dialog("bindingPhoneDialog") instanceof BindingPhoneDialog);
        tap("accountDialog", "buer_account_realname");
        assertTrue(dialog("AuthenticationNoticeDialog") instanceof AuthenticationNoticeDialog);
        tap("accountDialog", "buer_account_pay_record");
        assertTrue(dialog("payRecordFrgment") instanceof PayRecordFrgment);
        // Switch account sends logoutSuc with the value logout, closes the centre and hides the
        // float view.
        tap("accountDialog", "buer_account_switch");
        assertEquals("logout", lastUnity("logoutSuc"));
        idleUntil(() -> dialog("userCenterDialog") == null, 5000);
        assertFalse(FloatView.getInstance().isShowing());
    }

    /** New password -> server -> countdown -> logoutSuc; then the new password logs in and the old one is refused. */
    @Test
    public void changePasswordLogsOutAndNewPasswordWorks() {
        openCentre();
        row(0);
        tap("accountDialog", "buer_account_change_psd");
        // The two entries differ only by a trailing and a leading space, and the server receives
        // new222, so the input is trimmed before the match check and the request.
        type("setPsdDialog", "buer_input_newpsd", "new222 ");
        type("setPsdDialog", "buer_input_newpsd_again", " new222");
        tap("setPsdDialog", "buer_btn_set_psd");
        idleUntil(() -> dialog("logoutAfterUpdataAccountDialog") != null, 5000);
        assertEquals("alice", server.received("getpwd_mobile_reset").get(0).get("uname"));
        assertEquals("new222", server.received("getpwd_mobile_reset").get(0).get("newpwd"));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The logout waits for a countdown from 3 s, so logoutSuc has not been sent yet; the wait
        // below allows 8000.
        assertEquals("返回登录(3s)", text("logoutAfterUpdataAccountDialog", "buer_tv_back_login"));
        assertNull(lastUnity("logoutSuc"));
        idleUntil(() -> lastUnity("logoutSuc") != null, 8000);
        idleUntil(() -> dialog("logoutAfterUpdataAccountDialog") == null, 5000);
        assertFalse(FloatView.getInstance().isShowing());
        idleUntil(() -> dialog("userCenterDialog") == null, 5000);
        // The old password is refused with a toast, then typing the new one into the open login
        // dialog succeeds.
        login("old111");
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        type("logindialog", "buer_et_password", "new222");
        tap("logindialog", "buer_btn_login");
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
    }

    /** An empty field or two different passwords are refused before any request. */
    @Test
    public void changePasswordRefusesEmptyAndMismatch() {
        openCentre();
        row(0);
        tap("accountDialog", "buer_account_change_psd");
        // The checks run in order: empty first field, empty second field, mismatch; each stops
        // with its own toast.
        tap("setPsdDialog", "buer_btn_set_psd");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type("setPsdDialog", "buer_input_newpsd", "new222");
        tap("setPsdDialog", "buer_btn_set_psd");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        type("setPsdDialog", "buer_input_newpsd_again", "new223");
        tap("setPsdDialog", "buer_btn_set_psd");
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        // No reset request reached the server, and the dialog stays open.
        assertTrue(server.received("getpwd_mobile_reset").isEmpty());
        assertTrue(dialog("setPsdDialog").getDialog().isShowing());
    }

    /** Row 3 -> server unlogin -> logoutSuc, float view and centre gone, no auto-login; the centre then stays shut. */
    @Test
    public void logoutRowEndsSession() {
        openCentre();
        row(3);
        idleUntil(() -> lastUnity("logoutSuc") != null, 5000);
        // The unlogin request carries the user name.
        assertEquals("alice", server.received("unlogin").get(0).get("user_name"));
        assertFalse(FloatView.getInstance().isShowing());
        idleUntil(() -> dialog("userCenterDialog") == null, 5000);
        // Auto-login is switched off; the true passed in is only the default for an absent key.
        assertFalse((Boolean) SPUtils.get(game, "isautologin", true));
        // After logout, accountCenter opens no centre.
        fromEngine(() -> GameMainActivity.accountCenter());
        idle();
        idleUntil(() -> dialog("userCenterDialog") == null, 5000);
    }
}

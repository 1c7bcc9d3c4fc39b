/*
 * Drives the account centre's list rows in Robolectric the way a user would. Each test logs a user
 * in against the test server. It opens the centre through GameMainActivity's engine entry points
 * or the float view, then taps rows and buttons. Finally it checks the dialogs found by fragment
 * tag, their text and colours, and the requests the server recorded. The private helpers share one
 * pattern: wait with idleUntil until a fragment's dialog or a list child exists, act, then drain
 * the main looper so the next assertion sees the result. Dialogs opened from the gift bag and
 * notice dialogs live in those dialogs' child fragment managers, so they are looked up there
 * rather than in the activity's manager.
 */
package com.obmenia.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmenia.sdk.activity.CommonWebActivity;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.floatView.FloatViewWebview;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.test.SdkTestBase;
import com.u3d.main.GameMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountCentreRowsTest extends SdkTestBase {
    /**
     * ARGB text colours that the notice list rows are compared against through
     * getCurrentTextColor: UNREAD for a notice not yet opened, READ once it has been opened.
     */
    private static final int UNREAD = 0xFFFF9A17, READ = 0xFF616161;

    /**
     * Deletes the saved account file so the login starts with no stored account, registers amy on
     * the test server and logs in. Returns the token from the last loginSuc message sent to Unity,
     * which the pay-record test compares with the phpsessid the server received.
     */
    private String login() throws Exception {
        new File(Constants.ACCOUNT_FILE_PATH).delete();
        server.addUser("amy", "pw123456");
        login("amy", "pw123456");
        return new JSONObject(lastUnity("loginSuc")).getString("token");
    }

    /**
     * Opens the centre from the engine side, waits for its dialog and taps the given 0-based row
     * of its list; in these tests row 0 leads to the account dialog and row 2 to the gift bag.
     */
    private ListView openCentreRow(int row) {
        fromEngine(() -> GameMainActivity.accountCenter());
        ListView rows = find(shown(game.getFragmentManager(), "userCenterDialog"), "buer_user_center_lv");
        tapRow(rows, row);
        return rows;
    }

    private View shown(FragmentManager fm, String tag) {
        // Both conditions are needed, because the fragment can be added before its dialog exists;
        // while getDialog() is still null, the decor-view lookup below would fail.
        idleUntil(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null, 5000);
        return ((DialogFragment) fm.findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /**
     * Resource ids are looked up by type and name through RUtils.addRInfo instead of R constants.
     * The generic return lets callers assign the result to a ListView, WebView or View without a
     * cast.
     */
    private static <T extends View> T find(View root, String id) {
        return root.findViewById(RUtils.addRInfo("id", id));
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static void tap(View v) {
        v.performClick();
        // Idling the main looper runs whatever the click posted, so an assertion straight after
        // tap sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int pos) {
        // A ListView only has children after layout, so this waits until at least pos + 1 exist;
        // getChildAt counts laid-out children only, so pos must be a visible row.
        idleUntil(() -> list.getChildCount() > pos, 5000);
        return list.getChildAt(pos);
    }

    private static void tapRow(ListView list, int pos) {
        // performItemClick returns true only when an item-click listener is set, so the assertion
        // also proves the list reacts to taps; the index is passed as both position and id.
        assertTrue(list.performItemClick(row(list, pos), pos, pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(int pos) {
        // Year and month choices appear in a PopupWindow, not a fragment dialog, so the latest
        // popup is taken from the application's shadow and its list is tapped.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(find(pop.getContentView(), "buer_ls_select_payrecord_data"), pos);
    }

    /** The month's orders and total with the user's session; a picked year and month reload the list. */
    @Test
    public void payRecordsListMonthAndReloadPickedMonth() throws Exception {
        // Two orders of 6 and 30 are placed in turn, each wait making sure create_order arrived
        // before the next call, so the record list holds two rows in that order.
        String session = login();
        fromEngine(() -> GameMainActivity.payGame("{\"price\":6,\"orderID\":\"cp1\",\"productName\":\"钻石\"}"));
        idleUntil(() -> server.received("create_order").size() == 1, 5000);
        fromEngine(() -> GameMainActivity.payGame("{\"price\":30,\"orderID\":\"cp2\",\"productName\":\"月卡\"}"));
        idleUntil(() -> server.received("create_order").size() == 2, 5000);
        openCentreRow(0);
        tap(find(shown(game.getFragmentManager(), "accountDialog"), "buer_account_pay_record"));
        View rec = shown(game.getFragmentManager(), "payRecordFrgment");
        ListView list = find(rec, "buer_lv_pay_record");
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so one is added; the record screen opens on the current
        // month, shown as the year, a dash and a two-digit month.
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        assertEquals("钻石", text(row(list, 0), "buer_pay_record_title"));
        assertEquals("￥6.00", text(row(list, 0), "buer_tv_pay_record_money"));
        assertEquals("￥30.00", text(row(list, 1), "buer_tv_pay_record_money"));
        // The total is the sum of both rows, 6 + 30 = 36, with two decimals.
        assertEquals("累计充值￥36.00", text(rec, "buer_pay_record_money"));
        assertEquals(String.format(Locale.US, "%d-%02d", year, month), text(rec, "buer_pay_record_date"));
        // The first list request carries the login token as phpsessid.
        assertEquals(session, server.received("get_yb_list").get(0).get("phpsessid"));
        tap(find(rec, "buer_img_select"));
        View sel = shown(game.getFragmentManager(), "selectPayRecordDialog");
        tap(find(sel, "buer_rl_select_year"));
        // Index 1 of the year popup is the year before the current one, as the year label check
        // below confirms.
        pick(1);
        // A 0-based month index: 0 (January) normally, 1 (February) when the current month is
        // January; the label shows other + 1 as two digits, e.g. 01 or 02.
        int other = month == 1 ? 1 : 0;
        tap(find(sel, "buer_rl_select_moon"));
        pick(other);
        assertEquals((year - 1) + "年", text(sel, "buer_tv_select_year"));
        assertEquals(String.format(Locale.US, "%02d月", other + 1), text(sel, "buer_tv_select_moon"));
        tap(find(sel, "buer_btn_getselect_payrecord_date"));
        String ym = String.format(Locale.US, "%d-%02d", year - 1, other + 1);
        idleUntil(() -> text(rec, "buer_pay_record_date").equals(ym), 5000);
        // The screen label pads the month but the request's date field does not, e.g. month 1
        // shows as 01 on screen and is sent as 1.
        assertEquals((year - 1) + "-" + (other + 1), server.received("get_yb_list").get(1).get("date"));
        assertEquals(session, server.received("get_yb_list").get(1).get("phpsessid"));
        // No orders exist for the picked month, so the total reads zero and the adapter has no
        // rows.
        assertEquals("累计充值￥0.00", text(rec, "buer_pay_record_money"));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The float view's red dot marks row 1, opened from the float view or Unity; opening it shows the contact and clears the dot. */
    @Test
    public void serviceRowShowsContactAndClearsRedDot() throws Exception {
        login();
        // The red dot is delivered as a message to the float view's page bridge, then the float
        // button opens the centre.
        View floatLayout = FloatView.getInstance().getContentView();
        ((FloatViewWebview) find(floatLayout, "buer_webview_redpoint")).postMessage("service_red_dot");
        tap(find(floatLayout, "img_floatwindows"));
        ListView rows = find(shown(game.getFragmentManager(), "userCenterDialog"), "buer_user_center_lv");
        assertEquals(View.VISIBLE, find(row(rows, 1), "buer_account_reddot_iv").getVisibility());
        tapRow(rows, 1);
        View kf = shown(game.getFragmentManager(), "contactCustomerServicesDialog");
        // The contact text is filled in after a load, so the wait checks for the expected number
        // before the full three-line text is compared.
        idleUntil(() -> text(kf, "buer_tv_kf_info").contains("800000000"), 5000);
        assertEquals("客服QQ：800000000\n客服电话：400-000-0000\n服务时间：9:00-18:00", text(kf, "buer_tv_kf_info"));
        // Opening the contact dialog clears the row's dot while the centre stays open.
        idleUntil(() -> find(row(rows, 1), "buer_account_reddot_iv").getVisibility() != View.VISIBLE, 5000);
        tap(find(kf, "buer_iv_close_dia"));
        // The centre is dismissed and the looper idled before the second dot message, so the
        // accountCenter call that follows builds a fresh list.
        dialog("userCenterDialog").dismiss();
        idle();
        ((FloatViewWebview) find(floatLayout, "buer_webview_redpoint")).postMessage("service_red_dot");
        fromEngine(GameMainActivity::accountCenter);
        ListView again = find(shown(game.getFragmentManager(), "userCenterDialog"), "buer_user_center_lv");
        // The dot shows on the new list, so a cleared dot comes back for a new message.
        assertEquals(View.VISIBLE, find(row(again, 1), "buer_account_reddot_iv").getVisibility());
    }

    /** Detail, claim -> code shown and copied, the gift marked claimed, listed in "my codes", whose row shows it again. */
    @Test
    public void claimedGiftShowsCodeAndAppearsInBothTabs() throws Exception {
        login();
        openCentreRow(2);
        View bag = shown(game.getFragmentManager(), "giftBagDialog");
        // The gift list and the dialogs it opens are children of the gift bag dialog, so they are
        // found through its child fragment manager.
        FragmentManager child = ((DialogFragment) game.getFragmentManager().findFragmentByTag("giftBagDialog")).getChildFragmentManager();
        ListView gifts = find(child.findFragmentByTag("giftBagFragment").getView(), "buer_lv_gift_bag");
        tapRow(gifts, 0);
        View detail = shown(child, "giftContentDialog");
        assertEquals("新手礼包", text(detail, "buer_tv_gift_name_detail"));
        assertEquals("元宝x100、金币x10000", text(detail, "buer_tv_gift_content_detail"));
        tap(find(detail, "buer_iv_close_dia"));
        tap(find(row(gifts, 0), "buer_btn_getgift"));
        View dialog = shown(child, "getGiftCodeDialog");
        String code = text(dialog, "buer_tv_gift_code_show");
        // Only the prefix is fixed, so the shown code is kept and reused for every later
        // comparison.
        assertTrue(code.startsWith("GIFT-1-"));
        tap(find(dialog, "buer_btn_copy_code"));
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds exactly the shown code, and a toast confirms the copy.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());
        // After the claim the row's button shows the claimed label and is disabled, while row 1
        // keeps the claim label.
        idleUntil(() -> text(row(gifts, 0), "buer_btn_getgift").equals("已领取"), 5000);
        assertFalse(find(row(gifts, 0), "buer_btn_getgift").isEnabled());
        assertEquals("领取", text(row(gifts, 1), "buer_btn_getgift"));
        // The radio button switches to the "my codes" fragment, which lists one row holding the
        // same code.
        tap(find(bag, "buer_rb_select_case_number"));
        ListView mine = find(child.findFragmentByTag("numberCaseFrgment").getView(), "buer_lv_number_case");
        assertEquals(code, text(row(mine, 0), "buer_tv_gift_code"));
        assertEquals(1, mine.getAdapter().getCount());
        // The claim's code dialog is closed first, so the dialog found next under the same tag is
        // the one opened by the row.
        tap(find(dialog, "buer_iv_close_dia"));
        tapRow(mine, 0);
        assertEquals(code, text(shown(child, "getGiftCodeDialog"), "buer_tv_gift_code_show"));
    }

    /** A code claimed after the gift list was closed is still shown. */
    @Test
    public void codeClaimedAfterListClosedIsShown() throws Exception {
        login();
        openCentreRow(2);
        shown(game.getFragmentManager(), "giftBagDialog");
        DialogFragment bag = (DialogFragment) game.getFragmentManager().findFragmentByTag("giftBagDialog");
        ListView gifts = find(bag.getChildFragmentManager().findFragmentByTag("giftBagFragment").getView(), "buer_lv_gift_bag");
        // The claim is tapped without idling, so its reply comes after the bag is dismissed;
        // executePendingTransactions makes the dismissal finish first.
        find(row(gifts, 0), "buer_btn_getgift").performClick();
        bag.dismiss();
        game.getFragmentManager().executePendingTransactions();
        // The code dialog still appears, now in the activity's fragment manager because its parent
        // dialog is gone.
        assertTrue(text(shown(game.getFragmentManager(), "getGiftCodeDialog"), "buer_tv_gift_code_show").startsWith("GIFT-1-"));
    }

    /** A gift's detail and the notices come back when the activity is recreated (a rotation). */
    @Test
    public void giftDetailAndNoticesSurviveRecreation() throws Exception {
        login();
        openCentreRow(2);
        shown(game.getFragmentManager(), "giftBagDialog");
        FragmentManager child = ((DialogFragment) game.getFragmentManager().findFragmentByTag("giftBagDialog")).getChildFragmentManager();
        tapRow(find(child.findFragmentByTag("giftBagFragment").getView(), "buer_lv_gift_bag"), 0);
        shown(child, "giftContentDialog");
        // recreate() rebuilds the activity as a rotation would; game is reassigned because the old
        // activity and its views are destroyed.
        game = gameController.recreate().get();
        shown(game.getFragmentManager(), "giftBagDialog");
        // The child manager is fetched again from the restored bag dialog, since the earlier one
        // belongs to the destroyed instance.
        FragmentManager restored = ((DialogFragment) game.getFragmentManager().findFragmentByTag("giftBagDialog")).getChildFragmentManager();
        assertEquals("新手礼包", text(shown(restored, "giftContentDialog"), "buer_tv_gift_name_detail"));
        // The centre is restored too, and its announcement link opens the notice dialog before the
        // second recreation.
        tap(find(shown(game.getFragmentManager(), "userCenterDialog"), "buer_tv_announcement"));
        shown(game.getFragmentManager(), "noticeDialog");
        game = gameController.recreate().get();
        View notice = shown(game.getFragmentManager(), "noticeDialog");
        tap(find(notice, "buer_rb_select_history"));
        FragmentManager notices = ((DialogFragment) game.getFragmentManager().findFragmentByTag("noticeDialog")).getChildFragmentManager();
        assertEquals("版本更新公告", text(row(find(notices.findFragmentByTag("noticeListFragment").getView(), "listView"), 0), "buer_tv_title"));
    }

    /** Unread dot, newest notice (its links open in CommonWebActivity), a tap opens the page and reports it read. */
    @Test
    public void readingNoticesChangesColoursAndClearsDot() throws Exception {
        login();
        fromEngine(() -> GameMainActivity.accountCenter());
        View centre = shown(game.getFragmentManager(), "userCenterDialog");
        View dot = find(centre, "buer_iv_red_dot");
        // The unread dot becomes visible only after a load, so it is waited for.
        idleUntil(() -> dot.getVisibility() == View.VISIBLE, 5000);
        tap(find(centre, "buer_tv_announcement"));
        View notice = shown(game.getFragmentManager(), "noticeDialog");
        FragmentManager child = ((DialogFragment) game.getFragmentManager().findFragmentByTag("noticeDialog")).getChildFragmentManager();
        WebView newest = find(child.findFragmentByTag("newMessageFragment").getView(), "buer_wv_notice");
        idleUntil(() -> shadowOf(newest).getLastLoadedUrl() != null, 5000);
        // The newest-notice tab loads a page whose URL ends in /notice/2.
        assertTrue(shadowOf(newest).getLastLoadedUrl().endsWith("/notice/2"));
        // Calling the WebViewClient directly acts as a link tap; true means the WebView does not
        // load the link itself, and the next started activity carries it as its url extra.
        assertTrue(shadowOf(newest).getWebViewClient().shouldOverrideUrlLoading(newest, "http://example.com/a"));
        assertEquals("http://example.com/a", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        tap(find(notice, "buer_rb_select_history"));
        ListView list = find(child.findFragmentByTag("noticeListFragment").getView(), "listView");
        assertEquals("版本更新公告", text(row(list, 0), "buer_tv_title"));
        // Row 1's title uses the unread colour while row 0 has not yet been tapped.
        assertEquals(UNREAD, ((TextView) find(row(list, 1), "buer_tv_title")).getCurrentTextColor());
        tapRow(list, 0);
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/notice/2"));
        // The started intent is built into a real activity to check that its WebView, the first
        // child of the content frame, loads the same URL.
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
        WebView pageView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(web.getStringExtra("url"), shadowOf(pageView).getLastLoadedUrl());
        // Row 0 turns READ, but row 1's time keeps the UNREAD colour and the dot stays visible
        // because one unread notice remains.
        idleUntil(() -> ((TextView) find(row(list, 0), "buer_tv_title")).getCurrentTextColor() == READ, 5000);
        assertEquals(UNREAD, ((TextView) find(row(list, 1), "buer_tv_time")).getCurrentTextColor());
        assertEquals(View.VISIBLE, dot.getVisibility());
        tapRow(list, 1);
        // Reading the last unread notice hides the dot; the second notice_read request, for row 1,
        // carries id 1.
        idleUntil(() -> dot.getVisibility() == View.GONE, 5000);
        assertEquals("1", server.received("notice_read").get(1).get("notice_id"));
        idleUntil(() -> ((TextView) find(row(list, 1), "buer_tv_title")).getCurrentTextColor() == READ, 5000);
    }
}

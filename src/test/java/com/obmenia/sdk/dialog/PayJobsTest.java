/*
 * Tests the payment, phone-binding, real-name and anti-addiction dialogs through their entry
 * points, GameMainActivity.payGame and ControlCenter, against the test server. login starts the
 * game, clears any user and delivers a channel token issued by the server, without using the login
 * dialog. Listener callbacks are recorded in order in got, so tests wait on its size and then
 * check each entry. Payment outcomes reach Unity as payResult codes and are compared as strings.
 */
package com.obmenia.sdk.dialog;

import com.obmenia.BeSdk;
import com.obmenia.alipay.MobileSecurePayer;
import com.obmenia.sdk.ControlCenter;
import com.obmenia.sdk.model.FcmData;
import com.obmenia.test.SdkTestBase;
import com.u3d.main.GameMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayJobsTest extends SdkTestBase {
    /**
     * Order JSON passed to payGame; price 6 reaches the server as 6.0 and is shown on the dialog
     * as 6.00.
     */
    private static final String PAY = "{\"price\":6,\"orderID\":\"cp1\",\"productName\":\"金币\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"extension\":\"e\"}";
    /**
     * Callback results in arrival order; JUnit makes a new instance for each test, so the list
     * starts empty.
     */
    private final List<String> got = new ArrayList<>();

    private void login() {
        startGame();
        fromEngine(() -> GameMainActivity.initGame(0));
        BeSdk.getInstance().clearUser();
        server.addUser("payer", "pw1234");
        BeSdk.getInstance().onLoginResult(server.issueChannelToken("payer"), true);
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
    }

    private void openPay() {
        fromEngine(() -> GameMainActivity.payGame(PAY));
        idleUntil(() -> showing("payDialog"), 5000);
    }

    private String tapAlipay() {
        tap("payDialog", "buer_btn_alipay");
        idleUntil(() -> lastUnity("payResult") != null, 5000);
        // The payment dialog is closed by the time a result reaches Unity.
        assertFalse(showing("payDialog"));
        return lastUnity("payResult");
    }

    // Unity payGame -> server order -> PayDialog -> Alipay -> unpaid code 11; closing the dialog -> cancel code 33.
    @Test
    public void payGameUnpaidEndsInCode11() {
        login();
        openPay();
        Map<String, String> order = server.received("create_order").get(0);
        assertEquals("payer", order.get("uname"));
        assertEquals("6.0", order.get("price"));
        assertEquals("cp1", order.get("cp_order"));
        assertEquals("金额：6.00元", text("payDialog", "buer_tv_pay_price"));
        assertEquals("11", tapAlipay());
        openPay();
        // Closing the dialog without paying gives code 33.
        tap("payDialog", "buer_btn_close_pay");
        idleUntil(() -> "33".equals(lastUnity("payResult")), 5000);
        assertFalse(showing("payDialog"));
    }

    // The payer answering paid gives code 10.
    @Test
    public void payGamePaidEndsInCode10() {
        login();
        // A static switch on the payer; set to true, tapping the payment button gives code 10.
        MobileSecurePayer.paid = true;
        openPay();
        assertEquals("10", tapAlipay());
    }

    // Unparsable JSON, or no logged-in user, makes no order.
    @Test
    public void payGameBadJsonOrNoUserMakesNoOrder() throws Exception {
        login();
        fromEngine(() -> GameMainActivity.payGame("{\"price\":"));
        BeSdk.getInstance().clearUser();
        fromEngine(() -> GameMainActivity.payGame(PAY));
        // Neither call creates an order; the sleep and short idle give any background request time
        // to reach the server before the empty check.
        Thread.sleep(300);
        idleUntil(() -> true, 100);
        assertTrue(server.received("create_order").isEmpty());
        idleUntil(() -> dialog("payDialog") == null, 5000);
        assertNull(lastUnity("payResult"));
    }

    // Empty phone refused; wrong SMS code -> onFail; right code -> onSuccess, dialog closes.
    @Test
    public void bindPhoneWrongCodeFailsRightCodeSucceeds() {
        login();
        ControlCenter.getInstance().bindPhone(game, new BindingPhoneDialog.BindPhoneListener() {
            public void onSuccess() {
                got.add("ok");
            }

            public void onFail() {
                got.add("fail");
            }
        });
        idleUntil(() -> showing("bindingPhoneDialog"), 5000);
        String tag = "bindingPhoneDialog", phone = "13800000001";
        tap(tag, "buer_btn_get_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(tag, "buer_et_bind_phone", phone);
        tap(tag, "buer_btn_get_code");
        idleUntil(() -> server.smsCode(phone) != null, 5000);
        String code = server.smsCode(phone);
        // A wrong code of the same length: drop the first digit and append 9, or 0 when that digit
        // is 9, e.g. 123456 becomes 234569; the result always differs from the real code.
        type(tag, "buer_et_bind_code", code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        tap(tag, "buer_btn_bind_phone");
        idleUntil(() -> got.size() == 1, 5000);
        assertEquals("fail", got.get(0));
        type(tag, "buer_et_bind_code", code);
        tap(tag, "buer_btn_bind_phone");
        idleUntil(() -> got.size() == 2, 5000);
        assertEquals("ok", got.get(1));
        // get(1) is the second bind_phone request, the one with the right code.
        assertEquals(phone, server.received("bind_phone").get(1).get("phone"));
        assertFalse(showing(tag));
    }

    // Notice -> real-name dialog; invalid ID -> onFail; valid ID -> onSuccess with the age.
    @Test
    public void realNameInvalidIdFailsValidIdGivesAge() {
        login();
        ControlCenter.getInstance().authentication(game, new AuthenticationDialog.AuthenticationListener() {
            public void onSuccess(FcmData.FcmDataInfo info) {
                got.add("age " + info.getAge());
            }

            public void onFail() {
                got.add("fail");
            }
        });
        idleUntil(() -> showing("AuthenticationNoticeDialog"), 5000);
        tap("AuthenticationNoticeDialog", "buer_btn_to_authentication");
        String tag = "authenticationDialog";
        idleUntil(() -> showing(tag), 5000);
        assertFalse(showing("AuthenticationNoticeDialog"));
        type(tag, "buer_et_realname", "张三");
        // The eight digits after the six-digit prefix are a birth date whose month is 13, so this
        // ID is refused.
        type(tag, "buer_et_idcard", "110101199013011234");
        tap(tag, "buer_btn_authentication");
        idleUntil(() -> got.size() == 1, 5000);
        assertEquals("fail", got.get(0));
        // A birth date exactly 30 years before today in yyyyMMdd form is placed after the same
        // prefix, so the reported age is 30.
        String birth = LocalDate.now().minusYears(30).format(DateTimeFormatter.BASIC_ISO_DATE);
        type(tag, "buer_et_idcard", "110101" + birth + "123X");
        tap(tag, "buer_btn_authentication");
        idleUntil(() -> got.size() == 2, 5000);
        assertEquals("age 30", got.get(1));
        assertFalse(showing(tag));
    }

    // A heartbeat answer with fcm 1 shows the notice, fcm 0 shows nothing.
    @Test
    public void openFcmShowsNoticeOnlyForFcm1() {
        startGame();
        // openFCM gets the heartbeat JSON directly; with fcm 0 the short idle and the null check
        // confirm that no notice dialog was added.
        AuthenticationNoticeDialog.openFCM(game, "{\"ret\":1,\"msg\":\"ok\",\"fcm\":0}");
        idleUntil(() -> true, 100);
        idleUntil(() -> dialog("AuthenticationNoticeDialog") == null, 5000);
        AuthenticationNoticeDialog.openFCM(game, "{\"ret\":1,\"msg\":\"ok\",\"fcm\":1}");
        idleUntil(() -> showing("AuthenticationNoticeDialog"), 5000);
    }
}

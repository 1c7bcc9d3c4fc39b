/*
 * Checks how register and pay events reach the ad-report path, depending on the test server's
 * ad-report switch. registerAndPay drives the flow as the engine would: init, the login dialog,
 * account registration with the prefilled name, then a pay call and a tap on a payment button,
 * waiting for each callback. The tests compare the "type" values recorded for /sdk/ttreport and
 * /sdk/updata, and the entries captured in AppLog.events.
 */
package com.obmenia.logreport.sdk;


import com.bytedance.applog.AppLog;
import com.obmenia.test.SdkTestBase;
import com.u3d.main.GameMainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class AdReportTest extends SdkTestBase {

    @Test // report=1: register and pay reach AppLog and the ttreport URL
    public void reportedWhenServerAnswers1() {
        String uname = registerAndPay();
        // Waits until a ttreport request of type 5 is recorded, so both reports are in before
        // AppLog.events is read.
        idleUntil(() -> types("/sdk/ttreport").contains("5"), 5000);
        assertTrue(AppLog.events.contains("register method=buer success=true"));
        assertTrue(AppLog.events.contains("purchase type=钻石 name=钻石 id=cp1 num=1 channel=" + orderId() + " currency=RMB success=false amount=6"));
        // The type 1 ttreport request must carry the user name that the registration form offered.
        assertEquals(uname, server.received("/sdk/ttreport").get(types("/sdk/ttreport").indexOf("1")).get("user_name"));
    }

    @Test // report=0: register and pay are checked with the server but not reported
    public void notReportedWhenServerAnswers0() {
        server.setAdReport(false);
        registerAndPay();
        // With the switch off, /sdk/updata still receives types 1 and 5, while ttreport and AppLog
        // record nothing at all.
        assertTrue(types("/sdk/updata").containsAll(Arrays.asList("1", "5")));
        assertEquals(new ArrayList<String>(), types("/sdk/ttreport"));
        assertEquals(new ArrayList<String>(), AppLog.events);
    }

    private String orderId() {
        // The order id is read from the first recorded payment request.
        return server.received("alipay").get(0).get("order_id");
    }

    private List<String> types(String path) {
        List<String> types = new ArrayList<>();
        for (Map<String, String> p : server.received(path)) {
            types.add(p.get("type"));
        }
        return types;
    }

    private String registerAndPay() {
        startGame();
        fromEngine(() -> GameMainActivity.initGame(0));
        fromEngine(() -> GameMainActivity.loginGame());
        idleUntil(() -> dialog("logindialog") != null, 5000);
        // The register form may already be showing, so the switch to it is tapped only when its
        // account field is absent.
        if (view("logindialog", "buer_et_register_account") == null) {
            tap("logindialog", "buer_tv_registeraccount");
        }
        // The account name is read from the form as prefilled, not typed by the test.
        String uname = text("logindialog", "buer_et_register_account");
        tap("logindialog", "buer_btn_register");
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
        fromEngine(() -> GameMainActivity.payGame("{\"price\":6,\"orderID\":\"cp1\",\"productName\":\"钻石\",\"roleId\":\"r1\",\"serverId\":\"s1\"}"));
        idleUntil(() -> dialog("payDialog") != null, 5000);
        tap("payDialog", "buer_btn_alipay");
        idleUntil(() -> lastUnity("payResult") != null, 5000);
        return uname;
    }
}

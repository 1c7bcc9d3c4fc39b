/*
 * Robolectric tests that start H5GameActivity against the test server from SdkTestBase, log a user
 * in through the login dialog, and then drive the page's JavaScript bridge object registered as
 * "h5And". start builds the activity, takes the platform WebView from the content view's first
 * child, fetches the bridge from the WebView's shadow and logs in. Each test then checks the URL
 * the WebView last loaded, the requests the server recorded, or the dialogs the bridge opened.
 */
package com.obmenia.h5game;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obmenia.BeSdk;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.webview.js.WebJs;
import com.obmenia.test.SdkTestBase;
import com.x5.x5webview.H5X5CacheWebview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class H5GameTest extends SdkTestBase {
    /**
     * These three fields are set by start for each test and read by the helpers and by activity().
     */
    private H5GameActivity act;
    private WebView web;
    private WebJs js;

    @Test // login loads the game URL: path ends with the signed time, query has uid and session
    public void loginLoadsSignedGameUrl() throws Exception {
        start();
        Uri url = Uri.parse(web.getUrl());
        // The time is taken from the URL itself, so the test checks that path, query and sign
        // agree with each other rather than checking a fixed value.
        String time = url.getLastPathSegment();
        assertEquals("/h_g/" + time, url.getPath());
        assertEquals(time, url.getQueryParameter("time"));
        // Recomputes the sign as the MD5 of the app key followed by the time, written as 32 hex
        // digits; %032x keeps the leading zeros that BigInteger would drop, and the comparison
        // ignores case.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest((BaseInfo.gAppKey + time).getBytes("UTF-8"))));
        assertTrue(md5.equalsIgnoreCase(url.getQueryParameter("sign")));
        assertEquals(BeSdk.getInstance().getUser().getUserID(), url.getQueryParameter("uid"));
        assertEquals(BeSdk.getInstance().getUser().getSessionid(), url.getQueryParameter("phpsessid"));
    }

    @Test // h5And.pay makes an order, reportUserInfo submits the role's level
    public void bridgePaysAndReportsRole() {
        start();
        js.pay("{\"price\":6,\"orderID\":\"cp1\",\"productName\":\"钻石\"}");
        // The pay call runs asynchronously, so the test waits up to 5000 ms for the pay dialog
        // before reading the first create_order request.
        idleUntil(() -> dialog("payDialog") != null, 5000);
        assertEquals("h5user", server.received("create_order").get(0).get("uname"));
        js.reportUserInfo("{\"dataType\":4,\"roleLevel\":\"12\",\"roleID\":\"r1\"}");
        // The role data is checked on the newest /sdk/updata request; the isEmpty test comes first
        // because last fails on an empty list.
        idleUntil(() -> !server.received("/sdk/updata").isEmpty()
                && "{\"role_level\":\"12\"}".equals(last("/sdk/updata").get("ext_1")), 5000);
    }

    @Test // h5And.switchUser logs out, blanks the page and logs in again
    public void bridgeSwitchesUser() {
        start();
        js.switchUser();
        assertEquals("about:blank", web.getUrl());
        assertNull(BeSdk.getInstance().getUser());
        // After switchUser no user exists until login runs the dialog again, and the reloaded URL
        // must carry the same uname.
        login();
        assertEquals("h5user", Uri.parse(web.getUrl()).getQueryParameter("uname"));
    }

    @Test // back key: exit dialog, continue stays; h5And.exitGame finishes and exits
    public void exitDialogAndBridgeExit() {
        start();
        act.onBackPressed();
        // The positive button of the exit dialog keeps the game running, so the activity must not
        // be finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(act.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // This manager allows every permission check but throws on checkExit, which turns
        // System.exit into a catchable exception; the old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            js.exitGame();
            fail("no exit");
        } catch (SecurityException e) {
            // The message shows that exitGame called System.exit with status 0, after finishing
            // the activity.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(act.isFinishing());
    }

    @Test // forceVerify("phone") binds the phone and calls back javascript:cb({"phone":"1"})
    public void forceVerifyPhone() {
        start();
        js.forceVerify("phone", "cbPhone");
        String d = "bindingPhoneDialog";
        idleUntil(() -> showing(d), 5000);
        type(d, "buer_et_bind_phone", "13800000001");
        tap(d, "buer_btn_get_code");
        // The server records the SMS code for each phone number; the test waits for that code,
        // then types it into the dialog.
        idleUntil(() -> server.smsCode("13800000001") != null, 5000);
        type(d, "buer_et_bind_code", server.smsCode("13800000001"));
        tap(d, "buer_btn_bind_phone");
        // Success shows up as the WebView loading a javascript: URL that calls the named callback
        // with phone set to 1.
        idleUntil(() -> "javascript:cbPhone({\"phone\":\"1\"})".equals(web.getUrl()), 5000);
    }

    @Test // forceVerify("realname"): an invalid id calls back {"realname":"0"}, a valid one {"realname":"1","age":..}
    public void forceVerifyRealname() {
        start();
        js.forceVerify("realname", "cbName");
        idleUntil(() -> showing("AuthenticationNoticeDialog"), 5000);
        tap("AuthenticationNoticeDialog", "buer_btn_to_authentication");
        String d = "authenticationDialog";
        idleUntil(() -> showing(d), 5000);
        type(d, "buer_et_realname", "张三");
        type(d, "buer_et_idcard", "1101011990");
        tap(d, "buer_btn_authentication");
        // The first id number must be refused with realname 0; the same dialog stays open, so a
        // second number can be typed into it.
        idleUntil(() -> "javascript:cbName({\"realname\":\"0\"})".equals(web.getUrl()), 5000);
        type(d, "buer_et_idcard", "110101199003074514");
        tap(d, "buer_btn_authentication");
        // The pattern accepts any decimal age, because the exact value depends on the current
        // date.
        idleUntil(() -> web.getUrl().matches("javascript:cbName\\(\\{\"realname\":\"1\",\"age\":\"\\d+\"}\\)"), 5000);
    }

    private Map<String, String> last(String key) {
        // Returns the newest recorded request for a key and throws if none is recorded, so callers
        // first wait for a non-empty list.
        return server.received(key).get(server.received(key).size() - 1);
    }

    @Override
    protected Activity activity() {
        return act;
    }

    private void start() {
        server.addUser("h5user", "pw123456");
        act = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        // The first child of the content view is cast to H5X5CacheWebview; its getView gives the
        // platform WebView, whose shadow exposes the registered JavaScript interfaces.
        web = (WebView) ((H5X5CacheWebview) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getView();
        js = (WebJs) shadowOf(web).getJavascriptInterface("h5And");
        login();
    }

    private void login() {
        typeLogin("h5user", "pw123456");
        // Login counts as done once the game URL is loaded and the login dialog has closed.
        idleUntil(() -> web.getUrl() != null && web.getUrl().contains("/h_g/") && dialog("logindialog") == null, 5000);
    }
}

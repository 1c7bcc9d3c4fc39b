/*
 * Exercises the HTTP layer directly, below the dialogs. send builds a POST to the base URL with a
 * "do" operation and key/value parameters and runs it through a CallBackAdapter that records each
 * callback in seen. Every send waits until seen grows, so requests run one after another and seen
 * lists outcomes in order. The tests check the signing and session parameters the server receives,
 * and how error answers and refused connections reach onErrorAfterToast and onFailure.
 */
package com.obmenia.sdk.net.http;

import com.obmenia.sdk.model.BaseData;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.test.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpLayerTest extends SdkTestBase {
    /**
     * Entries look like "next <sessionid>", "error <code> <msg>" or "failure". A new test instance
     * starts with an empty list.
     */
    private final List<String> seen = new ArrayList<>();

    /**
     * kv alternates keys and values, e.g. "uname", "hu1", "pwd", … An odd count makes kv[i + 1]
     * throw ArrayIndexOutOfBoundsException.
     */
    private void send(String op, String... kv) {
        PostFormBuilder b = HttpUtils.getInstance().postBASE_URL();
        b.addDo(op);
        for (int i = 0; i < kv.length; i += 2) {
            b.addParams(kv[i], kv[i + 1]);
        }
        // Taking the size before executing lets the wait below detect this request's outcome, even
        // when one outcome adds two entries.
        int before = seen.size();
        b.build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData d) {
                seen.add("next " + d.getSessionid());
            }

            @Override
            protected void onErrorAfterToast(int code, String msg, String requestId) {
                seen.add("error " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg, String requestId) {
                seen.add("failure");
                // The expected list shows that super.onFailure goes on to call onErrorAfterToast
                // with code -1. A refused connection therefore adds "failure" followed by an error
                // entry.
                super.onFailure(code, msg, requestId);
            }
        });
        idleUntil(() -> seen.size() > before, 5000);
    }

    // Rules: sign = MD5(BUER_APP_KEY + time) with time in seconds; an answer's sessionid goes out as phpsessid next.
    @Test
    public void requestIsSignedAndCarriesSessionOfLastAnswer() throws Exception {
        server.addUser("hu1", "pw111111");
        initGame();
        send("login", "uname", "hu1", "pwd", "pw111111", "type", "1");
        // substring(5) strips the "next " prefix and leaves the session id.
        String sid = seen.get(0).substring(5);
        send("get_gg", "type", "0");
        assertEquals(sid, server.received("get_gg").get(0).get("phpsessid"));
        Map<String, String> p = server.received("login").get(0);
        long time = Long.parseLong(p.get("time"));
        // time is in seconds (current millis / 1000) and must be within 60 s of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 60);
        // The expected sign is the MD5 of the app key this build should use, followed by the
        // decimal text of time. It is formatted as 32 zero-padded hex digits and compared with the
        // sent sign lowercased.
        byte[] d = MessageDigest.getInstance("MD5").digest(("k1001key" + time).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, d)), p.get("sign").toLowerCase());
    }

    // Rules: ret other than 1 reaches onError (toast) and not onNext; a failed connection reaches onFailure.
    @Test
    public void errorAnswerAndFailedConnectionReachOnErrorAndOnFailure() {
        server.addUser("hu2", "pw222222");
        initGame();
        // A wrong password makes the server answer with ret other than 1. That adds "error 0
        // <msg>" and shows a toast, with no onNext.
        send("login", "uname", "hu2", "pwd", "wrong", "type", "1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The server is stopped so the next request cannot connect.
        server.stop();
        try {
            send("get_gg", "type", "0");
        } finally {
            // Restarts the shared static server on the port of the SDK's domain. The finally block
            // does this even if send fails, so later tests still find it.
            server = SdkServer.start(java.net.URI.create(BaseService.getDomain()).getPort());
        }
        assertEquals(Arrays.asList("error 0 密码错误", "failure", "error -1 网络请求失败:Connection refused"), seen);
        // The toast for a failed connection adds a requestId line after the message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络请求失败:Connection refused\nrequestId : "));
    }
}

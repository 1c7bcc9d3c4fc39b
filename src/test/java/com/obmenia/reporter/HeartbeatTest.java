/*
 * Tests the heartbeat and event reports sent through LogReportUtils. advance moves the main looper
 * clock by whole seconds and calls settle before and after. settle drains the TaskMaker worker
 * looper, makes one round trip through the NOS executor and then idles the main looper, so
 * requests posted by background work are recorded before the test counts them. Beats are counted
 * as requests to /logs/sdk/heart. Events are matched by name inside the events field of
 * /logs/sdk/event requests. restore runs after each test to reset the interval and the switch that
 * setData changes.
 */
package com.obmenia.reporter;


import com.obmenia.logreport.LogReportUtils;
import com.obmenia.reporter.async.NosExecutor;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.test.SdkTestBase;
import com.u3d.main.GameMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HeartbeatTest extends SdkTestBase {
    /**
     * Request paths for beats and for event batches.
     */
    private static final String HEART = "/logs/sdk/heart", EVENT = "/logs/sdk/event";

    @Test // beats with token, uid and game params every session time; none after logout; answer reaches the observers
    public void beatsWhileLoggedInOnly() throws Exception {
        server.setHeartFcm(true);
        String uid = login("hbuser");
        idleUntil(() -> server.received(HEART).size() == 1, 5000);
        Map<String, String> beat = server.received(HEART).get(0);
        assertEquals(uid, beat.get("user_id"));
        assertEquals("hbuser", beat.get("user_name"));
        assertEquals(BaseInfo.gAppId, beat.get("appid"));
        // hSec is the interval in milliseconds, here 60000 for 60 s.
        assertEquals("60000", beat.get("hSec"));
        assertTrue(beat.get("hToken").matches("[0-9a-f]{32}"));
        idleUntil(() -> dialog("AuthenticationNoticeDialog") != null, 5000);
        // 59 s after the first beat no second beat exists; one more second brings it, and it
        // carries the same hToken.
        advance(59);
        assertEquals(1, server.received(HEART).size());
        advance(1);
        assertEquals(beat.get("hToken"), server.received(HEART).get(1).get("hToken"));
        fromEngine(() -> GameMainActivity.logoutGame());
        // No beat arrives during the 180 s after logout.
        advance(180);
        assertEquals(2, server.received(HEART).size());
    }

    @Test // the float button's page event is sent 10 s after it; a right-now event at once
    public void pageEventsReachServer() throws Exception {
        login("evuser");
        FloatView.getInstance().getContentView().findViewById(RUtils.addRInfo("id", "img_floatwindows")).performClick();
        // The click event is absent after 9 s and present after 10 s.
        advance(9);
        assertFalse(sent("150"));
        advance(1);
        assertTrue(sent("150"));
        LogReportUtils.getDefault().onReportRightNow("160", "k", "v");
        settle();
        assertTrue(sent("160"));
    }

    @Test // setData's heart_time sets the interval, use_heart 0 stops the beats and 1 resumes them
    public void setDataChangesBeat() throws Exception {
        login("sduser");
        // Within 60 s a second beat arrives with hSec 30000, and a third follows 30 s after it.
        setData(30, 1);
        advance(60);
        assertEquals("30000", server.received(HEART).get(1).get("hSec"));
        advance(30);
        assertEquals(3, server.received(HEART).size());
        // With use_heart 0 no beat is sent over 90 s; re-enabling it with heart_time 0 brings
        // exactly one more beat within 30 s.
        setData(0, 0);
        advance(90);
        assertEquals(3, server.received(HEART).size());
        setData(0, 1);
        advance(30);
        assertEquals(4, server.received(HEART).size());
    }

    @After
    public void restore() {
        // Restores a 60 s interval with beats on, so the shared LogReportUtils state does not leak
        // into other tests.
        setData(60, 1);
    }

    private boolean sent(String event) {
        for (Map<String, String> p : server.received(EVENT)) {
            // Matches the quoted "event" key and value as a substring of the events text.
            if (p.get("events").contains("\"event\":\"" + event + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static void setData(int heartTime, int useHeart) {
        Map<String, Object> data = new HashMap<>();
        data.put("heart_time", heartTime);
        data.put("use_heart", useHeart);
        LogReportUtils.getDefault().setData(data);
    }

    private static void settle() throws Exception {
        // Runs the tasks queued on the worker looper first, so work it hands to the executor is
        // queued before the latch task.
        shadowOf(TaskMaker.getInstance().getThreadWorker().getLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        NosExecutor.getNOSExecutor().execute(done::countDown);
        // Blocks for up to 5 s until a no-op task on the NOS executor has run, then idles the main
        // looper for anything that task posted.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
    }

    private static void advance(int seconds) throws Exception {
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    private String login(String uname) throws Exception {
        server.addUser(uname, "pw123456");
        initGame();
        // Logs out first, so the dialog login below starts with no user.
        fromEngine(() -> GameMainActivity.logoutGame());
        login(uname, "pw123456");
        settle();
        // The uid comes from the JSON of the newest loginSuc message sent to the engine.
        return new JSONObject(lastUnity("loginSuc")).getString("uid");
    }
}

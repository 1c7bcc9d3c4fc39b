package com.obmenia.test;

import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.obmenia.alipay.MobileSecurePayer;
import com.u3d.main.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the SDK's tests: the server stand-in on 18765 (one per JVM), cleared before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;

    @Before
    public void resetStandIns() {
        if (server == null) {
            server = SdkServer.start(18765);
        }
        server.reset();
        UnityPlayer.messages.clear();
        AppLog.events.clear();
        MobileSecurePayer.paid = false;
    }

    /** Idles the main looper until cond holds; fails after ms milliseconds. */
    protected static void idleUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + ms + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected GameMainActivity startGame() {
        GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        GameMainActivity.currentActivity = activity;
        return activity;
    }

    /** The data of the last UnitySendMessage with this method, or null. */
    protected String lastUnity(String method) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String[] m = UnityPlayer.messages.get(i);
                if (m[1].equals(method)) {
                    return m[2];
                }
            }
        }
        return null;
    }
}

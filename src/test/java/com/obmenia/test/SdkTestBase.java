/*
 * Shared setup and helpers for the SDK's Robolectric tests. One SdkServer on port 18765 lives in a
 * static field for the JVM. Before each test it is reset, along with the recorded Unity messages,
 * AppLog events and payment flag. The helpers follow the game's path: startGame builds
 * GameMainActivity, initGame calls initGame(0) on an engine thread and waits for initSuc, and
 * openLogin calls loginGame. The dialog helpers find DialogFragments by tag in
 * GameMainActivity.currentActivity and act on their views. idleUntil is the waiting primitive: it
 * keeps running the main looper, where answers arrive, until a condition holds.
 */
package com.obmenia.test;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.obmenia.alipay.MobileSecurePayer;
import com.obmenia.sdk.utils.RUtils;
import com.u3d.main.GameMainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the SDK's tests: the server stand-in on 18765 (one per JVM), cleared before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;
    protected GameMainActivity game;
    protected ActivityController<GameMainActivity> gameController;

    @Before
    public void resetStandIns() {
        if (server == null) {
            server = SdkServer.start(18765);
        }
        server.reset();
        UnityPlayer.messages.clear();
        AppLog.events.clear();
        // Reset so each test starts as not paid.
        MobileSecurePayer.paid = false;
    }

    /** Idles the main looper until cond holds; fails after ms milliseconds. */
    protected static void idleUntil(BooleanSupplier cond, long ms) {
        // The deadline is wall-clock time. The condition is checked before the deadline, so a
        // condition that turns true on the last idle still passes.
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
                // The short sleep lets background threads, such as HTTP calls, make progress
                // between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs call on a thread of its own, as Unity's engine calls GameMainActivity, and waits for it. */
    public static void fromEngine(Runnable call) {
        // A one-element array carries any throwable out of the lambda.
        Throwable[] thrown = new Throwable[1];
        Thread engine = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        }, "UnityMain");
        engine.start();
        try {
            // join makes the call synchronous. Work it posts to the main looper still waits for an
            // idle.
            engine.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (thrown[0] != null) {
            // Rethrown with the original as cause, so a failure on the engine thread fails the
            // test.
            throw new AssertionError("engine thread", thrown[0]);
        }
    }

    protected GameMainActivity startGame() {
        gameController = Robolectric.buildActivity(GameMainActivity.class).setup();
        game = gameController.get();
        // activity() returns this field, so dialog lookups go through this instance.
        GameMainActivity.currentActivity = game;
        return game;
    }

    /** The data of the last UnitySendMessage with this method, or null. */
    protected String lastUnity(String method) {
        // Holds the list's lock while scanning so that additions from other threads cannot
        // interleave with the loop.
        synchronized (UnityPlayer.messages) {
            // Scans from newest to oldest. m[1] is the method and m[2] the data.
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                String[] m = UnityPlayer.messages.get(i);
                if (m[1].equals(method)) {
                    return m[2];
                }
            }
        }
        return null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the dialog helpers look in. */
    protected Activity activity() {
        return GameMainActivity.currentActivity;
    }

    protected DialogFragment dialog(String tag) {
        // Returns null when no fragment has that tag.
        return (DialogFragment) activity().getFragmentManager().findFragmentByTag(tag);
    }

    protected boolean showing(String tag) {
        DialogFragment f = dialog(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    protected <T extends View> T view(String tag, String id) {
        // Looks the id up by name through RUtils. If the dialog or its Dialog is absent, this
        // throws NullPointerException.
        return dialog(tag).getDialog().findViewById(RUtils.addRInfo("id", id));
    }

    protected void type(String tag, String id, String text) {
        ((TextView) view(tag, id)).setText(text);
    }

    protected void tap(String tag, String id) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test. idle then runs whatever the click posted.
        assertTrue(view(tag, id).performClick());
        idle();
    }

    protected String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    /** Starts the game and waits for initSuc. */
    protected GameMainActivity initGame() {
        startGame();
        fromEngine(() -> GameMainActivity.initGame(0));
        idleUntil(() -> lastUnity("initSuc") != null, 5000);
        return game;
    }

    /** Unity's loginGame, the game started first if this test has not. */
    protected void openLogin() {
        // A null game means startGame has not run in this test instance.
        if (game == null) {
            initGame();
        }
        fromEngine(GameMainActivity::loginGame);
        idle();
    }

    /** Types account and password into the login dialog's account view and taps login. */
    protected void typeLogin(String uname, String pwd) {
        idleUntil(() -> showing("logindialog"), 5000);
        // The dialog may open on its register view, which has no account field. Tapping
        // buer_tv_registeraccount switches to the account view first.
        if (view("logindialog", "buer_et_account") == null) {
            tap("logindialog", "buer_tv_registeraccount");
        }
        type("logindialog", "buer_et_account", uname);
        type("logindialog", "buer_et_password", pwd);
        tap("logindialog", "buer_btn_login");
    }

    protected void login(String uname, String pwd) {
        openLogin();
        typeLogin(uname, pwd);
        // Returns once any loginSuc has been recorded, and fails after 5 s.
        idleUntil(() -> lastUnity("loginSuc") != null, 5000);
    }
}

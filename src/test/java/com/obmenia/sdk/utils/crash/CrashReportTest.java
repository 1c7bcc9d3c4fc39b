/*
 * Checks how CrashHandler handles uncaught exceptions and how unparsable answers are reported.
 * crash() calls the current default handler directly on the test thread, so the upload or save
 * happens before it returns. It then gives the file where a failed upload is kept. The tests read
 * what SdkServer received at its crash-log and error-log paths and whether that file exists.
 */
package com.obmenia.sdk.utils.crash;

import android.os.Environment;

import com.obmenia.sdk.model.BaseData;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.test.SdkTestBase;
import com.u3d.main.GameMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CrashReportTest extends SdkTestBase {

    private File crash(String msg) {
        // Marks external storage as mounted so the app's external files directory can be used for
        // saving.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException(msg));
        // This is where a crash that could not be uploaded is saved, under the app's external
        // Documents directory.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "crash_log.ini");
    }

    // An uncaught exception goes to the crash URL, nothing is saved, and the handler that was there before
    // (Android's, which ends the process) gets it next.
    @Test
    public void uncaughtExceptionIsUploaded() {
        // A one-element array lets the lambda hand the throwable back to the test.
        Throwable[] passedOn = new Throwable[1];
        // Installed before init so that CrashHandler finds this lambda as the previous handler and
        // passes the exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        try {
            File saved = crash("boom-up");
            Map<String, String> p = server.received("/logs/crash.log").get(0);
            assertTrue(p.get("content").contains("IllegalStateException: boom-up"));
            // Crash uploads carry type "2".
            assertEquals("2", p.get("type"));
            assertFalse(saved.exists());
            assertEquals("boom-up", passedOn[0].getMessage());
        } finally {
            // Clears the capturing lambda and initialises again, so CrashHandler no longer passes
            // exceptions on to this test's lambda.
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    // With the server down the crash is saved; the next initGame uploads it and deletes the file.
    @Test
    public void failedUploadIsSavedAndSentAtNextInit() {
        // With the server stopped the upload fails, so the crash should be saved to the file.
        server.stop();
        File saved;
        try {
            saved = crash("boom-saved");
        } finally {
            // Restarted in finally so that startGame below, and later tests, have a server again.
            server = SdkServer.start(java.net.URI.create(BaseService.getDomain()).getPort());
        }
        assertTrue(saved.exists());
        startGame();
        // initGame runs on an engine thread, as Unity calls it. Init is what uploads the saved
        // file and then deletes it.
        fromEngine(() -> GameMainActivity.initGame(0));
        idleUntil(() -> !saved.exists(), 5000);
        assertTrue(server.received("/logs/crash.log").get(0).get("content").contains("boom-saved"));
    }

    // An answer that does not parse goes to the error-log URL and the user sees the toast.
    @Test
    public void unparsableAnswerIsReportedAndToasted() {
        // Posts to /notice/1, which answers with HTML and not JSON, so the answer cannot be parsed
        // into BaseData.
        HttpUtils.getInstance().post().url(BaseService.getDomain() + "/notice/1").addDo("get_gg").build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData d) {
                    }
                });
        idleUntil(() -> !server.received("/logs/error.log").isEmpty(), 5000);
        Map<String, String> p = server.received("/logs/error.log").get(0);
        // control carries the request's "do" operation.
        assertEquals("get_gg", p.get("control"));
        assertTrue(p.get("url").contains("/notice/1") && p.get("content").contains("<html>"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请求数据失败:get_gg:"));
    }
}

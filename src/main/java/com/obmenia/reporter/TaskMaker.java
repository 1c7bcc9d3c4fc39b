/*
 * Singleton that owns the reporting runtime: the Application, the ReportAssemble config and the
 * ThreadWorker thread. init may run again: it quits any previous worker and starts a fresh one. It
 * marks the instance initialized only when a task posted to the new worker's looper runs, and that
 * task then calls the optional callback on the worker thread.
 */
package com.obmenia.reporter;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.obmenia.reporter.async.ThreadWorker;
import com.obmenia.reporter.util.Logger;

public class TaskMaker {

    private static final TaskMaker instance = new TaskMaker();
    private Application application;
    private ReportAssemble reportAssemble;
    private ThreadWorker threadWorker;
    private volatile boolean initEd;

    public static TaskMaker getInstance() {
        return instance;
    }

    void init(Context context, ReportAssemble assemble, final InitCallback callback) {
        // Keeps the application context rather than the passed one, so a passed Activity is not
        // retained.
        application = (Application) context.getApplicationContext();
        reportAssemble = assemble;
        Logger.setDebug(assemble.isDebug());
        if (threadWorker != null) {
            threadWorker.quit();
        }
        // Cleared before the new worker starts, so isInitEd reads false during a re-init.
        initEd = false;
        threadWorker = new ThreadWorker(assemble);
        threadWorker.start();
        // 排在工作线程的 looper 上，执行时 ThreadWorker 的 handler 已经建好
        new Handler(threadWorker.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                initEd = true;
                if (callback != null) {
                    // Runs on the worker thread, not on the thread that called init.
                    callback.onSuccess();
                }
            }
        });
    }

    public boolean isInitEd() {
        return initEd;
    }

    public ReportAssemble getReportAssemble() {
        return reportAssemble;
    }

    public Application getApplication() {
        return application;
    }

    public ThreadWorker getThreadWorker() {
        return threadWorker;
    }

    public interface InitCallback {
        void onSuccess();
    }
}

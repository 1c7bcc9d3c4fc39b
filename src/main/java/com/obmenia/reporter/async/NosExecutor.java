/*
 * One executor instance, created when the class loads and shared by every caller of
 * getNOSExecutor; nothing here shuts its thread down.
 */
package com.obmenia.reporter.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 上报请求的线程池，单线程按提交顺序发送
 */
public class NosExecutor {

    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static Executor getNOSExecutor() {
        return executor;
    }
}

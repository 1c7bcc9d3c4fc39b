/*
 * Starts X5 core initialization and reports at most one of success or failure to an
 * X5InitListener, racing the SDK's pre-init callback against a 20-second timer. Both paths share
 * isInited: whichever runs first sets it and reports, and the other then does nothing, so an SDK
 * result arriving after the timeout is dropped. A separate TBS listener reports onX5CoreInstalled
 * once, after a core download finished and an install completed. Since isInited never resets, call
 * init once per instance.
 */
package com.x5.x5webview;

import android.content.Context;

import com.obmenia.sdk.log.Log;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

/**
 * @description x5inner(x5内核初始化及相关操作)
 */

public class X5Init {

    private Context context;
    /**
     * Set by whichever outcome, timeout or SDK result, arrives first; it guards against a second
     * report.
     */
    private boolean isInited;

    public X5Init(X5InitBuilder builder) {
        context = builder.context;
    }

    public void init(final  X5InitListener callback) {

        // onInitStart runs before the timer and SDK start, so it always precedes any result.
        if (callback != null) {
            Log.i("x5內核初始化开始");
            callback.onInitStart();
        }
        //最大超时20s，超时回调给开发者
        new TimerUtil().startTimer(new Runnable() {
            @Override
            public void run() {
                if (!isInited) {
                    isInited = true;
                    if (callback != null) {
                        Log.i("X5初始化失败,调用原生webview");
                        callback.onInitFail();
                    }


                }

            }
        } , 20 * 1000);

        //允许无论在什么网络下进行内核下载
        QbSdk.setDownloadWithoutWifi(true);
        // Registered before initX5Environment so download and install events from this run reach
        // the listener.
        setX5coreDownloadlistener(callback);

        Log.i("isInited is "+isInited);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.i(" onViewInitFinished is " + isX5 + "  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");

                //超时回调已触发时不再重复回调
                if (!isInited) {
                    // A false isX5 means the SDK fell back to the system core, which is reported
                    // as a failure.
                    isInited = true;
                    if (isX5) {
                        if (callback != null) {
                            Log.i("x5內核初始化成功");
                            callback.onInitSuccess();
                        }

                    }else {
                        if (callback != null) {
                            Log.i("x5內核初始化不成功, x5内部自动切换到原生webview");
                            callback.onInitFail();
                        }

                    }
                }

            }

            /**
             * 内核初始化完成，可能为x5内核，也可能为系统内核
             */
            @Override
            public void onCoreInitFinished() {
                Log.i("X5 QbSdk onCoreInitFinished");
            }
        };

        //x5內核初始化接口
        QbSdk.initX5Environment(context.getApplicationContext(), cb);

    }

    private void setX5coreDownloadlistener(final X5InitListener callback) {
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                //tbs内核下载完成回调
                Log.i("X5 core download onDownloadFinish i = " + i);
                // Marks the download as complete, which onInstallFinish requires before reporting.
                downLoadProgress = 100;
            }

            // These fields belong to the anonymous listener, so each registration has its own
            // download and install state.
            private boolean isInstallFinish;
            private int downLoadProgress;
            boolean hasCallbacked;
            /**
             * 安装完毕
             */
            @Override
            public void onInstallFinish(int i) {
                //tbs 内核安装回调
                Log.i("X5 core download onInstallFinish");
                isInstallFinish = true;
                // If the install finishes before onDownloadFinish arrives, nothing is reported,
                // since only this method checks the condition.
                if (!hasCallbacked) {
                    if (isInstallFinish && downLoadProgress == 100 && callback != null) {
                        hasCallbacked = true;
                        callback.onX5CoreInstalled();
                    }
                }

            }

            /**
             * 下载过程回调
             */
            @Override
            public void onDownloadProgress(int i) {
                //tbs内核下载进度回调
                Log.i("X5 core download onDownloadProgress is "+i);
                if (!hasCallbacked && isInstallFinish) {
                    int progress = downLoadProgress;
                }

            }
        });
    }


}

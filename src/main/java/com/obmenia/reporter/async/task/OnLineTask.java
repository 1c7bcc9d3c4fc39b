/*
 * Posts the given parameters to the heartbeat URL from the current config and, for a non-null
 * reply, hands it to Reporter.dispatch for the observers.
 */
package com.obmenia.reporter.async.task;

import com.obmenia.reporter.Reporter;
import com.obmenia.reporter.TaskMaker;
import com.obmenia.reporter.util.Logger;
import com.obmenia.reporter.util.ReportUtil;

import java.util.Map;

/**
 * 发送一次心跳，应答交给观察者
 */
public class OnLineTask implements Runnable {

    private final Map<String, String> params;

    public OnLineTask(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public void run() {
        // The URL is read when the task runs, so a reSetUrl takes effect on the next beat.
        String result = ReportUtil.post(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getHeartUrl(), params);
        Logger.d("heart result : " + result);
        if (result != null) {
            Reporter.dispatch(result);
        }
    }
}

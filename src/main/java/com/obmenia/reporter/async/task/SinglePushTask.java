/*
 * Sends events to the event URL. run wraps its single event in a one-element list and calls push,
 * which MultiplePushTask also uses for batches. The request body is the merged game parameters
 * plus an events entry holding a JSON array with one object per event map.
 */
package com.obmenia.reporter.async.task;

import com.obmenia.reporter.IGameParam;
import com.obmenia.reporter.Reporter;
import com.obmenia.reporter.TaskMaker;
import com.obmenia.reporter.util.Logger;
import com.obmenia.reporter.util.ReportUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 立即发送一条事件
 */
public class SinglePushTask implements Runnable {

    private final Map event;

    public SinglePushTask(Map event, AtomicInteger overLoadNumber) {
        this.event = event;
    }

    @Override
    public void run() {
        push(Collections.singletonList(event));
    }

    /** 游戏参数加上 events(事件的 JSON 数组)，一次请求发出 */
    static void push(List<Map> events) {
        IGameParam gameParam = Reporter.getGameParam();
        // With no game parameters registered, the request still goes out carrying only the events
        // key.
        HashMap<String, String> params = gameParam == null ? null : gameParam.getGameParams();
        if (params == null) {
            params = new HashMap<>();
        }
        JSONArray array = new JSONArray();
        for (Map event : events) {
            array.put(new JSONObject(event));
        }
        // Put last, so it replaces any game parameter that is also named events.
        params.put("events", array.toString());
        String result = ReportUtil.post(TaskMaker.getInstance().getReportAssemble().getUrlConfig().getEventUrl(), params);
        Logger.d("event result : " + result);
    }
}

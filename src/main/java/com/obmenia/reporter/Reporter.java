/*
 * Static facade of the reporting library. init hands the context and config to TaskMaker, which
 * starts the worker thread. The event methods build a map and pass it to that ThreadWorker with a
 * message type, and they drop it silently while no worker exists. Game parameters come from a
 * registered IGameParam and are merged with user values such as oaid, fcm and user ID and name,
 * held in a concurrent map. Server replies reach registered observers on the main thread through
 * dispatch.
 */
package com.obmenia.reporter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obmenia.reporter.async.ThreadWorker;
import com.obmenia.reporter.observer.IReportObserver;
import com.obmenia.reporter.util.UrlConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 上报库入口
 */
public class Reporter {

    /**
     * Game-supplied source; while it is null, getGameParam returns null and requests carry no game
     * parameters.
     */
    private static IGameParam gameParam;
    // oaid、fcm 和当前用户，随游戏参数一起上报
    private static final Map<String, String> userParams = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so dispatch can iterate while observers are added from other threads.
     */
    private static final List<IReportObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Wrapper handed out by getGameParam: it merges userParams over the game's map, so a user key
     * such as oaid replaces a game key of the same name.
     */
    private static final IGameParam params = new IGameParam() {
        @Override
        public HashMap<String, String> getGameParams() {
            // Reached only when gameParam is non-null, because getGameParam returns null instead
            // of this wrapper otherwise.
            HashMap<String, String> base = gameParam.getGameParams();
            if (base == null) {
                return null;
            }
            // Copying leaves the game's own map untouched by the user values.
            HashMap<String, String> all = new HashMap<>(base);
            all.putAll(userParams);
            return all;
        }
    };

    public static void init(Context context, ReportAssemble reportAssemble, TaskMaker.InitCallback callback) {
        TaskMaker.getInstance().init(context, reportAssemble, callback);
    }

    public static IGameParam getGameParam() {
        return gameParam == null ? null : params;
    }

    public static void setGameParam(IGameParam param) {
        gameParam = param;
    }

    public static void setOaid(String oaid) {
        putUserParam("oaid", oaid);
    }

    public static void setFcm(String fcm) {
        putUserParam("fcm", fcm);
    }

    public static void setUserUniqueId(String uid, String uname) {
        putUserParam("user_id", uid);
        putUserParam("user_name", uname);
    }

    private static void putUserParam(String key, String value) {
        // A null value removes the key, because ConcurrentHashMap rejects null values.
        if (value == null) {
            userParams.remove(key);
        } else {
            userParams.put(key, value);
        }
    }

    public static void addBusObserver(IReportObserver observer) {
        observers.add(observer);
    }

    /** 服务器的应答在主线程交给观察者 */
    public static void dispatch(final String result) {
        // Each observer gets its own main-thread Handler post; iteration uses a snapshot, so an
        // observer added during dispatch can miss this result.
        for (final IReportObserver observer : observers) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.onDataArrived(result);
                }
            });
        }
    }

    public static void enableHeartBeat(boolean enable) {
        ThreadWorker worker = TaskMaker.getInstance().getThreadWorker();
        // Does nothing before init creates the worker.
        if (worker != null) {
            worker.enable(enable);
        }
    }

    public static void onLine() {
        deliver(ThreadWorker.MessageType.MSG_ONLINE, null);
    }

    public static void offLine() {
        deliver(ThreadWorker.MessageType.MSG_OFFLINE, null);
    }

    /**
     * Needs init to have run, since getReportAssemble returns null before it.
     */
    public static void reSetUrl(UrlConfig urlConfig) {
        TaskMaker.getInstance().getReportAssemble().setUrlConfig(urlConfig);
    }

    /** 事件放入内存队列，隔一段时间批量上报 */
    public static void reportInterval(String event, Object... keyValues) {
        deliver(ThreadWorker.MessageType.MSG_INTERVAL, event(event, keyValues));
    }

    /** 事件立即上报 */
    public static void reportRightNow(String event, Object... keyValues) {
        deliver(ThreadWorker.MessageType.MSG_RIGHT_NOW, event(event, keyValues));
    }

    /**
     * Builds {event, time, pairs...} with keyValues read as key,value pairs: ("lv", 5, "x") gives
     * lv=5 and the trailing "x" is dropped. Later keys, including "event" or "time", overwrite
     * earlier ones, and null keys or values become the text "null".
     */
    private static HashMap<String, String> event(String event, Object... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        map.put("event", event);
        // The time is whole seconds, stamped when the event is built rather than when it is sent.
        map.put("time", String.valueOf(ReportActionParams.Value.getCurrentTime()));
        for (int i = 0; keyValues != null && i + 1 < keyValues.length; i += 2) {
            map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return map;
    }

    private static void deliver(int what, HashMap<String, String> params) {
        ThreadWorker worker = TaskMaker.getInstance().getThreadWorker();
        // Events reported before init, when no worker exists yet, are discarded.
        if (worker != null) {
            worker.deliverMessage(what, params);
        }
    }
}

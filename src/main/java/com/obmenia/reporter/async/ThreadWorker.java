/*
 * A background HandlerThread that runs report work in order on its own looper. Callers post typed
 * messages through deliverMessage or deliverMessageDelay. handleMessage then either keeps the
 * heartbeat loop going or hands a push task to the NosExecutor pool, so network work stays off
 * this thread. The handler is assigned only in onLooperPrepared, so the thread must be started and
 * its looper ready before anything is delivered. Delivery is also skipped until TaskMaker reports
 * that it is initialised. The heartbeat token and its online time live in fields that persist
 * across beats until an offline message clears them.
 */
package com.obmenia.reporter.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.obmenia.reporter.ReportActionParams;
import com.obmenia.reporter.ReportAssemble;
import com.obmenia.reporter.Reporter;
import com.obmenia.reporter.TaskMaker;
import com.obmenia.reporter.async.task.IntervalTask;
import com.obmenia.reporter.async.task.MultiplePushTask;
import com.obmenia.reporter.async.task.OnLineTask;
import com.obmenia.reporter.async.task.SinglePushTask;
import com.obmenia.reporter.util.Logger;
import com.obmenia.reporter.util.ReportUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工作类
 */

public class ThreadWorker extends HandlerThread implements Handler.Callback {

    /**
     * Assigned on this thread once the looper exists, and used both here and by callers on other
     * threads to post messages.
     */
    Handler handler;
    private ReportAssemble reportParams;
    private boolean enable = true;
    /**
     * One counter is shared by every push task this worker creates, so they all read and update
     * the same count.
     */
    private AtomicInteger overLoadNumber = new AtomicInteger(0);//发送数据,一次性批量消息提交线程池的
    private String heartToken;
    private String onLineTime;

    public ThreadWorker(ReportAssemble reportParams) {

        super("ThreadWorker");
        this.reportParams = reportParams;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        this.handler = new Handler(getLooper(), this);

        // Starts the keep-alive cycle: the first tick comes 10 s after the looper starts, and each
        // tick posts the next.
        handler.sendEmptyMessageDelayed(MessageType.MSG_KEEPALIVE, TimeUnit.SECONDS.toMillis(10));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MessageType.MSG_ONLINE:
                // When heartbeats are disabled, no request is sent, but the check is rescheduled
                // one session interval later. That way, turning heartbeats on later resumes the
                // loop without a new online message.
                if (!reportParams.useHeart()) {//是否开启心跳
                    Logger.e("MSG_ONLINE : heartbreak is disable");
                    Message message = Message.obtain();
                    message.what = MessageType.MSG_ONLINE;
                    handler.sendMessageDelayed(message, reportParams.getSessionTime());
                    return true;
                }
                if (Reporter.getGameParam() != null) {
                    HashMap<String, String> gameParams = Reporter.getGameParam().getGameParams();
                    if (gameParams != null) {
                        Logger.d("MSG_ONLINE");
                        HashMap<String, String> params;
                        // A message without params works on a clone, so the hToken, sTime and hSec
                        // entries added below never go into the shared game-params map.
                        // Rescheduled beats carry no obj, so each one starts again from a fresh
                        // clone.
                        if (msg.obj == null) {
                            params = (HashMap<String, String>) gameParams.clone();
                        } else
                            params = (HashMap<String, String>) msg.obj;
                        // The token is computed once and reused by every beat until MSG_OFFLINE
                        // clears it. onLineTime is set at the same moment, so sTime stays fixed
                        // for the whole session.
                        if (heartToken == null) {//sessionID 为空时重新获取sessionID
                            heartToken = getHeartToken(params);
                        }
                        params.put("hToken", heartToken);
                        params.put("sTime", onLineTime);
                        // The same value is used as the delay in milliseconds below; for example,
                        // a session time of 60000 sends hSec "60000" and the next beat comes 60 s
                        // later.
                        params.put("hSec", reportParams.getSessionTime() + "");
                        NosExecutor.getNOSExecutor().execute(new OnLineTask(params));

                        Message message = Message.obtain();
                        message.what = MessageType.MSG_ONLINE;
                        handler.sendMessageDelayed(message, reportParams.getSessionTime());
                        break;
                    }
                }

                // This path does not reschedule, so heartbeats stop until another MSG_ONLINE is
                // delivered.
                Logger.e("MSG_ONLINE : GameParams are null");
                break;
            case MessageType.MSG_OFFLINE://下线时清空sessionID,和game&user id
                heartToken = null;
                Reporter.setUserUniqueId(null, null);
                // Cancelling the pending beat ends the loop. The next MSG_ONLINE then builds a new
                // token and online time.
                handler.removeMessages(MessageType.MSG_ONLINE);
                break;

            case MessageType.MSG_KEEPALIVE:
                // Only posts itself again every 30 s and does no other work.
                handler.sendEmptyMessageDelayed(MessageType.MSG_KEEPALIVE, TimeUnit.SECONDS.toMillis(30));
                break;


            case MessageType.MSG_RIGHT_NOW:
                if (msg.obj == null) return true;
                NosExecutor.getNOSExecutor().execute(new SinglePushTask((Map) msg.obj, overLoadNumber));
                break;

            case MessageType.MSG_INTERVAL:
                if (msg.obj == null) return true;
                NosExecutor.getNOSExecutor().execute(new IntervalTask((Map) msg.obj, overLoadNumber));
                break;

            case MessageType.MSG_PUSH:
                NosExecutor.getNOSExecutor().execute(new MultiplePushTask(overLoadNumber));
                break;
        }
        return true;
    }


    /**
     * Posts the message to the front of normal processing with no delay. For MSG_PUSH, any pending
     * push is dropped first, so at most one push waits in the queue.
     */
    public void deliverMessage(@MessageType int what, HashMap<String, String> params) {
        if (!TaskMaker.getInstance().isInitEd()) {
            Logger.i("it's not Initialized!");
            return;
        }

        if (what == MessageType.MSG_PUSH) {
            handler.removeMessages(MessageType.MSG_PUSH);
        }

        Message msg = Message.obtain(handler);
        msg.what = what;
        msg.obj = params;
        msg.sendToTarget();
    }

    /**
     * Same as deliverMessage, but delayed by the internal time taken from TaskMaker's
     * ReportAssemble rather than this worker's own reportParams. A repeated MSG_PUSH replaces the
     * waiting one, so bursts collapse into one push after the latest call.
     */
    public void deliverMessageDelay(@MessageType int what, HashMap<String, String> params) {
        if (!TaskMaker.getInstance().isInitEd()) {
            Logger.i("it's not Initialized!");
            return;
        }

        if (what == MessageType.MSG_PUSH) {
            handler.removeMessages(MessageType.MSG_PUSH);
        }

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = params;
        handler.sendMessageDelayed(msg, TaskMaker.getInstance().getReportAssemble().getInternalTime());

    }


    /**
     * Side effect: records the current time in onLineTime. It then hashes uuid, oaid, user_id and
     * that time, joined in that order. A missing key is joined as the text "null" by string
     * concatenation.
     */
    private String getHeartToken(@NonNull HashMap<String, String> params) {
        // uuid+oaid+user_id+上线时间
        onLineTime = String.valueOf(ReportActionParams.Value.getCurrentTime());
        @SuppressWarnings("ConstantConditions")
        String build = params.get("uuid") + params.get("oaid") + params.get("user_id") + onLineTime;
        return ReportUtil.getMD5String(build);
    }

    public void enable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Int constants used as the Message.what codes that handleMessage switches on. The annotation
     * marks which ints deliverMessage accepts.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface MessageType {
        /**
         * 消息队列类型： 每条消息立即上报
         */
        int MSG_RIGHT_NOW = 0x100;
        /**
         * 消息队列类型： 隔一段时间循环上报（为内存缓存）
         */
        int MSG_INTERVAL = 0x101;
        /**
         * 消息队列类型： 隔一段时间循环上报（为本地缓存）
         */
        int MSG_INTERVAL_CACHE = 0x102;//TODO 实现
        /**
         * 消息队列类型： 推送消息
         */
        int MSG_PUSH = 0x103;

        /**
         * 消息队列类型： 心跳上线
         */
        int MSG_ONLINE = 0x104;

        /**
         * 消息队列类型： 心跳下线
         */
        int MSG_OFFLINE = 0x105;

        /**
         * 保活
         */
        int MSG_KEEPALIVE = 0x106;
    }
}

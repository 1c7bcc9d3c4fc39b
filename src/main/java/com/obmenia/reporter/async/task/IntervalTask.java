/*
 * Adds one event to a static queue shared with MultiplePushTask and schedules a push. The shared
 * counter tracks queued events: reaching 20 requests an immediate push, otherwise a delayed one.
 */
package com.obmenia.reporter.async.task;

import com.obmenia.reporter.TaskMaker;
import com.obmenia.reporter.async.ThreadWorker;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 事件放入内存队列，延时发送；积压过多时立即发送
 */
public class IntervalTask implements Runnable {

    /**
     * Static and concurrent because it is filled here and drained by MultiplePushTask.
     */
    static final Queue<Map> events = new ConcurrentLinkedQueue<>();
    private static final int MAX_EVENTS = 20;
    private final Map event;
    private final AtomicInteger overLoadNumber;

    public IntervalTask(Map event, AtomicInteger overLoadNumber) {
        this.event = event;
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        events.add(event);
        ThreadWorker worker = TaskMaker.getInstance().getThreadWorker();
        // For example, the 20th pending event triggers an immediate push, while the 19th only
        // schedules the delayed one.
        if (overLoadNumber.incrementAndGet() >= MAX_EVENTS) {
            worker.deliverMessage(ThreadWorker.MessageType.MSG_PUSH, null);
        } else {
            worker.deliverMessageDelay(ThreadWorker.MessageType.MSG_PUSH, null);
        }
    }
}

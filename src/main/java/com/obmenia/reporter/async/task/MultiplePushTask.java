/*
 * Drains the shared event queue into a list, lowers the pending counter by the number taken, and
 * sends the list as one request when it is not empty.
 */
package com.obmenia.reporter.async.task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 把队列里的事件一次发出
 */
public class MultiplePushTask implements Runnable {

    private final AtomicInteger overLoadNumber;

    public MultiplePushTask(AtomicInteger overLoadNumber) {
        this.overLoadNumber = overLoadNumber;
    }

    @Override
    public void run() {
        List<Map> list = new ArrayList<>();
        Map event;
        while ((event = IntervalTask.events.poll()) != null) {
            list.add(event);
        }
        // Subtracting the drained count rather than zeroing keeps events added since the drain
        // counted.
        overLoadNumber.addAndGet(-list.size());
        if (!list.isEmpty()) {
            SinglePushTask.push(list);
        }
    }
}

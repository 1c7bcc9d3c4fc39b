package com.obmenia.logreport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fans incoming data out to registered observers while holding them only weakly. Each delivery and
 * each removal also prunes entries whose referent has been collected. All list access locks on
 * this instance.
 */
public class LogReportObserver implements IReportObserver {

    /**
     * Weak references let an observer be collected even if it is never removed. The initial
     * capacity of 2 only sizes the backing array.
     */
    private ArrayList<WeakReference<IReportObserver>> obs = new ArrayList<>(2);

    @Override
    public void onDataBack(String data) {
        synchronized (this) {
            for (Iterator<WeakReference<IReportObserver>> iterator = obs.iterator(); iterator.hasNext(); ) {
                IReportObserver o = iterator.next().get();
                if (o == null) {
                    // Removal goes through the iterator so pruning during the loop does not throw
                    // ConcurrentModificationException.
                    iterator.remove();
                } else {
                    o.onDataBack(data);
                }
            }
        }
    }

    /**
     * Null is ignored and duplicates are not checked, so an observer added twice receives each
     * onDataBack twice.
     */
    public synchronized void add(IReportObserver ob) {
        if (ob != null) {
            obs.add(new WeakReference<>(ob));
        }
    }

    /**
     * Removes every entry equal to ob, including repeats from duplicate adds, and drops cleared
     * references on the way.
     */
    public void remove(IReportObserver ob) {
        synchronized (this) {
            for (Iterator<WeakReference<IReportObserver>> iterator = obs.iterator(); iterator.hasNext(); ) {
                IReportObserver o = iterator.next().get();
                if (o == null) {
                    iterator.remove();
                } else if (o.equals(ob)) {
                    iterator.remove();
                }
            }
        }
    }

}

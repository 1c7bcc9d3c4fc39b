/*
 * Callback that receives a result string when report data arrives.
 */
package com.obmenia.reporter.observer;

public interface IReportObserver {
    void onDataArrived(String result);
}

/*
 * Callback interface that receives one string of report data through onDataBack.
 */
package com.obmenia.logreport;

public interface IReportObserver {
    void onDataBack(String data);
}

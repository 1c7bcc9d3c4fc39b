package com.obmenia.reporter;

public class ReportActionParams {

    public static class Value {
        /** 当前时间，单位秒 */
        public static long getCurrentTime() {
            return System.currentTimeMillis() / 1000;
        }
    }
}

/*
 * Namespace whose nested Value class supplies the current time in seconds by delegating to
 * SDKParams.
 */
package com.obmenia.reporter;

import com.obmenia.SDKParams;

public class ReportActionParams {

    public static class Value {
        /** 当前时间，单位秒 */
        public static long getCurrentTime() {
            return SDKParams.getCurrentTime();
        }
    }
}

/*
 * Time helper: whole seconds come from truncating milliseconds, so 1999 ms gives 1.
 */
package com.obmenia;

public class SDKParams {

    /** 当前时间（秒） */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }
}

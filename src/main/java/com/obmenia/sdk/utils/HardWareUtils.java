package com.obmenia.sdk.utils;

import android.os.Build;

public class HardWareUtils {
    /** The primary CPU ABI, e.g. "arm64-v8a". */
    public static String getCPU() {
        return Build.CPU_ABI;
    }
}

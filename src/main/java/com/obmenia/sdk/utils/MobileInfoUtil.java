/*
 * Collects device facts as strings. RAM comes from /proc/meminfo and ActivityManager, the CPU
 * hardware name and top frequency come from /proc and sysfs, the core count comes from the
 * runtime, and internal storage sizes come from StatFs on the data directory. File lookups share
 * readLine, which returns the first line that starts with a prefix, or null on any failure.
 * Callers turn null into an empty string, except the hardware name, which falls back to
 * Build.HARDWARE.
 */
package com.obmenia.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device facts for the request parameters; sizes are in MB.
 */
public class MobileInfoUtil {
    /**
     * Bytes in one MB; byte counts are divided by this with integer division, so fractions are
     * dropped.
     */
    private static final long MB = 1024 * 1024;

    public static String getRamTotalMemory() {
        String line = readLine("/proc/meminfo", "MemTotal");
        if (line == null) {
            return "";
        }
        // MemTotal is listed in kB, so every non-digit is stripped and the number is divided by
        // 1024. For example, "MemTotal:  3906284 kB" gives 3906284 / 1024 = 3814.
        return Long.parseLong(line.replaceAll("\\D", "")) / 1024 + "";
    }

    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes; for example, 1610612736 / 1048576 gives "1536".
        return info.availMem / MB + "";
    }

    public static String getCpuHardWare() {
        String line = readLine("/proc/cpuinfo", "Hardware");
        // Keeps the text after the first colon, trimmed; without a colon, indexOf gives -1 and the
        // whole line is kept.
        return line == null ? Build.HARDWARE : line.substring(line.indexOf(':') + 1).trim();
    }

    /** kHz */
    public static String getCpuMaxFrep() {
        // An empty prefix matches any line, so this returns the file's first line.
        String line = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        return line == null ? "" : line.trim();
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getRomTotalMemory() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size gives the total in bytes, computed in long before dividing
        // down to MB.
        return fs.getBlockCountLong() * fs.getBlockSizeLong() / MB + "";
    }

    public static String getRomAvailableMemory() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getAvailableBlocksLong() * fs.getBlockSizeLong() / MB + "";
    }

    public static String getScreenResolution(Context context) {
        return CommonUtils.getPhoneDisplay(context);
    }

    private static String readLine(String file, String prefix) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
            } finally {
                // The reader is closed in finally even when a match returns early; any exception,
                // including a missing file, is swallowed and gives null.
                reader.close();
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}

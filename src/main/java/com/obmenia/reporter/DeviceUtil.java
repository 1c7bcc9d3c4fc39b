/*
 * Static accessors that gather device and app facts for reporting, each delegating to the SDK's
 * CommonUtils, SystemUtil or MobileInfoUtil helpers and returning a String. Methods that need a
 * Context take the Application stored by TaskMaker, so they depend on Reporter.init having run
 * first, because init is what stores it.
 */
package com.obmenia.reporter;

import android.content.Context;

import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.MobileInfoUtil;
import com.obmenia.sdk.utils.SystemUtil;

/**
 * 上报用的设备信息
 */
public class DeviceUtil {

    /**
     * Returns the Application saved by TaskMaker.init; it is null before that call.
     */
    private static Context context() {
        return TaskMaker.getInstance().getApplication();
    }

    /**
     * Constant value; no platform query is made.
     */
    public static String getOs() {
        return "android";
    }

    public static String getAppVersionName() {
        return CommonUtils.getVersion(context());
    }

    public static String getAppVersionCode() {
        // The numeric version code is turned into text, so every accessor here returns a String.
        return String.valueOf(CommonUtils.getVersionCode(context()));
    }

    public static String getDeviceBrand() {
        return SystemUtil.getDeviceBrand();
    }

    public static String getDeviceModel() {
        return SystemUtil.getSystemModel();
    }

    public static String getSystemVersion() {
        return SystemUtil.getSystemVersion();
    }

    public static String getNetWordType() {
        return SystemUtil.getNetwordType(context());
    }

    public static String getUUID() {
        return CommonUtils.getDeviceParams(context());
    }

    public static String getMemoy() {
        return MobileInfoUtil.getRamTotalMemory();
    }

    public static String getCpuHardWare() {
        return MobileInfoUtil.getCpuHardWare();
    }

    public static String getCpuCount() {
        // Appending "" turns the core count into a String whatever type the helper returns.
        return MobileInfoUtil.getCpuCores() + "";
    }

    public static String getCpuMaxFrequency() {
        return MobileInfoUtil.getCpuMaxFrep();
    }

    public static String getDiskSize() {
        return MobileInfoUtil.getRomTotalMemory();
    }

    public static String getRemainDiskSize() {
        return MobileInfoUtil.getRomAvailableMemory();
    }

    public static String getResolution() {
        return MobileInfoUtil.getScreenResolution(context());
    }
}

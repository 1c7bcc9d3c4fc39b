/*
 * Shared SDK constants: preference and flag keys, external-storage paths for saved login info,
 * plugin type codes, handler message codes, permission groups, and a few mutable static flags that
 * are changed at runtime. The paths are computed once, when the class is first loaded, from the
 * external storage directory.
 */
package com.obmenia.sdk.utils;

import android.os.Environment;

public class Constants {
    public final static String FLAG = "buerflag";
    public final static String buer_INFO = "buer_info";
    public final static String buer_ACCOUNT = "buer_account";
    public final static String buer_ISSAVE = "buer_issave";
    public final static String buer_PASSWORD = "buer_password";
    public final static String buer_ISTENCNET = "buer_ISTENCENT";
    /**
     * Parent folder of ACCOUNT_FILE_PATH; both paths share the same "/buer" root as the
     * per-package config copies.
     */
    public final static String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/buer/logininfo";
    public final static String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/buer/logininfo/logininfo.ini";
    /**
     * Unlike the final fields, these flags are mutable, and every reader in the process shares
     * them.
     */
    public static boolean TWPAYDIALOGSHOWING = false;
    public final static String YES = "yes";
    public final static String NO = "no";
    public static boolean ISPAYCALLBACK = false; // 判断是否支付回调
    public static boolean ISWEBPAY = false; // 判断是否是webview显示
    public static boolean BUER_ISUPDATA_ACCOUNT = false;//判断是否进行过账户更新
    public static String FONT_STYLE = "fonts/bePmzd.TTF"; // 字体样式
    public static final String NOT_FIRST_START_APP = "NOT_FIRST_START_APP";

    /**
     * Plugin type codes, numbered 1 to 6.
     */
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;

    /**
     * Handler message codes; each of the values below is distinct.
     */
    public static final int HANDLER_POP_SHOW = 10020;
    public static final int HANDLER_POP_HINT = 10025;
    public static final int HANDLER_RUNONFOREGROUND = 10017;
    public static final int HANDLER_RUNONBACKGROUND = 10002;
    public static final int HANDLER_FLOAT_SMALL = 10021;
    public static final int HANDLER_POSITION_LEFT = 10026;
    public static final int HANDLER_POSITION_RIGHT = 10022;
    public static final int HANDLER_FLOAT_MOVE = 10023;
    public static final int HANDLER_POPDISMISS = 10024;
    public static final int PAYRESULTEND = 10033;
    /**
     * Storage read and write plus phone state; STORAGE_PERMISSIONS is the same list without the
     * phone-state permission.
     */
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String ACTIVATE_XML = "activate_xml";
    public static final String COMMON_MD5_KEY = "YOUR_COMMON_MD5_KEY";

}

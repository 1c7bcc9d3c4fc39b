package com.obmenia.sdk.net.status;

import android.content.Context;

import com.obmenia.sdk.model.LoginReturn;

public class BaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gOAId = "";
    public static String gWXAppId;
    public static String gQQAppId;
    public static int screenOrientation;
    public static Context gContext;
    public static LoginReturn gSessionObj;
    public static String tempPhpsessid;
    // FloatView hides the button when false; nothing turns it off, so it shows after login.
    public static boolean isShowFloatView = true;
}

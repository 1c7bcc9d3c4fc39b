/*
 * Passes the Context to CommonUtils.isNetWorkAvailable and returns its answer unchanged.
 */
package com.obmenia.sdk.net.net;

import android.content.Context;

import com.obmenia.sdk.utils.CommonUtils;

public class NetworkCheck {
    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetWorkAvailable(context);
    }
}

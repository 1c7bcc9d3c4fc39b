/*
 * No-op SDKListener whose two callbacks ignore their arguments, so subclasses can override only
 * one.
 */
package com.obmenia;

import com.obmenia.sdk.model.SDKUser;

public class DefaultSDKListener implements SDKListener {

    @Override
    public void onResult(int resultCode, String msg) {

    }


    @Override
    public void onAuthResult(SDKUser user, boolean isCallBackToCp) {

    }
}

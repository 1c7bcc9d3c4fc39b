/*
 * Holder pairing an int tag with a CallbackListener of any result type.
 */
package com.obmenia.sdk.widget;

public class Callback {

    public int mTag;

    public CallbackListener<?> mCallbackListener;

    public Callback(int tag, CallbackListener<?> callbackTask) {
        mTag = tag;
        mCallbackListener = callbackTask;
    }
}

/*
 * No-op callback base; subclasses override onExtraChanged to get ret, msg and data.
 */
package com.obmenia.sdk.callbackadapter;

import android.os.Bundle;

public class ExtraChangedCallBackAdapter {

    public void onExtraChanged(int ret, String msg, Bundle data) {
    }
}

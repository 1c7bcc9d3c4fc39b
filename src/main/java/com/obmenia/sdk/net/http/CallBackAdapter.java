/*
 * Callback base that turns every error into a long toast on the SDK application context and then
 * forwards it to an optional hook that subclasses override.
 */
package com.obmenia.sdk.net.http;

import android.text.TextUtils;
import android.widget.Toast;

import com.obmenia.BeSdk;
import com.obmenia.sdk.model.BaseData;

import java.lang.reflect.Type;

public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {
    public CallBackAdapter(Type mType) {
        super(mType);
    }

    @Override
    protected void onError(int msgCode, String msg, String requestId) {
        // Without an application context no toast is shown, but onErrorAfterToast below still
        // runs.
        if (BeSdk.getInstance().application != null) {
            // A non-empty request id is appended on its own line under the message.
            if (!TextUtils.isEmpty(requestId)) {
                Toast.makeText(BeSdk.getInstance().application, msg + "\nrequestId : " + requestId, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(BeSdk.getInstance().application, msg, Toast.LENGTH_LONG).show();
            }
        }
        onErrorAfterToast(msgCode, msg, requestId);

    }

    protected void onErrorAfterToast(int msgCode, String msg, String requestId) {

    }
}

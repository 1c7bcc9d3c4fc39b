/*
 * A plain Dialog built with the given theme resource, adding nothing to it.
 */
package com.obmenia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

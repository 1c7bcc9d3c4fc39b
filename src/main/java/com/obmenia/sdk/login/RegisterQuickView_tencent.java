/*
 * Adds a link to RegisterQuickView for use inside LoginDialog_tencent. The link makes the dialog
 * switch back to its account login view.
 */
package com.obmenia.sdk.login;

import android.app.Activity;
import android.view.View;

import com.obmenia.sdk.dialog.LoginDialog_tencent;

/**
 * RegisterQuickView in LoginDialog_tencent, with a link to its account view.
 */
public class RegisterQuickView_tencent extends RegisterQuickView {

    public RegisterQuickView_tencent(Activity activity, final LoginDialog_tencent dialog) {
        super(activity);
        // The link is declared gone in the layout; showLink makes it visible and attaches the
        // switch.
        LoginByAccountView.showLink(this, "buer_tv_to_account", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.showAccountLoginView();
            }
        });
    }
}

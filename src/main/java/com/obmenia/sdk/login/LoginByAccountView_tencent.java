/*
 * Adds a link to LoginByAccountView for use inside LoginDialog_tencent. The link makes the dialog
 * switch to its quick register view.
 */
package com.obmenia.sdk.login;

import android.app.Activity;
import android.view.View;

import com.obmenia.sdk.dialog.LoginDialog_tencent;

/**
 * LoginByAccountView in LoginDialog_tencent, with a link to its quick register view.
 */
public class LoginByAccountView_tencent extends LoginByAccountView {

    public LoginByAccountView_tencent(Activity activity, final LoginDialog_tencent dialog) {
        super(activity);
        // The link is declared gone in the layout; showLink makes it visible and attaches the
        // handler.
        showLink(this, "buer_tv_to_register", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.showRegisterQuickView();
            }
        });
    }
}

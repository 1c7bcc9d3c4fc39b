/*
 * Adds a back link to LoginByPhoneNunView for use inside LoginMobileBaseDialog. The link swaps
 * that dialog for a new LoginDialog_tencent.
 */
package com.obmenia.sdk.login;

import android.app.Activity;
import android.view.View;

import com.obmenia.sdk.dialog.LoginDialog_tencent;
import com.obmenia.sdk.dialog.LoginMobileBaseDialog;

/**
 * LoginByPhoneNunView in LoginMobileBaseDialog; its back link closes that dialog and reopens
 * LoginDialog_tencent.
 */
public class LoginByPhoneNunView_tencent extends LoginByPhoneNunView {

    public LoginByPhoneNunView_tencent(final Activity activity, final LoginMobileBaseDialog dialog) {
        super(activity);
        LoginByAccountView.showLink(this, "buer_tv_phone_back", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone dialog is dismissed before the new login dialog is shown, using the
                // activity's fragment manager and the tag "logindialog".
                dialog.dismiss();
                new LoginDialog_tencent().show(activity.getFragmentManager(), "logindialog");
            }
        });
    }
}

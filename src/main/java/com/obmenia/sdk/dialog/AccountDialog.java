/*
 * Account centre dialog that labels the current account from ControlCenter and routes each tapped
 * row to its flow. A password change opens SetPsdDialog, and on success hands the stored
 * LogOutListern to a LogoutAfterUpdataAccountDialog before closing. Phone binding and real-name
 * checks run through ControlCenter and relabel their row on success, pay records open
 * PayRecordFrgment, and switching calls the listener, then BeApi.logout, then closes.
 */
package com.obmenia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.obmenia.BeSdk;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.ControlCenter;
import com.obmenia.sdk.dialog.callback.ChangePsdCallBack;
import com.obmenia.sdk.dialog.callback.LogOutListern;
import com.obmenia.sdk.model.FcmData;
import com.obmenia.sdk.utils.RUtils;

/**
 * 账号: shows the account and opens change password, bind phone, real-name check and pay records.
 * Switching account and the logout after a password change both go through the LogOutListern.
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Must be set before the switch row is tapped, which calls it without a null check.
     */
    private LogOutListern logOutListern;
    private View buer_iv_close_dia;
    private View buer_account_change_psd;
    private TextView buer_account_bind_phone;
    private TextView buer_account_realname;
    private View buer_account_pay_record;
    private View buer_account_switch;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_account";
    }

    @Override
    public void initView(View root) {
        ((TextView) root.findViewById(RUtils.addRInfo("id", "buer_account_name"))).setText("账号：" + ControlCenter.getInstance().getAccount(mContext));
        buer_iv_close_dia = find(root, "buer_iv_close_dia");
        buer_account_change_psd = find(root, "buer_account_change_psd");
        buer_account_bind_phone = (TextView) find(root, "buer_account_bind_phone");
        buer_account_realname = (TextView) find(root, "buer_account_realname");
        buer_account_pay_record = find(root, "buer_account_pay_record");
        buer_account_switch = find(root, "buer_account_switch");
    }

    /**
     * Finds the view by resource name through RUtils and makes this dialog its click handler, so
     * onClick can tell rows apart by identity.
     */
    private View find(View root, String id) {
        View view = root.findViewById(RUtils.addRInfo("id", id));
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == buer_iv_close_dia) {
            dismiss();
        } else if (v == buer_account_change_psd) {
            // Reads the current user's session id, so a user must be logged in when this row is
            // tapped.
            new SetPsdDialog(ControlCenter.getInstance().getAccount(mContext), BeSdk.getInstance().getUser().getSessionid(), new ChangePsdCallBack() {
                @Override
                public void changePsdSucceed() {
                    // 修改密码后需重新登录
                    LogoutAfterUpdataAccountDialog logoutDialog = new LogoutAfterUpdataAccountDialog();
                    logoutDialog.setLogOutListern(logOutListern);
                    // Shown through the activity so it outlives this dialog; the state-loss
                    // dismiss still runs if the activity has already saved its state.
                    logoutDialog.show(mContext.getFragmentManager(), "logoutAfterUpdataAccountDialog");
                    dismissAllowingStateLoss();
                }
            }).show(getFragmentManager(), "setPsdDialog");
        } else if (v == buer_account_bind_phone) {
            ControlCenter.getInstance().bindPhone(mContext, new BindingPhoneDialog.BindPhoneListener() {
                @Override
                public void onSuccess() {
                    // Only the row text changes; a failure leaves it as it was.
                    buer_account_bind_phone.setText("手机已绑定");
                }

                @Override
                public void onFail() {
                }
            });
        } else if (v == buer_account_realname) {
            ControlCenter.getInstance().authentication(mContext, new AuthenticationDialog.AuthenticationListener() {
                @Override
                public void onSuccess(FcmData.FcmDataInfo info) {
                    buer_account_realname.setText("已实名认证");
                }

                @Override
                public void onFail() {
                }
            });
        } else if (v == buer_account_pay_record) {
            new PayRecordFrgment().show(getFragmentManager(), "payRecordFrgment");
        } else if (v == buer_account_switch) {
            // The listener runs before BeApi.logout clears the user and tells the game.
            logOutListern.logOut();
            BeApi.getInstance().logout(mContext);
            dismiss();
        }
    }
}

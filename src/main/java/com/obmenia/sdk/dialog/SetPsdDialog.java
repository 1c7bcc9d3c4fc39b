/*
 * Shows a dialog where the user types a new password twice and submits it for the account name
 * passed to the constructor. initView binds the views by resource name and routes clicks to
 * onClick. onClick checks that both fields are filled and equal before calling toChangePsd. That
 * method posts the reset request and, on success, notifies the ChangePsdCallBack, turns off
 * auto-login in shared preferences and closes the dialog.
 */
package com.obmenia.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmenia.sdk.dialog.callback.ChangePsdCallBack;
import com.obmenia.sdk.model.GetVerificationCodeResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.SPUtils;
import com.obmenia.sdk.widget.CustomEditText;

/**
 * -------------------------------------------------
 * 重置密码
 * -------------------------------------------------
 */
@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private String uname;
    private String sessionid;
    private ChangePsdCallBack psdCallBack;

    private TextView buer_tv_top_title; //标题
    private CustomEditText buer_input_newpsd;   //新密码
    private CustomEditText buer_input_newpsd_again;  //再次输入密码
    private Button buer_btn_set_psd;    //提交

    private ImageView buer_iv_close_dia; //关闭弹窗

    /**
     * The callback may be null; toChangePsd checks it before calling it.
     */
    public SetPsdDialog(String userName, String sessionId, ChangePsdCallBack psdCallBack) {
        this.uname = userName;
        this.sessionid = sessionId;
        this.psdCallBack = psdCallBack;
    }

    @Override
    public void initView(View rootView) {
        // Each id is resolved by name through RUtils, so the names must match the layout named by
        // getLayoutId. A view that is not found makes the following setOnClickListener calls
        // throw.
        buer_tv_top_title = (TextView) rootView.findViewById(RUtils.addRInfo("id", "buer_tv_top_title"));
        buer_input_newpsd = (CustomEditText) rootView.findViewById(RUtils.addRInfo("id", "buer_input_newpsd"));
        buer_input_newpsd_again = (CustomEditText) rootView.findViewById(RUtils.addRInfo("id", "buer_input_newpsd_again"));
        buer_btn_set_psd = (Button) rootView.findViewById(RUtils.addRInfo("id", "buer_btn_set_psd"));
        buer_btn_set_psd.setOnClickListener(this);
        buer_iv_close_dia = (ImageView) rootView.findViewById(RUtils.addRInfo("id", "buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(this);
        buer_input_newpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == buer_btn_set_psd) {
            // Both fields are trimmed before every check, so input of only spaces counts as empty,
            // and the field's own hint is shown as the error text.
            if (TextUtils.isEmpty(buer_input_newpsd.getText().toString().trim())) {
                Toast.makeText(mContext, buer_input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(buer_input_newpsd_again.getText().toString().trim())) {
                Toast.makeText(mContext, buer_input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The comparison is on trimmed text, so "abc " and "abc" match, and "abc" is what gets
            // sent as newpwd.
            if (!buer_input_newpsd.getText().toString().trim().
                    equals(buer_input_newpsd_again.getText().toString().trim())) {
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }
        if (view == buer_iv_close_dia) {
            dismiss();
        }
    }

    private void toChangePsd() {
        // A progress dialog is shown while the request runs. Only onNext is overridden here, so
        // nothing in this class closes the dialog when the request fails.
        HttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(mContext, true)
                .addDo("getpwd_mobile_reset")
                .addParams("uname", uname)
                .addParams("newpwd", buer_input_newpsd.getText().toString().trim())
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult info) {
                        // On success the steps run as toast, callback, clearing of the auto-login
                        // flag, and only then dismissal of the dialog.
                        Toast.makeText(SetPsdDialog.this.mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                        if (psdCallBack != null) {
                            psdCallBack.changePsdSucceed();
                        }
                        //标识非自动登录
                        SPUtils.put(SetPsdDialog.this.mContext, "isautologin", false);
                        SetPsdDialog.this.dismiss();
                    }
                });
    }

    @Override
    public String getLayoutId() {
        // The layout is looked up by this name through the base class, not by a generated R
        // constant.
        return "buer_dialog_set_psd";
    }
}

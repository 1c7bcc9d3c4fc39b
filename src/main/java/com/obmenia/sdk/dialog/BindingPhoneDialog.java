/*
 * Binds a phone number to the logged-in account in two server calls: send_sms with type bind to
 * get a code, then bind_phone with the user name, phone and code. One onClick serves all three
 * buttons; close is handled first, and the phone field must be filled before either request. A
 * successful bind toasts the server message, calls onSuccess and closes; a failed bind calls
 * onFail and leaves the dialog open for a retry.
 */
package com.obmenia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obmenia.BeSdk;
import com.obmenia.sdk.model.GetVerificationCodeResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

/**
 * 绑定手机：手机号 -> 短信验证码 -> 绑定
 */
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Optional; every call to it is null-checked.
     */
    private BindPhoneListener bindPhoneListener;
    private EditText buer_et_bind_phone;
    private EditText buer_et_bind_code;
    private Button buer_btn_get_code;
    private Button buer_btn_bind_phone;
    private Button buer_btn_close_bind;

    public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_binding_phone";
    }

    @Override
    public void initView(View root) {
        buer_et_bind_phone = (EditText) root.findViewById(RUtils.addRInfo("id", "buer_et_bind_phone"));
        buer_et_bind_code = (EditText) root.findViewById(RUtils.addRInfo("id", "buer_et_bind_code"));
        buer_btn_get_code = (Button) root.findViewById(RUtils.addRInfo("id", "buer_btn_get_code"));
        buer_btn_get_code.setOnClickListener(this);
        buer_btn_bind_phone = (Button) root.findViewById(RUtils.addRInfo("id", "buer_btn_bind_phone"));
        buer_btn_bind_phone.setOnClickListener(this);
        buer_btn_close_bind = (Button) root.findViewById(RUtils.addRInfo("id", "buer_btn_close_bind"));
        buer_btn_close_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Close is handled before validation so an empty form can still be closed.
        if (view == buer_btn_close_bind) {
            dismiss();
            return;
        }
        // Both request buttons need a phone number, so one check covers them; the hint doubles as
        // the prompt.
        if (TextUtils.isEmpty(buer_et_bind_phone.getText())) {
            Toast.makeText(mContext, buer_et_bind_phone.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Read afresh on each tap, so the bind sends whatever number is in the field at that
        // moment.
        String phone = buer_et_bind_phone.getText().toString().trim();
        if (view == buer_btn_get_code) {
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(mContext, true)
                    .addDo("send_sms")
                    .addParams("phone", phone)
                    .addParams("type", "bind")
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult result) {
                            // A sent code only produces a toast; the listener hears nothing until
                            // the bind succeeds.
                            ToastUtils.toastShow(mContext, result.getMsg());
                        }
                    });
        } else if (view == buer_btn_bind_phone) {
            // The code is checked only for the bind; asking for a code needs the phone alone.
            if (TextUtils.isEmpty(buer_et_bind_code.getText())) {
                Toast.makeText(mContext, buer_et_bind_code.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Needs a logged-in user, since the user name is read from BeSdk.
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(mContext, true)
                    .addDo("bind_phone")
                    .addParams("uname", BeSdk.getInstance().getUser().getUsername())
                    .addParams("phone", phone)
                    .addParams("code", buer_et_bind_code.getText().toString().trim())
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult result) {
                            ToastUtils.toastShow(mContext, result.getMsg());
                            if (bindPhoneListener != null) {
                                bindPhoneListener.onSuccess();
                            }
                            // State-loss variant, as the reply can arrive after the activity has
                            // saved its state.
                            dismissAllowingStateLoss();
                        }

                        @Override
                        protected void onErrorAfterToast(int msgCode, String msg, String requestId) {
                            if (bindPhoneListener != null) {
                                bindPhoneListener.onFail();
                            }
                        }
                    });
        }
    }

    /**
     * AccountDialog implements this to relabel its row on success.
     */
    public interface BindPhoneListener {
        void onSuccess();

        void onFail();
    }
}

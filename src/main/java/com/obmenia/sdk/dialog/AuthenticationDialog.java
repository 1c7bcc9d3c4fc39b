/*
 * Collects a real name and ID number, checks both are filled, then posts them with the user name
 * to the server's realname action. On success the server message is toasted, the listener gets the
 * returned FcmDataInfo and the dialog closes; on error only the listener's onFail runs, so the
 * dialog stays open for another try.
 */
package com.obmenia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obmenia.BeSdk;
import com.obmenia.sdk.model.FcmData;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

/**
 * 实名认证：姓名 + 身份证号码，服务器校验
 */
public class AuthenticationDialog extends BaseDialogFragment {

    /**
     * Optional; both calls to it are null-checked.
     */
    private AuthenticationListener authenticationListener;
    private EditText buer_et_realname;
    private EditText buer_et_idcard;

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_authentication";
    }

    @Override
    public void initView(View root) {
        // Back and outside taps do not close it, so only a successful check dismisses it.
        setCancelable(false);
        buer_et_realname = (EditText) root.findViewById(RUtils.addRInfo("id", "buer_et_realname"));
        buer_et_idcard = (EditText) root.findViewById(RUtils.addRInfo("id", "buer_et_idcard"));
        Button buer_btn_authentication = (Button) root.findViewById(RUtils.addRInfo("id", "buer_btn_authentication"));
        buer_btn_authentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(buer_et_realname.getText())) {
                    // The field's hint doubles as the prompt; name is checked before ID number, so
                    // one toast shows at a time.
                    Toast.makeText(mContext, buer_et_realname.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(buer_et_idcard.getText())) {
                    Toast.makeText(mContext, buer_et_idcard.getHint(), Toast.LENGTH_SHORT).show();
                    return;
                }
                toAuthentication();
            }
        });
    }

    /**
     * Needs a logged-in user, since the user name is read from BeSdk.
     */
    private void toAuthentication() {
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(mContext, true)
                .addDo("realname")
                .addParams("uname", BeSdk.getInstance().getUser().getUsername())
                .addParams("name", buer_et_realname.getText().toString().trim())
                .addParams("idcard", buer_et_idcard.getText().toString().trim())
                .build()
                .execute(new CallBackAdapter<FcmData>(FcmData.class) {
                    @Override
                    protected void onNext(FcmData fcmData) {
                        ToastUtils.toastShow(mContext, fcmData.getMsg());
                        if (authenticationListener != null) {
                            authenticationListener.onSuccess(fcmData.getInfo());
                        }
                        // State-loss variant, as the reply can arrive after the activity has saved
                        // its state.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onErrorAfterToast(int msgCode, String msg, String requestId) {
                        if (authenticationListener != null) {
                            authenticationListener.onFail();
                        }
                    }
                });
    }

    /**
     * Implemented by callers such as AccountDialog; onSuccess carries the server's FcmDataInfo.
     */
    public interface AuthenticationListener {
        void onSuccess(FcmData.FcmDataInfo fcmDataInfo);

        void onFail();
    }
}

/*
 * Phone login view. One button requests an SMS code for the trimmed number. The other checks the
 * number and code, then sends do=phone_login through LoginByAccountView.login, so success follows
 * the same path as account login. Each request reads the fields again at click time, so the number
 * may change between sending the code and logging in.
 */
package com.obmenia.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obmenia.demo.eventbus.LoginEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.model.BaseData;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

/**
 * 手机登录: phone number, an SMS code (do=send_sms), then do=phone_login. A code that cannot be
 * sent posts LoginEvent 2, which rebuilds this view.
 */
public class LoginByPhoneNunView extends LinearLayout {
    private final Activity activity;
    private EditText buer_et_phone;
    private EditText buer_et_code;

    public LoginByPhoneNunView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflation must come before the lookups below, which search the children it adds.
        LoginByAccountView.inflateInto(this, "buer_view_login_phone");
        buer_et_phone = findViewById(RUtils.addRInfo("id", "buer_et_phone"));
        buer_et_code = findViewById(RUtils.addRInfo("id", "buer_et_code"));
        findViewById(RUtils.addRInfo("id", "buer_btn_send_code")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(RUtils.addRInfo("id", "buer_btn_phone_login")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void sendCode() {
        String phone = buer_et_phone.getText().toString().trim();
        // Only emptiness is checked; the number's format is left to the server.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(activity, "请输入手机号");
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("send_sms")
                .addParams("phone", phone)
                .addParams("type", "login")
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData result) {
                        // The server's own message is shown, so the wording on success depends on
                        // the response.
                        ToastUtils.toastShow(activity, result.getMsg());
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        // Runs after CallBackAdapter has already shown the error toast; it only
                        // posts the event.
                        EventBus.getDefault().post(new LoginEvent(2));
                    }
                });
    }

    private void login() {
        String phone = buer_et_phone.getText().toString().trim();
        String code = buer_et_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(activity, "请输入手机号");
            return;
        }
        // Both fields must be non-empty after trimming before any request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.toastShow(activity, "请输入验证码");
            return;
        }
        // The password argument is "", since this login has no password.
        LoginByAccountView.login(activity, HttpUtils.getInstance().postBASE_URL()
                .addDo("phone_login")
                .addParams("phone", phone)
                .addParams("code", code), "");
    }
}

/*
 * Quick registration view. It fills in a random account and password, which the user may edit. The
 * button sends do=register with the trimmed values. A success is reported to LogReportUtils and
 * passed to ControlCenter.registerSuccess with the same credentials, while an error is reported
 * with its code and message.
 */
package com.obmenia.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.ControlCenter;
import com.obmenia.sdk.model.BaseData;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

import java.util.Random;

/**
 * 快速注册: a proposed account and password (editable), do=register, then the login that shows
 * RegisterQuickDialog.
 */
public class RegisterQuickView extends LinearLayout {
    /**
     * 32 characters: lowercase letters without l and o, and digits 2 to 9.
     */
    private static final String PSD_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private final Activity activity;
    private EditText buer_et_register_account;
    private EditText buer_et_register_password;

    public RegisterQuickView(Activity activity) {
        super(activity);
        this.activity = activity;
        LoginByAccountView.inflateInto(this, "buer_view_register_quick");
        buer_et_register_account = findViewById(RUtils.addRInfo("id", "buer_et_register_account"));
        buer_et_register_password = findViewById(RUtils.addRInfo("id", "buer_et_register_password"));
        // One Random drives both values, so each new view proposes a new pair.
        Random random = new Random();
        // nextInt gives 0 to 99999999, padded to eight digits; 42 gives "bu00000042".
        buer_et_register_account.setText(String.format("bu%08d", random.nextInt(100000000)));
        StringBuilder psd = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Eight picks from PSD_CHARS, each index from 0 to 31.
            psd.append(PSD_CHARS.charAt(random.nextInt(PSD_CHARS.length())));
        }
        buer_et_register_password.setText(psd);
        findViewById(RUtils.addRInfo("id", "buer_btn_register")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Trimmed values are read at click time, so any edits to the proposed pair are what gets
        // registered.
        final String uname = buer_et_register_account.getText().toString().trim();
        final String pwd = buer_et_register_password.getText().toString().trim();
        if (TextUtils.isEmpty(uname)) {
            ToastUtils.toastShow(activity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(activity, "请输入密码");
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("register")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData result) {
                        LogReportUtils.getDefault().onRegisterSuccReport(activity, uname);
                        // uname and pwd are final so this callback can pass them, together with
                        // BaseInfo.tempPhpsessid, as they were sent.
                        ControlCenter.getInstance().registerSuccess(activity, uname, pwd, true, BaseInfo.gChannelId, BaseInfo.tempPhpsessid);
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String requestId) {
                        // Runs after CallBackAdapter's error toast; it only reports the code and
                        // message.
                        LogReportUtils.getDefault().onRegisterErrorReport(code, msg);
                    }
                });
    }
}

/*
 * Forced real-name prompt driven by a heartbeat result: openFCM parses the JSON and, when fcm is
 * 1, shows this dialog on the UI thread. Its one button opens AuthenticationDialog with the same
 * listener and closes the notice, and neither dialog can be cancelled.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.utils.RUtils;

import org.json.JSONObject;

/**
 * 实名认证提示，点击后进入实名认证
 */
public class AuthenticationNoticeDialog extends BaseDialogFragment {
    private static final String TAG = "AuthenticationNoticeDialog";
    private static final String AUTH_TAG = "authenticationDialog";

    /**
     * Passed on to AuthenticationDialog on tap; openFCM does not set it.
     */
    private AuthenticationDialog.AuthenticationListener authenticationListener;

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    /**
     * 心跳返回 fcm 为 1 时用户必须实名认证，弹出提示（提示或认证界面已在显示则不重复弹出）
     */
    public static void openFCM(final Activity activity, String result) {
        try {
            // optInt gives 0 when fcm is missing, so only an explicit 1 shows the prompt;
            // unparsable text is logged and ignored.
            if (new JSONObject(result).optInt("fcm") != 1) {
                return;
            }
        } catch (Exception e) {
            Log.e("openFCM: " + e.getMessage());
            return;
        }
        // Fragment work is posted to the UI thread, so openFCM may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = activity.getFragmentManager();
                if (fm.findFragmentByTag(TAG) == null && fm.findFragmentByTag(AUTH_TAG) == null) {
                    new AuthenticationNoticeDialog().show(fm, TAG);
                }
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_authentication_notice";
    }

    @Override
    public void initView(View root) {
        setCancelable(false);
        root.findViewById(RUtils.addRInfo("id", "buer_btn_to_authentication")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticationDialog authenticationDialog = new AuthenticationDialog();
                authenticationDialog.setAuthenticationListener(authenticationListener);
                authenticationDialog.show(getFragmentManager(), AUTH_TAG);
                dismiss();
            }
        });
    }
}

/*
 * Shown after a quick registration to display the new account and password, offer phone binding,
 * and close itself after a short countdown. startDialog passes both values in the argument Bundle
 * and adds the fragment through a transaction, and initView reads them back and wires the buttons.
 * initView also starts a Timer that updates the enter-game button each second and dismisses the
 * dialog when the count runs out. Once the close icon is first laid out, the screen is copied to
 * the picture library and a toast confirms it. Each button path cancels the timer, and onDismiss
 * cancels it again and clears the static Activity reference.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ScreenshotUtils;
import com.obmenia.sdk.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener{
    private static final String ACCOUNTTAG = "account";
    private static final String PSDTAG = "psd";
    private static Activity mActivity;
    private String account;
    private String psd;
    private TextView buer_bindphone_afterregsuc;
    private TextView buer_account_hint;
    private TextView buer_psd_hint;
    private Button buer_btn_entergame_afterregsuc;
    private ImageView buer_iv_close_dia;
    /**
     * Created with the instance and started in initView; a cancelled java.util.Timer cannot be
     * scheduled again, so each dialog instance counts down only once.
     */
    private Timer timer = new Timer();
    /**
     * Seconds shown on the enter-game button; it starts at 3 and is put back to 3 when the
     * countdown ends.
     */
    private int cnt = 3;
    private TextView buer_tv_top_title;

    public static void startDialog(final Activity activity, String account, String psd) {
        mActivity = activity;
        Bundle args = new Bundle();
        args.putString(ACCOUNTTAG, account);
        args.putString(PSDTAG, psd);
        RegisterQuickDialog registerQuickDialog = new RegisterQuickDialog();
        registerQuickDialog.setArguments(args);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(registerQuickDialog, "giftBagDialog");
        // commitAllowingStateLoss lets the dialog be added even after the Activity has saved its
        // state; the trade-off is that the add is not restored if that state is later used.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void initView(View view) {
        account = getArguments().getString(ACCOUNTTAG);
        psd = getArguments().getString(PSDTAG);
        buer_bindphone_afterregsuc = view.findViewById(RUtils.addRInfo("id", "buer_bindphone_afterregsuc"));
        //给文字加下划线
        buer_bindphone_afterregsuc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        buer_bindphone_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopped first so no further ticks run against this dialog once the binding
                // dialog replaces it.
                if (timer != null) {
                    timer.cancel();
                }
                new BindingPhoneDialog().show(getFragmentManager(), "bindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });
        buer_btn_entergame_afterregsuc = view.findViewById(RUtils.addRInfo("id", "buer_btn_entergame_afterregsuc"));
        buer_btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                dismissAllowingStateLoss();
            }
        });
        //每秒刷新倒计时，结束后自动关闭
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The counter is read and changed on the timer thread alone; the label gets its
                // value.
                final int shown = cnt--;
                // setText has to run on the UI thread, so the label change is posted to the button
                // rather than made from the timer thread.
                buer_btn_entergame_afterregsuc.post(new Runnable() {
                    @Override
                    public void run() {
                        buer_btn_entergame_afterregsuc.setText("进入游戏(" + shown + ")");
                    }
                });
                // Ticks come at 0, 1, 2 and 3 seconds and show 3, 2, 1 and 0. After the fourth
                // tick cnt is -1, so the dialog closes about three seconds after opening and cnt
                // is reset to 3.
                if (cnt < 0) {
                    cnt = 3;
                    dismissAllowingStateLoss();
                }
            }
        }, 0, 1000);
        buer_account_hint = view.findViewById(RUtils.addRInfo("id", "buer_account_hint"));
        buer_account_hint.setText(account);
        buer_psd_hint = view.findViewById(RUtils.addRInfo("id", "buer_psd_hint"));
        buer_psd_hint.setText(psd);
        buer_iv_close_dia = view.findViewById(RUtils.addRInfo("id","buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(this);
        buer_iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout pass, so the dialog has been laid out before the
                // capture. Any exception is only printed, and the listener then removes itself, so
                // this happens once whether or not the capture succeeded.
                try {
                    ScreenshotUtils.copytocustompicturelib((Activity)BaseInfo.gContext);
                    ToastUtils.toastShow(mContext, "截图已存至相册");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                buer_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        buer_tv_top_title = view.findViewById(RUtils.addRInfo("id","buer_tv_top_title"));
    }
    @Override
    public String getLayoutId() {
        return "buer_dialog_register_quick";
    }
    @Override
    public void onClick(View v) {
        // Used only by the close icon; the timer is stopped by onDismiss rather than here.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //对话框展示完毕销毁后关闭定时器
        if (timer != null) {
            // Covers every way the dialog closes, including the close icon and the countdown's own
            // dismiss; calling cancel on an already cancelled Timer has no effect.
            timer.cancel();
        }
        // Clears the static reference set in startDialog, so it no longer points at the Activity
        // after the dialog is gone.
        mActivity = null;
    }
}

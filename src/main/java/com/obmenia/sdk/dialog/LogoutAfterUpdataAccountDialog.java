/*
 * Countdown dialog that forces a logout: it shows a back-to-login label counting down from 3. When
 * the count runs out or the label is tapped, it calls the optional LogOutListern, logs out through
 * BeApi with BaseInfo.gContext as the activity, and dismisses itself. A java.util.Timer drives the
 * count off the main thread, with label updates and the logout posted back to the view. The notice
 * text must be set before initView runs to appear; the dialog is not cancelable and the timer is
 * stopped in onDestroyView.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.dialog.callback.LogOutListern;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.RUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment {

    private TextView buer_tv_back_login;
    private TextView buer_tv_back_login_notify;
    private LogOutListern logOutListern;
    private String backLoginNotifyText;
    /**
     * Single-use: once cancelled, a Timer accepts no further tasks, and onDestroyView also sets
     * this field to null.
     */
    private Timer timer = new Timer();
    /**
     * Starts at 3, so the label reads 3, 2, 1, 0 on the ticks at 0, 1, 2 and 3 s, and the logout
     * is posted on that fourth tick, when cnt reaches -1.
     */
    private int cnt=3;

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_logout_afterupdataaccount";
    }

    @Override
    public void initView(View v) {
        buer_tv_back_login = v.findViewById(RUtils.addRInfo("id", "buer_tv_back_login"));
        buer_tv_back_login_notify = v.findViewById(RUtils.addRInfo("id", "buer_tv_back_login_notify"));
        buer_tv_back_login.setText("返回登录(" + cnt + "s)");
        try {
            // First tick at 0 ms, then every 1000 ms. The timer thread alone reads and decrements
            // cnt; the label update is posted to the view's thread. Once cnt is below 0, the timer
            // is cancelled and the logout is posted.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Copying the value before decrementing gives the posted Runnable a fixed
                    // number to show; the first tick shows 3 and leaves cnt at 2.
                    final int shown = cnt--;
                    buer_tv_back_login.post(new Runnable() {
                        @Override
                        public void run() {
                            buer_tv_back_login.setText("返回登录(" + shown + "s)");
                        }
                    });
                    if (cnt < 0) {
                        cnt = 3;
                        timer.cancel();
                        buer_tv_back_login.post(new Runnable() {
                            @Override
                            public void run() {
                                if(logOutListern!=null){
                                    logOutListern.logOut();
                                }
                                BeApi.getInstance().logout((Activity) BaseInfo.gContext);
                                dismissAllowingStateLoss();
                            }
                        });
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            dismissAllowingStateLoss();
        }
        // Back presses and outside taps then do not close the dialog.
        setCancelable(false);
        if (!TextUtils.isEmpty(backLoginNotifyText)) {
            buer_tv_back_login_notify.setText(backLoginNotifyText);
        }
        buer_tv_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(logOutListern!=null){
                    logOutListern.logOut();
                }
                BeApi.getInstance().logout((Activity) BaseInfo.gContext);
                dismissAllowingStateLoss();
                // Cancelling stops further ticks from posting a second logout; the null check
                // covers onDestroyView having already cleared the field.
                if(timer!=null) {
                    timer.cancel();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if(timer!=null) {
                timer.cancel();
                timer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //自定义dialog的大小的部分
        DisplayMetrics outMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        if(outMetrics.widthPixels > outMetrics.heightPixels){//横屏
            // Sized from the longer side in both orientations: a 1920x1080 screen either way gives
            // 864 wide by 672 high.
            getDialog().getWindow().setLayout((int) (outMetrics.widthPixels*0.45), (int) (outMetrics.widthPixels*0.35));
        }else{
            getDialog().getWindow().setLayout((int) (outMetrics.heightPixels*0.45), (int) (outMetrics.heightPixels*0.35));
        }
    }
}

/*
 * A 2.5 s timer races a user tap. showPop displays the window and posts timeOut on the main-thread
 * handler, and whichever comes first dismisses it and fires its callback. The tap path removes
 * pending timers, so timeOutLogin does not follow a switch. With no callback set, either path just
 * closes the window.
 */
package com.obmenia.sdk.popwindows;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmenia.sdk.dialog.BasePopupWindow;
import com.obmenia.sdk.dialog.callback.SwiAccountCallBack;
import com.obmenia.sdk.utils.RUtils;

/**
 * Automatic login: shows the saved account at the top of the window; when the count ends it
 * closes and calls timeOutLogin, its switch button closes it and calls swiAccount instead.
 */
public class SwiAccountLoadingPop extends BasePopupWindow {
    /**
     * Delay in milliseconds: 2500 gives the user 2.5 s to tap switch before automatic login
     * proceeds.
     */
    private static final long LOGIN_DELAY = 2500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SwiAccountCallBack callBack;
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            dismiss();
            if (callBack != null) {
                callBack.timeOutLogin();
            }
        }
    };

    public SwiAccountLoadingPop(Activity activity) {
        super(activity);
        initData();
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view) {
        TextView text = view.findViewById(RUtils.addRInfo("id", "buer_tv_loading_text"));
        // The text is the buer_account string resource followed by a fixed logging-in suffix.
        text.setText(RUtils.getStringKeyForValue(activity, "buer_account") + "，正在登录...");
        View swiAccount = view.findViewById(RUtils.addRInfo("id", "buer_tv_swi_account"));
        swiAccount.setVisibility(View.VISIBLE);
        swiAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first, so timeOutLogin cannot fire after the user has chosen to
                // switch.
                handler.removeCallbacks(timeOut);
                dismiss();
                if (callBack != null) {
                    callBack.swiAccount();
                }
            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * May be set after showPop, as long as it is set before the timer or the tap, because both
     * read callBack only when they run.
     */
    public void setswiAccountCallBack(SwiAccountCallBack callBack) {
        this.callBack = callBack;
    }

    public void showPop() {
        // Anchored to the activity's decor view at top centre, so the activity must already have a
        // window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Each call posts another timer, and only the switch button removes pending ones.
        handler.postDelayed(timeOut, LOGIN_DELAY);
    }
}

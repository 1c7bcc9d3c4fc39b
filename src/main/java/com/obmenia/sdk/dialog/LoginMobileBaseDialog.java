/*
 * Phone-number login dialog that sizes itself to a square and fills its container with the phone
 * login view. It listens on the EventBus from initView until dismiss or onDestroy. A LoginEvent
 * with code 1 closes it, and code 2 swaps in a freshly built phone view.
 */
package com.obmenia.sdk.dialog;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obmenia.demo.eventbus.LoginEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.login.LoginByPhoneNunView_tencent;
import com.obmenia.sdk.utils.RUtils;

/**
 *界面控制
 */
public class LoginMobileBaseDialog extends BaseDialogFragment implements View.OnClickListener{

    private LinearLayout mBaseChildView;
    public LoginMobileBaseDialog() {
    }

    @Override
    public String getLayoutId() {
        return "buer_login_mobile";
    }

    @Override
    public void onStart() {
        super.onStart();
        //自定义dialog的大小的部分
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Either branch takes 80% of the shorter screen side for both width and height, so the
            // window is square: 2340x1080 in landscape gives 864x864.
            if(outMetrics.widthPixels > outMetrics.heightPixels){//横屏
                getDialog().getWindow().setLayout((int) (outMetrics.heightPixels*0.8), (int) (outMetrics.heightPixels*0.8));
            }else{
                getDialog().getWindow().setLayout((int) (outMetrics.widthPixels*0.8), (int) (outMetrics.widthPixels*0.8));
            }
        }
        //key点击需要消失的部分
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        mBaseChildView = view.findViewById(RUtils.addRInfo("id", "buer_linearlayout_logincontrol"));
        showSendVerificationCode();
    }

    @Override
    public void onClick(View v) {

    }
    /**
     *发送验证码
     */
    private void showSendVerificationCode(){
        // Added without clearing, so this relies on running once from initView; later replacements
        // go through the code 2 event.
        LoginByPhoneNunView_tencent view_tencent = new LoginByPhoneNunView_tencent(mContext,this);
        mBaseChildView.addView(view_tencent,getChildViewParams());
    }

    private LinearLayout.LayoutParams getChildViewParams(){
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent login){
        if(login.getCode() == 1){
            dismiss();
        }else if(login.getCode() == 2){
            // The old view is removed and a newly built instance takes its place, so the phone
            // form starts over.
            mBaseChildView.removeAllViews();
            LoginByPhoneNunView_tencent phoneLoginView = new LoginByPhoneNunView_tencent(mContext,this);
            mBaseChildView.addView(phoneLoginView,getChildViewParams());
        }
    }

}

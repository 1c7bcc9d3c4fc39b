/*
 * Login dialog whose body is one container that shows either an account login view or a
 * quick-registration view, swapping them by clearing the container first. On setup, saved login
 * info picks the starting view: a non-empty list opens account login, otherwise quick
 * registration. The phone button hands off to LoginMobileBaseDialog and closes this dialog. The
 * dialog subscribes to the EventBus in initView and closes itself when a LoginEvent with code 1
 * arrives.
 */
package com.obmenia.sdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmenia.demo.eventbus.LoginEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.login.LoginByAccountView_tencent;
import com.obmenia.sdk.login.RegisterQuickView_tencent;
import com.obmenia.sdk.utils.LoginInfoUtils;
import com.obmenia.sdk.utils.RUtils;

/**
 * 登录界面
 */
public class LoginDialog_tencent extends BaseDialogFragment implements View.OnClickListener{
    private TextView buer_tv_versioncode;
    /**
     * Children are replaced wholesale; after any show call it holds just the one view that call
     * added.
     */
    private LinearLayout mBaseChildView;
    private ImageView mOneKeyEnter;
    private ImageView mSendVerificationCode;
    private ImageView mQuickRegister;
    private ImageView mBtnQQLogin;
    private ImageView mBtnWXLogin;
    private LoginMobileBaseDialog mLoginMobileBaseDialog;



    public LoginDialog_tencent() {
    }

    @Override
    public String getLayoutId() {
        return "buer_login_child_tencent";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog exists; taps outside it then do not close the
        // login.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        buer_tv_versioncode = view.findViewById(RUtils.addRInfo("id", "buer_tv_versioncode"));
        buer_tv_versioncode.setText("v1.0.0");
        mBaseChildView = view.findViewById(RUtils.addRInfo("id", "buer_linearlayout_logincontrol"));

        mOneKeyEnter = view.findViewById(RUtils.addRInfo("id", "buer_img_onekeyenter"));
        mSendVerificationCode = view.findViewById(RUtils.addRInfo("id", "buer_img_verificationcode"));
        mBtnQQLogin = view.findViewById(RUtils.addRInfo("id", "buer_img_qqlogin"));
        mBtnWXLogin = view.findViewById(RUtils.addRInfo("id", "buer_img_wxlogin"));

        mOneKeyEnter.setOnClickListener(this);
        mSendVerificationCode.setOnClickListener(this);
        mBtnQQLogin.setOnClickListener(this);
        mBtnWXLogin.setOnClickListener(this);

        showLoginView();
    }

    @Override
    public void onClick(View v) {
        if(v==mOneKeyEnter){
            showAccountLoginView();
        }else if(v==mSendVerificationCode){//手机号登录
            // Shown through this fragment's manager before dismissing, while this fragment is
            // still attached; dismissAllowingStateLoss lets the close go through even after state
            // has been saved.
            mLoginMobileBaseDialog = new LoginMobileBaseDialog();
            mLoginMobileBaseDialog.show(getFragmentManager(),"2");
            dismissAllowingStateLoss();
        }else if(v==mQuickRegister){
            showRegisterQuickView();
        }else if(v==mBtnQQLogin){
            Log.i("qq login");
        }else if(v==mBtnWXLogin){
            Log.i("wx login");
        }
    }


    /**
     *显示当前的账户信息 含列表
     */
    public void showAccountLoginView(){
        // Clearing first means repeated calls replace the child view instead of stacking another
        // one.
        mBaseChildView.removeAllViews();
        LoginByAccountView_tencent view_tencent = new LoginByAccountView_tencent(mContext,this);
        mBaseChildView.addView(view_tencent,getChildViewParams());
    }

    private void showLoginView(){
        Log.i("login showview oncreat");
        // A null or empty saved-account list falls through to quick registration; with two saved
        // accounts, for example, the account list view opens.
        if(LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0){
            showAccountLoginView();
        }else {
            showRegisterQuickView();
        }
    }
    /**
     *快速注册
     */
    public void showRegisterQuickView(){
        mBaseChildView.removeAllViews();
        RegisterQuickView_tencent view_tencent = new RegisterQuickView_tencent(mContext,this);
        mBaseChildView.addView(view_tencent,getChildViewParams());
    }

    private LinearLayout.LayoutParams getChildViewParams(){
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistered after closing so LoginEvent posts stop reaching a dismissed dialog;
        // onDestroy unregisters as well, covering teardown that does not go through this method.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent login){
        // Only code 1 closes the dialog; other codes are ignored here.
        if(login.getCode() == 1){
            dismiss();
        }
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 3.0 gives
        // 30.5, stored as 30; 5 dp at density 1.5 gives 8.
        return (int) (dpValue * scale + 0.5f);
    }
}

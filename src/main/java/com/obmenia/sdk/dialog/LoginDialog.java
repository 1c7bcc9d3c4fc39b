/*
 * Login dialog that swaps one of three child views (account login, phone login or quick
 * registration) into a single container. The current labels of the left and right text buttons act
 * as the state: onClick reads the clicked button's label to choose the next view, and each show
 * method rewrites the title and both labels to match the view it adds. initView registers on the
 * EventBus, finds the views and picks the first view in showLoginView. A LoginEvent with code 1
 * closes the dialog, and code 2 falls back to the phone view.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenia.demo.eventbus.LoginEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.adapter.ViewHolder;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.login.LoginByAccountView;
import com.obmenia.sdk.login.LoginByPhoneNunView;
import com.obmenia.sdk.login.RegisterQuickView;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.LoginInfoUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {
    
    private LinearLayout mBaseChildView;
    
    private TextView mRightButton;
    
    private TextView mLeftButton;

    private TextView buer_tv_top_title;

    private TextView buer_tv_version_code;

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart, when the dialog exists, so that tapping outside it does not close it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public String getLayoutId() {
        return "buer_login_child";
    }
    @Override
    public void onClick(View view) {
        // The container is emptied first so each branch leaves exactly one child view; a label
        // that matches no branch leaves it empty.
        mBaseChildView.removeAllViews();
        if (view == mLeftButton) {
            if (mLeftButton.getText().equals("手机登录")) {
                setPhoneLoginType();
            } else if (mLeftButton.getText().equals("账号注册")) {
                showRegisterQuickView();
            }
        } else if (view == mRightButton) {
            // The account view sets right to the registration label; the phone view sets right to
            // the already-have-account label; the registration view sets it to the account-login
            // label. So from the phone view the right button leads to account login, and from the
            // account view it leads to registration.
            if (mRightButton.getText().equals("账号登录")) {
                LogReportUtils.getDefault().onReportInterval("100");
                showAccountLoginView();
            } else if (mRightButton.getText().equals("已有账号")) {
                LogReportUtils.getDefault().onReportInterval("100");
                showAccountLoginView();
            } else if (mRightButton.getText().equals("账号注册")) {
                showRegisterQuickView();
            }
        }
    }

    private void showAccountLoginView() {
        if(buer_tv_top_title != null) {
            buer_tv_top_title.setText("账号登录");
        }
        if(mLeftButton != null) {
            mLeftButton.setText("手机登录");
        }
        if(mRightButton != null) {
            mRightButton.setText("账号注册");
        }

        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext);
        onInflateFinishReport(loginByAccountView, "30");
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    private void showLoginView() {
        final boolean  isYybGuide = CommonUtils.getBooleanFromMateData(mContext, "BUER_IS_YYB_GUIDE");
        // Account login comes first when login records are found on the SD card or the
        // BUER_IS_YYB_GUIDE metadata flag is true. Otherwise Constants.BUER_ISUPDATA_ACCOUNT
        // chooses between account login and quick registration.
        if((LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) || isYybGuide) {
            showAccountLoginView();
        } else {
            if (Constants.BUER_ISUPDATA_ACCOUNT) {
                showAccountLoginView();
            } else {
                showRegisterQuickView();
            }
        }
    }

    /**
     * 设置为手机登录界面
     */
    private void setPhoneLoginType() {
        if(buer_tv_top_title != null) {
            buer_tv_top_title.setText("手机登录");
        }
        if(mLeftButton != null) {
            mLeftButton.setText("账号注册");
        }
        if(mRightButton != null) {
            mRightButton.setText("已有账号");
        }
        LoginByPhoneNunView loginByPhoneView = new LoginByPhoneNunView(mContext);
        // Unlike the other two views, the phone view is reported right away with a fixed code
        // rather than through onInflateFinishReport.
        LogReportUtils.getDefault().onReportInterval("70");
        mBaseChildView.addView(loginByPhoneView, getChildViewParams());
    }

    private void showRegisterQuickView() {

        if(buer_tv_top_title != null) {
            buer_tv_top_title.setText("账号注册");
        }
        if(mRightButton != null) {
            mRightButton.setText("账号登录");
        }
        if(mLeftButton != null) {
            mLeftButton.setText("手机登录");
        }

        RegisterQuickView quickView = new RegisterQuickView(mContext);
        onInflateFinishReport(quickView, "20");
        mBaseChildView.addView(quickView, getChildViewParams());
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The close is reported after super.dismiss, and the dialog then stops receiving login
        // events.
        LogReportUtils.getDefault().onReportInterval("40");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here as well covers a dialog destroyed without going through dismiss.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent loginEvent){
        // Code 1 closes the dialog. Code 2 shows a toast and swaps in a new phone view without
        // changing the title or button labels. Other codes are ignored.
        if (loginEvent.getCode() == 1) {
            this.dismiss();
        }else if (loginEvent.getCode() == 2){
            ToastUtils.toastShow(this.mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            LoginByPhoneNunView loginByPhoneView = new LoginByPhoneNunView(mContext);
            mBaseChildView.addView(loginByPhoneView, getChildViewParams());
        }
    }

    @Override
    public void initView(View content) {
        // This registration pairs with the unregister calls in dismiss and onDestroy;
        // onEventMainThread is reached only while registered.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) content.findViewById(RUtils.addRInfo("id","buer_linearlayout_logincontrol"));
        mLeftButton = (TextView) content.findViewById(RUtils.addRInfo("id","buer_tv_phonelogin"));
        buer_tv_top_title = (TextView) content.findViewById(RUtils.addRInfo("id","buer_tv_top_title"));
        mRightButton = (TextView) content.findViewById(RUtils.addRInfo("id","buer_tv_registeraccount"));
        buer_tv_version_code = (TextView) content.findViewById(RUtils.addRInfo("id","buer_tv_version_code"));
        if(buer_tv_version_code != null) {
            // The version text is set only when the layout contains this view.
            buer_tv_version_code.setText("v1.0.0");
        }
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        showLoginView();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Errors while clearing the container are logged rather than allowed to escape view
        // teardown.
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("LoginDialog onDestroyView:" + e.getMessage());
        }
    }
    /**
     * Static, so the framework can create it without an outer LoginDialog instance.
     */
    public static class HistoryAnnouncementFragment extends Fragment {
        private Context mContext;
        private View mConvertView;
        private ListView buer_lv_history_announcement;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Same cached-root pattern as the gift list: the view is inflated once and detached
            // from its old parent before it is returned again.
            if (mConvertView == null) {
                mConvertView = inflater.inflate(RUtils.addRInfo("layout", "buer_fragment_history_announce"), null);
            }
            ViewGroup parent = (ViewGroup) mConvertView.getParent();

            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView();

            return mConvertView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mContext = activity;
        }

        private void initView() {
            buer_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "buer_lv_history_announcement"));

            CommonAdapter commonAdapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "buer_item_history_announcement")) {

                @Override
                public void convert(ViewHolder holder, String t, int position, View convertView) {

                }
            };
            buer_lv_history_announcement.setAdapter(commonAdapter);
        }
    }
}

/*
 * Notice dialog with two tabs, each backed by a child fragment in one container: new messages and
 * the notice history list. Both fragments are added once and then switched by hiding one and
 * showing the other when the radio group changes, so neither is rebuilt. Notice data is fetched
 * with a get_gg request and the resulting NoticeBean is posted on the EventBus. A
 * RedPointShowEvent triggers the same fetch again, and the dialog stays subscribed from onCreate
 * to onDestroy.
 */
package com.obmenia.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obmenia.connect.ConnectSDK;
import com.obmenia.demo.eventbus.RedPointShowEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.dialog.fragment.NewMessageFragment;
import com.obmenia.sdk.dialog.fragment.NoticeListFragment;
import com.obmenia.sdk.model.NoticeBean;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String noticeUrl;
    private RadioGroup buer_rg_notice;
    private RadioButton buer_rb_new_notice;
    private RadioButton buer_rb_select_history;
    private ImageView buer_iv_close_dia;
    private TextView buer_tv_top_title;
    private WebView buer_wv_notice;
    private CommonAdapter commonAdapter;

    @Override
    public String getLayoutId() {
        return "buer_dialog_notice";
    }


    private NewMessageFragment newMessageFragment;
    private NoticeListFragment noticeListFragment;
    /**
     * The fragment shown last by onCheckedChanged.
     */
    private Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered first and unregistered only in onDestroy. super.onCreate restores the child
        // fragments that initFragment looks up after a recreation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction fragmentTransaction = null;
        // getChildFragmentManager exists on this Fragment class only from API 17, so the
        // transaction is built only there.
        if(Build.VERSION.SDK_INT>=17){
            fragmentTransaction = getChildFragmentManager().beginTransaction();
        }
        if (savedInstanceState != null) {
            if(Build.VERSION.SDK_INT>=17) {
                // Lookup uses the exact tags passed to add below; a mismatch would leave these
                // fields null.
                newMessageFragment = (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
                noticeListFragment = (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            }
        } else {
            newMessageFragment = new NewMessageFragment();
            noticeListFragment = new NoticeListFragment();
            // Both go into the same container; which one is visible is decided by the hide and
            // show in onCheckedChanged.
            fragmentTransaction.add(RUtils.addRInfo("id","buer_fl_notice"), newMessageFragment, "newMessageFragment");
            fragmentTransaction.add(RUtils.addRInfo("id","buer_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        fragmentTransaction.commit();

        // Notice data is requested on every creation, including after recreation.
        initData();
    }



    private void initData() {
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg").addParams("type", "1").build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean mData) {
                        // The dialog does not render the bean itself; it hands it to any EventBus
                        // subscriber of NoticeBean.
                        EventBus.getDefault().post(mData);
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction fragmentTransaction = null;
        if(Build.VERSION.SDK_INT>=17) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
        }
        if (checkedId == buer_rb_new_notice.getId()) {
            ConnectSDK.isOfficial();
            // Hiding rather than removing keeps each fragment's state when the user switches back;
            // commitAllowingStateLoss lets the switch commit even after state has been saved.
            fragmentTransaction.hide(noticeListFragment);
            fragmentTransaction.show(newMessageFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = newMessageFragment;
        } else if (checkedId == buer_rb_select_history.getId()) {
            ConnectSDK.isOfficial();
            fragmentTransaction.hide(newMessageFragment);
            fragmentTransaction.show(noticeListFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = noticeListFragment;
        }
    }

    @Override
    public void initView(View view) {
        buer_rg_notice=view.findViewById(RUtils.addRInfo("id","buer_rg_notice"));
        buer_rb_new_notice=view.findViewById(RUtils.addRInfo("id","buer_rb_new_notice"));
        buer_rb_select_history=view.findViewById(RUtils.addRInfo("id","buer_rb_select_history"));
        buer_rg_notice.setOnCheckedChangeListener(this);
        // Checking after the listener is attached routes the initial tab through onCheckedChanged,
        // hiding the history list, when the button was not already checked.
        buer_rb_new_notice.setChecked(true);
        buer_iv_close_dia=view.findViewById(RUtils.addRInfo("id","buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(this);
        buer_tv_top_title=view.findViewById(RUtils.addRInfo("id","buer_tv_top_title"));
        ConnectSDK.isOfficial();
    }

    @Override
    public void onClick(View v) {
        if(buer_iv_close_dia ==v){
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onEventMainThread(RedPointShowEvent event){
        // Any red-point event refetches, and the new NoticeBean reaches subscribers the same way
        // as the first load.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of onCreate.
        EventBus.getDefault().unregister(this);
    }

}

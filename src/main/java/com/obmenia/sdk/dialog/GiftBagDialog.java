/*
 * Hosts two child fragments, a gift list and a number-case page, stacked in one frame and switched
 * by a two-button radio group. onCreate adds both children, or on recreation finds them again by
 * tag, so the fields are set before any tab change is handled. initView hooks up the group, checks
 * the gift button and reports that the layout was inflated. onCheckedChanged then hides one child
 * and shows the other in a single transaction, and the close icon dismisses the dialog.
 */
package com.obmenia.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obmenia.connect.ConnectSDK;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.utils.RUtils;

public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup buer_rg_select_gift;
    private RadioButton buer_rb_select_gift;
    private RadioButton buer_rb_select_case_number;
    private FrameLayout buer_fl_gift_content;
    private GiftBagFragment giftBagFragment;
    private NumberCaseFrgment numberCaseFrgment;
    private ImageView buer_iv_close_dia;
    private TextView buer_tv_top_title;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        buer_rg_select_gift = (RadioGroup) view.findViewById(RUtils.addRInfo("id", "buer_rg_select_gift"));
        // The listener is attached before the gift button is checked below, so if that button was
        // not already checked in the layout, the check goes through onCheckedChanged and hides the
        // number-case page.
        buer_rg_select_gift.setOnCheckedChangeListener(this);
        buer_rb_select_gift = (RadioButton) view.findViewById(RUtils.addRInfo("id", "buer_rb_select_gift"));
        buer_rb_select_case_number = (RadioButton) view.findViewById(RUtils.addRInfo("id", "buer_rb_select_case_number"));
        buer_rb_select_gift.setChecked(true);
        buer_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(this);
        buer_fl_gift_content = (FrameLayout) view.findViewById(RUtils.addRInfo("id", "buer_fl_gift_content"));
        buer_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "buer_tv_top_title"));
        ConnectSDK.isOfficial();
        onInflateFinishReport(view, "410");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private void simulatedReport() {
    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ft = getChildFragmentManager().beginTransaction();
        }
        // After recreation the child fragment manager has already restored both children, so they
        // are looked up by the tags given at add time rather than added a second time.
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("giftBagFragment");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("numberCaseFrgment");
            }
        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both children go into the same container, and both stay visible until
            // onCheckedChanged hides one of them.
            ft.add(RUtils.addRInfo("id", "buer_fl_gift_content"), giftBagFragment, "giftBagFragment");
            ft.add(RUtils.addRInfo("id", "buer_fl_gift_content"), numberCaseFrgment, "numberCaseFrgment");
        }
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ft = getChildFragmentManager().beginTransaction();
        }
        if (checkedId == buer_rb_select_gift.getId()) {
            ft.hide(numberCaseFrgment);
            ft.show(giftBagFragment);
            // commitAllowingStateLoss lets the switch go through even after the host has saved its
            // state, where commit would throw; the visibility change may then be missing after a
            // restore.
            ft.commitAllowingStateLoss();
        } else if (checkedId == buer_rb_select_case_number.getId()) {
            // Only a switch to the number-case tab is reported. Any other checked id, such as -1
            // when the group is cleared, matches neither branch and changes nothing.
            LogReportUtils.getDefault().onReportInterval("440");
            ft.show(numberCaseFrgment);
            ft.hide(giftBagFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_gift_bag";
    }

    @Override
    public void onClick(View v) {
        if(v == buer_iv_close_dia) {
            this.dismiss();
        }
    }

}

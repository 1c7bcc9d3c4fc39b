package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.utils.RUtils;

/**
 * Base of the SDK dialogs: no title, theme buer_CustomDialog, the layout named by getLayoutId()
 * handed to initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View root);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, RUtils.addRInfo("style", "buer_CustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(root);
        return root;
    }

    /**
     * Reports the event code of the screen that view shows.
     */
    protected void onInflateFinishReport(View view, String eventCode) {
        LogReportUtils.getDefault().onReportInterval(eventCode);
    }
}

/*
 * Shows a loading dialog built from one layout with a message text, using a WeakDialog that
 * ignores outside touches. The static methods manage one process-wide dialog: each show cancels a
 * predecessor that is still showing and stores the new one, and cancelDialogForLoading cancels and
 * clears it. The instance methods do the same for a dialog owned by each LoadingDialog object,
 * independent of the static one. Every show method returns null without creating anything when the
 * activity is null or finishing.
 */
package com.obmenia.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmenia.sdk.dialog.WeakDialog;
import com.obmenia.sdk.utils.RUtils;

public class LoadingDialog {
    /**
     * Shared by every caller of the static methods; replaced on each show and cleared only by
     * cancelDialogForLoading.
     */
    private static WeakDialog mLoadingDialog;

    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity,"layout", "buer_dialog_loading"), null);
        TextView tv = view.findViewById(RUtils.addRInfo(activity,"id", "tv_loadview_msg"));
        tv.setText(msg);
        // A dialog that is no longer showing is just overwritten; a showing one is cancelled
        // first, which also sets this field to null.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            cancelDialogForLoading();
        }
        mLoadingDialog = new WeakDialog(activity, RUtils.addRInfo(activity,"style", "buer_CustomDialog"));
        // cancelable decides whether the back key closes the dialog; outside touches never do.
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window win = mLoadingDialog.getWindow();
        if (win != null) {
            win.setWindowAnimations(RUtils.addRInfo(activity,"style", "buer_sec_dialog_animations"));
        }
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    /**
     * Like the overload above with a fixed message and the back key allowed, but it sets no window
     * animation style.
     */
    public static Dialog showDialogForLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity,"layout", "buer_dialog_loading"), null);
        TextView tv = view.findViewById(RUtils.addRInfo(activity,"id", "tv_loadview_msg"));
        tv.setText("加载中...");
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            cancelDialogForLoading();
        }
        mLoadingDialog = new WeakDialog(activity, RUtils.addRInfo(activity,"style", "buer_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        if (null != mLoadingDialog) {
            mLoadingDialog.cancel();
            // Cleared after cancel, so a second call does nothing.
            mLoadingDialog = null;
        }
    }

    /**
     * Each LoadingDialog object keeps its own dialog here, so it can be on screen alongside the
     * static one.
     */
    private WeakDialog mCustomLoadingDialog;

    /**
     * Returns null when nothing could be shown; otherwise returns the dialog just created and
     * shown.
     */
    public Dialog showCustomDialogForLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        initCustomDiaLoading(activity, "加载中...");
        return mCustomLoadingDialog;
    }


    public Dialog showCustomDialogForLoading(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        initCustomDiaLoading(activity, message);
        return mCustomLoadingDialog;
    }

    /**
     * Each call cancels a dialog of this instance that is still showing before replacing it.
     */
    private void initCustomDiaLoading(Activity activity, String message) {
        if (mCustomLoadingDialog != null && mCustomLoadingDialog.isShowing()) {
            cancelCustomDialogForLoading();
        }
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity,"layout", "buer_dialog_loading"), null);
        TextView tv = view.findViewById(RUtils.addRInfo(activity,"id", "tv_loadview_msg"));
        tv.setText(message);
        mCustomLoadingDialog = new WeakDialog(activity, RUtils.addRInfo(activity,"style", "buer_CustomDialog"));
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);
        mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mCustomLoadingDialog.show();
    }

    /**
     * Unlike the static cancel, this keeps the field, so a repeat call cancels the same dialog
     * again until the next show replaces it.
     */
    public void cancelCustomDialogForLoading() {
        if (null != mCustomLoadingDialog) {
            mCustomLoadingDialog.cancel();
        }
    }

}

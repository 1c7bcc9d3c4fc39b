/*
 * Shows a gift code with a close icon and a copy button. The code travels in the fragment's
 * arguments. initView reads it from there and shows it, and the copy button puts it on the
 * clipboard and shows a toast.
 */
package com.obmenia.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

/**
 * Shows a gift code; the copy button puts it on the clipboard.
 */
@SuppressLint("ValidFragment")
public class GetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {
    private String code;
    private View buer_iv_close_dia;

    public GetGiftCodeDialog() {
    }

    /**
     * Storing the code in the arguments Bundle, not a field, keeps it available when the framework
     * re-creates the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public GetGiftCodeDialog(String code) {
        Bundle args = new Bundle();
        args.putString("code", code);
        setArguments(args);
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_get_gift_code";
    }

    @Override
    public void initView(View root) {
        // Read into a field here so onClick can copy the same code later.
        code = getArguments().getString("code");
        ((TextView) root.findViewById(RUtils.addRInfo("id", "buer_tv_gift_code_show"))).setText(code);
        root.findViewById(RUtils.addRInfo("id", "buer_btn_copy_code")).setOnClickListener(this);
        buer_iv_close_dia = root.findViewById(RUtils.addRInfo("id", "buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon dismisses. Any other view that reaches this method, here the copy
        // button, copies the code and leaves the dialog open.
        if (v == buer_iv_close_dia) {
            dismiss();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
        ToastUtils.toastShow(mContext, "礼包码已复制");
    }
}

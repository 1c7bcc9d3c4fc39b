/*
 * Builds and shows one shared message dialog. Callers set the title, content, button count and
 * title click through chained setters, then call show. The setters only store values, and bind
 * copies them into the views: first from initView, and again when show is called on a dialog that
 * is already added. Both buttons end in dismiss, and the cancel button is hidden in one-button
 * mode.
 */
package com.obmenia.sdk.dialog;

import android.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.obmenia.sdk.utils.RUtils;

/**
 * One shared message dialog: title (clickable), content, one or two buttons that close it.
 */
public class CommomDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Single shared instance from getDefault, so every caller configures and shows the same dialog
     * object, along with whatever earlier callers set on it.
     */
    private static CommomDialog defaultInstance;
    private String title;
    private String content;
    private boolean showOneBtn;
    private View.OnClickListener clickTitleListern;
    private TextView buer_tv_commom_title;
    private TextView buer_tv_commom_content;
    private View buer_btn_commom_cancel;

    /**
     * Creates the instance on the first call only; later calls return it unchanged, without
     * resetting earlier values.
     */
    public static CommomDialog getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new CommomDialog();
        }
        return defaultInstance;
    }

    /**
     * Like the other setters, this only stores the value. On a dialog already showing, it takes
     * effect when show is called again.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public CommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommomDialog setClickTitleListern(View.OnClickListener listener) {
        this.clickTitleListern = listener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_commom";
    }

    @Override
    public void initView(View root) {
        buer_tv_commom_title = root.findViewById(RUtils.addRInfo("id", "buer_tv_commom_title"));
        buer_tv_commom_content = root.findViewById(RUtils.addRInfo("id", "buer_tv_commom_content"));
        buer_btn_commom_cancel = root.findViewById(RUtils.addRInfo("id", "buer_btn_commom_cancel"));
        // Cancel and OK share onClick, so either one just dismisses the dialog.
        buer_btn_commom_cancel.setOnClickListener(this);
        root.findViewById(RUtils.addRInfo("id", "buer_btn_commom_ok")).setOnClickListener(this);
        bind();
    }

    private void bind() {
        // A null clickTitleListern clears any handler an earlier caller put on the title.
        buer_tv_commom_title.setText(title);
        buer_tv_commom_title.setOnClickListener(clickTitleListern);
        buer_tv_commom_content.setText(content);
        // In one-button mode the cancel button is GONE, not just hidden, so it takes no space in
        // the layout.
        buer_btn_commom_cancel.setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
    }

    /**
     * A dialog already showing takes the new texts instead of being added twice.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (isAdded()) {
            // The views exist only after initView. If the dialog is added but not yet laid out,
            // the new values are left for initView to bind.
            if (buer_tv_commom_title != null) {
                bind();
            }
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

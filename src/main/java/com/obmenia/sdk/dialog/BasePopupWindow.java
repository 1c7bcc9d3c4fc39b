package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.obmenia.sdk.utils.RUtils;

/**
 * PopupWindow whose content is the layout named by getLayoutId; subclasses call initData once their
 * own fields are set.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);

    protected void initData() {
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", getLayoutId()), null);
        setContentView(view);
        initView(view);
    }
}

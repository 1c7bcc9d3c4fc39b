/*
 * Platform Button whose three constructors each apply the typeface held by the BeSdk singleton, so
 * buttons built in code or inflated from XML share one font.
 */
package com.obmenia.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.obmenia.BeSdk;

/**
 * Suppresses the lint warning raised for subclassing a platform widget instead of its AppCompat
 * version.
 */
@SuppressLint("AppCompatCustomView")
public class BeButton extends Button {

    public BeButton(Context context) {
        super(context);
        setBeTypeface();
    }

    public BeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBeTypeface();
    }

    public BeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBeTypeface();
    }

    /**
     * 设置Button的字体
     */
    private void setBeTypeface(){
        Typeface typeface = BeSdk.getInstance().getTypeFace();
        setTypeface(typeface);
    }

}

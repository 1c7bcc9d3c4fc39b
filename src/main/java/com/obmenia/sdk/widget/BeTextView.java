/*
 * TextView that sets the BeSdk typeface in each constructor, so its text uses the SDK font whether
 * the view is created in code or inflated from a layout.
 */
package com.obmenia.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obmenia.BeSdk;

@SuppressLint("AppCompatCustomView")
public class BeTextView extends TextView {
    public BeTextView(Context context) {
        super(context);
        setBeTypeface();
    }

    public BeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBeTypeface();
    }

    public BeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBeTypeface();
    }

    private void setBeTypeface(){
        Typeface typeface = BeSdk.getInstance().getTypeFace();
        // Called after super, so this font overrides any typeface or fontFamily given in XML.
        setTypeface(typeface);
    }
}

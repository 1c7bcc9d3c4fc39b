/*
 * CheckBox that applies the typeface from the BeSdk singleton in every constructor, matching the
 * other Be widgets.
 */
package com.obmenia.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.obmenia.BeSdk;

@SuppressLint("AppCompatCustomView")
public class BeCheckBox extends CheckBox {


    public BeCheckBox(Context context) {
        super(context);
        setBeTypeface();
    }

    public BeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBeTypeface();
    }

    public BeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBeTypeface();
    }

    private void setBeTypeface(){
        // The typeface is read once here, so changing it in BeSdk later does not restyle views
        // already created.
        Typeface typeface = BeSdk.getInstance().getTypeFace();
        setTypeface(typeface);
    }
}

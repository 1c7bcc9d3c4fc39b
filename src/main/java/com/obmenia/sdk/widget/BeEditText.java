/*
 * EditText that takes its typeface from the BeSdk singleton in every constructor; CustomEditText
 * builds on it, so the clear-icon field uses the same font.
 */
package com.obmenia.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obmenia.BeSdk;

@SuppressLint("AppCompatCustomView")
public class BeEditText extends EditText {


    public BeEditText(Context context) {
        super(context);
        setBeTypeface();
    }

    public BeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBeTypeface();
    }

    public BeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBeTypeface();
    }

    private void setBeTypeface(){
        // Runs after super has applied the XML attributes, so this typeface replaces any typeface
        // given in the layout.
        Typeface typeface = BeSdk.getInstance().getTypeFace();
        setTypeface(typeface);
    }
}

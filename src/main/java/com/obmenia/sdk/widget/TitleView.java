/*
 * Title bar that inflates its layout into itself, keeps the title text and the left and right
 * image views, and styles them from XML attributes whose ids RUtils resolves by name. The two- and
 * three-argument constructors read those attributes after inflation. The one-argument constructor
 * skips them and leaves the layout's defaults. Click behaviour is attached afterwards through the
 * setter methods, each of which replaces the click listener on its image.
 */
package com.obmenia.sdk.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.sdk.utils.RUtils;

/**
 *  功能：页面使用的标题栏，个性化操作的时候，调用与否可自己决定
 *
 */
public class TitleView extends RelativeLayout {

    private TextView title_tv;
    private ImageView leftBack_iv;
    private ImageView start;
    private ImageView icon;
    private ImageView rightClose_iv;
    private ImageView tip;
    private FrameLayout doingLayout;

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(context,attrs);
    }


    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttrs(context,attrs);
    }



    /**
     * Empty text is ignored and the current title kept; text must not be null, since isEmpty is
     * called on it directly.
     */
    public void setText(String text) {
        if (!text.isEmpty()) {
            title_tv.setText(text);
        }
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        // The getters below read this array by position, so entries 0 to 4 must stay in this
        // order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                RUtils.addRInfo(context,"attr", "banner_title"),//string
                RUtils.addRInfo(context,"attr", "banner_text_size"),//dimension
                RUtils.addRInfo(context,"attr", "banner_text_color"),//color
                RUtils.addRInfo(context,"attr", "banner_show_left_btn"),//boolean
                RUtils.addRInfo(context,"attr", "banner_show_right_btn"),//boolean
        });
        String attr_text = typedArray.getString(0);
        // getDimension returns pixels, and the 12sp default is converted with the display metrics,
        // e.g. 36px at a scale of 3; the size is then set in PX so it is not scaled twice.
        float attr_size = typedArray.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        int attr_color = typedArray.getColor(2, Color.BLACK);
        boolean attr_show_left_btn = typedArray.getBoolean(3, false);
        boolean attr_show_right_btn = typedArray.getBoolean(4, false);
        // Size and colour are applied only together with a title attribute; without a title they
        // are ignored and the layout's styling stays.
        if (!TextUtils.isEmpty(attr_text)) {
            title_tv.setText(attr_text);
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, attr_size);
            title_tv.setTextColor(attr_color);
        }
        // Missing boolean attributes default to false, so both buttons are hidden unless the XML
        // enables them; INVISIBLE still keeps their space.
        if (!attr_show_left_btn) {
            leftBack_iv.setVisibility(INVISIBLE);
        }
        if (!attr_show_right_btn) {
            rightClose_iv.setVisibility(INVISIBLE);
        }

        // Recycled only after all reads, since the array cannot be used once it is returned.
        typedArray.recycle();
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated views to this layout and returns this, so the
        // lookups below search its children.
        View titleView = LayoutInflater.from(context).inflate(RUtils.addRInfo(context,"layout", "buer_banner_top_custom"), this);
        title_tv = titleView.findViewById(RUtils.addRInfo(context,"id", "buer_banner_title_center_tv"));
        leftBack_iv = titleView.findViewById(RUtils.addRInfo(context,"id", "buer_banner_title_left_iv"));
        rightClose_iv = titleView.findViewById(RUtils.addRInfo(context,"id", "buer_banner_title_right_iv"));
    }

    // ---- 点击回调 ---//

    public void setDimsiss(final DialogFragment dialogFragment){
        // A view holds one click listener, so this method and setLeftBackCallback overwrite each
        // other and the last call wins.
        leftBack_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
    }

    public void setLeftBackCallback(final LeftBackCallback leftBackCallback) {
        leftBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBackCallback.onBack();
            }
        });
    }

    public void setRightCloseCallback(final RightCloseCallback rightCloseCallback) {
        rightClose_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback must be non-null; it runs on each tap of the right image.
                rightCloseCallback.onClose();
            }
        });
    }

    public interface LeftBackCallback {
        void onBack();
    }

    public interface RightCloseCallback {
        void onClose();
    }

}

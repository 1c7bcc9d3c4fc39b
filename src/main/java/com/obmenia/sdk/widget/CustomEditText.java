/*
 * EditText that shows a clear icon on its right edge while it has focus and holds text, and
 * empties itself when a touch is released on that icon. init picks the icon and registers this
 * object as its own focus and text listener. onFocusChange and onTextChanged then set visibility
 * through setClearIconVisible, which swaps only the right compound drawable. Every hide also
 * notifies the optional delete listener.
 */
package com.obmenia.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obmenia.sdk.utils.RUtils;

/**
 * <p>
 * 带删除图标的输入框
 */

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends BeEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;
    /**
     * Optional; it can only be set after construction, so the hide done inside init never reaches
     * it.
     */
    private CustomEditTextDelListener mDelListener;
    private Context context;

    public void setmDelListener(CustomEditTextDelListener delListener) {
        mDelListener = delListener;
    }

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        // 使用系统EditText的默认样式
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Registers this view as its own focus listener, so a later outside setOnFocusChangeListener
     * call replaces it and the icon stops reacting to focus.
     */
    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(RUtils.addRInfo("drawable", "buer_del"));
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间，且竖直方向落在图标范围内，我们就算点击了图标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    boolean isInnerWidth;
                    boolean isInnerHeight;
                    // The band runs from the left edge of the right drawable area to the right
                    // padding; e.g. width 600, right padding 20 and a 48px icon with no drawable
                    // padding give 532 < x < 580. While the icon is hidden both bounds equal width
                    // minus padding, so no x matches.
                    int x = (int) event.getX();
                    //判断触摸点是否在水平范围内
                    isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
                    //获取删除图标的边界，返回一个Rect对象
                    Rect rect = mClearDrawable.getBounds();
                    //获取删除图标的高度
                    int height = rect.height();
                    // The icon is treated as vertically centred: a 120px tall field with a 48px
                    // icon gives distance 36, so 36 < y < 84 counts as a hit.
                    int y = (int) event.getY();
                    //计算图标底部到控件底部的距离
                    int distance = (getHeight() - height) / 2;
                    //判断触摸点是否在竖直范围内(可能会有点误差)
                    //触摸点的纵坐标在distance到（distance+图标自身的高度）之内，则视为点中删除图标
                    isInnerHeight = (y > distance) && (y < (distance + height));
                    if (isInnerWidth && isInnerHeight) {
                        // Clearing calls onTextChanged with length 0; while focused, that hides
                        // the icon and notifies the delete listener.
                        this.setText("");
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        //这里当设置清除图标隐藏时，会触发mDelListener
        if (!visible && null != mDelListener) {
            // Fires on every hide request, even when the icon is already hidden, such as on each
            // focus loss.
            mDelListener.DelStr();
        }
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so text changes toggle the icon only while focused; text set on an unfocused
        // field leaves the icon hidden.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface CustomEditTextDelListener {
        void DelStr();
    }

}

/*
 * Moves the float window while the user drags its button, then docks it on the nearer side edge
 * when the finger lifts. It reports each change to FloatView's handler as a message code. One
 * shared instance holds the drag state; setTwFloatViewOntouch must supply the activity, handler
 * and float view before the first touch. Other code sets the small-button, popup and timer flags,
 * which decide whether a touch is consumed here or left to the view's own click handling. While a
 * popup is showing, touches are left entirely to the view.
 */
package com.obmenia.sdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.RUtils;

/**
 * Drags the float window and docks it on the nearer side edge; FloatView's handler reacts to the
 * codes sent. A tap on the full-size button is left to its OnClickListener; a tap on the small one
 * restores it.
 */
public class FloatViewOntouch implements View.OnTouchListener {
    private static FloatViewOntouch instance;
    /**
     * Window position in screen pixels. It is kept between drags, so each drag starts from where
     * the last one docked.
     */
    public int inScreenY;
    private int inScreenX, startX, startY;
    private float downX, downY;
    /**
     * isTimerOn starts true, so the first drag sends HANDLER_FLOAT_MOVE once. isStartTimer must
     * set it again before the next drag sends it.
     */
    private boolean isMove, isFloatSmall, isPopShow, isTimerOn = true;
    private Activity activity;
    private Handler handler;
    private FloatView floatView;

    public static FloatViewOntouch getInstance() {
        if (instance == null) {
            instance = new FloatViewOntouch();
        }
        return instance;
    }

    public void setTwFloatViewOntouch(Activity activity, Handler handler, FloatView floatView) {
        this.activity = activity;
        this.handler = handler;
        this.floatView = floatView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isPopShow) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they stay stable while the window itself
                // moves under the finger.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = inScreenX;
                startY = inScreenY;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Small moves are ignored until a drag has started. With a slop of 8 px, a move of
                // (5, 3) does nothing, while (12, 0) starts the drag. Once dragging, any distance
                // counts.
                if (!isMove && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    break;
                }
                // A small button is restored through the handler once, at the start of the drag.
                if (!isMove && isFloatSmall) {
                    handler.sendEmptyMessage(Constants.HANDLER_FLOAT_SMALL);
                }
                isMove = true;
                // 拖动时停止收起计时
                if (isTimerOn) {
                    isTimerOn = false;
                    handler.sendEmptyMessage(Constants.HANDLER_FLOAT_MOVE);
                }
                // The position is start plus total offset, not a running sum, so rounding does not
                // add up over many MOVE events.
                inScreenX = startX + dx;
                inScreenY = startY + dy;
                floatView.update(inScreenX, inScreenY, -1, -1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMove) {
                    // 松手后停靠到较近的一侧
                    int screenWidth = (int) RUtils.getScreenWidth(activity);
                    // The side is chosen by the button's centre against mid-screen. With width
                    // 1080, button width 100 and x 500, the centre is 550, which is past 540, so
                    // the window docks right at 1080 minus the content width.
                    boolean isRight = inScreenX + v.getWidth() / 2 > screenWidth / 2;
                    inScreenX = isRight ? screenWidth - floatView.getContentView().getWidth() : 0;
                    floatView.update(inScreenX, inScreenY, -1, -1);
                    handler.sendEmptyMessage(isRight ? Constants.HANDLER_POSITION_RIGHT : Constants.HANDLER_POSITION_LEFT);
                } else if (isFloatSmall) {
                    handler.sendEmptyMessage(Constants.HANDLER_FLOAT_SMALL);
                } else {
                    // Returning false lets the view's own touch handling turn this tap into a
                    // click.
                    return false;
                }
                // MOVE events consumed here never reached the view, so its pressed look is cleared
                // by hand.
                v.setPressed(false);
                return true;
        }
        // DOWN and MOVE are consumed only while dragging or small. Otherwise the view keeps
        // tracking the touch for a possible click.
        return isMove || isFloatSmall;
    }

    public void isStartTimer(boolean isStart) {
        isTimerOn = isStart;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        this.isFloatSmall = isFloatSmall;
    }

    public void setIsPopShow(boolean isPopShow) {
        this.isPopShow = isPopShow;
    }

    /**
     * Brings a shown float button back to full size at its docked place and restarts the countdown.
     */
    public void floatViewToGo() {
        if (floatView != null && floatView.isShowing()) {
            handler.sendEmptyMessage(Constants.HANDLER_FLOAT_SMALL);
        }
    }

    /**
     * Only the position and the drag flag are reset. The small, popup and timer flags keep their
     * values in the shared instance.
     */
    public void onDestory() {
        inScreenX = 0;
        inScreenY = 0;
        isMove = false;
    }
}

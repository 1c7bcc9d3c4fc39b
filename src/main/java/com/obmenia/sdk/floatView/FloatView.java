/*
 * Draws a draggable floating button over an activity as a PopupWindow and collapses it to a
 * half-hidden edge icon after a short idle time. One instance from getInstance is shared.
 * startFloatView binds it to an activity, inflates the layout, hands touch handling to
 * FloatViewOntouch along with mHandler, shows the popup and starts the idle countdown.
 * FloatViewOntouch reports drags, docking side and menu state back through mHandler, which
 * restarts or cancels the countdown. Red-dot state arrives as EventBus events and decides which
 * button drawable is shown.
 */
package com.obmenia.sdk.floatView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.obmenia.BeSdk;
import com.obmenia.demo.eventbus.RedDotInFloatViewEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.dialog.UserCenterDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.JsBridge;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.RUtils;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {
    private ImageButton mFloatView;
    private View mFloatLayout;
    private FloatViewWebview webView;
    private Timer mTimer;
    private Activity mContext;
    private View mParentView;
    private int mCnt;
    private static FloatView mInstance;
    /**
     * Set while the pop-up menu is open; while it is true, mHandler cancels the countdown after
     * every message.
     */
    private boolean mIsPopMenuShow;
    /**
     * True once the countdown has collapsed the button; while it holds, clicks are ignored and the
     * left-edge drawables are used.
     */
    private boolean mIsFloatViewSmall;
    private final int POSITIONLEFT = Constants.HANDLER_POSITION_LEFT;

    private int mPosition = POSITIONLEFT;


    /**
     * True until the first startTimer call, which skips telling FloatViewOntouch that a countdown
     * started; every later call does tell it.
     */
    private boolean mIsFirLogin = true;
    /**
     * Docking side reported through mHandler; when true, collapsing and restoring move the popup
     * against the right screen edge.
     */
    private boolean isPopInRight = false;
    private Timer ResumeTimer;

    public static FloatView getInstance() {

        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    /**
     * Must run before showPop can show anything, since it sets mParentView; calling it again
     * inflates a fresh layout for the given activity.
     */
    public void startFloatView(Activity activity) {
        mContext = activity;
        initView();
        startTimer();
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "buer_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(RUtils.addRInfo("id", "img_floatwindows"));

        webView = (FloatViewWebview) mFloatLayout.findViewById(RUtils.addRInfo("id", "buer_webview_redpoint"));

        // The drawable is loaded here and applied on the main thread; below API 16 no background
        // is set at this point.
        final Drawable drawable = mContext.getResources().getDrawable(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn"));

        BeSdk.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFloatView.setBackground(drawable);
                }
            }
        });

        ViewGroup viewGroup = (ViewGroup) mContext.getWindow().getDecorView();
        mParentView = viewGroup.getChildAt(0);
        // FloatViewOntouch gets mHandler so that its drag and docking events come back to this
        // class as messages.
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the account centre only while the button is full size; on the
                // collapsed icon the click is ignored.
                if (!mIsFloatViewSmall) {
                    LogReportUtils.getDefault().onReportInterval("150");
                    showUserCenter(mContext);
                }

            }
        });

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(mFloatLayout);

        // Shown straight after the content view is set; showPop returns early if the popup is
        // already showing.
        FloatView.this.showPop();

        webView.loadUrl("https://static.example//html/WebSocket.html?v=202005301441");
    }

    /**
     * Sets PopupWindow's private mLayoutInScreen field by reflection on API 21 and later. If the
     * field cannot be found or set, the error is printed and the popup keeps its current setting.
     */
    public void setLayoutInScreenEnable(boolean layoutInScreenEnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField(
                        "mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(FloatView.this, layoutInScreenEnable);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Whether the red dot is on; the collapse, restore and event handlers use it to choose between
     * the plain and red-dot drawables.
     */
    private boolean isRedPoint;

    /**
     * Restarts the idle countdown: the button is marked full size, the old timer is cancelled and
     * a new one ticks every 100 ms on its own thread. With no initial delay, the first tick sets
     * mCnt to 1 at once. mCnt then reaches 28 after about 2.7 s and 30 after about 2.9 s.
     */
    private void startTimer() {
        mIsFloatViewSmall = false;
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        mTimer = new Timer();
        final Timer timer = mTimer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                // Two ticks before the collapse, FloatViewOntouch is told the button is small.
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                // 每100ms计数一次，约3秒后收起为贴边小图标
                if (mCnt >= 30) {
                    // The tick runs on the timer thread, so the view changes are posted to the UI
                    // thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isRedPoint) {
                                mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn_left_reddot"));
                            } else {
                                mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn_left"));
                            }

                            mIsFloatViewSmall = true;
                            // On the right edge the popup moves so that only 80/162 of the button
                            // width stays on screen. For a 162 px button on a 1080 px screen, x =
                            // 1080 - 162*80/162 = 1000, leaving 80 px visible.
                            if (isPopInRight) {
                                FloatView.this.getContentView().measure(0, 0);
                                FloatView.this.update((int) RUtils.getScreenWidth(mContext)
                                                - (FloatView.this.getContentView().getWidth() * 80 / 162)
                                        , FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
                    // Stops this countdown's own timer; a newer one in mTimer keeps running, and
                    // startTimer resets mCnt for it.
                    timer.cancel();
                }
            }

        }, 0, 100);
    }

    /**
     * Stops the countdown and resets mCnt; mTimer keeps the cancelled timer, and cancelling it
     * again in startTimer has no further effect.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }

        mCnt = 0;
    }

    /**
     * 定制popupwindow的销毁
     */
    public void onDestroyFloatView() {
        // Acts only after startFloatView has set mContext. It hides the popup, frees the web view
        // and resets side, red dot, touch state and countdown. The singleton itself stays for the
        // next startFloatView.
        if (mContext != null) {
            if (isShowing()) {
                dismiss();
            }
            // The web view is removed from its parent before destroy so the layout no longer holds
            // it.
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
            mPosition = POSITIONLEFT;
            isPopInRight = false;
            isRedPoint = false;
            FloatViewOntouch.getInstance().setIsPopShow(false);
            FloatViewOntouch.getInstance().onDestory();
            cancelTimer();
        }

    }


    public void showPop() {
        Log.i("showPop");
        // Does nothing until startFloatView has set mParentView, and never shows the popup twice.
        if (mParentView == null || isShowing()) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //设置PopupWindow显示的位置
            this.showAtLocation(mParentView, Gravity.LEFT, 0, 0);
        } else { //7.0适配
            this.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
        // When BaseInfo.isShowFloatView is false, the popup is still shown but the button inside
        // it is GONE.
        if (!BaseInfo.isShowFloatView) {
            mFloatView.setVisibility(View.GONE);
        }

    }


    /**
     * Shows the button, then after 100 ms asks the touch handler to move it on the UI thread; the
     * task runs once and then ends its timer's thread.
     */
    public void resumePop() {

        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
            ResumeTimer = new Timer();
            final Timer timer = ResumeTimer;
            ResumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewOntouch.getInstance().floatViewToGo();
                        }
                    });
                    timer.cancel();
                }
            }, 100);
        }
    }


    /**
     * INVISIBLE keeps the button's space in the layout, unlike the GONE used by hideFloatView.
     */
    public void ondismiss() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }

    public void showFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * Registration happens at construction, so the instance gets red-dot events even before
     * startFloatView; the handlers therefore check mFloatView for null.
     */
    public FloatView() {
        EventBus.getDefault().register(this);
    }

    /**
     * A JsBridge of type service_red_dot turns the dot on, using the left-edge red drawable when
     * collapsed. If the dot is already on, or the button does not exist yet, nothing changes.
     */
    public void onEventMainThread(JsBridge jsBridge) {
        if (!TextUtils.isEmpty(jsBridge.getType())) {
            if (jsBridge.getType().equals("service_red_dot")) {
                if (!isRedPoint && mFloatView != null) {
                    if (mIsFloatViewSmall) {
                        mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn_left_reddot"));
                    } else {
                        mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn_reddot"));
                    }
                    isRedPoint = true;
                }
            }
        }
    }

    /**
     * Only a false value is handled: the dot is cleared, the plain drawable for the current size
     * comes back and the web view's reading flag is reset. A true value leaves everything as it
     * is.
     */
    public void onEventMainThread(RedDotInFloatViewEvent redDotInFloatViewEvent) {
        boolean isRedDot = redDotInFloatViewEvent.isRedDot();

        if (!isRedDot && mFloatView != null) {
            if (mIsFloatViewSmall) {
                mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn_left"));
            } else {
                mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn"));
            }
            this.isRedPoint = isRedDot;
            if (webView != null) {
                webView.setReading(false);
            }

        }
    }

    public void setRedPoint(boolean isRedPoint) {
    }

    /** Opens the account centre, which marks its service row while the red dot is showing. */
    public void showUserCenter(Activity activity) {
        UserCenterDialog userCenterDialog = new UserCenterDialog();
        Bundle bundle = null;
        if (isRedPoint) {
            bundle = new Bundle();
            bundle.putBoolean("isRedPoint", true);
        }
        // With no red dot the arguments are null, so the dialog gets no isRedPoint flag.
        userCenterDialog.setArguments(bundle);
        userCenterDialog.show(activity.getFragmentManager(), "userCenterDialog");
    }

    /**
     * Runs on the main looper and receives the messages FloatViewOntouch sends through the handler
     * passed to it in initView.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.HANDLER_RUNONBACKGROUND: // 隐藏悬浮窗
                    mFloatLayout.setVisibility(View.GONE);
                    break;
                // Coming back to the foreground restarts the countdown only if the button is still
                // full size; a collapsed icon stays collapsed.
                case Constants.HANDLER_RUNONFOREGROUND: // 显示悬浮窗
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case Constants.HANDLER_POP_SHOW: // 弹出菜单显示
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case Constants.HANDLER_FLOAT_SMALL: // 从贴边小图标恢复为正常图标
                    // The drawable and position change go through runOnMainThread. On the right
                    // edge, x = screen width minus the full width, e.g. 1080 - 162 = 918.
                    BeSdk.getInstance().runOnMainThread(mContext, new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                Resources res = mContext.getResources();
                                Drawable drawable;
                                if (isRedPoint) {
                                    drawable = res.getDrawable(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn_reddot"));
                                } else {
                                    drawable = res.getDrawable(RUtils.addRInfo("drawable", "buer_toolbar_normalbtn"));
                                }
                                mFloatView.setBackground(drawable);
                            }
                            if (isPopInRight) {
                                // 靠右显示时，按完整宽度更新PopupWindow位置
                                FloatView.this.update((int) RUtils.getScreenWidth(mContext)
                                                - FloatView.this.getContentView().getWidth()
                                        , FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }

                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                case Constants.HANDLER_POSITION_RIGHT: // 停靠在右侧
                    isPopInRight = true;
                    startTimer();
                    break;
                // Dragging stops the countdown; it stays stopped until a later message, such as a
                // docking side, restarts it.
                case Constants.HANDLER_FLOAT_MOVE:
                    cancelTimer();
                    break;
                case Constants.HANDLER_POPDISMISS:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case Constants.HANDLER_POP_HINT: // 弹出菜单关闭
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case Constants.HANDLER_POSITION_LEFT: // 停靠在左侧
                    isPopInRight = false;
                    startTimer();
                    break;
                default:
                    break;
            }
            // While the pop-up menu is open, any message that restarted the countdown has it
            // cancelled again, so no message handled here leaves a countdown running under the
            // menu.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }

    };
}

/*
 * Shows the user center as a panel anchored to the bottom-left of the screen, with a four-row menu
 * (account, customer service, gift bag, logout) and a notice link. initView registers with
 * EventBus, fetches the unread notice count to toggle the notice red dot, and builds the list.
 * Opening the dialog hides the float view, and closing it brings the float view back unless a
 * logout happened. EventBus events refresh the notice dot, close the dialog on an account upgrade
 * or account change, and clear the customer-service row's dot.
 */
package com.obmenia.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenia.BeSdk;
import com.obmenia.demo.eventbus.AccountChangeEvent;
import com.obmenia.demo.eventbus.AccountUpgradeEvent;
import com.obmenia.demo.eventbus.RedDotInFloatViewEvent;
import com.obmenia.demo.eventbus.RedPointShowEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.demo.eventbus.event.RedDotEvent;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.activity.CommonWebActivity;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.adapter.ViewHolder;
import com.obmenia.sdk.dialog.callback.LogOutListern;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.model.NoticeBean;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.SPUtils;
import com.obmenia.sdk.widget.TitleView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 用户中心
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView buer_iv_close_dia;
    private TextView buer_tv_announcement;
    private ImageView buer_iv_red_dot;
    private ListView buer_user_center_lv;
    private TextView buer_tv_forum;
    private ImageView buer_iv_personicon;
    private TextView buer_tv_user_account;
    private TextView buer_tv_official_website;
    private LinearLayout buer_ll_top;
    private TextView buer_tv_customer_service;
    private TextView buer_tv_gift_bag;
    private TextView buer_tv_account;


    /**
     * Holds a copy of datasArrays that feeds the adapter; its order fixes each row's icon and
     * action.
     */
    private ArrayList<String> datas;
    /**
     * Set by the account dialog's logout callback and by the row-3 logout. It stops onDismiss from
     * bringing the float view back.
     */
    private boolean isLogOut = false;//是否登出


    /**
     * Row labels in position order. convert and onItemClick both branch on positions 0 to 3, so
     * reordering this array needs matching changes in both.
     */
    private String[] datasArrays = {"账号", "客服", "礼包", "注销"};
    private CommonAdapter<String> adapter;
    private TitleView buer_user_center_banner_tv;
    private TextView buer_user_center_account;
    /**
     * Whether the customer-service row shows a red dot. It is read from the "isRedPoint" argument
     * in initView and passed on to ContactCustomerServicesDialog. RedDotEvent clears it, and
     * onDestroyView checks it.
     */
    boolean isRedPoint = false;//是否出现了红点

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The animation style is looked up by name. If the dialog or its window is null, no
            // animation is set.
            getDialog().getWindow().getAttributes().windowAnimations = RUtils.addRInfo(mContext, "style", "FragmentDialogAnimation");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            //窗口位于左下角
            wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            window.setAttributes(wlp);

            // In landscape both sides derive from the screen height: on 1920x1080 the window is
            // 918 wide and 972 high. In portrait, on 1080x1920, it is 756 by 1824.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.9));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.95));
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_user_center_n";
    }

    @Override
    public void initView(View rootView) {
        // This registration is paired with the unregister in onDestroyView, so each time the view
        // is created it registers again.
        EventBus.getDefault().register(this);
        buer_user_center_banner_tv = (TitleView) rootView.findViewById(RUtils.addRInfo("id", "buer_user_center_banner_tv"));
        buer_user_center_banner_tv.setText("账号");
        buer_tv_announcement = (TextView) rootView.findViewById(RUtils.addRInfo("id", "buer_tv_announcement"));
        buer_tv_announcement.setOnClickListener(this);
        buer_iv_red_dot = (ImageView) rootView.findViewById(RUtils.addRInfo("id", "buer_iv_red_dot"));
        // This call comes after buer_iv_red_dot is found because the asynchronous callback writes
        // to that view.
        initRedPoint();
        buer_user_center_account = (TextView) rootView.findViewById(RUtils.addRInfo("id", "buer_user_center_account"));
        if (BeSdk.getInstance().getUser() != null) {
            buer_user_center_account.setText(BeSdk.getInstance().getUser().getUsername());
        }
        datas = new ArrayList<>(Arrays.asList(datasArrays));
        buer_user_center_lv = (ListView) rootView.findViewById(RUtils.addRInfo("id", "buer_user_center_lv"));
        Bundle arguments = getArguments();
        // Without arguments isRedPoint stays false, so the service row shows no dot.
        if (arguments != null) {
            isRedPoint = arguments.getBoolean("isRedPoint");
        }
        // convert sets the icon by fixed position. Only row 1 toggles the red dot, and it sets
        // both visible and gone so a reused row view never keeps a stale state.
        adapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "buer_item_account")) {
            @Override
            public void convert(ViewHolder holder, String item, int position, View itemView) {
                holder.setText(RUtils.addRInfo("id", "buer_account_tv"), item);
                if (position == 0) {
                    holder.setImageResource(RUtils.addRInfo("id", "buer_account_iv"), RUtils.addRInfo("drawable", "buer_account_account"));
                }
                if (position == 1) {
                    holder.setImageResource(RUtils.addRInfo("id", "buer_account_iv"), RUtils.addRInfo("drawable", "buer_account_service"));
                    if (UserCenterDialog.this.isRedPoint) {
                        holder.setVisible(RUtils.addRInfo("id", "buer_account_reddot_iv"), true);
                    } else {
                        holder.setVisible(RUtils.addRInfo("id", "buer_account_reddot_iv"), false);
                    }
                }
                if (position == 2) {
                    holder.setImageResource(RUtils.addRInfo("id", "buer_account_iv"), RUtils.addRInfo("drawable", "buer_account_gift"));
                }
                if (position == 3) {
                    holder.setImageResource(RUtils.addRInfo("id", "buer_account_iv"), RUtils.addRInfo("drawable", "buer_account_logout"));
                }
            }
        };
        adapter.setDatas(datas);
        buer_user_center_lv.setAdapter(adapter);
        buer_user_center_lv.setDivider(null);  // 取消ListView中Item之间的分割线
        buer_user_center_lv.setDividerHeight(32);//设置显示Item的分割线高度
        buer_user_center_lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Each branch reports its own code through LogReportUtils before acting. AccountDialog is
        // created anew on every click and shown over this dialog, which stays open until the
        // logout callback fires.
        if (position == 0) {     //账号
            LogReportUtils.getDefault().onReportInterval("190");
            AccountDialog accountDialog = new AccountDialog();
            accountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    UserCenterDialog.this.isLogOut = true;
                    UserCenterDialog.this.dismiss();
                }
            });
            accountDialog.show(getFragmentManager(), "accountDialog");
        } else if (position == 1) {  //客服
            LogReportUtils.getDefault().onReportInterval("530");
            final ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
            // The bundle stays null when there is no red dot, so the service dialog then gets no
            // arguments at all rather than a false flag.
            Bundle bundle = null;
            if (isRedPoint) {
                bundle = new Bundle();
                bundle.putBoolean("isRedPoint", true);
            }
            contactCustomerServicesDialog.setArguments(bundle);
            // This dialog is shown through the activity's fragment manager, while the other rows
            // use getFragmentManager().
            contactCustomerServicesDialog.show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
        } else if (position == 2) {  //礼包
            LogReportUtils.getDefault().onReportInterval("400");
            GiftBagDialog giftBagDialog = new GiftBagDialog();
            giftBagDialog.show(getFragmentManager(), "giftBagDialog");
        } else {                  //注销
            LogReportUtils.getDefault().onReportInterval("370");
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("unlogin")
                    .isShowprogressDia(mContext, true, "正在注销").build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        // On success the SDK result is reported, auto-login is cleared and the
                        // dialog closes without bringing the float view back.
                        @Override
                        protected void onNext(LoginReturn loginReturn) {
                            BeSdk.getInstance().onResult(8, "logout success");
                            SPUtils.put(UserCenterDialog.this.mContext, "isautologin", false);
                            UserCenterDialog.this.isLogOut = true;
                            UserCenterDialog.this.dismiss();
                        }
                    });
        }

    }

    @Override
    public void onClick(View view) {
        if (view == buer_tv_announcement) {
            new NoticeDialog().show(getFragmentManager(), "noticeDialog");
        }
    }

    //判断公告里面是否有最新消息
    private void initRedPoint() {
        // Requests notices of type "0". Any count above zero shows the dot beside the announcement
        // link; a count of zero or less hides it.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_gg")
                .addParams("type", "0")
                .build()
                .execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onNext(NoticeBean noticeBean) {
                        Log.e("未读消息数量:" + noticeBean.getNums());
                        if (noticeBean.getNums() > 0) {
                            UserCenterDialog.this.buer_iv_red_dot.setVisibility(View.VISIBLE);
                        } else {
                            UserCenterDialog.this.buer_iv_red_dot.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //打开网页
    private void startWeb(String title, String url) {
        mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show runs first, and then the float view is hidden for as long as the user center
        // is open.
        super.show(manager, tag);
        FloatView.getInstance().ondismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!isLogOut) {
            FloatView.getInstance().resumePop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the service-row dot is not pending (never set, or cleared by RedDotEvent), the
        // float view is told to hide its dot too.
        if (!isRedPoint) {
            EventBus.getDefault().post(new RedDotInFloatViewEvent(false));//隐藏浮点的红点
        }
        EventBus.getDefault().unregister(this);
    }

    /*********************** EventBus相关操作 *************************/
    //接收到红点提示信息
    public void onEvent(RedPointShowEvent event) {
        // Only a read value of "0" triggers a fresh count request; any other value leaves the dot
        // as it is.
        if (event.getRead().equals("0")) {
            initRedPoint();
        }
    }

    //接收到升级成功的信息
    public void onEvent(AccountUpgradeEvent event) {
        // Closing here leaves isLogOut false, so onDismiss brings the float view back; the
        // account-change handler below behaves the same way.
        dismiss();
    }

    //接收到换号的消息
    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }

    //需要消除红点
    public void onEventMainThread(RedDotEvent event) {
        // notifyDataSetChanged reruns convert, which now hides the row-1 dot because isRedPoint is
        // false.
        isRedPoint = false;
        adapter.notifyDataSetChanged();
    }
}

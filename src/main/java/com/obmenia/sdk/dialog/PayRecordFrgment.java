/*
 * Shows the user's payment records in a dialog, with a header date, a running total and a list of
 * one row per record. initView binds the views, builds the list adapter and calls initData with an
 * empty date. initData posts a get_yb_list request carrying the current user's session id and
 * name, then fills the header and list from the PayRecordResult reply. The filter icon opens
 * SelectPayRecordDialog, and the fragment stays registered on the EventBus from onAttach until
 * onDestroy. The year and moon confirmed in that dialog therefore arrive in onEvent and start a
 * fresh query for that date.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.BeSdk;
import com.obmenia.connect.ConnectSDK;
import com.obmenia.demo.eventbus.EventDoubleInt;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.adapter.ViewHolder;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.PayRecordResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;

public class PayRecordFrgment extends BaseDialogFragment {
    private ListView buer_lv_pay_record;
    private TextView buer_pay_record_date;
    //累计充值
    private TextView buer_pay_record_money;
    private RelativeLayout buer_rl_payrecord;
    private TextView buer_tv_top_title;
    private ImageView buer_iv_close_dia;
    /**
     * Holds PayRecordResult.DataBean rows; initData replaces its contents on every successful
     * reply, so the list only ever shows the latest result set.
     */
    protected CommonAdapter commonAdapter;
    private ImageView buer_img_select;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        // Registered before the view exists so that onEvent can receive the date picked in
        // SelectPayRecordDialog; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public void initView(View view) {
        buer_pay_record_date = view.findViewById(RUtils.addRInfo("id", "buer_pay_record_date"));
        buer_rl_payrecord = view.findViewById(RUtils.addRInfo("id", "buer_rl_payrecord"));
        buer_tv_top_title = view.findViewById(RUtils.addRInfo("id", "buer_tv_top_title"));
        ConnectSDK.isOfficial();
        buer_pay_record_money = view.findViewById(RUtils.addRInfo("id", "buer_pay_record_money"));
        buer_pay_record_money.setTextColor(getResources().getColor(RUtils.addRInfo("color", "buer_input_text_hint_color")));
        buer_lv_pay_record = view.findViewById(RUtils.addRInfo("id", "buer_lv_pay_record"));
        buer_img_select = view.findViewById(RUtils.addRInfo("id", "buer_img_select"));
        buer_img_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker over this dialog; when the user confirms there, it posts an
                // EventDoubleInt that comes back to onEvent below.
                SelectPayRecordDialog selectPayRecordDialog = new SelectPayRecordDialog();
                selectPayRecordDialog.show(PayRecordFrgment.this.getFragmentManager(), "selectPayRecordDialog");
            }
        });
        buer_iv_close_dia = view.findViewById(RUtils.addRInfo("id","buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commonAdapter = new CommonAdapter<PayRecordResult.DataBean>(mContext,RUtils.addRInfo("layout", "buer_item_pay_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordResult.DataBean data, int position,View itemView) {
                holder.setText(RUtils.addRInfo("id", "buer_pay_record_title"), data.getPrdN());
                holder.setText(RUtils.addRInfo("id", "buer_pay_record_time"), data.getDate());
                holder.setTextColorRes(RUtils.addRInfo("id", "buer_pay_record_time"), RUtils.addRInfo("color", "buer_input_text_hint_color"));
                // The amount is not formatted but gets a literal ".00" appended, so a value of 30
                // shows as ￥30.00.
                holder.setText(RUtils.addRInfo("id", "buer_tv_pay_record_money"),"￥"+data.getOiM()+".00");
            }
        };
        buer_lv_pay_record.setAdapter(commonAdapter);
        // The first load sends an empty date, before the user has picked any year and moon.
        initData("");
    }

    private void initData(String date) {
        // The query runs with action get_yb_list, and a progress dialog reading 正在查询... is shown
        // while the request is in flight.
        HttpUtils.getInstance().postBASE_URL().addDo("get_yb_list")
                .addParams("phpsessid",BeSdk.getInstance().getUser().getSessionid())
                .addParams("uname",BeSdk.getInstance().getUser().getUsername())
                .addParams("date",TextUtils.isEmpty(date) ? "" : date)
                .isShowprogressDia(mContext, true, "正在查询...")
                .build()
                .execute(
                        new CallBackAdapter<PayRecordResult>(PayRecordResult.class) {
                            @Override
                            protected void onNext(PayRecordResult payRecordResult) {
                                Log.i("date : "+payRecordResult.getDate());
                                Log.i("money : "+payRecordResult.getAllM());
                                // The header date and total change only when the reply carries a
                                // date, but the list below is replaced either way.
                                if (!TextUtils.isEmpty(payRecordResult.getDate())) {
                                    buer_pay_record_date.setText(payRecordResult.getDate());
                                    buer_pay_record_money.setText("累计充值￥" + payRecordResult.getAllM());
                                }
                                commonAdapter.setDatas(payRecordResult.getData());
                            }
                        }
                );
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_pay_record";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * The moon is not zero-padded here, so year Y with moon 3 queries the date string Y-3.
     */
    public void onEvent(EventDoubleInt eventDoubleInt) {
        initData(eventDoubleInt.getYear()+"-"+eventDoubleInt.getMoon());
    }

}

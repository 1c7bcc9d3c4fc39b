/*
 * Shows customer service contact details fetched from the server, with a close icon that dismisses
 * the dialog. When the "isRedPoint" argument is true, each initView first posts a RedDotEvent. It
 * then sends a do=get_kf request, and on success fills one text view with three labelled lines.
 */
package com.obmenia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.demo.eventbus.event.RedDotEvent;
import com.obmenia.sdk.model.CustomerServiceResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;

/**
 * 联系客服. Opening it while the "isRedPoint" argument is set clears the account centre's dot.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "buer_dialog_contact_customer_services";
    }

    @Override
    public void initView(View root) {
        final TextView buer_tv_kf_info = (TextView) root.findViewById(RUtils.addRInfo("id", "buer_tv_kf_info"));
        root.findViewById(RUtils.addRInfo("id", "buer_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Missing arguments or a missing key count as false, so no RedDotEvent is posted.
        if (getArguments() != null && getArguments().getBoolean("isRedPoint")) {
            EventBus.getDefault().post(new RedDotEvent());
        }
        // The text view stays as laid out until onNext fills it; no handler for errors is written
        // here.
        HttpUtils.getInstance().postBASE_URL().addDo("get_kf").build()
                .execute(new CallBackAdapter<CustomerServiceResult>(CustomerServiceResult.class) {
                    @Override
                    protected void onNext(CustomerServiceResult result) {
                        buer_tv_kf_info.setText("客服QQ：" + result.getInfo().getQq()
                                + "\n客服电话：" + result.getInfo().getTel()
                                + "\n服务时间：" + result.getInfo().getTime());
                    }
                });
    }
}

/*
 * Pay screen for the current order. payDiaShow passes a discount string in the arguments. initView
 * multiplies the order price from BeApi by that discount, and the Alipay button requests order
 * info with do=alipay and hands it to PayControl. The dialog registers on the EventBus in initView
 * and unregisters in onDestroy. Any PayResultEvent, including the cancel event its own close
 * button posts, makes it dismiss.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmenia.PayParams;
import com.obmenia.demo.eventbus.PayResultEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.PayControl;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.AlipayOrderResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;

/**
 * 支付界面：显示当前订单的商品和折后金额，支付宝支付；支付结果返回后关闭
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String DISCOUNT = "discount";

    private Button buer_btn_alipay;
    private Button buer_btn_close_pay;

    /**
     * platform is only logged. discount is passed as text and parsed in initView.
     */
    public static void payDiaShow(Activity activity, String platform, String discount) {
        Log.i("payDiaShow platform: " + platform + ", discount: " + discount);
        Bundle args = new Bundle();
        args.putString(DISCOUNT, discount);
        PayDialog payDialog = new PayDialog();
        payDialog.setArguments(args);
        payDialog.show(activity.getFragmentManager(), "payDialog");
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_pay";
    }

    @Override
    public void initView(View root) {
        // Registration lets onEventMainThread receive PayResultEvent, which is how both a payment
        // result and the close button end up dismissing this dialog.
        EventBus.getDefault().register(this);
        PayParams payParams = BeApi.getInstance().getPayParams();
        // The discount string must parse as a double. For example, a price of 10 with discount
        // "0.8" gives 8.0, shown as "8.00".
        double price = payParams.getPrice() * Double.parseDouble(getArguments().getString(DISCOUNT));
        ((TextView) root.findViewById(RUtils.addRInfo("id", "buer_tv_pay_product"))).setText("商品：" + payParams.getProductName());
        ((TextView) root.findViewById(RUtils.addRInfo("id", "buer_tv_pay_price"))).setText("金额：" + String.format("%.2f", price) + "元");
        buer_btn_alipay = (Button) root.findViewById(RUtils.addRInfo("id", "buer_btn_alipay"));
        buer_btn_alipay.setOnClickListener(this);
        buer_btn_close_pay = (Button) root.findViewById(RUtils.addRInfo("id", "buer_btn_close_pay"));
        buer_btn_close_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == buer_btn_alipay) {
            // A progress dialog is shown while the request runs. The order id comes from the order
            // BeApi currently holds, so that order must be in place before the click.
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(mContext, true)
                    .addDo("alipay")
                    .addParams("order_id", BeApi.getInstance().getPayOrder().getInfo().getOrder_id())
                    .build()
                    .execute(new CallBackAdapter<AlipayOrderResult>(AlipayOrderResult.class) {
                        @Override
                        protected void onNext(AlipayOrderResult result) {
                            new PayControl(mContext).alipay(result.getInfo().getOrderInfo());
                        }
                    });
        } else if (view == buer_btn_close_pay) {
            // The dialog does not dismiss itself here. It posts a cancel result with code 33,
            // which other listeners receive too, and closes when onEventMainThread gets it.
            EventBus.getDefault().post(new PayResultEvent(33, "pay cancel"));
        }
    }

    //支付方已返回结果，关闭支付界面
    public void onEventMainThread(PayResultEvent event) {
        // The state-loss variant lets the dismiss go through even if the result arrives after the
        // host activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

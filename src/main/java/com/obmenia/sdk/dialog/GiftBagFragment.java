/*
 * Shows the gift list returned by the server's gamecode action, with a claim button on each row
 * and a detail dialog on row tap. onCreateView reuses one cached root view and calls initView
 * every time, which builds a new adapter, binds row clicks and starts a fresh load through
 * initData. Claiming calls get_gamecode with the gift's id. On success the list is reloaded, the
 * claimed item is posted on the EventBus, and the returned code is shown in a GetGiftCodeDialog.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmenia.BeSdk;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.adapter.ViewHolder;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.GiftCodeJBean;
import com.obmenia.sdk.model.GiftDatas;
import com.obmenia.sdk.model.GiftFragmentJBean;
import com.obmenia.sdk.model.LoginIntConfig;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;

public class GiftBagFragment extends Fragment {
    private Context mContext;
    private View mConvertView;
    private ListView buer_lv_gift_bag;
    private CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. A view can have only one parent, so it
        // is first removed from the container it was last added to; otherwise the framework would
        // throw when adding it again.
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout","buer_fragment_gift_bag"), null);
        }
        ViewGroup parent = (ViewGroup) mConvertView.getParent();

        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();

        return mConvertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so mContext is set by the time initView builds the
        // adapter with it.
        mContext = activity;
    }

    private void initView() {
        buer_lv_gift_bag = (ListView) mConvertView.findViewById(RUtils.addRInfo("id","buer_lv_gift_bag"));

        if (buer_lv_gift_bag != null) {
            buer_lv_gift_bag.setVerticalFadingEdgeEnabled(false);
            buer_lv_gift_bag.setHorizontalFadingEdgeEnabled(false);
        }
        commonAdapter = new CommonAdapter<GiftDatas>(mContext, RUtils.addRInfo("layout","buer_item_gift_bag")) {

            @Override
            public void convert(ViewHolder holder, final GiftDatas t, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id","buer_tv_gift_name"), t.getName());
                holder.setText(RUtils.addRInfo("id","buer_main_text_content"), t.getContent());
                holder.setText(RUtils.addRInfo("id","buer_tv_gift_surplus"), "剩余量:" + t.getNum());
                holder.setText(RUtils.addRInfo("id","buer_tv_gift_deadline"), "截止日期:" + t.getE_date());
                if (t.getImg() != null) {
                    holder.setImageUrl(RUtils.addRInfo("id","buer_gift_gameicon"), t.getImg());
                }
                // Already claimed takes precedence over sold out: an item with had 1 and total 0
                // shows the claimed label and stays disabled. The button is enabled only when had
                // is not 1 and total is not 0.
                if (t.getHad() == 1) {
                    holder.setText(RUtils.addRInfo("id","buer_btn_getgift"), "已领取");
                    holder.setEnable(RUtils.addRInfo("id","buer_btn_getgift"), false);
                } else if (t.getTotal() == 0) {
                    holder.setText(RUtils.addRInfo("id","buer_btn_getgift"), "已领完");
                    holder.setEnable(RUtils.addRInfo("id","buer_btn_getgift"), false);
                } else {
                    holder.setText(RUtils.addRInfo("id","buer_btn_getgift"), "领取");
                    holder.setEnable(RUtils.addRInfo("id","buer_btn_getgift"), true);
                }
                // Rows are recycled, so the listener is set again on every bind and captures this
                // row's item t. A click therefore claims the item now shown, not the one first
                // bound to the row.
                holder.setOnClickListener(RUtils.addRInfo("id","buer_btn_getgift"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 礼包领取
                        LogReportUtils.getDefault().onReportInterval("430");
                        getGiftCode(t);
                    }
                });
            }
        };

        buer_lv_gift_bag.setAdapter(commonAdapter);
        buer_lv_gift_bag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 礼包列表
                LogReportUtils.getDefault().onReportInterval("420");
                // The item is read from the list's adapter at the tapped position and handed to
                // the detail dialog, which keeps it in its arguments.
                GiftDatas datas = (GiftDatas) parent.getAdapter().getItem(position);
                GiftContentDialog giftContentDialog = new GiftContentDialog(datas);
                giftContentDialog.show(GiftBagFragment.this.getFragmentManager(), "giftContentDialog");
            }
        });
        initData(true);

    }

    private void getGiftCode( final GiftDatas giftDatas) {
        // The server identifies the gift by getHd, sent as a string in giftbag_id.
        HttpUtils.getInstance().postBASE_URL().addDo("get_gamecode")
                .addParams("giftbag_id", giftDatas.getHd() + "")
                .build().execute(new CallBackAdapter<GiftCodeJBean>(GiftCodeJBean.class) {
            @Override
            protected void onNext(GiftCodeJBean bean) {
                // The list is fetched again so the row reflects the new claimed or remaining
                // state.
                initData(false);
                Log.i("giftDatas", bean.getInfo().getCode());
                EventBus.getDefault().post(giftDatas);
                GetGiftCodeDialog getGiftCodeDialog = new GetGiftCodeDialog(bean.getInfo().getCode());
                // Once the list is closed the code is shown through the activity's fragment manager.
                getGiftCodeDialog.show(isAdded() ? GiftBagFragment.this.getFragmentManager() : ((Activity) mContext).getFragmentManager(), "getGiftCodeDialog");
            }
        });
    }

    private void setFloatViewRedPoint() {
        HttpUtils.getInstance().postBASE_URL().addDo("loginInitConfig")
                .addParams("uname", BeSdk.getInstance().getUser().getUsername())
                .build().execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
            @Override
            protected void onNext(LoginIntConfig bean) {
                // The float view's red point is on only when red_tip is 1; any other value turns
                // it off.
                if (bean.getData().getRed_tip() == 1) {
                    FloatView.getInstance().setRedPoint(true);
                } else {
                    FloatView.getInstance().setRedPoint(false);
                }
            }
        });
    }

    private void initData(final boolean isFirst) {
        HttpUtils.getInstance().postBASE_URL().addDo("gamecode").build().execute(new CallBackAdapter<GiftFragmentJBean>(GiftFragmentJBean.class) {
            @Override
            protected void onNext(GiftFragmentJBean bean) {
                // Each response replaces the adapter's whole data set rather than appending to it.
                commonAdapter.setDatas(bean.getData());
            }
        });
    }
}

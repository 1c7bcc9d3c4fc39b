/*
 * Fragment listing gift codes: it fetches the gamecode data, keeps only entries whose getHad() is
 * 1, and shows name, end date, content and code per row. Tapping a row opens GetGiftCodeDialog for
 * that code. The inflated view is cached across view recreations, while each onCreateView
 * re-subscribes to the EventBus, rebuilds the adapter and refetches; a GiftDatas event also
 * refetches. A global-layout listener sends one interval report after a layout pass finds the
 * fragment visible.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.adapter.ViewHolder;
import com.obmenia.sdk.model.GiftDatas;
import com.obmenia.sdk.model.GiftFragmentJBean;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;

public class NumberCaseFrgment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Inflated once and reused, so it outlives individual onCreateView calls.
     */
    private View mConvertView;
    private Context mContext;
    private ListView buer_lv_number_case;
    protected CommonAdapter<GiftDatas> commonAdapter;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribed on each view creation and unsubscribed in onDestroyView, so the subscription
        // follows the view's lifetime.
        EventBus.getDefault().register(this);
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout","buer_fragment_number_case"), null);
        }
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        // A cached view may still sit in its old parent; a View can have only one parent, and
        // adding it to the new container while attached would throw.
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();

        //init后 获取监听该view是否已经初始化完成
        mConvertView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return mConvertView;
    }

    private void initView() {
        buer_lv_number_case=mConvertView.findViewById(RUtils.addRInfo("id","buer_lv_number_case"));
        // A new adapter is built on every view creation, so rows stay empty until the fetch
        // started in initData returns.
        commonAdapter=new CommonAdapter<GiftDatas>(mContext,RUtils.addRInfo("layout","buer_item_number_case")) {
            @Override
            public void convert(ViewHolder holder, GiftDatas giftDatas, int position,View v) {
                holder.setText(RUtils.addRInfo("id","buer_tv_gift_name"),giftDatas.getName());
                holder.setText(RUtils.addRInfo("id","buer_tv_end_time"),giftDatas.getE_date());
                holder.setText(RUtils.addRInfo("id","buer_tv_gift_content"),giftDatas.getContent());
                holder.setText(RUtils.addRInfo("id","buer_tv_gift_code"),giftDatas.getCode());
            }
        };
        buer_lv_number_case.setAdapter(commonAdapter);
        buer_lv_number_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it is the filtered entry at that row.
                GiftDatas giftDatas= (GiftDatas) parent.getAdapter().getItem(position);
                GetGiftCodeDialog getGiftCodeDialog=new GetGiftCodeDialog(giftDatas.getCode());
                getGiftCodeDialog.show(getFragmentManager(),"getGiftCodeDialog");
            }
        });

        initData();
    }

    public void onEventMainThread(GiftDatas giftDatas){
        initData();
    }

    private void initData() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("gamecode")
                .build()
                .execute(new CallBackAdapter<GiftFragmentJBean>(GiftFragmentJBean.class) {
                    @Override
                    protected void onNext(GiftFragmentJBean mData) {
                        if(mData.getData()!=null){
                            // Walking backwards keeps remove(i) from shifting entries not yet
                            // checked: for had values [1, 0, 1], index 2 stays, 1 is removed, 0
                            // stays, leaving two rows.
                            for(int i=mData.getData().size()-1;i>=0;i--){
                                if(mData.getData().get(i).getHad()!=1){
                                    mData.getData().remove(i);
                                }
                            }
                            // With null data the adapter keeps whatever it showed before.
                            commonAdapter.setDatas(mData.getData());
                        }
                    }
                });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes while hidden leave the listener in place, so the report waits for a pass
        // that finds the fragment visible; the listener then removes itself, giving one report per
        // onCreateView.
        if (isVisible()) {
            //上传日志数据
            LogReportUtils.getDefault().onReportInterval("450");

            //视图树上的view初始化完成后，remove该监听
            if (mConvertView != null)
                mConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}

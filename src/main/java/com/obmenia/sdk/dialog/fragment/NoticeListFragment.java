/*
 * Lists every notice and reports a notice as read when it is opened. A NoticeBean posted on
 * EventBus replaces the adapter's data through onEventMainThread; NewMessageFragment takes the
 * same event but shows only its first entry. Tapping a row opens its URL in CommonWebActivity and
 * then posts notice_read with the notice id. On success it posts a RedPointShowEvent and redraws
 * the list. The view is cached in mConvertView and reused across recreations, while initView
 * builds a new adapter each time.
 */
package com.obmenia.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmenia.demo.eventbus.RedPointShowEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.activity.CommonWebActivity;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.adapter.ViewHolder;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.BaseData;
import com.obmenia.sdk.model.NoticeBean;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;

/**
 * 所有公告
 */

public class NoticeListFragment extends Fragment {

    private WebView buer_wv_notice;
    private String noticeUrl;
    private String urlHead;
    /**
     * Values of the read flag in NoticeBean.DataBean; any other value matches neither branch in
     * convert.
     */
    private final int READ = 1; //已读
    private final int NOREAD = 0; //未读

    private Context mContext;
    private View mConvertView;

    private CommonAdapter<NoticeBean.DataBean> commonAdapter;
    private ListView listView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "buer_fragment_notice_list"), null);
        }

        // Detaches the cached view from a previous container so it can be returned again; a view
        // that has a parent cannot be added elsewhere.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        initView();
        return mConvertView;
    }


    private void initView() {
        listView = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "listView"));
        if (listView != null) {
            listView.setBackgroundColor(Color.WHITE);
            listView.setCacheColorHint(Color.WHITE);
            listView.setVerticalFadingEdgeEnabled(false);
            listView.setHorizontalFadingEdgeEnabled(false);
        }

        // convert binds time and title for each row and colours both texts by the row's read flag.
        commonAdapter = new CommonAdapter<NoticeBean.DataBean>(mContext, RUtils.addRInfo("layout", "buer_item_notice")) {
            @Override
            public void convert(ViewHolder holder, final NoticeBean.DataBean dataBean, int position, View convertView) {
                holder.setText(RUtils.addRInfo("id", "buer_tv_time"), dataBean.getTdate());
                holder.setText(RUtils.addRInfo("id", "buer_tv_title"), dataBean.getTitle());
                // Rows are reused, so the colour is set in both branches. With read 0 both texts
                // get the first colour and with read 1 the second. Any other value keeps whatever
                // colour the reused row had.
                if (dataBean.getRead() == NOREAD) {
                    Log.i("第" + position + "条消息未读");
                    holder.setTextColor(RUtils.addRInfo("id", "buer_tv_time"), 0xFFFF9A17);
                    holder.setTextColor(RUtils.addRInfo("id", "buer_tv_title"), 0xFFFF9A17);
                } else if (dataBean.getRead() == READ) {
                    Log.i("第" + position + "条消息已读");
                    holder.setTextColor(RUtils.addRInfo("id", "buer_tv_time"), 0xFF616161);
                    holder.setTextColor(RUtils.addRInfo("id", "buer_tv_title"), 0xFF616161);
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the adapter, so it reflects the list set by the last
                // setDatas call.
                final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                //通过内置浏览器打开
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", dataBean.getURL()));
                //上报已读
                HttpUtils.getInstance().postBASE_URL().addDo("notice_read")
                        .addParams("notice_id", dataBean.getNotice_id())
                        .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    // Runs only when the report succeeds; the "0" event goes to red-point
                    // listeners and the list is redrawn from its current data.
                    @Override
                    protected void onNext(BaseData baseData) {
                        Log.i("已读消息上报成功 : " + dataBean.getNotice_id());
                        EventBus.getDefault().post(new RedPointShowEvent("0"));
                        if (commonAdapter != null){
                            commonAdapter.notifyDataSetChanged();

                        }
                    }
                });

            }
        });

    }
    /**
     * Replaces the whole list with the posted notices; a null bean is ignored and the current rows
     * stay.
     */
    public void onEventMainThread(NoticeBean noticeBean)
    {
        if (noticeBean != null)
        {
            commonAdapter.setDatas(noticeBean.getData());
        }
    }

}

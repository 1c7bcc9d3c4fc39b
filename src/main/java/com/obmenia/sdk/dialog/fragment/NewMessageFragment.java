/*
 * Shows the newest notice in a WebView. The fragment registers with EventBus when its view is
 * created and unregisters on destroy. In between, a posted NoticeBean reaches onEventMainThread,
 * which loads the URL of the bean's first entry. Links tapped inside the page are not followed in
 * place; they are handed to CommonWebActivity. The inflated view is cached in mConvertView and
 * reused whenever the view is recreated.
 */
package com.obmenia.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.activity.CommonWebActivity;
import com.obmenia.sdk.model.NoticeBean;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.RUtils;

/**
 * 最新公告
 */

public class NewMessageFragment extends Fragment
{

    private WebView buer_wv_notice;
    private Context mContext;
    private View mConvertView;
    private String noticeUrl;

    /**
     * Both onAttach overloads keep the host as mContext, covering platform levels that call only
     * one of them.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        EventBus.getDefault().register(this);
        if (mConvertView == null)
        {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "buer_fragment_notice_newmessage"), null);
        }

        // The cached view may still be attached to a previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // initView runs on every creation, so the WebView settings and client are reapplied to the
        // reused view.
        initView(mConvertView);

        return mConvertView;
    }

    private void initView(View mConvertView)
    {
        buer_wv_notice = (WebView) mConvertView.findViewById(RUtils.addRInfo("id", "buer_wv_notice"));
        buer_wv_notice.getSettings().setJavaScriptEnabled(true); //启用JavaScript
        buer_wv_notice.getSettings().setSupportZoom(true); //设置WebView可触摸放大缩小
        buer_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置渲染优先级
        buer_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        buer_wv_notice.setWebViewClient(new NewWebViewClient());
        //不显示内置缩放控件
        buer_wv_notice.getSettings().setBuiltInZoomControls(false);
        //自适应屏幕
        buer_wv_notice.getSettings().setUseWideViewPort(true);
        // Starts the page at 70 percent scale.
        buer_wv_notice.setInitialScale(70);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class NewWebViewClient extends WebViewClient
    {

        /**
         * Returning true stops the WebView from loading the link itself; the URL goes to
         * CommonWebActivity as the "url" extra instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            //通过内置浏览器打开链接
            startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
            return true;
        }
    }

    public void onEventMainThread(NoticeBean noticeBean)
    {
        // A null bean or an empty list leaves the page unchanged; otherwise only the first entry
        // is shown, e.g. index 0 of a three-item list.
        if (noticeBean != null && noticeBean.getData().size() > 0)
        {
            noticeUrl = noticeBean.getData().get(0).getURL();
        }
        else
        {
            return;
        }
        String url = noticeBean.getData().get(0).getURL();

        if (BaseInfo.gSessionObj == null || BaseInfo.gSessionObj.getInfo().getUid() == null)
        {
            buer_wv_notice.loadUrl(url);
        }
        else {
            buer_wv_notice.loadUrl(url);
        }
    }
}

/*
 * Fills a gift detail dialog from the GiftDatas held in its arguments: icon, name, remaining
 * count, deadline, content and usage text, plus a close icon that dismisses it.
 */
package com.obmenia.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenia.sdk.defineview.RoundCornerImageView;
import com.obmenia.sdk.model.GiftDatas;
import com.obmenia.sdk.net.image.ImageLoader;
import com.obmenia.sdk.utils.RUtils;

/**
 * Detail view of one gift. The item arrives through the constructor, which keeps it in the
 * arguments, so initView reads it again when the system recreates the dialog.
 */
@SuppressLint("ValidFragment")
public class GiftContentDialog extends BaseDialogFragment implements View.OnClickListener {
    private GiftDatas giftDatas;
    private RoundCornerImageView buer_gift_gameicon_detail;
    private TextView buer_tv_gift_name_detail;
    private TextView buer_tv_gift_surplus_detail;
    private TextView buer_tv_gift_deadline_detail;
    private TextView buer_tv_gift_content_detail;
    private TextView buer_tv_gift_getgift_detail;
    private ImageView buer_iv_close_dia;
    private TextView buer_tv_top_title;


    /**
     * The framework recreates fragments through a public no-argument constructor and then restores
     * the saved arguments, so initView still finds the item.
     */
    public GiftContentDialog() {
    }

    @SuppressLint("ValidFragment")
    public GiftContentDialog(GiftDatas giftDatas) {
        Bundle args = new Bundle();
        // putSerializable takes a Serializable, so GiftDatas must implement it for this to
        // compile. The item is stored under the same key that initView reads.
        args.putSerializable("giftDatas", giftDatas);
        setArguments(args);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView(View view) {
        giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");
        buer_gift_gameicon_detail = (RoundCornerImageView) view.findViewById(RUtils.addRInfo("id","buer_gift_gameicon_detail"));
        // Loads the gift image from its URL into the rounded icon view.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(giftDatas.getImg(), buer_gift_gameicon_detail, true);

        buer_tv_gift_name_detail = (TextView) view.findViewById(RUtils.addRInfo("id","buer_tv_gift_name_detail"));
        buer_tv_gift_name_detail.setText(giftDatas.getName());

        buer_tv_gift_surplus_detail = (TextView) view.findViewById(RUtils.addRInfo("id","buer_tv_gift_surplus_detail"));
        // Appending an empty string turns the count into text. Passing the int straight to setText
        // would be taken as a string resource id.
        buer_tv_gift_surplus_detail.setText(giftDatas.getNum() + "");

        buer_tv_gift_deadline_detail = (TextView) view.findViewById(RUtils.addRInfo("id","buer_tv_gift_deadline_detail"));
        buer_tv_gift_deadline_detail.setText(giftDatas.getE_date());

        buer_tv_gift_content_detail = (TextView) view.findViewById(RUtils.addRInfo("id","buer_tv_gift_content_detail"));
        buer_tv_gift_content_detail.setText(giftDatas.getContent());

        buer_tv_gift_getgift_detail = (TextView) view.findViewById(RUtils.addRInfo("id","buer_tv_gift_getgift_detail"));
        // The getgift_detail field shows the item's usage text.
        buer_tv_gift_getgift_detail.setText(giftDatas.getUsage());

        buer_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id","buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(this);

        buer_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id","buer_tv_top_title"));
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_gift_content";
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; other clicks do nothing.
        if(v == buer_iv_close_dia) {
            this.dismiss();
        }
    }

}

/*
 * Drop-down list used by SelectPayRecordDialog to pick either a year or a moon. The constructor
 * stores the size it is given and builds both lists up front, and setDateType records which list
 * is wanted. initView binds the ListView, fills it with years when dateType is "year" and with
 * moons otherwise, and posts the tapped position as an EventInt before closing.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmenia.demo.eventbus.EventInt;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.adapter.CommonAdapter;
import com.obmenia.sdk.adapter.ViewHolder;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectPayRecordPop extends BasePopupWindow {
    private List<String> yearList;
    private List<String> moonList;
    private String dateType;
    private int height;
    private int width;
    private CommonAdapter<String> commonAdapter;
    private ListView buer_ls_select_payrecord_data;

    /**
     * 构建一个popupwindow的布局
     *
     * @param activity
     */
    public SelectPayRecordPop(Activity activity, int width, int height) {
        super(activity);
        this.width = width;
        this.height = height;
        Log.i("pop width : "+width);
        Log.i("pop height : "+height);
        // Both lists are built once per popup, from the year at construction time.
        getList(Calendar.getInstance().get(Calendar.YEAR));
    }

    @Override
    public String getLayoutId() {
        return "buer_pop_select_payrecord_date";
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
        initData();
    }

    /**
     * The moon list always has 12 entries, from 01月 to 12月. The year list has year - 2015 + 1
     * entries, newest first, and is empty for any year before 2015.
     */
    private void getList(int year) {
        this.yearList = new ArrayList<>();
        this.moonList = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            moonList.add((i < 10 ? ("0" + i) : i + "") + "月");
        }
        for (int i = 0; i <= year - 2015; i++) {
            //从当前年份倒序列到2015年
            yearList.add((year - i) + "年");
        }
    }

    @Override
    public void initView(View view) {
        buer_ls_select_payrecord_data = view.findViewById(RUtils.addRInfo("id","buer_ls_select_payrecord_data"));
        commonAdapter = new CommonAdapter<String>(activity,RUtils.addRInfo("layout","buer_item_select_payrecord_date")) {
            @Override
            public void convert(ViewHolder holder, String data, int position, View itemView) {
                holder.setText(RUtils.addRInfo("id", "buer_tv_select_payrecord_data"),data);
                holder.setTextColorRes(RUtils.addRInfo("id", "buer_tv_select_payrecord_data"),RUtils.addRInfo("color","buer_main_text_color"));
            }
        };
        buer_ls_select_payrecord_data.setAdapter(commonAdapter);
        buer_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is posted and the receiver turns it back into a value, so its
                // mapping has to follow the order of these lists.
                EventBus.getDefault().post(new EventInt(position));
                dismiss();
            }
        });
        commonAdapter.setDatas(dateType.equals("year") ? yearList : moonList);
        // The popup takes the width and height passed to the constructor and is made focusable
        // with an opaque white background.
        this.setWidth(width);
        this.setHeight(height);
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        this.setFocusable(true);
        this.setBackgroundDrawable(dw);
    }
}

/*
 * Lets the user pick a year and a moon for filtering payment records and posts the choice on the
 * EventBus. The choice starts as the current year and moon, held in an EventDoubleInt. Tapping the
 * year or moon row stores which field is being edited in dateType and shows a SelectPayRecordPop
 * list under that row. The popup posts the tapped position as an EventInt, and onEvent turns it
 * back into a year or moon and writes it to both the label and the EventDoubleInt. The confirm
 * button posts that EventDoubleInt and closes; the dialog listens on the bus from initView until
 * onDismiss.
 */
package com.obmenia.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmenia.connect.ConnectSDK;
import com.obmenia.demo.eventbus.EventDoubleInt;
import com.obmenia.demo.eventbus.EventInt;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.utils.RUtils;

import java.util.Calendar;

public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Compared with equals against dateType here, and matched as the literal "year" in
     * SelectPayRecordPop, so the two strings must stay equal.
     */
    public static final String YEAR = "year";
    public final String MOON = "moon";
    /**
     * Null until a row is tapped; it is then YEAR or MOON and is read both when the popup opens
     * and when its EventInt comes back.
     */
    private String dateType = null;
    private TextView buer_tv_select_year;
    private TextView buer_tv_select_moon;
    private RelativeLayout buer_rl_select_year;
    private RelativeLayout buer_rl_select_moon;
    /**
     * Carries the selection that is posted on confirm; moon is stored 1-based, from 1 to 12.
     */
    private EventDoubleInt yearAndMoon;
    private SelectPayRecordPop mPayRecordPop;
    //标题
    private TextView buer_tv_top_title;
    private ImageView buer_iv_close_dia;

    private Button buer_btn_getselect_payrecord_date;

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (getDialog() != null && getDialog().getWindow() != null) {
            //按屏幕较长的一边确定对话框大小
            if (dm.widthPixels > dm.heightPixels) {
                // On a 1920x1080 landscape screen this gives 864 by 672 pixels; in portrait the
                // height is the longer side and plays the same role.
                getDialog().getWindow().setLayout((int) (0.45 * dm.widthPixels), (int) (0.35 * dm.widthPixels));
            } else {
                getDialog().getWindow().setLayout((int) (0.45 * dm.heightPixels), (int) (0.35 * dm.heightPixels));
            }
        }
    }

    @Override
    public void initView(View view) {
        //接收pop发来的选中项
        EventBus.getDefault().register(this);
        buer_iv_close_dia = view.findViewById(RUtils.addRInfo("id", "buer_iv_close_dia"));
        buer_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buer_rl_select_year = view.findViewById(RUtils.addRInfo("id", "buer_rl_select_year"));
        buer_rl_select_moon = view.findViewById(RUtils.addRInfo("id", "buer_rl_select_moon"));
        buer_tv_select_year = view.findViewById(RUtils.addRInfo("id", "buer_tv_select_year"));
        buer_tv_select_year.setTextColor(getResources().getColor(RUtils.addRInfo("color", "buer_main_text_color")));
        buer_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        buer_tv_select_moon = view.findViewById(RUtils.addRInfo("id", "buer_tv_select_moon"));
        buer_tv_select_moon.setTextColor(getResources().getColor(RUtils.addRInfo("color", "buer_main_text_color")));
        // Calendar.MONTH is 0-based, so indexes 9 to 11 become 10月 to 12月 with no padding, while
        // index 2 becomes 03月.
        buer_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH) >= 9 ? (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" : "0" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        Log.i("月 ：" + Calendar.getInstance().get(Calendar.MONTH) + "1");
        buer_btn_getselect_payrecord_date = view.findViewById(RUtils.addRInfo("id", "buer_btn_getselect_payrecord_date"));
        buer_btn_getselect_payrecord_date.setOnClickListener(this);
        buer_rl_select_year.setOnClickListener(this);
        buer_rl_select_moon.setOnClickListener(this);
        buer_tv_top_title = view.findViewById(RUtils.addRInfo("id", "buer_tv_top_title"));
        ConnectSDK.isOfficial();

        buer_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Built only after the first layout, because the year row's width is still 0
                // before then; the popup is sized from that measured width.
                mPayRecordPop = new SelectPayRecordPop(getActivity(), buer_rl_select_year.getWidth(), buer_rl_select_year.getWidth());
                buer_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Defaults to the current year and 1-based moon, so confirming without picking anything
        // still posts a full date.
        if (yearAndMoon == null) {
            yearAndMoon = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH) + 1);
        }
    }

    @Override
    public String getLayoutId() {
        return "buer_dialog_select_payrecord_date";
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e(tag);
    }

    @Override
    public void onClick(View v) {
        // Tapping a row only records which field is being edited and then falls through to show
        // the popup; the confirm button returns early and never reaches the popup code.
        if (v == buer_rl_select_year) {
            //year
            dateType = YEAR;
        } else if (v == buer_rl_select_moon) {
            //moon
            dateType = MOON;
        } else if (buer_btn_getselect_payrecord_date == v) {
            EventBus.getDefault().post(yearAndMoon);
            dismiss();
            return;
        }
        // The type is passed before the popup is shown, so it lists years or moons to match the
        // tapped row.
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR) ? buer_rl_select_year : buer_rl_select_moon);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Paired with the register in initView, this stops onEvent from receiving popup selections
        // once the dialog has closed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Positions map to SelectPayRecordPop's lists. Years run downward from the current year, so
     * position 2 means the current year minus 2. Moons run from 01月 to 12月, so position 0 means
     * moon 1 and position 11 means moon 12.
     */
    public void onEvent(EventInt eventInt) {
        if (dateType.equals(YEAR)) {
            buer_tv_select_year.setText((Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition()) + "年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR) - eventInt.getPosition());
        } else if (dateType.equals(MOON)) {
            buer_tv_select_moon.setText(eventInt.getPosition() >= 9 ? (eventInt.getPosition() + 1) + "月" : "0" + (eventInt.getPosition() + 1) + "月");
            yearAndMoon.setMoon(eventInt.getPosition() + 1);
        }
    }
}

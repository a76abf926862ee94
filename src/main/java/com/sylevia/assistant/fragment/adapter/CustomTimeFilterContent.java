/*
 * Builds a time-filter dropdown that offers four preset ranges and a custom start/end range. A tap
 * on a preset restyles the labels through the shared textViews list and emits a day count at once.
 * A tap on the start or end text opens a CustomDatePicker, which writes the chosen timestamp into
 * filterStartTime or filterEndTime, and reveals the confirm/cancel bar. Confirm checks both stored
 * timestamps and emits "start|end"; cancel emits an empty string. textViews is filled inside
 * onCreateDropdownView, so the preset handling needs that method to have run first.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.R;
import com.sylevia.assistant.customcontrol.datepicker.CustomDatePicker;
import com.sylevia.assistant.customcontrol.datepicker.DateFormatUtils;
import com.sylevia.assistant.tools.XToastUtils;
import com.norbevex.dropdownmenu.contract.DropdownContent;
import com.norbevex.dropdownmenu.listener.OnChooseListener;
import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder;
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;
import com.xuexiang.xutil.data.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomTimeFilterContent implements DropdownContent<String> {

    private Context mContext;

    /**
     * Holds the four preset labels in display order. It is null until onCreateDropdownView builds
     * it.
     */
    List<TextView> textViews;

    private TextView filter_whole, filter_today, filter_near_week, filter_near_month;

    private TextView start_time_tv, end_time_tv;
    private Button btn_action_cancell, btn_action_yes;
    private RelativeLayout relativeLayout;
    /**
     * Built lazily by showDateTimePicker on its first call and reused after that.
     */
    private TimePickerView mDatePicker;
    /**
     * A value of 0 means no time has been picked yet. Confirm rejects 0, and the picker then opens
     * at the current time.
     */
    long filterStartTime = 0;
    long filterEndTime = 0;

    public CustomTimeFilterContent(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateDropdownView(final OnChooseListener<String> onChooseListener) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_filter_time, null);
        filter_whole = root.findViewById(R.id.filter_whole);
        filter_today = root.findViewById(R.id.filter_today);
        filter_near_week = root.findViewById(R.id.filter_near_week);
        filter_near_month = root.findViewById(R.id.filter_near_month);
        start_time_tv = root.findViewById(R.id.start_time_tv);
        end_time_tv = root.findViewById(R.id.end_time_tv);
        btn_action_cancell = root.findViewById(R.id.btn_action_cancell);
        btn_action_yes = root.findViewById(R.id.btn_action_yes);
        relativeLayout = root.findViewById(R.id.submit_menu);
        // The confirm/cancel bar stays hidden until a custom time field is tapped, because the
        // presets need no confirmation.
        relativeLayout.setVisibility(View.GONE);

        textViews = new ArrayList<>();
        textViews.add(filter_whole);
        textViews.add(filter_today);
        textViews.add(filter_near_week);
        textViews.add(filter_near_month);

        // A preset tap emits its day count right away, without touching the custom start and end
        // times.
        for (TextView textView : textViews) {
            textView.setOnClickListener(view -> {
                String filterdays = changeBgAndColorAndRetureFilterDays((TextView) view);
                onChooseListener.onChoose(filterdays);
            });
        }
        // The field's current timestamp is passed in, so the picker reopens on the earlier choice.
        start_time_tv.setOnClickListener(view -> {
            ShowTimerPicker(view, filterStartTime);
            relativeLayout.setVisibility(View.VISIBLE);
        });
        end_time_tv.setOnClickListener(view -> {
            ShowTimerPicker(view, filterEndTime);
            relativeLayout.setVisibility(View.VISIBLE);
        });
        btn_action_yes.setOnClickListener(view -> {
            // Checks run in a fixed order: a missing start, then a missing end, then the ordering.
            // Equal times fail the >= test, so a zero-length range is rejected.
            if (filterStartTime == 0) {
                XToastUtils.error("请选择开始时间");
                return;
            }
            if (filterEndTime == 0) {
                XToastUtils.error("请选择结束时间");
                return;
            }
            if (filterEndTime > 0 && filterStartTime > 0 && filterStartTime >= filterEndTime) {
                XToastUtils.error("开始时间必须小于结束时间");
                return;
            }
            // For example, a start of 1000 and an end of 2000 emit "1000|2000".
            onChooseListener.onChoose(String.format("%s|%s", filterStartTime, filterEndTime));
        });

        // Cancel emits "", which differs from every preset code and from the start|end form. It
        // does not clear the stored times or hide the bar.
        btn_action_cancell.setOnClickListener(view -> onChooseListener.onChoose(""));

        return root;
    }

    // Highlights the tapped filter and returns its day count ("0" for all).
    private String changeBgAndColorAndRetureFilterDays(TextView selectedtv) {
        // The result stays "0" if the tapped id matches none of the cases.
        String filterday = "0";
        for (TextView textView : textViews) {
            // Every label is reset first and only the matching one is then checked. Tapping
            // filter_near_week, for example, resets all four, checks that label and returns "7".
            setNormal(textView);
            if (selectedtv.getId() == textView.getId()) {
                setSelect(selectedtv);
                switch (selectedtv.getId()) {
                    case R.id.filter_whole:
                        filterday = "0";
                        break;
                    case R.id.filter_today:
                        filterday = "1";
                        break;
                    case R.id.filter_near_week:
                        filterday = "7";
                        break;
                    case R.id.filter_near_month:
                        filterday = "31";
                        break;
                }
            }
        }
        return filterday;
    }

    private void setNormal(TextView textView) {
        textView.setBackgroundResource(R.drawable.shape_filter_normal);
        textView.setTextColor(Color.parseColor("#666666"));
    }

    private void setSelect(TextView textView) {
        textView.setBackgroundResource(R.drawable.shape_filter_checked);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * Builds an XUI TimePickerView on the first call, starting at the current date, and shows the
     * same instance on later calls. A selection is stored as milliseconds into filterStartTime or
     * filterEndTime, chosen by the id of the view captured when the picker was built, and that
     * view's text is updated.
     */
    private void showDateTimePicker(View v, final long filterTime) {
        if (mDatePicker == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            mDatePicker = new TimePickerBuilder(BaseApplication.getContext(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelected(Date date, View pickerView) {
                    if (v.getId() == R.id.start_time_tv) {
                        filterStartTime = DateUtils.date2Millis(date);
                    } else {
                        filterEndTime = DateUtils.date2Millis(date);
                    }
                    String timeStr = DateFormatUtils.long2Str(DateUtils.date2Millis(date), true);
                    ((TextView) v).setText(timeStr);
                }
            })
                    .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                    .setType(TimePickerType.ALL)
                    .setTitleText("时间选择")
                    .setOutSideCancelable(false)
                    .setDate(calendar)
                    .build();
        }
        mDatePicker.show();
    }

    public void ShowTimerPicker(View textView, long filterTime) {
        // The selectable range runs from 360 months before today up to the present moment. Both
        // ends are formatted as strings, which CustomDatePicker takes as its bounds.
        String beginTime = DateFormatUtils.long2Str(DateUtils.date2Millis(DateUtils.nMonthsBeforeToday(360)), true);
        String endTime = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        CustomDatePicker customDatePicker = new CustomDatePicker(mContext, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String timeStr = DateFormatUtils.long2Str(timestamp, true);
                // Any view other than start_time_tv is treated as the end field.
                if (textView.getId() == R.id.start_time_tv) {
                    filterStartTime = timestamp;
                } else {
                    filterEndTime = timestamp;
                }
                ((TextView) textView).setText(timeStr);
            }
        }, beginTime, endTime);
        customDatePicker.setCancelable(false);
        customDatePicker.setCanShowPreciseTime(true);
        customDatePicker.setScrollLoop(false);
        customDatePicker.setCanShowAnim(false);
        customDatePicker.setmTvTitleValues("时间选择");

        // The picker opens at the stored timestamp, or at the current time when that field is
        // still 0.
        customDatePicker.show(filterTime == 0 ? DateUtils.date2Millis(new Date()) : filterTime);

    }

}

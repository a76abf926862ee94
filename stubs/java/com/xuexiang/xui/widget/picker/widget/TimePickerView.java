// Stands in for XUI's TimePickerView (com.xuexiang:xui), which no registry serves: a dialog with a date and a time
// picker that reports the chosen time on OK.
package com.xuexiang.xui.widget.picker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sylevia.assistant.R;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private final AlertDialog mDialog;
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final OnTimeSelectChangeListener mOnTimeSelectChangeListener;

    public TimePickerView(Context context, String title, Calendar date, boolean outSideCancelable,
                          OnTimeSelectListener onTimeSelectListener, OnTimeSelectChangeListener onTimeSelectChangeListener) {
        mOnTimeSelectChangeListener = onTimeSelectChangeListener;
        // The library shows scrolling wheels for each field, while this stub puts the platform
        // DatePicker and TimePicker, always 24-hour, in an AlertDialog and hands the OK callback
        // the dialog's root view.
        View root = LayoutInflater.from(context).inflate(R.layout.xui_picker_time, null);
        mDatePicker = (DatePicker) root.findViewById(R.id.xui_picker_date);
        mTimePicker = (TimePicker) root.findViewById(R.id.xui_picker_time);
        mTimePicker.setIs24HourView(true);
        mTimePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(date.get(Calendar.MINUTE));
        mTimePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> onChanged());
        mDatePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> onChanged());
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(root)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onTimeSelectListener.onTimeSelected(getTime(), root))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    public void show() {
        mDialog.show();
    }

    private void onChanged() {
        if (mOnTimeSelectChangeListener != null) {
            mOnTimeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        return calendar.getTime();
    }
}

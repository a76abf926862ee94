// Stands in for XUI's TimePickerBuilder (com.xuexiang:xui), which no registry serves: builds a TimePickerView.
package com.xuexiang.xui.widget.picker.widget.builder;

import android.content.Context;

import com.xuexiang.xui.widget.picker.widget.TimePickerView;
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener;
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mOnTimeSelectListener;
    private OnTimeSelectChangeListener mOnTimeSelectChangeListener;
    private String mTitle;
    private boolean mOutSideCancelable = true;
    private Calendar mDate = Calendar.getInstance();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mOnTimeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        mOnTimeSelectChangeListener = listener;
        return this;
    }

    /**
     * The type argument is ignored in this stub, unlike XUI's builder, which uses it to choose
     * which fields the picker shows.
     */
    public TimePickerBuilder setType(TimePickerType type) {
        // ALL, date and time, is the only type, and the view always shows both.
        return this;
    }

    public TimePickerBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mTitle, mDate, mOutSideCancelable, mOnTimeSelectListener, mOnTimeSelectChangeListener);
    }
}

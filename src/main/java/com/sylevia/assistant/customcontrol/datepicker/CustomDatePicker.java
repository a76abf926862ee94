/*
 * Turns a dialog of five NumberPicker wheels into a date-time picker bounded by begin and end
 * times, which the constructor parses. show clamps the start time into that range, sets each
 * wheel's bounds and value, and then sizes the day wheel to the chosen month. Later year or month
 * changes resize the day wheel again. Confirm rebuilds a timestamp from the wheels, clamps it, and
 * hands it to the Callback. setScrollLoop takes effect only on the next show, because wrapping is
 * applied when ranges are set.
 */
package com.sylevia.assistant.customcontrol.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sylevia.assistant.R;

import java.util.Calendar;

/**
 * Dialog with year, month, day, hour and minute wheels between a begin and an end time, both in
 * the DateFormatUtils.long2Str form "yyyy年MM月dd日 HH:mm". Confirm hands the picked time, kept
 * within that range, to the Callback.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final long mBeginTime, mEndTime;
    private final Dialog mDialog;
    private final TextView mTvTitle;
    private final NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private boolean mScrollLoop = true;
    private boolean mCanShowAnim = true;

    public CustomDatePicker(Context context, final Callback callback, String beginTime, String endTime) {
        // str2Long returns 0 for text that is not in the precise form, which makes that bound the
        // epoch.
        mBeginTime = DateFormatUtils.str2Long(beginTime, true);
        mEndTime = DateFormatUtils.str2Long(endTime, true);
        mDialog = new Dialog(context, R.style.Dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        mTvTitle = layout.findViewById(R.id.tv_title);
        mYear = layout.findViewById(R.id.dpv_year);
        mMonth = layout.findViewById(R.id.dpv_month);
        mDay = layout.findViewById(R.id.dpv_day);
        mHour = layout.findViewById(R.id.dpv_hour);
        mMinute = layout.findViewById(R.id.dpv_minute);
        // The day wheel follows the length of the chosen month.
        mYear.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays(mDay.getValue()));
        // Passing the current day keeps it when the new month has that day. For example, 31 with
        // the month moved to February 2024 becomes 29 in updateDays.
        mMonth.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays(mDay.getValue()));
        layout.findViewById(R.id.tv_cancel).setOnClickListener(v -> mDialog.dismiss());
        layout.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            Calendar picked = Calendar.getInstance();
            // clear zeroes the seconds and milliseconds that getInstance takes from the current
            // time, so the result falls on a whole minute.
            picked.clear();
            picked.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(), mHour.getValue(), mMinute.getValue());
            // The month and day wheels span their full ranges even in the first and last year, so
            // the result is clamped. With begin 2020-03-01, a pick of 2020-01-15 yields the begin
            // time.
            callback.onTimeSelected(clamp(picked.getTimeInMillis()));
            mDialog.dismiss();
        });
        mDialog.setContentView(layout);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /**
     * Whether the hour and minute wheels are shown.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mHour.setVisibility(visibility);
        mMinute.setVisibility(visibility);
    }

    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    public void setmTvTitleValues(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Opens the picker at the given time, moved into the range when outside it.
     */
    public void show(long timestamp) {
        Calendar now = calendar(clamp(timestamp));
        setRange(mYear, calendar(mBeginTime).get(Calendar.YEAR), calendar(mEndTime).get(Calendar.YEAR), now.get(Calendar.YEAR));
        setRange(mMonth, 1, 12, now.get(Calendar.MONTH) + 1);
        setRange(mHour, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        setRange(mMinute, 0, 59, now.get(Calendar.MINUTE));
        updateDays(now.get(Calendar.DAY_OF_MONTH));
        // Passing 0 turns the window animation off.
        mDialog.getWindow().setWindowAnimations(mCanShowAnim ? android.R.style.Animation_Dialog : 0);
        mDialog.show();
    }

    private void updateDays(int day) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // Gives 28, 29, 30 or 31 for the month on the wheels, for example 29 for February 2024.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mDay, 1, days, Math.min(day, days));
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        // Applied on every setRange call, so a setScrollLoop change reaches a wheel at its next
        // range update.
        picker.setWrapSelectorWheel(mScrollLoop);
    }

    private long clamp(long timestamp) {
        // If begin were after end, every input would yield the begin time.
        return Math.max(mBeginTime, Math.min(mEndTime, timestamp));
    }

    private static Calendar calendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar;
    }
}

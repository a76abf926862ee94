/*
 * Builds a dialog with two sets of year, month, day and hour wheels, one for a start time and one
 * for an end time, and checks that the start comes before the end. Builder.create inflates the
 * layout, fills the wheels, selects defaults and wires the buttons. All eight wheels share one
 * selection listener. It turns wheel indexes into date strings, stores the timestamps in the
 * Builder, and shows a warning when the range is not increasing. When a year or month changes, the
 * listener posts a message to a Handler, which later refills that day wheel with the right number
 * of days.
 */
package com.sylevia.assistant.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.tools.TimeFormat;
import com.xuexiang.xutil.data.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.base.WheelItemView;
import jsc.kit.wheel.base.WheelView;

/**
 * Has no picker logic of its own; create gives it the inflated layout and the button behaviour.
 */
public class DateTimePicker extends Dialog{
    Context context;

    public DateTimePicker(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * create uses this constructor with R.style.Dialog.
     */
    public DateTimePicker(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


    /**
     * Fills a year wheel with at least 20 years from 2010, through the current year, the base
     * that the listener and the default selection add to an index.
     */
    private static void loadYearData(WheelItemView wheel_year) {
        int now = DateUtils.getYear(new Date());
        // For example, in 2024 Math.max(20, 15) gives 20 items, 2010 to 2029; in 2035 it gives 26
        // items, 2010 to 2035, so the last entry is always the current year or later.
        WheelItem[] wheelItems=new WheelItem[Math.max(20, now - 2010 + 1)];
        for (int i=0;i<wheelItems.length;i++){
            wheelItems[i]=new WheelItem((2010+i) + "");
        }
        wheel_year.setItems(wheelItems);
    }
    /**
     * Fills 20 years in descending order, from eight years ahead down to eleven years back; in
     * 2024 that is 2032 down to 2013.
     */
    private static void loadEndYearData(WheelItemView wheel_year) {
        int now = DateUtils.getYear(new Date());
        WheelItem[] wheelItems=new WheelItem[20];
        for (int i=0;i<wheelItems.length;i++){
            wheelItems[i]=new WheelItem((now+8-i) + "");
        }
        wheel_year.setItems(wheelItems);
    }

    private static void loadMonthData(WheelItemView wheel_month) {
        // Item index equals the zero-based month, so index 0 is "1月", which matches Calendar.MONTH
        // as used in create.
        WheelItem[] wheelItems=new WheelItem[12];
        for (int i=0;i<12;i++){
            wheelItems[i]=new WheelItem((i + 1) + "月");
        }
        wheel_month.setItems(wheelItems);
    }
    private static void loadHourData(WheelItemView wheel_hour) {
        // 25 entries, 0 to 24, so the selected index is used directly as the hour value by the
        // listener.
        WheelItem[] wheelItems=new WheelItem[25];
        for (int i=0;i<=24;i++){
            wheelItems[i]=new WheelItem((i + 0) + "时");
        }
        wheel_hour.setItems(wheelItems);
    }

    /**
     * Takes a zero-based month (0 = January) and a full year, replaces the wheel's items with day
     * labels from 1, and returns how many days it loaded. For example, month 1 and year 2024 gives
     * case 2; 2024 % 4 == 0, so 29 items are loaded and 29 is returned.
     */
    private static int loadDayData(WheelItemView wheel_day, int month, int year) {
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                WheelItem[] longMonth=new WheelItem[31];
                for (int i=0;i<31;i++){
                    longMonth[i]=new WheelItem((i + 1) + "日");
                }
                wheel_day.setItems(longMonth);
                return 31;
            case 2:
                // Only divisibility by 4 is tested here, so every year that divides by 4 gets 29
                // February days.
                if (year % 4 == 0) {
                    WheelItem[] leapMonth=new WheelItem[29];
                    for (int i=0;i<29;i++){
                        leapMonth[i]=new WheelItem((i + 1) + "日");
                    }
                    wheel_day.setItems(leapMonth);
                    return 29;
                } else {
                    WheelItem[] shortMonth=new WheelItem[28];
                    for (int i=0;i<28;i++){
                        shortMonth[i]=new WheelItem((i + 1) + "日");
                    }
                    wheel_day.setItems(shortMonth);
                    return 28;
                }
            case 4:
            case 6:
            case 9:
            case 11:
                WheelItem[] shortMonth=new WheelItem[30];
                for (int i=0;i<30;i++){
                    shortMonth[i]=new WheelItem((i + 1) + "日");
                }
                wheel_day.setItems(shortMonth);
                return 30;
            default:
                // Reached only for a month argument outside 0 to 11; it falls back to 30 days.
                WheelItem[] wheelItems=new WheelItem[30];
                for (int i=0;i<30;i++){
                    wheelItems[i]=new WheelItem((i + 1) + "日");
                }
                wheel_day.setItems(wheelItems);
                return 30;
        }
    }



    /**
     * Holds the dialog texts and button listeners, the eight wheel views found in create, and the
     * selection state that the listener and handler update. After the positive callback, a caller
     * reads the result from startTimestamp and endTimestamp.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Warning label shown under the wheels while the start is not earlier than the end.
         */
        TextView timerange;
        WheelItemView wheel_year, wheel_month, wheel_day, wheel_hour, wheel_year_end, wheel_month_end, wheel_day_end, wheel_hour_end;
        //定义子窗口选择的值存储原值
        int orgYearstart = -1, orgYearend = -1, orgMonthstart = -1, orgMonthend = -1, orgdaystart = -1, orgdayend = -1;
        //子窗口选择的值
        int yearSart = 0, monthSart = 0, daySart = 0, hourSart = 0;
        /**
         * Actual values derived from wheel indexes: the year is index + 2010, month and day are
         * index + 1, and the hour equals the index.
         */
        int yearEnd = 0, monthEnd = 0, dayEnd = 0, hourEnd = 0;

        //定义起始和截至的时间值
        public long startTimestamp = 0;
        /**
         * Written by the listener and again by the positive button click, using the values
         * returned by TimeFormat.getNameToDate for the formatted strings.
         */
        public long endTimestamp = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @return
         */
        public Builder setMessage(int message) {
            // The resource text is resolved right away, so a later change of locale does not
            // affect this Builder.
            this.message = (String) context.getText(message);
            return this;
        }


        /**
         * Set the Dialog title from resource
         *
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @return
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Created with the no-argument constructor, so it is bound to the looper of the thread
         * that builds the Builder. It refills a day wheel from the stored year and month indexes;
         * what 1 means the start wheel, what 2 means the end wheel.
         */
        private Handler handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        /**
                         * 起始日期天数变更引起的处理
                         */
                        int ndays = loadDayData(wheel_day, orgMonthstart, orgYearstart + 2010);
                        // When the new month has no more days than the stored day index, a new
                        // selection is set so the index fits inside the shorter list.
                        if (ndays <= orgdaystart) {
                            wheel_day.setSelectedIndex(orgdaystart - 5);
                        }
                        break;
                    case 2:
                        /**
                         * 结束日期天数变更引起的处理
                         */

                        int end_ndays = loadDayData(wheel_day_end, orgMonthend, orgYearend + 2010);
                        // Same rule as the start branch, applied to the end day wheel and
                        // orgdayend.
                        if (end_ndays <= orgdayend) {
                            wheel_day_end.setSelectedIndex(orgdayend - 5);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        /**
         * Runs for a change on any of the eight wheels and always re-reads all of them, so both
         * ranges stay in step no matter which wheel moved.
         */
        WheelView.OnSelectedListener listener = (context, index) -> {
            //从数据 上取值
            //截至日期
            yearEnd = wheel_year_end.getSelectedIndex() + 2010;
            monthEnd = wheel_month_end.getSelectedIndex() + 1;
            dayEnd = wheel_day_end.getSelectedIndex() + 1;
            hourEnd = wheel_hour_end.getSelectedIndex();

            //起始日期
            yearSart = wheel_year.getSelectedIndex() + 2010;
            // Month and day indexes are zero-based, so one is added; for example, index 2 becomes
            // month 3.
            monthSart = wheel_month.getSelectedIndex() + 1;
            daySart = wheel_day.getSelectedIndex() + 1;
            hourSart = wheel_hour.getSelectedIndex();

            // Locale.CHINA keeps the digits ASCII in this pattern; the same pattern is parsed back
            // by TimeFormat.getNameToDate.
            String startTime = String.format(Locale.CHINA, "%d年%d月%d日 %d点", yearSart, monthSart, daySart, hourSart);
            String endTime = String.format(Locale.CHINA, "%d年%d月%d日 %d点", yearEnd, monthEnd, dayEnd, hourEnd);

            //记录用户的选择值
            startTimestamp = TimeFormat.getNameToDate(startTime);
            // Log tag and values are for debugging only; nothing reads this output.
            endTimestamp = TimeFormat.getNameToDate(endTime);

            Log.d("xxxx", startTimestamp + "     " + endTimestamp);
            //时间比较
            if (startTimestamp >= endTimestamp) {
                // Equal timestamps also count as invalid, because the check is >=, not >.
                timerange.setText("\n起始时间须小于截止时间");
                timerange.setTextColor(Color.RED);
                timerange.setVisibility(View.VISIBLE);
            } else {
                timerange.setVisibility(View.GONE);//恢复
            }

            // Day indexes are saved on every change so the handler can compare them with the
            // length of the refilled month.
            orgdaystart = wheel_day.getSelectedIndex();
            orgdayend = wheel_day_end.getSelectedIndex();

            // 要刷新月份，相关月份处理
            if (orgYearstart != wheel_year.getSelectedIndex() || orgMonthstart != wheel_month.getSelectedIndex()) {
                //保存当前的年份月份选择状态
                orgYearstart = wheel_year.getSelectedIndex();
                orgMonthstart = wheel_month.getSelectedIndex();
                // The org values start at -1, so the first listener call always posts a reload.
                // sendMessage queues the refill, so the day wheel is rebuilt after this listener
                // returns, not during the wheel's own callback.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
            if (orgYearend != wheel_year_end.getSelectedIndex() || orgMonthend != wheel_month_end.getSelectedIndex()) {

                // Works like the start side: it saves the new end year and month indexes and
                // queues message 2.
                orgYearend = wheel_year_end.getSelectedIndex();
                orgMonthend = wheel_month_end.getSelectedIndex();
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        };


        /**
         * Order matters: the wheels must be found before the listener can use them, and each wheel
         * needs its items before setSelectedIndex is called on it.
         */
        public DateTimePicker create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DateTimePicker dialog = new DateTimePicker(context, R.style.Dialog);
            // Inflated with a null parent, so the layout's root layout params are ignored;
            // addContentView supplies MATCH_PARENT for both sides instead.
            View layout = inflater.inflate(R.layout.datetimepickerdiag, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);

            //得到控件
            timerange = layout.findViewById(R.id.timerange);
            /**
             * 设置起始和截至时间
             */
            wheel_year = layout.findViewById(R.id.wheel_year);
            wheel_month = layout.findViewById(R.id.wheel_month);
            wheel_day = layout.findViewById(R.id.wheel_day);
            wheel_hour = layout.findViewById(R.id.wheel_hour);

            wheel_year_end = layout.findViewById(R.id.wheel_year_end);
            wheel_month_end = layout.findViewById(R.id.wheel_month_end);
            wheel_day_end = layout.findViewById(R.id.wheel_day_end);
            wheel_hour_end = layout.findViewById(R.id.wheel_hour_end);

            //事件监听
            wheel_year.setOnSelectedListener(listener);
            wheel_month.setOnSelectedListener(listener);
            wheel_day.setOnSelectedListener(listener);
            wheel_hour.setOnSelectedListener(listener);

            // The same listener instance is registered on all eight wheels, so no wheel-specific
            // code exists.
            wheel_year_end.setOnSelectedListener(listener);
            wheel_month_end.setOnSelectedListener(listener);
            wheel_day_end.setOnSelectedListener(listener);
            wheel_hour_end.setOnSelectedListener(listener);

            //Item数据添加和默认设置
            Calendar cal = Calendar.getInstance();
            // Calendar.DATE is 1-based and Calendar.MONTH is zero-based, which matches the day
            // wheel offset of one and the month wheel index.
            int tday = cal.get(Calendar.DATE);
            int tmonth = cal.get(Calendar.MONTH);
            int tyear = cal.get(Calendar.YEAR);
            int thour = cal.get(Calendar.HOUR_OF_DAY);

            Log.d("xxx", tyear + " " + tmonth + " " + (tday - 1) + " " + thour + " ");
            // 设置默认，载入数据，并设置默认值显示
            //设置截至时间
            loadYearData(wheel_year_end);
            loadMonthData(wheel_month_end);
            // The end and start day wheels both start with the current month's length, because
            // both default to the current month.
            loadDayData(wheel_day_end, tmonth, tyear);
            loadHourData(wheel_hour_end);

            //设置起始时间
            loadYearData(wheel_year);
            loadMonthData(wheel_month);
            loadDayData(wheel_day, tmonth, tyear);
            loadHourData(wheel_hour);

            // The end defaults to now. For example, on 15 March 2024 at 10, the indexes are 14, 2,
            // 14 and 10, which map back to 2024, March, 15th and 10 o'clock.
            wheel_year_end.setSelectedIndex(tyear - 2010);
            wheel_month_end.setSelectedIndex(tmonth);
            wheel_day_end.setSelectedIndex(tday - 1);
            wheel_hour_end.setSelectedIndex(thour);


            // The start defaults to one year earlier, in the same month and hour, and one day
            // earlier. With the example above, the year index is 13 (2023) and the day index is 13
            // (the 14th).
            wheel_year.setSelectedIndex(tyear - 2010 - 1);
            wheel_month.setSelectedIndex(tmonth);
            wheel_day.setSelectedIndex(tday - 2 <= 0 ? 28 : tday - 2);//起始日默认为前一天，月初时取索引28
            wheel_hour.setSelectedIndex(thour);


            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // If text is given but no listener, the button is shown but gets no click handler,
                // so tapping it does nothing here.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                // Rebuilds the timestamps from the values the selection listener
                                // last stored, and calls the caller's listener only when start is
                                // earlier than end. Otherwise the warning is shown and no callback
                                // is made.
                                public void onClick(View v) {
                                    //做时间比较
                                    String startTime = String.format(Locale.CHINA, "%d年%d月%d日 %d点", yearSart, monthSart, daySart, hourSart);
                                    String endTime = String.format(Locale.CHINA, "%d年%d月%d日 %d点", yearEnd, monthEnd, dayEnd, hourEnd);

                                    //记录用户的选择值
                                    startTimestamp = TimeFormat.getNameToDate(startTime);
                                    endTimestamp = TimeFormat.getNameToDate(endTime);

                                    Log.d("xxxx", startTimestamp + "     " + endTimestamp);
                                    //时间比较
                                    if (startTimestamp >= endTimestamp) {
                                        timerange.setText("\n起始时间须小于截止时间");
                                        timerange.setTextColor(Color.RED);
                                        timerange.setVisibility(View.VISIBLE);
                                    } else {
                                        timerange.setVisibility(View.GONE);//恢复
                                        // This code does not dismiss the dialog; closing it is
                                        // left to the supplied listener.
                                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Passes the dialog and BUTTON_NEGATIVE to the caller's
                                    // listener without any range check.
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }
            // Sets the same inflated layout as the dialog content again, this time through
            // setContentView.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

/*
 * Shows a DateTimePicker built the way the list screens build their date filters and checks what
 * confirm does. The positive button copies the Builder's startTimestamp and endTimestamp into
 * ranges and dismisses the dialog, so ranges holds one entry per accepted confirm. pick turns a
 * wheel by its displayed label. The first test checks a range crossing a leap day; the second
 * checks that a start equal to the end is refused.
 */
package com.sylevia.assistant.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sylevia.assistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import jsc.kit.wheel.base.WheelItemView;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {
    private DateTimePicker.Builder builder;
    private DateTimePicker dialog;
    /**
     * Holds one {start, end} pair per accepted confirm and stays empty when confirm is refused.
     */
    private final List<long[]> ranges = new ArrayList<>();

    // Set up as the list screens' date filters do: confirm reads the Builder's two timestamps.
    @Before
    public void showDateFilter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        builder = new DateTimePicker.Builder(activity);
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", (d, which) -> {
            // The fields are read when the button fires, so they hold the range picked at that
            // moment.
            ranges.add(new long[]{builder.startTimestamp, builder.endTimestamp});
            d.dismiss();
        });
        builder.setNegativeButton("取消", (d, which) -> d.dismiss());
        dialog = builder.create();
        dialog.show();
    }

    // Turns a wheel to the entry showing label, then lets the day wheels reload.
    private void pick(int wheelId, String label) {
        WheelItemView wheel = dialog.findViewById(wheelId);
        // The label must match the displayed text exactly, as in 2月 or 29日. Order matters too: the
        // day wheels reload after year and month, so 29日 is picked only after 2020 and 2月.
        wheel.setSelectedIndex(Arrays.asList(wheel.getDisplayedValues()).indexOf(label));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmHandsThePickedRangeToTheCaller() {
        pick(R.id.wheel_year, "2020");
        pick(R.id.wheel_month, "2月");
        pick(R.id.wheel_day, "29日");
        pick(R.id.wheel_hour, "8时");
        pick(R.id.wheel_year_end, "2021");
        pick(R.id.wheel_month_end, "3月");
        pick(R.id.wheel_day_end, "1日");
        pick(R.id.wheel_hour_end, "20时");
        dialog.findViewById(R.id.positiveButton).performClick();

        assertEquals(1, ranges.size());
        // GregorianCalendar months start at 0, so 1 is February and 2 is March. The expected range
        // runs from 08:00 on 2020-02-29 to 20:00 on 2021-03-01, in the default time zone.
        assertArrayEquals(new long[]{
                new GregorianCalendar(2020, 1, 29, 8, 0).getTimeInMillis(),
                new GregorianCalendar(2021, 2, 1, 20, 0).getTimeInMillis()}, ranges.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startNotBeforeEndIsRefused() {
        // Both sides are set to 09:00 on 2024-05-03, so the start is not before the end.
        pick(R.id.wheel_year, "2024");
        pick(R.id.wheel_year_end, "2024");
        pick(R.id.wheel_month, "5月");
        pick(R.id.wheel_month_end, "5月");
        pick(R.id.wheel_day, "3日");
        pick(R.id.wheel_day_end, "3日");
        pick(R.id.wheel_hour, "9时");
        pick(R.id.wheel_hour_end, "9时");
        dialog.findViewById(R.id.positiveButton).performClick();

        assertTrue(ranges.isEmpty());
        // The refusal shows the timerange view and leaves the dialog open, and the listener never
        // adds a range.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.timerange).getVisibility());
        assertTrue(dialog.isShowing());
    }
}

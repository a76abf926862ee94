// Stands in for the wheel picker jsc.kit.wheel, which no registry serves: a wheel of WheelItems.
package jsc.kit.wheel.base;

import android.content.Context;
import android.util.AttributeSet;

public class WheelItemView extends WheelView {

    public WheelItemView(Context context) {
        this(context, null);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the items; a selection past the new end moves to the last item. */
    public void setItems(WheelItem[] items) {
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = items[i].mText;
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(labels);
    }
}

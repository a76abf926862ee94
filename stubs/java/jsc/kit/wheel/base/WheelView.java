// Stands in for the wheel picker jsc.kit.wheel, which no registry serves: a wheel reporting the selected index.
package jsc.kit.wheel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** A NumberPicker whose value is the selected index; a change by the user or by setSelectedIndex is reported. */
public class WheelView extends NumberPicker {

    private OnSelectedListener mListener;

    public interface OnSelectedListener {
        void onSelected(Context context, int selectedIndex);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> notifySelected());
    }

    private void notifySelected() {
        if (mListener != null) {
            mListener.onSelected(getContext(), getValue());
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedIndex(int index) {
        setValue(index);
        notifySelected();
    }

    public int getSelectedIndex() {
        return getValue();
    }
}

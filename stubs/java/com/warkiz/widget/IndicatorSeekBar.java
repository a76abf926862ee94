// Stands in for IndicatorSeekBar 2.x (com.warkiz.widget), which no registry serves: a SeekBar over a float range.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A SeekBar from 0 to a float max in 1000 steps; progress is rounded to the decimal scale. */
public class IndicatorSeekBar extends SeekBar {

    private static final int STEPS = 1000;
    private float mMax = 100;
    private int mDecimalScale = 1;
    private OnSeekChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    // Only progressFloat is filled, while the library's SeekParams also carries
                    // the int progress, fromUser and tick fields.
                    SeekParams params = new SeekParams();
                    params.progressFloat = getProgressFloat();
                    mListener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    /**
     * The library keeps a continuous float progress, while here it is one of 1000 integer steps:
     * with max 5 and scale 1, step 333 gives 1.665, rounded to 1.7.
     */
    private float getProgressFloat() {
        double scale = Math.pow(10, mDecimalScale);
        return (float) (Math.round(getProgress() * (double) mMax / STEPS * scale) / scale);
    }

    public void setMax(float max) {
        float progress = getProgressFloat();
        mMax = max;
        setProgress(progress);
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress / mMax * STEPS));
    }

    public void setDecimalScale(int scale) {
        mDecimalScale = scale;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }
}

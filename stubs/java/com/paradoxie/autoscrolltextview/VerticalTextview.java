// Stands in for AutoScrollTextView (com.paradoxie.autoscrolltextview), which no registry serves: a ticker of lines scrolling up.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/** Shows each line of the list in turn, each sliding up in over animTime and staying for stillTime. */
public class VerticalTextview extends TextView {

    private ArrayList<String> mTextList = new ArrayList<>();
    private int mIndex = -1;
    private long mStillTime = 3000;
    private long mAnimTime = 300;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mTextList.isEmpty()) {
                mIndex = (mIndex + 1) % mTextList.size();
                setText(mTextList.get(mIndex));
                Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                in.setDuration(mAnimTime);
                startAnimation(in);
            }
            mHandler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    public void setTextList(ArrayList<String> textList) {
        mTextList = textList;
        mIndex = -1;
    }

    /** Text size in sp, padding in px, text colour. */
    public void setText(float textSize, int padding, int textColor) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setPadding(padding, padding, padding, padding);
        setTextColor(textColor);
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        mAnimTime = animDuration;
    }

    public void startAutoScroll() {
        mHandler.removeCallbacks(mNext);
        mNext.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}

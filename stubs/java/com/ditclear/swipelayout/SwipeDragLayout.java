// Stands in for SwipeLayout (com.ditclear.swipelayout), which no registry serves: a row that slides left to show its menu.
package com.ditclear.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The first child is the menu, laid out at the right end (layout_gravity="end"); the last child is the
 * content on top of it. Dragging the content left reveals the menu; close() slides it back.
 */
public class SwipeDragLayout extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mStartTranslation;
    private boolean mDragging;

    public SwipeDragLayout(Context context) {
        this(context, null);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getContent() {
        return getChildAt(getChildCount() - 1);
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mStartTranslation = getContent() == null ? 0 : getContent().getTranslationX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return Math.abs(ev.getX() - mDownX) > mTouchSlop && getMenuWidth() > 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || getMenuWidth() == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    // A sideways drag: the list must not take it for a scroll.
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mDragging) {
                    return true;
                }
                float x = mStartTranslation + ev.getX() - mDownX;
                content.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = content.getTranslationX() < -getMenuWidth() / 2f;
                content.animate().translationX(open ? -getMenuWidth() : 0).start();
                return true;
            default:
                return true;
        }
    }

    public void close() {
        View content = getContent();
        if (content != null) {
            content.animate().translationX(0).start();
        }
    }
}

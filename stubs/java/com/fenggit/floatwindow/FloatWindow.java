// Stands in for fenggit's FloatWindow library (com.fenggit.floatwindow), which no registry serves: a view in an overlay
// window of the WindowManager, which the user can drag and which can snap to the nearer side.
package com.fenggit.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class FloatWindow {

    private final WindowManager mWindowManager;
    private final View mView;
    private final WindowManager.LayoutParams mParams;
    private boolean mAdded;

    private FloatWindow(With with) {
        mWindowManager = (WindowManager) with.mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = with.mView;
        mParams = new WindowManager.LayoutParams();
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Not modal: the window takes no focus and touches outside it reach the apps below.
        mParams.flags = with.mModality ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = with.mX;
        mParams.y = with.mY;
        if (with.mMoveAble) {
            setDrag(with.mContext, with.mAutoAlign);
        }
    }

    public void show() {
        if (!mAdded) {
            mWindowManager.addView(mView, mParams);
            mAdded = true;
        }
        mView.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        mView.setVisibility(View.GONE);
    }

    public void remove() {
        if (mAdded) {
            mWindowManager.removeView(mView);
            mAdded = false;
        }
    }

    // Drags from the parts of the view that handle no touch themselves.
    @SuppressLint("ClickableViewAccessibility")
    private void setDrag(Context context, boolean autoAlign) {
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mView.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY;
            private int mStartX, mStartY;
            private boolean mMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mStartX = mParams.x;
                        mStartY = mParams.y;
                        mMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - mDownX;
                        float dy = event.getRawY() - mDownY;
                        if (mMoved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            mMoved = true;
                            mParams.x = mStartX + (int) dx;
                            mParams.y = mStartY + (int) dy;
                            mWindowManager.updateViewLayout(mView, mParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mMoved && autoAlign) {
                            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                            mParams.x = mParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                            mWindowManager.updateViewLayout(mView, mParams);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    public static class With {
        private final Context mContext;
        private final View mView;
        private boolean mAutoAlign;
        private boolean mModality;
        private boolean mMoveAble;
        private int mX;
        private int mY;

        public With(Context context, View view) {
            mContext = context;
            mView = view;
        }

        public With setAutoAlign(boolean autoAlign) {
            mAutoAlign = autoAlign;
            return this;
        }

        public With setModality(boolean modality) {
            mModality = modality;
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            mMoveAble = moveAble;
            return this;
        }

        public With setStartLocation(int x, int y) {
            mX = x;
            mY = y;
            return this;
        }

        public FloatWindow create() {
            return new FloatWindow(this);
        }
    }
}

// Stands in for XFloatView's XFloatView (com.xuexiang:xfloatview), which no registry serves: a layout in an overlay
// window of the WindowManager, draggable and clickable, snapping to the nearer side when asked.
package com.xuexiang.xfloatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public abstract class XFloatView {

    protected View mFloatRootView;
    protected int mStatusBarHeight;
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private View.OnClickListener mOnFloatViewClickListener;
    private boolean mShowing;

    public XFloatView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = statusBarId > 0 ? context.getResources().getDimensionPixelSize(statusBarId) : 0;
        mParams = new WindowManager.LayoutParams();
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatRootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        mFloatRootView.setLayoutParams(mParams);
        mFloatRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        initFloatView();
        initFloatViewPosition();
        initListener();
        if (canMoveOrTouch()) {
            setTouch();
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
    }

    protected abstract boolean canMoveOrTouch();

    public abstract void initFloatViewPosition();

    protected abstract int getLayoutId();

    // Whether the view snaps to the nearer side after a drag.
    protected abstract boolean isAdsorbView();

    protected abstract void initFloatView();

    protected abstract void initListener();

    public void initFloatViewPosition(int x, int y) {
        mParams.x = x;
        mParams.y = y;
    }

    public View findViewById(int id) {
        return mFloatRootView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnFloatViewClickListener(View.OnClickListener listener) {
        mOnFloatViewClickListener = listener;
    }

    public void show() {
        if (!mShowing) {
            mWindowManager.addView(mFloatRootView, mParams);
            mShowing = true;
        }
    }

    public void clear() {
        if (mShowing) {
            mWindowManager.removeView(mFloatRootView);
            mShowing = false;
        }
    }

    // A touch that does not move is a click; one that moves drags the window.
    @SuppressLint("ClickableViewAccessibility")
    private void setTouch() {
        final int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        mFloatRootView.setOnTouchListener(new View.OnTouchListener() {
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
                            mWindowManager.updateViewLayout(mFloatRootView, mParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!mMoved) {
                            if (mOnFloatViewClickListener != null) {
                                mOnFloatViewClickListener.onClick(v);
                            }
                        } else if (isAdsorbView()) {
                            int screenWidth = Utils.getScreenWidth(mContext);
                            mParams.x = mParams.x + v.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - v.getWidth();
                            mWindowManager.updateViewLayout(mFloatRootView, mParams);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }
}

/*
 * A draggable floating view with a start and a close button. Start launches FileService if it is
 * not already running, then posts a sticky StartHelperEvent. Close posts FloatWindowEvent(false)
 * for another subscriber to act on. The view first sits at the right screen edge, roughly centred
 * vertically.
 */
package com.sylevia.assistant.assist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.eventbusmsg.FloatWindowEvent;
import com.sylevia.assistant.bean.eventbusmsg.StartHelperEvent;
import com.xuexiang.xfloatview.Utils;
import com.xuexiang.xfloatview.XFloatView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SmallFloatWindow extends XFloatView {
    private Handler mMainHandler;
    private TextView start;
    private TextView close;
    private View smallFloatView;

    public SmallFloatWindow(Context context) {
        super(context);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected boolean canMoveOrTouch() {
        return true;
    }

    @Override
    public void initFloatViewPosition() {
        // x is the full screen width, and y is half the space left under the view's measured
        // height, minus the status bar height.
        initFloatViewPosition(Utils.getScreenWidth(getContext()), (Utils.getScreenHeight(getContext()) - mFloatRootView.getMeasuredHeight()) / 2 - mStatusBarHeight);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.float_small;
    }

    @Override
    protected boolean isAdsorbView() {
        return true;
    }

    @Override
    protected void initFloatView() {
        start = (TextView) findViewById(R.id.start);
        close = (TextView) findViewById(R.id.close);
    }

    @Override
    protected void initListener() {
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class name string must match FileService's full class name, or a second
                // start request is sent.
                if (isServiceRunning(getContext(), "com.sylevia.assistant.assist.FileService"))
                    Log.d("xxx", "FileService is running");
                else{
                    Intent intent = new Intent(getContext(), FileService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 26 the service must be started with startForegroundService, which
                    // is why FileService calls startForeground in onCreate.
                    if (Build.VERSION.SDK_INT >= 26) {
                        getContext().startForegroundService(intent);
                    } else {
                        getContext().startService(intent);
                    }
                }
                // Posted sticky so a subscriber that registers after this click still gets the
                // last StartHelperEvent.
                EventBus.getDefault().postSticky(new StartHelperEvent());
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FloatWindowEvent(false));
            }
        });
        setOnFloatViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void updateMonitorAppName(final String appName) {

    }

    /**
     * Returns false for an empty class name or an empty list. Otherwise it scans up to 100 running
     * services for an exact class-name match. From API 26 this list only holds the calling app's
     * own services.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className))
            return isRunning;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public void clear() {
        super.clear();
        // Drops any callbacks still waiting on the main-thread handler when the view is cleared.
        mMainHandler.removeCallbacksAndMessages(null);
    }
}

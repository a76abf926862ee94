/*
 * Runs the floating window for automatic filtering: it shows SmallFloatWindow as soon as it is
 * created, then listens for FloatWindowEvent. That event either shows the window again or closes
 * it, and closing also posts EndHelperClickEvent, which HelperService uses to end its run. The
 * window is created before the service registers with EventBus, so the handlers never see it null.
 */
package com.sylevia.assistant.assist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.eventbusmsg.EndHelperClickEvent;
import com.sylevia.assistant.bean.eventbusmsg.FloatWindowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动筛选的悬浮窗服务：显示 SmallFloatWindow；关闭悬浮窗即结束筛选
 */
public class SmallFloatService extends Service {
    /**
     * Channel id for the foreground notification on Android 8.0 and later, where a notification
     * needs a channel.
     */
    private String notificationId = "smallfloatserviceid";
    private String notificationName = "SmallFloatService";
    private SmallFloatWindow mSmallFloatWindow;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(SmallFloatService.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.common_content_company))
                .setContentText(getString(R.string.common_content_with_you));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId(notificationId);
        }
        // 由 startForegroundService 启动，须先进前台，悬浮窗显示后再退出前台
        this.startForeground(2, builder.build());
        // Passing true also removes the notification, so it is shown only while the service enters
        // and leaves the foreground.
        this.stopForeground(true);
        mSmallFloatWindow = new SmallFloatWindow(SmallFloatService.this);
        mSmallFloatWindow.show();
        if (!EventBus.getDefault().isRegistered(SmallFloatService.this))
            EventBus.getDefault().register(SmallFloatService.this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //true：重新显示悬浮窗；false：关闭悬浮窗并结束筛选
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(FloatWindowEvent floatWindowEvent) {
        // Removed so a stale show or close request is not redelivered on a later registration.
        EventBus.getDefault().removeStickyEvent(floatWindowEvent);
        if (floatWindowEvent.show) {
            mSmallFloatWindow.show();
        } else {
            mSmallFloatWindow.clear();
            EventBus.getDefault().post(new EndHelperClickEvent());
        }
    }

    @Override
    public void onDestroy() {
        mSmallFloatWindow.clear();
        if (EventBus.getDefault().isRegistered(SmallFloatService.this))
            EventBus.getDefault().unregister(SmallFloatService.this);
        super.onDestroy();
    }
}

/*
 * Started service that owns a floating window of sound entries and reacts to MessageSoundPool
 * events from the default EventBus. Events build or show the window, hide it, or add an entry;
 * building loads the entry list from the audio database and hands it to FloatCircleWinManager. New
 * entries are appended to the shared soundPoolBeanList, either in a Runnable posted to the handler
 * or on a worker thread, and each append then sends message 769 so the handler re-renders the
 * window on the main thread. Showing and hiding also write the floatShow preference, and overlay
 * permission is checked when the window is built and when an entry is added to an existing window.
 */
package com.sylevia.assistant.serivce;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenggit.floatwindow.FloatWindow;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.SoundPoolBean;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.view.FloatCircleWinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWindowService extends Service {

    private String TAG = "WindowHandleService";
    private String notificationId = "serviceid";
    private String notificationName = "WindowHandleService";
    private NotificationManager notificationManager;
    /**
     * Null until FloatWindowsShow first runs; onMessageEvent uses it to tell whether the window
     * was ever built.
     */
    FloatCircleWinManager floatWinManager;
    /**
     * Taken from floatWinManager after its view is built; removed in onDestroy.
     */
    FloatWindow floatWindow;
    /**
     * Display name last confirmed in the dialog or passed to addAudio; the dialog's worker thread
     * reads this field for the new bean.
     */
    String showmFilename;
    /**
     * Entries shown in the window; replaced by the database list whenever FloatWindowsShow
     * rebuilds the manager, and appended to by addAudio and the dialog after a duplicate check on
     * the path.
     */
    List<SoundPoolBean> soundPoolBeanList = new ArrayList<>();

    /**
     * The no-argument constructor binds the handler to the looper of the thread that builds the
     * service, the main thread, so handleMessage and posted Runnables run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // Only what 769 is handled: it re-renders the window from the current list; other
                // codes are ignored.
                if (msg.what == 769) {
                    floatWinManager.notifyDataChanged();
                }
        }
    };

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, and there the notification must name one, so it is
        // created before startForeground; creating it again with the same id on later starts is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Enters the foreground with notification id 1 and at once leaves it, with true removing
        // the notification, so none stays visible.
        startForeground(1, getNotification());
        stopForeground(true);
        // EventBus throws when one subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
       return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand:");
        // Repeats the channel and foreground steps of onCreate on every start request.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationId, notificationName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        //开启前台service
        startForeground(1, getNotification());
        //删除notification
        stopForeground(true);
        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // may pass a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy:");
        // floatWindow stays null if no event ever built the window.
        if (floatWindow != null) {
            floatWindow.remove();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind:");
        return super.onUnbind(intent);
    }

    /**
     * 获取一个notification
     */
    private Notification getNotification() {
        String title = getBaseContext().getResources().getString(R.string.common_content_company);
        String content = getBaseContext().getResources().getString(R.string.common_content_with_you);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content);
        // On O and later the notification must carry the channel id created above to be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }


    public void FloatWindowsShow() {
        // Returns early only when the preference says shown and both manager and window exist;
        // otherwise the manager is recreated and the in-memory list is replaced by the stored one.
        boolean floatShow = (boolean) SharedPreferencesHelper.getInstance().getData("floatShow", false);
        if (floatShow && floatWinManager != null && floatWindow != null)
            return;

        floatWinManager = new FloatCircleWinManager();
        soundPoolBeanList = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllFloatData();
        // The list is handed over before initView and the first refresh, and the window is fetched
        // only once the view exists.
        floatWinManager.setData(soundPoolBeanList);
        floatWinManager.initView(getApplicationContext());
        floatWinManager.notifyDataChanged();
        floatWindow = floatWinManager.getFloatWindow();
        // The window is shown only if the permission is granted; otherwise its settings open.
        checkPermisssion();
    }

    public void checkPermisssion() {
        //检查权限是否开启，未开启跳转至权限设置界面
        FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getApplicationContext())) {
            floatWindow.show();
            SharedPreferencesHelper.getInstance().putData("floatShow",true);
        } else {
            // A service has no window for a dialog, so the permission settings open in a new
            // task; floatShow keeps its previous value.
            floatPermission.gotoPermission(getApplicationContext());
        }
    }

    /**
     * Asks for a display name prefilled with name; on confirm the list update runs on a new thread
     * and the dialog closes at once without waiting for it.
     */
    public void showFileNameDialog(final String path, final String name) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The worker thread reads this field, not the EditText.
                showmFilename = editText.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For .mp3 paths, matched on a lowercased suffix, an entry is a duplicate
                        // only if its path is exactly equal: /a/B.MP3 matches /a/B.MP3 but not
                        // /a/b.mp3.
                        if (path.toLowerCase().endsWith(".mp3")) {
                            boolean isNew = true;
                            //比较数据库中原有的
                            for (int i = 0; i < soundPoolBeanList.size(); i++) {
                                if (path.equals(soundPoolBeanList.get(i).path)) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                SoundPoolBean bean = new SoundPoolBean();
                                bean.path = path;
                                bean.showname = showmFilename;
                                // name is the part after the last slash: /sdcard/x/hi.mp3 gives
                                // hi.mp3, and a path without a slash gives the whole path, since
                                // lastIndexOf returns -1.
                                bean.name = bean.path.substring(bean.path.lastIndexOf("/") + 1, bean.path.length());
                                soundPoolBeanList.add(bean);
                            }
                            Message message = new Message();
                            message.what = 769;
                            // The refresh goes through the handler so notifyDataChanged runs on
                            // the main thread, not on this worker; it is sent even when nothing
                            // was added.
                            handler.sendMessage(message);
                        } else {
                            boolean isNew = true;
                            for (int i = 0; i < soundPoolBeanList.size(); i++) {
                                // Other files count as listed when a stored path, ignoring case,
                                // equals AUDIO_PLAY_TEMP_PATH + "/" + name; the new bean still
                                // stores the given path.
                                if (soundPoolBeanList.get(i).path.equalsIgnoreCase(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name)) {
                                    isNew = false;
                                }
                            }
                            if (isNew) {
                                SoundPoolBean bean = new SoundPoolBean();
                                bean.path = path;
                                bean.showname = showmFilename;
                                bean.name = bean.path.substring(bean.path.lastIndexOf("/") + 1, bean.path.length());
                                soundPoolBeanList.add(bean);
                            }
                            Message message = new Message();
                            message.what = 769;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入标识名称");
        customDialog.show();
    }

    /**
     * Same duplicate rules and bean building as the dialog, but the display name comes from the
     * caller and the work is posted to the handler, so it runs only after the current main-thread
     * task returns, and the refresh it sends runs later still.
     */
    public void addAudio(final String path, final String name, final String mFilename) {
        showmFilename = mFilename;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (path.toLowerCase().endsWith(".mp3")) {
                    boolean isNew = true;
                    for (int i = 0; i < soundPoolBeanList.size(); i++) {
                        if (path.equals(soundPoolBeanList.get(i).path)) {
                            isNew = false;
                        }
                    }
                    if (isNew) {
                        SoundPoolBean bean = new SoundPoolBean();
                        bean.path = path;
                        bean.showname = mFilename;
                        bean.name = bean.path.substring(bean.path.lastIndexOf("/") + 1, bean.path.length());
                        soundPoolBeanList.add(bean);
                    }
                    Message message = new Message();
                    message.what = 769;
                    handler.sendMessage(message);
                } else {
                    boolean isNew = true;
                    for (int i = 0; i < soundPoolBeanList.size(); i++) {
                        if (soundPoolBeanList.get(i).path.equalsIgnoreCase(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name)) {
                            isNew = false;
                        }
                    }
                    if (isNew) {
                        SoundPoolBean bean = new SoundPoolBean();
                        bean.path = path;
                        bean.showname = mFilename;
                        bean.name = bean.path.substring(bean.path.lastIndexOf("/") + 1, bean.path.length());
                        soundPoolBeanList.add(bean);
                    }
                    Message message = new Message();
                    message.what = 769;
                    handler.sendMessage(message);
                }
            }
        });
    }



    /**
     * Delivered on the main thread, the same thread as the handler, so window calls here never
     * overlap the posted Runnable or the 769 refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool pool) {
        switch (pool.action) {
            // show the floating window
            case 257:
                // On first use the window is built, which may stop at the permission settings; later
                // events only show it again.
                if(floatWinManager==null){
                    FloatWindowsShow();
                }else {
                    floatWindow.show();
                }
                // Stored as true even when FloatWindowsShow only opened the permission settings.
                SharedPreferencesHelper.getInstance().putData("floatShow",true);
                break;
            // add an audio entry to the floating window and store it
            case 3:
                // Both branches add the entry and then insert a floatdata row with showname, path,
                // name and the current time in ms; the row is inserted even when the entry was
                // already in the list. They differ only in building the window first or
                // re-checking permission on the existing one.
                if(floatWinManager==null){
                    FloatWindowsShow();
                    // The posted Runnable runs after this method returns, so it checks duplicates
                    // against the list FloatWindowsShow has just loaded.
                    addAudio(pool.path, pool.name, pool.showname);
                    ContentValues cv = new ContentValues();
                    cv.put("showname", pool.showname);
                    cv.put("path", pool.path);
                    cv.put("name", pool.name);
                    cv.put("addtime", System.currentTimeMillis());
                    LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(cv, "floatdata");
                }else {
                    checkPermisssion();
                    addAudio(pool.path, pool.name, pool.showname);
                    ContentValues cv = new ContentValues();
                    cv.put("showname", pool.showname);
                    cv.put("path", pool.path);
                    cv.put("name", pool.name);
                    cv.put("addtime", System.currentTimeMillis());
                    LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(cv, "floatdata");
                }
                break;
            // hide the floating window
            case 258:
                // Hides only if the window was built; the preference is cleared either way.
                if(floatWinManager!=null)
                    floatWindow.hidden();
                SharedPreferencesHelper.getInstance().putData("floatShow",false);
                break;
            case 0:
                Log.d("xxx","Soundpool test success");
                break;
        }
    }
}

/*
 * Watches audio files for one helper session and copies the ones the device touches into the
 * "assist" table. Each NewFileObservingEvent finds stored audio whose file-name time falls within
 * whole minutes after the event time, and starts a FileObserver on each match. The first event
 * seen on a watched path copies that path's records into "assist". A nickname from
 * UpDataNickNameEvent can relabel these copies and is also sent to a server. An
 * EndHelperClickEvent stops every observer and resets the shared lists under the service lock,
 * then either opens the workspace screen with the collected list or shows a toast, and stops the
 * service.
 */
package com.sylevia.assistant.assist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.ActivityWorkSpace;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.eventbusmsg.EndHelperClickEvent;
import com.sylevia.assistant.bean.eventbusmsg.NewFileObservingEvent;
import com.sylevia.assistant.bean.eventbusmsg.UpDataNickNameEvent;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FileService extends Service {
    private NotificationManager notificationManager;
    /**
     * Used both to create the channel in onCreate and as the builder's channel id in
     * getNotification, so the two must stay the same string.
     */
    private String notificationId = " fileserviceid";
    private String notificationName = "FilesHandleService";
    /**
     * Collects every start and stop message since the service was created, so each log from
     * sendDump prints the whole history.
     */
    private StringBuilder mEventDump = new StringBuilder();
    private String TAG = FileService.class.getSimpleName();
    /**
     * Holding the observers here keeps them referenced while they watch. The end handler replaces
     * the list, and onDestroy sets it to null so later file events are ignored.
     */
    private List<FileObserver> mFileObservers = new ArrayList<>();
    private String nickName;
    private Handler handler;
    /**
     * Event timestamps already handled, so a repeated NewFileObservingEvent with the same time
     * does not start a second set of observers.
     */
    private List<Long> timeStamps = new ArrayList<>();
    /**
     * Paths already copied into "assist"; insertData checks it so each path is written once per
     * session.
     */
    List<String> paths = new ArrayList<>();

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The service is started with startForegroundService on API 26 and up, so startForeground
        // must be called. stopForeground(true) then removes the notification straight away.
        Notification notification = getNotification();
        this.startForeground(1, notification);
        this.stopForeground(true);
        // The guard avoids a double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(FileService.this))
            EventBus.getDefault().register(FileService.this);
        super.onCreate();
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(FileService.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getBaseContext().getResources().getString(R.string.common_content_company))
                .setContentText(getBaseContext().getResources().getString(R.string.common_content_with_you));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service if it is killed while started; the intent is
        // ignored because all work comes through EventBus.
        return START_STICKY;
    }

    //子线程接受除现在的分钟开启的实时录音笔录音其余所有录音的监听
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onMessageEvent(NewFileObservingEvent newFileObservingEvent) {
        // A null list means onDestroy has run, and a known timestamp means this minute is already
        // being watched.
        if (mFileObservers != null && !timeStamps.contains(newFileObservingEvent.getTimeStamp())) {
            timeStamps.add(newFileObservingEvent.getTimeStamp());
            Long currentTiemStamp = newFileObservingEvent.getTimeStamp();
            //查询近期可能录音数据
            List<AudioDataItem> lstBean = LocalDatabase.getInstance(FileService.this, "audio").queryAllAudioByTime(currentTiemStamp - 60000L, currentTiemStamp + 1260000L);
            for (int i = 0; i < 20; i++) {
                for (AudioDataItem audioDataItem : lstBean) {
                    // The name-derived time is compared with the event time plus whole minutes 0
                    // to 19. For example, a file stamped 120000 ms after the event time matches at
                    // i = 2. Dividing by 10000 and multiplying back drops anything under ten
                    // seconds.
                    if (getWechatNameToDate(audioDataItem.name) / 10000L * 10000L == currentTiemStamp + 60000 * i)
                        startObserving(audioDataItem.path);
                }
            }
        }
    }

    //从文件名上获取日期
    public Long getWechatNameToDate(String filename) {
        // Strips "msg_" and parses characters 2 to 11 as hour, minute, month, day, two-digit year.
        // For example, the middle "1435062723" reads as 14:35 on 27 June of year 23, in the
        // default time zone. A name shorter than 12 characters after stripping throws from
        // substring.
        String name = filename.replace("msg_", "").substring(2, 12);
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmMMddyy");
        Date parse = new Date();
        // If parsing fails, the current time from new Date() is returned instead of a file time.
        try {
            parse = sdf.parse(name);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parse.getTime();
    }

    //主线程接受结束辅助的监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EndHelperClickEvent endHelperClickEvent) {
        // Holds the lock shared with the other synchronized handlers and insertData, so no
        // observer thread can write to the lists while they are replaced.
        synchronized (this) {
            stopAllObserving();
            paths = null;
            timeStamps = null;
            timeStamps = new ArrayList<>();
            mFileObservers = new ArrayList<>();
            paths = new ArrayList<>();
        }
        List<AudioDataItem> lstBean = LocalDatabase.getInstance(FileService.this, "audio").queryAllAssistAudio();
        // The whole "assist" table is read, so the result holds every record copied since that
        // table was last cleared.
        if (lstBean.size() == 0) {
            //提示未筛选到语音
            handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "未筛选到语音", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // On this manufacturer's devices, the toast and a stored flag tell the user to return
            // to the app by hand.
            if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
                Toast.makeText(this, "筛选完成，若没有跳转回app，请手动回到app", Toast.LENGTH_LONG).show();
                SharedPreferencesHelper.getInstance().putData("xiaomineedgoact", true);
            }
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ActivityWorkSpace.class);
            intent.putExtra("filename", "自动筛选语音");
            // The list goes to the workspace screen as a Serializable extra, under the display
            // name used for automatic filtering.
            intent.putExtra("lstBean", (Serializable) lstBean);
            // Needed because the activity is started from a Service context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The Handler binds to the main looper, because this handler runs on the main thread. The
        // service stops half a second after the result is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
            }
        }, 500);
    }

    //子线程接受修改昵称featuer，但是也只能修改后续生成的，不能修改已经筛选的
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(UpDataNickNameEvent upDataNickNameEvent) {
        nickName = null;
        // Read by insertData on observer threads. While it is null, each record keeps its own
        // userName as the tag.
        nickName = upDataNickNameEvent.getName();
    }

    private void startObserving(final String path) {
        // The observer watches every event type on one file path and runs onEvent on the
        // observer's own thread.
        FileObserver observer = new FileObserver(path, FileObserver.ALL_EVENTS) {
            @Override
            public void onEvent(int event, String msg) {
                // Keeps only the event-type bits, so flag bits outside ALL_EVENTS do not break the
                // switch.
                final int action = event & FileObserver.ALL_EVENTS;

                if ((event & 0x8000) != 0) {
                    //Ignore events flagged as directory events (IN_ISDIR).
                    return;
                }
                // Every branch, including unknown codes, logs and calls insertData, so any event
                // type counts as a touch of the file.
                switch (action) {

                    case FileObserver.ACCESS:
                        Log.e(TAG, "EVENT: ACCESS: File:" + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.ATTRIB:
                        Log.e(TAG, "EVENT: ATTRIB: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.CLOSE_NOWRITE:
                        Log.e(TAG, "EVENT: CLOSE_NOWRITE: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.CLOSE_WRITE:
                        Log.e(TAG, "EVENT: CLOSE_WRITE: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.CREATE:
                        Log.e(TAG, "EVENT: CREATE: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.DELETE:
                        Log.e(TAG, "EVENT: DELETE: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.DELETE_SELF:
                        Log.e(TAG, "EVENT: DELETE_SELF: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.MODIFY:
                        Log.e(TAG, "EVENT: MODIFY: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.MOVED_FROM:
                        Log.e(TAG, "EVENT: MOVED_FROM: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.MOVED_TO:
                        Log.e(TAG, "EVENT: MOVED_TO: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.MOVE_SELF:
                        Log.e(TAG, "EVENT: MOVE_SELF: File: " + path + "\n");
                        insertData(path);
                        break;
                    case FileObserver.OPEN:
                        Log.e(TAG, "EVENT: OPEN: File: " + path + "\n");
                        insertData(path);
                        break;
                    default:
                        Log.e(TAG, "EVENT: UNKNOWN (" + action + "): File: " + path + "\n");
                        insertData(path);
                }
            }
        };

        observer.startWatching();
        addToDumpAndSend("START: Observing: " + path + "\n");
        // Called only from the synchronized NewFileObservingEvent handler, so the list is changed
        // under the service lock.
        mFileObservers.add(observer);
    }

    private synchronized void insertData(String path) {
        // Only the first event on a path does any work; later events on it return at once until
        // the end handler clears paths.
        if (!paths.contains(path)) {
            paths.add(path);
            List<AudioDataItem> lstBean = LocalDatabase.getInstance(FileService.this, "audio").queryAllAudioByPathName(path);
            for (AudioDataItem audioDataItem : lstBean) {
                ContentValues val = new ContentValues();
                val.put("privateDir", audioDataItem.privateDir);
                val.put("path", audioDataItem.path);
                val.put("name", audioDataItem.name);
                // Copies each record column by column: the record's timestamp becomes
                // lastModifyTime and userFlag becomes label.
                val.put("lastModifyTime", audioDataItem.timestamp);
                val.put("duration", audioDataItem.duration);
                val.put("label", audioDataItem.userFlag);
                val.put("favorite", audioDataItem.favorite);
                val.put("md5", audioDataItem.md5);
                //修改音频的nickname与userFlag，同时修改db里的
                if (nickName != null) {
                    // With a nickname set, each record's tag, its stored nickname and the remote
                    // remark for its userFlag are all changed; this repeats once per record.
                    val.put("tag", nickName);
                    LocalDatabase.getInstance(getApplicationContext(), "audio").updateAudioNickname(audioDataItem.userFlag, nickName);
                    synchronizedVideoRemarkAddPostRequests(audioDataItem.userFlag, nickName, "");
                } else
                    val.put("tag", audioDataItem.userName);
                //写入新的数据
                LocalDatabase.getInstance(FileService.this, "audio").insertData(val, "assist");
            }
            // Logs how many rows the "assist" table now holds.
            Log.d("AssistSize", LocalDatabase.getInstance(FileService.this, "audio").queryAllAssistAudio().size() + "");
        }
    }

    /**
     * 视频备注同步 增加修改
     */
    private void synchronizedVideoRemarkAddPostRequests(String userCode, String userName, String head_img) {
        // The request body carries the user code, the new name and an empty image value.
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_code", userCode);
            obj.put("user_name", userName);
            obj.put("head_img", head_img);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd;
        // The query string adds a fixed app code and the installed version name.
        url = url + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());

        // The token is read from preferences and sent as "SHA256 <token>"; if none is stored, it
        // is empty.
        String zj_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        RequestBody body = RequestBody.create(JSON, obj.toString());

        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256" + " " + zj_access_token)
                .addHeader("accept", "application/json")
                .post(body)
                .build();

        //new call
        Call call = new OkHttpClient().newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            // The request runs asynchronously on an OkHttp thread, and both failure and response
            // are only logged, so the local update above goes ahead either way.
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reading the body as a string consumes and closes it. A body that is not JSON
                    // is caught and only printed.
                    JSONObject json = new JSONObject(response.body().string());
                    Log.d("xxxx", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void stopObserving(FileObserver observer, String path) {
        // A null observer is skipped without logging.
        if (observer != null) {
            observer.stopWatching();
            addToDumpAndSend("STOP: Observing: " + path + "\n");
        }
    }

    private void stopAllObserving() {
        // Stops each observer, then swaps in an empty list so the stopped ones are no longer
        // referenced.
        for (FileObserver observer : mFileObservers) {
            observer.stopWatching();
        }
        mFileObservers = new ArrayList<>();
    }

    private void addToDumpAndSend(String msg) {
        mEventDump.append(msg);
        sendDump();
    }

    private void sendDump() {
        Log.d("fileChange", mEventDump.toString());
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy:");

        // Locked like the other handlers so no event handler is adding observers while they are
        // stopped.
        synchronized (this) {
            for (FileObserver observer : mFileObservers) {
                observer.stopWatching();
            }
            mFileObservers = null;
        }
        // Unregistering stops the handlers from being called on a destroyed service.
        if (EventBus.getDefault().isRegistered(FileService.this))
            EventBus.getDefault().unregister(FileService.this);
        super.onDestroy();
    }
}

/*
 * Shows a list of voice clips received through the launching intent, sorted by timestamp, and lets
 * the user select, reorder, play, merge, forward and drop them. Menu taps arrive in onClick, which
 * gathers the selected rows and opens an input or warning dialog. Confirming a merge starts a
 * worker thread that converts and chains the clips, copies the result into the audio folder,
 * records it in the local database and then opens the player. Background work reports to the main
 * thread through the single Handler using integer codes: 5 shows the progress dialog, 4 and 16
 * close it, and 3 refreshes the list. The adapter receives that same handler and the same lstBean
 * list, whose isSelected and isPlaying flags this class rewrites before each notifyDataSetChanged.
 */
package com.sylevia.assistant.acitvity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.workspace.ItemTouchAdapter;
import com.sylevia.assistant.acitvity.workspace.SimpleItemTouchHelper;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgressV2;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.tools.XToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

/**
 * Acts as the menu click listener and as the adapter's drag-start and item-click listener. It must
 * be started with a serializable "lstBean" list extra, because onCreate sorts that list without a
 * null check. The "isFromMp3" extra is optional.
 */
public class ActivityWorkSpace extends AppCompatActivity implements
        View.OnClickListener, ItemTouchAdapter.onStartDragListener, ItemTouchAdapter.ClickListener {

    ImageView back, img_notice;
    private RecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private ItemTouchAdapter adapter;

    /**
     * Holds the text last confirmed in whichever input dialog was used. The merge and rename
     * worker threads read it after the dialog has closed.
     */
    String mFilename;

    ImageView icon5;
    /**
     * The rows being shown. It is sorted in onCreate and passed to the adapter in initView. The
     * delete, rename and playback paths change it in place and then refresh the adapter.
     */
    List<AudioDataItem> lstBean;
    TextView menu_selectall_tv;
    RelativeLayout menu_selectall, menu_combine, menu_yuansheng,
            menu_zhuanfa, menu_delete;

    List<String> list = new ArrayList<>();

    /**
     * True when every row is selected. It is recomputed in onCreate and on handler message 2, and
     * flipped by the select-all menu. It decides whether the select-all button shows the all icon
     * or the none icon.
     */
    boolean isSelectAll = false;

    /**
     * Filled on the main thread by the merge menu with the selected rows. The merge worker thread
     * reads it later, so it must not be refilled while a merge is running.
     */
    List<AudioDataItem> listForCombine = new ArrayList<>();


    /**
     * The only player used for row playback. Handler message 8 drives it; onPause and onDestroy
     * stop and release it.
     */
    MediaPlayer mMediaPlayer;
    CustomDialogProgressV2.Builder convertProcessDialog;//微信列表-语音合成
    /**
     * Position of the row that is playing now, or -1 when nothing plays. Message 8 compares a
     * tapped position with it to decide between stop and play.
     */
    int playGroupIndex = -1;

    boolean isFromMp3 = false;//是否从音频列表过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workspace_layout);

        // Writes false to this preference key each time the screen is created.
        SharedPreferencesHelper.getInstance().putData("xiaomineedgoact",false);
        Utils.setStatusBarStatusAndModeOrign(this);
        // The registration is paired with the unregister call in onDestroy, which checks
        // isRegistered first.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        try {
            // A missing extra already yields the default false. The catch also forces false if
            // reading the extra throws.
            isFromMp3 = intent.getBooleanExtra("isFromMp3",false);
        }catch (Exception e){
            isFromMp3 = false;
        }

        // The unchecked cast assumes the extra holds a List of AudioDataItem. Without this extra,
        // lstBean is null and the sort below throws.
        lstBean = (List<AudioDataItem>) intent.getSerializableExtra("lstBean");

        // 根据 timestamp 属性对 AudioDataItem 进行升序排序
        Collections.sort(lstBean, new Comparator<AudioDataItem>() {
            @Override
            public int compare(AudioDataItem a, AudioDataItem b) {
                // The comparator returns only the sign of the difference. For timestamps 5000 and
                // 3000 it returns 1, so the 3000 row comes first. Collections.sort is stable, so
                // rows with equal timestamps keep the order they arrived in.
                if ((a.timestamp-b.timestamp) > 0){
                    return  1;
                }else if ((a.timestamp-b.timestamp) < 0){
                    return  -1;
                }else {
                    return  0;
                }
            }
        });

        Log.d("xxxx","isFromMp3  "+isFromMp3);

        // Rows that come from the audio list carry durations in milliseconds, and they are turned
        // into whole seconds before the adapter sees them.
        if (isFromMp3){
            for (int i = 0; i < lstBean.size(); i++) {
                // Integer division truncates, so 2500 becomes 2 and 999 becomes 0.
                int dua1 = lstBean.get(i).duration/1000;
                lstBean.get(i).duration = dua1;
            }
        }

        initView();

        isSelectAll = true;
        // The flag starts true and any unselected row clears it. An empty list therefore leaves it
        // true, and the button shows the cancel-all label.
        for (int i = 0; i < lstBean.size(); i++) {
            if (lstBean.get(i).isSelected == false) {
                isSelectAll = false;
            }
        }

        if (isSelectAll) {
            icon5.setImageResource(R.mipmap.select_all);
            menu_selectall_tv.setText("取消全选");
        }
        else {
            icon5.setImageResource(R.mipmap.select_no);
            menu_selectall_tv.setText("全选");
        }

        // One player is reused for all row playback. On completion every isPlaying flag is cleared
        // and the playing row forgotten, so a tap on it plays it again.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                for (int i = 0; i < lstBean.size(); i++) {
                    lstBean.get(i).isPlaying = false;
                }
                playGroupIndex = -1;
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * initView must run after lstBean is set, because the adapter is built from it. The progress
     * dialog is built first so that message 5 can show it at any time afterwards.
     */
    void initView() {
        initConvertProcessDialog();
        back = findViewById(R.id.back);

        menu_selectall = findViewById(R.id.menu_selectall);
        menu_combine = findViewById(R.id.menu_combine);
        menu_yuansheng = findViewById(R.id.menu_yuansheng);
        menu_zhuanfa = findViewById(R.id.menu_zhuanfa);
        menu_delete = findViewById(R.id.menu_delete);

        icon5 = findViewById(R.id.icon5);
        menu_selectall_tv = findViewById(R.id.menu_selectall_tv);

        img_notice = findViewById(R.id.img_notice);
        img_notice.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recyclview_main);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the activity's handler, which is how messages 2, 8 and 9 reach
        // handleMessage; this class never posts those codes itself.
        adapter = new ItemTouchAdapter(lstBean,handler);
        mRecyclerView.setAdapter(adapter);

        // SimpleItemTouchHelper wraps the adapter as the drag callback. The adapter starts a drag
        // through startDrag below, which forwards the view holder to this helper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelper(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        adapter.setOnstartDragListener(this);
        adapter.setOnItemClickListener(this);


        menu_selectall.setOnClickListener(this);
        menu_combine.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy. The progress dialog is dismissed so it
        // does not outlive the activity window.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (convertProcessDialog != null) {
            convertProcessDialog.dismiss();
        }
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the page-timing span for this screen; onPause closes it under the same page name.
        StatService.onPageStart(getApplicationContext(), "工作台");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "工作台");


        // Playback stops whenever the screen is no longer in front. Every isPlaying flag and
        // playGroupIndex are cleared so the rows stop showing a playing state, and the next tap on
        // a row starts it afresh.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i = 0; i < lstBean.size(); i++) {
                lstBean.get(i).isPlaying = false;
            }
            playGroupIndex = -1;
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

    }

    public void onClick(View view) {
        // Each menu branch collects the selected rows again from lstBean. The selection state
        // therefore lives only in the items' isSelected flags.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_notice:
                XToastUtils.info("1. 长按行元素，上下拖动排序.\r\n2. 点击行内的编辑图标，可以修改语音备注 .\r\n", Toast.LENGTH_LONG);
                break;
            case R.id.menu_selectall:
                // The flag is set inside the loops. With an empty list it keeps its old value, so
                // the label below does not change.
                if (isSelectAll) {
                    for (int i = 0; i < lstBean.size(); i++) {
                        lstBean.get(i).isSelected = false;
                        isSelectAll = false;
                    }
                }
                else {
                    for (int i = 0; i < lstBean.size(); i++) {
                        lstBean.get(i).isSelected = true;
                        isSelectAll = true;
                    }
                }
                if (isSelectAll) {
                    icon5.setImageResource(R.mipmap.select_all);
                    menu_selectall_tv.setText("取消全选");
                }
                else {
                    icon5.setImageResource(R.mipmap.select_no);
                    menu_selectall_tv.setText("全选");
                }
                // The icon and label are updated above. This call then redraws the check state of
                // every row.
                adapter.notifyDataSetChanged();
                break;
            case R.id.menu_combine:

                // A false result stops the action here, before any state changes.
                if (!LeakPermissionDiag.checkPermission(this)) return;
                listForCombine.clear();
                boolean isMp3 = true;
                // The mp3 path is taken only when every row in the list, selected or not, has a
                // name ending in "mp3". For example, one unselected ".amr" row sends the whole
                // merge to CombineFiles.
                for (int i = 0; i < lstBean.size(); i++) {
                    if (!lstBean.get(i).name.toLowerCase().endsWith("mp3")) {
                        isMp3 = false;
                    }
                    if (!lstBean.get(i).isSelected) {

                    }
                    else {
                        listForCombine.add(lstBean.get(i));
                    }

                }
                // A merge needs at least two selected rows; with fewer, the code only shows a
                // toast.
                if (listForCombine.size() < 2) {
                    Toast.makeText(ActivityWorkSpace.this, "请至少选择2条语音再合并", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The suggested name is unique per millisecond, for example
                    // Combine_1700000000000.mp3, and the user can edit it.
                    showCombineFileNameDialog("Combine_" + System.currentTimeMillis() + ".mp3", isMp3);
                }
                break;
            case R.id.menu_yuansheng:

                // Original-voice forwarding accepts any number of selected rows. Only the first
                // one is checked for a file on disk.
                List<AudioDataItem> listyuan = new ArrayList<>();
                for (int i = 0; i < lstBean.size(); i++) {
                    if (lstBean.get(i).isSelected) {
                        listyuan.add(lstBean.get(i));
                    }
                }
                if (listyuan.size() == 0) {
                    PopZhuaFaWarnInfo();
                }
                else {
                    if (!LeakPermissionDiag.checkPermission(this)) return;
                    // Both permission checks must pass. If the overlay permission is missing, a
                    // prompt is shown and the tap does nothing else.
                    if (!checkPermisssion()) return;

                    File file = new File(listyuan.get(0).path);
                    if (!file.exists()){
                        // Code 0x302 makes the handler show a toast saying the voice was deleted
                        // or recalled.
                        Message message = new Message();
                        message.what = 0x302;
                        handler.sendMessage(message);
                    }else {
                        showYuanshengFileNameDialog(listyuan,listyuan.get(0).name);
                    }
                }


                break;
            case R.id.menu_zhuanfa:
                // Forwarding needs exactly one selected row. Zero or several rows show the same
                // warning dialog.
                if (!LeakPermissionDiag.checkPermission(this)) return;
                List<AudioDataItem> list = new ArrayList<>();
                for (int i = 0; i < lstBean.size(); i++) {
                    if (lstBean.get(i).isSelected) {
                        list.add(lstBean.get(i));
                    }
                }
                if (list.size() > 1 || list.size() == 0) {
                    PopZhuaFaWarnInfo();
                }
                else {
                    // The row's name seeds the share-name dialog, and its path is the file that
                    // will be shared.
                    showFileNameDialog(list.get(0).name, list.get(0).path);
                }
                break;
            case R.id.menu_delete:
                List<AudioDataItem> listdel = new ArrayList<>();
                for (int i = 0; i < lstBean.size(); i++) {
                    if (lstBean.get(i).isSelected) {
                        listdel.add(lstBean.get(i));
                    }
                }
                // With nothing selected the code only shows a toast. Otherwise the confirmation
                // dialog repeats the selection scan when the user confirms.
                if (listdel.size() == 0) {
                    Toast.makeText(ActivityWorkSpace.this, "请至少选择1条语音", Toast.LENGTH_SHORT).show();
                }
                else {
                    PopDeleteWarnInfo();
                }

                break;
        }
    }

    /**
     * isMp3 picks the merge routine. The chosen name is read from the edit text only when the user
     * confirms.
     */
    public void showCombineFileNameDialog(String filename, boolean isMp3) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音文件名");
        customDialog.setTile("合并语音");
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editText.getText().toString();
                // The merge runs off the main thread because it converts and chains files. Its
                // results reach the UI only through handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Message 5 is sent before the merge starts, so the progress dialog
                        // appears first. The handler was created on the main looper, so the show
                        // call runs on the UI thread.
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);

                        if (isMp3) {
                            StatService.onEvent(getApplicationContext(), "00008", "语音合成-合成语音");
                            CombineFilesMp3(mFilename);
                        }
                        else {
                            StatService.onEvent(getApplicationContext(), "00009", "微信语音-合成语音");
                            CombineFiles(mFilename);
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
        customDialog.show();
    }

    /**
     * The confirmed name becomes the display-name base for every forwarded row. The first row's
     * name is offered as the default.
     */
    public void showYuanshengFileNameDialog(final List<AudioDataItem> listyuan,final String filename) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editText.getText().toString();

                for (int i = 0; i < listyuan.size(); i++) {
                    MessageSoundPool msg = new MessageSoundPool();
                    msg.action = 3;
                    msg.name = listyuan.get(i).name;
                    msg.path = listyuan.get(i).path;
                    // Each row gets the base name without ".mp3" plus its index. For example,
                    // "hello.mp3" with two rows gives "hello0" and "hello1".
                    msg.showname = mFilename.replace(".mp3","")+i;
                    // One MessageSoundPool event with action 3 is posted per selected row,
                    // carrying the row's name, path and indexed display name.
                    EventBus.getDefault().post(msg);
                }


                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog.dismiss();

            }
        });
        customDialog.show();
    }

    /**
     * Returns true only when the overlay permission is already granted, and it records floatShow
     * as true in that case. Otherwise it shows a prompt that can open the permission screen and
     * returns false, so the user has to tap again after granting.
     */
    public boolean checkPermisssion(){

        final FloatPermission mFloatPermission = new FloatPermission();
        if (mFloatPermission.isHavePermission(ActivityWorkSpace.this)) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityWorkSpace.this);
            builder.setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFloatPermission.gotoPermission(ActivityWorkSpace.this);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();

            return  false;
        }
    }

    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder build = new CustomDialogV2.Builder(ActivityWorkSpace.this);
        build.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        build.setTitle("温馨提示");

        build.setPositiveButton("确认删除",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The selection is collected again at confirm time, so the rows removed
                        // are the ones selected when the user confirms, not when the dialog
                        // opened.
                        List<AudioDataItem> listdel = new ArrayList<>();
                        for (int i = 0; i < lstBean.size(); i++) {
                            if (lstBean.get(i).isSelected) {
                                listdel.add(lstBean.get(i));
                            }
                        }

                        // Only the in-memory list changes here. This code deletes no file and no
                        // database row.
                        lstBean.removeAll(listdel);

                        // Message 3 refreshes the adapter on the main thread and broadcasts a
                        // WorkspaceRefreshEvent.
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);


                        dialog.dismiss();

                    }
                });

        build.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        build.create().show();

    }

    /**
     * An informational dialog only; both of its buttons just close it.
     */
    private void PopZhuaFaWarnInfo() {
        CustomDialogV2.Builder build = new CustomDialogV2.Builder(ActivityWorkSpace.this);
        build.setMessage("转发功能同时仅支持一条语音转发,请至少选择一条语音，选择多条语音时，默认转发第一条");
        build.setTitle("温馨提示");

        build.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        build.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        build.create().show();

    }

    /**
     * flag identifies the friend, and originName seeds the edit text. The database, the server and
     * lstBean are all updated with the new name.
     */
    public void showUserNameDialog(final String flag, String originName) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();

        editText.setText(originName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editText.getText().toString();
                // The entered text is compared with the flag, not with originName. Entering a
                // value equal to the flag does nothing.
                if (mFilename.equals(flag)) {
                    return;
                }

                // The database updates and the network call start off the main thread. The list is
                // then refreshed through message 3.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        //按好友标识查询出全部语音数据
                        List<AudioDataItem> list = LocalDatabase.getInstance(ActivityWorkSpace.this, "audio").queryAllAudioByFlag(flag);
                        // Each voice record of this friend is rewritten with the new tag, matched
                        // by its name. The friend-name table is updated once per record, using
                        // that record's userFlag.
                        for (int i = 0; i < list.size(); i++) {
                            ContentValues values = new ContentValues();
                            values.put("name", list.get(i).name);
                            values.put("tag", mFilename);
                            LocalDatabase.getInstance(ActivityWorkSpace.this, "audio").updateDB("audio", "name = ?", list.get(i).name, values);
                            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendName(list.get(i).userFlag, mFilename);

                        }
                        // The head image is sent as an empty string. The request itself is
                        // asynchronous and does not block this thread.
                        synchronizedVideoRemarkAddPostRequests(flag, mFilename, "");
                        //同步更新到缓存
                        for (int i = 0; i < lstBean.size(); i++) {

                            Log.d("xxx", lstBean.get(i).userFlag + " " + flag);
                            // The cached rows are matched by userFlag, so every row of this friend
                            // shows the new name after the refresh.
                            if (lstBean.get(i).userFlag.equals(flag)) {
                                lstBean.get(i).userName = mFilename;
                            }

                        }

                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);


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
        customDialog.setTile("修改微信好友昵称");
        customDialog.show();
    }

    /**
     * 将好友备注名同步到后台
     *
     * @param headImg  好友标识
     * @param headImg1 备注名
     * @param headURL  头像
     */
    private void synchronizedVideoRemarkAddPostRequests(String headImg, String headImg1, String headURL) {


        // The field names are user_code, user_name and head_img. The parameters map to them in
        // that order: flag, display name and head image URL.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_code", headImg);
            jsonObject.put("user_name", headImg1);
            jsonObject.put("head_img", headURL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd;
        // The app code and the version name are sent as query parameters, for example
        // "?app_code=WXYY&app_version=" followed by the version string.
        String fullUrl = url + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        // With no stored token the default is an empty string, and the header is still sent.
        String accessToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");

        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(fullUrl)
                .addHeader("Authorization", "SHA256 " + accessToken)
                .addHeader("accept", "application/json")
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        // Both callbacks run on an OkHttp thread. The result is only logged and never reaches the
        // UI or the local database.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Log.d("xxxx", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showFileNameDialog(String filename, final String path) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();

        long time = System.currentTimeMillis();

        // A name that already ends in ".mp3" has any ".amr" removed. Other names get ".amr"
        // removed and ".mp3" added, so "v.amr" becomes "v.mp3" and "v.silk" becomes "v.silk.mp3".
        editText.setText(filename.endsWith(".mp3") ? filename.replace(".amr", "") : filename.replace(".amr", "") + ".mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editText.getText().toString();
                // The name is forced to end in ".mp3" because it also becomes the name of the
                // decoded temp file in shareToWx.
                if (!mFilename.endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }

                shareToWx(path, mFilename);

                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog.dismiss();

            }
        });
        customDialog.setTile("请输入分享显示的文件名");
        customDialog.show();


    }

    /**
     * 分享文件
     *
     * @param sendPath
     */
    private void shareToWx(String sendPath, String fileName) {

        // A file reported as "silk" is decoded with Silk2mp3 into AUDIO_PLAY_TEMP_PATH, and
        // that mp3 is shared. For "voice.mp3" the output is temp/voice.mp3 and the intermediate is
        // temp/voice.mp3pcm, deleted afterwards.
        if ("silk".equals(FileTypeUtils.getFileType(sendPath))) {
            Silk2mp3.convert(sendPath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName + "pcm");
            File f = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName + "pcm");
            if (f.exists()) f.delete();
            sendPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3");
        }

        // After the branch above, sendPath is either the original file or the decoded mp3 in the
        // temp folder.
        File file = new File(sendPath);


        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        // The wildcard MIME type lets any app that accepts ACTION_SEND appear in the chooser.
        intent.setType("*/*");;

        startActivity(Intent.createChooser(intent, "分享"));


    }

    /**
     * This runs on the worker thread. Each selected clip is converted to an mp3 in the temp
     * folder, the mp3s are chained, and the result is copied to AUDIO_PATH. A database row is then
     * saved and the player is opened.
     */
    private void CombineFiles(String name) {
        // A name without ".mp3" in any case gets the suffix, so "Mix" becomes "Mix.mp3" and
        // "Mix.MP3" stays as it is. An empty name becomes "<millis>.mp3".
        if (!"".equals(name)) {
            if (!name.toLowerCase().endsWith(".mp3")) {
                name = name + ".mp3";
            }
        }
        else {
            name = System.currentTimeMillis() + ".mp3";
        }
        Log.d("xxx", "name combine " + name);
        String pathCombine = Constants.AUDIO_PATH + "/" + name;
        List<String> listTemp = new ArrayList<>();

        //去掉已不存在的文件，并删除其数据库记录
        List<AudioDataItem> listselect = new ArrayList<>();
        // Rows whose file is gone are left out and their database record is deleted by name, so
        // they must be found by a new scan.
        for (int i = 0; i < listForCombine.size(); i++) {
            File fff = new File(listForCombine.get(i).path);
            if (fff.exists()) {
                listselect.add(listForCombine.get(i));
            }
            else {
                //删除数据库对应的记录，因为已经不存在了，需要重新搜索
                LocalDatabase.getInstance(this, "audio").deleteDataByName(listForCombine.get(i).name, "audio");
            }
        }

        for (int i = 0; i < listselect.size(); i++) {
            if (listselect.get(i).isSelected) {
                if (listselect.get(i).name != null) {
                    // For example, "v1.amr" and "v1.silk" both become "v1.mp3" in the temp folder.
                    // Two selected rows that map to the same temp name would write to the same
                    // file.
                    String tempfilename = listselect.get(i).name.replace(".amr", ".mp3").replace(".silk", ".mp3");
                    listTemp.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempfilename);
                    // Silk input is decoded to the temp mp3. The intermediate file, named after
                    // the source, is deleted, and any mp3 row stored under the source name is
                    // removed.
                    if (FileTypeUtils.getFileType(listselect.get(i).path) == "silk") {
                        Silk2mp3.convert(listselect.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempfilename, Constants.AUDIO_PLAY_TEMP_PATH + "/" + listselect.get(i).name);
                        File f = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + listselect.get(i).name);
                        if (f.exists()) f.delete();
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(listselect.get(i).name);
                    }
                    else if (FileTypeUtils.getFileType(listselect.get(i).path) == "amr") {
                        // The AMR branch produces the temp mp3 the same way and also drops the mp3
                        // row stored under the source name.
                        AmrConverter.convertAmr2Mp3(listselect.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempfilename, Constants.AUDIO_PLAY_TEMP_PATH + "/" + listselect.get(i).name);
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(listselect.get(i).name);
                    }
                    else {
                        //其它格式，或者mp3格式，直接拷贝
                        Log.d("xxx", "其它格式，或者mp3格式，直接拷贝");
                        // Every other type is copied unchanged to the temp mp3 name, so each
                        // selected row still adds one entry to the chain.
                        FolderParsing.copyFile(listselect.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tempfilename);

                    }


                }

            }

        }

        String path1 = "";
        // Pairwise chain merge. Each step merges the accumulated file with the next temp file into
        // "<millis>_<i>_combine.mp3", then deletes both inputs. For A, B, C: A+B gives T1 (A and B
        // deleted), then T1+C gives T2 (T1 and C deleted), and path1 ends as T2. With a single
        // entry, path1 is that temp file and no merge runs.
        for (int i = 0; i < listTemp.size(); i++) {
            if (i == 0) {
                path1 = listTemp.get(i);
            }
            else {
                try {
                    long time = System.currentTimeMillis();
                    // Each output name combines the current millis with the index, so two steps in
                    // the same millisecond still get different files.
                    AudioTools.heBingMp3(path1, listTemp.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3");

                    /** 合并完成后删除两个临时文件*/
                    File temp1 = new File(path1);
                    temp1.delete();
                    File temp2 = new File(listTemp.get(i));
                    temp2.delete();

                    path1 = Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3";

                } catch (IOException e) {
                    // 0x10 equals 16, the handler's merge-error code, which closes the progress
                    // dialog. The method returns, so nothing is copied or recorded.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 0x10;
                    handler.sendMessage(message);
                    return;
                }

            }

        }
        File fileNew = new File(path1);
        if (name != "") {
            // The final chained file stays in the temp folder, and a copy is placed under the
            // user's chosen name in AUDIO_PATH.
            FolderParsing.copyFile(fileNew.getAbsolutePath(), pathCombine);
        }
        File filenew = new File(pathCombine);

        long filesize = filenew.length();
        // File.length() returns 0 for a missing file. An output that is absent or under 10 bytes
        // is treated as a failed merge and deleted, and code 16 is posted.
        if (filesize < 10) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "所选文件合并失败");
            message.setData(data);
            message.what = 0x10;
            handler.sendMessage(message);

            File gg = new File(pathCombine);
            gg.delete();

            return;
        }
        // These values are written to the mp3 table. The duration is added below only if the
        // player can prepare the file.
        ContentValues values = new ContentValues();
        values.put("name", filenew.getName());
        values.put("path", filenew.getAbsolutePath());
        values.put("lastModifyTime", filenew.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", filenew.length());


        // A separate player is used here only to read the duration in milliseconds. It is released
        // in the finally block, whether or not prepare succeeds.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filenew.getAbsolutePath());
            mediaPlayer.prepare();
            int longsecond = mediaPlayer.getDuration();
            values.put("duration", longsecond);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        // File.lastModified() returns 0 for a missing file, so this check skips the insert when
        // the copied output does not exist.
        if (filenew.lastModified() > 100) {
            LocalDatabase.getInstance(this, "audio").insertMp3(values);
        }

        // After the insert, every mp3 row whose file is missing is removed, so the mp3 list only
        // shows files that exist.
        List<AudioDataItem> list2 = LocalDatabase.getInstance(this, "audio").queryAllMp3();
        for (int i = 0; i < list2.size(); i++) {
            File ff = new File(list2.get(i).path);
            if (!ff.exists()) {
                LocalDatabase.getInstance(this, "audio").deleteMp3(list2.get(i).name);
            }
        }
        StatService.onEvent(this, "00003", "MP3");

        // Code 4 closes the progress dialog. The refresh event and the player launch follow.
        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);

        EventBus.getDefault().post(new WorkspaceRefreshEvent(0));

        showPlayer(filenew.getAbsolutePath());
    }

    /**
     * Inputs are already mp3, so they are merged directly with no conversion and no existence
     * filter. ".mp3" is appended case-sensitively here. A failed merge posts message 16 and
     * stops the combine.
     */
    void CombineFilesMp3(String name) {

        if (!name.endsWith(".mp3")) {
            name = name + ".mp3";
        }
        String pathCombine = Constants.AUDIO_PATH + "/" + name;

        List<AudioDataItem> listselect = new ArrayList<>();
        // Only rows still flagged as selected are chained, and they are used in the list order set
        // in onClick.
        for (int i = 0; i < listForCombine.size(); i++) {
            if (listForCombine.get(i).isSelected) {
                listselect.add(listForCombine.get(i));
            }

        }
        for (int i = 0; i < listselect.size(); i++) {
            Log.d("xxx", "" + listselect.get(i).timestamp);
        }

        String path1 = "";
        for (int i = 0; i < listselect.size(); i++) {
            if (i == 0) {
                // The first source file is used directly as the left side of the first merge, with
                // no temp copy.
                path1 = listselect.get(i).path;
            }
            else {
                try {
                    long time = System.currentTimeMillis();
                    AudioTools.heBingMp3(path1, listselect.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3");

                    // Intermediate outputs are deleted only from step 3 on. With rows A, B, C, D:
                    // A+B gives T1, T1+C gives T2, then T2+D gives T3 and T2 is deleted, so T1 and
                    // T2 are not both removed.
                    if (i > 2) {
                        File temp1 = new File(path1);
                        if (temp1.exists()) {
                            temp1.delete();
                        }
                    }

                    path1 = Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3";

                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 0x10;
                    handler.sendMessage(message);
                    return;
                }

            }

        }
        // There is no size check on this path. The copy in AUDIO_PATH is recorded as long as it
        // exists.
        File fileNew = new File(path1);
        if (name != "") {
            FolderParsing.copyFile(fileNew.getAbsolutePath(), pathCombine);
        }
        File filenew = new File(pathCombine);

        ContentValues values = new ContentValues();
        values.put("name", filenew.getName());
        values.put("path", filenew.getAbsolutePath());
        values.put("lastModifyTime", filenew.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("size", filenew.length());


        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filenew.getAbsolutePath());
            mediaPlayer.prepare();
            int longsecond = mediaPlayer.getDuration();
            values.put("duration", longsecond);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        if (filenew.lastModified() > 100) {
            LocalDatabase.getInstance(getApplicationContext(), "audio").insertMp3(values);
        }

        Message message = new Message();
        message.what = 4;
        handler.sendMessage(message);

        EventBus.getDefault().post(new WorkspaceRefreshEvent(0));
        showPlayer(filenew.getAbsolutePath());
    }

    /**
     * Built once in initView and reused. Message 5 shows it, and messages 4 and 16 and onDestroy
     * dismiss it.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        // This button only closes the dialog. It does not stop the merge thread, which still posts
        // its result and opens the player.
        convertProcessDialog.setNegativeButton("取消扫描",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        // The positive button has an empty handler, so tapping it leaves the dialog open.
        convertProcessDialog
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
        convertProcessDialog.create();


    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the activity. The merge and rename threads post here to reach the UI.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x302:
                    Toast.makeText(ActivityWorkSpace.this, "所选语音在微信中被删除或者撤回", Toast.LENGTH_SHORT).show();
                    break;
                // Both the merge failures above (0x10) and this case are code 16. The toast text
                // is fixed, and the Bundle "msg" that CombineFiles attaches is not read here.
                case 16://合并语音错误
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "语音合并出错，格式转换不成功", Toast.LENGTH_SHORT).show();
                    break;
                case 9://重命名
                    // The name and flag come from the message Bundle, with an empty string as the
                    // default when a key is missing.
                    String userName = msg.getData().getString("name", "");
                    String userFlag = msg.getData().getString("flag", "");
                    if (userName != "") {
                        showUserNameDialog(userFlag, userName);
                    }
                    break;
                // Besides redrawing rows, this broadcasts a WorkspaceRefreshEvent so other screens
                // listening for it reload.
                case 3://刷新
                    adapter.notifyDataSetChanged();
                    //通知工作台界面全部刷新一次
                    EventBus.getDefault().post(new WorkspaceRefreshEvent(0));
                    break;
                case 4:// 合并成功
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                case 5:// 显示对话框
                    Log.d("xxx", "show process");
                    convertProcessDialog.show();
                    break;
                case 8:
                    // arg1 is the tapped row's position. Positions at or past the end of the list
                    // are ignored.
                    int position = msg.arg1;

                    if (position < lstBean.size()) {

                        if (lstBean.size() <= msg.arg1) {
                            try {
                                Toast.makeText(ActivityWorkSpace.this, "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d("xxx", e.toString());
                            }
                            return;
                        }

                        // If the clip's file has disappeared, no playback is attempted. An ".amr"
                        // row is dropped from the database and the list; any other name only shows
                        // a toast.
                        File filetemp = new File(lstBean.get(position).path);
                        if (!filetemp.exists()) {
                            if (lstBean.get(position).name.toLowerCase().endsWith(".amr")) {
                                //删除原数据库的对应的记录，因为已经不存在了，需要重新搜索
                                LocalDatabase.getInstance(ActivityWorkSpace.this, "audio").deleteDataByName(lstBean.get(position).name, "audio");

                                lstBean.remove(lstBean.get(position));
                                adapter.notifyDataSetChanged();
                                Toast.makeText(ActivityWorkSpace.this, "所选语音在微信中被删除或者撤回", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Toast.makeText(ActivityWorkSpace.this, "所选语音不是amr格式", Toast.LENGTH_SHORT).show();
                            }

                            return;
                        }

                        // Tapping the row that is playing stops it and clears all flags, so the
                        // same row acts as a play/stop toggle.
                        if (position == playGroupIndex) {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            for (int i = 0; i < lstBean.size(); i++) {
                                lstBean.get(i).isPlaying = false;
                            }
                            playGroupIndex = -1;

                        }
                        else {
                            //播放新音频之前，先取消之前正在播放的
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            for (int i = 0; i < lstBean.size(); i++) {
                                lstBean.get(i).isPlaying = false;
                            }
                            // The tapped row is marked as playing before the file is prepared. The
                            // notifyDataSetChanged call at the end redraws all rows with the new
                            // flags.
                            lstBean.get(position).isPlaying = true;

                            //判断是否是silk文件
                            String surve = FileTypeUtils.getFileType(lstBean.get(position).path);
                            Log.d("xxx", surve + "");
                            // Silk clips are decoded to "<name with .amr replaced by .mp3>" in the
                            // temp folder, and that file is the one played. The intermediate file
                            // named after the source is deleted.
                            if (surve == "silk") {
                                //转换为mp3再播放
                                Silk2mp3.convert(lstBean.get(position).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name);
                                File f = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name);
                                if (f.exists()) f.delete();
                            }
                            // prepare is synchronous and runs on the main thread. An IOException
                            // leaves no row counted as playing through playGroupIndex.
                            try {
                                // 重置音频源为待播放的音频源
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                if (surve == "silk") {
                                    mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(position).name.replace(".amr", ".mp3"));
                                }
                                else {
                                    mMediaPlayer.setDataSource(lstBean.get(position).path);
                                }

                                mMediaPlayer.prepare();

                                mMediaPlayer.start();

                                // This is recorded only after start succeeds, so a failed prepare
                                // keeps playGroupIndex at -1.
                                playGroupIndex = position;

                            } catch (IOException ex) {
                                playGroupIndex = -1;
                                ex.printStackTrace();
                            }

                        }
                        adapter.notifyDataSetChanged();
                    }


                    break;

                // Recomputes the select-all state from the row flags with the same rule as
                // onCreate, so the menu button matches selections changed row by row.
                case 2:
                    isSelectAll = true;
                    for (int i = 0; i < lstBean.size(); i++) {
                        if (lstBean.get(i).isSelected == false) {
                            isSelectAll = false;
                        }
                    }

                    if (isSelectAll) {
                        icon5.setImageResource(R.mipmap.select_all);
                        menu_selectall_tv.setText("取消全选");
                    }
                    else {
                        icon5.setImageResource(R.mipmap.select_no);
                        menu_selectall_tv.setText("全选");
                    }
                    break;

            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        int type = event.type;
    }

    @Override
    public void onItemClick(int position, View v) {

    }

    /**
     * The adapter calls this through setOnstartDragListener. The holder is passed to the
     * ItemTouchHelper built in initView, which runs the drag that reorders rows.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Opens ActivityPlayer for the given file path. NEW_TASK lets the merge worker thread call
     * this outside an activity task context.
     */
    void showPlayer(String path) {
        Intent intent = new Intent();
        intent.setClass(this, ActivityPlayer.class);
        intent.putExtra("path", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}

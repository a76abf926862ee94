/*
 * Shows stored voices in expandable day-and-hour groups with playback, selection, labels, sharing,
 * forwarding, merging and deletion. Loading runs on a worker thread that may rescan the folders,
 * queries the "audio" database by the filterStartTime/filterEndTime window and the chosen account,
 * and posts new groups as message 257; the main-thread handler then refills datas, which the
 * adapter shares. Messages 4, 5, 8, 2565 and 770 are not sent in this class; 5, 2565 and 770 carry
 * a group and child index into datas in arg1 and arg2, which only hold until the next 257.
 */
package com.sylevia.assistant.acitvity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.ExPandableWechatWorkAudioListViewAdapter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.customcontrol.CustomDialogProgressV2;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.view.DateTimePicker;
import com.xuexiang.xutil.data.CloneUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
小程序语音：微信各账号 music 目录下的语音
 */
public class WechatMusicActivity extends AppCompatActivity implements View.OnClickListener {
    ExpandableListView myExpandableListView;
    ExPandableWechatWorkAudioListViewAdapter adapter;
    RefreshLayout refreshLayout;
    RelativeLayout footer_menu;
    TextView selectall_tv;
    PopupView dropDownButton3;
    CustomDialogProgressV2.Builder progressDialog;
    MediaPlayer mMediaPlayer;

    /**
     * Shared with the adapter; message 257 refills it in place rather than replacing it, so the
     * adapter keeps the same list.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();
    /**
     * Account names from the last load; a drop-down position p above 0 stands for entry p - 1.
     */
    List<String> accountlist = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();
    /**
     * 0 shows every account.
     */
    int accountOrderType = 0;
    /**
     * Query window in milliseconds; each refresh resets it to everything up to the current time.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    /**
     * Group and child index of the playing row, -1 when none; message 5 compares them to detect a
     * second tap on the same row.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    /**
     * Toggled by the select-all button and reset after every load.
     */
    boolean selectAllFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workwechataudio_layout);
        Utils.setStatusBarStatusAndModeOrign(this);
        // The caller must pass an extras bundle; a missing or empty title keeps the layout's own
        // heading.
        String title = getIntent().getExtras().getString("title", "");
        if (title.length() > 0) {
            ((TextView) findViewById(R.id.title_setting)).setText(title);
        }
        initView();
        // The adapter is given the same handler that processes the row messages below.
        adapter = new ExPandableWechatWorkAudioListViewAdapter(getApplicationContext(), datas, handler);
        myExpandableListView.setAdapter(adapter);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of a track the shared stop logic resets the player and clears the
                // playing flags.
                stopPlay();
            }
        });
        // The scanning dialog is shown before the first load and dismissed when message 257
        // arrives.
        progressDialog = new CustomDialogProgressV2.Builder(this);
        progressDialog.setInstantMsg("正在扫描语音，请稍等");
        progressDialog.setGif(R.drawable.scan);
        progressDialog.create();
        progressDialog.show();
        loadData(true);
    }

    private void initView() {
        myExpandableListView = findViewById(R.id.expandablelist);
        refreshLayout = findViewById(R.id.refreshLayout);
        footer_menu = findViewById(R.id.footer_menu);
        selectall_tv = findViewById(R.id.selectall_tv);
        dropDownButton3 = findViewById(R.id.drop_down_button3);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.refresh_layout).setOnClickListener(this);
        findViewById(R.id.filter_layout).setOnClickListener(this);
        findViewById(R.id.selectall_layout).setOnClickListener(this);
        findViewById(R.id.combine_wechat_audio).setOnClickListener(this);
        findViewById(R.id.delete_wechat_audio).setOnClickListener(this);
        myExpandableListView.setGroupIndicator(null);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull refresh clears the date window and rescans but keeps the chosen account.
                filterStartTime = 0;
                filterEndTime = System.currentTimeMillis();
                loadData(true);
            }
        });
        // 位置 0 是"账号切换"，不按账号过滤
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int i, int position, CharSequence selection) {
                // The drop-down position becomes the account filter; reloading without a rescan
                // only re-queries the database.
                accountOrderType = position;
                loadData(false);
            }
        });
    }

    /**
     * 在子线程里（isScan 时先扫描各账号的 music 目录入库）按时间段和账号读出语音，按天和小时分组，用 257 交给界面
     */
    private void loadData(final boolean isScan) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isScan) {
                    List<AudioDataItem> found = new ArrayList<>();
                    List<String> roots = FolderParsing.getWechatFolderList();
                    for (int i = 0; i < roots.size(); i++) {
                        List<String> accounts = FolderParsing.getWechatFolder(roots.get(i) + "/");
                        for (int j = 0; j < accounts.size(); j++) {
                            // Paths are built as <root>/<account>/music/ for every account folder
                            // under every root.
                            FolderParsing.getMusicFiles(roots.get(i) + "/" + accounts.get(j) + "/music/", found);
                        }
                    }
                }
                LocalDatabase db = LocalDatabase.getInstance(getApplicationContext(), "audio");
                List<String> accounts = db.queryAllMusicAudioAccount();
                List<AudioDataItem> items = db.queryWechatMusicByTime(filterStartTime, filterEndTime);
                // Grouping below only merges an item into the last group when titles match, so
                // items with equal day-and-hour titles must sit next to each other after this
                // sort.
                Collections.sort(items, Collections.<AudioDataItem>reverseOrder());
                ArrayList<FatherData> groups = new ArrayList<>();
                // Read once, so a drop-down change during the loop cannot filter some items by
                // another account.
                int orderType = accountOrderType;
                for (int i = 0; i < items.size(); i++) {
                    AudioDataItem item = items.get(i);
                    // Example: with accounts [A, B], position 2 keeps only items whose privateDir
                    // equals B; position 0 or a position past the list keeps all items.
                    if (orderType > 0 && orderType <= accounts.size() && !item.privateDir.equals(accounts.get(orderType - 1))) {
                        continue;
                    }
                    // 行里显示备注
                    item.userName = item.userFlag;
                    String title = TimeFormat.getDayAndHourString(item.timestamp);
                    // A new group opens whenever an item's title differs from the last group's, so
                    // the groups keep the sorted order.
                    if (groups.isEmpty() || !groups.get(groups.size() - 1).getTitle().equals(title)) {
                        FatherData group = new FatherData();
                        group.setTitle(title);
                        group.setList(new ArrayList<AudioDataItem>());
                        // The group's timestamp is parsed back from its title text.
                        group.timestamp = TimeFormat.getStringToDate(title);
                        groups.add(group);
                    }
                    groups.get(groups.size() - 1).getList().add(item);
                }
                // The worker hands over new lists instead of editing datas; only the handler
                // touches datas and the views.
                Message message = new Message();
                message.what = 257;
                message.obj = new Object[]{groups, accounts};
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Collects checked items group by group in display order; the result is empty when nothing is
     * checked.
     */
    private List<AudioDataItem> getSelected() {
        List<AudioDataItem> selected = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    selected.add(datas.get(i).getList().get(j));
                }
            }
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.refresh_layout:
                // Same reset as a pull refresh, with the progress dialog shown until 257 arrives.
                filterStartTime = 0;
                filterEndTime = System.currentTimeMillis();
                progressDialog.show();
                loadData(true);
                break;
            case R.id.filter_layout:
                show_date_view();
                break;
            case R.id.selectall_layout:
                // Every group and child takes the new state, then message 2817 recomputes whether
                // the footer menu shows.
                selectAllFlag = !selectAllFlag;
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setIsSelect(selectAllFlag);
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        datas.get(i).getList().get(j).isSelected = selectAllFlag;
                    }
                }
                selectall_tv.setText(selectAllFlag ? "取消全选" : "全 选");
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(2817);
                break;
            case R.id.combine_wechat_audio:
                // 合并交给工作台；已不在的文件从库里删掉
                if (LeakPermissionDiag.checkToLogin(this)) {
                    List<AudioDataItem> audioDataItems = new ArrayList<>();
                    List<AudioDataItem> selected = getSelected();
                    for (int i = 0; i < selected.size(); i++) {
                        // An item whose file is gone is removed from the database and not passed
                        // on.
                        if (new File(selected.get(i).path).exists()) {
                            // 文件名没有扩展名：交给工作台的副本按类型补上，同企业微信语音
                            AudioDataItem item = (AudioDataItem) CloneUtils.deepClone(selected.get(i));
                            String type = FileTypeUtils.getFileType(item.path);
                            // Example: a silk file named "x" is passed on as "x.silk"; a name
                            // already ending in that extension is kept.
                            if ((type == "silk" || type == "amr") && !item.name.endsWith("." + type)) {
                                item.name = item.name + "." + type;
                            }
                            audioDataItems.add(item);
                        } else {
                            LocalDatabase.getInstance(getApplicationContext(), "audio").deleteWechatMusic(selected.get(i).name);
                        }
                    }
                    // The count is taken after missing files are dropped, so three selections with
                    // two missing files still fall short.
                    if (audioDataItems.size() < 2) {
                        Toast.makeText(getApplicationContext(), "合并至少需要选择两条语音", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ActivityWorkSpace.class);
                        intent.putExtra("lstBean", (Serializable) audioDataItems);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.delete_wechat_audio:
                // The confirm dialog opens only when something is selected.
                if (getSelected().size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
        }
    }

    /**
     * Built during construction on the main thread, so every case runs there and may touch the
     * views and datas.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    Object[] result = (Object[]) msg.obj;
                    // Playback stops before datas is replaced, since the saved play indexes point
                    // into the old list.
                    stopPlay();
                    datas.clear();
                    datas.addAll((ArrayList<FatherData>) result[0]);
                    accountlist = (List<String>) result[1];
                    // Drop-down names are the account-switch entry at 0, then one numbered entry
                    // per account, e.g. two accounts give three entries.
                    names.clear();
                    names.add("账号切换");
                    for (int i = 0; i < accountlist.size(); i++) {
                        names.add("微信" + (i + 1));
                    }
                    dropDownButton3.clearData();
                    dropDownButton3.setItemsFromList(names);
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    // Selection is not carried over from the previous list, so the footer and
                    // select-all label are reset with it.
                    footer_menu.setVisibility(View.GONE);
                    selectAllFlag = false;
                    selectall_tv.setText("全 选");
                    // An empty result shows the no-list background instead of white.
                    myExpandableListView.setBackgroundResource(datas.size() > 0 ? R.color.white : R.mipmap.nolist_bg);
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        // Only the newest group is opened after a load.
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 2817:
                    // The footer menu shows while at least one item is checked.
                    footer_menu.setVisibility(getSelected().size() > 0 ? View.VISIBLE : View.GONE);
                    break;
                case 4:
                    // Shows an optional toast from the message bundle, then redraws the rows.
                    String toast = msg.getData().getString("toast", "");
                    if (toast.length() > 0) {
                        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // 再点正在播放的一条为停止
                case 5:
                    // arg1 is the group index and arg2 the child index of the tapped row.
                    AudioDataItem item = datas.get(msg.arg1).getList().get(msg.arg2);
                    boolean same = msg.arg1 == playGroupIndex && msg.arg2 == playChildIndex;
                    stopPlay();
                    if (!same) {
                        String playPath = item.path;
                        // A silk file is first converted to an MP3 in the temp folder named after
                        // the item, e.g. item "v1" plays temp/v1.mp3; conversion and prepare both
                        // run on this thread.
                        if (FileTypeUtils.getFileType(item.path) == "silk") {
                            playPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + item.name + ".mp3";
                            Silk2mp3.convert(item.path, playPath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + item.name + ".tmp");
                        }
                        try {
                            // stopPlay has just reset the player, which setDataSource needs.
                            mMediaPlayer.setDataSource(playPath);
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            // The flag and indexes are set only after start succeeds, so a failure
                            // leaves nothing marked as playing.
                            item.isPlaying = true;
                            playGroupIndex = msg.arg1;
                            playChildIndex = msg.arg2;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Reset returns the failed player to its idle state so the next tap
                            // can set a new source.
                            mMediaPlayer.reset();
                            Toast.makeText(getApplicationContext(), "语音播放失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2565:
                    // Opens the label editor for the row at arg1, arg2.
                    showLabelDialog(datas.get(msg.arg1).getList().get(msg.arg2));
                    break;
                case 8:
                    // Sharing needs checkRight; the path and name come from the message bundle.
                    if (LeakPermissionDiag.checkRight()) {
                        shareToWx(msg.getData().getString("path", ""), msg.getData().getString("name", ""));
                    } else {
                        Toast.makeText(getApplicationContext(), "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 原声转发：交给悬浮窗
                case 770:
                    if (LeakPermissionDiag.checkPermission(WechatMusicActivity.this, null)) {
                        AudioDataItem forward = datas.get(msg.arg1).getList().get(msg.arg2);
                        MessageSoundPool messageSoundPool = new MessageSoundPool();
                        // Posted only when checkPermission passes; the event carries the file name
                        // as both name and display name.
                        messageSoundPool.action = 3;
                        messageSoundPool.name = forward.name;
                        messageSoundPool.path = forward.path;
                        messageSoundPool.showname = forward.name;
                        EventBus.getDefault().post(messageSoundPool);
                    }
                    break;
                // 删除选中语音的文件和记录
                case 2457:
                    // Each selected file is deleted and its record removed by name; the list then
                    // reloads from the database without a rescan.
                    List<AudioDataItem> selected = getSelected();
                    for (int i = 0; i < selected.size(); i++) {
                        new File(selected.get(i).path).delete();
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteWechatMusic(selected.get(i).name);
                    }
                    loadData(false);
                    break;
            }
        }
    };

    private void stopPlay() {
        // The null check covers calls after onDestroy released the player; stop then reset leaves
        // it idle for the next source.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        // Every row's playing mark is cleared, not only the saved one, and the indexes return to
        // -1.
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                datas.get(i).getList().get(j).isPlaying = false;
            }
        }
        playGroupIndex = -1;
        playChildIndex = -1;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops playback and clears the playing marks.
        stopPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Queued messages are dropped before the player is released and nulled.
        handler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    public void showLabelDialog(final AudioDataItem item) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText tv_label = (EditText) customDialog.getEditText();
        // The editor starts with the current label; saving writes it by item name and reloads,
        // which copies the new label into the shown name.
        tv_label.setText(item.userFlag);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatMusicLabel(item.name, tv_label.getText().toString());
                customDialog.dismiss();
                loadData(false);
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改备注");
        customDialog.show();
    }

    /**
     * silk 先转成 mp3 再分享
     */
    private void shareToWx(String path, String name) {
        // Example: name "v1" converts to temp/v1.mp3, and that file is shared instead of the
        // original.
        if (FileTypeUtils.getFileType(path) == "silk") {
            String mp3Path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name + ".mp3";
            Silk2mp3.convert(path, mp3Path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name + ".tmp");
            path = mp3Path;
        }
        WxShareUtils.checkFileUriExposure();
        // The file goes out as a file URI in a generic send chooser with any MIME type.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }

    public void show_date_view() {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A range whose start is not before its end is ignored and the picker stays open;
                // a valid one reloads without rescanning.
                if (builder.startTimestamp < builder.endTimestamp) {
                    filterStartTime = builder.startTimestamp;
                    filterEndTime = builder.endTimestamp;
                    loadData(false);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends 2457, so the deletion runs on the handler.
                handler.sendEmptyMessage(2457);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}

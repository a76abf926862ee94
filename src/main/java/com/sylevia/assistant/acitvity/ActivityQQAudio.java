/*
 * Lists the voice files found under every pair of main folder and account folder, lets the user
 * narrow them by time window and account, and plays, shares, deletes or merges the selected ones
 * into one mp3. A scan runs on a worker thread into a copy of dataList, drops repeated paths,
 * groups the items by day, and hands both results back to the main thread. There dataList holds
 * the flat result and datas holds the day groups shown by the ExpandableListView adapter. The
 * Handler is the hub: dialogs, listeners and worker threads reach the UI by sending it numbered
 * messages, the adapter is given it too, and its cases change datas, dataList, the play indices
 * and the footer. The time and account choices only set filterStartTime, filterEndTime and
 * accountFlag, and message 6 then rebuilds datas from dataList. In onCreate, initView has to run
 * before initSomeData, and setAdapter has to run before the handler gets any message, because most
 * of its cases call adapter directly.
 */
package com.sylevia.assistant.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.CollectionAdapter;
import com.sylevia.assistant.acitvity.adapter.QQAudioExPandableListViewAdapter;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgressV2;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.AmrDecoder;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileNameCheck;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.view.DateTimePicker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * QQ语音
 */
public class ActivityQQAudio extends AppCompatActivity implements View.OnClickListener {
    ImageView ivback;
    /**
     * Holds the prompt built by checkLogin when the stored login or VIP flag is false; it is
     * replaced on each such call.
     */
    RegisterAttionDialog commomDialog;
    RefreshLayout refreshLayout;
    ExpandableListView myExpandableListView;
    Button combine_qq_audio,delete_wechat_audio;
    PopupView dropDownButton1,dropDownButton2;
    MediaPlayer mMediaPlayer;
    /**
     * footer_menu is made visible by messages 2817 and 2457 only while at least one item in datas
     * is selected.
     */
    RelativeLayout refresh_layout,footer_menu,filter_layout;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    // 音频集合
    List<AudioDataItem> dataList=new ArrayList<>();
    /**
     * Group and child position in datas of the row now playing, or -1 for none. They are set only
     * after MediaPlayer.start succeeds, and they are cleared on completion, on pause, on a failed
     * prepare and when the playing row is tapped again.
     */
    int playGroupIndex=-1;
    int playChildIndex = -1;
    int tabIndex = 0;
    //时间范围
    private List<CharSequence> times = new ArrayList<>();
    /**
     * names feeds the account drop-down. Entry 0 is a fixed label, so drop-down position p refers
     * to accountlist index p - 1.
     */
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();
    /**
     * The time window is in epoch milliseconds and both ends are inclusive. The end defaults to
     * the moment the activity object is built, and dropdown position 0 moves it to the current
     * time.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    /**
     * -1 means every account. Any other value indexes accountlist, and an item passes only when
     * its path contains that account folder name.
     */
    int accountFlag = -1;
    List<String> accountlist = new ArrayList<>();

    /**
     * 音频合并相关变量
     */
    String mFilename ;
    /**
     * AMR12.2kbps的一帧字节数: 32
     */
    private static final int AMR_FRAME_SIZE = 32;

    /**
     * PCM 一帧的采样数: 160
     */
    private static final int PCM_FRAME_SIZE = 160;

    /**
     * Built by initProgressDialog, shown before each scan, and dismissed when message 3 is
     * handled.
     */
    CustomDialogProgressV2.Builder progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqaudiolayout);
        Utils.setStatusBarStatusAndModeOrign(this);
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);

        // getExtras() returns null when the launching intent carries no extras, so this activity
        // must be started with a bundle. The title is replaced only when the "title" value is
        // non-empty.
        String SavePath = getIntent().getExtras().getString("title", "");
        if(SavePath.length() > 0){
            ((TextView) findViewById(R.id.title_setting)).setText(SavePath);
        }

        // The drop-down buttons are looked up in initView, so initSomeData must follow it.
        // setAdapter binds an adapter to the still-empty datas so later handler cases can notify
        // it, and initProgressDialog must build the dialog before it is shown.
        initView();
        initSomeData();
        setAdapter();
        initProgressDialog();
        progressDialog.show();
        // The worker appends to this copy rather than to dataList, so the main thread can keep
        // reading dataList while the scan runs.
        final List<AudioDataItem> scanList = new ArrayList<>(dataList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                setData(scanList);
            }
        }).start();
        if (datas.size() > 0) {
            if (datas.size() > 0) {
                myExpandableListView.expandGroup(0);
            }
        }

        // One player is shared by every row. Message 5 stops and resets it before each new source,
        // onPause stops it, and onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The adapter draws play state from each item's isPlaying flag, so every flag is
                // cleared. The indices go back to -1 so that the next tap on the same row starts
                // playback again instead of being read as a stop.
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        datas.get(i).getList().get(j).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.notifyDataSetChanged();
            }
        });
    }

    //创建适配器
    QQAudioExPandableListViewAdapter adapter;
    CollectionAdapter collectionAdapter;
    /**
     * The first call creates the adapter around datas and passes it the handler, so the adapter
     * can post messages here. Later calls happen after setData has swapped in a new datas list,
     * and they hand that list over through flashData instead of building a new adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new QQAudioExPandableListViewAdapter(getApplicationContext(), datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Day groups shown by the list. setData replaces the object, while setDataByTime, filterData,
     * message 2457 and message 5 change it in place.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();
    /**
     * Runs on a worker thread. The scan is added to scanList, a copy of dataList taken on the main
     * thread, and the groups are built in a list of their own; both replace dataList and datas on
     * the main thread before message 3.
     */
    private void setData(List<AudioDataItem> scanList) {
        // Groups are built in a local list and published through handler.post, so the list the
        // adapter is showing is never changed from this thread.
        ArrayList<FatherData> groups = new ArrayList<FatherData>();

        // Every main folder is paired with every account folder, and getQQAudioFiles adds the
        // files of main/account/ptt/ to scanList. For example, 2 main folders and 3 account
        // folders give 6 directories scanned.
        List<String> folderlist = FolderParsing.getQQAudioMainFolder();
        List<String> accountFolderlist = FolderParsing.getQQAudioAccountFolder();
        for(int j = 0;j<folderlist.size();j++) {
            Log.d("xxx", folderlist.get(j));
            for(int j2 = 0;j2<accountFolderlist.size();j2++) {
                String fansFolpate = folderlist.get(j)+"/"+ accountFolderlist.get(j2)+"/ptt/";
                Log.d("xxx", fansFolpate);
                FolderParsing.getQQAudioFiles(fansFolpate,scanList);
            }
        }

        //去重
        List<AudioDataItem> uniqueList = getUniquePathAudioDataItem(scanList);
        // The loop below merges only neighbouring items whose day strings match. The sort must
        // therefore place items of the same day next to each other, or one day would be split into
        // several groups.
        Collections.sort(uniqueList);
        List<AudioDataItem> child_data = new ArrayList<>();
        // No item has been seen yet. A first item whose day differs from "0" enters the change
        // branch, which flushes an empty buffer that is not stored.
        String dateString = "0";
        for (int j=0;j<uniqueList.size();j++) {
            String dateString2 = TimeFormat.getDayString(uniqueList.get(j).timestamp);
            // On a day change the buffered items are copied into a new list before child_data is
            // cleared, so the group just stored keeps its items. A group with no items, which only
            // the first pass can produce, is skipped.
            if (!dateString.equals(dateString2)) {
                List<AudioDataItem> child_data2 = new ArrayList<>();
                for (int j2 = 0; j2 < child_data.size(); j2++) {
                    child_data2.add(child_data.get(j2));
                }

                FatherData f = new FatherData();
                f.setTitle(dateString);
                f.setList(child_data2);
                if (child_data2.size() > 0) {
                    f.timestamp = TimeFormat.getStringToDate(dateString);
                    groups.add(f);
                }
                child_data.clear();
                dateString = dateString2;
            }
            child_data.add(uniqueList.get(j));
            // The last item closes its own group. child_data itself becomes that group's list
            // without a copy, which is safe because nothing clears it afterwards. For example,
            // with days A, A, B, the step at j = 2 stores [A, A] as group A, then adds B and
            // stores [B] as group B.
            if(j == uniqueList.size() - 1){
                FatherData f = new FatherData();
                f.setTitle(dateString2);
                f.setList(child_data);
                f.timestamp = TimeFormat.getStringToDate(dateString2);
                groups.add(f);
            }
        }
        // child_data is the last group's own list at this point, so this sorts that group. groups
        // is ordered by FatherData's own comparison.
        Collections.sort(child_data);
        Collections.sort(groups);

        // dataList and datas are swapped on the main thread, where the adapter and the handler
        // read them. Message 3 is queued on the same handler after this runnable, so the swap and
        // setAdapter run before message 3 dismisses the dialog and refreshes the list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dataList = uniqueList;
                datas = groups;
                setAdapter();
            }
        });
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * Keeps one item per path. When paths repeat, the TreeSet keeps the first one added. The
     * result comes back in path order, so callers re-sort it. Because a rescan appends to a copy of
     * dataList without clearing it, this is what stops a rescan from listing a file twice.
     */
    private static List<AudioDataItem> getUniquePathAudioDataItem(List<AudioDataItem> inputList) {
        // Paths are compared with String.compareTo, so two paths that differ only in letter case
        // count as different files.
        Set<AudioDataItem> uniqueSet = new TreeSet<AudioDataItem>(new Comparator<AudioDataItem>() {
            @Override
            public int compare(AudioDataItem o1, AudioDataItem o2) {
                return o1.path.compareTo(o2.path);
            }
        });
        uniqueSet.addAll(inputList);
        return new ArrayList<AudioDataItem>(uniqueSet);
    }

    /**
     * Rebuilds datas in place from dataList using the time window and account filter. It runs on
     * the main thread when message 6 is handled, and message 3 afterwards dismisses the dialog,
     * refreshes the list and expands the first group.
     */
    private void setDataByTime() {
        datas.clear();
        // dataList is sorted in place so that items of one day sit next to each other for the
        // grouping below.
        Collections.sort(dataList);
        List<AudioDataItem> child_data = new ArrayList<>();
        String dateString = "0";
        for (int j=0;j<dataList.size();j++) {
            String dateString2 = TimeFormat.getDayString(dataList.get(j).timestamp);
            //前置过滤
            if(dataList.get(j).timestamp > filterEndTime || dataList.get(j).timestamp < filterStartTime){
                continue;
            }
            // The match is a substring test on the full path, so the account folder name may
            // appear anywhere in the path.
            if(accountFlag >= 0){
                Log.d("xxx",accountlist.get(accountFlag));
                if(!dataList.get(j).path.contains(accountlist.get(accountFlag)))
                    continue;
            }

            // Filtered items skip this step through continue, so dateString always holds the day
            // of the last item that was kept, and groups contain only kept items.
            if (!dateString.equals(dateString2)) {
                List<AudioDataItem> child_data2 = new ArrayList<>();
                for (int j2 = 0; j2 < child_data.size(); j2++) {
                    child_data2.add(child_data.get(j2));
                    Log.d("xxx",dataList.get(j).path);
                }

                FatherData f = new FatherData();
                f.setTitle(dateString);
                f.setList(child_data2);
                f.timestamp = TimeFormat.getStringToDate(dateString);
                if (child_data2.size() > 0) {
                    datas.add(f);
                }
                child_data.clear();
                dateString = dateString2;
            }
            child_data.add(dataList.get(j));
        }
        // 最后一组在循环结束后加入, 以免末尾条目被过滤时丢失
        if(child_data.size() > 0){
            FatherData f = new FatherData();
            f.setTitle(dateString);
            f.setList(child_data);
            f.timestamp = TimeFormat.getStringToDate(dateString);
            datas.add(f);
        }
        Collections.sort(child_data);
        Collections.sort(datas);
        // Message 3 refreshes the adapter and expands group 0. It also calls dismiss on the
        // progress dialog, even when that dialog is not showing.
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * Performs the same in-place filtering and day grouping of dataList as setDataByTime, and ends
     * by sending message 3.
     */
    private void filterData() {
        datas.clear();
        Collections.sort(dataList);
        List<AudioDataItem> child_data = new ArrayList<>();
        String dateString = "0";
        for (int j=0;j<dataList.size();j++) {
            String dateString2 = TimeFormat.getDayString(dataList.get(j).timestamp);
            //前置过滤
            if(dataList.get(j).timestamp > filterEndTime || dataList.get(j).timestamp < filterStartTime){
                continue;
            }
            if(accountFlag >= 0){
                Log.d("xxx",accountlist.get(accountFlag));
                if(!dataList.get(j).path.contains(accountlist.get(accountFlag)))
                    continue;
            }

            if (!dateString.equals(dateString2)) {
                List<AudioDataItem> child_data2 = new ArrayList<>();
                for (int j2 = 0; j2 < child_data.size(); j2++) {
                    child_data2.add(child_data.get(j2));
                    Log.d("xxx",dataList.get(j).path);
                }

                FatherData f = new FatherData();
                f.setTitle(dateString);
                f.setList(child_data2);
                f.timestamp = TimeFormat.getStringToDate(dateString2);
                if (child_data2.size() > 0)
                    datas.add(f);
                child_data.clear();
                dateString = dateString2;
            }
            child_data.add(dataList.get(j));
        }
        // 最后一组在循环结束后加入, 以免末尾条目被过滤时丢失
        if(child_data.size() > 0){
            FatherData f = new FatherData();
            f.setTitle(dateString);
            f.setList(child_data);
            f.timestamp = TimeFormat.getStringToDate(dateString);
            datas.add(f);
        }
        Collections.sort(child_data);
        Collections.sort(datas);
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    private void initView() {
        refresh_layout = findViewById(R.id.refresh_layout);
        delete_wechat_audio = findViewById(R.id.delete_wechat_audio);
        footer_menu = findViewById(R.id.footer_menu);
        combine_qq_audio = findViewById(R.id.combine_qq_audio);
        dropDownButton1 = findViewById(R.id.drop_down_button1);
        dropDownButton2 = findViewById(R.id.drop_down_button2);

        filter_layout = findViewById(R.id.filter_layout);

        //expandablelist
        myExpandableListView = findViewById(R.id.expandablelist);

        refreshLayout = findViewById(R.id.refreshLayout);
        filter_layout.setOnClickListener(this);
        combine_qq_audio.setOnClickListener(this);
        delete_wechat_audio.setOnClickListener(this);
        refresh_layout.setOnClickListener(this);
        // Removing the default indicator leaves the group rows to draw any expand arrow
        // themselves.
        myExpandableListView.setGroupIndicator(null);
        // Returning false leaves the click to the list's default handling, which expands or
        // collapses the group.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        // Returning false does not consume the long press, so the default handling still runs.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        //上拉加载
        refreshLayout.setEnableLoadMore(false);
        // Load-more is switched off above, and this listener only closes the footer animation.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull only ends the animation after 2000 ms. A real rescan happens through the
                // refresh_layout view click in onClick.
                refreshlayout.finishRefresh(2000);
            }
        });

        // Positions follow the order of the times list in initSomeData: 0 removes the window, and
        // 1 to 3 set the start to a day boundary.
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int layerId, int position, CharSequence text) {
                Log.d("xxx", "" + layerId + "  " + position);
                if (position == 0) {
                    filterStartTime = 0;
                    filterEndTime = System.currentTimeMillis();
                } else if (position == 1) {
                    long millis = System.currentTimeMillis();
                    // Start of the window is a day boundary in UTC+8, not "now minus N days".
                    // (millis + 8h) % 24h is the time elapsed since midnight at UTC+8. Subtracting
                    // it lands on that midnight, and the extra 2 days make "today plus the two
                    // days before". Example: at 15:00 UTC+8 the remainder is 15h, so the start is
                    // today 00:00 minus 48h. Positions 2 and 3 do the same with 6 and 29 days.
                    filterStartTime = millis - ((millis + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000)) - 2 * 24 * 60 * 60 * 1000;
                    filterEndTime = millis;
                } else if (position == 2) {
                    long millis = System.currentTimeMillis();
                    // Six extra days give seven calendar days. 6 * 86,400,000 = 518,400,000 still
                    // fits in an int.
                    filterStartTime = millis - ((millis + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000)) - 6 * 24 * 60 * 60 * 1000;
                    filterEndTime = millis;
                } else if (position == 3) {
                    long millis = System.currentTimeMillis();
                    // The L suffix makes the product long. 29 * 86,400,000 = 2,505,600,000 is
                    // larger than Integer.MAX_VALUE (2,147,483,647), so int arithmetic would wrap
                    // to a negative number and move the start into the future.
                    filterStartTime = millis - ((millis + 8 * 60 * 60 * 1000) % (24 * 60 * 60 * 1000)) - 29L * 24 * 60 * 60 * 1000;
                    filterEndTime = millis;
                }
                // The rebuild goes through message 6, which runs setDataByTime, refreshes the
                // adapter and expands the first group.
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int layerId, int position, CharSequence text) {
                Log.d("xxx", "" + layerId + "  " + position);
                // Position 0 is the fixed label entry in names and maps to -1, which means all
                // accounts. Position p >= 1 maps to accountlist index p - 1.
                accountFlag = position - 1;
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.filter_layout:
                show_date_view(v);
                break;
            case R.id.combine_qq_audio:
                // The merge goes ahead only when LeakPermissionDiag.checkRight() returns true.
                // Otherwise the click does nothing.
                if (LeakPermissionDiag.checkRight()) {//小于2个弹出警告
                    // Only items now in datas are counted. A selected item hidden by the time or
                    // account filter neither counts nor gets merged.
                    int istrue = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                istrue++;
                            }
                        }
                    }
                    // With fewer than two selected items, message 4 shows a toast and the break
                    // leaves the switch without opening the name dialog.
                    if (istrue < 2) {
                        Message message_log = new Message();
                        Bundle data0 = new Bundle();
                        data0.putString("msg", "合并至少需要选择两条语音");
                        message_log.setData(data0);
                        message_log.what = 4;
                        handler.sendMessage(message_log);
                        break;

                    } else {  //合并所有选中语音
                        showFileNameDialog();
                    }
                }
                break;
            case R.id.delete_wechat_audio:
                // The selection is collected here only to decide whether to ask for confirmation.
                // Message 2457 collects it again and does the deletion once the user confirms.
                List<AudioDataItem> selectedAudios = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            selectedAudios.add(datas.get(i).getList().get(j));
                        }
                    }
                }
                if (selectedAudios.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
            // datas is emptied in place and the adapter notified, so the list is blank while the
            // scan runs. Items already in dataList carry over into the new result through the copy
            // below, whether or not their files still exist.
            case R.id.refresh_layout:
                datas.clear();
                adapter.notifyDataSetChanged();
                progressDialog.show();

                final List<AudioDataItem> rescanList = new ArrayList<>(dataList);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setData(rescanList);
                    }
                }).start();
                break;
        }
    }

    public void show_date_view(View v) {
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(ActivityQQAudio.this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both fields are assigned before the range check. A start that is not before the
                // end leaves the dialog open and sends no rebuild, but the assigned values are
                // still used by the next message 6.
                Log.d("xxxx", "" + builder.startTimestamp + " -->  " + builder.endTimestamp);

                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if (builder.startTimestamp < builder.endTimestamp) {
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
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


    public void showFileNameDialog() {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        // The default name is the current epoch milliseconds followed by "_combine.mp3".
        editText.setText(System.currentTimeMillis() + "_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editText.getText().toString();
                // The name is cleaned by FileNameCheck before the extension test. The test ignores
                // case, so "a.MP3" keeps its ending and "a" becomes "a.mp3".
                mFilename = FileNameCheck.filterFileName(mFilename);

                if(!mFilename.toLowerCase().endsWith(".mp3")){
                    mFilename += ".mp3";
                }

                // An existing file of that name in AUDIO_PATH leads to a toast, and the dialog
                // stays open so the name can be changed.
                File addfolder = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx","请不要用已经存在的文件名" + mFilename);
                if (addfolder.exists()) {
                    Message message = new Message();
                    message.what = 4;
                    Bundle data0 = new Bundle();
                    data0.putString("msg", "请不要用已经存在的文件名");
                    message.setData(data0);
                    handler.sendMessage(message);
                    Log.d("xxxx","请不要用已经存在的文件名");
                }else {
                    // Conversion and concatenation are file and native work, so they run on a new
                    // thread. CombineFiles reports back only through handler messages and ends the
                    // activity on success.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CombineFiles(mFilename);
                        }
                    }).start();
                    customDialog.dismiss();
                }

            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入合成后的文件名");
        customDialog.show();

    }
    /**
     * Nothing is deleted here. Confirming sends message 2457, and the handler removes the files
     * and the rows on the main thread.
     */
    private void PopDeleteWarnInfo() {
        final CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("语音删除后不可恢复，是否确认删除？");
        builder.setTitle("删除警告");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message message = new Message();
                message.what = 2457;
                handler.sendMessage(message);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Every case below therefore runs on the UI thread, whichever thread sent the
     * message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Refreshes the rows and opens the first day group when there is one.
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 2817://计算删除
                    // The footer starts hidden and is shown at the first selected item found. The
                    // break leaves only the inner loop, which does not change the result.
                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                    break;
                case 2457://删除选中语音
                    // The selection is read from datas at confirmation time, so items hidden by
                    // the current filter are not deleted.
                    List<AudioDataItem> selectedAudios = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                selectedAudios.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    for(int j=0;j<selectedAudios.size();j++){
                        // Each file is removed from disk if it is still there. The item is then
                        // removed from dataList through AudioDataItem equality and searched for in
                        // every group.
                        File deletefile = new File(selectedAudios.get(j).path);
                        //删除文件
                        if(deletefile.exists()){
                            deletefile.delete();
                        }
                        dataList.remove(selectedAudios.get(j));
                        for (int i = 0; i < datas.size(); i++) {
                            for (int i2 = 0; i2 < datas.get(i).getList().size(); i2++) {
                                // selectedAudios holds the same item objects as datas, so each
                                // one's path field refers to the very String object stored in its
                                // group.
                                if (datas.get(i).getList().get(i2).path == selectedAudios.get(j).path) {
                                    datas.get(i).getList().remove(datas.get(i).getList().get(i2));
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The footer state is recomputed from what remains selected, using the same
                    // rule as message 2817.
                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 257:
                    // With no groups the list shows the empty-list image, otherwise a white
                    // background.
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                case 3:
                    // Message 3 ends every scan and rebuild. It hides the progress dialog,
                    // refreshes the rows and expands the first group.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                // Message 272 is sent by CombineFiles when a merge fails, and message 4 carries
                // other notices. Both show the same kind of toast.
                case 272:
                case 4://Toast提示
                    // A voice deleted from its row comes with the message and leaves the scan list.
                    dataList.remove(msg.obj);
                    try{
                        // Message.getData() creates an empty Bundle when none was set. A message
                        // without "msg" or "toast" therefore yields "" and shows no toast.
                        String warn = msg.getData().getString("msg", msg.getData().getString("toast", ""));
                        if(warn.length() > 0){
                            Toast.makeText(getApplicationContext(),warn, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){

                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 6:
                    // setDataByTime also sends message 3, so after this the list is refreshed a
                    // second time when that message is handled.
                    setDataByTime();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 8:
                    adapter.notifyDataSetChanged();
                    //直接在此处实现分享至微信的逻辑
                    if (LeakPermissionDiag.checkRight()) {
                        String sharePath =msg.getData().getString("path", "");
                        String SaveName =msg.getData().getString("name", "");
                        Log.d("xxx", sharePath + "    " + SaveName);
                        if(sharePath != "" && SaveName != ""){
                            shareToWx(sharePath, SaveName);
                        }
                    } else {
                        try {
                            Toast.makeText(getApplicationContext(),
                                    "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }

                    break;

                case 5:
                    // arg1 and arg2 are the group and child positions of the tapped row in datas.
                    int groupindex = msg.arg1;
                    int j = msg.arg2;
                    Log.d("xxx", groupindex + "   " + j);

                    //判断文件是否还在原位
                    File file = new File(datas.get(groupindex).getList().get(j).path);
                    // For a file that is gone, the row's database entry is removed by name under
                    // "qqaudio", the item leaves its group, and the group is dropped once it is
                    // empty. The return skips playback and the collapse and expand step.
                    if(!file.exists()){
                        try{
                            //文件不存在
                            Toast.makeText(getApplicationContext(), "源文件被删除", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){

                        }
                        //移除该数据
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(datas.get(groupindex).getList().get(j).name, "qqaudio");
                        datas.get(groupindex).getList().remove(datas.get(groupindex).getList().get(j));
                        if(datas.get(groupindex).getList().size() < 1){
                            datas.remove(datas.get(groupindex));
                        }

                        adapter.flashData(datas);
                        return;
                    }

                    // Tapping the row that is already playing stops playback, so the same message
                    // acts as a toggle.
                    if (groupindex == playGroupIndex && j == playChildIndex) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j2 = 0; j2 < datas.get(i).getList().size(); j2++) {
                                datas.get(i).getList().get(j2).isPlaying = false;
                            }
                        }
                        playGroupIndex = -1;
                        playChildIndex = -1;
                    } else {
                        // Any current playback is stopped and every flag cleared before the new
                        // row is marked playing, so only one row shows as playing.
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j2 = 0; j2 < datas.get(i).getList().size(); j2++) {
                                datas.get(i).getList().get(j2).isPlaying = false;
                            }
                        }
                        datas.get(groupindex).getList().get(j).isPlaying = true;
                        // Names containing ".slk" are converted first. For example, "a.slk"
                        // becomes AUDIO_PLAY_TEMP_PATH/a.mp3, the third argument names a work file
                        // under the same folder that is deleted afterwards, and the mp3 is what
                        // gets played.
                        if(datas.get(groupindex).getList().get(j).name.toLowerCase().contains(".slk")){
                            Silk2mp3.convert(//原始路径
                                    datas.get(groupindex).getList().get(j).path,//转换后MP3路径
                                    Constants.AUDIO_PLAY_TEMP_PATH + "/"
                                            + datas.get(groupindex).getList().get(j).name.replace(".slk", ".mp3"),//临时文件路径
                                    Constants.AUDIO_PLAY_TEMP_PATH + "/"
                                            + datas.get(groupindex).getList().get(j).name);
                            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/"
                                    + datas.get(groupindex).getList().get(j).name).delete();
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/"
                                        + datas.get(groupindex).getList().get(j).name.replace(".slk", ".mp3"));
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = groupindex;
                                playChildIndex = j;
                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        }else {
                            // Other files are handed to MediaPlayer at their original path without
                            // conversion.
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(datas.get(groupindex).getList().get(j).path);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = groupindex;
                                playChildIndex = j;
                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        }

                    }
                    // Only the tapped group is collapsed and expanded again after flashData, which
                    // redraws its rows with the new play flags.
                    adapter.flashData(datas);
                    myExpandableListView.collapseGroup(groupindex);
                    myExpandableListView.expandGroup(groupindex);

                    break;
            }
        }
    };

    private void initSomeData() {
        types.clear();
        dropDownButton1.clearData();
        times.clear();
        // The order of these four entries defines drop-down positions 0 to 3, which the listener
        // in initView turns into time windows.
        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");
        dropDownButton1.setItemsFromList(times);

        // names gets the fixed label first and then one entry per account folder, which gives the
        // one-step shift used by the account listener.
        accountlist = FolderParsing.getQQAudioAccountFolder();
        names.add("账号切换");
        for (int t_i = 0;t_i < accountlist.size();t_i++){
            Log.d("xxx",accountlist.get(t_i));
            names.add(accountlist.get(t_i));
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name.
        StatService.onPageStart(getApplicationContext(), "QQ语音");
    }
    @Override
    protected void onPause() {
        StatService.onPageEnd(getApplicationContext(), "QQ语音");
        // Playback stops when the screen is left, and every row flag and index is cleared so
        // nothing shows as playing on return.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i = 0; i < datas.size(); i++) {
                for (int j2 = 0; j2 < datas.get(i).getList().size(); j2++) {
                    datas.get(i).getList().get(j2).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMediaPlayer != null) {
            // After release the player cannot be used again. It is created only in onCreate.
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    //分享音频
    private void shareToWx(String sharePath, String SaveName) {
        // A .slk file is converted into an mp3 in AUDIO_PLAY_TEMP_PATH, its work file is deleted,
        // and the mp3 is what gets shared.
        if(SaveName.toLowerCase().contains(".slk")){
            Silk2mp3.convert(//原始路径
                    sharePath,//转换后MP3路径
                    Constants.AUDIO_PLAY_TEMP_PATH + "/" + SaveName.replace(".slk", ".mp3"),
                    Constants.AUDIO_PLAY_TEMP_PATH + "/"+ SaveName);

            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + SaveName).delete();

            sharePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" +
                    SaveName.replace(".slk", ".mp3");
        }
        File file = new File(sharePath);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The share goes through the system chooser with a generic type, so any app that accepts a
        // stream can receive it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
        //TongJi
        StatService.onEvent(getApplicationContext(), "00002", "原声");
    }
    //登陆检查
    public boolean checkLogin(Context context) {
        // Both stored flags must be true. Otherwise a prompt with a single close button is shown
        // and false is returned.
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if(isLogin && isVip){
            return true;
        }else {
            commomDialog = new RegisterAttionDialog(ActivityQQAudio.this, R.style.dialog,"请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
            return false;
        }
    }
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Each row gets one right-side delete item, 70 dp wide and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first. The click only shows a toast with the row position and the
            // menu item position.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int position = menuBridge.getPosition();
            try {
                // -1: 右侧菜单, 1: 左侧菜单
                if (direction == -1) {
                    Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 右侧菜单第" + position, Toast.LENGTH_SHORT).show();
                } else if (direction == 1) {
                    Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 左侧菜单第" + position, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }
        }
    };

    // 音频合并代码
    public short[] toShortArray(byte[] src) {
        // Bytes are read as big-endian pairs, and a trailing odd byte is ignored because count is
        // length >> 1. Masking the low byte with 0xff keeps its sign from spreading: bytes 0x01,
        // 0xFF give 0x01FF = 511, while without the mask 0xFF would become -1 and the OR would
        // give -1.
        int count = src.length >> 1;
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            dest[i] = (short) (src[i * 2] << 8 | src[2 * i + 1] & 0xff);
        }
        return dest;
    }
    public byte[] toByteArray(short[] src) {
        // This is the inverse of toShortArray, high byte first, and the casts keep only the low 8
        // bits. For example, -2 (0xFFFE) becomes 0xFF, 0xFE.
        int count = src.length;
        byte[] dest = new byte[count << 1];
        for (int i = 0; i < count; i++) {
            dest[i * 2] = (byte) (src[i] >> 8);
            dest[i * 2 + 1] = (byte) (src[i] >> 0);
        }

        return dest;
    }

    /**
     * 将 amr 文件解码为 wav 文件
     *
     */
    public void amrToWav(InputStream is, String wavFilePath) throws IOException {

        // Only the decoded PCM samples are written, in little-endian order, and no header is
        // written here. FileOutputStream truncates an existing file.
        File wavFile = new File(wavFilePath);
        if (!wavFile.exists()){
            wavFile.createNewFile();
        }

        FileOutputStream fos = new FileOutputStream(wavFile);

        // amr 解码器初始化
        long state = AmrDecoder.init();
        try {

        byte[] frameByte = new byte[AMR_FRAME_SIZE];
        // 去除 6 字节的 amr 文件头
        try {
            is.skip(6);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each 32-byte frame decodes into 160 samples, which become 320 output bytes.
        while (is.read(frameByte) != -1) {

            // The decoder receives its own copy of the frame, since the next read overwrites
            // frameByte.
            byte[] frameByteTemp = frameByte.clone();

            // 调用 JNI 解码器, 将 amr 解码为 pcm
            short[] pcmByteTemp = new short[PCM_FRAME_SIZE];
            AmrDecoder.decode(state, frameByteTemp, pcmByteTemp);

            // 将 pcm 转换为 byte, 以便于写入 wav 文件
            byte[] chunkByte = new byte[2 * PCM_FRAME_SIZE];

            // The short view writes straight into chunkByte, so after put the 160 samples sit in
            // chunkByte as 320 little-endian bytes.
            ByteBuffer byteBufferTemp = ByteBuffer.wrap(chunkByte);
            byteBufferTemp.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    .put(pcmByteTemp);

            try {
                fos.write(chunkByte);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

            fos.flush();
        } finally {
            // 释放资源
            AmrDecoder.exit(state);
            fos.close();
        }
    }
    public List<String> getSpecificTypeOfFile(Context context, String[] extension) {
        // 查询媒体数据库
        List<String> paths = new ArrayList<String>();
        Uri uri = MediaStore.Files.getContentUri("external");
        // 查询路径和标题
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[extension.length];
        // Each extension adds one "LIKE ?" clause on the DATA column, joined by OR. For example,
        // {".amr", ".slk"} gives two clauses with arguments "%.amr" and "%.slk", so the match is
        // by path ending.
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) {
                selection.append(" OR ");
            }
            // 按路径后缀匹配
            selection.append(projection[0] + " LIKE ?");
            selectionArgs[i] = "%" + extension[i];
        }
        Cursor cursor = context.getContentResolver().query(uri, projection, selection.toString(), selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);
        // A null cursor yields an empty list.
        if (cursor == null) {
            return paths;
        }
        // Rows come sorted by modification date in ascending order, so walking from the last row
        // back gives the newest first. Only paths containing the fixed folder-name substring,
        // ignoring case, are kept.
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                if (path.toLowerCase().contains("micromsg")) {
                    paths.add(path);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return paths;
    }

    //进度框的初始化
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgressV2.Builder(this);
        progressDialog.setInstantMsg("正在扫描语音，请稍等");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        progressDialog.setGif(R.drawable.scan);
        // Cancel only closes the dialog. The scan thread keeps running and still sends message 3
        // when it ends.
        progressDialog.setNegativeButton("取消扫描",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        progressDialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // create builds the dialog once. onCreate and the refresh click then call show on this
        // same builder.
        progressDialog.create();
    }

    //合并文件
    private void CombineFiles(String SaveName){
        // An empty name falls back to the current epoch milliseconds with ".mp3".
        if(SaveName != ""){
            if(!SaveName.toLowerCase().endsWith(".mp3")){
                SaveName += ".mp3";
            }
        }else{
            SaveName = System.currentTimeMillis() + ".mp3";
        }
        String SaveFilePath = Constants.AUDIO_PATH+ "/" + SaveName;
        List<AudioDataItem> chosedImgs = new ArrayList<>();
        List<String> list = new ArrayList<>();
        int istrue = 0;

        // Every selected item in datas is checked again on this worker thread. Items whose file is
        // gone are left out of the merge and their database entry is removed by name.
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    //判断文件是否还在原位
                    File file = new File(datas.get(i).getList().get(j).path);
                    if (file.exists()) {
                        chosedImgs.add(datas.get(i).getList().get(j));
                        istrue++;
                    }else{
                        //移除该数据
                        LocalDatabase.getInstance(getApplicationContext(),
                                "audio").deleteDataByName(
                                datas.get(i).getList().get(j).name,
                                "audio");
                    }
                }
            }
        }
        // Files are merged in the order given by AudioDataItem's own comparison.
        Collections.sort(chosedImgs);

        // The check is repeated because files may have disappeared since the click. With fewer
        // than two existing files the merge stops with a toast, otherwise a toast reports how many
        // will be merged.
        if (istrue < 2) {
            Message message_log = new Message();
            Bundle data0 = new Bundle();
            data0.putString("msg", "合并至少需要选择两条语音");
            message_log.setData(data0);
            message_log.what = 4;
            handler.sendMessage(message_log);
            return ;

        }else{
            //提示合并几条语音
            Message message_log = new Message();
            Bundle data0 = new Bundle();
            data0.putString("msg", "选择了" + istrue + "音频合并");
            message_log.setData(data0);
            message_log.what = 4;
            handler.sendMessage(message_log);
        }
        list.clear();
        Message message = new Message();
        message.what = 276;
        handler.sendMessage(message);
        //先将所有音频都转换格式
        String tempPath = "";

        Collections.sort(chosedImgs);
        for(int i = 0;i<chosedImgs.size();i++){
            if(!chosedImgs.get(i).isSelected){
                continue;
            }
            if(chosedImgs.get(i).name == null){
                continue;
            }
            // Every ".amr" and ".slk" in the name becomes ".mp3". For example, "x.amr" becomes
            // "x.mp3" in AUDIO_PLAY_TEMP_PATH, and list collects these mp3 paths in merge order.
            String toName =
                    chosedImgs.get(i).name.replace(".amr", ".mp3").replace(".slk", ".mp3");
            list.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + toName);
            // A path containing "slk" goes through Silk2mp3, and any other path through
            // AmrConverter. "name.tmp" is the work file, and deleteMp3 removes any stored mp3 row
            // under that name.
            if(chosedImgs.get(i).path.contains("slk")){
                Log.d("xxx",chosedImgs.get(i).path + "   " + Constants.AUDIO_PLAY_TEMP_PATH + "/" + toName);
                Silk2mp3.convert(//原始路径
                        chosedImgs.get(i).path,//转换后MP3路径
                        Constants.AUDIO_PLAY_TEMP_PATH + "/" + toName,
                        Constants.AUDIO_PLAY_TEMP_PATH + "/"+ chosedImgs.get(i).name + ".tmp"
                );

                new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + chosedImgs.get(i).name + ".tmp").delete();
                LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(chosedImgs.get(i).name);
            }else{
                Log.d("xxx",chosedImgs.get(i).path + "   " + Constants.AUDIO_PLAY_TEMP_PATH + "/" + toName);
                AmrConverter.convertAmr2Mp3(//原始路径
                        chosedImgs.get(i).path,//转换后MP3路径
                        Constants.AUDIO_PLAY_TEMP_PATH + "/" + toName,
                        Constants.AUDIO_PLAY_TEMP_PATH + "/"+ chosedImgs.get(i).name + ".tmp"
                );

                LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(chosedImgs.get(i).name);
            }
        }
        // Exactly two files are joined once into a timestamped temp file. More files are folded
        // pairwise, each step joining the running result with the next file and deleting both
        // inputs.
        if(list.size() == 2){
            long nowtimeStamp = System.currentTimeMillis();
            try {
                AudioTools.heBingMp3(
                        list.get(0),
                        list.get(1),
                        Constants.AUDIO_PLAY_TEMP_PATH + "/" + nowtimeStamp+"_combine.mp3");
                tempPath =  Constants.AUDIO_PLAY_TEMP_PATH + "/" + nowtimeStamp+"_combine.mp3";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            for(int i = 0;i<list.size();i++){
                if(i == 0){
                    tempPath = list.get(i);
                }else{
                    try {
                        long nowtimeStamp = System.currentTimeMillis();
                        // Example with a, b, c: at i = 1, t_1 = a + b and a and b are deleted; at
                        // i = 2, t_2 = t_1 + c and t_1 and c are deleted, so tempPath ends at t_2.
                        // The index in the name keeps steps apart when two fall in the same
                        // millisecond.
                        AudioTools.heBingMp3(tempPath,list.get(i),Constants.AUDIO_PLAY_TEMP_PATH + "/" + nowtimeStamp+"_"+i+"_combine.mp3");
                        new File(tempPath).delete();
                        new File(list.get(i)).delete();

                        tempPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + nowtimeStamp+"_"+i+"_combine.mp3";
                        Log.d("xxx",tempPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed step reports failure through message 272 and stops. Temp files
                        // made so far stay in place and the activity stays open.
                        Message messageEnd = new Message();
                        Bundle data0 = new Bundle();
                        data0.putString("msg", "所选文件合并失败");
                        messageEnd.setData(data0);
                        messageEnd.what = 272;
                        handler.sendMessage(messageEnd);
                        return;
                    }
                }
            }
        }

        Log.d("xxx",tempPath);

        File encrptFile = new File(tempPath);
        Log.d("xxx",encrptFile.length() + "");
        if(SaveName != ""){
            // The merged temp file is copied to AUDIO_PATH under the chosen name.
            FolderParsing.copyFile(encrptFile.getAbsolutePath(),SaveFilePath);
        }
        File dstFile = new File(SaveFilePath);
        Log.d("xxx",dstFile.length() + "");
        // A result under 10 bytes counts as a failed merge: the user sees a toast, the file is
        // deleted, and the activity stays open.
        if(dstFile.length() < 10){
            //失败
            Message messageEnd = new Message();
            Bundle data0 = new Bundle();
            data0.putString("msg", "所选文件合并失败");
            messageEnd.setData(data0);
            messageEnd.what = 272;
            handler.sendMessage(messageEnd);

            dstFile.delete();
            return;
        }
        ContentValues newValues = new ContentValues();
        newValues.put("name",dstFile.getName());
        newValues.put("path",dstFile.getAbsolutePath());
        newValues.put("lastModifyTime",dstFile.lastModified());
        newValues.put("createTime",System.currentTimeMillis());
        newValues.put("size",dstFile.length());

        // A separate player reads the duration so the shared list player is left alone. If prepare
        // fails, the row is stored without a duration.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(dstFile.getAbsolutePath());
            mediaPlayer.prepare();
            // 媒体播放器准备就绪时，获取音频文件的长度
            int duration = mediaPlayer.getDuration();
            newValues.put("duration",duration);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.release();

        // File.lastModified() returns 0 when the file is missing or unreadable, so only a file
        // that reports a real time is recorded.
        if(dstFile.lastModified() > 100)
            LocalDatabase.getInstance(getApplicationContext(),"audio")
                    .insertMp3(newValues);

        //清理数据库中已不存在的文件
        List<AudioDataItem> allItems = LocalDatabase.getInstance(getApplicationContext(),
                "audio").queryAllMp3();

        // Every stored mp3 row whose file no longer exists is removed by name.
        for(int i3 = 0;i3 < allItems.size();i3++){
            File file = new File(allItems.get(i3).path);
            if(!file.exists()){
                LocalDatabase.getInstance(getApplicationContext(),
                        "audio").deleteMp3(allItems.get(i3).name);
            }
        }

        // Type 513 is posted to the default EventBus for its subscribers before the activity
        // closes.
        MessageUIEvent messageUIEvent2 = new MessageUIEvent();
        messageUIEvent2.type = 513;
        EventBus.getDefault().post(messageUIEvent2);

        //关闭activity
        finish();
    }

}

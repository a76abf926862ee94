/*
 * Shows one contact's stored voice recordings in an expandable list grouped by day, and lets the
 * user play, select, delete, filter by date range, forward, share and merge them. Rows come from
 * the local "audio" database keyed by userFlag and are bucketed into FatherData groups kept in
 * `datas`, which the adapter, the message handler, the click handlers and the merge thread all
 * read and change. Most UI actions end up as numbered messages to `handler`, which runs on the
 * main thread, so the background merge thread reports progress through it as well. A successful
 * merge converts each selected file to MP3 in a temp folder, joins them in order, copies the
 * result into the audio folder, records it in the database, posts a refresh event and closes the
 * activity.
 */
package com.sylevia.assistant.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.ExPandableWechatWorkAudioListViewAdapter;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileNameCheck;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信语音界面：可以查看，合并
 */

public class UserAudioActivity extends Activity implements View.OnClickListener {

    /**
     * Display name taken from the "userName" extra; it is used only to build the title text in
     * initView.
     */
    String userName;
    /**
     * Key taken from the "userFlag" extra and passed to every database query for this contact's
     * recordings; initView also checks whether it contains userName to choose the title format.
     */
    String userFlag;

    //底部按钮
    RelativeLayout footer_menu;
    /**
     * Bottom-bar buttons; the footer holding them is shown only while at least one item is
     * selected (see handler cases 2457 and 2817).
     */
    Button combine_audio, delete_all;
    /**
     * Millisecond bounds for the time query in setData; set once in onCreate and again each time
     * the user confirms the date picker.
     */
    long filterEndTime, filterStartTime;
    TextView title_setting;
    ImageView ivback;

    //时间筛选布局
    RelativeLayout filter_layout;
    List<AudioDataItem> dataList = new ArrayList<>();
    /**
     * Day groups shown by the adapter, each FatherData holding one day's AudioDataItem list.
     * Reloads and the merge thread's scan hold the lock on this list, so the same list object must
     * stay in place and only be cleared and refilled, never reassigned.
     */
    private ArrayList<FatherData> datas;


    //ExpandListView数据加载
    ExpandableListView myExpandableListView;

    //刷新控件
    RefreshLayout refreshLayout;

    //视图适配器
    ExPandableWechatWorkAudioListViewAdapter adapter;


    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;

    //设置多选框
    SmoothCheckBox audio_select_all;

    //标记正在播放的音频位置
    int playGroupIndex = -1;
    /**
     * Group and child index of the item now playing; -1 in both means nothing is playing. Handler
     * case 5 compares a tapped item against these to decide between stop and play.
     */
    int playChildIndex = -1;

    //底部菜单标记
    int tabIndex = 0;

    //标记是否全选
    boolean selectAllFlag = false;

    //设置对话框
    RegisterAttionDialog commomDialog;

    //合并后的文件名和转发备注名
    String mFilename, showmFilename;

    /**
     * Single player reused for every item; each new source is preceded by stop() and reset(), and
     * the player is released in onDestroy, after which it must not be used.
     */
    MediaPlayer mMediaPlayer;

    /**
     * The launching intent must carry extras, because getExtras() returns null without them and
     * the getString calls below would then throw. Extras are read before initView because the
     * title depends on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ORs the light-status-bar flag into the current visibility flags so that flags already
        // set on the decor view are kept.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_useraudio_layout);

        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        userFlag = bundle.getString("userFlag", "");
        userName = bundle.getString("userName", "");

        //初始化时间
        filterStartTime = System.currentTimeMillis() - 93312000000L;
        // Default filter window ends now and starts a fixed number of milliseconds earlier; only
        // setData uses it, while the first load in setDataInit ignores it.
        filterEndTime = System.currentTimeMillis();

        // initView must come before setDataInit, because the message setDataInit posts touches the
        // list view. setDataInit must come before setAdapter, because the adapter is built around
        // the filled `datas`.
        initView();

        setDataInit();
        setAdapter();

        // Opens the first group after sorting so the user sees items without tapping; an empty
        // list is left as is.
        if (datas.size() > 0) {
            if (datas.size() > 0) {
                myExpandableListView.expandGroup(0);
            }
        }

        mMediaPlayer = new MediaPlayer();
        // Playback end clears isPlaying on every item and resets both indices, so the next tap on
        // the same item starts it again instead of being read as a stop.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                //播放完成后，记得对状态进行复位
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

    /**
     * The first call creates the adapter with the application context, `datas` and this activity's
     * handler, and attaches it to the list. Later calls hand the current `datas` to flashData
     * instead of building a new adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new ExPandableWechatWorkAudioListViewAdapter(getApplicationContext(), datas, handler);
            myExpandableListView.setAdapter(adapter);

        } else {
            adapter.flashData(datas);
        }
    }


    /***
     * 设置RecycleView的数据源
     */

    //加载当前好友的数据
    private void setData() {
        // Reloads the groups for the date window. Rows are grouped by comparing each row's day
        // string with the previous row's, so only adjacent rows of the same day share a group.
        // Example with days A, A, B: row 0 differs from the sentinel "0", but nothing is collected
        // yet, so no group is added; rows 0 and 1 collect; row 2 flushes a group titled A holding
        // two items; row 2 then starts B, and the last-row branch adds group B. Callers clear
        // `datas` first, because this method only appends.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Query limited to filterStartTime..filterEndTime for this contact; the result is reversed
        // before grouping, so the grouping sees rows in the opposite order to the one the query
        // returned.
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(getApplicationContext(), "audio").querySomebodyAllAudioByTime(userFlag, filterStartTime, filterEndTime, "");
        //最新数据放在前面显示
        Collections.reverse(mDatatmp);

        List<AudioDataItem> items = new ArrayList<AudioDataItem>();

        // Sentinel that no real day string is expected to equal, so the first row always takes the
        // flush branch; the empty-list check below keeps that first flush from adding an empty
        // group.
        String dayOld = "0";

        for (int i = 0; i < mDatatmp.size(); i++) {
            //获取当前的时间天字符串
            String day = TimeFormat.getDayString(mDatatmp.get(i).timestamp);

            //当前行的日期字符串和上一行不同，重新初始化数据，并保存上一行数据
            if (!dayOld.equals(day)) {
                // The day's items are copied into a fresh list because `items` is cleared and
                // reused for the next day right after.
                List<AudioDataItem> itemsTmp = new ArrayList<>();
                //当前天的数据转储
                for (int j = 0; j < items.size(); j++) {
                    itemsTmp.add(items.get(j));
                }
                FatherData data_father = new FatherData();
                data_father.setTitle(dayOld);
                data_father.setList(itemsTmp);
                data_father.timestamp = TimeFormat.getStringToDate(day);

                //非空才会插入到数据中
                if (itemsTmp.size() > 0) {
                    datas.add(data_father);
                }

                //清空数据项，添加当前项，日期标志位置新值
                items.clear();
                dayOld = day;
            }

            //设置即将显示的数据
            items.add(mDatatmp.get(i));
            //如果是最后一行的话，直接添加数据
            if (i == mDatatmp.size() - 1) {
                FatherData data_father = new FatherData();
                data_father.setTitle(day);
                data_father.setList(items);
                data_father.timestamp = TimeFormat.getStringToDate(day);
                datas.add(data_father);
            }
        }

        //排序当前的数据项
        Collections.sort(items);

        //按时间戳对数据进行排列
        Collections.sort(datas);

    }

    /**
     * 启动加载
     */
    private void setDataInit() {
        // First load, used only from onCreate: it fetches every recording of this contact with no
        // date limit, sorts them, groups them by day the same way setData does, then sorts the
        // groups and each group's items. It ends by posting message 257 so that the list
        // background matches whether anything was found.
        if (datas == null) {
            datas = new ArrayList<>();
        }

        // Unlike setData, this query has no time bounds, so the opening screen can show items that
        // the default filter window would leave out.
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(getApplicationContext(), "audio").querySomebodyAllAudio(userFlag);
        Log.d("xxx", "mDatatmp  " + mDatatmp.size());
        //根据时间戳进行排列
        Collections.sort(mDatatmp);

        List<AudioDataItem> items = new ArrayList<AudioDataItem>();
        String dayOld = "0";
        for (int i = 0; i < mDatatmp.size(); i++) {
            //获取当前的时间天字符串
            String day = TimeFormat.getDayString(mDatatmp.get(i).timestamp);

            //当前行的日期字符串和上一行不同，重新初始化数据，并保存上一行数据
            if (!dayOld.equals(day)) {
                // Copy made for the same reason as in setData: `items` is cleared and reused for
                // the next day.
                List<AudioDataItem> itemsTmp = new ArrayList<>();
                //当前天的数据转储
                for (int j = 0; j < items.size(); j++) {
                    itemsTmp.add(items.get(j));
                }
                FatherData data_father = new FatherData();
                data_father.setTitle(dayOld);
                data_father.setList(itemsTmp);
                data_father.timestamp = TimeFormat.getStringToDate(day);

                if (itemsTmp.size() > 0) {
                    datas.add(data_father);
                }

                //清空数据项，添加当前项，日期标志位置新值
                items.clear();
                dayOld = day;
            }

            //设置即将显示的数据
            items.add(mDatatmp.get(i));
            Collections.reverse(items);

            //如果是最后一行的话，直接添加数据
            if (i == mDatatmp.size() - 1) {
                FatherData data_father = new FatherData();
                data_father.setTitle(day);
                data_father.setList(items);
                data_father.timestamp = mDatatmp.get(i).timestamp;
                datas.add(data_father);
            }
        }

        //按时间戳对数据进行排列
        Collections.sort(datas);
        //排序当前的数据项
        for (int i = 0; i < datas.size(); i++) {
            // Each day's items are put into AudioDataItem's natural order after the groups
            // themselves are sorted.
            Collections.sort(datas.get(i).getList());

        }

        //显示对应数据内容
        Message message = new Message();
        // sendMessage only queues the message, so case 257 runs after onCreate returns, once the
        // adapter is already attached.
        message.what = 257;
        handler.sendMessage(message);
    }


    /***
     * 初始化活动界面
     */
    private void initView() {

        //底栏的视图初始化：先是大的布局初始化，然后是小的项目的初始化
        footer_menu = findViewById(R.id.footer_menu);
        combine_audio = findViewById(R.id.combine_wechat_audio);
        delete_all = findViewById(R.id.delete_wechat_audio);

        myExpandableListView = findViewById(R.id.expandablelist);

        refreshLayout = findViewById(R.id.refreshLayout);
        filter_layout = findViewById(R.id.filter_layout);

        title_setting = findViewById(R.id.title_setting);
        // When userFlag contains userName and the name is longer than 4 characters, the title is
        // "好友 " plus the name from index 3 on; for example "abcdefg" gives "好友 defg". Otherwise
        // the name is shown unchanged.
        if (userFlag.contains(userName) && userName.length() > 4) {
            title_setting.setText("好友 " + userName.substring(3));
        } else {
            title_setting.setText(userName);
        }


        //事件点击事件初始化
        filter_layout.setOnClickListener(this);


        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);


        // Together with the empty listener below, groups use the list view's default expand and
        // collapse, just without the built-in indicator arrow.
        myExpandableListView.setGroupIndicator(null);//去掉默认带的箭头
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the click unconsumed, so the list view still expands or
                // collapses the group itself.
                return false;
            }
        });

        //长按点击
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false leaves long presses unconsumed, so they fall through to normal
                // click handling.
                return false;
            }
        });


        //设置刷动参数
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //刷新数据
                refreshlayout.finishRefresh(2 * 1000);

            }
        });

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                //刷新数据
                refreshlayout.finishRefresh(2 * 1000);
            }
        });


    }

    /**
     * 消息处理：
     * 1：按筛选时间重新加载数据
     * 2：全选/取消全选
     * 3：刷新显示
     * 4：清空列表并显示toast
     * 5：播放/停止子项目
     * 8：分享
     * 257：设置列表背景
     * 770：转发
     * 2457：删除选中
     * 2817：更新底部菜单显示
     */

    private Handler handler = new Handler() {
        // The handler is built while the activity is constructed on the main thread, so every case
        // runs on the UI thread, including messages sent from the merge thread in CombineFiles.
        // The codes are listed in the comment above.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the date picker. The clear and reload happen under the `datas` lock so
                // that the merge thread's scan of the list cannot see it half rebuilt.
                case 1:
                    synchronized (datas) {
                        //先清空数据，再加载数据
                        datas.clear();
                        //改变选择的tab，进行数据库查询
                        tabIndex = 0;
                        //先显示全部数据
                        setData();
                    }

                    // The adapter holds the same `datas` object, so notifying it is enough; after
                    // a reload the first group is opened if there is one.
                    adapter.notifyDataSetChanged();

                    if (datas.size() > 0) {
                        //默认打开折叠
                        myExpandableListView.expandGroup(0);
                    }

                    break;

                // Toggles selection for everything: the same flag decides whether every group and
                // every item is marked selected or unselected, and the flag is then flipped for
                // the next press.
                case 2:
                    //处理全选
                    if (!selectAllFlag) {
                        //说明没有被全选，此时需要执行全选操作
                        for (int i = 0; i < datas.size(); i++) {

                            datas.get(i).setIsSelect(true);
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                        selectAllFlag = true;
                        audio_select_all.setChecked(true);
                    } else {
                        //说明被全选，清除数据标記
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsSelect(false);
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {

                                datas.get(i).getList().get(j).isSelected = false;

                            }
                        }
                        selectAllFlag = false;
                        audio_select_all.setChecked(false);
                    }


                    //数据内容刷新
                    adapter.notifyDataSetChanged();

                    break;
                // Plain redisplay: the adapter is refreshed and the first group is opened if any
                // exist.
                case 3:
                    //数据的更新后的显示
                    adapter.notifyDataSetChanged();

                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 4:
                    //清空数据并显示提示
                    // A message with the "msg" extra only shows it; others empty the list.
                    String toastmsg = msg.getData().getString("msg", "");
                    // Example: CombineFiles sends {"msg": "选择了3音频合并"}, which shows that text and
                    // keeps the list. A message with neither key clears the list and shows
                    // nothing; a message with only "toast" clears the list and shows that text.
                    if (toastmsg.length() == 0) {
                        synchronized (datas) {
                            datas.clear();
                        }
                        toastmsg = msg.getData().getString("toast", "");
                    }
                    if (toastmsg.length() > 0) {
                        Toast.makeText(getApplicationContext(), toastmsg, Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();

                    break;

                // Tap on an item's play control: arg1 is the group index and arg2 the child index
                // within that group, both into the current `datas`.
                case 5:
                    //子项目点击
                    int groupPos = msg.arg1;
                    int pos = msg.arg2;

                    //如果当前的子项目正在播放，则为停止状态；否则，其他项目变为停止状态，当前项目变为播放状态
                    if (groupPos == playGroupIndex && pos == playChildIndex) {
                        //表示停止点击：停止播放音频，修改标志位
                        mMediaPlayer.stop();
                        //状态复位
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        playGroupIndex = -1;
                        playChildIndex = -1;

                    } else {
                        //其他项目停止，当前项目开始
                        mMediaPlayer.stop();
                        //状态复位
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }

                        datas.get(groupPos).getList().get(pos).isPlaying = true;

                        //播放当前的音频文件
                        //判断是否为amr文件，如果是amr文件则转化为MP3文件后播放就行
                        if (datas.get(groupPos).getList().get(pos).name.toLowerCase().contains("amr")) {
                            //生成的mp3文件，直接新建mp3文件来存储
                            Silk2mp3.convert(datas.get(groupPos).getList().get(pos).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPos).getList().get(pos).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPos).getList().get(pos).name);
                            //删除生成的amr文件
                            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPos).getList().get(pos).name);
                            file.delete();
                            try {
                                //播放
                                mMediaPlayer.stop();
                                //状态复位
                                mMediaPlayer.reset();
                                // The player is stopped and reset again before a new source is
                                // set, because setDataSource is allowed only on a player in its
                                // idle state.
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPos).getList().get(pos).name.replace(".amr", ".mp3"));
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                // The indices are recorded only after start() succeeds; an
                                // IOException leaves both at -1, so the next tap is treated as a
                                // fresh start.
                                playGroupIndex = groupPos;
                                playChildIndex = pos;


                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        } else {
                            //播放mp3
                            try {
                                //播放
                                mMediaPlayer.stop();
                                //状态复位
                                mMediaPlayer.reset();
                                // Other files are played from AUDIO_PATH plus the item name, not
                                // from the item's stored path.
                                mMediaPlayer.setDataSource(Constants.AUDIO_PATH + "/" + datas.get(groupPos).getList().get(pos).name);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = groupPos;
                                playChildIndex = pos;

                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        }
                    }

                    //刷新界面
                    adapter.flashData(datas);
                    myExpandableListView.collapseGroup(groupPos);
                    myExpandableListView.expandGroup(groupPos);
                    break;

                //根据是否有数据设置列表背景
                case 257:
                    // A white background is used when there is data; otherwise the empty-list
                    // image is shown.
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                // Sent after the delete confirmation. The selected items are collected first, then
                // each one's file is removed if it exists and its database row is deleted by name.
                case 2457:
                    List<AudioDataItem> selectDatas = new ArrayList<>();
                    //如果有选中项的话，才有删除操作
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                //记录所有的选中的项目，并进行删除操作
                                selectDatas.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    //根据存储的项目进行删除
                    for (int i = 0; i < selectDatas.size(); i++) {
                        File file = new File(selectDatas.get(i).path);
                        if (file.exists()) {
                            file.delete();
                        }
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(selectDatas.get(i).name, "audio");
                    }
                    //必须刷新一些参数才管用，否则显示错误的删除已选择选项的显示
                    synchronized (datas) {
                        datas.clear();
                        setData();
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    //删除过后清空那些已经没有的数据标签
                    footer_menu.setVisibility(View.GONE);
                    //确定是否需要显示删除状态
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;
                // Sent whenever a selection may have changed; it stops scanning at the first
                // selected item and shows the footer only if one was found.
                case 2817:
                    //更新VISIBLE情况
                    footer_menu.setVisibility(View.GONE);
                    boolean isSel = false;
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                isSel = true;
                                break;
                            }
                        }
                        if (isSel) {
                            break;
                        }
                    }
                    if (isSel) {
                        footer_menu.setVisibility(View.VISIBLE);
                    }
                    break;
                // Forward request for item arg1/arg2. It proceeds only if
                // LeakPermissionDiag.checkPermission returns true, and it then runs the
                // floating-window check, which does not stop the steps below.
                case 770:
                    //点击转发按钮: 进行转发的请求
                    //如果有权限，直接进行转发
                    if (LeakPermissionDiag.checkPermission(UserAudioActivity.this, null)) {

                        //检查权限
                        checkPermisssion();

                        //检查文件是否存在，如果不存在，直接进行提示
                        File checkMp3 = new File(datas.get(msg.arg1).getList().get(msg.arg2).path);
                        // When the file at the item's path is gone, the favourite flag is reset to
                        // 0 in the database, through the AMR or the MP3 call chosen by the name,
                        // and a toast is shown. Otherwise the name dialog opens with the original
                        // path and name.
                        if (!checkMp3.exists()) {
                            //说明mp3数据已经不存在，将favourite项目置为0
                            if (datas.get(msg.arg1).getList().get(msg.arg2).name.toLowerCase().contains("amr")) {
                                LocalDatabase.getInstance(getApplicationContext(), "audio").updateFavorite(datas.get(msg.arg1).getList().get(msg.arg2).name, 0);
                            } else {
                                LocalDatabase.getInstance(getApplicationContext(), "audio").updateFavoriteMp3(datas.get(msg.arg1).getList().get(msg.arg2).name, 0);
                            }

                            Toast.makeText(getApplicationContext(), "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();

                            //刷新界面
                            adapter.notifyDataSetChanged();

                        } else {
                            //文件存在
                            //弹出备注名称输入框，进行自定义语音文件转发
                            showFileRedirectNameDialog(datas.get(msg.arg1).getList().get(msg.arg2).path, datas.get(msg.arg1).getList().get(msg.arg2).name);
                        }

                    }
                    break;
                // Share request carrying "path" and "name" in its bundle. Size rule: above
                // 10485760 bytes and below 31457280 bytes gives the favourites tip, and above
                // 31457280 bytes gives the too-large tip; both tips still share if confirmed. A
                // file of exactly 10485760 or exactly 31457280 bytes falls to the direct share,
                // and so does a missing file, because File.length() returns 0 for it.
                case 8:
                    adapter.notifyDataSetChanged();
                    if (LeakPermissionDiag.checkRight()) {
                        //进行数据分享

                        //微信不允许分享超过10M的文件，有大小限制的
                        String spath = msg.getData().getString("path", "");
                        String sname = msg.getData().getString("name", "");
                        if (spath != "" && sname != "") {
                            File spfile = new File(spath);
                            //大于10M且小于30M，提示先收藏，再转发
                            if (spfile.length() > 10 * 1024 * 1024 && spfile.length() < 30 * 1024 * 1024) {

                                showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", spath, sname);

                            } else if (spfile.length() > 30 * 1024 * 1024) {

                                //弹出当前文件大小超过30M的警告提示信息
                                showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", spath, sname);
                            } else {

                                shareToWx(spath, sname);
                            }
                        }
                    } else {
                        //权限不足，进行提示
                        Toast.makeText(getApplicationContext(), "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 创建右侧的删除菜单
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        // Builds one right-side swipe item: a red "删除" button 70 dp wide that fills the row
        // height.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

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

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Per this code, -1 stands for the right-side menu and 1 for the left; either way only
            // a toast with the row position and menu position is shown.
            if (direction == -1) {
                //右侧菜单
                Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            } else if (direction == 1) {
                //左侧菜单
                Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.filter_layout:
                show_date_view();
                break;
            case R.id.combine_wechat_audio:
                // Merging requires LeakPermissionDiag.checkRight(); without it the tap does
                // nothing. With fewer than two selected items a toast is sent via message 4 with
                // "msg", so the list is kept; otherwise the name dialog opens. CombineFiles counts
                // the selection again, leaving out files that no longer exist.
                if (LeakPermissionDiag.checkRight()) {
                    //合并音频文件
                    int cnt = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                cnt++;
                            }
                        }
                    }
                    //进行音频文件的合并, 询问输出文件的名称
                    if (cnt < 2) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "合并至少需要选择两条语音");
                        message.setData(bundle);
                        message.what = 4;
                        handler.sendMessage(message);
                    } else {
                        //显示文件名称
                        showFileNameDialog();
                    }
                }
                break;
            // The confirmation dialog appears only when at least one item is selected; with none
            // selected the tap gives no feedback.
            case R.id.delete_wechat_audio:
                //显示删除操作
                List<AudioDataItem> selectDatas = new ArrayList<>();
                //如果有选中项的话，才有删除操作
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            //记录所有的选中的项目，并进行删除操作
                            selectDatas.add(datas.get(i).getList().get(j));
                        }
                    }
                }

                if (selectDatas.size() > 0) {
                    //执行弹框提示
                    PopDeleteWarnInfo();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 暂停时停止播放并复位播放状态
     */

    @Override
    protected void onPause() {
        // Leaving the screen stops playback and clears every isPlaying flag, so no item still
        // shows as playing on return. The adapter check covers a pause that happens before
        // setAdapter has run.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            //状态复位
            mMediaPlayer.reset();
            for (int i = 0; i < datas.size(); i++) {
                for (int j = 0; j < datas.get(i).getList().size(); j++) {
                    datas.get(i).getList().get(j).isPlaying = false;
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
        // Frees the native player; any use of mMediaPlayer after this point would fail.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }


    /**
     * 执行文件的分享操作:调用系统的分享功能
     *
     * @param path: 文件的文件路径
     * @param name: 文件的文件名
     */
    private void shareToWx(String path, String name) {
        // Same AMR-to-MP3 step as playback; after it, `path` points at the converted file in the
        // temp folder rather than the original.
        if (name.toLowerCase().contains("amr")) {
            //生成的mp3文件，直接新建mp3文件来存储
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            //删除生成的amr文件
            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            file.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }

        File file = new File(path);

        // 处理 file:// 路径通过Intent暴露给其他应用时的 FileUriExposedException 问题
        WxShareUtils.checkFileUriExposure();

        //这样进行分享
        Intent intent = new Intent(Intent.ACTION_SEND);

        // NEW_TASK is added although the share is started from an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        intent.setType("*/*");

        startActivity(Intent.createChooser(intent, "分享"));

        //百度APP统计
        StatService.onEvent(getApplicationContext(), "00002", "原声");
    }

    /**
     * Returns -1 when the file, after any AMR conversion, does not exist, and -2 in every other
     * case, whether or not a chooser was shown.
     */
    public int shareToApp(String path, String name) {
        //分享至APP

        if (name.toLowerCase().contains("amr")) {
            //生成的mp3文件，直接新建mp3文件来存储
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            //删除生成的amr文件
            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            file.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }

        ArrayList<Uri> imageUris = new ArrayList<Uri>();    //uri集合
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        //7.0以上的兼容
        if (Build.VERSION.SDK_INT >= 24) {
            /**
             * 创建file路径，使用FileProvider的方式
             */
            Uri uri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getApplicationContext().getPackageName() + ".fileprovider",
                    file);
            imageUris.add(uri);
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
            //7.0以上需要添加临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(file);
            imageUris.add(uri);
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        }

        intent.setType("*/*");
        // The action is switched to SEND_MULTIPLE because the stream extra holds a list of Uris,
        // even though it holds only one file here.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);

        Intent chooserIntent = Intent.createChooser(intent, "分享");

        // The chooser is started only if some app can handle the inner intent; otherwise nothing
        // is shown and the method still returns -2.
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivity(chooserIntent);
        }

        return -2;
    }


    /**
     * 检查当前的登陆状态
     *
     * @param context: 当前上下文环境
     * @return: 正式用户和vip用户返回true, 否则false
     */
    public boolean checkLogin(Context context) {
        //检查当前的登陆状态，false未登录，true已登录

        boolean bLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        //检查当前的用户是否为VIP，false非vip，true vip
        boolean bVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);


        // True only when both the "isLogin" and "isVip" preferences are true. Otherwise a notice
        // dialog is shown whose close button does nothing more, and the method returns false.
        if (bLogin == true && bVip == true) {
            return true;
        }

        commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            }
        });
        commomDialog.setPositiveButton("关闭");
        commomDialog.setTitle("提示").show();
        return false;
    }


    /**
     * Checks the floating-window permission. When it is granted, the "floatShow" preference is set
     * to true; when it is not, a dialog offers to open the system permission screen. In both cases
     * the method returns without reporting the result to its caller.
     */
    public void checkPermisssion() {
        //创建对象
        FloatPermission mFloatPermission = new FloatPermission();
        //如果有权限, 点击按钮之后只有显示图标
        if (mFloatPermission.isHavePermission(getApplicationContext())) {
            //打开浮窗口开关,仅仅是一个开关
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {
            new AlertDialog.Builder(this).setTitle("授权").setMessage("显示悬浮窗，需要开启" + "<" + "语音助手" + ">悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFloatPermission.gotoPermission(getApplicationContext());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }


    /**
     * 显示文件重定向（注）操作
     */

    public void showFileRedirectNameDialog(String path, String name) {
        // Forwarding dialog prefilled with the file name. Confirming posts a MessageSoundPool with
        // action 3, the original name and path, and the edited text as showname on the default
        // EventBus; any subscriber to that event does the forwarding.
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        //设定原来的文件名称
        editText.setText(name);

        customDialog.setOnSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name1 = editText.getText().toString();
                // The entered text is also kept in the showmFilename field; an empty entry is
                // posted as it is, without a check.
                showmFilename = name1;

                MessageSoundPool soundPool = new MessageSoundPool();
                soundPool.action = 3;
                soundPool.name = name;
                soundPool.path = path;
                soundPool.showname = showmFilename;
                EventBus.getDefault().post(soundPool);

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

    //弹出转发提示窗口
    void showTips(String info, String spath, String sname) {
        // Confirming the tip shares the file anyway through shareToWx; the cancel path does
        // nothing.
        RegisterAttionDialog tipsDialog = new RegisterAttionDialog(this, R.style.dialog, info, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    //执行文件分享，分享到微信
                    shareToWx(spath, sname);
                }
            }
        });
        tipsDialog.setPositiveButton("确定");
        tipsDialog.setTitle("提示").show();
    }

    /**
     * 弹出对话框，选择时间
     */
    public void show_date_view() {

        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);

                // The filter bounds are updated before the range is checked. A rejected range
                // (start not before end) still changes them but does not reload, and the dialog
                // stays open.
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;

                if (builder.startTimestamp < builder.endTimestamp) {
                    //重置日期：先取当前对应的日期起止时间，然后搜索当前的数据内容
                    Message message = new Message();
                    // Message 1 clears and reloads `datas` through setData using the new bounds.
                    message.what = 1;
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

    /**
     * 弹出对话框，确认删除操作
     */
    private void PopDeleteWarnInfo() {
        // The final delete step runs only from the positive button, through message 2457; cancel
        // just closes the dialog.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //通知界面删除选中项
                Message message = new Message();
                message.what = 2457;
                handler.sendMessage(message);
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

    /**
     * 合并，弹出对话框，输入合并后的文件名称
     */
    public void showFileNameDialog() {
        InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);

        EditText editText = (EditText) customDialog.getEditText();

        // Default name is the current millisecond followed by "_combine.mp3", for example
        // "1700000000000_combine.mp3".
        editText.setText(System.currentTimeMillis() + "_combine.mp3");

        customDialog.setOnSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String name1 = editText.getText().toString();
                mFilename = name1;

                //对文件名称进行过滤，检查是否有非法字符: 过滤后，还需要校验一次，是否已经存在相同的文件名
                mFilename = FileNameCheck.filterFileName(mFilename);
                //检查后缀是否为mp3，否则末尾加上后缀
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename += ".mp3";
                }

                File file1 = new File(Constants.AUDIO_PATH + "/" + mFilename);

                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                // An existing file name shows a toast and leaves the dialog open for another name.
                // An accepted name dismisses the dialog and starts the merge on a new thread.
                if (file1.exists()) {
                    Message message = new Message();
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请不要用已经存在的文件名");
                    message.setData(bundle);
                    handler.sendMessage(message);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {
                    //开启线程合并文件
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The thread reads the mFilename field at the moment it runs, not at
                            // the moment it was created.
                            CombineFiles(mFilename);
                        }
                    }).start();
                    //关闭当前的对话框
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
     * Runs off the main thread. It talks to the UI only through handler messages and an EventBus
     * event, and it ends by closing the activity unless it returns early.
     */
    private void CombineFiles(String mFilename) {
        //合并成新的文件后，将当前的文件复制到新的目录下

        //执行mp3文件的合并操作:说明需要生成一个新的文件,名称为mFilename:这里需要进行数据库的操作
        if (mFilename != "") {
            // The name passed in gets ".mp3" appended when it lacks that ending; the else branch
            // names the output by the current millisecond.
            if (!mFilename.toLowerCase().endsWith(".mp3")) {
                mFilename += ".mp3";
            }
        } else {
            mFilename = System.currentTimeMillis() + ".mp3";
        }

        String dstPath = Constants.AUDIO_PATH + "/" + mFilename;
        int selectCnt = 0;
        List<AudioDataItem> sortData = new ArrayList<>();
        //选中后的结合体
        List<String> mp3Paths = new ArrayList<>();
        // The scan holds the same lock as the handler's reloads, so the list cannot be cleared
        // halfway through. Selected items whose file is missing have their database row deleted
        // and are left out of the merge.
        synchronized (datas) {
            for (int i = 0; i < datas.size(); i++) {
                for (int j = 0; j < datas.get(i).getList().size(); j++) {
                    if (datas.get(i).getList().get(j).isSelected) {
                        //在对文件进行合并前，先检查数据，如果数据不存在的，从数据库中进行删除
                        //判断是否真的存在
                        File checkMp3 = new File(datas.get(i).getList().get(j).path);
                        if (checkMp3.exists()) {
                            //符合的都是选择项目
                            sortData.add(datas.get(i).getList().get(j));
                            selectCnt++;
                        } else {
                            //说明mp3数据已经不存在，
                            LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(datas.get(i).getList().get(j).name, "audio");
                        }

                    }
                }
            }
        }

        // Counted again after dropping missing files. Fewer than two remaining sends a toast and
        // returns without finishing, so the user stays on the screen.
        if (selectCnt < 2) {
            //提示消息
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "合并至少需要选择两条语音");
            message.setData(bundle);
            message.what = 4;
            handler.sendMessage(message);
            return;
        } else {
            //提示已经选择了多条语音进行合并
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "选择了" + selectCnt + "音频合并");
            message.setData(bundle);
            message.what = 4;
            handler.sendMessage(message);


            mp3Paths.clear();

            Message message2 = new Message();
            // No case in handler matches 276; it reaches the default branch.
            message2.what = 276;
            handler.sendMessage(message2);
            //对数据源按时间戳进行排列
            Collections.sort(sortData);
            //将数据源进行格式转换:转换为MP3文件，存储到临时文件夹下,并记录MP3文件的路径用于合并
            for (int i = 0; i < sortData.size(); i++) {
                // Items with a null name are skipped. Each temp MP3 name is the item name with
                // ".amr" replaced by ".mp3".
                if (sortData.get(i).isSelected) {
                    if (sortData.get(i).name == null) {
                        continue;
                    }
                    String mp3Name = sortData.get(i).name.replace(".amr", ".mp3");
                    mp3Paths.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name);

                    //判断文件的识别类型，如果是AMR文件需要使用amr格式识别，如果是silk格式文件需要使用特殊的silk识别
                    if (FileTypeUtils.getFileType(sortData.get(i).path) == "silk") {
                        //调用silk转换接口进行转换
                        Silk2mp3.convert(sortData.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name, Constants.AUDIO_PLAY_TEMP_PATH + "/" + sortData.get(i).name);
                        //删除文件
                        File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + sortData.get(i).name);
                        file.delete();
                        //对数据库进行删除
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(sortData.get(i).name);

                    } else if (FileTypeUtils.getFileType(sortData.get(i).path) == "amr") {
                        //调用对AMR格式进行识别
                        AmrConverter.convertAmr2Mp3(sortData.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name, Constants.AUDIO_PLAY_TEMP_PATH + "/" + sortData.get(i).name);
                        //对数据库进行删除
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(sortData.get(i).name);
                    } else {
                        Log.d("xxx", "非正常格式");
                    }

                }
            }

            //将所有的MP3文件进行有序的合并:合并时将原来的文件删除
            String mp3_1 = "";
            // Folds the list pairwise into one file. For p1, p2, p3 it merges p1 and p2 into T1
            // and deletes both, then merges T1 and p3 into T2 and deletes T1 and p3, leaving T2 in
            // mp3_1. Each temp name is the current millisecond and the loop index plus
            // "_combine.mp3".
            for (int j = 0; j < mp3Paths.size(); j++) {
                if (j == 0) {
                    mp3_1 = mp3Paths.get(j);
                } else {
                    String mp3_2 = mp3Paths.get(j);
                    //将mp3_2合成到mp3_1：合成为新的临时文件，同时删除原来的mp3_1和mp3_2
                    try {
                        long tmpMillon = System.currentTimeMillis();
                        AudioTools.heBingMp3(mp3_1, mp3_2, Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpMillon + "_" + j + "_combine.mp3");

                        //删除mp3_1文件
                        File file = new File(mp3_1);
                        file.delete();
                        File file1 = new File(mp3_2);
                        file1.delete();
                        mp3_1 = Constants.AUDIO_PLAY_TEMP_PATH + "/" + tmpMillon + "_" + j + "_combine.mp3";

                    } catch (IOException e) {
                        e.printStackTrace();
                        Message message3 = new Message();
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("msg", "所选文件合并失败");
                        message3.setData(bundle3);
                        message3.what = 4;
                        handler.sendMessage(message3);
                        return;
                    }

                }
            }
            // mp3_1 now names the last merged temp file, which is copied to dstPath in the audio
            // folder.
            File file = new File(mp3_1);
            //将新建的MP3文件进行复制到目录下
            if (mFilename != "") {
                FolderParsing.copyFile(file.getAbsolutePath(), dstPath);
            }

            //将合成后的MP3文件信息插入到数据库中
            File dstfile = new File(dstPath);
            // A result under 10 bytes, including a file that was never created, for which length()
            // returns 0, counts as a failed merge: the file is deleted, a toast is shown and the
            // method returns.
            if (dstfile.length() < 10) {
                Message message3 = new Message();
                Bundle bundle3 = new Bundle();
                bundle3.putString("msg", "所选文件合并失败");
                message3.setData(bundle3);
                message3.what = 4;
                handler.sendMessage(message3);

                dstfile.delete();

                return;
            }

            // Database row for the merged file. Its duration is read by preparing a throwaway
            // MediaPlayer; if prepare fails, the "duration" column is left out and the player is
            // still released.
            ContentValues mp3ContentValues = new ContentValues();
            mp3ContentValues.put("name", dstfile.getName());
            mp3ContentValues.put("path", dstfile.getAbsolutePath());
            mp3ContentValues.put("lastModifyTime", dstfile.lastModified());
            mp3ContentValues.put("createTime", System.currentTimeMillis());
            mp3ContentValues.put("size", dstfile.length());
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(dstfile.getAbsolutePath());
                mediaPlayer.prepare();
                mp3ContentValues.put("duration", mediaPlayer.getDuration());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();

            //将全部转换完的文件存储到数据库中
            if (dstfile.lastModified() > 100) {
                LocalDatabase.getInstance(getApplicationContext(), "audio").insertMp3(mp3ContentValues);
            }

            //更新数据时，需要对当前数据库进行过滤，如果当前的Mp3路径不存在，需要清除当前的数据库项目
            List<AudioDataItem> mp3List = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllMp3();
            for (int i = 0; i < mp3List.size(); i++) {
                File tmp = new File(mp3List.get(i).path);
                if (!tmp.exists()) {
                    //说明该数据已经不存在，从数据中删除
                    LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(mp3List.get(i).name);
                }
            }
        }
        //刷新音频文件列表
        //对分享数据进行重新加载
        MessageUIEvent messageUIEvent = new MessageUIEvent();
        // Posts a UI event of type 513 for other screens to reload, then closes this activity.
        // Only a successful merge reaches this point.
        messageUIEvent.type = 513;
        EventBus.getDefault().post(messageUIEvent);
        finish();

    }


}

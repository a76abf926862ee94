/*
 * Lists voice recordings stored in the local "audio" database in an expandable list, grouped
 * either by day-and-hour title or by user, and lets the user play, select, delete, favourite,
 * merge and forward them, or rescan the app's voice2 folders. Data flows from LocalDatabase into
 * dataSource, which holds the full groups, and into dataSourceShow, which holds paged copies that
 * share the same item objects; the adapter renders dataSourceShow. UI callbacks, the adapter and
 * worker threads reach the activity by sending numbered messages to the main-thread handler, which
 * runs reloads, playback, deletion and dialog toggling. The filter fields (time bounds, friends,
 * account folder, grouping mode) are read by setData and reset by setSearchConditionValue. Friend
 * nicknames are synced with a remote remark service through OkHttp, and EventBus carries scan
 * progress, forwarding and workspace events.
 */
package com.sylevia.assistant.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.example.zhouwei.library.CustomPopWindow;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.gson.Gson;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.ActivityWorkSpace;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.bean.VideoRemarkListBean;
import com.sylevia.assistant.bean.WechatAccount;
import com.sylevia.assistant.bean.WechatFriend;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgress;
import com.sylevia.assistant.customcontrol.CustomDialogProgressV2;
import com.sylevia.assistant.customcontrol.CustomDialogSearchTips;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.NestedExpandaleListView;
import com.sylevia.assistant.customcontrol.datepicker.CustomDatePicker;
import com.sylevia.assistant.customcontrol.datepicker.DateFormatUtils;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.fragment.adapter.AnimatedHeader;
import com.sylevia.assistant.fragment.adapter.AnimatedStringHeader;
import com.sylevia.assistant.fragment.adapter.CustomListContent;
import com.sylevia.assistant.fragment.adapter.CustomListStringContent;
import com.sylevia.assistant.fragment.adapter.CustomTimeFilterContent;
import com.sylevia.assistant.fragment.adapter.FilterFriendAdapter;
import com.sylevia.assistant.fragment.adapter.WechatExPandableListViewAdapter;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileNameCheck;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.StringUtil;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.XToastUtils;
import com.sylevia.assistant.view.CommonPopupWindow;
import com.sylevia.assistant.view.DateTimePicker;
import com.sylevia.assistant.viewmodel.WeChatAudioModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norbevex.dropdownmenu.DropdownMenu;
import com.norbevex.dropdownmenu.listener.OnChooseListener;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.data.CloneUtils;
import com.xuexiang.xutil.data.DateUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.Maps;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import okhttp3.Call;
import okhttp3.FormBody;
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

public class NewWechatAudioActivityV2 extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "MyFragment";
    /**
     * Handled by an empty case in the handler, so sending it has no effect.
     */
    private final int FLAG_INITBANNER = 0x100;
    //扫描完成，刷新所有数据
    private final int FLAG_DATAFRESHED = 0x1100;
    ImageView back;

    //合并语音
    Button combine_wechat_audio;
    //筛选条件
    RelativeLayout filter_wechat;
    Button delete_wechat_audio;
    NestedExpandaleListView myExpandableListView;
    //一键收起
    RelativeLayout collapsegroup;
    //按照日期排序
    private TextView txt_sort_condition;
    //按照用户排序
    private TextView txt_sort_user;
    private TextView txt_sort_time;
    //时间过滤
    RelativeLayout timepicker;
    /**
     * Created once in setAdapter with a reference to dataSourceShow and the handler; later updates
     * go through flashData plus notifyDataSetChanged rather than a new adapter.
     */
    WechatExPandableListViewAdapter adapter;
    List<String> accountlist;
    DropdownMenu.Builder dropdownMenuBuild_condition;
    DropdownMenu.Builder dropdownMenuBuild_time;
    CustomDialogProgress.Builder progressDialog;
    ImageView img_notice;
    LinearLayout refresh_layout;
    /**
     * A single player reused for every item: each tap stops and resets it before setting a new
     * source, onPause stops it, and onDestroy releases it and nulls the field.
     */
    MediaPlayer mMediaPlayer;
    Context mContext;
    SmartRefreshLayout refreshLayout;
    NestedScrollView list_scroll;
    //条件过滤
    List<WechatFriend> filterWechatList = new ArrayList<>();
    /**
     * Every group from the last setData call, with full item lists; group indices match
     * dataSourceShow one to one.
     */
    private ArrayList<FatherData> dataSource = new ArrayList<>();
    /**
     * Same groups in the same order, but each list starts with at most Constants.PageSize items
     * and grows through handler message 277.
     */
    private ArrayList<FatherData> dataSourceShow = new ArrayList<>();
    /**
     * Group and child index in dataSourceShow of the item now playing, both -1 when nothing plays;
     * completion, onPause and a second tap on the same item reset them.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    /**
     * Passed to the adapter constructor by value once, so changing it later does not reach an
     * existing adapter.
     */
    public boolean isShowAll = false;
    String showmFilename = "";
    CustomDialogProgressV2.Builder convertProcessDialog;
    List<HomeDataBean.DataBean.TopBannerBean> listBannerResp = new ArrayList<>();
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    private List<AudioDataItem> mData = new ArrayList<>();
    int newAudioCount = 0;
    //默认按照时间排序
    private int groupOrderType = 1;
    private int accountOrderType = 0;
    /**
     * Millisecond bounds passed to setData; 0 is the value every reset writes.
     */
    private long filterStartTime = 0;
    private long filterEndTime = 0;
    /**
     * Shared text field: showFileNameDialog stores the merge file name here, showUserNameDialog
     * stores the new nickname here, and the combine click sends it as the "filename" extra.
     */
    private String mFilename = "";
    boolean expandTab = false;

    CustomPopWindow mCustomPopWindow;

    List<WechatAccount> mWechatAccountlist = new ArrayList<>();
    //用户过滤字段
    String filterPricateDir = "";
    //实时刷新
    private RelativeLayout refresh_new_wechat;
    private RelativeLayout footer_menu;
    private CommonPopupWindow popupWindow;
    ViewPager mViewPager;
    /**
     * Day window used for the first load and for the reload after a scan.
     */
    private int defaultQueryDays = 90;
    private int refreshQueryDays = 365;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        setContentView(R.layout.activity_newwecahtaudio_v2);
        Utils.setStatusBarStatusAndModeOrign(this);

        mContext = getApplicationContext();
        //EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initView must run before initData, because initAccount and
        // onSortByConditionChooseListener use the views it looks up, and initData also builds the
        // progress dialog the scan choices show.
        initView();

        initData();
        initConvertProcessDialog();
        mMediaPlayer = new MediaPlayer();
        // When a clip ends, every isPlaying flag is cleared and both indices go back to -1, so the
        // adapter draws no item as playing.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                for (int j = 0; j < dataSourceShow.size(); j++) {
                    for (int i = 0; i < dataSourceShow.get(j).getList().size(); i++) {
                        dataSourceShow.get(j).getList().get(i).isPlaying = false;
                    }
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.flashData(dataSourceShow);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //同步好友备注
        synchronizedVideoRemarkGetList();
        // Loads the first page of data; the remark list fetched just before finishes
        // asynchronously, so its tag updates only show on a later reload.
        loadDefaultQueryDaysData();

        // Label upload does one database pass and one HTTP request per friend, so it runs off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateUserLabel2Web();
            }
        }).start();

    }

    /**
     * 初始化数据源
     */
    private void loadDefaultQueryDaysData() {
        // Uses a window from defaultQueryDays days ago until now, e.g. 90 days back. setData runs
        // before setAdapter, so on the first call the adapter is still null and setData skips its
        // refresh; setAdapter then binds the filled dataSourceShow.
        filterEndTime = DateUtils.date2Millis(new Date());
        filterStartTime = DateUtils.date2Millis(DateUtils.nDaysBeforeToday(defaultQueryDays));
        setData(filterStartTime, filterEndTime);
        setAdapter();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        filter_wechat = findViewById(R.id.filter_wechat);
        refreshLayout = findViewById(R.id.refreshLayout);

        footer_menu = findViewById(R.id.footer_menu);
        back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(this);
        }
        img_notice = findViewById(R.id.img_notice);
        img_notice.setOnClickListener(this);

        delete_wechat_audio = findViewById(R.id.delete_wechat_audio);
        list_scroll = findViewById(R.id.list_scroll);
        combine_wechat_audio = findViewById(R.id.combine_wechat_audio);

        collapsegroup = findViewById(R.id.expand_all_new_wechat);
        refresh_new_wechat = findViewById(R.id.refresh_new_wechat);
        timepicker = findViewById(R.id.timepicker);

        myExpandableListView = findViewById(R.id.expandablelist);
        refresh_new_wechat.setOnClickListener(this);
        collapsegroup.setOnClickListener(this);
        combine_wechat_audio.setOnClickListener(this);

        delete_wechat_audio.setOnClickListener(this);
        filter_wechat.setOnClickListener(this);

        txt_sort_condition = findViewById(R.id.tv_sort);
        txt_sort_user = findViewById(R.id.txt_sort_user);
        txt_sort_time = findViewById(R.id.txt_sort_time);

        // Removes the built-in group arrow.
        myExpandableListView.setGroupIndicator(null);
        // Returning false leaves expanding and collapsing to the list itself.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {
                return false;
            }
        });

        myExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {
                Log.d("xxxx", "onGroupExpand " + position);
            }
        });
        //组关闭事件
        myExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int position) {
                Log.d("xxxx", "onGroupCollapse " + position);
            }
        });
        //列表长按事件
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false does not consume the long press.
                return false;
            }
        });

        timepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_date_view(v);
            }
        });

        //刷新
        refreshLayout.setEnableLoadMore(false); //禁用加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The worker thread only posts message 819; the handler then runs the scan on its
                // own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 819;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });

        // Pull-to-refresh is enabled only while the scroll view is at the top (scrollY 0), so a
        // downward drag in a scrolled list scrolls it instead of starting a refresh.
        if (list_scroll != null) {
            list_scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(list_scroll.getScrollY() == 0);
                    }
                }
            });
        }

        refresh_layout = findViewById(R.id.refresh_layout);
        refresh_layout.setOnClickListener(this);
    }

    private void initData() {
        initProgressDialog();
        initAccount();
    }

    /**
     * Routes the toolbar and footer buttons; actions that touch data or dialogs go through handler
     * messages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.combine_wechat_audio: {
                List<AudioDataItem> lstBean = new ArrayList<>();
                // Stops here whenever LeakPermissionDiag.checkPermission returns false.
                if (!LeakPermissionDiag.checkPermission(this, mViewPager)) {
                    return;
                }
                int count = 0;
                // Selection is read from dataSourceShow, so only loaded items count; with three
                // items ticked, count is 3 and the workspace opens.
                for (int j = 0; j < dataSourceShow.size(); j++) {
                    for (int i = 0; i < dataSourceShow.get(j).getList().size(); i++) {
                        if (dataSourceShow.get(j).getList().get(i).isSelected) {
                            lstBean.add(dataSourceShow.get(j).getList().get(i));
                            count++;
                        }
                    }
                }
                // Fewer than two selections show a toast through message 4 and open nothing.
                if (count < 2) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "合并至少需要选择两条语音");
                    msg.setData(bundle);
                    msg.what = 4;
                    handler.sendMessage(msg);
                    return;
                }
                Intent t = new Intent();
                t.setClass(getApplicationContext(), ActivityWorkSpace.class);
                t.putExtra("filename", mFilename);
                // The cast works because ArrayList implements Serializable; each AudioDataItem
                // must also be serializable for the extra to be written.
                t.putExtra("lstBean", (Serializable) lstBean);
                t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(t);
                break;
            }
            case R.id.delete_wechat_audio:
                // A fresh list is gathered on each click; the confirm dialog sends 2457, which
                // deletes these entries, and setData later clears the list.
                delList = new ArrayList<>();
                for (int j = 0; j < dataSourceShow.size(); j++) {
                    for (int i = 0; i < dataSourceShow.get(j).getList().size(); i++) {
                        if (dataSourceShow.get(j).getList().get(i).isSelected) {
                            delList.add(dataSourceShow.get(j).getList().get(i));
                        }
                    }
                }
                if (delList.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
            // Collapses every group, whatever the view id suggests.
            case R.id.expand_all_new_wechat: {
                for (int i = 0; i < dataSourceShow.size(); i++) {
                    myExpandableListView.collapseGroup(i);
                }
                expandTab = false;
                break;
            }
            // This button and refresh_layout both send 17, which opens the scan-mode dialog.
            case R.id.refresh_new_wechat:
                Message reset_msg = new Message();
                reset_msg.what = 17;
                handler.sendMessage(reset_msg);
                break;

            case R.id.filter_wechat:
                ShowTopPopFilterWin(v);
                break;
            case R.id.img_notice:
                XToastUtils.info("1. 默认显示90天的数据，可以选择[按条件排序]查看所有语音信息.\r\n" +
                        "2. 选择 [按用户过滤]，再选择[按时间过滤] 可以查询当前用户，某个时间段的语音.\r\n" +
                        "3. 选择[按时间过滤] 选择快速[时间区间]，可以展示所有人当前时间内的用户语音.\n" +
                        "",1);
                break;

            case R.id.refresh_layout:
                Message refresh_msg = Message.obtain();
                refresh_msg.what = 17;
                handler.sendMessage(refresh_msg);
                break;
            default:
                break;
        }

    }

    /**
     * The first call creates and binds the adapter and turns off nested scrolling so the list
     * sizes inside the NestedScrollView; later calls only push dataSourceShow again.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new WechatExPandableListViewAdapter(this, dataSourceShow, handler, isShowAll);
            //设置分组项和子项监听事件
            this.myExpandableListView.setAdapter(adapter);
            ViewCompat.setNestedScrollingEnabled(myExpandableListView, false);
        } else {
            adapter.flashData(dataSourceShow);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds both lists from the database for the given bounds and the current grouping, friend
     * and account filters. It touches the adapter and sends 257, and its callers are main-thread
     * callbacks. Both lists and delList are cleared first, so a pending delete selection is
     * dropped on every reload.
     */
    private void setData(long startTime, long endTime) {
        //清空原始数据
        dataSource.clear();
        dataSourceShow.clear();
        delList.clear();
        if (groupOrderType == 1) {
            //过滤人
            List<String> flags = new ArrayList<>();
            for (WechatFriend wechatFriend : filterWechatList) {
                flags.add(wechatFriend.Flag);
            }
            //加载数据
            Date ff = new Date();
            Log.i("groupbytime", "beginselecteDateFromDB: " + ff);
            // The same query serves both grouping modes; flags is empty when no friend filter is
            // set.
            List<AudioDataItem> listData = LocalDatabase.getInstance(this, "audio").queryAudioBySomeUserAccount(flags, startTime, endTime, filterPricateDir);
            Date ss = new Date();
            Log.i("groupbytime", "endselecteDateFromDB: " + ss);
            Log.i("groupbytime", "selecteDateFromDB spend: " + DateUtils.getTimeSpan(ff, ss, 1000));

            Map<String, Long> labels = new HashMap<>();
            Date ff2 = new Date();
            Log.i("groupbytime", "begin Group: " + ff2);
            // Each item gets its group title, and labels keeps the timestamp of the first item met
            // for each title, which becomes that group's timestamp.
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).groupByTimeTitle = TimeFormat.getDayAndHourString(listData.get(i).timestamp);
                if (!labels.containsKey(listData.get(i).groupByTimeTitle)) {
                    labels.put(listData.get(i).groupByTimeTitle, listData.get(i).timestamp);
                }
            }
            Date ss2 = new Date();
            Log.i("groupbytime", "end Group:: " + ss2);
            Log.i("groupbytime", "Group spend: " + DateUtils.getTimeSpan(ff2, ss2, 1000));

            Date ff3 = new Date();
            Log.i("groupbytime", "begin generate Group Data: " + ff3);
            // groupingBy buckets the items by title; each bucket becomes a FatherData with its own
            // list copy and size. The map's iteration order is arbitrary, so Collections.sort
            // below applies FatherData's own ordering to the groups.
            Maps.forEach(StreamSupport.stream(listData).collect(Collectors.groupingBy(m -> m.groupByTimeTitle)), (a, b) -> {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(a);
                fatherData.setList(new ArrayList<>(b));
                fatherData.setSize(b.size());
                fatherData.timestamp = Maps.getOrDefault(labels, a, 0L);
                dataSource.add(fatherData);
            });
            Date ss3 = new Date();
            Log.i("groupbytime", "end Group data: " + ss3);
            Log.i("groupbytime", "end Group data spend: " + DateUtils.getTimeSpan(ff3, ss3, 1000));

            //分组按日期排序
            Collections.sort(dataSource);
        }

        // User grouping uses the same query but buckets by userName. These groups carry no
        // timestamp and are not sorted, so their order is the map's.
        if (groupOrderType == 2) {
            //过滤人
            List<String> flags = new ArrayList<>();
            for (WechatFriend wechatFriend : filterWechatList) {
                flags.add(wechatFriend.Flag);
            }
            //加载数据
            List<AudioDataItem> listData = LocalDatabase.getInstance(this, "audio").queryAudioBySomeUserAccount(flags, startTime, endTime, filterPricateDir);
            Maps.forEach(StreamSupport.stream(listData).collect(Collectors.groupingBy(m -> m.userName)), (a, b) -> {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(a + "");
                fatherData.setList(new ArrayList<>(b));
                fatherData.setSize(b.size());
                dataSource.add(fatherData);
            });
        }

        for (FatherData data : dataSource) {
            List<AudioDataItem> audioDataItemList = data.getList();
            //分组内的语音按时间升序排序
            Collections.sort(audioDataItemList, new Comparator<AudioDataItem>() {
                @Override
                public int compare(AudioDataItem o1, AudioDataItem o2) {
                    // Returns the sign of the difference instead of casting it to int; a
                    // difference of 3,000,000,000 ms cast to int would wrap to a negative value
                    // and invert the order.
                    return o1.timestamp - o2.timestamp > 0 ? 1 : o1.timestamp - o2.timestamp == 0 ? 0 : -1;
                }
            });

            //根据 dataSource生成 dataSourceShow的数据数量
            FatherData fatherData = (FatherData) CloneUtils.deepClone(data);
            if (data.getSize() >= Constants.PageSize) {
                audioDataItemList = audioDataItemList.subList(0, Constants.PageSize);
            }
            fatherData.setList(new ArrayList<AudioDataItem>(audioDataItemList));
            dataSourceShow.add(fatherData);
        }

        // Null only on the very first load, before setAdapter runs.
        if (adapter != null) {
            adapter.flashData(dataSourceShow);
            adapter.notifyDataSetChanged();
        }
        // Message 257 switches the list background between plain white and the empty-list image.
        Message msg_list = new Message();
        msg_list.what = 257;
        handler.sendMessage(msg_list);
    }

    /**
     * The picked range is applied only when start is before end; otherwise the dialog stays open.
     * Both fields are assigned before that check, so an invalid pair still changes filterStartTime
     * and filterEndTime without a reload.
     */
    public void show_date_view(View v) {
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if (builder.startTimestamp < builder.endTimestamp) {
                    filterStartTime = builder.startTimestamp;
                    filterEndTime = builder.endTimestamp;
                    setData(filterStartTime, filterEndTime);
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 弹出对话框，选择扫描方式
     */
    void showRefreshWindowV2() {
        CustomDialogSearchTips.Builder builder = new CustomDialogSearchTips.Builder(this);
        String tips = "<p><strong>快速扫描</strong>&nbsp; 增量快速扫描语音</p>" +
                "<p><strong>深度扫描</strong>&nbsp; 全盘扫描语音，若存在语音缺失或者遗漏，可选择此方式</p>";

        builder.setMessage(tips);
        builder.setTitle("选择扫描方式");
        builder.setPositiveButton("快速扫描",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.setInstantMsg("0");
                        progressDialog.setInstantTitle("快速扫描");
                        progressDialog.setMoreInfo("正在快速扫描，请稍等");
                        progressDialog.show();
                        Message m = new Message();
                        Bundle b = new Bundle();
                        b.putString("msg", "扫描最新音频");
                        m.setData(b);
                        m.what = 4369;
                        handler.sendMessage(m);
                        new RefreshWechatDataThread(false).start();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("深度扫描", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Message m = new Message();
                Bundle b = new Bundle();
                b.putString("msg", "全盘深度扫描");
                m.setData(b);
                m.what = 4369;
                handler.sendMessage(m);

                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("全盘深度扫描");
                progressDialog.setMoreInfo("深度扫描音频文件需要较长的一段时间");
                progressDialog.show();
                new RefreshWechatDataThread(true).start();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 待删除的语音
     */
    List<AudioDataItem> delList = new ArrayList<>();

    /**
     * The cancel button only dismisses the dialog; a running scan thread continues and still posts
     * FLAG_DATAFRESHED. The confirm button does nothing.
     */
    private void initProgressDialog() {

        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setMessage("0");

        progressDialog.setNegativeButton("取消扫描", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        progressDialog.create();
    }

    /**
     * 深度扫描，并按日期生成带表头的语音列表
     */
    private void loadDeepData() {
        ScanInsertd();
        mData.clear();
        List<AudioDataItem> lst = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAllAudio();
        Collections.sort(lst);
        String tempDay = "";
        for (int i = 0; i < lst.size(); i++) {
            String curDay = TimeFormat.getDayAndHourString(lst.get(i).timestamp);
            if (!tempDay.equals(curDay)) {
                AudioDataItem item = new AudioDataItem();
                item.title = curDay;
                item.isHeader = true;
                item.timestamp = lst.get(i).timestamp;
                mData.add(item);
                tempDay = curDay;
            }
            mData.add(lst.get(i));
        }
    }

    /**
     * The extra query runs only on API 30 and above with all-files access granted.
     */
    private void queryAndroid11DataWeChatVoice() {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                WeChatAudioModel.getInstance().queryWeChatAudio();
            }
        }
    }

    /**
     * Quick scan, run on RefreshWechatDataThread. It records the row count before and after so
     * newAudioCount holds the number of rows added.
     */
    private void RefreshData() {
        ArrayList<AudioDataItem> path = new ArrayList<>();
        int orign_count = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAudioCount();
        AudioDataItem mItem = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryNewestAudio();
        // folderList pools the subfolder names of every account, and the loop below tries each
        // name under each account; with 2 accounts of 3 folders each, 6 names times 2 accounts
        // gives 12 voice2 paths.
        List<String> wechatNumber = FolderParsing.getWechatFolderList();
        List<String> folderList = new ArrayList<>();
        for (int j = 0; j < wechatNumber.size(); j++) {
            List<String> folderItem = FolderParsing.getWechatFolder(wechatNumber.get(j) + "/");
            for (int i = 0; i < folderItem.size(); i++) {
                folderList.add(folderItem.get(i));
            }
        }
        long ss = System.currentTimeMillis();
        for (int i = 0; i < folderList.size(); i++) {
            for (int j = 0; j < wechatNumber.size(); j++) {
                // An empty database gets a one-week cutoff; otherwise the cutoff is the earlier of
                // 24 hours ago and the newest stored timestamp.
                if (mItem == null) {
                    //同周查找
                    FolderParsing.folderMethodFast(wechatNumber.get(j) + "/" + folderList.get(i) + "/voice2/", path, System.currentTimeMillis() - 1 * 604800000L);
                } else {
                    //同天查找
                    Log.d("xxx", System.currentTimeMillis() - 24 * 3600 * 1000 + "   " + mItem.timestamp);
                    // If the newest clip is 2 hours old, the cutoff is 24 hours ago; if it is 3
                    // days old, the cutoff is its own timestamp, so the gap since then is covered.
                    FolderParsing.folderMethodFast(wechatNumber.get(j) + "/" + folderList.get(i) + "/voice2/", path, (System.currentTimeMillis() - 24 * 3600 * 1000) < mItem.timestamp ? (System.currentTimeMillis() - 24 * 3600 * 1000) : mItem.timestamp);
                }

            }
        }

        queryAndroid11DataWeChatVoice();

        // Reports the scan time in whole seconds, truncated by integer division.
        StatService.onEventDuration(this, "00001", "audio_search_time", (System.currentTimeMillis() - ss) / 1000);

        //按日期生成带表头的语音列表
        mData.clear();
        List<AudioDataItem> lst = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAllAudio();
        Collections.sort(lst);
        String tempDay = "";
        for (int i = 0; i < lst.size(); i++) {
            String curDay = TimeFormat.getDayAndHourString(lst.get(i).timestamp);
            if (!tempDay.equals(curDay)) {
                AudioDataItem item = new AudioDataItem();
                item.title = curDay;
                item.isHeader = true;
                item.timestamp = lst.get(i).timestamp;
                mData.add(item);
                tempDay = curDay;
            }
            mData.add(lst.get(i));

        }

        int current_count = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAudioCount();
        int newItemCount = current_count - orign_count;
        Log.d("xxx", "新增" + newItemCount + "语音");
        newAudioCount = newItemCount;
    }

    /**
     * Scans from startTimeRefresh and stores "refreshtime" before scanning. The header list is
     * built from queryAllAudio reversed, without sorting, so its order follows the query's.
     * newAudioCount here receives the full row count, not a difference.
     */
    private void Refresh3daysData(long startTimeRefresh) {
        SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());

        ArrayList<AudioDataItem> path = new ArrayList<>();

        List<String> wechatNumber = FolderParsing.getWechatFolderList();
        List<String> folderList = new ArrayList<>();
        for (int j = 0; j < wechatNumber.size(); j++) {
            List<String> folderItem = FolderParsing.getWechatFolder(wechatNumber.get(j) + "/");
            for (int i = 0; i < folderItem.size(); i++) {
                folderList.add(folderItem.get(i));
            }
        }
        long ss = System.currentTimeMillis();
        for (int i = 0; i < folderList.size(); i++) {
            for (int j = 0; j < wechatNumber.size(); j++) {
                FolderParsing.folderMethodFast(wechatNumber.get(j) + "/" + folderList.get(i) + "/voice2/", path, startTimeRefresh);
            }
        }

        StatService.onEventDuration(this, "00001", "audio_search_time", (System.currentTimeMillis() - ss) / 1000);

        //按日期生成带表头的语音列表
        mData.clear();
        List<AudioDataItem> lst = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAllAudio();
        Collections.reverse(lst);
        String tempDay = "";
        for (int i = 0; i < lst.size(); i++) {
            String curDay = TimeFormat.getDayAndHourString(lst.get(i).timestamp);
            if (!tempDay.equals(curDay)) {
                AudioDataItem item = new AudioDataItem();
                item.title = curDay;
                item.isHeader = true;
                item.timestamp = lst.get(i).timestamp;
                mData.add(item);
                tempDay = curDay;
            }
            mData.add(lst.get(i));

        }

        int current_count = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAudioCount();
        int newItemCount = current_count - 0;
        Log.d("xxx", "新增" + newItemCount + "语音");
        newAudioCount = newItemCount;
    }

    /**
     * Deep scan: uses folderMethod on the same account-by-folder grid with no time cutoff, then
     * runs the API 30 query.
     */
    private void ScanInsertd() {
        ArrayList<AudioDataItem> path = new ArrayList<>();
        List<String> wechatNumber = FolderParsing.getWechatFolderList();
        List<String> folderList = new ArrayList<>();
        for (int j = 0; j < wechatNumber.size(); j++) {
            List<String> folderItem = FolderParsing.getWechatFolder(wechatNumber.get(j) + "/");
            for (int i = 0; i < folderItem.size(); i++) {
                folderList.add(folderItem.get(i));
            }
        }
        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAllAudio();
        long ss = System.currentTimeMillis();
        for (int i = 0; i < folderList.size(); i++) {
            for (int j = 0; j < wechatNumber.size(); j++) {
                FolderParsing.folderMethod(wechatNumber.get(j) + "/" + folderList.get(i) + "/voice2/", path);
            }
        }
        queryAndroid11DataWeChatVoice();
        StatService.onEventDuration(this, "00001", "audio_search_time", (System.currentTimeMillis() - ss) / 1000);
    }


    /**
     * Proposes "<millis>_combine.mp3"; the chosen name is cleaned and merged on a worker thread.
     */
    public void showFileNameDialog() {
        InputDialog dialog = new InputDialog(this, R.style.custom_dialog);
        EditText editView = (EditText) dialog.getEditText();
        editView.setText(System.currentTimeMillis() + "_combine.mp3");
        dialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editView.getText().toString();
                // Forbidden characters are filtered out, and ".mp3" is added unless the name
                // already ends with it in any case: "a" becomes "a.mp3" and "a.MP3" stays as it
                // is.
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                File noteExist = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                // A name already taken in AUDIO_PATH is rejected with a toast and the dialog stays
                // open.
                if (noteExist.exists()) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle b = new Bundle();
                    b.putString("msg", "请不要用已经存在的文件名");
                    msg.setData(b);
                    handler.sendMessage(msg);
                    Log.d("xxxx", "请不要用已经存在的文件名");
                    return;
                }

                // Conversion and merging are slow, so they run off the main thread and the dialog
                // closes right away.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CombineFiles(mFilename);
                    }
                }).start();

                dialog.dismiss();
            }
        });

        dialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTile("请输入合成后的文件名");
        dialog.show();
    }

    /**
     * Shown by message 276 and closed by 272 (failure) and 8738 (success); the cancel button only
     * hides it.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);

        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");

        convertProcessDialog.setNegativeButton("取消扫描", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        convertProcessDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        convertProcessDialog.create();

    }

    /**
     * Runs on a worker thread, so every UI change goes through handler messages. Selection is read
     * from dataSource, which shares item objects with dataSourceShow. Selected files are converted
     * to temp mp3s, merged pairwise, copied to AUDIO_PATH, recorded as an mp3 row, and then the
     * activity finishes.
     */
    private void CombineFiles(String filename) {
        if (filename != "") {
            if (!filename.toLowerCase().endsWith(".mp3")) {
                filename += ".mp3";
            }
        } else {
            filename = System.currentTimeMillis() + ".mp3";
        }
        String mFilename2 = Constants.AUDIO_PATH + "/" + filename;
        List<AudioDataItem> lstBean = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        int mSelectCount = 0;

        for (int j = 0; j < dataSource.size(); j++) {
            for (int i = 0; i < dataSource.get(j).getList().size(); i++) {
                // A selected item whose file is gone has its row deleted and is left out of the
                // merge and the count.
                if (dataSource.get(j).getList().get(i).isSelected) {
                    String path_file = dataSource.get(j).getList().get(i).path;
                    if (new File(path_file).exists()) {
                        lstBean.add(dataSource.get(j).getList().get(i));
                        mSelectCount++;
                    } else {
                        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").deleteDataByName(dataSource.get(j).getList().get(i).name, "audio");
                    }
                }
            }
        }

        // With fewer than two files still present, only a toast appears; the progress dialog has
        // not been shown yet.
        if (mSelectCount < 2) {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("msg", "合并至少需要选择两条语音");
            msg.setData(b);
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        } else {
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("msg", "选择了" + mSelectCount + "音频合并");
            msg.setData(b);
            msg.what = 4;
            handler.sendMessage(msg);

            stringList.clear();
            Message msg_convert = new Message();
            // Message 276 shows the progress dialog before the slow conversions.
            msg_convert.what = 276;
            handler.sendMessage(msg_convert);
            //语音文件转换成mp3，保存到临时文件夹
            Collections.sort(lstBean);
            for (int i = 0; i < lstBean.size(); i++) {
                // Each temp mp3 takes the item's name with ".amr" replaced by ".mp3". Silk goes
                // through an intermediate file under the original name, which is deleted
                // afterwards; amr uses AmrConverter; any other type is copied unchanged under the
                // mp3 name.
                if (lstBean.get(i).isSelected && lstBean.get(i).name != null) {
                    String mp3Name = lstBean.get(i).name.replace(".amr", ".mp3");
                    stringList.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name);
                    String fileType = FileTypeUtils.getFileType(lstBean.get(i).path);
                    if (fileType == "silk") {
                        //silk文件转换成 mp3
                        Silk2mp3.convert(lstBean.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name, Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(i).name);
                        //删除临时silk文件
                        File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(i).name);
                        file.delete();
                        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").deleteMp3(lstBean.get(i).name);
                    } else if (fileType == "amr") {
                        AmrConverter.convertAmr2Mp3(lstBean.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name, Constants.AUDIO_PLAY_TEMP_PATH + "/" + lstBean.get(i).name);
                        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").deleteMp3(lstBean.get(i).name);
                    } else {
                        Log.d("xxx", "非正常格式");
                        FolderParsing.copyFile(lstBean.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mp3Name);
                    }
                }
            }

            //依次合并成一个mp3文件
            String result = "";
            // Merging is pairwise. The running result is joined with the next file into a new
            // timestamp-named temp file, and both inputs are deleted. For a, b, c: a+b gives t1
            // and deletes a and b, then t1+c gives t2 and deletes t1 and c. t2 is then copied out.
            // If a merge throws, message 272 reports the merge as failed and nothing is saved.
            for (int i = 0; i < stringList.size(); i++) {
                if (i == 0) {
                    result = stringList.get(i);
                } else {
                    try {
                        long fileName = System.currentTimeMillis();
                        AudioTools.heBingMp3(result, stringList.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName + "_" + i + "_combine.mp3");
                        new File(result).delete();
                        new File(stringList.get(i)).delete();
                        result = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName + "_" + i + "_combine.mp3";

                    } catch (IOException e) {
                        e.printStackTrace();
                        Message failMsg = new Message();
                        Bundle failBundle = new Bundle();
                        failBundle.putString("msg", "所选文件合并失败");
                        failMsg.setData(failBundle);
                        failMsg.what = 272;
                        handler.sendMessage(failMsg);
                        return;
                    }
                }

            }

            // The merged temp file is copied to AUDIO_PATH under the chosen name; the temp file
            // itself stays.
            File file = new File(result);
            if (filename != "") {
                FolderParsing.copyFile(file.getAbsolutePath(), mFilename2);
            }

            File mp3File = new File(mFilename2);
            long fileLength = mp3File.length();
            // An output under 10 bytes counts as a failed merge: a toast and dialog close come
            // through 272, and the file is deleted.
            if (fileLength < 10) {
                msg = new Message();
                b = new Bundle();
                b.putString("msg", "所选文件合并失败");
                msg.setData(b);
                msg.what = 272;
                handler.sendMessage(msg);
                mp3File.delete();
                return;
            }

            // Duration comes from preparing the file with a throwaway MediaPlayer; if prepare
            // throws, the row has no duration. The finally block releases the player either way.
            ContentValues values = new ContentValues();
            values.put("name", mp3File.getName());
            values.put("path", mp3File.getAbsolutePath());
            values.put("lastModifyTime", mp3File.lastModified());
            values.put("createTime", System.currentTimeMillis());
            values.put("size", mp3File.length());
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(mp3File.getAbsolutePath());
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                values.put("duration", duration);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
            // File.lastModified returns 0 for a missing file, so the row is written only when the
            // output exists.
            if (mp3File.lastModified() > 100) {
                LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").insertMp3(values);
            }

            //清理文件已不存在的mp3记录
            List<AudioDataItem> items = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAllMp3();
            for (int i = 0; i < items.size(); i++) {
                if (!new File(items.get(i).path).exists()) {
                    LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").deleteMp3(items.get(i).name);
                }
            }
            StatService.onEvent(this, "00003", "MP3");
            Message msgSoundPool = new Message();
            // 2456 runs changFooterMenuStatus, 8738 closes the progress dialog, and the EventBus
            // post with action 8738 tells other subscribers that the merge finished.
            msgSoundPool.what = 2456;
            handler.sendMessage(msgSoundPool);

            Message progress_dismiss = new Message();
            progress_dismiss.what = 8738;
            handler.sendMessage(progress_dismiss);

            MessageSoundPool soundpoolMessage = new MessageSoundPool();
            soundpoolMessage.action = 8738;
            EventBus.getDefault().post(soundpoolMessage);

            NewWechatAudioActivityV2.this.finish();
        }

    }

    //原声修改昵称
    public void showUserNameDialog(String flag, String NickName) {
        InputDialog dialog = new InputDialog(this, R.style.custom_dialog);
        EditText editView = (EditText) dialog.getEditText();
        editView.setText(NickName);
        dialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFilename = editView.getText().toString();
                if (mFilename.equals(flag)) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //第一步 查询该好友原先的全部数据
                        List<AudioDataItem> basedatas = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAllAudioByFlag(flag);
                        //第二步 重新赋值NICKNAME
                        for (int i = 0; i < basedatas.size(); i++) {
                            ContentValues values = new ContentValues();
                            values.put("name", basedatas.get(i).name);
                            values.put("tag", mFilename);
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").updateDB("audio", "name = ?", basedatas.get(i).name, values);
                            //修改好友信息表
                            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendName(flag, mFilename);
                        }
                        // Rebuilds the contacts table and each friend's message count and name
                        // from queryAllUserPairsNew.
                        Map<String, String> queryPairsNew = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllUserPairsNew();
                        for (String keyFinal : queryPairsNew.keySet()) {
                            int count = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAudioCountByFriend(keyFinal);
                            //更新联系人数据列表
                            ContentValues values = new ContentValues();
                            values.put("flag", keyFinal);
                            values.put("msgcount", count);
                            values.put("name", queryPairsNew.get(keyFinal));
                            LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(values, "contacts");
                            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendMsgCount(keyFinal, count);
                            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendName(keyFinal, queryPairsNew.get(keyFinal));
                        }
                        // Keys come from queryAllUserPairs, but the names written come from
                        // queryPairsNew.
                        Map<String, String> queryPairs = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllUserPairs();
                        for (String keyFinal : queryPairs.keySet()) {
                            //仅仅更新微信好友表格
                            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendName(keyFinal, queryPairsNew.get(keyFinal));
                        }

                        //修改好友标签
                        synchronizedVideoRemarkAddPostRequests(flag, mFilename, "");

                        // Message 8 reloads with the current filters so the new nickname appears.
                        Message msg = new Message();
                        msg.what = 8;
                        handler.sendMessage(msg);
                    }
                }).start();
                dialog.dismiss();
            }
        });

        dialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTile("修改微信好友昵称");
        dialog.show();
    }


    //删除微信语音
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg1 = new Message();
                        msg1.what = 2457;
                        handler.sendMessage(msg1);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 更新标签信息
     */
    private void updateUserLabel2Web() {
        Map<String, String> queryPairs = LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").queryAllUserPairs();
        for (String keyFinal : queryPairs.keySet()) {
            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendName(keyFinal, queryPairs.get(keyFinal));
            synchronizedVideoRemarkAddPostRequests(keyFinal, queryPairs.get(keyFinal), "");
        }
    }

    /**
     * 提交好友标签信息
     */
    private void synchronizedVideoRemarkAddPostRequests(String userCode, String userName, String headImg) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_code", userCode);
            params.put("user_name", userName);
            params.put("head_img", headImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String api_url = Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd;
        String requestUrl = api_url + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(NewWechatAudioActivityV2.this);
        String veriftCode = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        String auth_veriftCode = "SHA256 " + veriftCode;
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("Authorization", auth_veriftCode)
                .addHeader("accept", "application/json")
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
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

    /**
     * 获取所有好友标签
     */
    private void synchronizedVideoRemarkGetList() {

        // 指定访问的服务器地址
        String device_id = PhoneInfoUtils.getAndroidId(NewWechatAudioActivityV2.this);
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.VideoRemarkGetList + "?device_id=" + device_id + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(NewWechatAudioActivityV2.this);
        String veriftCode = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        String auth_veriftCode = "SHA256 " + veriftCode;
        OkHttpClient client = new OkHttpClient();
        new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("Authorization", auth_veriftCode)
                .addHeader("accept", "application/json")
                .get()
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Gson gson = new Gson();
                VideoRemarkListBean videoRemarkListBean = gson.fromJson(responseData, VideoRemarkListBean.class);
                if (videoRemarkListBean.getStatus() == 200) {
                    List<VideoRemarkListBean.DataBean> data = videoRemarkListBean.getData();
                    for (int i = 0; i < data.size(); i++) {
                        ContentValues values = new ContentValues();
                        values.put("tag", data.get(i).getUser_name());
                        LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").updateDB("audio", "label = ?", data.get(i).getUser_code(), values);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page-time statistics: started here and ended in onStop.
        StatService.onPageStart(NewWechatAudioActivityV2.this, "原声");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    /**
     * Leaving the screen stops playback and clears every isPlaying flag and both indices, so the
     * list shows nothing playing on return.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int j = 0; j < dataSourceShow.size(); j++) {
                for (int i = 0; i < dataSourceShow.get(j).getList().size(); i++) {
                    dataSourceShow.get(j).getList().get(i).isPlaying = false;
                }
            }
            playGroupIndex = -1;
            playChildIndex = -1;
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        StatService.onPageEnd(NewWechatAudioActivityV2.this, "原声");
    }

    /**
     * Unregisters from EventBus so events stop reaching a destroyed activity, and releases the
     * player.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * Runs on the main thread: type 1 shows the scan progress count in the dialog, and 521 closes
     * this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        switch (event.type) {
            //扫描进度
            case 1: {
                if (progressDialog != null) {
                    progressDialog.setInstantMsg("" + event.count);
                }
            }
            break;
            case 521: {
                Log.d("xxx", "return form other activity");
                this.finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Action 33 asks to forward a clip. It needs both checkPermission and the overlay permission;
     * a missing file shows "file not found" through 770, and otherwise the note dialog opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool msg) {
        switch (msg.action) {
            case 33: {
                if (!LeakPermissionDiag.checkPermission(this)) {
                    Log.d("xxx", "checkPermission333333333333");
                    return;
                }
                if (checkPermisssion()) {
                    File file = new File(msg.path);
                    if (file.exists() == false) {
                        Message message = new Message();
                        message.what = 770;
                        handler.sendMessage(message);
                    } else {
                        showFileNameDialog(msg.path, msg.name);

                    }
                }

                break;
            }
            case 0: {
                Log.d("xxx", "Soundpool test success");
                break;
            }

            default:
                break;
        }
    }

    //原声转发需要悬浮窗权限
    public boolean checkPermisssion() {
        FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(NewWechatAudioActivityV2.this)) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {
            new AlertDialog.Builder(NewWechatAudioActivityV2.this).setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(NewWechatAudioActivityV2.this);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
        return false;
    }

    /**
     * Posts a MessageSoundPool with action 3 carrying the path, the original name and the entered
     * note; this class's own subscriber sends action 3 to its default branch.
     */
    public void showFileNameDialog(String path, String Name) {
        InputDialog dialog = new InputDialog(this, R.style.custom_dialog);
        EditText editView = (EditText) dialog.getEditText();
        dialog.setTips("请输入语音备注名称");
        dialog.setTile("原声转发");
        editView.setText(Name);

        dialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = editView.getText().toString();
                //EventBus
                MessageSoundPool pool = new MessageSoundPool();

                pool.action = 3;
                pool.name = Name;
                pool.path = path;
                pool.showname = showmFilename;
                EventBus.getDefault().post(pool);//EventBus
                dialog.dismiss();
            }
        });

        dialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //筛选语音
    void ShowTopPopFilterWin(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.popdown_filter, null);

        handleLogic(contentView);

        if (mCustomPopWindow == null) {
            mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(contentView)
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                    .setBgDarkAlpha(0.7f) // 控制亮度
                    .create();
        }
        mCustomPopWindow.showAsDropDown(view, 0, 30);

    }


    /**
     * The picker spans 1999-01-01 00:00 to now and starts at selectStamp. The chosen time goes to
     * filterStartTime when the view is start_time_tv and to filterEndTime otherwise, and is
     * written into that TextView.
     */
    public void ShowTimerPicker(final View view, long selectStamp) {
        String selectedDate = DateFormatUtils.long2Str(System.currentTimeMillis(), true);
        final CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String _time = DateFormatUtils.long2Str(timestamp, true);


                if (view.getId() == R.id.start_time_tv) {
                    filterStartTime = timestamp;
                } else {
                    filterEndTime = timestamp;
                }
                TextView tv = (TextView) view;
                tv.setText(_time);
            }
        }, "1999年01月01日 00:00", selectedDate);

        customDatePicker.setCancelable(false);//设置是否可以关闭
        customDatePicker.setCanShowPreciseTime(true);//设置是否可以显示时间和分钟
        customDatePicker.setScrollLoop(false);//设置是否滚动循环
        customDatePicker.setCanShowAnim(false);//设置是否显示动画
        customDatePicker.setmTvTitleValues("时间选择");
        customDatePicker.show(selectStamp);
    }

    /**
     * Type 0 rescans from three days before local midnight on a worker thread, then sends 18; type
     * 4096 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent event) {
        switch (event.type) {
            case 0: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long cuttime = System.currentTimeMillis();
                        // Adds 8 hours before taking the remainder so the day boundary is midnight
                        // in UTC+8: at 10:30 there, the remainder is 10.5 hours and subtracting it
                        // gives 00:00 that day.
                        long todayZeroClock = cuttime - (cuttime + 8 * 3600 * 1000) % (24 * 3600 * 1000);
                        //扫描最近三天的语音
                        long startTimeRefresh = todayZeroClock - 3 * 24 * 3600 * 1000;
                        Refresh3daysData(startTimeRefresh);
                        Message msg = new Message();
                        msg.what = 18;
                        handler.sendMessage(msg);
                    }
                }).start();

                break;
            }
            case 4096: {
                finish();
                break;
            }

            default:
                break;
        }
    }


    /**
     * 初始化popupwindow
     */
    private void handleLogic(View contentview) {

        // Builds the popup's friend grid and wires its buttons; the chosen values are applied only
        // when btnFilter is pressed.
        List<WechatFriend> WechatFriends = new ArrayList<>();
        WechatFriends = LocalDatabase.getInstance(getApplicationContext(), "audio").queryWechatFriend();
        // Pre-selects friends already in filterWechatList; indexOf matches through
        // WechatFriend.equals.
        for (int i = 0; i < filterWechatList.size(); i++) {
            int indexInit = WechatFriends.indexOf(filterWechatList.get(i));
            if (indexInit > -1) {
                WechatFriends.get(indexInit).setSelect(true);
            }
        }
        List<WechatFriend> finalWechatFriends = WechatFriends;
        //筛选
        View.OnClickListener itemsOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Rebuilds filterWechatList from the ticked friends, then reloads through
                    // message 8 and closes the popup.
                    case R.id.btnFilter: {
                        filterWechatList.clear();
                        for (int i = 0; i < finalWechatFriends.size(); i++) {
                            if (finalWechatFriends.get(i).isSelect) {
                                Log.d("xxx", finalWechatFriends.get(i).Nickname);
                                filterWechatList.add(finalWechatFriends.get(i));
                            }
                        }
                        Log.d("xxx", "" + filterStartTime + "   " + filterEndTime + "  " + groupOrderType);
                        // When both bounds are set and start is not before end, break skips the
                        // reload and leaves the popup open; zero bounds skip this check.
                        if (filterStartTime > 0 && filterEndTime > 0) {
                            if (filterStartTime >= filterEndTime) {
                                break;
                            }
                        }
                        //刷新
                        Message refresh_msg = new Message();
                        refresh_msg.what = 8;
                        handler.sendMessage(refresh_msg);

                        if (mCustomPopWindow != null) {
                            mCustomPopWindow.dissmiss();
                        }
                        break;
                    }
                    // The time pickers write the filter fields straight away; btnFilter applies
                    // them.
                    case R.id.start_time_tv:
                        ShowTimerPicker(v, filterStartTime);
                        break;
                    case R.id.end_time_tv:
                        ShowTimerPicker(v, filterEndTime);
                        break;

                    case R.id.group_bydate: {
                        contentview.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_checked);
                        contentview.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_normal);
                        ((TextView) contentview.findViewById(R.id.group_bydate)).setTextColor(Color.WHITE);
                        ((TextView) contentview.findViewById(R.id.group_byuser)).setTextColor(Color.parseColor("#666666"));
                        // The grouping mode changes at once but takes effect at the next reload.
                        groupOrderType = 1;
                    }
                    break;

                    case R.id.group_byuser: {
                        contentview.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_checked);
                        contentview.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_normal);
                        ((TextView) contentview.findViewById(R.id.group_byuser)).setTextColor(Color.WHITE);
                        ((TextView) contentview.findViewById(R.id.group_bydate)).setTextColor(Color.parseColor("#666666"));
                        groupOrderType = 2;
                    }
                    break;
                    default:
                        break;
                }
            }

        };

        //为弹出窗口popupWindow的item添加事件
        contentview.findViewById(R.id.start_time_tv).setOnClickListener(itemsOnClick);
        contentview.findViewById(R.id.end_time_tv).setOnClickListener(itemsOnClick);
        contentview.findViewById(R.id.group_bydate).setOnClickListener(itemsOnClick);
        contentview.findViewById(R.id.group_byuser).setOnClickListener(itemsOnClick);
        contentview.findViewById(R.id.btnFilter).setOnClickListener(itemsOnClick);

        ((TextView) contentview.findViewById(R.id.start_time_tv)).setText(DateFormatUtils.long2Str(filterStartTime, true));
        ((TextView) contentview.findViewById(R.id.end_time_tv)).setText(DateFormatUtils.long2Str(System.currentTimeMillis(), true));
        // Highlights the mode in effect when the popup is built.
        if (groupOrderType == 1) {
            contentview.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_checked);
            contentview.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_normal);
            ((TextView) contentview.findViewById(R.id.group_bydate)).setTextColor(Color.WHITE);
            ((TextView) contentview.findViewById(R.id.group_byuser)).setTextColor(Color.parseColor("#666666"));
        } else {
            contentview.findViewById(R.id.group_byuser).setBackgroundResource(R.drawable.shape_filter_checked);
            contentview.findViewById(R.id.group_bydate).setBackgroundResource(R.drawable.shape_filter_normal);
            ((TextView) contentview.findViewById(R.id.group_byuser)).setTextColor(Color.WHITE);
            ((TextView) contentview.findViewById(R.id.group_bydate)).setTextColor(Color.parseColor("#666666"));
        }


        RecyclerView wechatrecycler = contentview.findViewById(R.id.wechat_friend_recyleview);
        // Four-column vertical grid of friend chips.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);

        wechatrecycler.setLayoutManager(staggeredGridLayoutManager);

        // The adapter shares finalWechatFriends, so isSelect flags toggled in the grid are the
        // ones btnFilter reads.
        FilterFriendAdapter mFilterFriendAdapter = new FilterFriendAdapter(finalWechatFriends, null);

        wechatrecycler.setAdapter(mFilterFriendAdapter);
        mFilterFriendAdapter.notifyDataSetChanged();

        Switch floatSwitch = contentview.findViewById(R.id.float_switch);
        // Replaces the list contents in place so the adapter and btnFilter keep pointing at the
        // same list; the new objects come fresh from the database, so earlier ticks are not
        // carried over.
        floatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    finalWechatFriends.clear();
                    finalWechatFriends.addAll(LocalDatabase.getInstance(getApplicationContext(), "audio").queryWechatFriendNickname());
                } else {
                    finalWechatFriends.clear();
                    finalWechatFriends.addAll(LocalDatabase.getInstance(getApplicationContext(), "audio").queryWechatFriend());
                }
                mFilterFriendAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化账号信息
     */
    void initAccount() {
        mWechatAccountlist.clear();
        WechatAccount whAll = new WechatAccount();
        whAll.AcountShow = "所有微信";
        whAll.Name = "";
        whAll.msgCount = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAudioCount();
        whAll.isChecked = false;
        mWechatAccountlist.add(whAll);
        mWechatAccountlist.addAll(LocalDatabase.getInstance(getApplicationContext(), "audio").queryWechatAccount());

        DropdownMenu.Builder<WechatAccount> builder = new DropdownMenu.Builder<>();
        builder.header(new AnimatedHeader(findViewById(R.id.layout_filter_account)))
                .content(new CustomListContent(this, mWechatAccountlist))
                .build()
                .setOnChooseListener(new OnChooseListener<WechatAccount>() {
                    @Override
                    public void onChoose(WechatAccount value) {
                        Log.d("xxx", value.Name + "  " + value.Nickname);
                        // An empty Name clears the account filter and sets accountOrderType to 0;
                        // any other entry filters by that account's Name.
                        accountOrderType = StringUtil.isEmpty(value.Name) ? 0 : 1;
                        filterPricateDir = value.Name;
                        //刷新
                        setSearchConditionValue(1);
                        Message refresh_msg = new Message();
                        refresh_msg.what = 8;
                        handler.sendMessage(refresh_msg);
                    }
                });

        //按照条件排序
        dropdownMenuBuild_condition = new DropdownMenu.Builder<>();
        dropdownMenuBuild_condition.header(new AnimatedStringHeader(findViewById(R.id.layout_filter_condition)))
                .content(new CustomListStringContent(this, handler))
                .build()
                .setOnChooseListener(onSortByConditionChooseListener());

        //按照时间排序
        dropdownMenuBuild_time = new DropdownMenu.Builder<>();
        dropdownMenuBuild_time.header(new AnimatedStringHeader(findViewById(R.id.layout_filter_time)))
                .content(new CustomTimeFilterContent(this))
                .build()
                .setOnChooseListener(onSortByTimeChooseListener());

    }

    /**
     * 时间快速选择
     *
     * @return
     */
    private OnChooseListener<String> onSortByTimeChooseListener() {
        OnChooseListener<String> onChooseListener = new OnChooseListener<String>() {
            @Override
            public void onChoose(String value) {
                Log.d("xxx", value.toString());
                //value: "开始|结束" 时间区间，或者天数
                if (!StringUtil.isEmpty(value)) {

                    if (value.contains("|")) {
                        // The bar is escaped because split takes a regex.
                        String[] split = value.split("\\|");
                        filterStartTime = StringUtils.toLong(split[0]);
                        filterEndTime = StringUtils.toLong(split[1]);
                    }

                    if (!value.contains("|")) {
                        // "0" clears both bounds; "7" sets start to seven days before today and
                        // end to now.
                        int intVal = StringUtils.toInt(value);

                        if (intVal == 0) {
                            filterStartTime = filterEndTime = 0;
                        }

                        if (intVal > 0) {
                            filterStartTime = DateUtils.date2Millis(DateUtils.nDaysBeforeToday(intVal));
                            filterEndTime = DateUtils.date2Millis(new Date());
                        }

                    }
                    accountOrderType = 1;

                    //刷新
                    Message refresh_msg = new Message();
                    refresh_msg.what = 8;
                    handler.sendMessage(refresh_msg);
                }
            }
        };
        return onChooseListener;
    }

    /**
     * 筛选排序纬度
     *
     * @return
     */
    private OnChooseListener<String> onSortByConditionChooseListener() {
        txt_sort_condition.setText("按日期排序中");
        OnChooseListener<String> onChooseListener = new OnChooseListener<String>() {
            @Override
            public void onChoose(String value) {
                Log.d("xxx", value.toString());
                if (value.equals("1")) {
                    groupOrderType = 1;
                    txt_sort_condition.setText("按日期排序中");
                }

                if (value.equals("2")) {
                    groupOrderType = 2;
                    txt_sort_condition.setText("按用户排序中");
                }

                //刷新
                setSearchConditionValue(2);
                Message refresh_msg = new Message();
                refresh_msg.what = 8;
                handler.sendMessage(refresh_msg);
            }
        };
        return onChooseListener;
    }

    /**
     * 重置筛选条件，并重建下拉菜单
     */
    private void setSearchConditionValue(int type) {
        switch (type) {
            case 1:
                filterStartTime = 0;
                filterEndTime = 0;
                filterWechatList.clear();
                groupOrderType = 1;
                // Nulling the popup makes the next ShowTopPopFilterWin build a new window with
                // fresh state.
                mCustomPopWindow = null;
                // Rebuilding the time menu content clears its displayed selection.
                dropdownMenuBuild_time = dropdownMenuBuild_time.content(new CustomTimeFilterContent(this));
                dropdownMenuBuild_time.build()
                        .setOnChooseListener(onSortByTimeChooseListener());
                break;
            case 2:
                filterStartTime = 0;
                filterEndTime = 0;
                filterWechatList.clear();
                mCustomPopWindow = null;
                dropdownMenuBuild_time = dropdownMenuBuild_time.content(new CustomTimeFilterContent(this));
                dropdownMenuBuild_time.build()
                        .setOnChooseListener(onSortByTimeChooseListener());
                break;
            case 3:
                groupOrderType = 1;
                break;
            case 4:
                groupOrderType = 2;
                break;
            case 5:
                groupOrderType = 1;
                filterWechatList.clear();
                filterPricateDir = "";
                mCustomPopWindow = null;
                dropdownMenuBuild_condition.header(new AnimatedStringHeader(findViewById(R.id.layout_filter_condition)))
                        .content(new CustomListStringContent(this, handler))
                        .build()
                        .setOnChooseListener(onSortByConditionChooseListener());
                dropdownMenuBuild_time = dropdownMenuBuild_time.content(new CustomTimeFilterContent(this));
                dropdownMenuBuild_time.build()
                        .setOnChooseListener(onSortByTimeChooseListener());
                break;
            case 6:
                groupOrderType = 1;
                mCustomPopWindow = null;
                dropdownMenuBuild_condition.header(new AnimatedStringHeader(findViewById(R.id.layout_filter_condition)))
                        .content(new CustomListStringContent(this, handler))
                        .build()
                        .setOnChooseListener(onSortByConditionChooseListener());
                dropdownMenuBuild_time = dropdownMenuBuild_time.content(new CustomTimeFilterContent(this));
                dropdownMenuBuild_time.build()
                        .setOnChooseListener(onSortByTimeChooseListener());
                break;
            default:
                break;
        }
    }

    /**
     * Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FLAG_INITBANNER: {

                    break;
                }
                case FLAG_DATAFRESHED: {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // After a scan, grouping, menus and popup are reset and the default window is
                    // reloaded, keeping the current friend and account filters.
                    setSearchConditionValue(6);
                    filterEndTime = DateUtils.date2Millis(new Date());
                    filterStartTime = DateUtils.date2Millis(DateUtils.nDaysBeforeToday(defaultQueryDays));
                    setData(filterStartTime, filterEndTime);
                    break;
                }

                /**
                 * 提示信息
                 */
                case 4: {
                    // Shows the "msg" string as a short toast; an empty string shows nothing.
                    String tips = msg.getData().getString("msg", "");
                    if (tips.length() > 0) {
                        Toast.makeText(NewWechatAudioActivityV2.this, tips, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 1:
                case 2456: {
                    changFooterMenuStatus();
                    break;
                }

                /**
                 * 刷新指定分组
                 */
                case 7: {
                    // Collapsing then expanding group arg1 makes the list redraw that group's
                    // children.
                    changFooterMenuStatus();
                    myExpandableListView.collapseGroup(msg.arg1);
                    myExpandableListView.expandGroup(msg.arg1);
                    break;
                }

                case 2: {
                    adapter.flashData(dataSourceShow);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }

                // Hands the data to the adapter without notifyDataSetChanged.
                case 16: {
                    adapter.flashData(dataSourceShow);
                    break;
                }

                /**
                 * 刷新删除数据
                 */
                case 2457: {
                    // Only entries whose file still exists are deleted from disk and database;
                    // reloading with the current bounds then drops the deleted rows. Any exception
                    // is swallowed.
                    try {
                        for (int i = 0; i < delList.size(); i++) {
                            File file = new File(delList.get(i).path);
                            if (file.exists()) {
                                file.delete();
                                LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").deleteDataByName(delList.get(i).name, "audio");
                            }
                        }
                        setData(filterStartTime, filterEndTime);
                        changFooterMenuStatus();
                    } catch (Exception e) {

                    }

                    break;
                }

                /**
                 * 分组加载更多
                 */
                case 277: {
                    // arg1 is the group and arg2 the last shown child. With arg2 19 and PageSize
                    // 20, items 20 to 39 of that group in dataSource are appended, fewer if the
                    // group ends first.
                    int groupIndex = msg.arg1;
                    int loadCount = 0;
                    for (int i = msg.arg2 + 1; i < dataSource.get(groupIndex).getList().size(); i++) {
                        Log.d("xxxx---", dataSource.get(groupIndex).getList().get(i).name);
                        if (loadCount >= Constants.PageSize) {
                            break;
                        }
                        dataSourceShow.get(groupIndex).getList().add(dataSource.get(groupIndex).getList().get(i));
                        loadCount++;
                    }
                    adapter.flashData(dataSourceShow);
                    break;
                }

                /**
                 * 选择扫描方式
                 */
                case 17: {
                    showRefreshWindowV2();
                    break;
                }

                /**
                 * 下拉刷新
                 */
                case 819: {
                    // Pull-to-refresh scans from nDaysBeforeToday(1), stops the refresh animation,
                    // then reloads with zero bounds. Zero bounds are the same values
                    // setSearchConditionValue uses to clear the time filter. The scan runs on its
                    // own thread, and the list is reloaded on the main thread afterwards.
                    long dayOffset = (System.currentTimeMillis() + 86400000L) % 86400000L;
                    long startTimeRefresh = DateUtils.date2Millis(DateUtils.nDaysBeforeToday(1));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Refresh3daysData(startTimeRefresh);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                    setData(0L, 0L);
                                }
                            });
                        }
                    }).start();
                    break;
                }

                /**
                 * 播放/停止选中的语音
                 */
                case 5: {
                    // arg1 and arg2 are group and child indices into dataSourceShow sent by the
                    // adapter.
                    int arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    if (arg1 < dataSourceShow.size()) {
                        //下标越界时提示刷新
                        if (dataSourceShow.size() <= msg.arg1) {
                            try {
                                Toast.makeText(NewWechatAudioActivityV2.this, "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d("xxx", e.toString());
                            }
                            return;
                        }
                        if (dataSourceShow.get(arg1).getList().size() <= msg.arg2) {
                            try {
                                Toast.makeText(NewWechatAudioActivityV2.this, "数据问题，请刷新后再试", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.d("xxx", e.toString());
                            }
                            return;
                        }

                        // A missing file or a name under 20 characters counts as gone. Names not
                        // ending in ".amr" stop with a toast; otherwise the row and list entry are
                        // removed.
                        if (!new File(dataSourceShow.get(arg1).getList().get(arg2).path).exists() || dataSourceShow.get(arg1).getList().get(arg2).name.length() < 20) {
                            if (!dataSourceShow.get(arg1).getList().get(arg2).name.toLowerCase().endsWith(".amr")) {
                                Toast.makeText(NewWechatAudioActivityV2.this, "所选语音不是amr格式", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").deleteDataByName(dataSourceShow.get(arg1).getList().get(arg2).name, "audio");
                            dataSourceShow.get(arg1).getList().remove(dataSourceShow.get(arg1).getList().get(arg2));
                            // The group's size is stored separately from its list, so it is
                            // decremented by hand. When it would reach zero, the whole group is
                            // removed from both dataSourceShow and dataSource.
                            int itemSize = dataSourceShow.get(arg1).getSize();
                            itemSize = itemSize - 1;
                            if (itemSize > 0) {
                                dataSourceShow.get(arg1).setSize(itemSize);
                            } else {
                                try {
                                    dataSourceShow.remove(dataSourceShow.get(arg1));
                                    dataSource.remove(arg1);
                                } catch (Exception e) {
                                    Log.d("xx", e.toString());
                                }
                            }
                            adapter.notifyDataSetChanged();
                            adapter.flashData(dataSourceShow);
                            Toast.makeText(NewWechatAudioActivityV2.this, "所选语音在微信中被删除或者撤回", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A second tap on the playing item stops playback and clears the state.
                        if (arg1 == playGroupIndex && arg2 == playChildIndex) {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            for (int j = 0; j < dataSourceShow.size(); j++) {
                                for (int i = 0; i < dataSourceShow.get(j).getList().size(); i++) {
                                    dataSourceShow.get(j).getList().get(i).isPlaying = false;
                                }
                            }
                            playGroupIndex = -1;
                            playChildIndex = -1;
                        } else {
                            //1. 停止播放
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            //2.刷新列表和状态
                            for (int j = 0; j < dataSourceShow.size(); j++) {
                                for (int i = 0; i < dataSourceShow.get(j).getList().size(); i++) {
                                    dataSourceShow.get(j).getList().get(i).isPlaying = false;
                                }
                            }
                            dataSourceShow.get(arg1).getList().get(arg2).isPlaying = true;
                            //3.播放选中内容
                            String fileType = FileTypeUtils.getFileType(dataSourceShow.get(arg1).getList().get(arg2).path);
                            Log.d("xxx", "" + fileType);
                            if (fileType == "silk") {
                                //silk文件转换成 mp3
                                Silk2mp3.convert(dataSourceShow.get(arg1).getList().get(arg2).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(arg1).getList().get(arg2).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(arg1).getList().get(arg2).name);
                                //删除临时silk文件
                                File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(arg1).getList().get(arg2).name);
                                file.delete();
                            }
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                if (fileType == "silk") {
                                    mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + dataSourceShow.get(arg1).getList().get(arg2).name.replace(".amr", ".mp3"));
                                } else {
                                    mMediaPlayer.setDataSource(dataSourceShow.get(arg1).getList().get(arg2).path);
                                }
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = arg1;
                                playChildIndex = arg2;
                            } catch (IOException e) {
                                // A failed prepare resets both indices; the item's isPlaying flag
                                // set above stays true.
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        }
                        // Redraws only the tapped group through collapse and expand.
                        adapter.flashData(dataSourceShow);
                        myExpandableListView.collapseGroup(arg1);
                        myExpandableListView.expandGroup(arg1);
                    }
                }
                break;

                /**
                 * 收藏/取消收藏
                 */
                case 3: {
                    // The favorite value is read from dataSource at the shown indices. This works
                    // because each shown list is a prefix of the same group and holds the same
                    // item objects, so the flag the adapter flipped is the one stored.
                    adapter.flashData(dataSourceShow);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ContentValues values = new ContentValues();
                    LocalDatabase.getInstance(NewWechatAudioActivityV2.this, "audio").updateFavorite(dataSource.get(msg.arg1).getList().get(msg.arg2).name, dataSource.get(msg.arg1).getList().get(msg.arg2).favorite);
                    if (dataSource.get(msg.arg1).getList().get(msg.arg2).favorite == 1) {
                        Toast.makeText(NewWechatAudioActivityV2.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NewWechatAudioActivityV2.this, "取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                /**
                 * 修改好友昵称
                 */
                case 9: {
                    // Opens the nickname dialog only when a name was sent.
                    String name = msg.getData().getString("name", "");
                    String flag = msg.getData().getString("flag", "");
                    if (name != "") {
                        showUserNameDialog(flag, name);
                    }
                    break;
                }

                /**
                 * 合并失败
                 */
                case 272: {
                    // Merge failure: shows the message and closes the merge progress dialog.
                    String tips = msg.getData().getString("msg", "");
                    if (tips.length() > 0) {
                        Toast.makeText(NewWechatAudioActivityV2.this, tips, Toast.LENGTH_SHORT).show();
                    }
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                }

                case 276: {
                    if (convertProcessDialog != null) {
                        convertProcessDialog.show();
                    }
                    break;
                }
                case 8738: {
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                }
                /**
                 * 数据加载/更新后，处理列表无数据的背景处理
                 */
                case 257: {
                    // The empty-list background depends on dataSource, not on dataSourceShow.
                    if (dataSource.size() > 0) {
                        list_scroll.setBackgroundResource(R.color.white);
                    } else {
                        list_scroll.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                }
                /**
                 * 按当前条件刷新数据列表
                 */
                case 8: {
                    // Reloads with the filter fields as they now stand.
                    setData(filterStartTime, filterEndTime);
                    break;
                }

                case 4100: {
                    LeakPermissionDiag.checkPermission(NewWechatAudioActivityV2.this, mViewPager);
                    break;
                }
                case 770: {
                    Toast.makeText(NewWechatAudioActivityV2.this, "文件不存在", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    private void changFooterMenuStatus() {

    }


    /**
     * Runs one scan off the main thread: deep calls loadDeepData, quick calls RefreshData. It then
     * stores the finish time as "refreshtime" and posts FLAG_DATAFRESHED so the handler reloads
     * the list.
     */
    public class RefreshWechatDataThread extends Thread {
        boolean deepScan = false;

        public RefreshWechatDataThread(boolean deepScan) {
            this.deepScan = deepScan;
        }

        @Override
        public void run() {
            super.run();
            Log.d("xxx", "Start  " + System.currentTimeMillis());
            if (deepScan) {
                loadDeepData();
            } else {
                RefreshData();
            }
            Log.d("xxx", "End  " + System.currentTimeMillis());
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
            Message msg_changed = new Message();
            msg_changed.what = FLAG_DATAFRESHED;
            handler.sendMessage(msg_changed);
        }
    }

}

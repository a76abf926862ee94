/*
 * Shows the MP3 recordings listed in the local "audio" database as a grouped, sticky-header list
 * and runs batch actions on the rows the user ticks: merge, forward, raw forward, delete, rename
 * and share. setData does the main work. It reloads rows from the database and deletes entries
 * whose file is gone. It then groups the rows by day, by duration bucket or by first pinyin letter
 * into dataList, and posts message 1 so the adapter redraws. dataList is the same list object that
 * Mp3NoFooterAdapter holds, and the handler is given to that adapter and to the sort popup's
 * adapter, so selection changes, sort choices and rename requests come back as handler messages.
 * Pull-to-refresh, becoming visible, a WorkspaceRefreshEvent and a finished rename all reload the
 * list through message 7.
 */
package com.sylevia.assistant.fragment;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.example.zhouwei.library.CustomPopWindow;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.ActivityPlayer;
import com.sylevia.assistant.acitvity.ActivityWorkSpace;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.PopListItem;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgressV2;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.fragment.adapter.Mp3NoFooterAdapter;
import com.sylevia.assistant.fragment.adapter.PopWinListAdpater;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.PinYin;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.tools.XToastUtils;
import com.sylevia.assistant.view.DpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import java8.util.Maps;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One page of the pager that lists converted MP3 files. Its views are looked up again on every
 * onCreateView, while dataList, the selection flags on its items and the chosen sort order live in
 * fields and survive view recreation.
 */
public class Mp3AudioFragmentV3 extends Fragment implements View.OnClickListener {

    private String TAG = "MyFragment";
    /**
     * Holds the parsed groups shown by the list. The adapter receives this exact instance, so
     * setData clears and refills it in place instead of replacing it. Any change must be followed
     * by a notify on the adapter, which message 1 does.
     */
    private List<AudioDataItem> mData = new ArrayList<>();

    private int groupIndex = 0;

    ArrayList<FatherData> dataList = new ArrayList<>();


    int playIndex = -1;
    MediaPlayer mMediaPlayer;

    RecyclerView mRecycleView;
    StickyHeaderLayout stickyLayout;
    Mp3NoFooterAdapter adapter;
    LinearLayout bottom_layout;
    RelativeLayout menu_selectall, menu_combine, menu_zhuanfa, menu_yuansheng, menu_delete;
    /**
     * Mirrors whether every row is ticked. It decides which way the select-all button flips and
     * which icon and label that button shows.
     */
    boolean isSelectAll = false;
    ImageView icon5, img_notice;
    TextView menu_selectall_tv;
    SmartRefreshLayout refreshLayout;
    ImageView order_menu;
    /**
     * Sort choices for the popup, built in initView. Each item's type value matches the type
     * argument that setData understands: 0 groups by time, 1 by duration and 2 by name.
     */
    List<PopListItem> menuList;
    /**
     * Kept in a field so that message 6, sent when a sort option is picked, can close the popup
     * that showPopListView opened.
     */
    CustomPopWindow mListPopWindow;

    public Mp3AudioFragmentV3(ViewPager mViewPager) {
    }

    public Mp3AudioFragmentV3() {

    }

    /**
     * Every UI update goes through this handler, which runs on the looper of the thread that
     * created the fragment. The rename worker thread posts message 7 here, so the reload and the
     * view changes happen on that looper rather than on the worker. This class sends codes 1, 7
     * and 770 itself, while codes 2, 6 and 8 reach it through the adapters that receive this
     * handler.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d("xxx","notifyDataChanged");
                    // Both calls are made because the grouped adapter keeps its own structure
                    // data, and notifyDataChanged rebuilds it from dataList before the
                    // RecyclerView is told to rebind every row.
                    adapter.notifyDataChanged();
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Recomputes the select-all state after a single row was toggled. It starts
                    // from true and clears the flag as soon as any child with isSelected false is
                    // found, so an empty dataList counts as all selected.
                    isSelectAll = true;
                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            if (! dataList.get(i).getList().get(j).isSelected) {
                                isSelectAll = false;
                                break;
                            }
                        }
                    }
                    if (isSelectAll) {
                        icon5.setImageResource(R.mipmap.select_all);
                        menu_selectall_tv.setText("取消全选");
                    } else {
                        icon5.setImageResource(R.mipmap.select_no);
                        menu_selectall_tv.setText("全选");
                    }
                    // A row toggle can be the first or the last selection, so the bottom bar
                    // visibility is checked again.
                    toggleActionTool();
                    break;
                case 4:
                    // Reloads the list grouped by duration, then hides the progress dialog that
                    // message 5 shows. The null check covers a message that arrives before
                    // initConvertProcessDialog has run.
                    setData(1);
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;

                case 5:
                    convertProcessDialog.show();
                    break;
                case 6:
                    // arg1 carries the new grouping type and arg2 the sub order, both kept in
                    // fields so that later refreshes through message 7 reuse the same grouping.
                    orderType = msg.arg1;
                    suborderType = msg.arg2;
                    if (mListPopWindow != null) {
                        mListPopWindow.dissmiss();
                    }
                    setData(orderType);
                    break;
                case 7:
                    // Ends the pull-to-refresh spinner first, then rebuilds the data with the
                    // current grouping. toggleActionTool runs again after the reload because the
                    // rebuilt items may carry different selection flags.
                    refreshLayout.finishRefresh();
                    setData(orderType);
                    toggleActionTool();
                    break;
                case 8:
                    // arg1 is the group index and arg2 the child index inside that group. They are
                    // read against the current dataList, so they must have been taken from the
                    // same layout the list is showing.
                    final AudioDataItem audioDataItem = dataList.get(msg.arg1).getList().get(msg.arg2);
                    showUserNameDialog(audioDataItem);
                    break;
                case 770:
                    Toast.makeText(getContext(), "文件不存在", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Built once in initConvertProcessDialog. Message 5 shows it and message 4 dismisses it, so it
     * has to exist before either message is handled.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the pager recreates this fragment's
        // view. The view lookups in initView then bind to the same widgets again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_v3_mp3, container, false);
        }
        //获取fragment的layout
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();

        return rootView;
    }

    View rootView;

    /**
     * Finds the views, wires the click listeners and creates a fresh adapter over the shared
     * dataList and handler. No data is loaded here; the list is filled when message 7 arrives from
     * the refresh listener, from becoming visible or from an event.
     */
    private void initView() {
        initConvertProcessDialog();
        bottom_layout = rootView.findViewById(R.id.bottom_layout);
        menu_selectall = rootView.findViewById(R.id.menu_selectall);
        menu_combine = rootView.findViewById(R.id.menu_combine);

        menu_yuansheng = rootView.findViewById(R.id.menu_yuansheng);
        menu_zhuanfa = rootView.findViewById(R.id.menu_zhuanfa);
        menu_delete = rootView.findViewById(R.id.menu_delete);
        icon5 = rootView.findViewById(R.id.icon5);
        menu_selectall_tv = rootView.findViewById(R.id.menu_selectall_tv);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        order_menu = rootView.findViewById(R.id.order_menu);

        mRecycleView = rootView.findViewById(R.id.recyclerview);
        stickyLayout = rootView.findViewById(R.id.sticky_layout);
        img_notice = rootView.findViewById(R.id.img_notice);

        order_menu.setOnClickListener(this);
        menu_selectall.setOnClickListener(this);
        menu_combine.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        img_notice.setOnClickListener(this);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The handler is passed in so the adapter can report row toggles (message 2) and rename
        // requests (message 8) back to this fragment.
        adapter = new Mp3NoFooterAdapter(getContext(), dataList, handler);

        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                Log.e("xxx", adapter.toString() + "  " + holder.toString());
            }
        });

        // groupPosition and childPosition index straight into dataList, which is why dataList must
        // match what the adapter last drew.
        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                showPlayer(dataList.get(groupPosition).getList().get(childPosition).path);
            }
        });

        mRecycleView.setAdapter(adapter);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        // The refresh listener only posts message 7; the reload and finishRefresh both happen in
        // the handler.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Message message = new Message();
                message.what = 7;
                handler.sendMessage(message);
            }
        });

        //文件列表排序按钮

        menuList = new ArrayList<>();

        menuList.add(new PopListItem("按时间", 0));
        menuList.add(new PopListItem("按大小[KB]", 1));
        menuList.add(new PopListItem("按名称[a-z]", 2));

        // Marks which sort option matches the current orderType and copies suborderType onto every
        // entry, so the popup opens with the last choice highlighted.
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).type == orderType) {
                menuList.get(i).isChoose = true;
            } else {
                menuList.get(i).isChoose = false;
            }
            menuList.get(i).orderType = suborderType;
        }
    }

    /**
     * Default grouping is 0, by day. Message 6 changes it, and refreshes, deletes and renames all
     * reload with it.
     */
    int orderType = 0;
    int suborderType = 0;

    /**
     * Rebuilds dataList from the database for the given grouping type: 0 by day, 1 by duration
     * bucket, 2 by first letter. Any other value leaves dataList empty, which shows the empty-list
     * background. Each group's children are sorted with AudioDataItem's own ordering.
     */
    private void setData(int type) {
        dataList.clear();
        List<AudioDataItem> audioDataItemList = LocalDatabase.getInstance(getContext(), "audio").queryAllMp3();
        // Rows whose file no longer exists are deleted from the database and dropped from the
        // list. The i-- after a removal re-checks the same index, which now holds the next item.
        // For example, with [a, b, c] and b missing, i goes from 1 back to 0, the loop moves it to
        // 1, and c is checked next.
        for (int i = 0; i < audioDataItemList.size(); i++) {
            File file = new File(audioDataItemList.get(i).path);
            if (!file.exists()) {
                //文件不存在，删除数据库中的文件
                LocalDatabase.getInstance(getContext(), "audio").deleteMp3(audioDataItemList.get(i).name);
                audioDataItemList.remove(audioDataItemList.get(i));
                i--;
            }
        }

        if (type == 0) {
            // Remembers, for each day title, the timestamp of the first row seen with that title
            // in query order. That timestamp is copied onto the group so that dataList can be
            // sorted by it.
            Map<String, Long> timeTitleMap = new HashMap<>();
            for (AudioDataItem audioDataItem : audioDataItemList) {
                audioDataItem.groupByTimeTitle = TimeFormat.getDayString(audioDataItem.timestamp);
                if (!timeTitleMap.containsKey(audioDataItem.groupByTimeTitle)) {
                    timeTitleMap.put(audioDataItem.groupByTimeTitle, audioDataItem.timestamp);
                }
            }

            // groupingBy gives no order among keys, so the groups are added to dataList in
            // arbitrary order and then sorted by FatherData's natural ordering afterwards.
            Map<String, List<AudioDataItem>> mapResult = StreamSupport.stream(audioDataItemList).collect(Collectors.groupingBy(audio -> audio.groupByTimeTitle));
            Maps.forEach(mapResult, (key, value) -> {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(key);
                Collections.sort(value);
                fatherData.setList(new ArrayList<>(value));
                fatherData.setSize(value.size());
                // Falls back to 0 when a title is not in the map. Every title was added in the
                // loop above, so the fallback only matters if the two passes disagree.
                fatherData.timestamp = Maps.getOrDefault(timeTitleMap, key, 0L);
                dataList.add(fatherData);
            });

            Collections.sort(dataList);

        } else if (type == 1) {
            //按时长分组
            Map<Integer, String> sizeTitleMap = new HashMap<>();
            sizeTitleMap.put(0, "小于10分钟");
            sizeTitleMap.put(1, "10-20分钟");
            for (AudioDataItem audioDataItem : audioDataItemList) {
                audioDataItem.groupBySizeInteger = audioDataItem.duration / (1000 * 60 * 10);
                if (!sizeTitleMap.containsKey(audioDataItem.groupBySizeInteger)) {
                    sizeTitleMap.put(audioDataItem.groupBySizeInteger, "超长语音");
                }
            }

            Map<Integer, List<AudioDataItem>> mapResult = StreamSupport.stream(audioDataItemList).collect(Collectors.groupingBy(audio -> audio.groupBySizeInteger));
            Maps.forEach(mapResult, (key, value) -> {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(Maps.getOrDefault(sizeTitleMap, key, "小于10分钟"));
                Collections.sort(value);
                fatherData.setList(new ArrayList<>(value));
                fatherData.setSize(value.size());
                // The bucket index is stored in timestamp, the same field the day grouping fills
                // with a time, so the same natural sort below orders these groups too.
                fatherData.timestamp = key;
                dataList.add(fatherData);
            });
            Collections.sort(dataList);
        }
        if (type == 2) {
            Map<String, String> nameMap = new HashMap<>();

            for (AudioDataItem audioDataItem : audioDataItemList) {
                // Each item's group key is the first uppercase letter of its name in pinyin. When
                // the lookup fails, the key is an empty string, and those items end up in a group
                // with an empty title.
                audioDataItem.groupByFirstLetter = getFirstLetterByName(audioDataItem.name);
                if (!nameMap.containsKey(audioDataItem.groupByFirstLetter)) {
                    nameMap.put(audioDataItem.groupByTimeTitle, audioDataItem.groupByTimeTitle);
                }
            }

            Map<String, List<AudioDataItem>> mapResult = StreamSupport.stream(audioDataItemList).collect(Collectors.groupingBy(audio -> audio.groupByFirstLetter));
            Maps.forEach(mapResult, (key, value) -> {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(key);
                Collections.sort(value);
                fatherData.setList(new ArrayList<>(value));
                fatherData.setSize(value.size());
                dataList.add(fatherData);
            });

            // Groups are ordered alphabetically by title, ignoring case.
            Collections.sort(dataList, new Comparator<FatherData>() {
                @Override
                public int compare(FatherData o1, FatherData o2) {
                    return o1.getTitle().toLowerCase().compareToIgnoreCase(o2.getTitle().toLowerCase());
                }
            });
        }

        // The white background is used when there are groups, and the empty-list image otherwise,
        // so an empty result still shows something.
        if (dataList.size() > 0) {
            mRecycleView.setBackgroundResource(R.color.white);
        } else {
            mRecycleView.setBackgroundResource(R.mipmap.nolist_bg);
        }
        toggleActionTool();
        Log.d("xxx", dataList.size() + " 00--00");
        // The adapter update goes through the handler (message 1) instead of being called inline,
        // so it runs on the handler's looper after setData returns.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Returns a copy of the map sorted by key in ascending String order, or null (not an empty
     * map) when the input is null or empty. Callers must handle null.
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<String, String>(
                new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    /**
     * Orders strings by String.compareTo, which compares UTF-16 code units one by one. All
     * uppercase Latin letters therefore sort before lowercase ones: "B" comes before "a".
     */
    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * Returns only the first character of the uppercase pinyin initials of the name, or an empty
     * string when the pinyin conversion throws.
     */
    private String getFirstLetterByName(String name) {
        String result = "";
        try {
            result = PinYin.getFirstLetterAllBig(name).substring(0, 1);
        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        return result;
    }

    private void setDataSize() {
        dataList.clear();
        List<Long> timeInterval = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            timeInterval.add(i * 5 * 60 * 1000L);
        }

        List<AudioDataItem> audioDataItemList = LocalDatabase.getInstance(getContext(), "audio").queryAllMp3();
        for (int i = 0; i < audioDataItemList.size(); i++) {
            File file = new File(audioDataItemList.get(i).path);
            if (!file.exists()) {
                //文件不存在，删除数据库中的文件
                LocalDatabase.getInstance(getContext(), "audio").deleteMp3(audioDataItemList.get(i).name);
                audioDataItemList.remove(audioDataItemList.get(i));
                i--;
            }
        }

        for (int i = 1; i < timeInterval.size(); i++) {
            FatherData fatherData = new FatherData();
            fatherData.setTitle(timeInterval.get(i) / 60000L + "分钟");
            fatherData.timestamp = timeInterval.get(i);
            Log.d("xxx", "" + fatherData.timestamp);
            List<AudioDataItem> audioDataItemList1 = new ArrayList<>();
            for (int j = 0; j < audioDataItemList.size(); j++) {
                if (audioDataItemList.get(j).duration < timeInterval.get(i) && audioDataItemList.get(j).duration > timeInterval.get(i - 1)) {
                    audioDataItemList1.add(audioDataItemList.get(j));
                }
            }
            if (menuList.get(1).orderType == 0) {
                Collections.sort(audioDataItemList1, new Comparator<AudioDataItem>() {
                    @Override
                    public int compare(AudioDataItem o1, AudioDataItem o2) {
                        if (o1.duration - o2.duration > 0) {
                            return 1;
                        } else if (o1.duration - o2.duration < 0) {
                            return -1;
                        }
                        return 0;
                    }
                });
            } else {
                Collections.sort(audioDataItemList1, new Comparator<AudioDataItem>() {
                    @Override
                    public int compare(AudioDataItem o1, AudioDataItem o2) {
                        if (o1.duration - o2.duration < 0) {
                            return 1;
                        } else if (o1.duration - o2.duration > 0) {
                            return -1;
                        }
                        return 0;
                    }
                });
            }

            fatherData.setList(audioDataItemList1);
            dataList.add(fatherData);
        }
        FatherData fatherData = new FatherData();
        fatherData.setTitle("大于" + timeInterval.get(timeInterval.size() - 1) / 60000L + "分钟");
        fatherData.timestamp = timeInterval.get(timeInterval.size() - 1) + 1000L;
        List<AudioDataItem> audioDataItemList1 = new ArrayList<>();
        for (int j = 0; j < audioDataItemList.size(); j++) {
            if (audioDataItemList.get(j).duration > timeInterval.get(timeInterval.size() - 1)) {
                audioDataItemList1.add(audioDataItemList.get(j));
            }
        }
        if (menuList.get(1).orderType == 0) {
            Collections.sort(audioDataItemList1, new Comparator<AudioDataItem>() {
                @Override
                public int compare(AudioDataItem o1, AudioDataItem o2) {
                    if (o1.duration - o2.duration > 0) {
                        return 1;
                    } else if (o1.duration - o2.duration < 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        } else {
            Collections.sort(audioDataItemList1, new Comparator<AudioDataItem>() {
                @Override
                public int compare(AudioDataItem o1, AudioDataItem o2) {
                    if (o1.duration - o2.duration < 0) {
                        return 1;
                    } else if (o1.duration - o2.duration > 0) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        fatherData.setList(audioDataItemList1);
        dataList.add(fatherData);
        List<FatherData> fatherDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getList().size() == 0) {
                fatherDataList.add(dataList.get(i));
            }
        }
        dataList.removeAll(fatherDataList);

        if (menuList.get(1).orderType == 0) {
            Collections.sort(dataList, new Comparator<FatherData>() {
                @Override
                public int compare(FatherData o1, FatherData o2) {
                    Log.d("xxx", "0 " + o1.timestamp + " -- " + o2.timestamp);
                    if (o1.timestamp - o2.timestamp > 0L) {
                        return 1;
                    } else if (o1.timestamp - o2.timestamp < 0L) {
                        return -1;
                    }
                    return 0;
                }
            });
        } else {
            Collections.sort(dataList, new Comparator<FatherData>() {
                @Override
                public int compare(FatherData o1, FatherData o2) {
                    Log.d("xxx", "1 " + o1.timestamp + " -- " + o2.timestamp);
                    if (o1.timestamp - o2.timestamp > 0L) {
                        return -1;
                    } else if (o1.timestamp - o2.timestamp < 0L) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    private void setDataName() {
        dataList.clear();

        List<AudioDataItem> audioDataItemList = LocalDatabase.getInstance(getContext(), "audio").queryAllMp3();
        for (int i = 0; i < audioDataItemList.size(); i++) {
            File file = new File(audioDataItemList.get(i).path);
            if (!file.exists()) {
                //文件不存在，删除数据库中的文件
                LocalDatabase.getInstance(getContext(), "audio").deleteMp3(audioDataItemList.get(i).name);
                audioDataItemList.remove(audioDataItemList.get(i));
                i--;
            }
        }

        //取出所有首字母
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < audioDataItemList.size(); i++) {
            try {
                String result = PinYin.getFirstLetterAllBig(audioDataItemList.get(i).name);
                if (!nameList.contains(result.substring(0, 1))) {
                    nameList.add(result.substring(0, 1));
                }
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
        }

        for (int i = 0; i < nameList.size(); i++) {
            Log.d("xxx", nameList.get(i));
        }

        for (int i = 0; i < nameList.size(); i++) {
            FatherData fatherData = new FatherData();
            fatherData.setTitle(nameList.get(i));
            List<AudioDataItem> audioDataItemList1 = new ArrayList<>();
            for (int j = 0; j < audioDataItemList.size(); j++) {
                try {
                    String result = PinYin.getFirstLetterAllBig(audioDataItemList.get(j).name);
                    Log.d("xxx", i + "   " + result.toCharArray()[0] + " " + nameList.get(i));
                    if (result.substring(0, 1).equals(nameList.get(i))) {
                        audioDataItemList1.add(audioDataItemList.get(j));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
            }

            fatherData.setList(audioDataItemList1);
            dataList.add(fatherData);
        }

        List<FatherData> fatherDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getList().size() == 0) {
                fatherDataList.add(dataList.get(i));
            }
        }
        dataList.removeAll(fatherDataList);

        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("xxx", "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here to match the guarded register in onCreateView. After this,
        // WorkspaceRefreshEvent posts no longer reach the fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The MP3 count in the audio folder is saved to preferences on every visibility change,
        // whether the page is shown or hidden. A reload is requested only when the page becomes
        // visible.
        super.setUserVisibleHint(isVisibleToUser);
        SharedPreferencesHelper.getInstance().putData("mp3count", FolderParsing.getMp3FilesCount(Constants.AUDIO_PATH));
        if (isVisibleToUser) {
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_notice:
                XToastUtils.warning("1.点击左边的按纽可以排序.\r\n 2.选择列表中的语音，进行操作。", Toast.LENGTH_LONG);
                break;

            case R.id.menu_combine:
                // Merging is allowed only when LeakPermissionDiag.checkPermission returns true.
                // listForCombine is a field, so it is cleared before each new collection.
                if (LeakPermissionDiag.checkPermission(getContext())) {
                    listForCombine.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            if (dataList.get(i).getList().get(j).name.toLowerCase().endsWith("mp3")) {
                            }
                            // Collects ticked rows across all groups, in the order they are
                            // displayed. That order is the order passed on to the workspace.
                            if (dataList.get(i).getList().get(j).isSelected == true) {
                                listForCombine.add(dataList.get(i).getList().get(j));
                            }
                        }
                    }

                    // At least two rows are needed. With zero or one selected, the user gets a
                    // toast and nothing is launched.
                    if (listForCombine.size() < 2) {
                        Toast.makeText(getContext(), "请至少选择2条语音再合并", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.setClass(getContext(), ActivityWorkSpace.class);
                    // mFilename holds whatever name was last confirmed in any of the naming
                    // dialogs, and it is null if none has been confirmed yet. The list is cast to
                    // Serializable for the extra, and ArrayList is serializable.
                    intent.putExtra("filename", mFilename);
                    intent.putExtra("lstBean", (Serializable) listForCombine);
                    intent.putExtra("isFromMp3", true);

                    // NEW_TASK is set because the intent is started from a context obtained
                    // through the fragment.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;

            case R.id.menu_delete:
                // Collects every ticked row. A confirmation dialog opens when there is at least
                // one; otherwise the user only gets a toast.
                List<AudioDataItem> listActiondel = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                        if (dataList.get(i).getList().get(j).isSelected == true) {
                            listActiondel.add(dataList.get(i).getList().get(j));
                        }
                    }
                }
                if (listActiondel.size() == 0) {
                    Toast.makeText(getContext(), "请至少选择1条语音", Toast.LENGTH_SHORT).show();
                } else {
                    PopDeleteWarnInfo(listActiondel);
                }
                break;

            case R.id.menu_selectall:
                //全选
                if (isSelectAll) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setIsSelect(false);
                        isSelectAll = false;
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            dataList.get(i).getList().get(j).isSelected = false;
                        }
                    }
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setIsSelect(true);
                        isSelectAll = true;
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            dataList.get(i).getList().get(j).isSelected = true;
                        }
                    }
                }

                if (isSelectAll) {
                    icon5.setImageResource(R.mipmap.select_all);
                    menu_selectall_tv.setText("取消全选");
                } else {
                    icon5.setImageResource(R.mipmap.select_no);
                    menu_selectall_tv.setText("全选");
                }
                // notifyDataSetChanged is enough here because only flags changed, not the group
                // structure, so the adapter's notifyDataChanged is not needed.
                adapter.notifyDataSetChanged();
                break;

            case R.id.menu_yuansheng:
                // Raw forward accepts any number of ticked rows. Two permission gates must pass
                // first: LeakPermissionDiag, and then the overlay permission through
                // checkPermisssion.
                List<AudioDataItem> listActionyuansheng = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                        if (dataList.get(i).getList().get(j).isSelected == true) {
                            listActionyuansheng.add(dataList.get(i).getList().get(j));
                        }
                    }
                }
                if (listActionyuansheng.size() == 0) {
                    PopZhuaFaWarnInfo("请选择至少选择一条语音进行原声转发");
                } else {
                    if (LeakPermissionDiag.checkPermission(getContext())) {
                        if (checkPermisssion()) {
                            // Only the first selected file is checked for existence. If it is
                            // missing, message 770 shows a toast and no dialog opens.
                            File file = new File(listActionyuansheng.get(0).path);
                            if (file.exists()) {
                                showYuanshengFileNameDialog(listActionyuansheng, listActionyuansheng.get(0).name);
                            } else {
                                Message message = new Message();
                                message.what = 770;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
                break;

            case R.id.menu_zhuanfa:
                //转发
                if (LeakPermissionDiag.checkPermission(getContext())) {
                    // Plain forward needs exactly one ticked row. Both zero and several fall into
                    // the branch that passes an empty string to PopZhuaFaWarnInfo, which then
                    // shows its default text about forwarding multiple items.
                    List<AudioDataItem> listActiontofw = new ArrayList<>();

                    for (int i = 0; i < dataList.size(); i++) {
                        for (int j = 0; j < dataList.get(i).getList().size(); j++) {
                            if (dataList.get(i).getList().get(j).isSelected == true) {
                                listActiontofw.add(dataList.get(i).getList().get(j));
                            }
                        }
                    }

                    if (listActiontofw.size() > 1 || listActiontofw.size() == 0) {
                        //当前选择内容不支持同时发送
                        PopZhuaFaWarnInfo("");
                    } else {
                        showFileNameDialog(listActiontofw.get(0).name, listActiontofw.get(0).path);
                    }
                }
                break;

            case R.id.order_menu:
                showPopListView(view);
                break;

            default:
                break;
        }
    }

    /**
     * 原声转发文件命名
     */

    public void showYuanshengFileNameDialog(List<AudioDataItem> data, String currentName) {
        InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(currentName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered text is also stored in mFilename, where the merge action reads it
                // later.
                mFilename = editText.getText().toString();

                //发送
                for (int i = 0; i < data.size(); i++) {
                    MessageSoundPool messageRobotSoundPool = new MessageSoundPool();
                    messageRobotSoundPool.action = 3;
                    messageRobotSoundPool.name = data.get(i).name;
                    messageRobotSoundPool.path = data.get(i).path;
                    messageRobotSoundPool.showname = mFilename.replace(".mp3", "") + i;
                    EventBus.getDefault().post(messageRobotSoundPool);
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
        customDialog.show();           //显示对话框
    }


    /**
     * Returns true only when the overlay permission is already granted, and records floatShow =
     * true in preferences in that case. Otherwise it shows a dialog offering to open the
     * permission settings and returns false right away, so the caller's action stops and the user
     * has to tap it again after granting.
     */
    public boolean checkPermisssion() {
        FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getContext())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {
            new AlertDialog.Builder(getContext()).setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getContext());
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
     * 转发文件命名
     */

    public void showFileNameDialog(String currentName, String currentPath) {
        InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        long time = System.currentTimeMillis();
        if (currentName.endsWith(".mp3")) {
            editText.setText(currentName.replace(".amr", ""));
        } else {
            editText.setText(currentName.replace(".amr", "") + ".mp3");
        }
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                // The suffix check is case-sensitive, so "a.MP3" becomes "a.MP3.mp3".
                if (!mFilename.endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                shareToWx(currentPath, mFilename);//调用分享方法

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
        customDialog.show();           //显示对话框
    }

    /**
     * Shares one file through the system chooser. When the source path does not end in "mp3"
     * (case-insensitive) and the file-type test also passes, Silk2mp3.convert first writes an MP3
     * into AUDIO_PLAY_TEMP_PATH under the chosen name, and that MP3 is what gets shared.
     */
    private void shareToWx(String srcFilePath, String filename) {

        String path = srcFilePath;

        if (!path.toLowerCase().endsWith("mp3") && FileTypeUtils.getFileType(path) != "amr") {
            // The third path names an intermediate file made of the filename plus "pcm", which is
            // deleted right after the conversion; only the MP3 is kept.
            Silk2mp3.convert(srcFilePath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename
                    .replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename + "pcm");
            File fileclear = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename + "pcm");
            fileclear.delete();

            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename.replace(".amr", ".mp3");
        }

        File file = new File(path);

        WxShareUtils.checkFileUriExposure();
        Intent shareToWx = new Intent(Intent.ACTION_SEND);
        shareToWx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareToWx.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareToWx.setType("*/*");
        startActivity(Intent.createChooser(shareToWx, "分享"));
    }

    private void PopZhuaFaWarnInfo(String waring) {
        CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(getContext());
        // A null or empty message falls back to the text saying that forwarding several voices at
        // once is not supported. Both buttons only dismiss.
        customBuilder.setMessage(StringUtils.isEmpty(waring) ? "转发功能不支持多条语音同时转发，请选择一条语音后转发" : waring);
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    /**
     * Asks before deleting. Confirming removes the database rows and the files, then reloads the
     * list with the current grouping, which also clears the deleted rows from the screen.
     */
    private void PopDeleteWarnInfo(final List<AudioDataItem> listActiondel) {
        CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(getContext());
        customBuilder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确认删除", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {

                // Names are de-duplicated so that each name is passed to deleteMp3Multi only once,
                // even if several selected items share a name.
                List<String> nameList = StreamSupport.stream(listActiondel).map(p -> p.name).distinct().collect(Collectors.toList());
                LocalDatabase.getInstance(getContext(), "audio").deleteMp3Multi(nameList);
                // A file is deleted only if it still exists at its path; a missing file is skipped
                // without error.
                for (int i = 0; i < listActiondel.size(); i++) {
                    File file = new File(listActiondel.get(i).path);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                setData(orderType);
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the page start to StatService under the page name "合成" each time the fragment
        // becomes started.
        StatService.onPageStart(getContext(), "合成");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Prepares the progress dialog once per initView. create() is called here so that message 5
     * can show it later without building it. The negative button dismisses it; the positive button
     * does nothing.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(getContext());
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        convertProcessDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        convertProcessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        convertProcessDialog.create();
    }

    /**
     * Reused buffer for the merge action. It is cleared before each collection and then handed to
     * the workspace intent.
     */
    List<AudioDataItem> listForCombine = new ArrayList<>();

    /**
     * Inflates the sort list, fills it and shows it centred over the clicked view, 280 by 190 dp,
     * with a dimmed background. The window is stored in mListPopWindow so that message 6 can close
     * it.
     */
    private void showPopListView(View view) {
        final View contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.pop_list, null);
        handleListView(contentView);

        // 创建并显示popWindow
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(contentView)
                .size(DpUtil.dp2px(getContext(), 280f), DpUtil.dp2px(getContext(), 190f))//显示大小
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create()
                .showAtLocation(view, Gravity.CENTER, 0, 20);
    }

    private void handleListView(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Re-marks the current orderType each time the popup opens, because orderType may have
        // changed through message 6 since initView ran.
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).type == orderType) {
                menuList.get(i).isChoose = true;
            } else {
                menuList.get(i).isChoose = false;
            }
        }

        // The adapter gets the handler; message 6 is the code in this class that reads a new order
        // type and sub order from arg1 and arg2 and closes this popup.
        PopWinListAdpater popWinListAdpater = new PopWinListAdpater(menuList, handler);
        recyclerView.setAdapter(popWinListAdpater);
        popWinListAdpater.notifyDataSetChanged();
    }


    private String mFilename;

    /**
     * 用户命名
     */

    public void showUserNameDialog(final AudioDataItem audioDataItem) {
        InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(audioDataItem.userName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                if (mFilename.equals(audioDataItem.name)) {
                    customDialog.dismiss();
                    return;
                }
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                // renameTo would replace another MP3 of that name: refused, the dialog stays open
                if (!mFilename.equals(new File(audioDataItem.path).getName()) && new File(Constants.AUDIO_PATH + "/" + mFilename).exists()) {
                    Toast.makeText(getContext(), "请不要用已经存在的文件名", Toast.LENGTH_SHORT).show();
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If renameTo fails, the thread returns without touching the database or
                        // refreshing, so the list keeps the old name.
                        File file = new File(audioDataItem.path);
                        if (!file.renameTo(new File(Constants.AUDIO_PATH + "/" + mFilename))) {
                            return;
                        }
                        // The row is looked up by its old name and gets a new tag and path; the
                        // name column is not changed. Message 7 then reloads the list through the
                        // handler rather than from this worker thread.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("tag", mFilename);
                        contentValues.put("path", Constants.AUDIO_PATH + "/" + mFilename);
                        LocalDatabase.getInstance(getContext(), "audio").updateDB("mp3", "name=?", audioDataItem.name, contentValues);
                        Message message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                    }
                }).start();
                // The dialog closes at once, before the background rename has finished.
                customDialog.dismiss();
            }
        });

        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改文件名");
        customDialog.show();           //显示对话框
    }

    /**
     * 没有数据或没有选中项时，关闭操作工具界面
     */
    private void toggleActionTool() {
        if (dataList.size() == 0) {
            bottom_layout.setVisibility(View.GONE);
        } else {
            for (FatherData father : dataList) {
                if (father.getIsSelect()) {
                    bottom_layout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (StreamSupport.stream(father.getList()).anyMatch(p -> p.isSelected)) {
                        bottom_layout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            bottom_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the player activity for a single file, passing its path in the "path" extra. NEW_TASK
     * is set because the start goes through the fragment.
     */
    void showPlayer(String path) {
        Intent intent = new Intent();
        intent.setClass(getContext(), ActivityPlayer.class);
        intent.putExtra("path", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread. Only events with type 0 cause a reload through message 7;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent messageEvent) {
        if (messageEvent.type == 0) {
            Log.d("xxx", "onMessageEvent WorkspaceRefreshEvent");
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    }
}

/*
 * Shows video files found on the device as day groups in a sticky expandable grid, with time and
 * account filters, selection, and share, zip and delete actions on the selected items. A worker
 * thread runs ScanImageData, which stores the found files in a local table, reads them back,
 * groups them by day and posts the new lists to the main thread; message 1 then builds the adapter
 * and the dropdown items. The time and account dropdowns and the date picker only set
 * filterStartTime, filterEndTime and accountFlag, and message 6 regroups mDatas from mDatasImage
 * with them. Worker threads never touch the views: they report back through handler messages and
 * posted Runnables, which run on the main thread.
 */
package com.sylevia.assistant.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.FileUtils;
import com.kobe.library.StickyHeaderExpandableGridView;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.MyVideoExpandableListAdapter;
import com.sylevia.assistant.bean.FatherDataVideo;
import com.sylevia.assistant.bean.VideoDataBean;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgress;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTools;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.view.DateTimePicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state lives in plain fields that are read and changed on the main thread; the worker
 * threads started here hand their results back through handler so that the group lists change only
 * there.
 */
public class ActivityQQVideoV2 extends AppCompatActivity implements View.OnClickListener {

    TextView icon5;
    ImageView back;
    StickyHeaderExpandableGridView expandableGridView;
    /**
     * Day groups given to the adapter. ScanImageData replaces this reference, and message 1 then
     * builds a new adapter from it; FilterImageData and the selection code change it in place and
     * only notify the existing adapter.
     */
    private List<FatherDataVideo> mDatas = new ArrayList<>();
    /**
     * Flat, sorted list of every video read back from the table after the last scan.
     * FilterImageData regroups from it, and deletion removes entries from it so that a later
     * filter does not bring deleted files back.
     */
    private List<VideoDataBean> mDatasImage = new ArrayList<>();
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    /**
     * Labels for dropDownButton2: a header at index 0, then one label per entry of accountlist. A
     * dropdown index is therefore one more than the account index.
     */
    private List<CharSequence> names = new ArrayList<>();
    MyVideoExpandableListAdapter expandableListAdapter;
    PopupView dropDownButton1;
    PopupView dropDownButton2;
    RelativeLayout date_picker_actions;

    RelativeLayout menu_zhuanfa;
    RelativeLayout menu_yuansheng;
    RelativeLayout menu_delete;
    RelativeLayout menu_selectall;
    TextView tv_selectall;
    SmartRefreshLayout refreshLayout;
    /**
     * Built once by initProgressDialog before any scan starts and reused for every rescan; message
     * 1 dismisses it.
     */
    CustomDialogProgress.Builder progressDialog;
    /**
     * Archive name typed in showUserNameDialog; the zip worker thread reads it after the dialog
     * has closed.
     */
    String mFilename;
    /**
     * Account values read from the table by initSomeData after each scan; FilterImageData compares
     * each video's privateDir with the entry at accountFlag.
     */
    List<String> accountlist = new ArrayList<>();
    Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qq_videov2);
        Utils.setStatusBarStatusAndModeOrign(this);

        // Registered before the scan starts so that progress events reach onMessageEvent while the
        // dialog is up; onDestroy unregisters.
        EventBus.getDefault().register(this);

        // getExtras() is used without a null check, so the launching Intent must carry an extras
        // Bundle. The title entry itself may be absent, and an empty value keeps the layout's own
        // title.
        String title = getIntent().getExtras().getString("title", "");
        if (title.length() > 0) {
            TextView textView = findViewById(R.id.title_setting);
            textView.setText(title);
        }

        initView();

        // The dialog has to exist before the first scan or a pull-to-refresh can show it, because
        // both call progressDialog.show() directly.
        initProgressDialog();
        progressDialog.show();


        // Scanning walks folders and the local table, so it runs off the main thread; message 1
        // afterwards dismisses the dialog and builds the adapter from the new groups.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScanImageData();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Must run after setContentView. icon5 and tv_selectall are looked up from the same id, so
     * both fields point at the same view, and changing the drawable on one changes the other.
     */
    private void initView() {
        icon5 = findViewById(R.id.tv_selectall);

        menu_zhuanfa = findViewById(R.id.menu_zhuanfa);
        menu_selectall = findViewById(R.id.menu_selectall);
        tv_selectall = findViewById(R.id.tv_selectall);
        refreshLayout = findViewById(R.id.refreshLayout);


        back = findViewById(R.id.back);
        expandableGridView = findViewById(R.id.expandableGridView);
        dropDownButton1 = findViewById(R.id.drop_down_button1);
        dropDownButton2 = findViewById(R.id.drop_down_button2);
        date_picker_actions = findViewById(R.id.date_picker_actions);
        menu_yuansheng = findViewById(R.id.menu_yuansheng);
        menu_delete = findViewById(R.id.menu_delete);


        // Every click target shares onClick, which dispatches on the view id.
        back.setOnClickListener(ActivityQQVideoV2.this);
        date_picker_actions.setOnClickListener(ActivityQQVideoV2.this);
        menu_yuansheng.setOnClickListener(ActivityQQVideoV2.this);
        menu_delete.setOnClickListener(ActivityQQVideoV2.this);
        tv_selectall.setOnClickListener(ActivityQQVideoV2.this);
        menu_selectall.setOnClickListener(ActivityQQVideoV2.this);
        menu_zhuanfa.setOnClickListener(ActivityQQVideoV2.this);

        // Returning true consumes the group click, so the default expand or collapse does not run
        // on top of the animated one.
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], id = [" + id + "]");

                if (expandableGridView.isGroupExpanded(groupPosition)) {
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], childPosition = [" + childPosition + "]");
                // Returning false leaves child clicks to the default handling; this listener only
                // logs.
                return false;
            }
        });


        // index2 is the chosen row of the times list built in initSomeData. Each range ends now.
        // Every row except the first starts at a midnight counted back from today.
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index1, int index2, CharSequence title) {
                if (index2 == 0) {//最近
                    // A start of 0 with an end of now keeps every video up to this moment.
                    filterStartTime = 0;
                    filterEndTime = System.currentTimeMillis();
                } else if (index2 == 1) {// "近3天"
                    long dayTimeStamp = System.currentTimeMillis();
                    // (now + 28800000) % 86400000 is the time since midnight on a clock 8 hours
                    // ahead of UTC. Subtracting it reaches that midnight, and taking off 172800000
                    // ms (2 days) more gives today plus the two days before. Example: at 01:00
                    // UTC, now+8h reads 09:00, so 32400000 ms are removed, landing on 16:00 UTC of
                    // the previous day, and then 2 days earlier.
                    filterStartTime = dayTimeStamp - (dayTimeStamp + 28800000L) % 86400000L - 172800000;
                    filterEndTime = dayTimeStamp;
                } else if (index2 == 2) {//"近一周"
                    long dayTimeStamp = System.currentTimeMillis();
                    // Same midnight minus 518400000 ms (6 days), so today and the six days before
                    // make up the week.
                    filterStartTime = dayTimeStamp - (dayTimeStamp + 28800000L) % 86400000L - 518400000;
                    filterEndTime = dayTimeStamp;
                } else if (index2 == 3) {//"近一个月"
                    long dayTimeStamp = System.currentTimeMillis();
                    // Starts from the same midnight minus 2505600000 ms, which is 29 days.
                    filterStartTime = dayTimeStamp - (dayTimeStamp + 28800000L) % 86400000L - 2505600000L;
                    filterEndTime = dayTimeStamp;
                }


                // Message 6 regroups mDatas from the current filter on the main thread and
                // refreshes the adapter.
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);

            }
        });

        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index1, int index2, CharSequence title) {
                // Index 0 is the header label from initSomeData and gives -1, which means no
                // account filter; index 1 maps to accountlist.get(0).
                accountFlag = index2 - 1;//小于0表示未选择
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });


        // Only pull-to-refresh is used; load-more is switched off.
        refreshLayout.setEnableLoadMore(false);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The list is cleared before the rescan, and ScanImageData replaces it when done.
                mDatas.clear();
                // The adapter is null until the first message 1 has run, hence the check.
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScanImageData();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();


            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause pass the same page name, so the start and end calls refer to one
        // page.
        StatService.onPageStart(getApplicationContext(), "QQ视频");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "QQ视频");
    }

    @Override
    public void onClick(View view) {
        // Selection is read from the isSelected flag of each item in mDatas, so only items in the
        // groups currently shown count.
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.date_picker_actions://日期选择

                show_date_view(view);
                break;
            case R.id.menu_yuansheng://发送
                // Nothing is sent unless LeakPermissionDiag.checkPermission returns true.
                if (!LeakPermissionDiag.checkPermission(ActivityQQVideoV2.this, null)) {
                    return;
                }

                List<VideoDataBean> pathList = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        if (mDatas.get(i).getList().get(j).isSelected) {
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }


                // Several files are zipped under a name the user confirms, which defaults to the
                // current millisecond time plus .zip. One file is shared as it is. With none
                // selected, a toast is shown.
                if (pathList.size() > 1) {
                    showUserNameDialog(System.currentTimeMillis() + ".zip", pathList);
                } else if (pathList.size() == 1) {
                    shareVideo(pathList.get(0).path);
                } else {
                    // Any exception from the toast is swallowed, so this branch cannot fail the
                    // click.
                    try {
                        Toast.makeText(getApplicationContext(), "请先选择文件", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {

                    }
                }

                break;

            case R.id.menu_zhuanfa://转发
                List<VideoDataBean> pathList2 = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        if (mDatas.get(i).getList().get(j).isSelected) {
                            pathList2.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }

                // Only exactly one selected video goes on; zero or several open PopZhuaFaWarnInfo
                // instead.
                if (pathList2.size() != 1) {
                    PopZhuaFaWarnInfo();

                    return;
                } else {

                    // The path travels in the message Bundle under "msg". Message 7 checks the
                    // permission and then calls shareVideo.
                    Message message = new Message();

                    Bundle bundle = new Bundle();
                    bundle.putString("msg", pathList2.get(0).path);

                    message.setData(bundle);
                    message.what = 7;
                    handler.sendMessage(message);
                }

                break;
            case R.id.menu_selectall://全选
            case R.id.tv_selectall://全选
                // Both select-all views send message 546, which flips every item and group between
                // selected and not selected.
                Message message = new Message();
                message.what = 546;
                handler.sendMessage(message);
                break;
            case R.id.menu_delete://删除


                List<VideoDataBean> pathList1 = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        if (mDatas.get(i).getList().get(j).isSelected) {
                            pathList1.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }

                // File removal runs off the main thread. The table and the lists are then updated
                // on the main thread, and message 2 refreshes the list and the select-all state.
                new Thread(new Runnable() {
                    @Override
                    public void run() {


                        // Files that no longer exist are skipped. A file whose delete() fails is
                        // still removed from the table and the lists below.
                        for (int xx = 0; xx < pathList1.size(); xx++) {
                            File imageFile = new File(pathList1.get(xx).path);
                            if (imageFile.exists()) {
                                imageFile.delete();
                            }
                        }
                        // Posting to handler keeps the list and table changes on the main thread.
                        // Message 2 is queued to the same handler afterwards, so this Runnable
                        // runs before it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                        if (pathList1.size() > 0) {
                            for (int xx = 0; xx < pathList1.size(); xx++) {
                                for (int yy = 0; yy < mDatas.size(); yy++) {
                                    for (int zz = 0; zz < mDatas.get(yy).getList().size(); zz++) {
                                        // Matching is by file name across every group, so a shown
                                        // item with the same name as a selected one is removed
                                        // together with its row in the "qqvideo" table.
                                        if (mDatas.get(yy).getList().get(zz).name.equals(pathList1.get(xx).name)) {
                                            LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(mDatas.get(yy).getList().get(zz).name, "qqvideo");
                                            VideoDataBean videoDataBean = mDatas.get(yy).getList().get(zz);
                                            mDatas.get(yy).getList().remove(videoDataBean);
                                            // Removing the entry from mDatasImage as well keeps a
                                            // later filter from regrouping the deleted video.
                                            mDatasImage.remove(videoDataBean);
                                        }
                                    }
                                }
                            }
                        }
                            }
                        });
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
            // Same rescan path as pull-to-refresh: clear the shown groups, show progress, scan on
            // a worker thread, then rebuild with message 1.
            case R.id.scan:
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }


                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ScanImageData();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
        }
    }


    /**
     * Both buttons only dismiss the dialog; the selection stays as it was.
     */
    private void PopZhuaFaWarnInfo() {

        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("转发功能不支持多个视频同时转发，请只选择一条转发");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Opens DateTimePicker. Only the confirm button changes filterStartTime and filterEndTime. The
     * view argument is not read.
     */
    public void show_date_view(View view) {
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);


                // The range is stored only when start is before end. Otherwise the dialog
                // stays open and nothing refilters.
                if (builder.startTimestamp < builder.endTimestamp) {
                    filterStartTime = builder.startTimestamp;
                    filterEndTime = builder.endTimestamp;
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);

                    dialog.dismiss();
                }

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {// 取消按钮的响应事件
                dialog.dismiss();
            }
        });


        builder.create().show();
    }

    /**
     * Refills both dropdowns after each scan through message 1. The order of the times labels must
     * match the index2 branches 0 to 3 in the dropDownButton1 listener.
     */
    private void initSomeData() {
        types.clear();
        times.clear();
        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);
        accountlist = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllAccount("qqvideo");
        // A rescan can leave fewer accounts; a choice past them falls back to all accounts, which the dropdown then shows.
        if (accountFlag >= accountlist.size()) {
            accountFlag = -1;
        }
        // Labels are numbered from 0 in accountlist order, not by the account values, so the label
        // "账号0" selects accountlist.get(0).
        names.clear();
        names.add("账号切换");
        for (int i = 0; i < accountlist.size(); i++) {
            names.add("账号" + i);
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);
    }


    /**
     * Scans the QQ video folders, stores the results in the table and rebuilds the day groups.
     * This runs on a worker thread and builds in lists of its own, which replace mDatas and
     * mDatasImage on the main thread; it must be followed by message 1 so the adapter is rebuilt
     * there.
     */
    private void ScanImageData() {

        // Built in locals and handed to the main thread when done.
        List<FatherDataVideo> mDatas = new ArrayList<>();
        List<VideoDataBean> mDatasImage = new ArrayList<>();

        // FolderParsing.getVideoFiles appends into the list it is given, so the files of every
        // folder collect in one list. A trailing slash is added to each folder path.
        List<String> dir = FolderParsing.getQQVideoFolderList();
        for (int i = 0; i < dir.size(); i++) {
            String item = dir.get(i);
            FolderParsing.getVideoFiles(item + "/", mDatasImage);
        }

        // Each found file becomes one row in the "qqvideo" table. createTime is the time of this
        // scan, while the bean's timestamp goes into lastModifyTime.
        for (int i = 0; i < mDatasImage.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("name", mDatasImage.get(i).name);
            cv.put("path", mDatasImage.get(i).path);
            cv.put("lastModifyTime", mDatasImage.get(i).timestamp);
            cv.put("privateDir", mDatasImage.get(i).privateDir);
            cv.put("createTime", System.currentTimeMillis());
            cv.put("duration", mDatasImage.get(i).duration);
            cv.put("tag", mDatasImage.get(i).thumb);
            LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(cv, "qqvideo");
        }

        // The scan list is discarded and the result of queryAllQQVideo is used, so what is shown
        // is what the table returns, not only what this scan found.
        mDatasImage.clear();
        mDatasImage = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllQQVideo();
        // Grouping below starts a new group whenever the day string changes, so it relies on this
        // sort placing items of the same day next to each other.
        Collections.sort(mDatasImage);


        List<VideoDataBean> beans = new ArrayList<>();
        // lastDay starts at "0", so the first item always differs from it. That triggers a flush
        // of the still empty beans, which the size check then drops.
        String lastDay = "0";
        String currentDay = "0";
        // Example: sorted items on days A, A, B. i=0 flushes nothing and sets lastDay to A. i=1
        // adds to A. i=2 sees B, flushes group A with 2 items, then adds its item to beans; being
        // last, it also flushes group B with 1 item.
        for (int i = 0; i < mDatasImage.size(); i++) {

            currentDay = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!currentDay.equals(lastDay)) {

                List<VideoDataBean> passData = new ArrayList<>();
                for (int k = 0; k < beans.size(); k++) {
                    passData.add(beans.get(k));
                }

                FatherDataVideo fatherImageData = new FatherDataVideo();
                fatherImageData.setTitle(lastDay);
                fatherImageData.setList(passData);
                fatherImageData.setSize(passData.size());
                fatherImageData.timestamp = TimeFormat.getStringToDate(currentDay);

                if (passData.size() > 0) {//保证大于0

                    mDatas.add(fatherImageData);
                }
                beans.clear();
                lastDay = currentDay;
            }
            beans.add(mDatasImage.get(i));


            // The last item flushes the open group, since no later day change would do it. This
            // group's timestamp is taken from its last item.
            if (i == mDatasImage.size() - 1) {
                List<VideoDataBean> passData = new ArrayList<>();
                for (int k = 0; k < beans.size(); k++) {
                    passData.add(beans.get(k));
                }

                FatherDataVideo fatherImageData = new FatherDataVideo();
                fatherImageData.setTitle(lastDay);
                fatherImageData.setList(passData);
                fatherImageData.setSize(passData.size());
                fatherImageData.timestamp = mDatasImage.get(i).timestamp;
                if (passData.size() > 0) {//保证大于0
                    mDatas.add(fatherImageData);
                }
            }
        }

        // Groups are ordered by FatherDataVideo's own comparison, not by the order they were built
        // in.
        Collections.sort(mDatas);


        List<CharSequence> days = new ArrayList<>();

        // The new lists are handed over by a post to handler, so the fields change on the main
        // thread. This post is queued before the caller's message 1, so the adapter built there
        // sees the new mDatas.
        final List<FatherDataVideo> scannedGroups = mDatas;
        final List<VideoDataBean> scannedVideos = mDatasImage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityQQVideoV2.this.mDatas = scannedGroups;
                ActivityQQVideoV2.this.mDatasImage = scannedVideos;
            }
        });
    }

    /**
     * Regroups mDatasImage into mDatas on the main thread. It keeps only items inside
     * filterStartTime to filterEndTime (both ends inclusive) and, when an account is chosen, whose
     * privateDir equals that account. mDatas is cleared and refilled rather than replaced, and
     * callers then call notifyDataSetChanged on the existing adapter.
     */
    private void FilterImageData() {
        mDatas.clear();

        Collections.sort(mDatasImage);
        List<VideoDataBean> beans = new ArrayList<>();
        String lastDay = "0";
        String currentDay = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {

            currentDay = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            // The account test is skipped when accountFlag is negative or no accounts are known,
            // so an empty accountlist is never indexed.
            if (mDatasImage.get(i).timestamp <= filterEndTime && mDatasImage.get(i).timestamp >= filterStartTime &&
                    (accountFlag < 0 || accountlist.size() <= 0 || mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag)))) {//表示选中了某个账号过滤，如果不等于表示不用进行过滤


                // Day changes are checked only among items that pass, so an item that is filtered
                // out never opens or closes a group.
                if (!currentDay.equals(lastDay)) {

                    List<VideoDataBean> passData = new ArrayList<>();
                    for (int k = 0; k < beans.size(); k++) {
                        passData.add(beans.get(k));
                    }

                    FatherDataVideo fatherImageData = new FatherDataVideo();
                    fatherImageData.setTitle(lastDay);
                    fatherImageData.setList(passData);
                    fatherImageData.setSize(passData.size());
                    fatherImageData.timestamp = TimeFormat.getStringToDate(currentDay);

                    if (passData.size() > 0) {//保证大于0

                        mDatas.add(fatherImageData);
                    }
                    beans.clear();
                    lastDay = currentDay;
                }
                beans.add(mDatasImage.get(i));
            }

                // This flush sits outside the filter test. It runs at the last index even when
                // that item was filtered out, so the pending group is still added; with nothing
                // pending, the size check drops it.
                if (i == mDatasImage.size() - 1) {
                    List<VideoDataBean> passData = new ArrayList<>();
                    for (int k = 0; k < beans.size(); k++) {
                        passData.add(beans.get(k));
                    }

                    FatherDataVideo fatherImageData = new FatherDataVideo();
                    fatherImageData.setTitle(lastDay);
                    fatherImageData.setList(passData);
                    fatherImageData.setSize(passData.size());
                    fatherImageData.timestamp = mDatasImage.get(i).timestamp;
                    if (passData.size() > 0) {//保证大于0
                        mDatas.add(fatherImageData);
                    }
                }
        }


        Collections.sort(mDatas);
    }

    /**
     * Whether every item is currently selected. Message 546 flips it, and message 2 recomputes it
     * from the items after a deletion.
     */
    boolean isSelectall = false;
    /**
     * Inclusive time window used by FilterImageData. It applies only when message 6 runs; after a
     * scan, message 1 shows every group unfiltered.
     */
    long filterStartTime = 0;
    /**
     * Fixed when the activity is created, so it moves only when a time row or a date range is
     * chosen.
     */
    long filterEndTime = System.currentTimeMillis();

    // 未初始化情况下：accountFlag = -1;
    // 不过滤：accountFlag = -1;
    // account1: accountFlag = 0;
    // account2: accountFlag = 1;
    // ......
    int accountFlag = -1;


    /**
     * Created without a Looper argument while the activity is constructed on the main thread, so
     * it dispatches there. Worker threads use it to reach the UI, and the adapter receives it
     * through its constructor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // After a scan: close the progress dialog and the refresh animation, build a new
                // adapter over the replaced mDatas, then rebuild the dropdown labels and the
                // account list.
                case 1:

                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();


                    expandableListAdapter = new MyVideoExpandableListAdapter(getApplicationContext(), mDatas, handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();
                    initSomeData();

                    break;
                case 2:
                    //删除后重新判断是否仍为全选状态
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    Drawable selectIcon = getResources().getDrawable(R.mipmap.select_all);
                    icon5.setCompoundDrawablesWithIntrinsicBounds(null, selectIcon, null, null);

                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            if (!mDatas.get(i).getList().get(j).isSelected) {
                                isSelectall = false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }

                    if (expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    // The toast text comes from the Bundle entry "msg"; this message is used for
                    // the file-name and zip errors.
                    Bundle msgData = msg.getData();
                    Toast.makeText(getApplicationContext(), msgData.get("msg").toString(), Toast.LENGTH_LONG).show();
                    break;
                case 6:

                    FilterImageData();
                    if (expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 7:
                    // Returning here skips the share entirely when the permission check fails;
                    // message 8 does the same before shareToWx.
                    if (!LeakPermissionDiag.checkPermission(ActivityQQVideoV2.this, null)) {
                        return;
                    }

                    Bundle bundle = msg.getData();
                    shareVideo(bundle.getString("msg", ""));
                    break;
                case 8:
                    if (!LeakPermissionDiag.checkPermission(ActivityQQVideoV2.this, null)) {
                        return;
                    }

                    Bundle bundle2 = msg.getData();
                    shareToWx(bundle2.getString("msg", ""));
                    break;
                case 9:
                    // arg1 and arg2 hold the group and child positions in the current mDatas, so
                    // they must refer to the list as it is displayed.
                    int groupPosition = msg.arg1;
                    int childPosition = msg.arg2;
                    callSystemVideoPlayer(mDatas.get(groupPosition).getList().get(childPosition).path);
                    break;
                case 273:
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            boolean vis = mDatas.get(i).getList().get(j).isSelected;
                        }
                    }
                    break;
                case 546:
                    //处理全选和取消全选
                    if (isSelectall) //表示现在是全选状态
                    {
                        isSelectall = false;
                        tv_selectall.setText("全选");
                        Drawable icon = getResources().getDrawable(R.mipmap.select_all);
                        icon5.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

                        // Each group's flag is set along with its items' flags, so group and item
                        // selection stay in step.
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(false);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = false;
                            }
                        }
                    } else //当前不是全选状态
                    {
                        isSelectall = true;
                        tv_selectall.setText("取消全选");
                        Drawable icon = getResources().getDrawable(R.mipmap.select_all);
                        icon5.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(true);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                    }

                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            boolean vis = mDatas.get(i).getList().get(j).isSelected;
                        }
                    }

                    if (expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the main thread through ThreadMode.MAIN. Events of type 4 put their count into the
     * dialog's live number; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        if (event.type == 4) {
            if (progressDialog != null) {
                progressDialog.setInstantMsg(event.count + "");
            }
        }
    }

    /**
     * Builds the scan progress dialog once; show and dismiss are later called on this builder.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgress.Builder(ActivityQQVideoV2.this);
        progressDialog.setInstantMsg("0");
        progressDialog.setInstantTitle("正在扫描视频");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setMessage("0");
        // Cancel only closes the dialog. The scan thread keeps running, and its message 1 still
        // rebuilds the list.
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        progressDialog.create();
    }

    /**
     * Asks for the archive name. Then, on a worker thread, it copies the selected files into a
     * fresh temp folder, zips that folder and sends message 8 with the archive path.
     */
    public void showUserNameDialog(String message, List<VideoDataBean> pathList) {
        final InputDialog customDialog = new InputDialog(ActivityQQVideoV2.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(message);
        customDialog.setOnSureListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                final String inputmsg = editText.getText().toString();
                mFilename = inputmsg;
                // Lower-casing makes the check case-insensitive, and contains (not endsWith)
                // accepts .zip anywhere in the name. A failure goes to message 4 and keeps the
                // dialog open.
                if (!mFilename.toLowerCase().contains(".zip")) {
                    Message message = new Message();

                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请确认输入的是.zip结尾的文件名");

                    message.setData(bundle);
                    message.what = 4;
                    handler.sendMessage(message);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The folder name is the lower-cased input with every ".zip" removed,
                        // while the archive keeps the typed case. Example: "Clips.ZIP" copies into
                        // AUDIO_PLAY_TEMP_PATH/clips and zips to AUDIO_PLAY_TEMP_PATH/Clips.ZIP.
                        File tempIMGFolder = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename.toLowerCase().replace(".zip", ""));
                        // An existing folder is emptied and recreated, so files left from an
                        // earlier archive with the same name are not zipped again.
                        if (tempIMGFolder.exists()) {
                            FileUtils.deleteAllInDir(tempIMGFolder);
                            tempIMGFolder.delete();
                            tempIMGFolder.mkdirs();
                        } else
                            tempIMGFolder.mkdirs();

                        // Copies keep each file's name, so two selected files with the same name
                        // end up as one file in the folder.
                        for (int i = 0; i < pathList.size(); i++) {
                            FileTools.copyFile(pathList.get(i).path, tempIMGFolder.getAbsolutePath() + "/" + pathList.get(i).name);
                        }

                        // A failed zip ends the thread with a toast and no share.
                        try {
                            FileTools.ZipFolder(tempIMGFolder.getAbsolutePath(), Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename);
                        } catch (Exception ex) {
                            Message msg = new Message();

                            Bundle bundle = new Bundle();
                            bundle.putString("msg", "压缩文件失败");

                            msg.setData(bundle);
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }


                        Message msg = new Message();

                        Bundle bundle = new Bundle();
                        bundle.putString("msg", Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename);

                        msg.setData(bundle);
                        msg.what = 8;
                        handler.sendMessage(msg);


                    }
                }).start();

                // The dialog closes as soon as the worker starts, not when the zip is done.
                customDialog.dismiss();
            }
        });

        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入压缩后的文件名");

        customDialog.show();
    }


    /**
     * Shares the archive through the system chooser with a file Uri and any MIME type, then
     * records a StatService event.
     */
    private void shareToWx(String filePath) {
        //文件路径
        File file = new File(filePath);

        // Called before Uri.fromFile is put into the Intent.
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        /**
         * 发送类型
         */
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
        StatService.onEvent(getApplicationContext(), "00002", "原声");
    }

    /**
     * Returns -1 when the file does not exist, otherwise 0, even when no app can take the share
     * and nothing starts.
     */
    public int sharePic(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // From API 24 a FileProvider content Uri is used with a read grant. The authority string
        // must match a provider declared in the manifest, or getUriForFile throws. Older versions
        // get a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        shareIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(shareIntent, "图片分享");
        // resolveActivity is checked on the plain share Intent, and the chooser starts only if
        // some app handles it.
        if (shareIntent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(chooserIntent);
        }

        return 0;
    }

    public int shareVideo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        shareIntent.setType("video/*");
        Intent chooserIntent = Intent.createChooser(shareIntent, "视频分享");
        if (shareIntent.resolveActivity(this.getPackageManager()) != null) {
            startActivity(chooserIntent);
        }

        return 0;
    }

    /**
     * Shows the image file in a dialog that closes on an outside touch. The window is offset by 40
     * on y after it is shown.
     */
    void showImageDilag(String path) {
        dialog = new Dialog(ActivityQQVideoV2.this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);

        ImageView image = dialog.findViewById(R.id.image);
        image.setImageBitmap(BitmapFactory.decodeFile(path));

        dialog.show();

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 40;

        dialog.onWindowAttributesChanged(lp);
    }

    /**
     * Opens the video in another app with ACTION_VIEW, using the same FileProvider or file Uri
     * choice as shareVideo; message 9 calls it.
     */
    void callSystemVideoPlayer(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file);
            intent.setDataAndType(contentUri, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
        }
        startActivity(intent);
    }
}

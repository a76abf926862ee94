/*
 * Shows images found by the FolderParsing scans as a grid grouped by day, with filters by date
 * range and by account, and actions to share, zip or delete the selected items. A worker thread
 * scans the folders, inserts each file found into the local database, rereads all stored images,
 * and groups them by day. It then posts the new lists to the main thread and sends message 1 to
 * the handler. The handler is the hub: clicks, dropdown choices and dialog buttons reach it by
 * message code, and it refilters or refreshes the shared mDatas and mDatasImage lists on the main
 * thread. The adapter is also given the handler. Selection lives in each item's isSelected flag,
 * which share, delete and select-all read across every group.
 */
package com.sylevia.assistant.acitvity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.sylevia.assistant.acitvity.adapter.GlideIZoomImageLoader;
import com.sylevia.assistant.acitvity.adapter.MyPictureExpandableListAdapter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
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
import com.sylevia.assistant.view.DateTimePicker;
import com.xuexiang.xutil.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.wzmyyj.preview.utils.PreviewManager;

public class ActivityPic extends AppCompatActivity implements View.OnClickListener{


    /**
     * Day groups currently shown; the adapter built in handler case 1 holds this same list object,
     * so in-place changes here show after notifyDataSetChanged. A finished scan replaces the
     * reference, which is why case 1 builds a new adapter.
     */
    private List<FatherData> mDatas = new ArrayList<>();
    /**
     * Flat list of every image read back from the database; FilterImageData regroups from this
     * list, so a date or account filter can widen again without rescanning.
     */
    private List<AudioDataItem> mDatasImage = new ArrayList<>();
    /**
     * Labels for the first dropdown; their positions 0 to 3 are the pos values the time-range
     * listener switches on.
     */
    private List<CharSequence>  times = new ArrayList<>();
    private List<CharSequence>  types = new ArrayList<>();
    /**
     * Labels for the account dropdown: position 0 stands for all accounts and position i+1 for
     * accountlist entry i, matching accountFlag = pos - 1.
     */
    private List<CharSequence>  names = new ArrayList<>();
    RelativeLayout refresh_layout;
    ImageView back;
    Button share_zip;
    MyPictureExpandableListAdapter expandableListAdapter;
    StickyHeaderExpandableGridView expandableGridView;
    Button delete;
    Drawable topIcon;
    PopupView dropDownButton1;
    PopupView dropDownButton2;
    RelativeLayout filter_layout;
    RelativeLayout selectall_layout;
    String mFilename;
    RelativeLayout  bottom_layout;
    TextView tv_selectall;
    Dialog dialog;
    /**
     * Account values from the database, compared against each item's privateDir when accountFlag
     * is 0 or more.
     */
    List<String> accountlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        Utils.setStatusBarStatusAndModeOrign(this);
        EventBus.getDefault().register(this);
        // The launching intent must carry extras; getExtras returns null when it has none and the
        // getString call would then throw.
        Bundle extras = getIntent().getExtras();
        String titleContent = extras.getString("title", "");
        if (titleContent.length() > 0){
            TextView title = findViewById(R.id.title_setting);
            title.setText(titleContent);
        }
        initView();
        initProgressDialog();
        progressDialog.show();
        // The scan runs off the main thread because it walks folders and writes the database; the
        // progress dialog shown just before stays up until handler case 1 dismisses it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FastScanImageData();
                // Sent after FastScanImageData has posted its list swap, so case 1 runs after the
                // swap on the same looper and builds the adapter from the new lists.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
        // The preview manager gets its image loader here, after the scan thread has already
        // started.
        PreviewManager.getInstance().init(new GlideIZoomImageLoader());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first because unregistering an object that is not registered makes EventBus log
        // a warning.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //============控件初下==========================

    private void initView() {
        tv_selectall = findViewById(R.id.tv_selectall);
        selectall_layout = findViewById(R.id.selectall_layout);
        bottom_layout = findViewById(R.id.bottom_layout);
        refresh_layout = findViewById(R.id.refresh_layout);
        back = findViewById(R.id.back);
        expandableGridView = findViewById(R.id.expandableGridView);
        dropDownButton1 = findViewById(R.id.drop_down_button1);
        dropDownButton2 = findViewById(R.id.drop_down_button2);
        filter_layout = findViewById(R.id.filter_layout);
        share_zip = findViewById(R.id.share_zip);
        delete = findViewById(R.id.delete);
        bottom_layout.setVisibility(View.GONE);

        back.setOnClickListener(this);
        filter_layout.setOnClickListener(this);
        share_zip.setOnClickListener(this);
        delete.setOnClickListener(this);
        refresh_layout.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//自行处理展开、伸缩时的逻辑
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (expandableGridView.isGroupExpanded(groupPosition)) {
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableGridView.expandGroupWithAnimation(groupPosition);//展开动画
                }
                // Returning true tells ExpandableListView the click is handled, so only the
                // animated expand or collapse above runs and not the default toggle.
                return true;
            }
        });
        //可在子栏目设置点击事件
        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks to the default handling.
                return false;
            }
        });

        /**
         * 设置选中某一条条目的监听
         */
        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int pos, CharSequence itemString) {
                // pos 0 removes the lower bound; the others start at midnight a number of days
                // back, and every choice ends at the current time.
                if (pos == 0){
                    filterStartTime = 0L;
                    filterEndTime = System.currentTimeMillis();
                }else if (pos == 1){
                    long currentTime = System.currentTimeMillis();
                    // (currentTime + 28800000) % 86400000 is the time elapsed since the day
                    // boundary with an 8-hour shift, so subtracting it lands on that midnight; two
                    // more days back gives 3 calendar days including today. Example: if the
                    // shifted clock reads 10:00, the remainder is 36,000,000 and the start is 10
                    // hours earlier minus 172,800,000.
                    filterStartTime = currentTime - (currentTime+28800000) % (86400000) - 2*86400000;
                    filterEndTime = currentTime;
                }else if (pos == 2){
                    long currentTime = System.currentTimeMillis();
                    filterStartTime = currentTime - (currentTime+28800000) % (86400000) - 6*86400000;
                    filterEndTime = currentTime;
                }else if (pos == 3){
                    // 29 * 86400000 is 2,505,600,000, above the int maximum of 2,147,483,647, so
                    // that product needs the long literal; the 2 and 6 products fit in int.
                    long currentTime = System.currentTimeMillis();
                    // 29 days back, so the window covers 30 calendar days that include today.
                    filterStartTime = currentTime - (currentTime+28800000) % (86400000) - 29*86400000L;
                    filterEndTime = currentTime;
                }
                // Message 6 makes the handler regroup mDatasImage with the new bounds.
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });

        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int pos, CharSequence itemString) {
                Log.d("xxx",index+"  "+pos);
                // Position 0 is the all-accounts label, so it yields -1 and turns the account test
                // off; position n picks accountlist.get(n - 1).
                accountFlag = pos-1;
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the statistics library can
        // time the page.
        StatService.onPageStart(getApplicationContext(), "微信图片");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "微信图片");

    }


    //======按钮点击事件的处理==================
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:

                finish();
                break;
            case R.id.share_zip:
                // Leaves before collecting anything when the permission check returns false.
                if (!LeakPermissionDiag.checkPermission(ActivityPic.this, null)){
                    return;
                }
                List<AudioDataItem> pathList = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        AudioDataItem data = mDatas.get(i).getList().get(j);
                        if (data.isSelected) {
                            pathList.add(mDatas.get(i).getList().get(j));
                        }
                    }
                }
                // Two or more files are zipped under a name the user confirms, a single file is
                // shared as is, and none shows a prompt.
                if (pathList.size() > 1){
                    // Default archive name from the current millisecond time, for example
                    // 1700000000000.zip; showUserNameDialog lets the user change it.
                    showUserNameDialog(System.currentTimeMillis()+".zip", pathList);
                }else if (pathList.size() == 1){
                    sharePic(pathList.get(0).path);
                }else {
                    Toast.makeText(getApplicationContext(), "请先选择文件", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.delete:
                // The delete only happens after the user confirms in the warning dialog.
                List<AudioDataItem> pathListNew = getSelectedPaths();
                if (pathListNew.size() > 0){
                    PopDeleteWarnInfo(pathListNew);
                }
                break;
            case R.id.filter_layout:
                show_date_view(view);
                break;
            case R.id.tv_selectall:
            case R.id.selectall_layout:
                // The label and its layout share one action: message 546 toggles selection of
                // everything in mDatas.
                Message message1 = new Message();
                message1.what = 546;
                handler.sendMessage(message1);
                break;
            case R.id.refresh_layout:
                // Refresh runs the full scan, which is slower than the fast scan used on first
                // open. The shown list is emptied and the grid told before it starts.
                progressDialog.show();
                mDatas.clear();
                if (expandableListAdapter != null) {
                    expandableListAdapter.notifyDataSetChanged();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // ScanImageData builds new lists and posts them to the main thread;
                        // message 1 below is queued after that post, so the adapter is rebuilt
                        // from the new lists.
                        ScanImageData();
                        Message message2 = new Message();
                        message2.what = 1;
                        handler.sendMessage(message2);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /*
     * 警告提示语
     */
    private void PopDeleteWarnInfo(List<AudioDataItem> pathListSelected) {
        // Confirming sends message 2457 with the selected items, and the handler passes them to
        // doDelete; cancelling only closes the dialog.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，手机中将无法恢复，请谨慎操作");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Message msgSelect = new Message();
                        msgSelect.what = 2457;
                        msgSelect.obj = pathListSelected;
                        handler.sendMessage(msgSelect);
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
    //======处理所选中的内容=======================

    public List<AudioDataItem> getSelectedPaths(){
        // Walks every group in display order, so the result follows the grid order; it is empty
        // when nothing is selected or mDatas is empty.
        List<AudioDataItem> pathList = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                AudioDataItem data = mDatas.get(i).getList().get(j);
                if (data.isSelected) {
                    pathList.add(mDatas.get(i).getList().get(j));
                }
            }
        }
        return pathList;
    }
    public void doDelete(List<AudioDataItem> pathList){

        // File removal runs on a worker thread; list and database changes are posted to the main
        // thread because the adapter reads mDatas there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < pathList.size(); i++) {
                    File file = new File(pathList.get(i).path);
                    // Files already gone are skipped, and the result of delete is not checked, so
                    // the item is still removed from the lists below.
                    if (file.exists()){
                        file.delete();
                    }
                }
                // This post is queued before message 2 below, so the lists are pruned before case
                // 2 recounts selection and refreshes the grid.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                for (int i = 0; i < pathList.size(); i++) {
                    for (int n = 0; n < mDatas.size(); n++) {
                        for (int m = 0; m < mDatas.get(n).getList().size(); m++) {
                            // Matching is by file name, not path, so every shown item whose name
                            // equals a deleted one is removed from both lists and its database row
                            // is deleted by that name.
                            if (mDatas.get(n).getList().get(m).name.equals(pathList.get(i).name)){
                                LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(mDatas.get(n).getList().get(m).name,"wechatpic");
                                AudioDataItem audioDataItem = mDatas.get(n).getList().get(m);
                                mDatas.get(n).getList().remove(audioDataItem);
                                mDatasImage.remove(audioDataItem);
                            }
                        }
                    }
                }
                // Empty groups are collected first and removed in a second pass, so mDatas is not
                // changed while this loop indexes it.
                List<FatherData> fatherDataList = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getList().size() == 0){
                        fatherDataList.add(mDatas.get(i));
                    }
                }

                for (int i = 0; i < fatherDataList.size(); i++) {
                    mDatas.remove(fatherDataList.get(i));
                }

                // Clears every remaining flag so the bottom bar hides when case 2 recounts.
                for (int i = 0; i < mDatas.size(); i++) {
                    for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                        mDatas.get(i).getList().get(j).isSelected = false;
                    }
                }
                    }
                });
                // Case 2 then updates the select-all label and bottom bar and notifies the
                // adapter.
                Message message1 = new Message();
                message1.what = 2;
                handler.sendMessage(message1);
            }
        }).start();

    }

    public void show_date_view(View target) {

        // Custom range picker; the chosen start and end are read from the builder fields when the
        // positive button is pressed.
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);

                        // The fields are assigned, the list refiltered and the dialog closed
                        // only when start is before end.
                        if (builder.startTimestamp < builder.endTimestamp) {
                            filterStartTime = builder.startTimestamp;
                            filterEndTime = builder.endTimestamp;
                            Message message34 = new Message();
                            message34.what = 6;
                            handler.sendMessage(message34);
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
     * Inclusive bounds, in milliseconds, used by FilterImageData; the end is taken when the
     * activity object is created, and any dropdown choice or picker range replaces both.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    /**
     * -1 means no account filter; otherwise it indexes accountlist.
     */
    int accountFlag = -1;
    /**
     * Drives the select-all toggle in case 546; case 2 recomputes it as true only when no shown
     * item is unselected, which includes the case of no items at all.
     */
    boolean isSelectall = false;
    private void initSomeData() {

        // Clearing first lets each scan rebuild the dropdown labels without duplicates, since case
        // 1 runs after every scan.
        types.clear();
        times.clear();
        names.clear();
        accountlist.clear();
        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");
        dropDownButton1.clearData();
        dropDownButton1.setItemsFromList(times);

        // Reloaded after each scan so newly found accounts appear in the dropdown.
        accountlist = LocalDatabase.getInstance(getApplicationContext(),"audio").queryAllAccount("wechatpic");
        // A rescan can leave fewer accounts; a choice past them falls back to all accounts, which the dropdown then shows.
        if (accountFlag >= accountlist.size()) {
            accountFlag = -1;
        }
        names.add("账号切换");
        for (int i = 0; i < accountlist.size(); i++) {
            names.add("微信"+i);
        }
        dropDownButton2.clearData();
        dropDownButton2.setItemsFromList(names);

    }

    /**
     * 全盘搜索
     */
    private void ScanImageData() {
        // Built in locals and handed to the main thread when done.
        List<FatherData> mDatas = new ArrayList<>();
        List<AudioDataItem> mDatasImage = new ArrayList<>();
        // Full scan: the image2 folder under each subfolder of each folder FolderParsing returns,
        // plus a fixed public pictures folder.
        List<String> wechatFolder = FolderParsing.getWechatFolder();
        for (int i = 0; i < wechatFolder.size(); i++) {

            List<String> micromsgList = FolderParsing.getWechatFolder(wechatFolder.get(i));
            for (int j = 0; j < micromsgList.size(); j++) {
                FolderParsing.getImageFiles(wechatFolder.get(i) + "/" + micromsgList.get(j) + "/image2/", mDatasImage);
            }

        }

        // The public folder is read only here, not in FastScanImageData.
        List<AudioDataItem> tagetList = FolderParsing.getImageFileNew("/storage/emulated/0/Pictures/WeiXin/");
        mDatasImage.addAll(tagetList);
        // Each found file is written to the database with the scan time as createTime; the list
        // shown is the database content read back below, so files stored by earlier scans appear
        // too.
        for (int i = 0; i < mDatasImage.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("name", mDatasImage.get(i).name);
            cv.put("path", mDatasImage.get(i).path);
            cv.put("lastModifyTime", mDatasImage.get(i).timestamp);
            cv.put("privateDir", mDatasImage.get(i).privateDir);
            cv.put("createTime", System.currentTimeMillis());
            cv.put("duration", mDatasImage.get(i).duration);
            LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(cv, "wechatpic");
        }

        mDatasImage.clear();
        mDatasImage = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllWechatImages();
        //排序
        Collections.sort(mDatasImage);
        List<AudioDataItem> child = new ArrayList<>();
        String nowTime = "0";
        String lastTime = "0";
        // Groups sorted items by day string. Example: days A, A, B: item 0 differs from "0" and
        // flushes an empty list, which is skipped; items 0 and 1 collect under A; item 2 flushes
        // [a0, a1] titled A and starts [b]; the last-index block flushes [b] titled B.
        for (int i = 0; i < mDatasImage.size(); i++) {
            nowTime = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!nowTime.equals(lastTime)) {
                List<AudioDataItem> newList = new ArrayList<>();
                for (int j = 0; j < child.size(); j++) {
                    newList.add(child.get(j));
                }
                FatherData fatherData = new FatherData();
                fatherData.setTitle(lastTime);
                fatherData.setList(newList);
                fatherData.setSize(newList.size());
                fatherData.timestamp = TimeFormat.getStringToDate(nowTime);
                if (newList.size() > 0) {
                    mDatas.add(fatherData);
                }
                child.clear();
                lastTime = nowTime;
            }
            child.add(mDatasImage.get(i));

            // Without this flush the final day's items would never be added, since a flush
            // otherwise happens only when the day changes.
            if (i == mDatasImage.size() - 1) {
                List<AudioDataItem> newList = new ArrayList<>();
                for (int j = 0; j < child.size(); j++) {
                    newList.add(child.get(j));
                }
                FatherData fatherData = new FatherData();
                fatherData.setTitle(lastTime);
                fatherData.setList(newList);
                fatherData.setSize(newList.size());
                fatherData.timestamp = mDatasImage.get(i).timestamp;
                if (newList.size() > 0) {
                    mDatas.add(fatherData);
                }
            }
        }

        // The empty group with a blank title is appended after sorting, so it stays last in the
        // full-scan result.
        Collections.sort(mDatas);
        List<AudioDataItem> childTag = new ArrayList<>();
        FatherData fatherDataTag = new FatherData();
        fatherDataTag.setTitle("  ");
        fatherDataTag.setList(childTag);
        fatherDataTag.setSize(childTag.size());
        fatherDataTag.timestamp = TimeFormat.getStringToDate(nowTime);
        mDatas.add(fatherDataTag);
        final List<FatherData> scannedGroups = mDatas;
        final List<AudioDataItem> scannedImages = mDatasImage;
        // The locals are handed over on the main thread so the adapter and handler never see
        // half-built lists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityPic.this.mDatas = scannedGroups;
                ActivityPic.this.mDatasImage = scannedImages;
            }
        });

    }


    /**
     * 较快速的扫描方法
     */
    private void FastScanImageData() {
        // Built in locals and handed to the main thread when done.
        List<FatherData> mDatas = new ArrayList<>();
        List<AudioDataItem> mDatasImage = new ArrayList<>();
        // Same flow as ScanImageData, with FolderParsing's count-limited scan and without the
        // public pictures folder.
        List<String> wechatFolder = FolderParsing.getWechatFolder();
        for (int i = 0; i < wechatFolder.size(); i++) {
            List<String> micromsgList = FolderParsing.getWechatFolder(wechatFolder.get(i));
            for (int j = 0; j < micromsgList.size(); j++) {

                Log.d("xxx", wechatFolder.get(i) + "/" + micromsgList.get(j) + "/image2/");
                // The limit argument is passed through to FolderParsing as given.
                FolderParsing.getImageFilesFilterCount(wechatFolder.get(i) + "/" + micromsgList.get(j) + "/image2/", mDatasImage,1000L);
            }

        }

        for (int i = 0; i < mDatasImage.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("name", mDatasImage.get(i).name);
            cv.put("path", mDatasImage.get(i).path);
            cv.put("lastModifyTime", mDatasImage.get(i).timestamp);
            cv.put("privateDir", mDatasImage.get(i).privateDir);
            cv.put("createTime", System.currentTimeMillis());
            cv.put("duration", mDatasImage.get(i).duration);
            LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(cv, "wechatpic");
        }

        mDatasImage.clear();
        mDatasImage = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllWechatImages();
        //排序
        Collections.sort(mDatasImage);
        List<AudioDataItem> child = new ArrayList<>();
        String nowTime = "0";
        String lastTime = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            nowTime = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            if (!nowTime.equals(lastTime)) {
                List<AudioDataItem> newList = new ArrayList<>();
                for (int j = 0; j < child.size(); j++) {
                    newList.add(child.get(j));
                }
                FatherData fatherData = new FatherData();
                fatherData.setTitle(lastTime);
                fatherData.setList(newList);
                fatherData.setSize(newList.size());
                fatherData.timestamp = TimeFormat.getStringToDate(nowTime);
                if (newList.size() > 0) {
                    mDatas.add(fatherData);
                }
                child.clear();
                lastTime = nowTime;
            }
            child.add(mDatasImage.get(i));

            if (i == mDatasImage.size() - 1) {
                List<AudioDataItem> newList = new ArrayList<>();
                for (int j = 0; j < child.size(); j++) {
                    newList.add(child.get(j));
                }
                FatherData fatherData = new FatherData();
                fatherData.setTitle(lastTime);
                fatherData.setList(newList);
                fatherData.setSize(newList.size());
                fatherData.timestamp = mDatasImage.get(i).timestamp;
                if (newList.size() > 0) {
                    mDatas.add(fatherData);
                }
            }
        }

        // Unlike ScanImageData, no blank trailing group is appended here.
        Collections.sort(mDatas);
        List<AudioDataItem> childTag = new ArrayList<>();
        final List<FatherData> scannedGroups = mDatas;
        final List<AudioDataItem> scannedImages = mDatasImage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityPic.this.mDatas = scannedGroups;
                ActivityPic.this.mDatasImage = scannedImages;
            }
        });

    }


    /**
     * 列表筛选
     */
    private void FilterImageData() {
        // Clears and refills the list the adapter holds, so case 6 only has to call
        // notifyDataSetChanged; it must run on the main thread.
        mDatas.clear();
        Collections.sort(mDatasImage);
        List<AudioDataItem> child = new ArrayList<>();
        String nowTime = "0";
        String lastTime = "0";
        for (int i = 0; i < mDatasImage.size(); i++) {
            nowTime = TimeFormat.getDayString(mDatasImage.get(i).timestamp);
            // An item passes when its time lies within both bounds and the account test holds: no
            // account chosen, no accounts known, no privateDir on the item, or privateDir equal to
            // the chosen account.
            if (mDatasImage.get(i).timestamp <= filterEndTime && mDatasImage.get(i).timestamp >= filterStartTime &&
                    (accountFlag < 0 || accountlist.size() <= 0 || StringUtils.isEmpty(mDatasImage.get(i).privateDir) || mDatasImage.get(i).privateDir.equals(accountlist.get(accountFlag)))) {
                if (!nowTime.equals(lastTime)) {
                    List<AudioDataItem> newList = new ArrayList<>();
                    for (int j = 0; j < child.size(); j++) {
                        newList.add(child.get(j));
                    }
                    FatherData fatherData = new FatherData();
                    fatherData.setTitle(lastTime);
                    fatherData.setList(newList);
                    fatherData.setSize(newList.size());
                    fatherData.timestamp = TimeFormat.getStringToDate(nowTime);
                    if (newList.size() > 0) {
                        mDatas.add(fatherData);
                    }
                    child.clear();
                    lastTime = nowTime;
                }
                child.add(mDatasImage.get(i));
            }

                // The final flush runs at the last item, whether or not that item passes the filter.
                if (i == mDatasImage.size() - 1) {
                    List<AudioDataItem> newList = new ArrayList<>();
                    for (int j = 0; j < child.size(); j++) {
                        newList.add(child.get(j));
                    }
                    FatherData fatherData = new FatherData();
                    fatherData.setTitle(lastTime);
                    fatherData.setList(newList);
                    fatherData.setSize(newList.size());
                    fatherData.timestamp = mDatasImage.get(i).timestamp;
                    if (newList.size() > 0) {
                        mDatas.add(fatherData);
                    }
                }
        }

        // Group order comes from FatherData's own comparison, applied after grouping.
        Collections.sort(mDatas);
        List<AudioDataItem> childTag = new ArrayList<>();

    }


    /**
     * Created when the activity object is built on the main thread, so it handles messages on the
     * main looper; the worker threads reach the UI only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Runs after either scan, including when the user cancelled the progress
                    // dialog earlier.
                    progressDialog.dismiss();
                    // The adapter gets the live mDatas list and this handler. Later cases only
                    // call notifyDataSetChanged on it; those the screen's buttons reach skip that
                    // while this case has not run yet.
                    expandableListAdapter = new MyPictureExpandableListAdapter(getApplicationContext(), mDatas, handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();

                    // Rebuilds the dropdown labels from the freshly scanned database.
                    initSomeData();


                    break;
                case 2:
                    // Starts as all selected and clears the flag on the first unselected item; the
                    // bottom bar shows if any item is selected.
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            if (mDatas.get(i).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                            if (!mDatas.get(i).getList().get(j).isSelected) {
                                isSelectall = false;
                                tv_selectall.setText("全选");
                            }
                        }
                    }
                    expandableListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                    break;

                case 4:
                    Bundle extras = msg.getData();
                    Toast.makeText(getApplicationContext(), extras.get("msg").toString(), Toast.LENGTH_LONG).show();
                    break;
                // Only recomputes bottom bar visibility from the current flags, without touching
                // the adapter.
                case 273:
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            if (mDatas.get(i).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case 546:
                    // Sets both the group flags and every item flag to the same value, then shows
                    // the bottom bar only if anything ended up selected, which with empty groups
                    // it may not.
                    if (isSelectall) {
                        isSelectall = false;
                        tv_selectall.setText("全选");
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(false);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = false;
                            }
                        }
                    } else {
                        isSelectall = true;
                        tv_selectall.setText("取消全选");
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setIsSelect(true);
                            for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                                mDatas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                    }
                    bottom_layout.setVisibility(View.GONE);
                    for (int i = 0; i < mDatas.size(); i++) {
                        for (int j = 0; j < mDatas.get(i).getList().size(); j++) {
                            if (mDatas.get(i).getList().get(j).isSelected) {
                                bottom_layout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    FilterImageData();
                    // Before the first scan ends (its dialog cancelled) there is no adapter yet,
                    // and nothing to show.
                    if (expandableListAdapter != null) {
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 7:
                    // Shares the single path in the bundle under "msg" once the permission check
                    // passes.
                    if (!LeakPermissionDiag.checkPermission(ActivityPic.this, null)){
                        return;
                    }
                    Bundle extras2 = msg.getData();
                    sharePic(extras2.getString("msg",""));
                    break;
                case 8:
                    Bundle extras3 = msg.getData();
                    // Shares the finished archive whose path showUserNameDialog's worker put under
                    // "msg".
                    shareToWx(extras3.getString("msg",""));
                    break;
                case 9:
                    // arg1 is the group index and arg2 the child index into the current mDatas.
                    showImageDilag(mDatas.get(msg.arg1).getList().get(msg.arg2).path);
                    break;
                case 2457:
                    try {
                        // The unchecked cast expects the List of AudioDataItem that
                        // PopDeleteWarnInfo puts in obj; any exception is only printed.
                        List<AudioDataItem> pathList = (List<AudioDataItem>)msg.obj;
                        if (pathList != null && pathList.size() > 0) {
                            doDelete(pathList);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新进度框中显示的数量
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        // Only type 2 events update the dialog, with the count as text; the null check covers
        // events that arrive before initProgressDialog runs.
        if (event.type == 2 && progressDialog != null) {
            progressDialog.setInstantMsg(event.count + "");
        }
    }


    CustomDialogProgress.Builder progressDialog;


    /**
     * 初始化扫描进度对话框
     */
    private void initProgressDialog() {
        // Created once and reused: onCreate and the refresh button both call show on this builder.
        progressDialog = new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");

        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog; the scan thread keeps running and still sends message 1
                // when done.
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        progressDialog.create();
    }

    /**
     * Validates the archive name, then copies the selected files into a temporary folder and zips
     * it on a worker thread, reporting failure with message 4 and success with message 8.
     */
    public void showUserNameDialog(String originFileName, List<AudioDataItem> pathList){
        InputDialog customDialog;
        customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText)customDialog.getEditText();
        editText.setText(originFileName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                // The test is case-insensitive and only needs ".zip" somewhere in the name, so
                // "a.zip.txt" passes too.
                if (!mFilename.toLowerCase().contains(".zip")){
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("msg","请确认输入的是.zip结尾的文件名");
                    msg.setData(data);
                    msg.what = 4;
                    handler.sendMessage(msg);
                    return;
                }
                // 将所选文件拷贝到临时文件夹后压缩，再分享压缩包
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Folder name is the lowercased name with ".zip" removed; for "Photos.ZIP"
                        // the folder is "photos", while the archive below keeps "Photos.ZIP" as
                        // typed.
                        File recordPath = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename.toLowerCase().replace(".zip",""));
                        if (recordPath.exists()){
                            // An old folder of the same name is emptied and recreated so files
                            // from an earlier zip do not get into this one.
                            FileUtils.deleteAllInDir(recordPath);
                            recordPath.delete();
                            recordPath.mkdirs();
                        }else {
                            recordPath.mkdirs();
                        }
                        for (int i = 0; i < pathList.size(); i++) {
                            //向目标文件夹中拷贝文件
                            FileTools.copyFile(pathList.get(i).path,recordPath.getAbsolutePath()+"/"+pathList.get(i).name);
                        }

                        try {
                            // On failure the worker sends message 4 with an error text and returns
                            // before any share.
                            FileTools.ZipFolder(recordPath.getAbsolutePath(), Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                        }catch (Exception e){
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putString("msg","压缩文件失败");
                            msg.setData(data);
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("msg",Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                        msg.setData(data);
                        // Message 8 makes the handler call shareToWx with this archive path.
                        msg.what = 8;
                        handler.sendMessage(msg);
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


        customDialog.setTile("请输入压缩后的文件名");

        customDialog.show();
    }


    /**
     * 通过系统分享选择器分享文件
     */
    private void shareToWx(String filePath) {

        File file = new File(filePath);

        // Always builds a FileProvider content URI under the app's authority, with no API-level
        // branch, and offers it through the system chooser with any MIME type.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);//设置分享行为
        intent.putExtra(Intent.EXTRA_STREAM, uri);//设置分享内容的uri
        intent.setType("*/*");//设置分享内容的类型
        startActivity(Intent.createChooser(intent, "分享到"));
        // Logs a share event to the statistics library after the chooser starts.
        StatService.onEvent(getApplicationContext(), "00002", "原声");
    }


    /*
    通过系统分享选择器分享图片
     */
    public int sharePic(String filePath) {
        // Returns -1 when the file is missing and 0 otherwise, including when no app can handle
        // the share.
        File file = new File(filePath);

        if (!file.exists()) {
            return -1;
        }

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        // From API 24 a file URI in an intent triggers FileUriExposedException, so the content URI
        // plus the read grant is used there; older versions take the plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file));//设置分享内容的uri
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));//设置分享内容的uri
        }
        share_intent.setType("image/*");//设置分享内容的类型
        Intent chooser_intent = Intent.createChooser(share_intent, "图片分享");
        //创建分享的Dialog
        if (share_intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser_intent);
        }
        return 0;
    }
    /**
     * Same steps as sharePic with a video MIME type and chooser title.
     */
    public int shareVideo(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return -1;
        }

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        if (Build.VERSION.SDK_INT >= 24) {
            share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file));//设置分享内容的uri
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));//设置分享内容的uri
        }
        share_intent.setType("video/*");//设置分享内容的类型
        Intent chooser_intent = Intent.createChooser(share_intent, "视频分享");
        //创建分享的Dialog
        if (share_intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser_intent);
        }
        return 0;
    }

    /**
     * 显示图片弹窗，长按图片分享
     */
    void showImageDilag(String imageName) {
        // Replaces the dialog field on each call.
        dialog = new Dialog(ActivityPic.this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);
        final ImageView img = dialog.findViewById(R.id.image);
        // Decodes the full file at its original size; a missing or unreadable file gives null, and
        // the view shows nothing.
        img.setImageBitmap(BitmapFactory.decodeFile(imageName));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // Moves the dialog 40 units down from its gravity position after it is shown.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 40;
        dialog.onWindowAttributesChanged(lp);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                sharePic(imageName);
                // Returning false leaves the long click unconsumed after the share chooser opens.
                return false;
            }
        });
    }


    /**
     * 通过媒体库查询指定后缀的文件
     */
    public List<AudioDataItem> getSpecificTypeOfFile(Context context, String[] extension, String containStr) {
        // Queries the media store for files whose path ends with any given extension, newest
        // first, and keeps those whose lowercased path contains containStr.
        List<AudioDataItem> pathList = new ArrayList<>();
        //指定获取哪些列
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_MODIFIED,
        };
        //后缀名  如".doc"
        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[extension.length];
        // Builds one LIKE clause per extension joined by OR; {".jpg", ".png"} gives "DATA LIKE ?
        // OR DATA LIKE ?" with args "%.jpg" and "%.png". An empty array leaves the selection
        // empty.
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Video.Media.DATA + " LIKE ?");
            selectionArgs[i] = "%" + extension[i];
        }

        // Sorted by modification time ascending, so reading from the last row gives newest first.
        Cursor videoCursor = context.getContentResolver().query(
                fileUri,
                projection,
                selection.toString(),
                selectionArgs,
                MediaStore.Video.Media.DATE_MODIFIED);
        if (videoCursor == null){
            return pathList;
        }

        // An empty result makes moveToLast return false and the loop is skipped.
        if (videoCursor.moveToLast()) {
            do {
                AudioDataItem audioDataItem= new AudioDataItem();
                // 路径：MediaStore.Files.FileColumns.DATA
                String path = videoCursor.getString(0);
                int index = path.lastIndexOf(File.separator);
                if (index == -1) {
                    // In a do-while, continue jumps to the moveToPrevious test, so a path without
                    // a separator is skipped and the loop still advances.
                    continue;
                }
                // The media store holds DATE_MODIFIED in seconds; times 1000 gives the
                // milliseconds used by the filters.
                audioDataItem.timestamp = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)) * 1000;
                audioDataItem.name = path.substring(index + 1, path.length());
                audioDataItem.path = path;
                if (path.contains("image2")){
                    // Takes the 32 characters after "micromsg/"; a path with "image2" but shorter
                    // than that after the marker, or without the marker, makes substring throw.
                    audioDataItem.privateDir = path.substring(path.indexOf("micromsg/")+9,path.indexOf("micromsg/")+9+32);
                }
                // Only the path is lowercased, so containStr matches only if given in lowercase.
                if (path.toLowerCase().contains(containStr)) {
                    pathList.add(audioDataItem);
                }

            } while (videoCursor.moveToPrevious());// 游标从后往前移动
        }
        // Closed only on this path; an exception thrown inside the loop leaves the cursor open.
        videoCursor.close();
        return pathList;
    }

}

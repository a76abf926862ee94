/*
 * Finds video files under the folders FolderParsing reports, records each one in the local
 * "wechatvideo" table, and shows them grouped by day in a sticky-header expandable grid where the
 * user can filter, select, delete, share, zip or play them. Scans run on plain worker threads that
 * build new lists and post them back through the shared Handler. That Handler also carries each
 * UI-changing step as a numbered message: 1 after a scan, 2 after a delete, 6 to refilter, 7 and 8
 * to share, 9 to play and 546 to toggle selection. mDatas (day groups shown by the adapter) and
 * mDatasImage (flat list of every found video) are the shared state, and filtering rebuilds mDatas
 * from mDatasImage in place. A posted Runnable and a Message sent after it go through the same
 * main-thread queue in order, so a list swap lands before the message that reads the lists.
 */
package com.sylevia.assistant.acitvity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
 * Selection state lives on the items themselves (isSelected) and on the groups (setIsSelect). Each
 * action collects its targets by walking mDatas rather than keeping a separate selection set.
 */
public class ActivityVideoV2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * The adapter built in handler case 1 receives this very list. Clearing or refilling it in
     * place and calling notifyDataSetChanged updates the grid, while reassigning the field needs a
     * new adapter.
     */
    private List<FatherDataVideo> mDatas  = new ArrayList<FatherDataVideo>(); ;//存放所有数据
    Dialog dialog;
    /**
     * Unfiltered result of the last scan; FilterImageData regroups from it, so narrowing a filter
     * never loses items for a later, wider one.
     */
    private List<VideoDataBean> mDatasImage  = new ArrayList<VideoDataBean>();
    /**
     * Labels for the time dropdown, refilled by initSomeData; the dropdown listener switches on
     * the position within this list.
     */
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    /**
     * Labels for the account dropdown: position 0 is the default item and position n stands for
     * accountlist index n-1, which is why accountFlag = position - 1.
     */
    private List<CharSequence> names = new ArrayList<>();
    StickyHeaderExpandableGridView expandableGridView;
    MyVideoExpandableListAdapter expandableListAdapter;
    RelativeLayout menu_delete,scan,menu_yuansheng,menu_selectall,menu_zhuanfa;
    ImageView imageView_selectAll,icon5;
    TextView tv_selectall;
    RelativeLayout date_picker_actions;
    /**
     * Account keys read from the "wechatvideo" table after each scan; FilterImageData compares an
     * item's privateDir with accountlist.get(accountFlag).
     */
    List<String> accountlist = new ArrayList<>();
    CustomDialogProgress.Builder progressDialog;
    ImageView back;
    PopupView dropDownButton1,dropDownButton2;//时间筛选, 微信账号筛选
    /**
     * Inclusive filter bounds in epoch milliseconds; 0 up to the time the activity was built means
     * no time filter at start.
     */
    long filterStartTime = 0;
    long filterEndTime = System.currentTimeMillis();
    /**
     * -1 turns the account filter off; 0 and up index accountlist.
     */
    int accountFlag = -1;  //全部
    /**
     * True while the select-all control shows its cancel state; case 546 flips it and case 2
     * recomputes it from the items.
     */
    boolean isSelectall = false;
    /**
     * Set by the zip-name dialog on the main thread and read by the zipping thread it starts right
     * after.
     */
    String mFilename;

    SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_videov2);
        Utils.setStatusBarStatusAndModeOrign(this);
        // Registered for MessageUIEvent so scan progress counts reach the progress dialog;
        // onDestroy undoes this.
        EventBus.getDefault().register(this);
        Bundle b = getIntent().getExtras();
        String title = b.getString("title", "");
        if (title.length() > 0){
            TextView title_landscape = findViewById(R.id.title_setting);
            title_landscape.setText(title);
        }
        initView();


        // The dialog has to exist before it is shown here and before message 1 dismisses it.
        initProgressDialog();
        progressDialog.show();

        // The first load uses the fast scan off the main thread; FastScanImageData posts its list
        // swap before this message 1 is sent, so case 1 builds the adapter from the new lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FastScanImageData();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so unregister is skipped for a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView(){
        menu_delete = findViewById(R.id.menu_delete);
        menu_yuansheng = findViewById(R.id.menu_yuansheng);
        menu_selectall = findViewById(R.id.menu_selectall);
        menu_zhuanfa = findViewById(R.id.menu_zhuanfa);
        icon5 = findViewById(R.id.icon5);

        refreshLayout = findViewById(R.id.refreshLayout);

        tv_selectall = findViewById(R.id.tv_selectall);
        imageView_selectAll = findViewById(R.id.iv_selectall);

        scan = findViewById(R.id.scan);
        back = findViewById(R.id.back);
        expandableGridView = findViewById(R.id.expandableGridView);

        dropDownButton1 = findViewById(R.id.drop_down_button1);
        dropDownButton2 = findViewById(R.id.drop_down_button2);

        date_picker_actions = findViewById(R.id.date_picker_actions);

        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        scan.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_selectall.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);

        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], id = [" + id + "]");

                if(expandableGridView.isGroupExpanded(groupPosition)){
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                }else{
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }

                // Returning true consumes the tap, so the default expand/collapse does not also
                // run; the animated calls above do the toggling.
                return true;
            }
        });

        //点击某一个视频
        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], childPosition = [" + childPosition + "]");

                // Returning false leaves the child tap unhandled here.
                return false;
            }
        });

        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int position, CharSequence charSequence) {
                Log.d("xxx",index + "  " + position);
                // Positions follow the times list: 0 drops the time bound, while 1, 2 and 3 start
                // at midnight (UTC+8) 2, 6 and 29 days back and end now.
                if(position == 0){
                    filterStartTime =0;
                    filterEndTime = System.currentTimeMillis();
                }else if(position == 1){
                    long cur = System.currentTimeMillis();
                    // (cur + 8h) % 24h is the time since midnight in UTC+8, so subtracting it
                    // lands on that midnight. For example, at 10:00 UTC+8 the remainder is 10 h,
                    // the start becomes 00:00 today, and two more days back gives three calendar
                    // days including today.
                    filterStartTime = cur  - (cur + 8 * 60 * 60 * 1000)% (60 * 60 * 1000* 24) - 2 * 24 * 60 * 60 * 1000;//三天前
                    filterEndTime = cur;
                }else if(position == 2){
                    long cur = System.currentTimeMillis();
                    // Same midnight, six days back, so seven calendar days including today; 6 days
                    // in milliseconds is 518,400,000, which still fits in int.
                    filterStartTime = cur  - (cur + 8 * 60 * 60 * 1000)% (60 * 60 * 1000* 24) - 6 * 24 * 60 * 60 * 1000;//一周前
                    filterEndTime = cur;
                }else if(position==3){
                    long cur = System.currentTimeMillis();
                    // Same midnight calculation, moved back 29 days, so the range covers thirty
                    // calendar days including today.
                    filterStartTime = cur  - (cur + 8 * 60 * 60 * 1000)% (60 * 60 * 1000* 24) - 29L * 24 * 60 * 60 * 1000;//一个月前
                    filterEndTime = cur;
                }
                // Every choice, "最近" included, refilters through message 6 on the main thread.
                Message message = new Message();
                message.what=6;
                handler.sendMessage(message);
            }
        });
        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int index, int position, CharSequence charSequence) {
                Log.d("xxx",index + "  " + position);
                // Position 0 is the default item and becomes -1 (all accounts); position 3 selects
                // accountlist index 2.
                accountFlag = position - 1;
                Message message = new Message();
                message.what=6;
                handler.sendMessage(message);
            }
        });

        // Pull-down only; handler case 1 ends the refresh with finishRefresh once the scan is in.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The lists are cleared, and the grid told, before the full rescan. ScanImageData
                // builds new ones and hands them over.
                mDatasImage.clear();
                mDatas.clear();
                if(expandableListAdapter != null){
                    expandableListAdapter.notifyDataSetChanged();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Full scan, unlike the startup FastScanImageData, which passes an extra
                        // 1000L argument to getVideoFiles.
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
        // Page start here and page end in onPause use the same label so StatService can pair them.
        StatService.onPageStart(getApplicationContext(), "微信视频");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "微信视频");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.date_picker_actions:
                show_date_view(v);
                break;

            case R.id.menu_delete:
                // Targets are gathered on the main thread before the worker starts, so the worker
                // deletes from this snapshot, not from mDatas.
                List<VideoDataBean> pathList1 = new ArrayList<>();
                for(int a = 0;a < mDatas.size();a++){
                    for(int b = 0;b < mDatas.get(a).getList().size();b++){
                        if(mDatas.get(a).getList().get(b).isSelected == true){
                            pathList1.add(mDatas.get(a).getList().get(b));
                        }
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int a =0; a < pathList1.size(); a++) {
                            File file = new File(pathList1.get(a).path);
                            if (file.exists()) {
                                // Entries are removed from the lists and table below whether or
                                // not the file existed or was deleted.
                                file.delete();

                            }
                        }
                        // List and table changes run on the main thread; this Runnable is queued
                        // before message 2, so case 2 sees the lists already updated.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                        for (int a =0; a < pathList1.size(); a++) {
                            for(int b = 0;b < mDatas.size();b++){
                                for(int c = 0;c < mDatas.get(b).getList().size();c++){
                                    // Matched by file name, not path, so every listed entry
                                    // sharing a deleted file's name is dropped from the table, its
                                    // day group and mDatasImage.
                                    if(mDatas.get(b).getList().get(c).name.equals(pathList1.get(a).name)){
                                        LocalDatabase.getInstance(getApplicationContext(),"audio").deleteDataByName(mDatas.get(b).getList().get(c).name,"wechatvideo");
                                        VideoDataBean re = mDatas.get(b).getList().get(c);

                                        mDatas.get(b).getList().remove(re);
                                        mDatasImage.remove(re);
                                    }
                                }
                            }
                        }
                        // Emptied day groups are collected first and removed afterwards, so mDatas
                        // is not shrunk while its indexes are being walked.
                        List<FatherDataVideo> needRemove = new ArrayList<>();
                        for(int b = 0;b < mDatas.size();b++){
                            if(mDatas.get(b).getList().size() == 0){
                                needRemove.add(mDatas.get(b));
                            }
                        }
                        for(int b = 0;b < needRemove.size();b++){
                            mDatas.remove(needRemove.get(b));
                        }

                        // Every remaining item ends up unselected, so case 2 then shows "全选"
                        // unless no items remain.
                        for(int b = 0;b < mDatas.size();b++){
                            for(int c = 0;c < mDatas.get(b).getList().size();c++){
                                mDatas.get(b).getList().get(c).isSelected = false;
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
            case R.id.tv_selectall:
            // Both controls go through message 546 so the toggle logic sits in one place.
            case R.id.menu_selectall:
                Message message1 = new Message();
                message1.what = 546;
                handler.sendMessage(message1);
                break;

            case R.id.menu_yuansheng:
                // Handling ends here when LeakPermissionDiag.checkPermission returns false.
                if(!LeakPermissionDiag.checkPermission(this,null)){
                    return;
                }
                List<VideoDataBean> pathList = new ArrayList<>();
                for(int a = 0;a < mDatas.size();a++){
                    for(int b = 0;b < mDatas.get(a).getList().size();b++){
                        if(mDatas.get(a).getList().get(b).isSelected == true){
                            pathList.add(mDatas.get(a).getList().get(b));
                        }
                    }
                }
                // Two or more files are zipped first, with the current millis plus ".zip" as the
                // default name; one file is shared as is; none shows a toast.
                if(pathList.size() > 1){
                    showUserNameDialog(System.currentTimeMillis()+".zip",pathList);
                }else if(pathList.size() == 1){
                    shareVideo(pathList.get(0).path);
                }else{
                    try{
                        Toast.makeText(getApplicationContext(),"请先选择文件",Toast.LENGTH_SHORT).show();
                    }catch(Exception e){

                    }
                }

                break;

            case R.id.menu_zhuanfa:
                List<VideoDataBean> pathListWx = new ArrayList<>();
                for(int a = 0;a < mDatas.size();a++){
                    for(int b = 0;b < mDatas.get(a).getList().size();b++){
                        if(mDatas.get(a).getList().get(b).isSelected == true){
                            pathListWx.add(mDatas.get(a).getList().get(b));
                        }
                    }
                }
                // Forwarding takes exactly one video, passed as "msg" to case 7; zero or several
                // selections show the warning dialog.
                if(pathListWx.size() == 1){
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", pathListWx.get(0).path);
                    message.setData(bundle);
                    message.what=7;
                    handler.sendMessage(message);
                }else{
                    PopZhuaFaWarnInfo();
                }

                break;

            case R.id.scan:
                // Same order as pull-to-refresh: clear the lists the adapter holds and notify it,
                // show the progress dialog, then rescan.
                mDatasImage.clear();
                mDatas.clear();
                if(expandableListAdapter != null){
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
            default:
                break;
        }
    }

    /**
     * Both buttons of this warning only dismiss it.
     */
    private void PopZhuaFaWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        // 设置Dialog消息
        builder.setMessage("转发功能一次只能进行一个视频转发,请勿多选");
        // 设置Dialog标题
        builder.setTitle("提醒");
        // 设置确定按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 生成一个AlertDialog对象并显示弹窗
        builder.create().show();
    }

    /**
     * Confirmed picker timestamps become the filter bounds, applied through message 6.
     */
    public void show_date_view(View view){
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        // 设置Dialog消息
        builder.setMessage("这个就是自定义的提示框");
        // 设置Dialog标题
        builder.setTitle("请选择时间区间");
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx",builder.startTimestamp + " -->  " + builder.endTimestamp);
                // When the start is not before the end, the dialog stays open, no filter
                // message is sent and the picked values are not stored.
                if(builder.startTimestamp < builder.endTimestamp) {
                    filterStartTime = builder.startTimestamp;
                    filterEndTime = builder.endTimestamp;
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                    dialog.dismiss();
                }
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 生成一个AlertDialog对象并显示弹窗
        builder.create().show();
    }

    /**
     * Runs from case 1 after each scan and rebuilds both dropdowns. Account labels show only
     * indexes: three accounts give the default item plus "微信账号[0]" through "微信账号[2]".
     */
    private void initSomeData(){
        types.clear();
        times.clear();
        names.clear();
        accountlist.clear();
        times.add("最近");
        times.add("近3天");
        times.add("近一周");
        times.add("近一个月");

        dropDownButton1.clearData();  //先清空控件数据
        dropDownButton1.setItemsFromList(times); //再添加新数据
        LocalDatabase audio = LocalDatabase.getInstance(getApplicationContext(),"audio");
        accountlist = audio.queryAllAccount("wechatvideo");
        // A rescan can leave fewer accounts; a choice past them falls back to all accounts, which the dropdown then shows.
        if(accountFlag >= accountlist.size()){
            accountFlag = -1;
        }
        names.add(getResources().getString(R.string.list_content_default_item));
        for(int a = 0;a < accountlist.size();a++){
            names.add("微信账号["+a+"]");
        }
        dropDownButton2.clearData();  //先清空控件数据
        dropDownButton2.setItemsFromList(names); //再添加新数据
    }

    /**
     * Full scan: collect videos, insert each into the table, sort, then group by day. It runs on a
     * worker thread, and the locals shadow the fields so the displayed lists are not touched
     * mid-scan. The finished lists are swapped in by the posted Runnable.
     */
    private void ScanImageData(){
        // Built in locals and handed to the main thread when done.
        List<FatherDataVideo> mDatas = new ArrayList<FatherDataVideo>();
        List<VideoDataBean> mDatasImage = new ArrayList<VideoDataBean>();
        List<String> wechatFolder = FolderParsing.getWechatFolder();
        for(int a = 0;a < wechatFolder.size();a++){
            List<String> dataFolder = FolderParsing.getWechatFolder(wechatFolder.get(a));
            for(int b = 0;b < dataFolder.size();b++){
                // getVideoFiles appends into the list passed in; the "video" subfolder of every
                // data folder under each top folder is read.
                FolderParsing.getVideoFiles(wechatFolder.get(a)+"/"+ dataFolder.get(b)+"/video/",mDatasImage);
            }

        }
        // Every found video is inserted, with createTime taken at the moment of its own insert.
        for(int a = 0;a < mDatasImage.size();a++){
            ContentValues values = new ContentValues();
            values.put("name", mDatasImage.get(a).name);
            values.put("path", mDatasImage.get(a).path);
            values.put("lastModifyTime", mDatasImage.get(a).timestamp);
            values.put("privateDir", mDatasImage.get(a).privateDir);
            values.put("createTime", System.currentTimeMillis());
            values.put("duration", mDatasImage.get(a).duration);
            LocalDatabase.getInstance(getApplicationContext(),"audio").insertData(values,"wechatvideo");
        }

        // Order comes from VideoDataBean's compareTo; the grouping below only merges same-day
        // items that the sort leaves next to each other.
        Collections.sort(mDatasImage);
        List<VideoDataBean> childList = new ArrayList<VideoDataBean>() ;
        // Start value "0": when the first item's day differs from it, the flush finds childList
        // empty and the size check drops that group.
        String imageDate = "0";
        for(int a = 0;a < mDatasImage.size();a++){
            String newImageDate = TimeFormat.getDayString(mDatasImage.get(a).timestamp);
            if(newImageDate.equals(imageDate) == false){
                // The group gets a copy because childList is cleared and reused for the next day.
                List<VideoDataBean> copyChildList = new ArrayList<>();
                for(int b = 0;b < childList.size();b++){
                    copyChildList.add(childList.get(b));
                }
                FatherDataVideo fatherBean = new FatherDataVideo();
                // The flushed group is titled with the day just finished, before imageDate moves
                // on to the new day.
                fatherBean.setTitle(imageDate);
                fatherBean.setList(copyChildList);
                fatherBean.setSize(copyChildList.size());
                fatherBean.timestamp = TimeFormat.getStringToDate(newImageDate);
                if(copyChildList.size() > 0){
                    mDatas.add(fatherBean);
                }
                childList.clear();
                imageDate = newImageDate;
            }
            childList.add(mDatasImage.get(a));
            // The final day never sees a date change, so it is flushed at the last index. For days
            // D1, D1, D2: index 2 flushes [D1, D1], then this block flushes [D2].
            if(a == mDatasImage.size() - 1){//最后一个
                List<VideoDataBean> copyChildList = new ArrayList<>();
                for(int b = 0;b < childList.size();b++){
                    copyChildList.add(childList.get(b));
                }
                FatherDataVideo fatherBean = new FatherDataVideo();
                fatherBean.setTitle(imageDate);
                fatherBean.setList(copyChildList);
                fatherBean.setSize(copyChildList.size());
                fatherBean.timestamp = mDatasImage.get(a).timestamp;
                if(copyChildList.size() > 0){
                    mDatas.add(fatherBean);
                }
            }
        }

        // Groups are ordered by FatherDataVideo's compareTo.
        Collections.sort(mDatas);
        final List<FatherDataVideo> scannedGroups = mDatas;
        final List<VideoDataBean> scannedVideos = mDatasImage;
        // Posted before the caller sends message 1, and the main queue runs both in order, so case
        // 1 reads the new lists.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityVideoV2.this.mDatas = scannedGroups;
                ActivityVideoV2.this.mDatasImage = scannedVideos;
            }
        });
    }

    /**
     * Same steps as ScanImageData except that getVideoFiles receives a further 1000L argument;
     * used for the first load from onCreate.
     */
    private void FastScanImageData(){
        // Built in locals and handed to the main thread when done.
        List<FatherDataVideo> mDatas = new ArrayList<FatherDataVideo>();
        List<VideoDataBean> mDatasImage = new ArrayList<VideoDataBean>();
        List<String> wechatFolder = FolderParsing.getWechatFolder();
        for(int a = 0;a < wechatFolder.size();a++){
            List<String> dataFolder = FolderParsing.getWechatFolder(wechatFolder.get(a));
            for(int b = 0;b < dataFolder.size();b++){
                FolderParsing.getVideoFiles(wechatFolder.get(a)+"/"+ dataFolder.get(b)+"/video/",mDatasImage,1000L);
            }

        }
        for(int a = 0;a < mDatasImage.size();a++){
            ContentValues values = new ContentValues();
            values.put("name", mDatasImage.get(a).name);
            values.put("path", mDatasImage.get(a).path);
            values.put("lastModifyTime", mDatasImage.get(a).timestamp);
            values.put("privateDir", mDatasImage.get(a).privateDir);
            values.put("createTime", System.currentTimeMillis());
            values.put("duration", mDatasImage.get(a).duration);
            LocalDatabase.getInstance(getApplicationContext(),"audio").insertData(values,"wechatvideo");
        }

        Collections.sort(mDatasImage);
        List<VideoDataBean> childList = new ArrayList<VideoDataBean>() ;
        String imageDate = "0";
        for(int a = 0;a < mDatasImage.size();a++){
            String newImageDate = TimeFormat.getDayString(mDatasImage.get(a).timestamp);
            if(newImageDate.equals(imageDate) == false){
                List<VideoDataBean> copyChildList = new ArrayList<>();
                for(int b = 0;b < childList.size();b++){
                    copyChildList.add(childList.get(b));
                }
                FatherDataVideo fatherBean = new FatherDataVideo();
                fatherBean.setTitle(imageDate);
                fatherBean.setList(copyChildList);
                fatherBean.setSize(copyChildList.size());
                fatherBean.timestamp = TimeFormat.getStringToDate(newImageDate);
                if(copyChildList.size() > 0){
                    mDatas.add(fatherBean);
                }
                childList.clear();
                imageDate = newImageDate;
            }
            childList.add(mDatasImage.get(a));
            if(a == mDatasImage.size() - 1){//最后一个
                List<VideoDataBean> copyChildList = new ArrayList<>();
                for(int b = 0;b < childList.size();b++){
                    copyChildList.add(childList.get(b));
                }
                FatherDataVideo fatherBean = new FatherDataVideo();
                fatherBean.setTitle(imageDate);
                fatherBean.setList(copyChildList);
                fatherBean.setSize(copyChildList.size());
                fatherBean.timestamp = mDatasImage.get(a).timestamp;
                if(copyChildList.size() > 0){
                    mDatas.add(fatherBean);
                }
            }
        }

        Collections.sort(mDatas);
        final List<FatherDataVideo> scannedGroups = mDatas;
        final List<VideoDataBean> scannedVideos = mDatasImage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityVideoV2.this.mDatas = scannedGroups;
                ActivityVideoV2.this.mDatasImage = scannedVideos;
            }
        });
    }

    /**
     * Regroups mDatasImage into mDatas in place under the time and account filters. It runs on the
     * main thread from case 6, and since the adapter holds mDatas, notifyDataSetChanged is enough
     * to show the result.
     */
    private void FilterImageData(){
        mDatas.clear();
        Collections.sort(mDatasImage);
        List<VideoDataBean> childList = new ArrayList<VideoDataBean>() ;
        String imageDate = "0";
        for(int a = 0;a < mDatasImage.size();a++){
            String newImageDate = TimeFormat.getDayString(mDatasImage.get(a).timestamp);
            // An item passes when its timestamp lies within [filterStartTime, filterEndTime]
            // inclusive and its privateDir equals the chosen account key, unless accountFlag is
            // negative or no accounts are loaded.
            if(mDatasImage.get(a).timestamp <= filterEndTime && mDatasImage.get(a).timestamp >= filterStartTime &&
                    (accountFlag < 0 || accountlist.size() <=0 || mDatasImage.get(a).privateDir.equals(accountlist.get(accountFlag)))){
                // Day changes are detected only among passing items, so skipped items never split
                // a day or start a group.
                if(newImageDate.equals(imageDate) == false){
                    List<VideoDataBean> copyChildList = new ArrayList<>();
                    for(int b = 0;b < childList.size();b++){
                        copyChildList.add(childList.get(b));
                    }
                    FatherDataVideo fatherBean = new FatherDataVideo();
                    fatherBean.setTitle(imageDate);
                    fatherBean.setList(copyChildList);
                    fatherBean.setSize(copyChildList.size());
                    fatherBean.timestamp = TimeFormat.getStringToDate(newImageDate);
                    if(copyChildList.size() > 0){
                        mDatas.add(fatherBean);
                    }
                    childList.clear();
                    imageDate = newImageDate;
                }
                childList.add(mDatasImage.get(a));
            }
            // Runs at the last index even when that item was filtered out, so the pending group is
            // still flushed; with no passing items childList is empty and nothing is added.
            if(a == mDatasImage.size() - 1){//最后一个
                List<VideoDataBean> copyChildList = new ArrayList<>();
                for(int b = 0;b < childList.size();b++){
                    copyChildList.add(childList.get(b));
                }
                FatherDataVideo fatherBean = new FatherDataVideo();
                fatherBean.setTitle(imageDate);
                fatherBean.setList(copyChildList);
                fatherBean.setSize(copyChildList.size());
                // Uses the last kept item's time, falling back to the last scanned item only when
                // the copy is empty.
                fatherBean.timestamp = copyChildList.size() > 0 ? copyChildList.get(copyChildList.size() - 1).timestamp : mDatasImage.get(a).timestamp;
                if(copyChildList.size() > 0){
                    mDatas.add(fatherBean);
                }
            }
        }
        Collections.sort(mDatas);
    }

    /**
     * Built on the main thread with the no-argument constructor, so it takes that thread's Looper
     * and each case below runs on the UI thread whichever thread sent the message. The same
     * handler is passed to the adapter.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg){
            switch(msg.what){
                case 1:
                    // Closes both the progress dialog and any pull-to-refresh. A fresh adapter is
                    // needed because the scans replace the mDatas field instead of refilling the
                    // old list.
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    expandableListAdapter=new MyVideoExpandableListAdapter(getApplicationContext(),mDatas,handler);
                    expandableGridView.setAdapter(expandableListAdapter);

                    expandableListAdapter.notifyDataSetChanged();
                    // Dropdowns are rebuilt after every scan so accountFlag is checked against the
                    // new accountlist.
                    initSomeData();
                    break;
                case 2:
                    // Starts from "all selected" and drops to false at the first unselected item;
                    // with no items left it stays true.
                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    imageView_selectAll.setImageResource(R.mipmap.select_all);
                    for(int a = 0;a < mDatas.size();a++){
                        for(int b = 0;b < mDatas.get(a).getList().size();b++) {
                            boolean isExit = mDatas.get(a).getList().get(b).isSelected;
                            if(isExit == false){
                                isSelectall = false;
                                tv_selectall.setText("全选");
                                imageView_selectAll.setImageResource(R.mipmap.select_no);
                            }
                        }
                    }
                    if(expandableListAdapter != null){
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    try{
                        Toast.makeText(getApplicationContext(),"微信注册失败",Toast.LENGTH_LONG).show();
                    }catch(Exception e){
                    }
                    break;
                case 4:
                    try{
                        Bundle b = msg.getData();
                        // Text travels under the key "msg"; any exception while building the toast
                        // is swallowed.
                        String code = b.get("msg").toString();
                        Toast.makeText(getApplicationContext(),code,Toast.LENGTH_LONG).show();
                    }catch(Exception e){

                    }
                    break;
                case 6:  //筛选
                    FilterImageData();
                    if(expandableListAdapter != null){
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 7: //转发
                    // A refused permission ends handling of this message.
                    if(!LeakPermissionDiag.checkPermission(ActivityVideoV2.this,null)){
                        return;
                    }
                    Bundle share = msg.getData();
                    String sharePath = share.getString("msg", "");
                    shareVideo(sharePath);
                    break;
                case 8: //压缩 转发
                    if(!LeakPermissionDiag.checkPermission(ActivityVideoV2.this,null)){
                        return;
                    }
                    Bundle share1 = msg.getData();
                    String sharePath1 = share1.getString("msg", "");
                    shareToWx(sharePath1);
                    break;

                case 9: //播放
                    // arg1 is the group index and arg2 the child index, both into mDatas as
                    // currently filtered.
                    callSystemVideoPlayer(mDatas.get(msg.arg1).getList().get(msg.arg2).path);
                    break;
                case 273:
                    for(int a = 0;a < mDatas.size();a++){
                        for(int b = 0;b < mDatas.get(a).getList().size();b++) {
                            boolean isExit = mDatas.get(a).getList().get(b).isSelected;
                        }
                    }
                    break;
                case 546:
                    // The toggle follows the flag, not the items, so a tap while the flag is false
                    // selects every item regardless of which were already chosen.
                    if(isSelectall){
                        isSelectall = false;
                        tv_selectall.setText("全选");
                        imageView_selectAll.setImageResource(R.mipmap.select_no);
                        for(int a = 0;a < mDatas.size();a++){
                            mDatas.get(a).setIsSelect(false);
                            for(int b = 0;b < mDatas.get(a).getList().size();b++) {
                                mDatas.get(a).getList().get(b).isSelected= false;
                            }
                        }
                    }else{
                        isSelectall = true;
                        tv_selectall.setText("取消全选");
                        imageView_selectAll.setImageResource(R.mipmap.select_all);
                        for(int a = 0;a < mDatas.size();a++){
                            mDatas.get(a).setIsSelect(true);
                            for(int b = 0;b < mDatas.get(a).getList().size();b++) {
                                mDatas.get(a).getList().get(b).isSelected= true;
                            }
                        }
                    }

                    for(int a = 0;a < mDatas.size();a++){
                        for(int b = 0;b < mDatas.get(a).getList().size();b++) {
                            boolean isTrue = mDatas.get(a).getList().get(b).isSelected;
                        }
                    }

                    if(expandableListAdapter != null){
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    };

    /**
     * MAIN thread mode delivers on the UI thread, so the dialog text is set directly; only type 4
     * events are used, and their count is shown as text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        if(event.type == 4 ){
            if(progressDialog != null){
                progressDialog.setInstantMsg(event.count + "");
            }

        }

    }

    /**
     * Built once; onCreate and the scan button show it, and handler case 1 dismisses it. The
     * cancel button only dismisses the dialog, and the positive button does nothing.
     */
    private void initProgressDialog(){
        progressDialog=new CustomDialogProgress.Builder(this);
        progressDialog.setInstantMsg("0");
        progressDialog.setInstantTitle("正在扫描视频");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        progressDialog.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        progressDialog.create();


    }

    /**
     * path is only the default file name placed in the input field; pathList holds the videos to
     * pack.
     */
    public void showUserNameDialog(String path,List<VideoDataBean> pathList) {
        InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(path);
        customDialog.setOnSureListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                // Any name containing ".zip" in any letter case passes: "Clip.ZIP" passes, while
                // "clip" gets a toast through message 4.
                if(!mFilename.toLowerCase().contains(".zip")){
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请确认输入的是.zip结尾的文件名");
                    message.setData(bundle);
                    message.what=4;
                    handler.sendMessage(message);
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run(){
                         // The staging folder is the lowercased name without ".zip", so "Clip.ZIP"
                         // gives "clip" under AUDIO_PLAY_TEMP_PATH. An existing folder is emptied
                         // and recreated so files from an earlier run are not packed.
                         File file = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mFilename.toLowerCase().replace(".zip",""));
                    if (file.exists()) {
                        FileUtils.deleteAllInDir(file);
                        file.delete();
                        file.mkdirs();// 创建文件夹
                    } else {
                        file.mkdirs();
                    }
                    for(int a = 0;a < pathList.size();a++){
                        // Each file is copied under its own name into the staging folder.
                        FileTools.copyFile(pathList.get(a).path,file.getAbsolutePath() + "/" + pathList.get(a).name);
                    }
                    try {
                        // The archive keeps the name as typed, so "Clip.ZIP" is written next to
                        // the "clip" folder; any exception ends the thread with a toast.
                        FileTools.ZipFolder(file.getAbsolutePath(), Constants.AUDIO_PLAY_TEMP_PATH + "/" +  mFilename);
                    } catch (Exception e) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "压缩文件失败");
                        message.setData(bundle);
                        message.what=4;
                        handler.sendMessage(message);
                        return;
                    }

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", Constants.AUDIO_PLAY_TEMP_PATH + "/" +  mFilename);
                    message.setData(bundle);
                    // Message 8 hands the zip path to shareToWx on the main thread after a
                    // permission check.
                    message.what=8;
                    handler.sendMessage(message);
                    }
                }).start();
                // The dialog closes at once while the zipping thread keeps running.
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入压缩后的文件名");
        customDialog.show();
    }

    private void shareToWx(String path) {

        File filePic = new File(path);
        WxShareUtils.checkFileUriExposure();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePic));
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享"));
        StatService.onEvent(getApplicationContext(), "00002", "原声");
    }

    public int sharePic(String strPath) {
        File file2 = new File(strPath);
        if (file2.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.sylevia.assistant.fileprovider", file2);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file2));
            }
            intent.setType("image/*");
            Intent chooser = Intent.createChooser(intent, "图片分享");
            // The chooser is started only when some activity accepts the send intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
            return 0;
        } else {
            return -1;
        }
    }

    public int shareVideo(String strPath) {
        File file2 = new File(strPath);
        if (file2.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                        "com.sylevia.assistant.fileprovider", file2);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file2));
            }
            intent.setType("video/*");
            Intent chooser = Intent.createChooser(intent, "视频分享");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Decodes the whole file into a bitmap and shows it in a dialog that closes on an outside tap,
     * with its window offset fixed at x 0, y 40.
     */
    void showImageDilag(String path){
        dialog = new Dialog(this, R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);
        ImageView img = dialog.findViewById(R.id.image);
        Bitmap bm = BitmapFactory.decodeFile(path);
        img.setImageBitmap(bm);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        int statusBarHeight = 40;
            lp.y = statusBarHeight;
        dialog.onWindowAttributesChanged(lp);
    }

    void callSystemVideoPlayer(String name) {
        Intent intent = new Intent(Intent.ACTION_VIEW); //Action_VIEW动作,SEND:发送
        File file = new File(name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                    "com.sylevia.assistant.fileprovider",
                    file);
            intent.setDataAndType(photoURI, "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
        }
        startActivity(intent);
    }

    /**
     * Queries MediaStore Files for paths ending in any of the given extensions and keeps those
     * whose lowercased path contains dispName, newest first.
     */
    public List<VideoDataBean> getSpecificTypeOfFile(Context context, String[] exts, String dispName) {
        List<VideoDataBean> list = new ArrayList<>();
        // 指定要查询的uri资源
        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] projection = { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATE_MODIFIED };
        String selection = "";
        String[] selectionArgs = new String[exts.length];
        // Builds one "LIKE ?" per extension, joined with OR. For {".mp4", ".3gp"} this gives
        // "_data LIKE ? OR _data LIKE ?" with the arguments "%.mp4" and "%.3gp".
        for (int i = 0; i < exts.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + exts[i];
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                fileUri,
                projection,
                selection,
                selectionArgs,
                MediaStore.Files.FileColumns.DATE_MODIFIED);
        // A null cursor yields an empty list.
        if(cursor == null)   return list;
        // The query sorts by DATE_MODIFIED ascending, so walking from the last row to the first
        // gives newest first.
        if (cursor.moveToLast()) {
            do {
                VideoDataBean fileBean = new VideoDataBean();
                String data = cursor.getString(0);
                int index = data.lastIndexOf(File.separator);
                if(index != -1){
                    // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds like the
                    // other timestamps here.
                    fileBean.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000;
                    fileBean.name = data.substring(index + 1, data.length());
                    fileBean.path = data;
                    // The thumbnail path is the lowercased path with ".mp4" replaced by ".jpg".
                    fileBean.thumb = data.toLowerCase().replace(".mp4",".jpg");
                    if(data.contains("image2")){
                        // Only paths containing "image2" get a privateDir: the 32 characters right
                        // after "micromsg/".
                        fileBean.privateDir = data.substring(data.indexOf("micromsg/") + 9,data.indexOf("micromsg/") + 9 + 32);
                    }
                    // dispName is compared against the lowercased path, so it must be lowercase to
                    // match.
                    if (data.toLowerCase().contains(dispName)) {
                        list.add(fileBean);
                    }
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return list;
    }

}

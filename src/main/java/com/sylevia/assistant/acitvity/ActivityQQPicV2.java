/*
 * Shows image files gathered from the folders that FolderParsing lists, grouped by day in an
 * animated expandable grid, and lets the user filter, select, preview, share, zip or delete them.
 * A background scan stores every found file in the local database, reads all rows back and groups
 * them by day. The new lists are posted to the main thread, and message 1 then rebuilds the
 * adapter. Afterwards the main-thread Handler drives all UI changes through numbered messages: 6
 * refilters the flat image list by the chosen time window and account, 546 toggles select-all, 2
 * recomputes the select-all label after deletion, and 7 and 8 start sharing. mDatas (day groups),
 * mDatasImage (flat list) and each item's isSelected flag are the shared state that every action
 * reads.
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
import com.kobe.library.AnimatedExpandableGridView;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.GlideIZoomImageLoader;
import com.sylevia.assistant.acitvity.adapter.ImageLookActivity;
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

import top.wzmyyj.preview.base.PreviewConfig;
import top.wzmyyj.preview.enitity.ThumbImageInfo;
import top.wzmyyj.preview.utils.PreviewManager;

public class ActivityQQPicV2 extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    AnimatedExpandableGridView expandableGridView;
    RelativeLayout menu_selectall,menu_zhuanfa;
    /**
     * Day groups shown by the grid. Each FatherData holds one day's items. Worker threads only
     * replace it through handler.post, and FilterImageData rebuilds it in place.
     */
    private List<FatherData> mDatas = new ArrayList<>();
    /**
     * Flat list of every image from the last scan. FilterImageData always regroups from this list,
     * so filters can be changed repeatedly without rescanning.
     */
    private List<AudioDataItem> mDatasImage = new ArrayList<>();
    /**
     * Stays null until the first scan finishes. Handler cases check for null before notifying,
     * because they can arrive before message 1.
     */
    MyPictureExpandableListAdapter expandableListAdapter;
    PopupView dropDownButton1,dropDownButton2;
    RelativeLayout date_picker_actions;
    SmartRefreshLayout refreshLayout;
    private List<CharSequence> times = new ArrayList<>();
    private List<CharSequence> types = new ArrayList<>();
    private List<CharSequence> names = new ArrayList<>();
    /**
     * Account directories matched against each item's privateDir when accountFlag is 0 or more.
     * While the list is empty, the account filter is skipped entirely.
     */
    List<String> accountlist = new ArrayList<>();
    /**
     * Filter window in epoch milliseconds, inclusive at both ends. The default spans from 0 up to
     * the time the activity was constructed, and the "最近" option resets it to the current time.
     */
    long filterStartTime = 0, filterEndTime = System.currentTimeMillis();
    /**
     * Index into accountlist. A value of -1 means no account filter, which is what the first
     * dropdown entry gives, since its position 0 minus 1 is -1.
     */
    int accountFlag = -1;
    Dialog dialog;
    TextView tv_selectall;
    /**
     * Tracks whether the select-all label currently reads "取消全选". Case 546 flips it, and case 2
     * recomputes it from the items.
     */
    boolean isSelectall = false;
    RelativeLayout menu_yuansheng,menu_delete;
    /**
     * Built once in initProgressDialog. It must exist before onCreate and onRefresh call show().
     */
    CustomDialogProgress.Builder progressDialog;
    //文件名
    String mFilename;
    /**
     * Created on the main thread, so every message and post runs there. Messages are handled in
     * queue order, and several flows depend on that: a post queued before a message always runs
     * first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {

                // Scan finished. ScanImageData posted its list swap before this message was sent,
                // so mDatas already holds the new groups here.
                case 1:
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    // A fresh adapter is built on every scan, and the handler is passed in so the
                    // adapter can send messages back (for example 9 for preview).
                    expandableListAdapter = new MyPictureExpandableListAdapter(ActivityQQPicV2.this, mDatas, handler);
                    expandableGridView.setAdapter(expandableListAdapter);
                    expandableListAdapter.notifyDataSetChanged();
                    // Refills the time dropdown with its four fixed entries, whose order must
                    // match the position1 branches in dropDownButton1's listener.
                    initSomeData();
                    break;
                // Recomputes the select-all state after a deletion. It assumes all items are
                // selected and clears the flag on the first unselected one. An empty mDatas
                // therefore leaves isSelectall true.
                case 2:

                    isSelectall = true;
                    tv_selectall.setText("取消全选");
                    Drawable drawable = getResources().getDrawable(R.mipmap.select_all);
                    tv_selectall.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

                    // Any single unselected child is enough to switch the label back to "全选".
                    // Later unselected children just repeat the same assignment.
                    for (int g = 0;g < mDatas.size();g++){
                        for (int c = 0;c < mDatas.get(g).getList().size();c++){
                            if (!mDatas.get(g).getList().get(c).isSelected){
                                isSelectall = false;
                                Drawable drawable_ = getResources().getDrawable(R.mipmap.select_all);
                                tv_selectall.setCompoundDrawablesWithIntrinsicBounds(null,drawable_,null,null);
                                tv_selectall.setText("全选");

                            }
                        }
                    }

                    if (expandableListAdapter != null){
                        expandableListAdapter.notifyDataSetChanged();
                    }

                    break;
                case 3:

                    Toast.makeText(getApplicationContext(), "微信注册失败", Toast.LENGTH_LONG).show();

                    break;
                case 4:

                    // The Bundle must carry a "msg" key. Callers in showUserNameDialog always set
                    // it to the toast text.
                    Bundle data = msg.getData();
                    Toast.makeText(getApplicationContext(), data.get("msg").toString(), Toast.LENGTH_LONG).show();
                    break;
                // Regroups mDatasImage under the current time window and account filter, then
                // redraws. It is sent by both dropdowns and by the date picker.
                case 6:

                    FilterImageData();
                    if (expandableListAdapter != null){
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
                // Shares one image path taken from the "msg" key. An empty default path makes
                // sharePic return -1 without doing anything.
                case 7:

                    Bundle data_ = msg.getData();
                    sharePic(data_.getString("msg",""));

                    break;
                case 8:

                    // Runs only after showUserNameDialog's worker finished zipping. The path in
                    // "msg" is the zip file, and sharing goes ahead only if the permission check
                    // passes.
                    if (LeakPermissionDiag.checkPermission(ActivityQQPicV2.this,null)){
                        Bundle data_1 = msg.getData();
                        shareToWx(data_1.getString("msg",""));
                    }


                    break;

                // Opens the full-screen preview. arg1 and arg2 are the group and child positions
                // of the tapped image.
                case 9:
                    ArrayList<ThumbImageInfo> s = new ArrayList<>();
                    for (int g = 0;g < mDatas.size();g++){
                        for (int c = 0;c < mDatas.get(g).getList().size();c++){
                            s.add(new ThumbImageInfo(mDatas.get(g).getList().get(c).path));
                        }
                    }
                    // Finds the tapped image's position in the flattened list by comparing paths.
                    // The loop never breaks, so when two entries share a path the last match wins,
                    // and with no match it stays 0.
                    int index = 0;
                    for (int k = 0;k < s.size();k++){
                        if (s.get(k).getUrl().equals(mDatas.get(msg.arg1).getList().get(msg.arg2).path)){
                            index = k;
                        }
                    }
                    // The preview gets every image across all groups, in group order, so the user
                    // can swipe through them starting at the tapped one.
                    PreviewConfig.Builder.from(ActivityQQPicV2.this)
                            .to(ImageLookActivity.class).setData(s).setCurrentIndex(index).setSingleFling(true).setType(PreviewConfig.IndicatorType.Number).start();

                    break;

                case 273:
                    for (int g = 0;g < mDatas.size();g++){
                        for (int c = 0;c < mDatas.get(g).getList().size();c++){
                            boolean f = mDatas.get(g).getList().get(c).isSelected;
                        }
                    }
                    break;
                // Select-all toggle from the menu or label. Each group flag and each child flag is
                // set to the new state, so the grid's checkboxes and case 2's recount agree.
                case 546:
                    if (isSelectall){
                        isSelectall = false;
                        tv_selectall.setText("全选");
                        Drawable drawable_ = getResources().getDrawable(R.mipmap.select_all);
                        tv_selectall.setCompoundDrawablesWithIntrinsicBounds(null,drawable_,null,null);
                        for (int g = 0;g < mDatas.size();g++){
                            mDatas.get(g).setIsSelect(false);
                            for (int c = 0;c < mDatas.get(g).getList().size();c++){
                                mDatas.get(g).getList().get(c).isSelected = false;
                            }
                        }
                    }else {
                        isSelectall = true;
                        tv_selectall.setText("取消全选");
                        Drawable drawable_ = getResources().getDrawable(R.mipmap.select_all);
                        tv_selectall.setCompoundDrawablesWithIntrinsicBounds(null,drawable_,null,null);
                        for (int g = 0;g < mDatas.size();g++){
                            mDatas.get(g).setIsSelect(true);
                            for (int c = 0;c < mDatas.get(g).getList().size();c++){
                                mDatas.get(g).getList().get(c).isSelected = true;
                            }
                        }
                    }

                    for (int g = 0;g < mDatas.size();g++){
                        for (int c = 0;c < mDatas.get(g).getList().size();c++){
                            boolean f = mDatas.get(g).getList().get(c).isSelected;
                        }
                    }

                    // Redraws the checkboxes. Before the first scan ends the adapter is null, and
                    // only the flags change.
                    if (expandableListAdapter != null){
                        expandableListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqpicv2);

        // 沉浸式状态栏
        Utils.setStatusBarStatusAndModeOrign(ActivityQQPicV2.this);

        // Registered before any scan starts, so MessageUIEvent progress counts reach the dialog.
        // onDestroy undoes this.
        EventBus.getDefault().register(this);

        // An empty or missing "title" extra leaves the layout's own title text unchanged.
        String title = getIntent().getExtras().getString("title","");

        if (title.length() > 0){
            TextView setting = findViewById(R.id.title_setting);
            setting.setText(title);
        }

        // initView must run before the scan thread starts, because message 1 uses the views.
        // initProgressDialog must run before show().
        initView();
        initProgressDialog();
        progressDialog.show();
        // Scanning touches the file system and the database, so it runs off the main thread.
        // Message 1 brings control back once ScanImageData has queued its result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ScanImageData();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();

        // Sets the image loader that the preview screen opened by message 9 uses.
        PreviewManager.getInstance().init(new GlideIZoomImageLoader());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against unregistering twice, since EventBus fails if the subscriber is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView(){
        tv_selectall = findViewById(R.id.tv_selectall);
        back = findViewById(R.id.back);
        expandableGridView = findViewById(R.id.expandableGridView);
        menu_selectall = findViewById(R.id.menu_selectall);
        dropDownButton1 = findViewById(R.id.drop_down_button1);
        dropDownButton2 = findViewById(R.id.drop_down_button2);
        date_picker_actions = findViewById(R.id.date_picker_actions);
        refreshLayout = findViewById(R.id.refreshLayout);
        menu_yuansheng = findViewById(R.id.menu_yuansheng);
        menu_zhuanfa = findViewById(R.id.menu_zhuanfa);
        menu_delete = findViewById(R.id.menu_delete);
        back.setOnClickListener(this);
        date_picker_actions.setOnClickListener(this);
        menu_yuansheng.setOnClickListener(this);
        menu_delete.setOnClickListener(this);
        tv_selectall.setOnClickListener(this);
        menu_selectall.setOnClickListener(this);
        menu_zhuanfa.setOnClickListener(this);

        // Replaces the default expand and collapse with the grid's animated versions.
        expandableGridView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                if (expandableGridView.isGroupExpanded(groupPosition)) {
                    expandableGridView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expandableGridView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true consumes the click, so ExpandableListView does not toggle the
                // group a second time without animation.
                return true;
            }
        });

        expandableGridView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Log.d("xxxx", "onChildClick() groupPosition = [" + groupPosition + "], childPosition = [" + childPosition + "]");
                // Returning false leaves the click unconsumed. Child taps are only logged here.
                return false;
            }
        });

        dropDownButton1.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int position0, int position1, CharSequence text) {

                // Position 0 ("最近") means no lower bound, with the window running up to the
                // current time.
                if (position1 == 0){
                    filterStartTime = 0;
                    filterEndTime = System.currentTimeMillis();
                }else if (position1 == 1){
                    long nowTime = System.currentTimeMillis();
                    // Start of the current day, with the day boundary shifted 8 hours (28800000
                    // ms) from UTC midnight. For example, nowTime = 100000000 gives (128800000 %
                    // 86400000) = 42400000, so newstart = 57600000.
                    long newstart = nowTime-(nowTime+28800000L)%86400000L;

                    // 2880000 × 60 = 172800000 ms, which is two days. Starting two days before
                    // today's boundary covers three calendar days including today, matching "近3天".
                    filterStartTime = newstart-2880000L * 60;
                    filterEndTime = nowTime;

                }else if (position1 == 2){
                    long nowTime = System.currentTimeMillis();
                    long newstart = nowTime-(nowTime+28800000L)%86400000L;

                    // Six days before today's boundary, so the window covers seven calendar days
                    // including today ("近一周").
                    filterStartTime = newstart-6*86400000L;
                    filterEndTime = nowTime;

                }else if (position1 == 3){
                    long nowTime = System.currentTimeMillis();
                    long newstart = nowTime-(nowTime+28800000L)%86400000L;

                    // Twenty-nine days before today's midnight, so the range covers thirty
                    // calendar days including today.
                    filterStartTime = newstart-29*86400000L;
                    filterEndTime = nowTime;

                }

                // Only the filter fields change here. The regrouping happens in handler case 6 on
                // the main thread.
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });

        dropDownButton2.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int position0, int position1, CharSequence text) {

                // Position 0 becomes -1 (no account filter). Position n becomes accountlist index
                // n-1.
                accountFlag = position1 - 1;

                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });


        // Every refresh rescans all folders, so paging is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied, and the grid told, before the rescan. The new list comes
                // with message 1.
                mDatas.clear();
                if (expandableListAdapter != null){
                    expandableListAdapter.notifyDataSetChanged();
                }
                // mDatas was just cleared and the grid told. The new groups arrive with message 1
                // once the background scan finishes.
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
        // Page timing is reported under the same name in onResume and onPause, so the start and
        // end calls pair up.
        StatService.onPageStart(getApplicationContext(),"QQ图片");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(),"QQ图片");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_selectall:
            // The label and the menu entry share the same toggle. Message 546 does the work so
            // that all state changes happen inside the handler.
            case R.id.menu_selectall:

                Message msg = new Message();
                msg.what = 546;
                handler.sendMessage(msg);

                break;
            case R.id.date_picker_actions:
                show_date_view(v);

                break;
            case R.id.menu_zhuanfa:

                // Collects every selected child across all groups in display order.
                List<AudioDataItem> selected = new ArrayList<>();
                for (int g = 0;g < mDatas.size();g++){
                    for (int c = 0;c < mDatas.get(g).getList().size();c++){
                        if (mDatas.get(g).getList().get(c).isSelected){
                            selected.add(mDatas.get(g).getList().get(c));
                        }
                    }
                }
                // Only exactly one selection is shared. Zero or several selections both show the
                // warning dialog.
                if (selected.size() == 1){
                    Message msg_ = new Message();
                    Bundle b = new Bundle();
                    b.putString("msg",selected.get(0).path);
                    msg_.setData(b);
                    msg_.what = 7;
                    handler.sendMessage(msg_);
                }else {
                    PopZhuaFaWarnInfo();
                }

                break;
            case R.id.menu_yuansheng:
                // Sharing goes ahead only if the permission check passes. Several files are zipped
                // first, and the suggested name is the current epoch milliseconds plus ".zip".
                if (LeakPermissionDiag.checkPermission(ActivityQQPicV2.this,null)){
                    List<AudioDataItem> dataList = new ArrayList<>();
                    for (int g = 0;g < mDatas.size();g++){
                        for (int c = 0;c < mDatas.get(g).getList().size();c++){
                            if (mDatas.get(g).getList().get(c).isSelected){
                                dataList.add(mDatas.get(g).getList().get(c));
                            }
                        }
                    }
                    if (dataList.size() > 1){
                        showUserNameDialog(System.currentTimeMillis()+".zip",dataList);
                    }else if (dataList.size() == 1){
                        sharePic(dataList.get(0).path);
                    }else {
                        Toast.makeText(getApplicationContext(),"请先选择文件",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.menu_delete:

                // Collects the selected items before the thread starts, so later changes to the
                // selection do not affect what gets deleted.
                List<AudioDataItem> paths = new ArrayList<>();
                for (int g = 0;g < mDatas.size();g++){
                    for (int c = 0;c < mDatas.get(g).getList().size();c++){
                        if (mDatas.get(g).getList().get(c).isSelected){

                            paths.add(mDatas.get(g).getList().get(c));

                        }
                    }
                }

                // File deletion runs on a worker thread. Files that no longer exist are skipped
                // without error.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Files are deleted first. Database rows and list entries are removed
                        // afterwards on the main thread.
                        for (int k = 0;k < paths.size();k++){
                            File file = new File(paths.get(k).path);
                            if (file.exists()){
                                file.delete();
                            }
                        }

                        // List and database changes are posted back to the main thread, because
                        // mDatas and mDatasImage are read there by the adapter and the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                        for (int k1 = 0;k1<paths.size();k1++){
                            for (int g = 0;g < mDatas.size();g++){
                                for (int c = 0;c < mDatas.get(g).getList().size();c++){
                                    // Items are matched by name, not path, so any listed item
                                    // sharing a name with a deleted one is removed too, and its
                                    // "qqpic" row is deleted.
                                    if (mDatas.get(g).getList().get(c).name.equals(paths.get(k1).name)){

                                        LocalDatabase.getInstance(getApplicationContext(),"audio").deleteDataByName(mDatas.get(g).getList().get(c).name,"qqpic");

                                        AudioDataItem scanFileDb = mDatas.get(g).getList().get(c);
                                        mDatas.get(g).getList().remove(scanFileDb);
                                        mDatasImage.remove(scanFileDb);
                                    }
                                }
                            }
                        }
                            }
                        });
                        // Sent after the post above, and the handler runs them in order. Case 2
                        // therefore recounts the selection only after the removals, then redraws
                        // the grid.
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }).start();

                break;
            case R.id.scan:
                // Same rescan as pull-to-refresh, but without notifying the adapter before the
                // list is cleared.
                mDatas.clear();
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
     * Shown whenever forwarding does not have exactly one selected image. Both buttons only close
     * the dialog.
     */
    private void PopZhuaFaWarnInfo(){
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("转发功能不支持多个图片同时转发，请只选择一条转发");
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
     * Lets the user pick a custom start and end time, used as the filter window once start is
     * before end.
     */
    public void show_date_view(View v){
        final DateTimePicker.Builder builder = new DateTimePicker.Builder(ActivityQQPicV2.this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);

                // The fields are assigned, the list refiltered and the dialog closed only when
                // start is before end; otherwise the dialog stays open.
                if (builder.startTimestamp < builder.endTimestamp){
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
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Only the time dropdown is filled. The types list is cleared but never used for a dropdown
     * here.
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
    }

    /**
     * Runs on a worker thread. It gathers image files from each listed folder, saves each one as a
     * "qqpic" row, reloads all rows, sorts them, and splits them into day groups. The finished
     * lists are swapped into the fields by a main-thread post, never written directly from this
     * thread.
     */
    private void ScanImageData() {
        // Built in locals and handed to the main thread when done.
        List<FatherData> mDatas = new ArrayList<>();
        List<AudioDataItem> mDatasImage = new ArrayList<>();
        // Each directory gets a trailing slash before its files are appended into mDatasImage.
        List<String> dirs = FolderParsing.getQQImageFolderList();
        for (int g = 0;g < dirs.size();g++){
            FolderParsing.getQQImageFiles(dirs.get(g)+"/",mDatasImage);
        }

        //  先将扫描到的数据存储到sql中
        for (int k = 0;k < mDatasImage.size();k++){
            // One row per file found in this scan. createTime records when the scan stored it, not
            // when the file was changed.
            ContentValues values = new ContentValues();
            values.put("name",mDatasImage.get(k).name);
            values.put("path",mDatasImage.get(k).path);
            values.put("lastModifyTime",mDatasImage.get(k).timestamp);
            values.put("privateDir",mDatasImage.get(k).privateDir);
            values.put("createTime",System.currentTimeMillis());
            values.put("duration",mDatasImage.get(k).duration);
            LocalDatabase.getInstance(getApplicationContext(),"audio").insertData(values,"qqpic");
        }
        // The scanned list is dropped and replaced by every stored image row, so the grouping
        // works from the database contents rather than from this scan alone.
        mDatasImage.clear();
        //  按时间排序
        mDatasImage = LocalDatabase.getInstance(getApplicationContext(),"audio").queryAllQQImages();
        // Sorting by the items' own ordering puts same-day images next to each other, which the
        // day-change grouping below depends on.
        Collections.sort(mDatasImage);
        List<AudioDataItem> ND = new ArrayList<>();
        // "0" never equals a real day string, so the first item always counts as a day change, and
        // the empty ND it closes is skipped by the size check.
        String lastTime = "0";
        if (mDatasImage.size() > 0){
            for (int c = 0;c < mDatasImage.size();c++){
                String nowTime = TimeFormat.getDayString(mDatasImage.get(c).timestamp);
                // A new day string closes the group collected so far. For days A, A, B: at c=2 the
                // group A holds two items, and ND restarts with the B item.
                if (!nowTime.equals(lastTime)){

                    List<AudioDataItem> fakeObj = new ArrayList<>();
                    for (int v = 0;v < ND.size();v++){
                        fakeObj.add(ND.get(v));
                    }

                    FatherData fatherData = new FatherData();
                    fatherData.setTitle(lastTime);
                    fatherData.setList(fakeObj);
                    fatherData.setSize(fakeObj.size());
                    fatherData.timestamp = TimeFormat.getStringToDate(nowTime);

                    // Skips the empty group produced by the first item's day change.
                    if (fakeObj.size() > 0){
                        mDatas.add(fatherData);
                    }
                    ND.clear();
                    lastTime = nowTime;
                }

                ND.add(mDatasImage.get(c));
                // The last item has no following day change to close its group, so the final group
                // is built here using that item's timestamp.
                if (c == mDatasImage.size() - 1){
                    List<AudioDataItem> fakeObj = new ArrayList<>();
                    for (int v = 0;v < ND.size();v++){
                        fakeObj.add(ND.get(v));
                    }

                    FatherData fatherData = new FatherData();
                    fatherData.setTitle(lastTime);
                    fatherData.setList(fakeObj);
                    fatherData.setSize(fakeObj.size());
                    fatherData.timestamp = mDatasImage.get(c).timestamp;
                    if (fakeObj.size() > 0){
                        mDatas.add(fatherData);
                    }
                }
            }
            // Groups are ordered by FatherData's own ordering, not by the order in which they were
            // built.
            Collections.sort(mDatas);
        }
        // Both lists are handed over in one post that runs before message 1, which the caller
        // sends after this method returns.
        final List<FatherData> scannedGroups = mDatas;
        final List<AudioDataItem> scannedImages = mDatasImage;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityQQPicV2.this.mDatas = scannedGroups;
                ActivityQQPicV2.this.mDatasImage = scannedImages;
            }
        });
    }

    /**
     * Runs on the main thread via message 6. It rebuilds mDatas from mDatasImage, keeping items
     * inside the inclusive time window and, when set, the chosen account, then groups them by day
     * as the scan does.
     */
    private void FilterImageData() {
        // Cleared in place, then refilled. Handler case 6 redraws the grid afterwards.
        mDatas.clear();
        //  按时间排序
        Collections.sort(mDatasImage);

        List<AudioDataItem> ND = new ArrayList<>();
        String lastTime = "0";
        if (mDatasImage.size() > 0){
            for (int c = 0;c < mDatasImage.size();c++){
                String nowTime = TimeFormat.getDayString(mDatasImage.get(c).timestamp);

                // Filtered-out items are skipped before the day check, so they neither open nor
                // split a group. Two kept images on the same day stay together even if a rejected
                // one sorts between them.
                if (mDatasImage.get(c).timestamp <= filterEndTime && mDatasImage.get(c).timestamp >= filterStartTime){
                    // Runs only when both an account index is chosen and the account list is
                    // non-empty. Otherwise every item in the time window is kept.
                    if (accountFlag >=0 && accountlist.size() > 0){
                        if (!mDatasImage.get(c).privateDir.equals(accountlist.get(accountFlag))){
                            continue;
                        }
                    }
                }else{
                    continue;
                }

                // Same grouping rule as ScanImageData. The initial "0" sentinel causes one empty
                // group, which is not added.
                if (!nowTime.equals(lastTime)){

                    List<AudioDataItem> fakeObj = new ArrayList<>();
                    for (int v = 0;v < ND.size();v++){
                        fakeObj.add(ND.get(v));
                    }

                    FatherData fatherData = new FatherData();
                    fatherData.setTitle(lastTime);
                    fatherData.setList(fakeObj);
                    fatherData.setSize(fakeObj.size());
                    fatherData.timestamp = TimeFormat.getStringToDate(nowTime);

                    if (fakeObj.size() > 0){
                        mDatas.add(fatherData);
                    }
                    ND.clear();
                    lastTime = nowTime;
                }

                ND.add(mDatasImage.get(c));
            }

            // 最后一组，即使最后一条数据被过滤掉也要加入
            if (ND.size() > 0){
                List<AudioDataItem> fakeObj = new ArrayList<>();
                for (int v = 0;v < ND.size();v++){
                    fakeObj.add(ND.get(v));
                }

                FatherData fatherData = new FatherData();
                fatherData.setTitle(lastTime);
                fatherData.setList(fakeObj);
                fatherData.setSize(fakeObj.size());
                // The trailing group takes the timestamp of its own last kept item.
                fatherData.timestamp = ND.get(ND.size() - 1).timestamp;
                mDatas.add(fatherData);
            }
            // Sorted again because groups were added in item order, not in FatherData's order.
            Collections.sort(mDatas);
        }
    }


    /**
     * Delivered on the main thread. Type 3 events carry a running count, which is shown in the
     * progress dialog during scanning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        if (event.type == 3){
            if (progressDialog != null){
                progressDialog.setInstantMsg(""+event.count);
            }
        }
    }

    /**
     * Builds the scan progress dialog once. Its counter starts at "0" and is updated by
     * onMessageEvent.
     */
    private void initProgressDialog(){
        progressDialog = new CustomDialogProgress.Builder(ActivityQQPicV2.this);
        progressDialog.setInstantMsg("0");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        // Only closes the dialog. The scan thread keeps running, and message 1 still replaces the
        // list when it ends.
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // The confirm button has an empty handler and does nothing.
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        progressDialog.create();
    }

    /**
     * Asks for a zip name, then on a worker thread copies the selected files into a folder named
     * after it, zips that folder and shares the result through message 8. Any failure is reported
     * through message 4.
     */
    public void showUserNameDialog(String userName, final List<AudioDataItem> pathList) {
        final InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(userName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Kept in a field that the worker thread reads after the dialog is dismissed.
                mFilename = editText.getText().toString();
                // Any name containing ".zip", in any letter case, passes this check, even if the
                // text does not end with it.
                if (mFilename.toLowerCase().contains(".zip")){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The folder name is the lowercased name with every ".zip" removed.
                            // For example, "Pics.ZIP" gives folder "pics", while the zip keeps the
                            // typed name "Pics.ZIP".
                            File file = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename.toLowerCase().replace(".zip",""));

                            // An existing folder has its top-level files deleted and is then
                            // recreated, so files from an earlier zip with the same name are not
                            // included again.
                            if (file.exists()){
                                File[] oldFiles = file.listFiles();
                                if (oldFiles != null){
                                    for (File oldFile : oldFiles){
                                        oldFile.delete();
                                    }
                                }
                                file.delete();
                                file.mkdirs();
                            }else{
                                file.mkdirs();
                            }
                            // Copies keep each item's name, so two selected files with the same
                            // name overwrite each other in the folder.
                            for (int k = 0;k < pathList.size();k++){
                                FileTools.copyFile(pathList.get(k).path,file.getAbsolutePath()+"/"+pathList.get(k).name);
                            }

                            try {
                                // The zip is written next to the folder, under the exactly typed
                                // name.
                                FileTools.ZipFolder(file.getAbsolutePath(),Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                            } catch (Exception e) {

                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("msg","压缩文件失败");
                                msg.setData(b);
                                msg.what = 4;
                                handler.sendMessage(msg);
                                // On failure the share message is never sent, so nothing is
                                // shared.
                                return;
                            }

                            // Message 8 carries the zip path, and the handler checks the
                            // permission again before sharing.
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("msg",Constants.AUDIO_PLAY_TEMP_PATH+"/"+mFilename);
                            msg.setData(b);
                            msg.what = 8;
                            handler.sendMessage(msg);

                        }
                    }).start();
                }else{
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("msg","请确认输入的是.zip结尾的文件名");
                    msg.setData(b);
                    msg.what = 4;
                    handler.sendMessage(msg);
                    // Returning here skips the dismiss, so the dialog stays open for the user to
                    // correct the name.
                    return;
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
        customDialog.setTile("请输入压缩后的文件名");
        customDialog.show();
    }

    /**
     * Sends any file type through the system chooser using a FileProvider content URI, then
     * records a statistics event.
     */
    private void shareToWx(String filepath) {

        File file = new File(filepath);
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file);
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);//传输文件
        share_intent.setType("*/*");//声明文件类型
        startActivity(Intent.createChooser(share_intent, "分享到"));
        StatService.onEvent(getApplicationContext(),"00002","原声");
    }

    /**
     * 分享单张图片,文件不存在时返回 -1
     */
    public int sharePic(String fileName) {

        File file = new File(fileName);
        if (!file.exists()) {
            return -1;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // From Android N on, sharing a raw file URI is not allowed. A FileProvider content URI is
        // used there, with read permission granted to the receiving app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        shareIntent.setType("image/*");
        Intent chooser = Intent.createChooser(shareIntent, "图片分享");
        // The chooser opens only if some app can handle the send intent. The method still returns
        // 0 when none can.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }

        return 0;
    }
    /**
     * Same flow as sharePic but with a video MIME type: -1 if the file is missing, otherwise 0.
     */
    public int shareVideo(String fileName) {
        File file = new File(fileName);
        if (!file.exists()) {
            return -1;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        shareIntent.setType("video/*");
        Intent chooser = Intent.createChooser(shareIntent, "视频分享");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }

        return 0;
    }

    /**
     * Shows the decoded image in a dialog that closes on an outside touch. A long press shares the
     * same file.
     */
    void showImageDilag(String filename){
        dialog = new Dialog(ActivityQQPicV2.this,R.style.edit_AlertDialog_style);
        dialog.setContentView(R.layout.dialog_image);
        ImageView imageView = dialog.findViewById(R.id.image);
        imageView.setImageBitmap(BitmapFactory.decodeFile(filename));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // The window attributes are changed after show(), with a 40-pixel vertical offset and then
        // reapplied.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = 40;
        dialog.onWindowAttributesChanged(lp);
        // Returns false after starting the share, so the long press is not reported as consumed.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                sharePic(filename);

                return false;
            }
        });
    }

}

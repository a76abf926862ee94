/*
 * Lists the files found under the QQ folders in an expandable list, grouped by day. setData
 * collects every file in the folders that FolderParsing reports, drops names containing "[Thumb]",
 * sorts the rest, splits them into one FatherData group per day string and sorts the groups. It
 * fills the same datas list that setAdapter handed to the adapter, then posts message 3 so the
 * handler redraws and expands the first group. Other handler messages clear the groups, show a
 * toast, share a file path passed in the message, or switch to the empty-list background. onCreate
 * must run initView before setAdapter, since the adapter is attached to the list view found there.
 */
package com.sylevia.assistant.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.FilesExPandableListViewAdapterV2;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.WxShareUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityQQFiles extends Activity implements View.OnClickListener {

    ImageView ivback;
    ExpandableListView myExpandableListView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    FilesExPandableListViewAdapterV2 adapter;
    RegisterAttionDialog commomDialog;
    /**
     * Flat list of all scanned files, before thumbnails are removed and the files are grouped.
     */
    List<AudioDataItem> dataList = new ArrayList<>();
    RefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }
        setContentView(R.layout.activity_qqfiles_layout);
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // Only a non-empty "title" extra replaces the default header text.
        String title = bundle.getString("title", "");
        if (title.length() > 0) {
            TextView title_setting = findViewById(R.id.title_setting);
            title_setting.setText(title);
        }

        initView();
        setAdapter();
        setData();
    }

    private void setAdapter() {
        // The first call creates the adapter over datas; later calls pass the list to the existing
        // adapter through flashData.
        if (adapter == null) {
            adapter = new FilesExPandableListViewAdapterV2(getApplicationContext(), datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    private void setData() {
        // datas is created when the activity is constructed, so this branch only matters if the
        // field was later set to null.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<String> folderList = FolderParsing.getQQFolderList();
        for (int i = 0; i < folderList.size(); i++) {
            Log.d("xxx", folderList.get(i));
            // Each folder's files are appended to the shared dataList.
            FolderParsing.getAllFilesNoFilter(folderList.get(i), dataList);
        }
        List<AudioDataItem> filesThumbDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // Matches are collected first and removed afterwards, so the index loop never skips an
            // entry when a removal shifts the list.
            if (dataList.get(i).name.contains("[Thumb]")) {
                filesThumbDataList.add(dataList.get(i));
            }
        }
        for (int i = 0; i < filesThumbDataList.size(); i++) {
            dataList.remove(filesThumbDataList.get(i));
        }
        // The day grouping below only merges neighbouring entries, so it relies on this sort
        // placing files from the same day next to each other.
        Collections.sort(dataList);
        List<AudioDataItem> childData = new ArrayList<>();
        // Starting at "0" makes the first file always open a new group; the empty group this
        // closes is dropped by the size check.
        String time = "0";
        for (int i = 0; i < dataList.size(); i++) {
            String day = TimeFormat.getDayString(dataList.get(i).timestamp);
            if (!time.equals(day)) {
                // A copy is needed because childData is cleared and reused for the next day.
                List<AudioDataItem> childDataList = new ArrayList<>();
                for (int j = 0; j < childData.size(); j++) {
                    childDataList.add(childData.get(j));
                }
                FatherData fatherData = new FatherData();
                // The closed group is titled with the previous day string, while its timestamp is
                // parsed from the new day.
                fatherData.setTitle(time);
                fatherData.setList(childDataList);
                fatherData.timestamp = TimeFormat.getStringToDate(day);
                if (childDataList.size() > 0) {
                    datas.add(fatherData);
                }
                childData.clear();
                time = day;
            }
            childData.add(dataList.get(i));
            // The last file closes the final group, which keeps childData itself because nothing
            // clears it afterwards. For example, days A, A, B give group A with two files and
            // group B with one; an empty dataList gives no groups.
            if (i == dataList.size() - 1) {
                FatherData fatherData = new FatherData();
                fatherData.setTitle(day);
                fatherData.setList(childData);
                fatherData.timestamp = TimeFormat.getStringToDate(day);
                datas.add(fatherData);
            }
        }
        // The groups' own ordering decides which one sits at index 0 and is opened by
        // expandGroup(0).
        Collections.sort(datas);
        Message message = new Message();
        message.what = 3;
        // setData runs on the main thread inside onCreate, so this message is handled only after
        // onCreate returns.
        handler.sendMessage(message);
    }

    private ArrayList<FatherData> datas = new ArrayList<>();

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String toast = "";
            switch (msg.what) {
                case 1:
                    // Messages 1 and 2 both empty the groups and redraw the list.
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 2:
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 8:
                    adapter.notifyDataSetChanged();
                    // A share starts only after the permission check passes, and only when both
                    // path and name in the message data are non-empty.
                    if (LeakPermissionDiag.checkPermission(ActivityQQFiles.this)) {
                        String path = msg.getData().getString("path", "");
                        String name = msg.getData().getString("name", "");
                        Log.d("xxx", path + "    " + name);
                        if (path != "" && name != "") {
                            shareFile(path);
                        }
                    }
                    break;
                case 4:
                    adapter.notifyDataSetChanged();
                    toast = msg.getData().getString("toast", "");
                    // Any exception raised while showing the toast is swallowed.
                    try {
                        if (toast.length() > 0) {
                            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 257://UI更新
                    // Message 257 sets a white background when groups exist and a no-list image
                    // otherwise.
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
            }
        }
    };


    private void initView() {
        myExpandableListView = findViewById(R.id.expandablelist);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Passing null hides the default group arrow.
        myExpandableListView.setGroupIndicator(null);
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }

        });

        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        // Load-more is turned off; pull-to-refresh only ends its animation after 2000 ms and does
        // not rescan the folders.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }


    protected void onResume() {
        super.onResume();
        // Start and end use the same page name so the statistics library can pair them.
        StatService.onPageStart(getApplicationContext(), "QQ文件");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "QQ文件");
    }


    //true login
    public boolean checkLogin(Context context) {
        // Both saved flags must be true. Otherwise a dialog with only a close button asks the user
        // to log in or renew VIP, and false is returned.
        Boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        Boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin && isVip) {
            return true;
        } else {
            commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
            return false;
        }
    }

    public int shareFile(String path) {
        // 需要确保当前目录下file存在一个待分享的文件
        File file = new File(path);
        // Returns -1 when the file is missing and 0 once the chooser has been started.
        if (!file.exists()) {
            return -1;
        }
        WxShareUtils.checkFileUriExposure();
        // 指定发送内容
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 文件方式
        Uri u = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, u);
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
        return 0;
    }


    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Each row gets a single right-side delete item, as wide as the dp_70 dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(-1);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the opened menu before reading which side was used, the row position and the
            // menu item position.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
        }
    };
}

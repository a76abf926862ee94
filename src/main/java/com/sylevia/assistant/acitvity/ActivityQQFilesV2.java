/*
 * Shows the phone's QQ files grouped by day in an expandable list and shares a chosen file through
 * the system chooser. onCreate finds the views, attaches the adapter and then builds the groups in
 * setData, which posts message 3 so the handler redraws the list and opens the first group. The
 * handler is the only channel between the adapter and this activity, since setAdapter hands it to
 * the adapter; codes 4, 8 and 257 show a toast, share a file or swap the list background. The
 * datas list is shared by the adapter, setData and the handler, and setData only appends to it.
 */
package com.sylevia.assistant.acitvity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.sylevia.assistant.tools.Utils;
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

public class ActivityQQFilesV2 extends AppCompatActivity implements View.OnClickListener {

    ExpandableListView myExpandableListView;
    FilesExPandableListViewAdapterV2 adapter;
    ImageView ivback;

    RefreshLayout refreshLayout;

    /**
     * Created anew by each failed checkLogin call, so it holds the last prompt shown.
     */
    RegisterAttionDialog commomDialog;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqfiles_layout);
        Utils.setStatusBarStatusAndModeOrign(this);
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);

        // getExtras() must return a bundle here; when the title extra is absent or empty the
        // layout's own title text stays.
        String strTitle = getIntent().getExtras().getString("title", "");
        if (strTitle.length() > 0) {
            TextView title_setting = findViewById(R.id.title_setting);
            title_setting.setText(strTitle);
        }
        // The order matters: setAdapter needs the list view found by initView, and setData posts a
        // message whose handling calls adapter.notifyDataSetChanged().
        initView();
        setAdapter();
        setData();
    }

    /**
     * Flat list of every file collected from all QQ folders; setData sorts it and splits it into
     * the day groups in datas.
     */
    List<AudioDataItem> dataList = new ArrayList<>();
    private ArrayList<FatherData> datas = new ArrayList<>();

    /**
     * On the first call it builds the adapter around datas and this activity's handler; later
     * calls pass datas to the existing adapter through flashData.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new FilesExPandableListViewAdapterV2(getApplicationContext(), datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    private void setData() {
        if (datas == null) {
            datas = new ArrayList<FatherData>();
        }

        // Each folder path is logged, and getAllFilesNoFilter appends that folder's files to
        // dataList, so items from all folders end up in one list.
        List<String> data = FolderParsing.getQQFolderList();
        for (int i = 0; i < data.size(); i++) {
            Log.d("xxx", data.get(i));
            FolderParsing.getAllFilesNoFilter(data.get(i), dataList);
        }

//过滤掉含有[Thumb]的文件
        List<AudioDataItem> mNeedDeleteLst = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).name.contains("[Thumb]")) {
                mNeedDeleteLst.add(dataList.get(i));
            }

        }
        // Items are removed in a second pass; removing inside the index loop above would shift the
        // list and skip the item after each removal.
        for (int i = 0; i < mNeedDeleteLst.size(); i++) {

            dataList.remove(mNeedDeleteLst.get(i));
        }

        // The grouping below only merges neighbouring items with the same day string, so this sort
        // decides whether one day forms one group or several.
        Collections.sort(dataList);

        // "0" is a title that differs from any real day string, so the first item always opens a
        // new group; the empty group made for it is then dropped by the size check.
        String posType = "0";          //上一次的类型
        ArrayList<AudioDataItem> dataitem = new ArrayList<AudioDataItem>();
        for (int i = 0; i < dataList.size(); i++) {

            String month = TimeFormat.getDayString(dataList.get(i).timestamp);


            // A day change closes the group built so far. Example with days A, A, B: at i=2 items
            // 0 and 1 become group A, dataitem is cleared, posType becomes B and item 2 starts the
            // next group.
            if (!posType.equals(month)) {

                // The items are copied because dataitem is cleared two lines below; storing
                // dataitem itself would leave the finished group empty.
                ArrayList<AudioDataItem> mTempLst = new ArrayList<>();

                for (int j = 0; j < dataitem.size(); j++) {
                    AudioDataItem mTempItem = dataitem.get(j);
                    mTempLst.add(mTempItem);
                }

                FatherData dataBean = new FatherData();
                dataBean.setTitle(posType);
                dataBean.setList(mTempLst);
                dataBean.timestamp = TimeFormat.getStringToDate(month);
                if (mTempLst.size() > 0)
                    datas.add(dataBean);  //最终的
                dataitem.clear();
                posType = month;
            }
            dataitem.add(dataList.get(i));   //暂时
            // The last item never meets a later day change, so the group still open is stored
            // here; it takes dataitem itself, which no later step clears.
            if (i == (dataList.size() - 1)) {
                FatherData dataBean = new FatherData();
                dataBean.setTitle(month);
                dataBean.setList(dataitem);
                dataBean.timestamp = TimeFormat.getStringToDate(month);
                datas.add(dataBean);
            }
        }
        // Orders the groups by FatherData's own compareTo before the list is drawn.
        Collections.sort(datas);
        // Posted rather than handled directly, so the redraw and expandGroup(0) run after onCreate
        // returns, on the thread this handler was made on.
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Codes 1 and 2 empty datas, 3 only redraws, 4 redraws and shows a toast, 8
     * shares a file and 257 updates the background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://清空
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0)
                        myExpandableListView.expandGroup(0);
                    break;
                case 2:
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0)
                        myExpandableListView.expandGroup(0);
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0)
                        myExpandableListView.expandGroup(0);
                    break;
                case 4:
                    adapter.notifyDataSetChanged();
                    // An empty or missing "toast" string redraws the list without showing a toast.
                    String strtoast = msg.getData().getString("toast", "");
                    try {
                        if (strtoast.length() > 0) {
                            Toast.makeText(getApplicationContext(), strtoast, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }


                    break;

                case 8:
                    adapter.notifyDataSetChanged();
                    // Sharing happens only when LeakPermissionDiag.checkPermission returns true;
                    // otherwise the message only redraws the list.
                    if (LeakPermissionDiag.checkPermission(ActivityQQFilesV2.this)) {
                        String strpath = msg.getData().getString("path", "");
                        String strname = msg.getData().getString("name", "");
                        Log.d("xxx", strpath + "    " + strname);
                        // A missing path or name ends the handling with no share; the file's
                        // existence is checked later in shareFile.
                        if (strpath.isEmpty() || strname.isEmpty()) {
                            return;
                        }
                        shareFile(strpath);
                    }
                    break;

                // A white background when there are groups, and the empty-list image otherwise.
                case 257://刷新列表背景
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
            }
        }
    };

    /**
     * Every row gets one right-side delete item, 70 dp wide and as tall as the row.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem = new SwipeMenuItem(ActivityQQFilesV2.this.getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first, then its direction and the row and item positions are read
            // from the bridge.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。


        }
    };

    private void initView() {
        myExpandableListView = findViewById(R.id.expandablelist);

        refreshLayout = findViewById(R.id.refreshLayout);
        myExpandableListView.setGroupIndicator(null);  //去掉默认箭头显示
        // Returning false leaves group clicks to the list's default expand and collapse handling.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });
        // Returning false means long presses are not consumed by this listener.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });
        // Load-more is switched off; pull-to-refresh only closes the header after 2000 ms and
        // reloads no files.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityQQFilesV2.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same page name so the statistics library can pair them into
        // one visit.
        StatService.onPageStart(getApplicationContext(), "QQ文件");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "QQ文件");
    }


    /**
     * Both flags default to false when missing, so a user with no stored login counts as logged
     * out. Either flag false shows the login or VIP prompt and returns false; the dialog's close
     * callback does nothing.
     */
    public boolean checkLogin(Context context) {
        boolean islogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (!islogin || !isVip) {
            commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                }
            });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();
            return false;
        }
        return true;
    }

    public int shareFile(String path) {
        File file = new File(path);
        if (!file.exists()) {//文件不存在
            return -1;
        }

        WxShareUtils.checkFileUriExposure();
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        uri = Uri.fromFile(file);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);

        // The wildcard MIME type lets any app that accepts a sent stream appear in the chooser.
        String type = "*/*";
        intentShareFile.setType(type);
        startActivity(Intent.createChooser(intentShareFile, "分享"));
        return 0;
    }
}

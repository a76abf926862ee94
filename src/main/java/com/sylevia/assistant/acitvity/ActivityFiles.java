/*
 * Lists every file found in the folders returned by FolderParsing.getWechatDownloadFolderList as
 * an expandable list grouped by day, and can share one file through the system chooser. onCreate
 * finds the views, attaches an adapter built over the datas group list and the handler, then calls
 * setData. setData scans the folders into dataList, cuts the sorted files into day groups in datas
 * and posts message 3. The handler runs on the main thread and is where this activity refreshes
 * the adapter. Its other cases clear the groups, show a toast, switch the empty-list background or
 * call shareFile.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.FilesExPandableListViewAdapterV2;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTools;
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

//微信下载文件列表
public class ActivityFiles extends Activity implements View.OnClickListener {

    /**
     * Flat list of every file found by setData, appended across all folders and sorted before
     * grouping; as a field it keeps earlier results if setData runs again.
     */
    List<AudioDataItem> dataList = new ArrayList<>();
    /**
     * The handler's cases call notifyDataSetChanged on this, so it must be set before any message
     * is handled.
     */
    FilesExPandableListViewAdapterV2 adapter;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected RecyclerView.LayoutManager mLayoutManager;
    ExpandableListView myExpandableListView;
    RefreshLayout refreshLayout;
    ImageView ivback;
    //我的下载列表
    private ArrayList<FatherData> datas = new ArrayList<>();

    /**
     * Holds the dialog last built by checkLogin.
     */
    RegisterAttionDialog commomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 21) {
            //适配 5.0 以上API  状态栏字体图标 变黑
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // OR-ing into the current value keeps any system UI flags already set on the decor
            // view.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_layout);

        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this::onClick);

        //设置标题
        String title = getIntent().getExtras().getString("title", "");
        // getExtras() above is used without a null check, so the launching intent must carry
        // extras; a missing title key gives an empty string and the layout's own title stays.
        if (title.length() > 0) {
            TextView tv = findViewById(R.id.title_setting);
            tv.setText(title);
        }
        // Order matters: initView finds the list view, setAdapter attaches the adapter to it, and
        // only then does setData fill datas and post the refresh message.
        initView();
        setAdapter();
        setData();
    }

    /**
     * First call builds the adapter over datas and the handler; later calls hand datas to
     * flashData instead of building a new adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new FilesExPandableListViewAdapterV2(getApplicationContext(), datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Consecutive items with the same TimeFormat.getDayString value become one FatherData whose
     * items are in reverse of the sorted order; groups are then sorted by FatherData's own
     * comparison.
     */
    private void setData() {
        if (datas == null)
            datas = new ArrayList<>();

        // With no folders, dataList and datas stay empty, and message 3 is still posted.
        List<String> folderList = FolderParsing.getWechatDownloadFolderList();

        //把搜索到的所有文件保存在dataList里
        for (int i = 0; i < folderList.size(); i++) {
            Log.d("xxx", folderList.get(i));
            FolderParsing.getAllFilesNoFilter(folderList.get(i), dataList);
        }
        // Grouping below only merges neighbouring items, so this sort is what brings each day's
        // files together.
        Collections.sort(dataList);

        List<AudioDataItem> tmplist = new ArrayList<>();
        //初始化日期
        String titleName = "0";
        //循环把数据取出来
        for (int i = 0; i < dataList.size(); i++) {
            //获取当前item的日期
            String itemdate = TimeFormat.getDayString(dataList.get(i).timestamp);
            // Example with days A, A, B: item 0 differs from the initial "0", so the empty group
            // is dropped and the title becomes A; item 1 joins A; item 2 closes A as [a2, a1] and
            // starts B; being last, it also emits B as [b1].
            if (!titleName.equals(itemdate)) {
                //进来这里说明是下一组
                ArrayList<AudioDataItem> arrayList = new ArrayList<>();
                // Copying lets tmplist be cleared and reused for the next day without emptying the
                // group just stored.
                for (int p = 0; p < tmplist.size(); p++) {
                    arrayList.add(tmplist.get(p));
                }
                //对这组的item进行 逆序 排列
                Collections.reverse(arrayList);
                //创建对象 保存组标题和item列表到对象里
                FatherData dataItem = new FatherData();
                dataItem.setTitle(titleName);
                dataItem.setList(arrayList);
                dataItem.timestamp = TimeFormat.getStringToDate(titleName);
                // tmplist is empty only on the first item, when titleName is still "0"; this skips
                // that placeholder group.
                if (arrayList.size() > 0)
                    datas.add(dataItem);
                //上一组的数据已经加入了父层，清除临时数组，开始下一组
                tmplist.clear();
                //保存下一组的日期
                titleName = itemdate;
            }
            //因为有这个判断所以把最后一条的判断拿出来，已解决少了最后一组元素
            tmplist.add(dataList.get(i));
            //集合的最后一个元素了
            if (i == dataList.size() - 1) {
                //直接添加数据  不进行日期判断
                //创建对象 保存组标题和item列表到对象里
                FatherData dataItem = new FatherData();
                // No day change follows the last item, so its group is emitted here; tmplist
                // itself is passed to setList and is not cleared afterwards because the loop ends.
                dataItem.setTitle(itemdate);
                Collections.reverse(tmplist);
                dataItem.setList(tmplist);
                dataItem.timestamp = TimeFormat.getStringToDate(itemdate);
                datas.add(dataItem);
            }
        }
        //组列表排序
        Collections.sort(datas);
        // Posting rather than calling directly runs the refresh and first-group expansion from the
        // main queue after onCreate returns.
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * The no-argument constructor binds it to the looper of the thread building the activity, the
     * main thread, so every case below runs there. The adapter is also given this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only swaps the list background: white when there are groups, the empty-list
                // image otherwise.
                case 257:
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                // Refreshes, then, if LeakPermissionDiag.checkPermission passes, reads path and
                // name with empty-string defaults and shares the path; name is only logged.
                case 8:
                    adapter.notifyDataSetChanged();
                    if (LeakPermissionDiag.checkPermission(ActivityFiles.this)) {
                        String path = msg.getData().getString("path", "");
                        String name = msg.getData().getString("name", "");
                        Log.d("xxx", path + "    " + name);
                        if (path != "" && name != "")
                            shareFile(path);
                    }
                    break;
                // Follows setData: refreshes and opens the first group.
                case 3:
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                // Drops every group and refreshes, leaving an empty list.
                case 2:
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                // Refreshes and shows the message's toast text when present; any exception while
                // reading it or showing the toast is ignored.
                case 4:
                    adapter.notifyDataSetChanged();
                    try {
                        String message = msg.getData().getString("toast", "");
                        if (message.length() > 0)
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
            }
        }
    };
    //初始化控件
    private void initView() {
        myExpandableListView = findViewById(R.id.expandablelist);
        refreshLayout = findViewById(R.id.refreshLayout);
        //取消自带的展开箭头
        myExpandableListView.setGroupIndicator(null);
        //父点击
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning false keeps the default expand and collapse of the tapped group.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }
        });
        //长按监听
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        //禁用上拉加载
        refreshLayout.setEnableLoadMore(false);
        //上拉加载回调  未用
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more is disabled above, so this runs only if it is re-enabled; it ends the
                // refresh state after 2000 ms.
                refreshLayout.finishRefresh(2000);
            }
        });
        //下拉刷新回调
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull to refresh only ends the refresh animation after a 2000 ms delay; it does
                // not rescan the folders or change datas.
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
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    //检查用户是否登录及VIP
    public boolean checkLogin(Context mainActivity) {
        // getData returns an Object that is cast and unboxed; both flags default to false when
        // never saved.
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        // Only a logged-in VIP gets true; otherwise a notice dialog whose close callback does
        // nothing is shown and false is returned.
        if (!isLogin || !isVip) {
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

    //分享文件
    public int shareFile(String filename) {

        // Returns -1 when the source is missing; otherwise copies it into
        // Constants.AUDIO_PLAY_TEMP_PATH under the same name, replacing any earlier copy, and
        // returns 0 once the chooser is started.
        File file = new File(filename);
        if (!file.exists()) {
            return -1;
        }
        File copyFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + file.getName());
        if (copyFile.exists()) {
            copyFile.delete();
        }
        FileTools.copyFile(filename, Constants.AUDIO_PLAY_TEMP_PATH + "/" + file.getName());
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The shared stream is the copy in the temp folder, not the original path.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(copyFile));
        // A wildcard type lets any app that accepts a stream be offered, whatever the file kind.
        intent.setType("*/*");

        startActivity(Intent.createChooser(intent, "分享"));
        return 0;
    }

    // 创建右边菜单
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // dp_70 is converted to pixels for this device; the single delete item fills the row's
            // full height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);


            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            swipeRightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
        }
    };

    // 菜单点击监听。
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Only directions -1 and 1 show a toast; other values do nothing, and exceptions from
            // the toast are swallowed.
            try {
                if (direction == -1) { // 右侧菜单
                    Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                } else if (direction == 1) { // 左侧菜单
                    Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    };
}

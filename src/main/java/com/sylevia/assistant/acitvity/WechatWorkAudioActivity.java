/*
 * Shows the work-chat voice recordings held in the local audio database as an expandable list
 * grouped by day-and-hour title, and lets the user play, select, delete, rename, share, combine
 * and filter them by date or account. Loads go through setDataInit, mostly on worker threads,
 * which builds a fresh group list and hands it to the handler as message 257; the handler installs
 * it into datas, reloads the account popup and notifies the adapter. datas, the isSelected and
 * isPlaying flags on each row, playGroupIndex/playChildIndex and accountOrderType are state shared
 * by the handler, the click listeners and the combine thread. Messages for row actions (5, 8, 770,
 * 2565) carry the group position in arg1 and the child position in arg2. initView must run before
 * any load, because the handler and initSomeData use the views it finds.
 */
package com.sylevia.assistant.acitvity;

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
import android.os.Looper;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.ExPandableWechatWorkAudioListViewAdapter;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgressV2;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileNameCheck;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.StringUtil;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.tools.XToastUtils;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
企业微信录音收集
 */
public class WechatWorkAudioActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivback;
    List<AudioDataItem> dataList = new ArrayList<>();
    String userName;
    /**
     * Holds the last text confirmed in the rename, share or combine name dialogs; the combine
     * button also passes it on to ActivityWorkSpace as the "filename" extra.
     */
    String mFilename;
    String showmFilename;
    String userFlag;
    ExpandableListView myExpandableListView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    RefreshLayout refreshLayout;

    TextView title_setting;
    CustomDialogProgressV2.Builder progressDialog;

    /**
     * Group and child position of the row now playing, or -1 for none; case 5 compares a tapped
     * row against both to tell a second tap (stop) from a new row (play).
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    int tabIndex = 0;

    /**
     * One player serves every row: it is created in onCreate, stopped and reset in onPause, and
     * released and set to null in onDestroy.
     */
    MediaPlayer mMediaPlayer;

    TextView jump_wechat;

    RelativeLayout refresh_layout;
    RelativeLayout selectall_layout;
    /**
     * Registers for EventBus, shows the progress dialog and starts the first load on a worker
     * thread; the groups arrive later through message 257, so the adapter is first bound to
     * whatever datas holds at that moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workwechataudio_layout);
        Utils.setStatusBarStatusAndModeOrign(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle data = getIntent().getExtras();
        // The "title" extra replaces the header text only when it is non-empty; an absent extra
        // falls back to the empty default and leaves the layout's text.
        String title = data.getString("title", "");
        if (title.length() > 0) {
            TextView mTitle = findViewById(R.id.title_setting);
            mTitle.setText(title);
        }
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // Default date window is 1080 days (3 × 12 × 30) back from now, which is 93,312,000,000
        // ms; that exceeds the int range, so the leading 3L keeps the whole product in long
        // arithmetic.
        filterStartTime = System.currentTimeMillis() - 3L * 12 * 30 * 24 * 60 * 60 * 1000;//开始时间
        filterEndTime = System.currentTimeMillis();
        // Order matters: the progress dialog must exist before show() on the next line, and
        // initView must find myExpandableListView and dropDownButton3 before setAdapter and
        // initSomeData use them.
        initProgressDialog();
        initView();
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                setDataInit(false);
            }
        }).start();
        setAdapter();
        if (datas.size() > 0) {
            myExpandableListView.expandGroup(0);
        }
        mMediaPlayer = new MediaPlayer();
        // When a clip ends, every row's isPlaying flag and both play indices are cleared, so the
        // next tap on the same row starts playback again instead of being taken as a stop.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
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
        // Fills the account popup now; case 257 calls it again after each load so the list follows
        // the database.
        initSomeData();
    }

    ExPandableWechatWorkAudioListViewAdapter adapter;

    /**
     * Creates the adapter once and binds it to the list, passing the handler so the adapter can
     * post messages to it; later calls hand the current datas to flashData instead of building a
     * new adapter.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new ExPandableWechatWorkAudioListViewAdapter(getApplicationContext(), datas, handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Date window read only by setData; it starts at the 1080-day default and is replaced by the
     * date picker's choice.
     */
    long filterStartTime;
    long filterEndTime;

    /**
     * Builds groups from rows inside the date window and appends them straight into datas, so
     * callers clear datas first (case 1 does). Rows are sorted, then consecutive rows sharing a
     * day-and-hour title form one group. Example with titles A, A, B: row 0 closes the empty
     * starting group (dropped by the size check) and opens A, row 1 joins A, row 2 closes A with
     * two items and opens B, and the last-row check closes B with one item.
     */
    private void setData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(getApplicationContext(), "audio").queryWorkwechatAudioByTime(filterStartTime, filterEndTime);
        // Grouping relies on rows with the same title sitting next to each other, so it depends on
        // the order defined by AudioDataItem's compareTo.
        Collections.sort(mDatatmp);
        List<AudioDataItem> mListTmp = new ArrayList<>();
        // Title before the first row; the first row's title differs from it, so the first pass
        // closes an empty group, which the size check below drops.
        String titleTmp = "0";
        for (int i = 0; i < mDatatmp.size(); i++) {
            String title = TimeFormat.getDayAndHourString(mDatatmp.get(i).timestamp);
            if (!titleTmp.equals(title)) {
                List<AudioDataItem> tmpList = new ArrayList<>();
                for (int j = 0; j < mListTmp.size(); j++) {
                    // accountOrderType 0 means no account filter. A value n filters on accountlist
                    // entry n-1 by substring match against privateDir.
                    if (accountOrderType > 0) {
                        if (mListTmp.get(j).privateDir.contains(accountlist.get(accountOrderType-1))) {
                            tmpList.add(mListTmp.get(j));
                        }
                    } else {
                        tmpList.add(mListTmp.get(j));
                    }
                }
                FatherData mTmp = new FatherData();
                mTmp.setTitle(titleTmp);
                mTmp.setList(tmpList);
                // The group timestamp is parsed back from the title text, so it has the title's
                // day-and-hour precision, not the exact time of any row.
                mTmp.timestamp = TimeFormat.getStringToDate(titleTmp);
                if (tmpList.size() > 0) {
                    datas.add(mTmp);
                }
                // Safe to clear because the finished group holds tmpList, a separate copy, not
                // mListTmp itself.
                mListTmp.clear();
                titleTmp = title;
            }
            if (accountOrderType > 0) {
                if (mDatatmp.get(i).privateDir.contains(accountlist.get(accountOrderType-1))) {
                    mListTmp.add(mDatatmp.get(i));
                }
            } else {
                mListTmp.add(mDatatmp.get(i));
            }
            // No later title change will close the group that holds the last row, so it is closed
            // here; it is added only when the account filter left it non-empty.
            if (i == mDatatmp.size() - 1) {
                if (mListTmp.size() > 0) {
                    FatherData mTmp = new FatherData();
                    mTmp.setTitle(title);
                    mTmp.setList(mListTmp);
                    mTmp.timestamp = TimeFormat.getStringToDate(title);
                    datas.add(mTmp);
                }
            }
        }
        // Turns the sort order around, so the list shows groups in the reverse of the compareTo
        // order.
        Collections.reverse(datas);

    }

    /**
     * Builds the groups from every work-chat audio row between 0 and now; the date filter fields
     * are not used here. When isScan is true, the folders from FolderParsing are walked first. This
     * runs on both worker threads and the main thread, and always finishes with 257 carrying the
     * groups, which replace datas on the main thread.
     */
    private void setDataInit(boolean isScan) {
        ArrayList<FatherData> result = new ArrayList<>();
        List<AudioDataItem> mListTmp = new ArrayList<>();
        if (isScan) {
            // Receives the files found in each work-chat folder; the scan runs before the database
            // query below.
            ArrayList<AudioDataItem> InternalStorage = new ArrayList<AudioDataItem>();
            List<String> pathList = FolderParsing.getWorkWechatFolderList();
            for (int i = 0; i < pathList.size(); i++) {
                Log.d("xxx",pathList.get(i));
            }
            long startTime = System.currentTimeMillis();
            for (int j = 0; j < pathList.size(); j++) {
                // Each folder path gets a trailing "/" before it is scanned.
                FolderParsing.getWorkWechatAudioFiles(pathList.get(j)+"/", InternalStorage);
            }
        }
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(getApplicationContext(), "audio").queryWorkwechatAudioByTime(0, System.currentTimeMillis());
        Log.d("xxx","mDatatmp  " + mDatatmp.size());
        Collections.sort(mDatatmp);

        // Same starting title as in setData: the first row closes an empty group that the size
        // check drops.
        String titleTmp = "0";
        for (int i = 0; i < mDatatmp.size(); i++) {
            String title = TimeFormat.getDayAndHourString(mDatatmp.get(i).timestamp);
            if (!titleTmp.equals(title)) {
                List<AudioDataItem> tmpList = new ArrayList<>();
                for (int j = 0; j < mListTmp.size(); j++) {
                    if (accountOrderType > 0) {
                        if (mListTmp.get(j).privateDir.contains(accountlist.get(accountOrderType-1))) {
                            tmpList.add(mListTmp.get(j));
                        }
                    } else {
                        tmpList.add(mListTmp.get(j));
                    }
                }
                FatherData mTmp = new FatherData();
                mTmp.setTitle(titleTmp);
                mTmp.setList(tmpList);
                mTmp.timestamp = TimeFormat.getStringToDate(titleTmp);
                if (tmpList.size() > 0) {
                    result.add(mTmp);
                }
                // Clearing is safe because the group added above owns tmpList, a copy of these
                // rows.
                mListTmp.clear();
                titleTmp = title;
            }
            if (accountOrderType > 0) {
                if (mDatatmp.get(i).privateDir.contains(accountlist.get(accountOrderType-1))) {
                    mListTmp.add(mDatatmp.get(i));
                }
            } else {
                mListTmp.add(mDatatmp.get(i));
            }
            // The last group is added when it has items.
            if (i == mDatatmp.size() - 1) {
                if (mListTmp.size() > 0) {
                    FatherData mTmp = new FatherData();
                    mTmp.setTitle(title);
                    mTmp.setList(mListTmp);
                    mTmp.timestamp = TimeFormat.getStringToDate(title);
                    result.add(mTmp);
                }
            }
        }
        Collections.reverse(result);
        // result is a new list, so this method leaves datas untouched; only case 257 replaces its
        // contents.
        Message message = new Message();
        message.what = 257;
        message.obj = result;
        // A load on the main thread installs its groups at once, as its callers go on to use them.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.handleMessage(message);
        } else {
            handler.sendMessage(message);
        }

    }
    /**
     * Footer with the combine and delete buttons; cases 2, 2457 and 2817 show it while at least
     * one row is selected and hide it otherwise.
     */
    RelativeLayout footer_menu;

    Button combine_audio;
    Button delete_all;
    RegisterAttionDialog commomDialog;
    //用来设置下拉选择器
    PopupView dropDownButton3;
    /**
     * Looks up every view this class keeps in fields and wires their listeners; it must run before
     * setAdapter, initSomeData or any handler case that touches these fields.
     */
    private void initView() {
        refresh_layout = findViewById(R.id.refresh_layout);
        dropDownButton3 = findViewById(com.sylevia.assistant.R.id.drop_down_button3);
        footer_menu = findViewById(R.id.footer_menu);
        selectall_tv = findViewById(R.id.selectall_tv);
        combine_audio = findViewById(R.id.combine_wechat_audio);
        delete_all = findViewById(R.id.delete_wechat_audio);
        myExpandableListView = findViewById(R.id.expandablelist);
        selectall_layout = findViewById(R.id.selectall_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        filter_layout = findViewById(R.id.filter_layout);
        title_setting = findViewById(R.id.title_setting);
        filter_layout.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);
        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        refresh_layout.setOnClickListener(this);
        // Stores the account that matches the chosen position and posts 9, which rescans on a
        // worker thread and reloads.
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int i, int position, CharSequence selection) {
                Log.d("xxx",i+" - > "+position + " : "+selection);
                accountOrderType = accountIndexForPosition(position);
                Message message = new Message();
                message.what = 9;
                handler.sendMessage(message);
            }
        });
        // Null removes the default expand arrow drawn beside each group.
        myExpandableListView.setGroupIndicator(null);
        // Returning false leaves the list's own expand and collapse on a group tap in place.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        // Returning false marks the long press as not consumed, so nothing extra happens here.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        // Pull-to-refresh rescans the folders on a worker thread; case 257 calls finishRefresh to
        // stop the spinner once the new groups are installed.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setDataInit(true);
                    }
                }).start();
            }
        });
    }

    RelativeLayout filter_layout;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.filter_layout:
                show_date_view();
                break;
            case R.id.refresh_layout:
                // Shown here and dismissed by case 257 when the rescan finishes.
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setDataInit(true);
                    }
                }).start();
                break;
            case R.id.selectall_layout:
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                break;
            case R.id.combine_wechat_audio:
                // Combining needs LeakPermissionDiag.checkToLogin to pass. Only selected rows
                // whose file still exists are kept; a selected row with a missing file is deleted
                // from the database by name but stays in datas until the next load.
                if (LeakPermissionDiag.checkToLogin(this)) {
                    List<AudioDataItem> audioDataItems = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                File file = new File(datas.get(i).getList().get(j).path);
                                if (file.exists()) {
                                    audioDataItems.add(datas.get(i).getList().get(j));
                                } else {
                                    LocalDatabase.getInstance(getApplicationContext(), "audio").deleteWrokWechatAudio(datas.get(i).getList().get(j).name);
                                }
                            }
                        }
                    }
                    // Fewer than two usable files: the toast text goes through case 4, which shows
                    // it and refreshes the list.
                    if (audioDataItems.size() < 2) {
                        Message mtmp = new Message();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("toast", "合并至少需要选择两条语音");
                        mtmp.setData(mBundle);
                        mtmp.what = 4;
                        handler.sendMessage(mtmp);
                    } else {
                        // Two or more files open the workspace screen with the selected items as a
                        // serialized list and the current mFilename; NEW_TASK is set because the
                        // intent is started the same way as from a non-activity context.
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ActivityWorkSpace.class);
                        intent.putExtra("filename",mFilename);
                        intent.putExtra("lstBean", (Serializable) audioDataItems);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.delete_wechat_audio:
                // Nothing is deleted here; with at least one selected row a confirmation dialog
                // opens, and its confirm button sends message 2457, which does the deleting.
                List<AudioDataItem> audioDataItems = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).getList().size(); j++) {
                        if (datas.get(i).getList().get(j).isSelected) {
                            audioDataItems.add(datas.get(i).getList().get(j));
                        }
                    }
                }
                if (audioDataItems.size() > 0) {
                    PopDeleteWarnInfo();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(getApplicationContext(), "企业微信"); //统计页面
    }

    //停止
    @Override
    protected void onPause() {
        StatService.onPageEnd(getApplicationContext(), "企业微信");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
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
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Groups shown by the list; loads change it in place with clear and addAll instead of
     * assigning a new list, then notify the adapter.
     */
    private ArrayList<FatherData> datas = new ArrayList<>();

    /**
     * Account filter read while building groups: 0 keeps all rows, n keeps rows whose privateDir
     * contains accountlist entry n-1; it is set from the popup through accountIndexForPosition.
     */
    int accountOrderType = 0;

    /**
     * Builds the scan progress dialog once; its text is later updated by MessageUIEvent type 19.
     * The cancel button only closes the dialog, so a running scan goes on and still delivers 257;
     * the confirm button does nothing.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgressV2.Builder(WechatWorkAudioActivity.this);
        progressDialog.setInstantMsg("正在扫描语音，请稍等");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描图片");
        progressDialog.setMessage("0");
        progressDialog.setGif(R.drawable.scan);
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Built while the activity object is initialized, which happens on the main thread, so every
     * message is handled there; worker threads post here to touch datas and views. setDataInit
     * calls handleMessage directly when it already runs on the main looper.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reloads after a rename or a date choice. A date choice sets arg1 to 1 and loads
                // through the date filter. setDataInit posts 257, which installs the groups and
                // refreshes the account list and the empty-state background.
                case 1:
                    datas.clear();
                    tabIndex = 0;
                    if (msg.arg1 == 1) {
                        setData();
                    } else {
                        setDataInit(false);
                    }
                    // The rebuilt groups are already in datas at this point: setData appends to
                    // the cleared list, and setDataInit on the main thread installs its result
                    // through a direct 257 call.
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 2://全选/取消全选
                    // selectAllFlag records whether the last toggle selected everything; each
                    // toggle sets or clears both the group flag and every child flag, then shows
                    // or hides the footer to match.
                    if (!selectAllFlag) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsSelect(true);
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isSelected = true;
                            }
                        }
                        selectAllFlag = true;
                        footer_menu.setVisibility(View.VISIBLE);
                        selectall_tv.setText("取消全选");
                    } else {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setIsSelect(false);
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isSelected = false;
                            }
                        }
                        selectAllFlag = false;
                        selectall_tv.setText("全 选");
                        footer_menu.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // Final step of every load: install the new groups, refresh the account popup,
                // close the progress and pull-refresh spinners, and show the empty-list background
                // when there are no groups.
                case 257:
                    datas.clear();
                    // Copies the new groups into the same datas list object instead of replacing
                    // it, then notifies the adapter below.
                    datas.addAll((List<FatherData>) msg.obj);
                    // Reloads the account list, but accountOrderType keeps its old index, so it
                    // now points into the fresh accountlist.
                    initSomeData();
                    progressDialog.dismiss();
                    refreshLayout.finishRefresh();
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 770:
                    if (LeakPermissionDiag.checkPermission(WechatWorkAudioActivity.this,null)) {
                        checkPermisssion();
                    File file = new File(datas.get(msg.arg1).getList().get(msg.arg2).path);
                    if (!file.exists()) {
                        file.delete();
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteFavData(datas.get(msg.arg1).getList().get(msg.arg2).path);
                            Toast.makeText(getApplicationContext(), "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                    } else {
                        showFileNameDialog(datas.get(msg.arg1).getList().get(msg.arg2).path, datas.get(msg.arg1).getList().get(msg.arg2).name);
                    }
                    }
                    break;
                case 2565:
                    // arg1 and arg2 are the group and child positions of the row to rename; the
                    // dialog edits that row's userName.
                    int groupPos = msg.arg1;
                    int childPos = msg.arg2;
                    showUserNameDialog(datas.get(groupPos).getList().get(childPos));
                    break;
                case 8:
                    // Share request: the file path and name come in the message bundle, and the
                    // row at arg1/arg2 may supply a display name. The whole share needs
                    // LeakPermissionDiag.checkRight; otherwise only the login/VIP toast is shown.
                    adapter.notifyDataSetChanged();
                    if (LeakPermissionDiag.checkRight()) {
                        String musicPath = msg.getData().getString("path", "");
                        String musicName = msg.getData().getString("name", "");
                        if (musicPath != "" && musicName != "") {
                        // A userFlag of two or more characters replaces the file name as the
                        // suggested share name.
                        if ( datas.get(msg.arg1).getList().get(msg.arg2).userFlag != null && datas.get(msg.arg1).getList().get(msg.arg2).userFlag.length() > 1) {
                            musicName = datas.get(msg.arg1).getList().get(msg.arg2).userFlag;
                        }
                    File file = new File(musicPath);
                    // 10 MiB is 10,485,760 bytes and 30 MiB is 31,457,280 bytes; a file strictly
                    // between them gets the favourites tip, one strictly above 30 MiB gets the
                    // not-supported tip, and the rest go straight to the name dialog. Both tips
                    // reach that dialog only when the user confirms.
                    if (file.length() > 10 * 1024 * 1024 && file.length() < 30 * 1024 * 1024) {
                        showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", musicPath, musicName);
                    } else if (file.length() > 30 * 1024 * 1024) {
                        showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", musicPath, musicName);
                    } else {
                        showShareFileNameDialog(musicName, musicPath);
                    }
                }
                    } else {
                        Toast.makeText(getApplicationContext(), "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();

                    }
                    break;
                // Rescans folders on a worker thread; setDataInit(true) posts 257 when it
                // finishes.
                case 9:
                    datas.clear();
                    progressDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setDataInit(true);
                        }
                    }).start();
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // Refreshes the list and opens the first group when there is one.
                    adapter.notifyDataSetChanged();
                    if (datas.size() > 0) {
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 4:
                    // Shows the bundle's "toast" text when present; messages that carry only a
                    // "msg" key, as CombineFiles sends, just refresh the list.
                    String toast = msg.getData().getString("toast", "");
                    if (toast.length() > 0) {
                        Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    int groupPositiona = msg.arg1;
                    int childPositiona = msg.arg2;
                    if (groupPositiona == playGroupIndex && childPositiona == playChildIndex) {//重复点击，暂停操作
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        playGroupIndex = -1;
                        playChildIndex = -1;

                    } else {//新的，正常播放处理
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        // Every row is cleared before the tapped one is marked, so at most one row
                        // shows as playing.
                        for (int i = 0; i < datas.size(); i++) {
                            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                                datas.get(i).getList().get(j).isPlaying = false;
                            }
                        }
                        datas.get(groupPositiona).getList().get(childPositiona).isPlaying = true;
                        if (FileTypeUtils.getFileType(datas.get(groupPositiona).getList().get(childPositiona).path) != "silk") {
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(datas.get(groupPositiona).getList().get(childPositiona).path);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex = groupPositiona;
                                playChildIndex = childPositiona;
                            } catch (IOException e) {
                                playGroupIndex = -1;
                                playChildIndex = -1;
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                // A silk recording is converted into the temp play folder under
                                // the row's name, with a ".tmp" path also handed to the converter,
                                // and the player then reads the converted file.
                                Silk2mp3.convert(datas.get(groupPositiona).getList().get(childPositiona).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPositiona).getList().get(childPositiona).name,Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPositiona).getList().get(childPositiona).name+ ".tmp");
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + datas.get(groupPositiona).getList().get(childPositiona).name);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                  playGroupIndex = groupPositiona;
                                  playChildIndex = childPositiona;
                            }catch (IOException e) {
                                  playGroupIndex = -1;
                                  playChildIndex = -1;
                                  e.printStackTrace();
                            }
                        }
                    }
                    // Collapsing and re-expanding the tapped group makes the list redraw that
                    // group's rows with the new playing state.
                    adapter.flashData(datas);
                    myExpandableListView.collapseGroup(groupPositiona);
                    myExpandableListView.expandGroup(groupPositiona);
                    break;

                case 2457://删除

                    // The selected rows are collected before anything is deleted, because datas is
                    // cleared and rebuilt just below.
                    List<AudioDataItem> audioDataItems = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                audioDataItems.add(datas.get(i).getList().get(j));
                            }
                        }
                    }
                    for (int i = 0; i < audioDataItems.size();i++) {
                        File file = new File(audioDataItems.get(i).path);
                        if (file.exists()) {
                            file.delete();
                        }
                        // The database row is removed by name even when the file was already gone,
                        // so missing files also leave the list.
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteWrokWechatAudio(audioDataItems.get(i).name);
                    }
                    datas.clear();
                    // Runs on the main thread here, so setDataInit hands its result straight to
                    // case 257 and datas is rebuilt before the lines that follow.
                    setDataInit(false);
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    footer_menu.setVisibility(View.GONE);
                    // The reloaded groups arrive with 257, so the footer reappears only if a row
                    // left in datas still reports isSelected.
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;

                case 2817:
                    // Footer starts hidden and is shown when any row is still selected; the break
                    // leaves only the inner loop, so the outer loop goes on and may set VISIBLE
                    // again, with no change in the result.
                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < datas.size(); i++) {
                        for (int j = 0; j < datas.get(i).getList().size(); j++) {
                            if (datas.get(i).getList().get(j).isSelected) {
                                footer_menu.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }

            }
        }
    };
    /**
     * Label of the select-all toggle, switched between its two texts by case 2.
     */
    TextView selectall_tv;
    /**
     * Changed only by case 2; selecting or clearing single rows does not touch it.
     */
    boolean selectAllFlag = false;
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext()).setBackground(R.drawable.selector_red)
                    .setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (direction == -1) { // 右侧菜单
                Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 右侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            } else if (direction == 1) { // 左侧菜单
                Toast.makeText(getApplicationContext(), "list第" + adapterPosition + "; 左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Account identifiers loaded by initSomeData; the popup lists only entries at least 7
     * characters long, and accountIndexForPosition maps a popup position back to an index here.
     */
    List<String> accountlist;
    private List<CharSequence> names = new ArrayList<>();
    /**
     * names is cleared first because this runs after every load, which would otherwise repeat
     * entries. Each listed entry is labelled with its own index plus one, so ["abc",
     * "wxid_123456", "x", "longer_id"] yields ["账号切换", "微信2", "微信4"].
     */
    private void initSomeData() {
        names.clear();
        accountlist = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllMusicAudioAccount();

        names.add("账号切换");
        for (int i = 0; i < accountlist.size(); i++) {
            if (accountlist.get(i).length() >= 7) {
                names.add("微信" + (i + 1));
            }
        }

        dropDownButton3.clearData();
        dropDownButton3.setItemsFromList(names);
    }

    /**
     * Counts only entries of 7 or more characters until the count reaches position, and returns
     * that entry's index plus one. With the list above, position 1 returns 2 and position 2
     * returns 4; position 0 (the heading) never matches, so it returns 0 and clears the account
     * filter, as does any position past the last listed entry.
     */
    private int accountIndexForPosition(int position) {
        int count = 0;
        for (int i = 0; i < accountlist.size(); i++) {
            if (accountlist.get(i).length() >= 7 && ++count == position) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Renames the row's shown user name. Empty input shows a warning and returns before dismiss,
     * so the dialog stays open. The database is updated on a worker thread keyed by item.name,
     * then message 1 with arg1 0 reloads every row.
     */
    public void showUserNameDialog(AudioDataItem item) {
        InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        EditText tv_filename = (EditText) customDialog.getEditText();
        tv_filename.setText(item.userName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = tv_filename.getText().toString();
                if (StringUtil.isEmpty(mFilename)) {
                    XToastUtils.warning("文件名不能为空，请输入正确的文件名");
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LocalDatabase.getInstance(getApplicationContext(), "audio").updateWorkWechatNameAudio(item.name,mFilename);
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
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
        customDialog.setTile("修改文件名称");
        customDialog.show();
    }

    /**
     * Copies the recording into the temp play folder under the chosen name, shares that copy as a
     * file Uri through the system chooser, and records a statistics event.
     */
    private void shareToWx(String path, String filename) {
        FolderParsing.copyFile(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename);
        String selectImagePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename;
        File childFile = new File(selectImagePath);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(childFile));
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
        StatService.onEvent(getApplicationContext(), "00002", "原声");
    }

    /**
     * Returns -1 when the file to share is missing and -2 once a share has been attempted. When
     * the second argument contains "amr", that name with ".amr" replaced by ".mp3" is used for a
     * converted copy in the temp folder, which is shared instead; for example "a.amr" gives
     * temp/a.mp3. From Android N on the file goes out as a FileProvider content Uri with read
     * permission granted; older versions use a file Uri.
     */
    public int shareToApp(String path, String mReciverApkPackageName) {//文件的全路径名、文件名
        if (mReciverApkPackageName.toLowerCase().contains("amr")) {
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mReciverApkPackageName.replace(".amr",".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" + mReciverApkPackageName);
            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mReciverApkPackageName).delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mReciverApkPackageName.replace(".amr",".mp3");
        }
        List<Uri> imageUris = new ArrayList<Uri>();
        File childFile = new File(path);

        if (!childFile.exists()) {
            return -1;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUris.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", childFile));
            shareIntent.putExtra(Intent.EXTRA_STREAM, (Serializable) imageUris);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUris.add(Uri.fromFile(childFile));
            shareIntent.putExtra(Intent.EXTRA_STREAM, (Serializable) imageUris);
        }
        shareIntent.setType("*/*");
        shareIntent.setAction("android.intent.action.SEND_MULTIPLE");

        Intent chooserIntent = Intent.createChooser(shareIntent, "分享");
        // The chooser opens only when some app can take the intent; -2 is returned either way.
        if (shareIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivity(chooserIntent);
        }
        return -2;
    }

    /**
     * Returns true only when both the stored login flag and the VIP flag are true; otherwise it
     * shows a notice dialog whose close handler does nothing, and returns false.
     */
    public boolean checkLogin(Context context) {
        boolean loginResult = (Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean vipResult = (Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (!loginResult || !vipResult) {
            String screenTip = "请先登陆或者续费VIP后再进行操作。";
            commomDialog = new RegisterAttionDialog(this, R.style.dialog, screenTip,
                    new RegisterAttionDialog.OnCloseListener() {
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
    /**
     * With overlay permission it stores floatShow as true; without it a dialog offers to open the
     * permission screen, and floatShow is left as it was.
     */
    public void checkPermisssion(){
        FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getApplicationContext())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getApplicationContext());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }
    /**
     * Forward dialog: the typed text becomes the shown name, and the original name and path go out
     * with it as a MessageSoundPool event with action 3 for whichever EventBus subscriber handles
     * that action.
     */
    public void showFileNameDialog(String filePath,String filename) {
        InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        EditText tv_filename = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        tv_filename.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmFilename = tv_filename.getText().toString();
                MessageSoundPool messageSoundPool = new MessageSoundPool();
                messageSoundPool.action = 3;
                messageSoundPool.name = filename;
                messageSoundPool.path = filePath;
                messageSoundPool.showname = showmFilename;
                EventBus.getDefault().post(messageSoundPool);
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

    /**
     * Confirming the size warning continues to the share name dialog; closing it any other way
     * drops the share.
     */
    void showTips(String message,String filePath,String filename) {
        RegisterAttionDialog commomDialog = new RegisterAttionDialog(this, R.style.dialog, message,
                new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            showShareFileNameDialog(filename,filePath);
                        }
                    }
                });
        commomDialog.setPositiveButton("确定");
        commomDialog.setTitle("提示").show();
        return;
    }
    /**
     * Suggested name: a name ending in ".mp3" only has ".amr" removed, any other gets ".amr"
     * removed and ".mp3" added, so "voice.amr" becomes "voice.mp3". On confirm a missing ".mp3"
     * suffix is added again before sharing.
     */
    public void showShareFileNameDialog(String filename, String filePath) {

        InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        EditText tv_filename = (EditText) customDialog.getEditText();
        long  time = System.currentTimeMillis() ;
        if (filename.endsWith(".mp3")) {
            tv_filename.setText(filename.replace(".amr", ""));
        } else {
            tv_filename.setText(filename.replace(".amr", "") + ".mp3");
        }
          customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = tv_filename.getText().toString();
                if (!mFilename.endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                shareToWx(filePath, mFilename);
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
        customDialog.show();
    }

    /**
     * Date range picker. Confirm always stores both timestamps, but only a range with start before
     * end sends message 1 with arg1 1 (a reload through setData) and closes the dialog; otherwise
     * the dialog stays open.
     */
    public void show_date_view()
    {
        com.sylevia.assistant.view.DateTimePicker.Builder builder = new com.sylevia.assistant.view.DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx",builder.startTimestamp + " -->  " + builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if (builder.startTimestamp < builder.endTimestamp) {
                    Message mtmp = new Message();
                    mtmp.what = 1;
                    mtmp.arg1 = 1;
                    handler.sendMessage(mtmp);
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
     * Confirmation before a bulk delete; confirm sends message 2457, which removes the selected
     * files and their database rows.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Name dialog for a combined file, prefilled with the current time plus "_combine.mp3". The
     * name is filtered, gets ".mp3" when it lacks it in any letter case, and is refused with a
     * toast, leaving the dialog open, when that file already exists in the audio folder; otherwise
     * CombineFiles runs on a worker thread.
     */
    public void showFileNameDialog() {
        InputDialog customDialog = new InputDialog(WechatWorkAudioActivity.this, R.style.custom_dialog);
        EditText tv_filename = (EditText) customDialog.getEditText();
        long  time = System.currentTimeMillis();
        tv_filename.setText(time + "_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFilename = tv_filename.getText().toString();
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename  = mFilename + ".mp3";
                }
                File file = new File(Constants.AUDIO_PATH + "/" + mFilename);
                Log.d("xxxx","请不要用已经存在的文件名" + mFilename);
                if (file.exists()) {
                    Message message = new Message();
                    message.what = 4;
                    Bundle bd = new Bundle();
                    bd.putString("toast", "请不要用已经存在的文件名");
                    message.setData(bd);
                    handler.sendMessage(message);
                    Log.d("xxxx","请不要用已经存在的文件名");
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CombineFiles(mFilename);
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
        customDialog.setTile("请输入合成后的文件名");
        customDialog.show();
    }

    /**
     * Runs on a worker thread and reads datas and the isSelected flags directly. It converts each
     * selected recording to mp3 in the temp folder, joins them in sorted order, copies the result
     * into the audio folder under mFilename, records it in the mp3 table, posts a UI event and
     * finishes the activity.
     */
    private void CombineFiles(String mFilename) {

        // An empty name is replaced with the current time in milliseconds plus ".mp3".
        if (mFilename != "") {
            if (!mFilename.toLowerCase().endsWith(".mp3")) {
                mFilename = mFilename + ".mp3";
            }
        } else {
            mFilename = System.currentTimeMillis() + ".mp3";
        }
        String filePath = Constants.AUDIO_PATH + "/" + mFilename;
        List<AudioDataItem> audioDataItems = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    File file = new File(datas.get(i).getList().get(j).path);
                    if (file.exists()) {
                        audioDataItems.add(datas.get(i).getList().get(j));
                        count++;
                    } else {
                        // A selected row whose file is gone is removed from the database and left
                        // out of the count.
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteWrokWechatAudio(datas.get(i).getList().get(j).name);
                    }
                }
            }
        }

        // Below two usable files the toast goes through case 4 and nothing is written.
        if (count < 2) {
            Message message = new Message();
            Bundle bd = new Bundle();
            bd.putString("toast", "合并至少需要选择两条语音");
            message.setData(bd);
            message.what = 4;
            handler.sendMessage(message);
            return;
        } else {
            Message message = new Message();
            Bundle bd = new Bundle();
            bd.putString("msg", "选择了" + count + "音频合并");
            message.setData(bd);
            message.what = 4;
            handler.sendMessage(message);
        }

        List<String> listTmp = new ArrayList<>();
        listTmp.clear();
        Message message = new Message();
        message.what = 4 * 69;
        handler.sendMessage(message);
        Collections.sort(audioDataItems);
        for (int i = 0; i < audioDataItems.size(); i++) {
            if (audioDataItems.get(i).isSelected && audioDataItems.get(i).name != null) {
                String name = audioDataItems.get(i).name + ".mp3";
                // Every converted file is expected at the temp folder under the row name plus
                // ".mp3", whatever the source format.
                listTmp.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                if (FileTypeUtils.getFileType(audioDataItems.get(i).path) == "silk") {
                    Silk2mp3.convert(audioDataItems.get(i).path,  Constants.AUDIO_PLAY_TEMP_PATH + "/" + name, Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioDataItems.get(i).name);
                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioDataItems.get(i).name).delete();
                    LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(audioDataItems.get(i).name);
                } else if (FileTypeUtils.getFileType(audioDataItems.get(i).path) == "amr") {
                    com.sylevia.assistant.amrdecoder.AmrConverter.convertAmr2Mp3(audioDataItems.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name, Constants.AUDIO_PLAY_TEMP_PATH + "/" + audioDataItems.get(i).name);
                    LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(audioDataItems.get(i).name);
                } else {
                    Log.d("xxx","非正常格式");
                }
            }
        }

        String s = "";
        // Joins the files as a chain: with a, b and c, step 1 merges a and b into T1 and deletes
        // both, step 2 merges T1 and c into T2 and deletes both, leaving s as T2. A failed merge
        // keeps the previous s and skips to the next file.
        for (int i = 0; i < listTmp.size(); i++) {
            Log.d("xxx",listTmp.get(i));
            if (i == 0) {
                s = listTmp.get(i);
            } else {
                try {
                    long time = System.currentTimeMillis();
                    AudioTools.heBingMp3(s, listTmp.get(i),  Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3");
                    new File(s).delete();
                    new File(listTmp.get(i)).delete();
                    s = Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        File currentFileMp3 = new File(s);

        if (mFilename != "") {
            FolderParsing.copyFile(currentFileMp3.getAbsolutePath(), filePath);
        }

        File currentFileMp3New = new File(filePath);
        // A result shorter than 10 bytes counts as a failed combine: a message is sent and the
        // partial file is deleted.
        if (currentFileMp3New.length() < 10) {
            Message messageCombine = new Message();
            Bundle bdCombine = new Bundle();
            bdCombine.putString("msg", "所选文件合并失败");
            messageCombine.setData(bdCombine);
            messageCombine.what = (4 * 68);
            handler.sendMessage(messageCombine);
            currentFileMp3New.delete();
            return;
        }

        ContentValues values = new ContentValues();
        values.put("name",currentFileMp3New.getName());
        values.put("path",currentFileMp3New.getAbsolutePath());
        values.put("lastModifyTime",currentFileMp3New.lastModified());
        values.put("createTime",System.currentTimeMillis());
        values.put("size",currentFileMp3New.length());

        // A throwaway player reads the duration; when prepare fails, the row is saved without a
        // duration value.
        MediaPlayer mediaPlayer1 = new MediaPlayer();
        try {
            mediaPlayer1.setDataSource(currentFileMp3New.getAbsolutePath());
            mediaPlayer1.prepare();
            values.put("duration",mediaPlayer1.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer1.release();

        // File.lastModified returns 0 for a missing file, so this check inserts a row only for a
        // file that exists.
        if (currentFileMp3New.lastModified() > 100) {
            LocalDatabase.getInstance(getApplicationContext(),"audio").insertMp3(values);
        }
        List<AudioDataItem> audioDataItems1 = LocalDatabase.getInstance(getApplicationContext(),"audio").queryAllMp3();
        // Drops mp3 rows whose files no longer exist, so the mp3 table matches the disk after the
        // insert.
        for (int i = 0; i < audioDataItems1.size();i++) {
            if (!new File(audioDataItems1.get(i).path).exists()) {
                LocalDatabase.getInstance(getApplicationContext(),"audio").deleteMp3(audioDataItems1.get(i).name);
            }
        }

        MessageUIEvent msgEvent = new MessageUIEvent();
        // Type 513 (1 × 512 + 1) is posted for other screens that subscribe to MessageUIEvent.
        msgEvent.type = 1*512 + 1;
        EventBus.getDefault().post(msgEvent);

        finish();
    }

    void CombineFilesMp3(String filename) {
        String filePath = Constants.AUDIO_PATH + "/" + filename;
        List<AudioDataItem> audioDataItems = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            for (int j = 0; j < datas.get(i).getList().size(); j++) {
                if (datas.get(i).getList().get(j).isSelected) {
                    audioDataItems.add(datas.get(i).getList().get(j));
                }
            }
        }
        List<String> listTmp = new ArrayList<>();
        listTmp.clear();

        for (int i = 0; i < audioDataItems.size(); i++) {
            listTmp.add(audioDataItems.get(i).path);
        }
        String s = "";
        for (int i = 0; i < listTmp.size(); i++) {
            if (i == 0) {
                s = listTmp.get(i);
            } else {
                try {
                    long time = System.currentTimeMillis();
                    AudioTools.heBingMp3(s, listTmp.get(i),  Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3");
                    if (i > 2) {
                        File tmp = new File(s);
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                    }
                    s = Constants.AUDIO_PLAY_TEMP_PATH + "/" + time + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        File currentFileMp3 = new File(s);

        if (filename != "") {
            FolderParsing.copyFile(currentFileMp3.getAbsolutePath(), filePath);
        }


        File currentFileMp3New = new File(filePath);
        ContentValues values = new ContentValues();
        values.put("name",currentFileMp3New.getName());
        values.put("path",currentFileMp3New.getAbsolutePath());
        values.put("lastModifyTime",currentFileMp3New.lastModified());
        values.put("createTime",System.currentTimeMillis());
        values.put("size",currentFileMp3New.length());

        MediaPlayer mediaPlayer1 = new MediaPlayer();
        try {
            mediaPlayer1.setDataSource(currentFileMp3New.getAbsolutePath());
            mediaPlayer1.prepare();
            values.put("duration",mediaPlayer1.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (currentFileMp3New.lastModified() > 100) {
            LocalDatabase.getInstance(getApplicationContext(),"audio").insertMp3(values);
        }
        MessageUIEvent msgEvent = new MessageUIEvent();
        msgEvent.type = 512+1;
        EventBus.getDefault().post(msgEvent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        if (event.type == 19) {
            if (progressDialog != null) {
                progressDialog.setMessage("正在查找收藏音频数据,已扫描"+event.count+"个文件,请耐心等待...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent event) {
        if (event.type == 0) {
            setDataInit(false);
        }
    }
}

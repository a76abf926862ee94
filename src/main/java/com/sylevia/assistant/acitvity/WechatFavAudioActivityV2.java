/*
 * Shows audio items from the local audio database in a draggable list, filtered by a time window
 * and optionally by one account, and lets the user play, share, delete or merge them. Folder scans
 * and merges run on plain worker threads and post Message objects to handler. Because handler is
 * created on the main thread, datas, the adapter and the views are changed there. The adapter is
 * built over the same datas list, so reloads clear and refill that list and then call
 * notifyDataSetChanged. Playback state lives in mMediaPlayer, playGroupIndex and each item's
 * isPlaying flag, and onPause, the completion listener and case 5 keep the three in step.
 */
package com.sylevia.assistant.acitvity;

import android.animation.ValueAnimator;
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
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.DragAndSwipeAdapter;
import com.sylevia.assistant.acitvity.drag_helper.OnStartDragListener;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgressV2;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileNameCheck;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.view.DateTimePicker;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the back, filter, refresh, select-all, delete and combine views
 * wired in onCreate and initView. Dragging is configured on the adapter's draggable module in
 * setAdapter.
 */
public class WechatFavAudioActivityV2 extends AppCompatActivity implements View.OnClickListener, OnStartDragListener {
    String TAG = "UserAudioActivityV2";
    String userName;
    String userFlag;

    ImageView ivback;
    RecyclerView myExpandableListView;

    RelativeLayout footer_menu;

    Button combine_audio;
    Button delete_all;

    TextView  selectall_tv;
    RelativeLayout filter_layout;
    TextView title_setting;
    ImageView selectall_logo;
    RelativeLayout selectall_layout;
    RelativeLayout refresh_layout;

    List<AudioDataItem> dataList = new ArrayList<AudioDataItem>();

    MediaPlayer mMediaPlayer;
    
    /**
     * Index in datas of the clip now playing, or -1 when idle. Case 5 compares a tapped row's
     * index with it: equal means stop, different means switch. It is set only after
     * MediaPlayer.start returns. onPause, the completion listener and any failed prepare reset it.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;

    int tabIndex = 0;

    SmoothCheckBox audio_select_all;

    /**
     * Tracks the select-all toggle. Case 2 flips it together with the footer, label and icon. Case
     * 9 clears it and resets the label and icon before reloading rows for a new account.
     */
    boolean selectAllFlag = false;

    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;

    /**
     * Backing list handed to the adapter in setAdapter. Rows change through clear, add, addAll and
     * remove on this same object, so notifyDataSetChanged is all a refresh needs.
     */
    private List<AudioDataItem> datas = new ArrayList<>();

    RegisterAttionDialog commomDialog;


    /**
     * Merge output name set in showFileNameDialog after filtering and adding .mp3. Case 2818
     * forwards it to ActivityWorkSpace, and it is still null there unless that dialog was
     * confirmed earlier.
     */
    String mFilename;
    String showmFilename;

    /**
     * Builders for the two blocking dialogs. progressDialog covers folder scans and is dismissed
     * by case 257. convertProcessDialog covers merges and is dismissed by case 272.
     */
    CustomDialogProgressV2.Builder  progressDialog;
    CustomDialogProgressV2.Builder  convertProcessDialog;

    /**
     * Epoch-millisecond window passed to queryAllFavAudioByTime by both setData and setDataInit.
     * onCreate opens it roughly 1080 days back from now, and show_date_view replaces both ends.
     */
    long filterStartTime;
    long filterEndTime;

    PopupView dropDownButton3;

    DragAndSwipeAdapter  adapter;

    List<String> accountlist;
    /**
     * Account filter: 0 keeps every item, while n keeps only items whose path contains accountlist
     * entry n-1, so 2 filters on the second stored account string. The dropdown listener in
     * initView sets it.
     */
    int accountOrderType = 0;

    ItemTouchHelper mItemTouchHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView installs content, otherwise
        // Android throws; this one hides the title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audiofavv2_layout);
        Utils.setStatusBarStatusAndModeOrign(WechatFavAudioActivityV2.this);
        // 初始化EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard matters because EventBus throws when the same subscriber
            // registers twice; onDestroy undoes the registration.
            EventBus.getDefault().register(this);
        }

        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);

        // 3*12*30 is 1080 days, and 1080*24*3600 is 93,312,000 seconds, which still fits in an
        // int. The trailing 1000l widens it to 93,312,000,000 ms, so the window starts about 1080
        // days before now.
        filterStartTime = System.currentTimeMillis() - (3*12*30*24*3600) * 1000l;

        filterEndTime = System.currentTimeMillis()  ;
        // The title extra is optional. If the Intent carries no extras, getExtras returns null,
        // the exception is swallowed and the layout's own title stays. An empty title also keeps
        // it.
        try {
            String title = getIntent().getExtras().getString("title","");
            if(title.length()>0){
                TextView tv = findViewById(R.id.title_setting);
                tv.setText(title);
            }
        }catch (Exception e){

        }

        // Both dialog builders must exist before progressDialog.show below. initView must also run
        // before setAdapter and initSomeData, because they use the list view and dropdown it looks
        // up.
        initConvertProcessDialog();
        initProgressDialog();

        initView();
        setAdapter();
        progressDialog.show();
        // The scan runs off the main thread and reports back through message 257. That message
        // fills datas, rebuilds the account dropdown and closes progressDialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setDataInit();
            }
        }).start();
        // One MediaPlayer is reused for every clip. Case 5 stops and resets it before each new
        // data source, and onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When a clip ends, every row's isPlaying flag is cleared and both indices go back
                // to -1. The next tap on the same row therefore starts it again instead of
                // stopping it.
                for (int i=0; i < datas.size(); i++) {
                    datas.get(i).isPlaying =  false;
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.notifyDataSetChanged();
            }
        });

        // Builds the account dropdown from the database now. Case 257 calls it again after each
        // scan so accounts found later appear.
        initSomeData();
    }

    /**
     * The negative button only dismisses the dialog. A scan already running keeps going and still
     * posts 257, which dismisses it again.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgressV2.Builder(this);
        progressDialog.setInstantMsg("正在扫描语音，请稍等");
        progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
        progressDialog.setInstantTitle("正在扫描");
        progressDialog.setMessage("0");

        progressDialog.setGif(R.drawable.scan);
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
     * Dropdown labels: position 0 is a fixed header, followed by one numbered label per account
     * string of length 7 or more.
     */
    private List<CharSequence>  names = new ArrayList<>();
    /**
     * Reads the account strings, rebuilds names and loads them into dropDownButton3. Numbering
     * follows the account's position in the list, not a running count. For accounts of lengths 5,
     * 12 and 12, the labels become the header, then number 2 and number 3. When the database
     * returns no accounts, the dropdown is left as it was.
     */
    private void initSomeData(){
        names.clear();
        accountlist = LocalDatabase.getInstance(this.getApplicationContext(),"audio").queryAllFavAudioAccount();
        names.add("账号切换");
        if(accountlist.size()>0){
            int showIndex = 0;
            for(int s = 0;s<accountlist.size();s++){
                if(accountlist.get(s).length()>=7){
                    showIndex = s+1;
                    names.add("微信"+showIndex);
                }
            }

            dropDownButton3.clearData();
            dropDownButton3.setItemsFromList(names);

            dropDownButton3.setPostion(1);
        }
    }

    /**
     * Builds the adapter and its drag and swipe behaviour on the first call. Later calls only
     * refresh the rows already bound to datas.
     */
    private void setAdapter(){
        if(adapter == null){
            LinearLayoutManager manager = new LinearLayoutManager(this);
            myExpandableListView.setLayoutManager(manager);
            myExpandableListView.setNestedScrollingEnabled(false);
            adapter = new DragAndSwipeAdapter( datas, handler,getApplicationContext());

//开启拖拽
            adapter.getDraggableModule().setDragEnabled(true);
//设置仅列表本身处于长按状态才可以拖拽
            adapter.getDraggableModule().setDragOnLongPressEnabled(true);

//监听拖拽
            adapter.getDraggableModule().setOnItemDragListener(listener);
//设置侧滑方向
            adapter.getDraggableModule().getItemTouchHelperCallback().setSwipeMoveFlags(ItemTouchHelper.START|ItemTouchHelper.END);


            myExpandableListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives dragged rows visual feedback. The background fades from white to light grey
     * (245,245,245) over 100 ms when a drag starts, and back to white when it ends. While the row
     * moves, only a log line is written.
     */
    OnItemDragListener listener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag start");

            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            int endColor = Color.rgb(245,245,245);
            // ValueAnimator.ofArgb exists only from API 21, so older devices get no colour fade
            // and the row keeps its background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(Color.WHITE, endColor);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        holder.itemView.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                v.setDuration(100);
                v.start();
            }
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            Log.d(TAG, "move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag end");
            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);
            int startColor = Color.rgb(245,245,245);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(startColor, Color.WHITE);
                v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        holder.itemView.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });
                v.setDuration(100);
                v.start();
            }
        }
    };

    /**
     * Synchronous reload on the main thread, used by cases 1, 9 and 2457. It only appends, so each
     * caller clears datas first; otherwise rows would repeat. Items are kept when accountOrderType
     * is 0 or when their path contains the chosen account string. They are then sorted by
     * AudioDataItem's own ordering.
     */
    private void setData(){
        if (datas == null) {
            datas = new ArrayList<AudioDataItem>();
        }

        List<AudioDataItem> items = LocalDatabase.getInstance(this.getApplicationContext(),"audio").queryAllFavAudioByTime(filterStartTime,filterEndTime);
        for(int s=0;s<items.size();s++){
            if(accountOrderType>0){
                if(items.get(s).path.contains(accountlist.get(accountOrderType-1))){
                    datas.add(items.get(s));
                }
            }else{
                datas.add(items.get(s));
            }
        }
        Collections.sort(datas);
    }

    /**
     * Worker-thread refresh started from onCreate, the refresh button and WorkspaceRefreshEvent.
     * It first walks the folders reported by FolderParsing, then reads the database with the same
     * time and account filter as setData. The sorted result goes to the main thread as message 257
     * instead of touching datas or the views here.
     */
    private void setDataInit(){
        if (datas == null) {
            datas = new ArrayList<AudioDataItem>();
        }

        List<AudioDataItem> files = new ArrayList<AudioDataItem>();

        List<String> weChatFolders = FolderParsing.getWechatFolderList();

        List<String> weChatUserFolders = new ArrayList<>();

        // Gathers the user folder names found under every root returned by getWechatFolderList
        // into one flat list. A name found under two roots appears twice.
        for(int f=0;f<weChatFolders.size();f++){
            List<String> weChatFolder =  FolderParsing.getWechatFolder(weChatFolders.get(f)+"/");

            for(int ww=0; ww<weChatFolder.size();ww++){
                weChatUserFolders.add(weChatFolder.get(ww));
            }
        }
        String collectPath = "";

        long s1 = System.currentTimeMillis();
        // 扫描每个微信用户目录下的收藏文件夹
        for(int i=0;i<weChatUserFolders.size();i++){
            // Every user folder is paired with every root. With 2 roots and 3 user folders,
            // folderFavMethod is called 6 times, on paths of the form root/user/favorite/.
            for(int p=0;p<weChatFolders.size();p++){
                collectPath = weChatFolders.get(p)+"/"+ weChatUserFolders.get(i)+"/favorite/";
                FolderParsing.folderFavMethod(collectPath,files);
            }
        }

        if (datas == null) {
            datas = new ArrayList<>();
        }
        // datas is replaced on the UI thread only after the folder scan, so the list keeps its old
        // rows while scanning.
        List<AudioDataItem> scanned = new ArrayList<AudioDataItem>();
        List<AudioDataItem> items = LocalDatabase.getInstance(this.getApplicationContext(),"audio").queryAllFavAudioByTime(filterStartTime,filterEndTime);
        for(int s=0;s<items.size();s++){
            if(accountOrderType>0){
                if(items.get(s).path.contains(accountlist.get(accountOrderType-1))){
                    scanned.add(items.get(s));
                }
            }else{
                scanned.add(items.get(s));
            }
        }
        Collections.sort(scanned);
        // Message 257 carries the new list in obj, and the handler swaps it into datas on the main
        // thread.
        Message msg = new Message();
        msg.what = 257;
        msg.obj = scanned;
        handler.sendMessage(msg);
    }


    /**
     * Looks up the views and wires click listeners. It has to run before setAdapter and
     * initSomeData, which use myExpandableListView and dropDownButton3.
     */
    private void initView() {

        selectall_tv = findViewById(R.id.selectall_tv);

        selectall_layout = findViewById(R.id.selectall_layout);

        refresh_layout = findViewById(R.id.refresh_layout);

        dropDownButton3 = findViewById(R.id.drop_down_button3);
        footer_menu = findViewById(R.id.footer_menu);
        combine_audio = findViewById(R.id.combine_wechat_audio);
        delete_all = findViewById(R.id.delete_wechat_audio);
        myExpandableListView = findViewById(R.id.expandablelist);
        filter_layout = findViewById(R.id.filter_layout);
        title_setting = findViewById(R.id.title_setting);
        selectall_logo =  findViewById(R.id.selectall_logo);

        filter_layout.setOnClickListener(this);
        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        refresh_layout.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);

        // id 0 is ignored, so choosing the header keeps the current filter. Any other id becomes
        // accountOrderType, and message 9 reloads the list for that account.
        dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
            @Override
            public void onItemClickListener(int position, int id, CharSequence text) {
                Log.d("xxx",position+" - > "+id+" : "+text);
                if(id!=0){
                    accountOrderType = id;
                    Message msg = new Message();
                    msg.what = 9;
                    handler.sendMessage(msg);
                }
            }
        });
    }



    /**
     * Created on the main thread without a Looper argument, so it handles every message on the
     * main looper. The worker threads in setDataInit and CombineFiles therefore change the UI only
     * through it. Each case below is keyed by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Date filter applied: reloads from the database with the new window. When more
                // than five rows result, it scrolls to the last one.
                case 1:
                    datas.clear();
                    tabIndex = 0;
                    setData();
                    adapter.notifyDataSetChanged();

                    if(datas.size()>5)
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                // Select-all toggle: marks every row selected or unselected. The footer with
                // delete and combine is shown only while everything is selected.
                case 2:

                    if(selectAllFlag){
                        for(int i=0;i<datas.size();i++){
                            datas.get(i).isSelected = false;
                        }
                        selectAllFlag = false;
                        footer_menu.setVisibility(View.GONE);
                        selectall_tv.setText("全 选");
                        selectall_logo.setImageResource(R.mipmap.select_no);
                    }else{
                        for(int i=0;i<datas.size();i++){
                            datas.get(i).isSelected = true;
                        }
                        selectAllFlag = true;
                        footer_menu.setVisibility(View.VISIBLE);
                        selectall_tv.setText("取消");
                        selectall_logo.setImageResource(R.mipmap.select_all);
                    }

                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                // Merge failure report from CombineFiles: closes the merge dialog and shows the
                // text passed under the msg key.
                case 272:
                    if(convertProcessDialog!=null)
                        convertProcessDialog.dismiss();
                    try {
                        Toast.makeText(getApplicationContext(), msg.getData().getString("msg",""), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;
                // Scan result from setDataInit. A null obj keeps the old rows. The account
                // dropdown is rebuilt and the scan dialog closed. The background switches to an
                // empty-list image when no rows remain.
                case 257:
                    if(msg.obj != null){
                        datas.clear();
                        datas.addAll((List<AudioDataItem>) msg.obj);
                    }
                    initSomeData();
                    if(progressDialog!=null)
                        progressDialog.dismiss();

                    if(datas.size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    adapter.notifyDataSetChanged();
                    if(datas.size()>5)
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                // Clears the rows and shows the toast key when it is non-empty. CombineFiles sends
                // this both when too few clips are usable and to announce how many clips it will
                // merge.
                case 4:

                    datas.clear();

                    String toast =   msg.getData().getString("toast","");

                    try {
                        if(toast.length()>0)
                            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }

                    adapter.notifyDataSetChanged();
                    break;
                case 5: {
                    // 播放或停止点击的语音
                    String playName = msg.getData().getString("name");
                    String playPath = msg.getData().getString("path");
                    // The tapped row is located by path. The loop does not break, so with
                    // duplicate paths the last match wins.
                    int playIndex = -1;
                    for (int i = 0; i < datas.size(); i++) {
                        if (playPath.equals(datas.get(i).path)) {
                            playIndex = i;
                        }
                    }
                    // A missing file means the item is stale: its database row is deleted, and its
                    // row is removed from the list when present, before the toast.
                    if (!new File(playPath).exists()) {
                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").deleteFavData(playPath);
                        if (playIndex >= 0) {
                            datas.remove(datas.get(playIndex));
                        }
                        try {
                            Toast.makeText(getApplicationContext(), "语音已经被删除", Toast.LENGTH_LONG).show();
                        }catch (Exception e){

                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.d("xxx", playName + "  " + playIndex);
                        // A path not present in datas does nothing beyond the log line.
                        if (playIndex != -1) {
                            // Tapping the row that is playing stops it. Tapping any other row
                            // stops the current clip and starts the new one.
                            if (playIndex == playGroupIndex) {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < datas.size(); i++) {
                                    datas.get(i).isPlaying = false;
                                }
                                playGroupIndex = -1;
                                playChildIndex = -1;
                            } else {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                for (int i = 0; i < datas.size(); i++) {
                                    datas.get(i).isPlaying = false;
                                }
                                Log.d("xxx", "is here");
                                datas.get(playIndex).isPlaying = true;
                                // Names containing silk, in any letter case, are converted first.
                                // For a name like a.silk, the player reads
                                // AUDIO_PLAY_TEMP_PATH/a.mp3. The temp file named after the source
                                // is deleted right after conversion.
                                if (playName.toLowerCase().contains("silk")) {
                                    Log.d("xxx", "is silk");
                                    String mp3Path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName.replace(".silk", ".mp3");
                                    Silk2mp3.convert(playPath, mp3Path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName);
                                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + playName).delete();
                                    try {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        Log.d("xxx", "is amr" + mp3Path);
                                        mMediaPlayer.setDataSource(mp3Path);
                                        mMediaPlayer.prepare();
                                        mMediaPlayer.start();
                                        // playGroupIndex is set only after start succeeds. An
                                        // IOException from setDataSource or prepare leaves both
                                        // indices at -1.
                                        playGroupIndex = playIndex;
                                    } catch (IOException e) {
                                        playGroupIndex = -1;
                                        playChildIndex = -1;
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Other formats are handed to MediaPlayer straight from their
                                    // own path.
                                    try {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        mMediaPlayer.setDataSource(playPath);
                                        mMediaPlayer.prepare();
                                        mMediaPlayer.start();
                                        playGroupIndex = playIndex;
                                    } catch (IOException e) {
                                        playGroupIndex = -1;
                                        playChildIndex = -1;
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Redraws the rows so the isPlaying flags set above show.
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                // Share request. When LeakPermissionDiag.checkRight fails, only a toast is shown.
                // Otherwise the file size picks the route. Between 10 MiB (10,485,760 bytes) and
                // 30 MiB (31,457,280 bytes), a tip dialog comes first. Above 30 MiB, another tip
                // is shown. Files of at most 10 MiB go straight to shareToWx. Both tip dialogs
                // still call shareToWx on confirm.
                case 8:
                    adapter.notifyDataSetChanged();
                    if(LeakPermissionDiag.checkRight()) {
                        String path = msg.getData().getString("path","");
                        String name = msg.getData().getString("name","");
                        if(path!="" && name!=""){
                            File file = new File(path);
                            if(file.length()>10*1024*1024 && file.length()<30*1024*1024){
                               showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。",path,name);
                            }else if(file.length()>30*1024*1024){
                                showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。",path,name);
                            }else{
                                shareToWx(path,name);
                            }
                        }
                    }else{
                        try {
                            Toast.makeText(getApplicationContext(), "请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){

                        }

                    }

                    break;
                // Account switch from the dropdown: clears select-all, reloads through setData
                // with the new accountOrderType, then sets the empty or normal background.
                case 9:
                    if(selectAllFlag) {
                        selectAllFlag = false;
                        selectall_tv.setText("全 选");
                        selectall_logo.setImageResource(R.mipmap.select_no);
                    }
                    datas.clear();
                    setData();
                    if(datas.size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    if(adapter!=null)
                        adapter.notifyDataSetChanged();
                    if(datas.size()>5)
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);
                    break;
                // Display-name request, gated by LeakPermissionDiag.checkPermission, after which
                // the overlay permission is checked. For a missing file, names containing amr go
                // to updateFavorite with 0, and other names go to updateFavoriteMp3 with 0. An
                // existing file opens showFileRedirectNameDialog.
                case 770:

                    if(LeakPermissionDiag.checkPermission(WechatFavAudioActivityV2.this,null)){

                        checkPermisssion();

                        String name = msg.getData().getString("name");
                        String path =    msg.getData().getString("path");
                        File file = new File(path);
                        if(!file.exists()){
                            if(name.contains("amr"))
                                LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").updateFavorite(name,0);
                            else
                                LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").updateFavoriteMp3(name,0);
                            try {
                                Toast.makeText(getApplicationContext(), "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){

                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            showFileRedirectNameDialog(path,name);
                        }
                    }

                    break;
                // Confirmed delete from PopDeleteWarnInfo. Selected items are copied into
                // needDelete first, so datas is not modified while it is being scanned. Then each
                // existing file is deleted and its row removed by name. The list is reloaded from
                // the database, and the footer is shown only if a reloaded row is still selected.
                case 2457:
                    List<AudioDataItem> needDelete = new ArrayList<AudioDataItem >();
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            needDelete.add(datas.get(i));
                        }
                    }
                    for(int s=0;s<needDelete.size();s++){
                        File file = new File(needDelete.get(s).path);
                        if(file.exists()){
                            file.delete();
                        }
                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").deleteDataByName(needDelete.get(s).name,"audiofav");
                    }

                    datas.clear();

                    setData();
                    adapter.notifyDataSetChanged();

                    adapter.notifyDataSetChanged();

                    footer_menu.setVisibility(View.GONE);
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                   // Combine request, gated by LeakPermissionDiag.checkPermission and needing at
                   // least two selected rows. Selected items whose file is gone are dropped from
                   // the database. The rest go to ActivityWorkSpace together with mFilename.
                   case 2818:

                    if(LeakPermissionDiag.checkPermission(WechatFavAudioActivityV2.this)){
                        int checkNum = 0;
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).isSelected) {
                                checkNum++;
                            }
                        }
                        if (checkNum < 2) {
                            try {
                                Toast.makeText(getApplicationContext(), "合并至少需要选择两条语音", Toast.LENGTH_SHORT).show();
                            }catch (Exception e){

                            }

                        }else{
                            List<AudioDataItem> combineList = new ArrayList<AudioDataItem>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).isSelected) {
                                    File tempFile = new File(datas.get(i).path);
                                    if(tempFile.exists()){
                                        combineList.add(datas.get(i));
                                    }else{
                                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").deleteWrokWechatAudio(datas.get(i).name);
                                    }
                                }
                            }
                            Intent intent = new Intent();
                            intent.setClass(WechatFavAudioActivityV2.this.getApplicationContext(), ActivityWorkSpace.class);
                            intent.putExtra("filename", mFilename);
                            // The list travels as a Serializable extra. ArrayList satisfies the
                            // cast, and its items must serialize too for the Intent to carry them.
                            intent.putExtra("lstBean", (Serializable) combineList);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            WechatFavAudioActivityV2.this.startActivity(intent);
                        }
                    }
                    break;
                // Shows the footer as soon as one row is selected and hides it when none is.
                case 2817:
                    footer_menu.setVisibility(View.GONE);

                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).isSelected) {
                            footer_menu.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    break;
            }

        }
    };


    /**
     * Routes clicks from the views wired in onCreate and initView. Actions that change datas are
     * sent to handler or to a confirmation dialog rather than done here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.filter_layout:
                show_date_view();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.delete_wechat_audio:
                // The delete prompt appears only when at least one row is selected; otherwise the
                // click does nothing.
                List<AudioDataItem> tempDataSource = new ArrayList<AudioDataItem>();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelected) {
                        tempDataSource.add(datas.get(i));
                    }
                }
                if(tempDataSource.size()>0)
                    PopDeleteWarnInfo();
                break;
            case R.id.combine_wechat_audio:
                Message msg4 = new Message();
                msg4.what = 2818;
                handler.sendMessage(msg4);
                break;
            case R.id.selectall_layout:
                Message msg1 = new Message();
                msg1.what = 2;
                handler.sendMessage(msg1);
                break;
            // Manual rescan, same flow as in onCreate; message 257 closes the scan dialog.
            case R.id.refresh_layout:
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setDataInit();
                    }
                }).start();
                break;
        }
    }

    /**
     * Stops any playing clip when the screen leaves the foreground and clears every isPlaying
     * flag, so no row shows as playing on return. The player itself stays for reuse until
     * onDestroy.
     */
    @Override
    protected void onPause() {

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i=0; i < datas.size(); i++) {
                datas.get(i).isPlaying =  false;
            }
            playGroupIndex = -1;
            playChildIndex = -1;
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    /**
     * Shares one clip through the system chooser. Names containing amr or silk are first turned
     * into an mp3 in AUDIO_PLAY_TEMP_PATH, so v.amr becomes v.mp3. Content detected as silk goes
     * through Silk2mp3, and anything else through AmrConverter. In both cases the intermediate
     * temp file named after the source is deleted. Other names are shared from their original
     * path. A StatService event is recorded after the chooser starts.
     */
    private void shareToWx(String path, String name){

        String playPath = path;

        if(name.toLowerCase().contains("amr") || name.toLowerCase().contains("silk")){
            if(FileTypeUtils.getFileType(path)=="silk"){

                Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3").replace(".silk", ".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                File tempFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                tempFile.delete();

                playPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3").replace(".silk", ".mp3");
            }else{
                AmrConverter.convertAmr2Mp3(path,Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                File tempFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                tempFile.delete();
                playPath = Constants.AUDIO_PLAY_TEMP_PATH+"/"+ name.replace(".amr",".mp3").replace(".silk", ".mp3");
            }
        }

        File file = new File(playPath);

        WxShareUtils.checkFileUriExposure();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
        //转发的次数统计
        StatService.onEvent(getApplicationContext(),"00002","原声");
    }

    /**
     * Shares one file as a multiple-stream send. Only names containing amr are converted through
     * Silk2mp3 first. Returns -1 when the file to share does not exist and -2 otherwise, whether
     * or not an app handled it.
     */
    public int shareToApp(String path, String name){

        String playPath = path;

        if(name.toLowerCase().contains("amr")){
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            File tempFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
            tempFile.delete();

            playPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3");
        }
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        File file = new File(playPath);

        if (file.exists()){
            final Intent intent = new Intent(Intent.ACTION_SEND);

            // From API 24 on, a content Uri from the app's FileProvider is used, with authority
            // package name plus .fileprovider and a read grant. Older versions use a plain file
            // Uri.
            if (Build.VERSION.SDK_INT >= 24) { // 适配Android 7.0 通过fileProvider分享文件
                imageUris.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider" , file));
                intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUris.add(Uri.fromFile(file));
                intent.putExtra(Intent.EXTRA_STREAM, imageUris);
            }
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            Intent chooser = Intent.createChooser(intent, "分享");
            // The chooser is started only if some activity resolves the send Intent. On a device
            // with no handler, nothing is shown.
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivity(chooser);
            }

        }else{
            return -1;
        }

        return -2;
    }

    /**
     * Returns true only when both the isLogin and isVip preferences are true. Otherwise it shows a
     * notice dialog and returns false.
     */
    public boolean checkLogin(Context context){
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        boolean showableAudio = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isLogin && showableAudio) {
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

    /**
     * Checks the floating-window permission. When granted, it records floatShow as true. Otherwise
     * it asks the user and can open the settings screen through FloatPermission.gotoPermission.
     * Nothing is stored when the user cancels.
     */
    public void checkPermisssion(){
        final FloatPermission floatPermission = new FloatPermission();
        boolean havePermission = floatPermission.isHavePermission(getApplicationContext());
        if (havePermission){
            SharedPreferencesHelper.getInstance().putData("floatShow",true);
        } else {
            new AlertDialog.Builder(WechatFavAudioActivityV2.this).setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getApplicationContext());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * Asks for a display name, prefilled with the file name. On confirm, it posts a
     * MessageSoundPool event with action 3 carrying the original name, the path and the typed
     * text. Cancel just closes the dialog.
     */
    public void showFileRedirectNameDialog(String path, String filename){
        final InputDialog inputDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText filenameText = (EditText)inputDialog.getEditText();
        inputDialog.setTips("请输入语音备注名称");
        inputDialog.setTile("原声转发");
        filenameText.setText(filename);
        inputDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = filenameText.getText().toString();

                MessageSoundPool msgevent = new MessageSoundPool();
                msgevent.action = 3;
                msgevent.name = filename;
                msgevent.path = path;
                msgevent.showname = showmFilename;
                EventBus.getDefault().post(msgevent);

                inputDialog.dismiss();

            }
        });

        inputDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        inputDialog.show();
    }

    /**
     * Confirms a large-file share. Only the confirm button continues to shareToWx with the same
     * path and name.
     */
    void showTips(String tip, final String spath, final  String sname){
        RegisterAttionDialog  commomDialog2 = new RegisterAttionDialog(WechatFavAudioActivityV2.this, R.style.dialog, tip, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    shareToWx(spath,sname);
                }
            }
        });
        commomDialog2.setPositiveButton("确定");
        commomDialog2.setTitle("提示").show();
    }

    /**
     * Lets the user pick a new time window. Both timestamps are stored before the comparison. Only
     * a start earlier than the end sends message 1 and closes the dialog; otherwise the dialog
     * stays open.
     */
    public void show_date_view() {
        DateTimePicker.Builder builder = new DateTimePicker.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
                filterStartTime = builder.startTimestamp;
                filterEndTime = builder.endTimestamp;
                if(builder.startTimestamp<builder.endTimestamp){
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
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
     * Asks before a bulk delete. Confirming sends message 2457, which deletes the selected files
     * and rows on the main thread.
     */
    private void PopDeleteWarnInfo(){
        final CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(this);
        customBuilder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确定删除",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = new Message();
                        msg.what = 2457;
                        handler.sendMessage(msg);
                        dialog.dismiss();

                    }
                });

        customBuilder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        customBuilder.create().show();

    }


    /**
     * Asks for the merge output name, defaulting to the current millisecond time plus
     * _combine.mp3. The name is filtered and gets .mp3 if it lacks that suffix in any case, so
     * clip becomes clip.mp3 and Clip.MP3 stays. A name that already exists in AUDIO_PATH is
     * rejected with a toast, and the dialog stays open. Otherwise the merge dialog opens and
     * CombineFiles runs on a new thread.
     */
    public void showFileNameDialog() {
        final InputDialog inputDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText filename = (EditText)inputDialog.getEditText();
        filename.setText(System.currentTimeMillis()+"_combine.mp3");
        inputDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename = filename.getText().toString();

                mFilename = FileNameCheck.filterFileName(mFilename);


                if(!mFilename.toLowerCase().endsWith(".mp3"))
                    mFilename += ".mp3";

                File file2 = new File(Constants.AUDIO_PATH + "/" + mFilename);

                Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
                if (file2.exists()) {
                    try {
                        Toast.makeText(getApplicationContext(), "请不要用已经存在的文件名", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }

                    Log.d("xxxx", "请不要用已经存在的文件名");
                } else {
                    if(convertProcessDialog!=null)
                        convertProcessDialog.show();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CombineFiles(mFilename);
                        }
                    }).start();
                    inputDialog.dismiss();
                }

            }
        });

        inputDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
        inputDialog.setTile("请输入合成后的文件名");
        inputDialog.show();

    }

    /**
     * Worker-thread merge of the selected clips into one mp3 in AUDIO_PATH. It reaches the UI only
     * through handler messages and an EventBus post, and finishes the activity on success. It
     * picks the output name and collects selected items whose files exist. Each is converted to an
     * mp3 in AUDIO_PLAY_TEMP_PATH, then folded together pairwise. The result is copied out,
     * checked and registered in the database.
     */
    private void CombineFiles(String filenamex){
        String path = "";
        String filename = filenamex;
        // A given name gets .mp3 appended when it lacks the suffix. The other branch builds a name
        // from the current millisecond time.
        if(filename!="")
        {
            if(!filename.toLowerCase().endsWith(".mp3"))
                filename = filename + ".mp3";
        }else{
            filename =   System.currentTimeMillis() + ".mp3";
        }

        path = Constants.AUDIO_PATH + "/" + filename;

        List<AudioDataItem> combineList = adapter.getData();

        List<AudioDataItem> listSource = new ArrayList<AudioDataItem>();

        List<String> paths = new ArrayList<>();

        // num counts usable inputs. Selected items whose files are gone are removed from the
        // database instead of being counted.
        int num = 0;
        for (int j = 0; j < datas.size(); j++) {
            if (combineList.get(j).isSelected) {
                File tempFile2 = new File(combineList.get(j).path);
                if(tempFile2.exists()){
                    listSource.add(combineList.get(j));
                    num++;
                }else{
                    LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").deleteDataByName(combineList.get(j).name,"audiofav");
                }
            }
        }

        // Fewer than two usable inputs stops here with a toast through message 4.
        if (num < 2) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("toast", "合并至少需要选择两条语音");
            msg.setData(data);
            msg.what = 4;
            handler.sendMessage(msg);
        } else {

            // Message 4 clears datas on the main thread, but the loop below works on listSource, a
            // separate list holding the chosen items.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("toast", "选择了"+num+"音频合并");
            msg.setData(data);
            msg.what = 4;
            handler.sendMessage(msg);

            paths.clear();
            Message msg1 = new Message();
            msg1.what = 276;
            handler.sendMessage(msg1);

            // Each input becomes AUDIO_PLAY_TEMP_PATH/name, with amr or silk replaced by mp3. Silk
            // and amr content is decoded, and files ending in .mp3 are copied. The temp path is
            // recorded in paths in input order either way.
            for(int i=0; i<listSource.size(); i++){
                if (listSource.get(i).isSelected && listSource.get(i).name!= null) {
                    String outname = listSource.get(i).name;
                    outname = outname.replace(".amr", ".mp3").replace(".silk",".mp3");
                    paths.add(Constants.AUDIO_PLAY_TEMP_PATH + "/" + outname);

                    String type = FileTypeUtils.getFileType(listSource.get(i).path);
                    if (type == "silk") {
                        Silk2mp3.convert(listSource.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + outname, Constants.AUDIO_PLAY_TEMP_PATH + "/" + listSource.get(i).name);
                        File f3 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + listSource.get(i).name);
                        f3.delete();
                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").deleteMp3(listSource.get(i).name);
                    } else if (type == "amr") {
                        AmrConverter.convertAmr2Mp3(listSource.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + outname, Constants.AUDIO_PLAY_TEMP_PATH + "/" + listSource.get(i).name);
                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").deleteMp3(listSource.get(i).name);
                    } else if (listSource.get(i).path.endsWith(".mp3")) {
                        FolderParsing.copyFile(listSource.get(i).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + outname);
                    }else{
                        Log.d("xxx",  "非正常格式");
                    }
                }
            }

            File file = null;
            String returnPath = "";
            long currentTime = 0;
            // Merges left to right. The first path seeds returnPath. Each later one is merged with
            // it into a new file named by time and index, and then both inputs are deleted. With
            // paths a, b, c, step 1 writes T1_1_combine.mp3 from a and b, and step 2 writes
            // T2_2_combine.mp3 from that and c. A failed merge keeps the previous returnPath.
            for(int p=0;p<paths.size();p++){
                if(p==0){
                    returnPath = paths.get(p);
                }else{
                    try {
                        currentTime = System.currentTimeMillis();
                        AudioTools.heBingMp3(returnPath,paths.get(p),Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTime+"_"+p+"_combine.mp3");
                        File file2 = new File(returnPath);
                        file2.delete();

                        File file3 = new File(paths.get(p));
                        file3.delete();

                        returnPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + currentTime+"_"+p+"_combine.mp3";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            file = new File(returnPath);

            if(filename!="")
                FolderParsing.copyFile(file.getAbsolutePath(),path);

            File musicFile = new File(path);
            // File.length returns 0 for a missing file, so both a failed copy and an output under
            // 10 bytes count as failure. Message 272 reports it and the file is removed.
            if (musicFile.length() < 10) {
                Message msg3 = new Message();
                Bundle data3 = new Bundle();
                data3.putString("msg", "所选文件合并失败");
                msg3.setData(data3);
                msg3.what = 272;
                handler.sendMessage(msg3);
                musicFile.delete();
            } else {

                // Row for the new mp3. Duration is added only when a temporary MediaPlayer can
                // prepare the file.
                ContentValues values = new ContentValues();
                values.put("name", musicFile.getName());
                values.put("path", musicFile.getAbsolutePath());
                values.put("lastModifyTime", musicFile.lastModified());
                values.put("createTime", System.currentTimeMillis());
                values.put("size", musicFile.length());
                // A separate local player measures the duration, so the shared playback player is
                // left alone; it is released right after.
                MediaPlayer mMediaPlayer = new MediaPlayer();
                try {
                    mMediaPlayer.setDataSource(musicFile.getAbsolutePath());
                    mMediaPlayer.prepare();
                    int duration = mMediaPlayer.getDuration();
                    values.put("duration", duration);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mMediaPlayer.release();

                // File.lastModified returns 0 when the file cannot be read, so the row is inserted
                // only for a file with a real timestamp.
                if (musicFile.lastModified() > 100)
                    LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").insertMp3(values);


                // Drops mp3 rows whose files have disappeared, including rows left by earlier
                // deletions.
                List<AudioDataItem> listMp3 = LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").queryAllMp3();

                for(int s=0;s<listMp3.size();s++){
                    File file2 = new File(listMp3.get(s).path);
                    if(!file2.exists()){
                        LocalDatabase.getInstance(WechatFavAudioActivityV2.this.getApplicationContext(),"audio").deleteMp3(listMp3.get(s).name);
                    }
                }

                Message msg2 = new Message();

                msg2.what = 39321;
                handler.sendMessage(msg2);
                // A MessageSoundPool event with action 8738 is posted to other subscribers before
                // this screen closes.
                MessageSoundPool msgevent = new MessageSoundPool();
                msgevent.action = 8738;
                EventBus.getDefault().post(msgevent);

                finish();
            }
        }
    }

    /**
     * Same layout as the scan dialog, used for merges. Its negative button only hides it; the
     * merge thread keeps running and later reports through messages 4 and 272, or finishes the
     * activity.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        convertProcessDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        convertProcessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        convertProcessDialog.create();
    }

    /**
     * Releases the shared player and unregisters from EventBus. Setting the field to null lets the
     * null check in onPause skip a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // 反注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so a type 0 refresh starts setDataInit on a worker thread, as
     * the refresh button does. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent event) {
        if(event.type == 0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setDataInit();
                }
            }).start();

        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    }
}

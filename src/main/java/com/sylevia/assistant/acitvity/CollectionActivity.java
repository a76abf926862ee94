/*
 * Shows the user's favorited recordings in an expandable list, grouped by day, with two tabs that
 * choose which favorites query fills it. Tab 0 reads queryAllFavoriteAudio and tab 1 reads
 * queryAllFavoriteMp3. A Handler on this activity's looper ties the screen together. Tab changes,
 * adapter rows (the adapter is given the handler) and each reload post numbered messages to it.
 * Those messages rebuild the shared datas list, play or stop a row through one shared MediaPlayer,
 * share a file, or open a rename dialog. The playing row is tracked both by
 * playGroupIndex/playChildIndex and by each item's isPlaying flag, and every stop path resets both
 * together.
 */
package com.sylevia.assistant.acitvity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.android.material.tabs.TabLayout;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.CollectionAdapter;
import com.sylevia.assistant.acitvity.adapter.ExPandableWechatWorkAudioListViewAdapter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.SetIndicator;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionActivity extends AppCompatActivity implements View.OnClickListener{
    ExPandableWechatWorkAudioListViewAdapter adapter;
    ExpandableListView myExpandableListView;
    ImageView ivback;
    CollectionAdapter collectionAdapter;
    TabLayout tabLayout;
    /**
     * Day groups for the current tab, in the order Collections.sort leaves them; handler cases
     * index it as datas.get(msg.arg1).getList().get(msg.arg2), so arg1 is the group and arg2 the
     * child position.
     */
    private ArrayList<FatherData> datas;
    RefreshLayout refreshLayout;
    List<AudioDataItem>dataList=new ArrayList<AudioDataItem>();
    /**
     * Group and child position of the row now playing, or -1 for both when nothing plays; case 5
     * compares an incoming tap with this pair to choose between stopping and switching.
     */
    int playGroupIndex=-1;
    int playChildIndex=-1;
    MediaPlayer mMediaPlayer;
    /**
     * 0 selects the favorite audio query and 1 the favorite mp3 query; cases 4 and 770 reload with
     * whichever value was last set.
     */
    int tabIndex=0;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    /**
     * Holds the prompt most recently built by checkLogin; each failed check replaces it with a new
     * dialog.
     */
    RegisterAttionDialog commomDialog;
    /**
     * Last name confirmed in the rename dialog, which is also copied into the posted message as
     * showname.
     */
    String showmFilename;
    /**
     * Builds the views first, then loads the data, then creates the adapter on the filled list,
     * and only then creates the player. The completion listener below may therefore assume that
     * datas and adapter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collection_layout);
        Utils.setStatusBarStatusAndModeOrign(this);
        ivback= findViewById(R.id.back);
        ivback.setOnClickListener(this);
        initView();
        // Posted to the view's queue so the indicator call runs after onCreate returns, once the
        // two tabs added in initView are part of the view hierarchy.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                SetIndicator.setIndicator(CollectionActivity.this,tabLayout,33,29);
            }
        });
        // Fills datas before setAdapter, so the first adapter is built on the loaded groups rather
        // than on an empty list.
        setDataTab(tabIndex);
        setAdapter();
        if(datas.size()>0){
            myExpandableListView.expandGroup(0);
        }
        // Single player shared by case 5, onPause and onDestroy; case 5 always calls stop and
        // reset before setting a new data source.
        mMediaPlayer = new MediaPlayer();
        // When a sound ends, every row goes back to not playing. playGroupIndex and playChildIndex
        // are reset to -1.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playGroupIndex=-1;
                playChildIndex=-1;
                for (int i=0;i<datas.size();i++){
                    for (int j=0;j<datas.get(i).getList().size();j++){
                        datas.get(i).getList().get(j).isPlaying=false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The first call creates the adapter with the handler, so rows can post messages back to this
     * activity. Later calls hand the current list to flashData instead of creating a new adapter.
     */
    private void setAdapter(){
        if (adapter == null) {
            adapter = new ExPandableWechatWorkAudioListViewAdapter(getApplicationContext(), datas,handler);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.flashData(datas);
        }
    }

    /**
     * Appends day groups to datas without clearing it, so callers that reload clear the list
     * first. Items are sorted by AudioDataItem's own ordering, then runs of items with the same
     * day string become one group. Example: A and B on day X and C on day Y. At i=0, X differs
     * from the sentinel "0", so the empty buffer is flushed but not added. At i=2, Y differs from
     * X, so a copy of [A,B] becomes group X. C is the last item, so group Y is built from the
     * buffer itself.
     */
    private void setDataTab(int index){
        if(datas==null){
            datas = new ArrayList<>();
        }
        List<AudioDataItem>tempList;
        if(index==0){
            tempList = LocalDatabase.getInstance(getApplicationContext(),"audio").queryAllFavoriteAudio();
        }else {
            tempList = LocalDatabase.getInstance(getApplicationContext(),"audio").queryAllFavoriteMp3();
        }
        Collections.sort(tempList);
        ArrayList<AudioDataItem>tempSmall =new ArrayList<>();
        // "0" is a start value that a real day string is not expected to equal, so the first item
        // always starts a new run; the empty run it closes is dropped by the size check below.
        String currentString = "0";
        for (int i=0;i<tempList.size();i++){
            String getDayString =TimeFormat.getDayString(tempList.get(i).timestamp);
            if(!currentString.equals(getDayString)){
                // Copied because tempSmall is cleared and reused for the next day, which would
                // otherwise empty the list this group holds.
                ArrayList<AudioDataItem>tempSmallTest =new ArrayList<>();
                for (int j=0;j<tempSmall.size();j++){
                    tempSmallTest.add(tempSmall.get(j));
                }
                FatherData fatherData = new FatherData();
                fatherData.setTitle(currentString);
                fatherData.setList(tempSmallTest);
                // Groups closed here take their timestamp from the parsed day string, while the
                // final group below takes the last item's own timestamp.
                fatherData.timestamp = TimeFormat.getStringToDate(currentString);
                if(tempSmallTest.size()>0){
                    datas.add(fatherData);
                }
                tempSmall.clear();
                currentString=getDayString;
            }
            tempSmall.add(tempList.get(i));
            if(i==tempList.size()-1){//最后一个元素，添加入大集合
                FatherData fatherData = new FatherData();
                fatherData.setTitle(getDayString);
                fatherData.setList(tempSmall);
                fatherData.timestamp = tempList.get(i).timestamp;
                datas.add(fatherData);
            }
        }
        // Orders groups by FatherData's own comparison; callers expand group 0 of this sorted
        // order.
        Collections.sort(datas);
        Message msg = new Message();
        // Requests case 257 to pick the list background; an empty query still sends it, so an
        // empty tab shows the no-list image.
        msg.what=257;
        handler.sendMessage(msg);
    }

    /**
     * Tabs are added in order, so tab position 0 and 1 match the tabIndex values that setDataTab
     * expects.
     */
    private void initView(){
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getBaseContext().getResources().getString(R.string.activity_title_myfav_yyk)));
        tabLayout.addTab(tabLayout.newTab().setText(getBaseContext().getResources().getString(R.string.activity_title_myfav_hck)));
        myExpandableListView=findViewById(R.id.expandablelist);
        refreshLayout=findViewById(R.id.refreshLayout);
        // Removes the default group arrow so only the adapter's own row views show.
        myExpandableListView.setGroupIndicator(null);
        // Returning false leaves the click unconsumed, so the list still performs its default
        // expand and collapse.
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });

        // Returning false means long presses are not consumed here.
        myExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        // Load-more is switched off, and both listeners just end the animation after 2000 ms
        // without reloading any data.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
            }
        });//监听刷新事件
        // Selecting a tab posts message 1 or 2 instead of reloading inline, so the rebuild runs on
        // the handler like every other reload.
        tabLayout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition()==0) {
                    Message msg = new Message();
                    msg.what=1;
                    handler.sendMessage(msg);
                }
                if (tab.getPosition()==1) {
                    Message msg = new Message();
                    msg.what=2;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Created while the activity is constructed, so Looper.myLooper() is the main looper and every
     * case runs on the UI thread, where it may touch views directly.
     */
    private Handler handler = new Handler(Looper.myLooper()){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Cleared first because setDataTab appends; without it, switching tabs would
                    // stack both tabs' groups.
                    datas.clear();
                    tabIndex=0;
                    setDataTab(tabIndex);
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 2:
                    datas.clear();
                    tabIndex=1;
                    setDataTab(tabIndex);
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 3://刷新适配器
                    adapter.notifyDataSetChanged();
                    if(datas.size()>0){
                        myExpandableListView.expandGroup(0);
                    }
                    break;
                case 4://清空数据重新加载
                    // Reloads the current tab after optionally showing the toast text passed in
                    // the message bundle; unlike cases 1 and 2 it does not expand a group.
                    datas.clear();
                    String str = msg.getData().getString("toast","");
                    try {
                        if (str.length() > 0) {
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){

                    }
                    setDataTab(tabIndex);
                    adapter.notifyDataSetChanged();
                    break;
                case 5://播放声音
                     // arg1 is the group and arg2 the child position of the tapped row.
                     int mindex = msg.arg1;
                     int sindex = msg.arg2;

                    if(mindex==playGroupIndex&&sindex==playChildIndex){//点击的还是同一个停止
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i=0;i<datas.size();i++){
                            for(int j=0;j<datas.get(i).getList().size();j++){
                                datas.get(i).getList().get(j).isPlaying=false;
                            }
                        }
                        playGroupIndex=-1;
                        playChildIndex=-1;
                    }else{
                        // Stops any current sound and clears every flag before marking the new
                        // row, so at most one row shows as playing.
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        for (int i=0;i<datas.size();i++){
                            for(int j=0;j<datas.get(i).getList().size();j++){
                                datas.get(i).getList().get(j).isPlaying=false;
                            }
                        }
                        datas.get(mindex).getList().get(sindex).isPlaying=true;
                        // Names containing "amr" in any letter case are converted first. Example:
                        // "a.amr" at item path P is converted by Silk2mp3.convert into
                        // AUDIO_PLAY_TEMP_PATH/a.mp3, using AUDIO_PLAY_TEMP_PATH/a.amr as its
                        // third argument. That file is deleted next, and a.mp3 is what plays.
                        if(datas.get(mindex).getList().get(sindex).name.toLowerCase().contains("amr")){
                            Silk2mp3.convert(datas.get(mindex).getList().get(sindex).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" +datas.get(mindex).getList().get(sindex).name.replace(".amr",".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" +datas.get(mindex).getList().get(sindex).name);
                            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" +datas.get(mindex).getList().get(sindex).name).delete();
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" +datas.get(mindex).getList().get(sindex).name.replace(".amr",".mp3"));
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                                playGroupIndex=mindex;
                                playChildIndex=sindex;
                            } catch (IOException e) {
                                playGroupIndex=-1;
                                playChildIndex=-1;
                                e.printStackTrace();
                            }
                        }else{
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            // Other files play from Constants.AUDIO_PATH joined with the item
                            // name, not from the item's path field.
                            mMediaPlayer.setDataSource(Constants.AUDIO_PATH + "/" + datas.get(mindex).getList().get(sindex).name);
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            playGroupIndex=mindex;
                            playChildIndex=sindex;
                        } catch (IOException e) {
                            // On a failed prepare the indices return to -1, so the next tap on
                            // this row is treated as a new play rather than a stop.
                            playGroupIndex=-1;
                            playChildIndex=-1;
                            e.printStackTrace();
                        }
                        }
                    }
                    adapter.flashData(datas);
                    // Collapsing and re-expanding the tapped group makes the list redraw its child
                    // rows with the updated flags.
                    myExpandableListView.collapseGroup(mindex);
                    myExpandableListView.expandGroup(mindex);
                    break;
                case 8://分享原声

                    adapter.notifyDataSetChanged();
                    // Without the right reported by LeakPermissionDiag.checkRight, the handler
                    // shows a toast and returns before reading the file.
                    if(!LeakPermissionDiag.checkRight()){
                        try {
                            Toast.makeText(getApplicationContext(),"请登陆后确认您的VIP没用过期后再试",Toast.LENGTH_SHORT).show();
                        }catch (Exception e){

                        }
                        return;
                    }

                    String mpath = msg.getData().getString("path","");
                    String mname = msg.getData().getString("name","");

                    if (mpath.isEmpty() || mname.isEmpty()) {
                        return;
                    }

                    File tempPath = new File(mpath);
                    // Sizes are in bytes: over 10 MiB (10485760) and under 30 MiB gives the first
                    // notice, and over 30 MiB the second; each notice shares only after
                    // confirmation. A file of exactly 30 MiB passes neither strict test and is
                    // shared directly, as is a missing file, whose length() is 0.
                    if (tempPath.length()>10*1024*1024&&tempPath.length()<30*1024*1024) {
                        showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。",mpath,mname);
                    } else if(tempPath.length()>30*1024*1024){
                        showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。",mpath,mname);
                    }else{
                        shareToWx(mpath,mname);
                    }
                    break;
                case 257://视图展示
                    // White background when there are groups, the no-list image when the tab is
                    // empty.
                    if (datas.size() > 0) {
                        myExpandableListView.setBackgroundResource(R.color.white);
                    } else {
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }
                    break;
                case 770:
                // Stops here when LeakPermissionDiag.checkPermission returns false; otherwise it
                // also checks the overlay permission before going on.
                if(!LeakPermissionDiag.checkPermission(CollectionActivity.this, null)) {
                    break;
                }
                    checkPermisssion();
                    // If the stored path no longer exists, the favorite flag is set to 0 in the
                    // table that matches the name type. The tab is then reloaded so the row
                    // disappears, and the rename dialog is not shown.
                    if(!new File(datas.get(msg.arg1).getList().get(msg.arg2).path).exists()){
                   if(datas.get(msg.arg1).getList().get(msg.arg2).name.toLowerCase().contains("amr")){
                       LocalDatabase.getInstance(getApplicationContext(),"audio").updateFavorite(datas.get(msg.arg1).getList().get(msg.arg2).name,0);
                   }else{
                       LocalDatabase.getInstance(getApplicationContext(),"audio").updateFavoriteMp3(datas.get(msg.arg1).getList().get(msg.arg2).name,0);
                   }

                        String toastText = "文件不存在或已经被删除";
                        if (toastText.length() > 0) {
                            try {
                                Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
                            }catch (Exception e){

                            }
                        }
                        datas.clear();
                        setDataTab(tabIndex);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                   // The file exists, so the user is asked for a display name before it is
                   // forwarded.
                   showFileNameDialog(datas.get(msg.arg1).getList().get(msg.arg2).path, datas.get(msg.arg1).getList().get(msg.arg2).name);
                    break;
            }
        }
    };

    /**
     * Adds one delete item, 70dp wide and full row height, to the right side of each swiped row.
     */
    private SwipeMenuCreator mSwipeMenuCreator=new SwipeMenuCreator(){
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener=new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition=menuBridge.getPosition();
        }
    };

    /**
     * The back image is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.back){
           finish();
        }
    }

    /**
     * Stops playback when the screen leaves the foreground and clears every playing flag and
     * index, so rows do not still show as playing on return.
     */
    @Override
    protected void onPause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            for (int i=0;i<datas.size();i++){
                for(int j=0;j<datas.get(i).getList().size();j++){
                    datas.get(i).getList().get(j).isPlaying=false;
                }
            }
            playGroupIndex=-1;
            playChildIndex=-1;
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Released and nulled here, so the null checks in onPause skip the player after this
        // point.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Converts "amr" names to mp3 in the temp folder, as playback does, and shares that mp3. Other
     * files are shared from their own path. Both cases use a file URI in an ACTION_SEND chooser
     * and log a StatService event afterwards.
     */
    private void shareToWx(String mpath,String mname) {
        String shareMp3Path = "";
        if (mname.toLowerCase().contains("amr")) {
            Silk2mp3.convert(mpath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname);
            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname).delete();
            shareMp3Path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname.replace(".amr", ".mp3");
            File file = new File(shareMp3Path);
            WxShareUtils.checkFileUriExposure();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "分享"));
        }else {
            File file = new File(mpath);
            WxShareUtils.checkFileUriExposure();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("*/*");
            startActivity(Intent.createChooser(intent, "分享"));
        };
        StatService.onEvent(getApplicationContext(),"00002","原声");
    }

    //分享到应用选择QQ，微信等
    public int shareToApp(String mpath,String mname){
        String shareMp3Path = "";
        if (mname.toLowerCase().contains("amr")) {
            Silk2mp3.convert(mpath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname);
            new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname).delete();
            shareMp3Path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mname.replace(".amr", ".mp3");
        } else {
            shareMp3Path = mpath;
        }
        ArrayList<Uri> imageUri = new ArrayList<>();// 分享的文件集合
        File file = new File(shareMp3Path);
        if (!file.exists()) {
            return -1;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // From Android N on, the URI comes from the FileProvider at authority package name +
        // ".fileprovider" with read access granted; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", file));
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri.add(Uri.fromFile(file));
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        intent.setType("*/*");
        // The action is changed to ACTION_SEND_MULTIPLE after the URI list is attached; the
        // chooser is started only if resolveActivity finds a handler for that intent.
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        Intent chooserIntent = Intent.createChooser(intent, "分享");
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivity(chooserIntent);
        }
        return -2;
    }

    /**
     * Returns true only when both the isLogin and isVip preferences are true. Otherwise it shows a
     * prompt with a close button, whose listener does nothing, and returns false.
     */
    public boolean checkLogin(Context context){
        Boolean isLogin=(boolean) SharedPreferencesHelper.getInstance().getData("isLogin",false);
        Boolean isVip=(boolean) SharedPreferencesHelper.getInstance().getData("isVip",false);
        if(isLogin==true&&isVip==true){
            return true;
        }else {
            commomDialog=new RegisterAttionDialog(CollectionActivity.this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog ,boolean confirm){
                }
            });

            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示").show();

            return false;
        }
    }

    /**
     * Without overlay permission it offers a dialog that opens the permission screen through
     * FloatPermission. With permission it stores floatShow=true; when permission is missing the
     * preference is left unchanged.
     */
    public void checkPermisssion() {
        FloatPermission floatPermission=new FloatPermission();
        if (!floatPermission.isHavePermission(getApplicationContext())) {
            new AlertDialog.Builder(this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                              floatPermission.gotoPermission(getApplicationContext());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else {
            SharedPreferencesHelper.getInstance().putData("floatShow",true);
        }
    }

    /**
     * The input is prefilled with the file name. On confirm, a MessageSoundPool with action 3 is
     * posted on the default EventBus, carrying the original name, the path and the typed display
     * name, and the dialog closes. Cancel just closes it.
     */
    public void showFileNameDialog(String path,String name){
    final InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
    final EditText editText = (EditText) customDialog.getEditText();
    customDialog.setTips("请输入语音备注名称");
    customDialog.setTile("原声转发");
    editText.setText(name);


    customDialog.setOnSureListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String fileName = editText.getText().toString();
            showmFilename=fileName;
            MessageSoundPool message = new MessageSoundPool();
            message.action = 3;
            message.name = name;
            message.path = path;
            message.showname = showmFilename;
            EventBus.getDefault().post(message);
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
     * Shows a size notice; only the confirm button goes on to shareToWx with the same path and
     * name, and closing the dialog shares nothing.
     */
    void showTips(String tips,String spath,String sname){
        RegisterAttionDialog tipsDialog = new RegisterAttionDialog(CollectionActivity.this, R.style.dialog,tips, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            if(confirm==true){
                shareToWx(spath,sname);
            }
            }
        });

        tipsDialog.setPositiveButton("确定");
        tipsDialog.setTitle("提示").show();
    }
}

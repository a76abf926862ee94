/*
 * Shows one contact's saved voice clips from the local "audio" database within a time window, and
 * lets the user play, select, delete, merge, share or relabel them. onCreate reads the contact and
 * folder from the intent extras, builds the list and adapter, then loads rows on a background
 * thread that posts message 257. Clicks, dialogs, the adapter (which is given the handler) and
 * EventBus events post numeric message codes, and the handler acts on them on the main thread
 * against the shared datas list, playGroupIndex and the filterStartTime/filterEndTime window.
 * Merging runs CombineFiles on a worker thread, which converts each selected clip to mp3 in a temp
 * folder, joins them pairwise, copies the result into the audio folder, records it in the database
 * and finishes the activity.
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
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.DragAndSwipeAdapter;
import com.sylevia.assistant.acitvity.drag_helper.OnStartDragListener;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAudioActivityV2 extends AppCompatActivity implements View.OnClickListener,OnStartDragListener {
    /**
     * Log tag used by the drag listener; other logs in this class use a fixed "xxx" tag instead.
     */
    String TAG = "UserAudioActivityV2";
    /**
     * Built once by initConvertProcessDialog during onCreate. showFileNameDialog shows it before
     * the merge thread starts, and messages 0x9999 (success) and 0x110 (failure) dismiss it.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;
    ImageView ivback;
    /**
     * Empty until message 257 fills it on the main thread. The adapter works on this same list, so
     * changes here show up after a notify call.
     */
    private ArrayList<AudioDataItem> datas = new ArrayList<AudioDataItem>();
    /**
     * Merge output name. It stays null until the name dialog is confirmed, where it is filtered
     * and given an ".mp3" suffix. Message 2818 passes its current value on as the "filename"
     * extra.
     */
    String mFilename;
    /**
     * Label typed into the relabel dialog, sent out as MessageSoundPool.showname.
     */
    String showmFilename;
    SmoothCheckBox audio_select_all;
    TextView title_setting;
    TextView select_text;
    RelativeLayout all_select_layout;
    RelativeLayout filter_layout;
    /**
     * Holds the most recent notice dialog created by checkLogin.
     */
    RegisterAttionDialog commomDialog;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    RecyclerView myExpandableListView;
    MediaPlayer mMediaPlayer;

    /**
     * Query window in epoch milliseconds, inclusive bounds as the database query defines them. It
     * starts as the last 365 days. A pull refresh or a WorkspaceRefreshEvent of type 0x0 moves
     * only the start earlier, and the date picker replaces both bounds.
     */
    long filterStartTime,filterEndTime;
    /**
     * Bottom action bar. Messages 9, 2457 and 2817 show it only while at least one item is
     * selected.
     */
    RelativeLayout footer_menu;
    Button combine_audio;
    Button delete_all;
    /**
     * Read from the intent extras in onCreate, each defaulting to an empty string, and used as
     * filters for every database query.
     */
    String privatedir,userFlag,userName;
    SmartRefreshLayout refreshLayout;
    DragAndSwipeAdapter adapter;
    List<AudioDataItem> dataList = new ArrayList<>();
    /**
     * Index into datas of the clip now playing, or -1 when nothing plays. playChildIndex is always
     * reset to -1 together with it. Message 5 compares a tapped position with playGroupIndex to
     * decide between stopping and starting playback.
     */
    int playGroupIndex = -1;
    int playChildIndex = -1;
    /**
     * Reset to 0 whenever message 1 reloads the list.
     */
    int tabIndex = 0;
    /**
     * Two separate select-all toggles: selectAllFlag is flipped by message 2, while
     * isSelectAllFlag is flipped by the select-all row click and read by message 9.
     */
    boolean selectAllFlag =false,isSelectAllFlag = false;
    ItemTouchHelper mItemTouchHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraudiov2_layout);
        Utils.setStatusBarStatusAndModeOrign(this);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first. onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        ivback=findViewById(R.id.back);
        ivback.setOnClickListener(this);
        // The launching intent must carry extras. A missing key still yields an empty string, and
        // initView and every query rely on these three values, so they are read before either
        // runs.
        Bundle bundle = getIntent().getExtras();
        userFlag = bundle.getString("userFlag","");
        userName = bundle.getString("userName","");
        privatedir = bundle.getString("privatedir","");
        // The long literal keeps the product out of int range: 86400 * 365 * 1000 = 31,536,000,000
        // ms, which is 365 days before now and would overflow a 32-bit int.
        filterStartTime=System.currentTimeMillis()-86400L*365*1000;
        filterEndTime=System.currentTimeMillis();
        // initView must come before setAdapter, because setAdapter attaches the adapter to the
        // RecyclerView that initView looks up.
        initView();
        setAdapter();
        initConvertProcessDialog();
        // The first load runs off the main thread. After a 100 ms sleep, setDataInit queries the
        // database and hands the result to the handler as message 257, so the list appears empty
        // until that message is handled.
        Thread mGetContactThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setDataInit();
            }
        });
        mGetContactThread.start();

        // One shared player serves every clip. On completion, every isPlaying flag is cleared and
        // both indices go back to -1, so the redraw shows no clip as playing. onPause resets the
        // player and onDestroy releases it.
        mMediaPlayer=new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for(int i=0;i<datas.size();i++){
                    datas.get(i).isPlaying = false;
                }
                playGroupIndex = -1;
                playChildIndex = -1;
                adapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * Creates and attaches the adapter only on the first call; any later call just redraws. The
     * drag listener field is already set here, because instance field initializers run before
     * onCreate.
     */
    private void setAdapter()
    {
        if(adapter== null)
        {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            myExpandableListView.setLayoutManager(mLayoutManager);
            myExpandableListView.setNestedScrollingEnabled(false);
            // datas is still empty at this point. Message 257 fills it on the main thread and
            // gives it to the adapter through setNewData.
            adapter = new DragAndSwipeAdapter(datas,handler,getApplicationContext());
            // Items are dragged after a long press. The adapter's draggable module performs the
            // reordering, and listener only animates the row background.
            adapter.getDraggableModule().setDragEnabled(true);
            adapter.getDraggableModule().setDragOnLongPressEnabled(true);
            adapter.getDraggableModule().setOnItemDragListener(listener);
          // Rows can be swiped away in either horizontal direction.
          adapter.getDraggableModule().getItemTouchHelperCallback().setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
                myExpandableListView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Runs synchronously on the calling thread, which is the main thread from messages 1 and 2457.
     * It appends to datas without clearing it, so both callers clear datas first to avoid
     * duplicate rows.
     */
    private void setData() {
        if(null == datas){
            datas = new ArrayList<AudioDataItem>();
        }
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(getApplicationContext(), "audio").querySomebodyAllAudioByTime(userFlag,filterStartTime,filterEndTime,privatedir);
        for(int i = 0;i < mDatatmp.size();i++){
            datas.add(mDatatmp.get(i));
        }
        // Ordering comes from AudioDataItem's own compareTo, so the list order is defined there.
        Collections.sort(datas);
    }
    /**
     * Loads into a new list on the background thread and finishes by posting it with 257, which
     * replaces the contents of datas on the main thread.
     */
    private void setDataInit() {
        if(null == datas){
            datas = new ArrayList<AudioDataItem>();
        }
        List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(getApplicationContext(), "audio").querySomebodyAllAudioByTime(userFlag,filterStartTime,filterEndTime,privatedir);
        Log.d("xxx","mDatatmp  "+mDatatmp.size());
        // Filling a separate list means the background thread never touches datas, which the
        // adapter reads on the main thread.
        ArrayList<AudioDataItem> loaded = new ArrayList<AudioDataItem>();
        for(int i = 0;i < mDatatmp.size();i++){
            loaded.add(mDatatmp.get(i));
        }
        Collections.sort(loaded);

        // The list travels in msg.obj. Message 257 copies it into datas rather than keeping this
        // reference.
        Message msg = new Message();
        msg.what = 257;
        msg.obj = loaded;
        handler.sendMessage(msg);
    }
    /**
     * Fades the dragged row's background from white to rgb(245,245,245) over 100 ms when a drag
     * starts, and back to white when it ends. ValueAnimator.ofArgb exists only from API 21
     * (LOLLIPOP), so on older devices the row keeps its color.
     */
    OnItemDragListener listener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag start");
            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);

            // Set background color of view 拖动项背景颜色
            int startColor = Color.WHITE;
            int endColor = Color.rgb(245, 245, 245);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(startColor, endColor);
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
            // Only logs. The adapter's draggable module has already moved the item by the time
            // this is called.
            Log.d(TAG, "move from: " + source.getAdapterPosition() + " to: " + target.getAdapterPosition());
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            Log.d(TAG, "drag end");
            final BaseViewHolder holder = ((BaseViewHolder) viewHolder);

            // Set background color of view 拖动项背景颜色
            int startColor = Color.rgb(245, 245, 245);
            int endColor = Color.WHITE;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ValueAnimator v = ValueAnimator.ofArgb(startColor, endColor);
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
     * Looks up the views, sets the title, and wires the click and pull-to-refresh listeners. It
     * reads userFlag and userName, so the extras must already be loaded.
     */
    private void initView()
    {
        select_text=findViewById(R.id.select_text);
        all_select_layout=findViewById(R.id.all_select_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        footer_menu=findViewById(R.id.footer_menu);
        combine_audio=findViewById(R.id.combine_wechat_audio);
        delete_all=findViewById(R.id.delete_wechat_audio);

        myExpandableListView=findViewById(R.id.expandablelist);
        filter_layout=findViewById(R.id.filter_layout);

        title_setting=findViewById(R.id.title_setting);

        // When userFlag contains userName and the name is longer than 4 characters, the title is a
        // fixed prefix plus the name from index 3 on. For example, a 7-character name "abcdefg"
        // shows as the prefix plus "defg". Message 1 later replaces the title with the first row's
        // userName.
        if(userFlag.contains(userName)&&userName.length()>4){
            title_setting.setText("好友 "+userName.substring(3));
        }else{
            title_setting.setText(userName);
        }
        filter_layout.setOnClickListener(this);
        combine_audio.setOnClickListener(this);
        delete_all.setOnClickListener(this);
        all_select_layout.setOnClickListener(this);
        // Only pull-to-refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull moves the window start back by 86400 * 30 * 180 * 1000 =
                // 466,560,000,000 ms (5,400 days) and keeps the end. Message 1 then reloads the
                // list and ends the refresh animation.
                filterStartTime -= 86400L*30*180*1000;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.all_select_layout:
                // Flips isSelectAllFlag and sets every item's isSelected to match. Message 9 then
                // updates the row label, shows or hides the footer and redraws.
                if(isSelectAllFlag)
                {
                    isSelectAllFlag = false;
                    for(int i=0;i<datas.size();i++)
                    {
                        datas.get(i).isSelected=false;
                    }
                }else{
                    isSelectAllFlag = true;
                    for(int i=0;i<datas.size();i++)
                    {
                        datas.get(i).isSelected=true;
                    }
                }
                Message msg7 = new Message();
                msg7.what = 9  ;
                handler.sendMessage(msg7);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.combine_wechat_audio:
                // Merging starts at message 2818, which checks permission and the number of
                // selected items.
                Message msg2 = new Message();
                msg2.what = 2818;
                handler.sendMessage(msg2);
                break;
            case R.id.delete_wechat_audio:
                // The warning dialog appears only when at least one item is selected. Its confirm
                // button posts 2457, which collects the selected items again before deleting.
                List<AudioDataItem> lstBean = new ArrayList<>();
                for(int i=0;i<datas.size();i++)
                {
                    if((datas.get(i).isSelected))
                    {
                        lstBean.add(datas.get(i));
                    }
                }
                if(lstBean.size()>0)
                {
                    PopDeleteWarnInfo();
                }
                break;
            case R.id.filter_layout:
                show_date_view();
            default:
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPageEnd in onPause, which uses the same page name.
        StatService.onPageStart(getApplicationContext(), "好友音频列表");
    }

    @Override
    protected void onPause() {
        // Stops any playback when the screen is left. reset returns the player to its idle state,
        // so the next setDataSource in message 5 is accepted. The isPlaying flags and indices are
        // cleared so the list no longer shows a playing clip.
        StatService.onPageEnd(getApplicationContext(), "好友音频列表");
        if(null!=mMediaPlayer){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            if(null!=datas){
                for(int i=0;i<datas.size();i++) {
                    datas.get(i).isPlaying = false;
                }
                playGroupIndex=-1;
                playChildIndex=-1;
                if(null!=adapter){
                    adapter.notifyDataSetChanged();
                }
            }
        }
        super.onPause();
    }
    private void shareToWx(String path,String filename){
        if(filename.toLowerCase().contains("amr")){
            Silk2mp3.convert(path,Constants.AUDIO_PLAY_TEMP_PATH + "/" +filename.replace(".amr",".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" +filename);
            File deldir = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" +filename);
            deldir.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename.replace(".amr", ".mp3");
        }
        File toShareFile = new File(path);
        WxShareUtils.checkFileUriExposure();
        //由文件得到uri
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(toShareFile);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享"));

        // The statistics event is recorded after the chooser has been launched.
        StatService.onEvent(getApplicationContext(), "00002", "原声");

    }
    /**
     * Returns -1 when the file to share does not exist, otherwise -2 whether or not a chooser
     * opened. Amr names are converted the same way as in shareToWx. The single Uri goes into a
     * list under EXTRA_STREAM, and the action ends up as SEND_MULTIPLE because the later setAction
     * call replaces ACTION_SEND.
     */
    public int shareToApp(String path,String filename){
        if(filename.toLowerCase().contains("amr")){
            Silk2mp3.convert(path,Constants.AUDIO_PLAY_TEMP_PATH + "/" +filename.replace(".amr",".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" +filename);
            File deldir = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" +filename);
            deldir.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename.replace(".amr", ".mp3");
        }
        ArrayList imageUris = new ArrayList();
        File file = new File(path);
        if(null!=file&&file.exists()){
        }else{
            return -1;
        }
        Intent share_intent = new Intent();//创建分享的Intent
        share_intent .setAction(Intent.ACTION_SEND);//设置分享行为
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // From Android N, a content Uri from the FileProvider with authority packageName +
            // ".fileprovider" is used, along with a read grant for the receiving app. Older
            // versions get a plain file Uri.
            imageUris.add(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", file));
            share_intent.putExtra(Intent.EXTRA_STREAM, imageUris);// 传人文件路径
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            imageUris.add(Uri.fromFile(file));
            share_intent.putExtra(Intent.EXTRA_STREAM, imageUris);// 传人文件路径
        }
        share_intent .setType("*/*");//设置分享内容的类型
        share_intent .setAction("android.intent.action.SEND_MULTIPLE");
        Intent intent = Intent.createChooser(share_intent , "分享");
        //创建分享的Dialog
        if (share_intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            // Start the activity
            startActivity(intent);
        }

        return -2;
    }
    /**
     * Both preference flags must be true. A flag that was never stored reads as false, so an
     * unknown state also shows the notice dialog and returns false.
     */
    public boolean checkLogin(Context context){
        boolean isLogin = (Boolean)SharedPreferencesHelper.getInstance().getData("isLogin",false);
        boolean isVip = (Boolean)SharedPreferencesHelper.getInstance().getData("isVip",false);
        if(!isLogin||!isVip){
            commomDialog = new RegisterAttionDialog(this, R.style.dialog, "请先登陆或者续费VIP后再进行操作。",
                    new RegisterAttionDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                        }
                    });
            commomDialog.setPositiveButton("关闭");
            commomDialog.setTitle("提示")
                    .show();
            return false;
        }
        return true;
    }
    /**
     * With overlay permission granted, stores floatShow = true. Without it, a dialog offers to
     * open the permission settings. floatShow is not changed in that case, and the cancel button
     * only closes the dialog.
     */
    public void checkPermisssion(){
        final FloatPermission floatPermission= new FloatPermission();
        if(floatPermission.isHavePermission(getApplicationContext())){
            SharedPreferencesHelper.getInstance().putData("floatShow",true);
        }else{
            final AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(this);
            normalDialog.setTitle("授权");
            normalDialog.setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限");
            normalDialog.setPositiveButton("去授权",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getApplicationContext());
                        }
                    });
            normalDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            normalDialog.show();
        }
    }
    /**
     * Lets the user type a label for a clip, prefilled with its current name. Confirming posts
     * MessageSoundPool action 3 on the default EventBus with the original name, the path and the
     * typed label, then closes the dialog. Cancel only closes it.
     */
    public void showFileRedirectNameDialog(final String path, final String name)
    {
        final InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showmFilename = editText.getText().toString();
                MessageSoundPool messageSoundPool = new MessageSoundPool();
                messageSoundPool.action = 3;
                messageSoundPool.name = name;
                messageSoundPool.path = path;
                messageSoundPool.showname =  showmFilename;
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
     * Shows a size warning. Only the confirm button goes on to shareToWx with the given path and
     * name; cancelling drops the share.
     */
    void showTips(String tips,final String spath,final String sname){
        RegisterAttionDialog tipsDialog = new RegisterAttionDialog(this, R.style.dialog, tips,
                new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if(confirm){
                            shareToWx(spath,sname);
                        }
                    }
                });
        tipsDialog.setPositiveButton("确定");
        tipsDialog.setTitle("提示")
                .show();
    }
    /**
     * Replaces the whole query window with the picker's timestamps. Both fields are assigned
     * before the range is checked, so a start at or after the end is stored without a reload and
     * leaves the dialog open, and the next reload from message 1 uses those stored values.
     */
    public void show_date_view(){
        DateTimePicker.Builder builder = new DateTimePicker.Builder(UserAudioActivityV2.this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("xxxx",builder.startTimestamp+" -->  "+builder.endTimestamp);
                        filterStartTime = builder.startTimestamp;
                        filterEndTime = builder.endTimestamp;
                        if(builder.startTimestamp>=builder.endTimestamp){
                        }else {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * Confirming posts 2457, which deletes every selected file and its database row. Cancel only
     * closes the dialog.
     */
    private void PopDeleteWarnInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定删除", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                Message msg = new Message();
                msg.what = 2457;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }
    /**
     * Asks for the merge output name, prefilled with the current millisecond count plus
     * "_combine.mp3". The name is filtered and given ".mp3" unless it already ends with it in any
     * case, so "Mix.MP3" stays as typed. If that file already exists in AUDIO_PATH, message 4
     * shows a toast and the dialog stays open because the return skips the dismiss. Otherwise the
     * progress dialog appears and CombineFiles runs on a new thread.
     */
    public void showFileNameDialog()
    {
        final InputDialog customDialog = new InputDialog(this,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(System.currentTimeMillis()+"_combine.mp3");
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilename=editText.getText().toString();
                mFilename = FileNameCheck.filterFileName(mFilename);
                if (!mFilename.toLowerCase().endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                File tmp = new File(Constants.AUDIO_PATH + "/"+mFilename);
                Log.d("xxxx","请不要用已经存在的文件名"+mFilename);
                if (tmp.exists()) {
                    Message msg = new Message();
                    msg.what =4;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg","请不要用已经存在的文件名");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Log.d("xxxx","请不要用已经存在的文件名");
                    return;
                } else {
                    if(null!=convertProcessDialog){
                        convertProcessDialog.show();
                    }
                    Thread mGetContactThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CombineFiles(mFilename);
                        }
                    });
                    mGetContactThread.start();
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
        customDialog.setTile("请输入合成后的文件名");

        customDialog.show();
    }
    /**
     * Runs on a worker thread and talks to the UI only through handler messages. It keeps the
     * selected items whose files exist, deleting database rows for the missing ones, and needs at
     * least two of them. Each is converted into an mp3 in AUDIO_PLAY_TEMP_PATH, then the mp3s are
     * joined pairwise. The result is copied to AUDIO_PATH, inserted into the database, and
     * followed by 0x9999 and two EventBus posts. Any failure posts 0x110 and returns without
     * finishing the activity.
     */
    private void CombineFiles(String filename)
    {
        String recordName;
        // An empty name falls back to the current millisecond count plus ".mp3". Otherwise ".mp3"
        // is appended unless the name already ends with it.
        if(filename!="") {
            if (!filename.toLowerCase().endsWith(".mp3")) {
                filename = filename + ".mp3";
            }
            recordName = filename;
        }else{
            filename = System.currentTimeMillis()+".mp3";
            recordName = filename;
        }
        // Reads the adapter's list, which is datas itself after message 257, so the selection
        // marks come from the same items the user ticked.
        List<AudioDataItem> lstBean = adapter.getData();

        String combineAudioPath=Constants.AUDIO_PATH +"/"+ recordName;
        List<AudioDataItem> dataListTmp=new ArrayList<AudioDataItem>();
        List<String> mutilplepath=new ArrayList<>();
        int count=0;
        for(int i=0;i<lstBean.size();i++)
        {
            if((lstBean.get(i).isSelected))
            {

                File file = new File(lstBean.get(i).path);
                if(null!=file&&file.exists()){
                    dataListTmp.add(lstBean.get(i));
                    count++;
                }else{
                    LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(lstBean.get(i).name, "audio");
                }
            }
        }
        // Fewer than two usable files ends the merge here. Message 0x110 closes the progress
        // dialog and shows the reason. With two or more, message 4 carries a non-empty "msg", so
        // it only shows a count toast and leaves datas untouched.
        if(count<2) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg","合并至少需要选择两条语音");
            msg.setData(bundle);
            msg.what =0x110;
            handler.sendMessage(msg);
            return;
        }else{
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg","选择了"+count+"音频合并");
            msg.setData(bundle);
            msg.what =4;
            handler.sendMessage(msg);
        }
        mutilplepath.clear();
        Message msg = new Message();
        msg.what = 0x114;
        handler.sendMessage(msg);
        for(int i=0;i<dataListTmp.size();i++)
        {
            if((dataListTmp.get(i).isSelected)) {

                if(null!=dataListTmp.get(i).name){
                    String tmpname = dataListTmp.get(i).name;
                    // Temp mp3 name: only ".amr" is replaced, so "v1.amr" becomes "v1.mp3" and
                    // "v2.mp3" keeps its name. The temp path is added to the join list before
                    // conversion, whatever the outcome.
                    tmpname = tmpname.replace(".amr",".mp3");
                    mutilplepath.add(Constants.AUDIO_PLAY_TEMP_PATH + "/"+tmpname);
                    // The detected content type, not the file name, picks the converter: silk goes
                    // through Silk2mp3 and amr through AmrConverter, and both then drop the clip's
                    // mp3 database row by name. Any other type is copied to the temp path
                    // unchanged.
                    if(FileTypeUtils.getFileType(dataListTmp.get(i).path)=="silk"){
                        Silk2mp3.convert(dataListTmp.get(i).path,Constants.AUDIO_PLAY_TEMP_PATH+"/"+tmpname,Constants.AUDIO_PLAY_TEMP_PATH+"/"+dataListTmp.get(i).name);
                        File deleteDir=new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+dataListTmp.get(i).name);
                        deleteDir.delete();
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(dataListTmp.get(i).name);
                    }else if(FileTypeUtils.getFileType(dataListTmp.get(i).path)=="amr"){
                        AmrConverter.convertAmr2Mp3(dataListTmp.get(i).path,Constants.AUDIO_PLAY_TEMP_PATH+"/"+tmpname,Constants.AUDIO_PLAY_TEMP_PATH+"/"+dataListTmp.get(i).name);
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(dataListTmp.get(i).name);
                    }else{
                        Log.d("xxx","非正常格式");
                        FolderParsing.copyFile(dataListTmp.get(i).path,Constants.AUDIO_PLAY_TEMP_PATH+"/"+tmpname);
                    }

                }

            }

        }
        String tmppath="";
        // Joins left to right, each step merging the running result with the next file into a new
        // timestamp_i_combine.mp3 and deleting both inputs. With temp files a, b and c, step 1
        // makes T_1 from a + b and deletes a and b. Step 2 makes T_2 from T_1 + c and deletes T_1
        // and c, so tmppath ends as T_2.
        for(int i=0;i<mutilplepath.size();i++){
            if(i==0){
                tmppath = mutilplepath.get(i);
            }else{
                long timestamp = System.currentTimeMillis();
                try {
                    AudioTools.heBingMp3(tmppath, mutilplepath.get(i), Constants.AUDIO_PLAY_TEMP_PATH + "/" + timestamp + "_" + i + "_combine.mp3");
                    File deldir = new File(tmppath);
                    deldir.delete();
                    deldir = new File(mutilplepath.get(i));
                    deldir.delete();
                    tmppath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + timestamp + "_" + i + "_combine.mp3";
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(tmppath).delete();
                    new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + timestamp + "_" + i + "_combine.mp3").delete();
                    for(int j=i;j<mutilplepath.size();j++){
                        new File(mutilplepath.get(j)).delete();
                    }
                    Message failMsg = new Message();
                    Bundle failBundle = new Bundle();
                    failBundle.putString("msg","所选文件合并失败");
                    failMsg.setData(failBundle);
                    failMsg.what = 0x110;
                    handler.sendMessage(failMsg);
                    return;
                }
            }
        }

        File file = new File(tmppath);
        // The final temp file is copied to AUDIO_PATH under the chosen name, and the size check
        // below reads that copy.
        if(filename!=""){
            FolderParsing.copyFile(file.getAbsolutePath(),combineAudioPath);
        }

        File mp3file = new File(combineAudioPath);
        // A missing copy has length 0, so under 10 bytes is treated as a failed merge. The small
        // file is deleted and nothing is recorded.
        if(mp3file.length()<10){
            Message msg3 = new Message();
            Bundle bundle3 = new Bundle();
            bundle3.putString("msg","所选文件合并失败");
            msg3.setData(bundle3);
            msg3.what = 0x110;
            handler.sendMessage(msg3);
            mp3file.delete();
            return;
        }else{

            ContentValues cv = new ContentValues();
            cv.put("name", mp3file.getName());
            cv.put("path", mp3file.getAbsolutePath());
            cv.put("lastModifyTime", mp3file.lastModified());
            cv.put("createTime", System.currentTimeMillis());
            cv.put("size", mp3file.length());
            // The duration comes from preparing a throwaway player on the new file. If prepare
            // throws, the row is saved without a "duration" value.
            MediaPlayer tmpPlayer = new MediaPlayer();
            try {
                tmpPlayer.setDataSource(mp3file.getAbsolutePath() );
                tmpPlayer.prepare();
                int duration = tmpPlayer.getDuration();
                cv.put("duration", duration);
            } catch (IOException e) {
                e.printStackTrace();
            }
            tmpPlayer.release();
            // lastModified returns 0 for a file that is not there, so the row is inserted only
            // when the file exists with a real timestamp.
            if(mp3file.lastModified()>100) {
                LocalDatabase.getInstance(getApplicationContext(), "audio").insertMp3(cv);
            }
            // Prunes every mp3 row whose file no longer exists on disk, including rows unrelated
            // to this merge.
            List<AudioDataItem> mDatatmp2 = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllMp3();
            for(int i=0;i<mDatatmp2.size();i++){
                File tmpfile = new File(mDatatmp2.get(i).path);
                if(!tmpfile.exists()){
                    LocalDatabase.getInstance(getApplicationContext(), "audio").deleteMp3(mDatatmp2.get(i).name);
                }
            }
            // 0x9999 closes the progress dialog on the main thread. The two EventBus posts (UI
            // event 0x209, sound-pool action 0x2222) go to their subscribers, and then the
            // activity finishes.
            Message msg2 = new Message();
            msg2.what = 0x9999;
            handler.sendMessage(msg2);

            MessageUIEvent messageUIEvent = new MessageUIEvent();
            messageUIEvent.type = 0x209;
            EventBus.getDefault().post(messageUIEvent);
            MessageSoundPool messageSoundPool=new MessageSoundPool();
            messageSoundPool.action=0x2222;
            EventBus.getDefault().post(messageSoundPool);
        }
        finish();
    }

    /**
     * 初始化进度条
     */
    private void initConvertProcessDialog(){
        // Built once and reused for every merge. The negative button only closes the dialog; it
        // does not stop a CombineFiles thread that is running.
        convertProcessDialog = new CustomDialogProgressV2.Builder(UserAudioActivityV2.this);
        convertProcessDialog.setInstantMsg("语音合成中，请稍等片刻");
        convertProcessDialog.setMoreInfo("多段语音合成可能需要花费较长的时间");
        convertProcessDialog.setNegativeButton("取消扫描", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        convertProcessDialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        });
        convertProcessDialog.create();
    }

    /**
     * Created during construction, which happens on the main thread, so the no-argument Handler
     * binds to the main Looper. Every case therefore runs on the UI thread and may touch views and
     * datas. The worker threads only post to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Ends the pull-to-refresh animation, then reloads synchronously from the
                    // database with the current window. Lists of more than 5 rows scroll to the
                    // last row, and the title takes the first row's userName.
                    refreshLayout.finishRefresh();
                    datas.clear();
                    tabIndex = 0;
                    setData();
                    adapter.notifyDataSetChanged();
                    if(datas.size()>5) {
                        myExpandableListView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                    if(datas.size()>0) {
                        title_setting.setText("" + datas.get(0).userName);
                    }
                    break;
                case 2:
                    // Second select-all toggle driven by selectAllFlag. It marks all items, flips
                    // the flag and mirrors the state on the audio_select_all checkbox.
                    if(!selectAllFlag)
                    {
                        for(int i=0;i<datas.size();i++)
                        {
                            datas.get(i).isSelected=true;
                        }
                        selectAllFlag = true;
                        audio_select_all.setChecked(true);
                    }else{
                        for(int i=0;i<datas.size();i++)
                        {
                            datas.get(i).isSelected=false;
                        }
                        selectAllFlag = false;
                        audio_select_all.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 2457:
                    //判断当前删除项是否被选中
                    List<AudioDataItem> lstBean_tmp = new ArrayList<>();
                    for(int i=0;i<datas.size();i++)
                    {
                        if((datas.get(i).isSelected)) {
                            lstBean_tmp.add(datas.get(i));
                        }
                    }

                    for(int x=0;x<lstBean_tmp.size();x++) {

                        // Each selected file is deleted if present and its database row removed by
                        // name. The list is then rebuilt from the database, and the footer shows
                        // only if some reloaded item is still selected.
                        File file = new File(lstBean_tmp.get(x).path);
                        // 如果文件路径所对应的文件存在，则直接删除
                        if (file.exists()) {
                            file.delete();
                        }
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(lstBean_tmp.get(x).name, "audio");
                    }
                    datas.clear();
                    setData();
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                    footer_menu.setVisibility(View.GONE);
                    for(int i=0;i<datas.size();i++)
                    {
                        if((datas.get(i).isSelected))
                        {
                            footer_menu.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                // Shows an optional toast from the "msg" extra. A message without that extra
                // empties the visible list and takes its toast from the "toast" extra.
                case 4:
                    String tmpmsg = msg.getData().getString("msg", "");
                    if(tmpmsg.length()==0) {
                        datas.clear();
                        tmpmsg = msg.getData().getString("toast", "");
                    }
                    if(tmpmsg.length()>0) {
                        Toast.makeText(getApplicationContext(), tmpmsg, Toast.LENGTH_SHORT).show();
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 5:
                    // Play or stop request for one clip, found by path; the loop has no break, so
                    // the last row with that path wins. A missing file drops its database row and
                    // list entry and shows a toast. Tapping the clip already playing stops it. Any
                    // other tap stops the current clip and starts this one. An unmatched path with
                    // an existing file does nothing.
                    String name = msg.getData().getString("name");
                    String path = msg.getData().getString("path");
                    Log.d("xxx", name +"  "+path);
                    int pos = -1;

                    for(int i = 0; i<datas.size();i++){
                        if(path.equals(datas.get(i).path)){
                            pos = i;
                        }
                    }
                    File clickFile = new File(path);
                    if (!clickFile.exists()) {
                        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteDataByName(name, "audio");
                        if(pos>=0) {
                            datas.remove(datas.get(pos));
                        }
                        Toast.makeText(getApplicationContext(),"语音已经被删除",Toast.LENGTH_LONG).show();
                        adapter.notifyDataSetChanged();
                    }else {

                        Log.d("xxx", name+"  "+pos);
                        if (pos != -1) {
                            if (pos == playGroupIndex) {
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
                                datas.get(pos).isPlaying = true;

                                // Names containing "amr" are converted into a temp mp3 first, and
                                // that mp3 is played. For example, "v1.amr" plays
                                // AUDIO_PLAY_TEMP_PATH/v1.mp3.
                                if (name.toLowerCase().contains("amr")) {
                                    Log.d("xxx", "is amr");
                                    Silk2mp3.convert(path,Constants.AUDIO_PLAY_TEMP_PATH + "/" +name.replace(".amr",".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" +name);
                                    File deldir2 = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name);
                                    deldir2.delete();
                                    try {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        Log.d("xxx", "is amr"+Constants.AUDIO_PLAY_TEMP_PATH  + "/" + name.replace(".amr", ".mp3"));
                                        mMediaPlayer.setDataSource(Constants.AUDIO_PLAY_TEMP_PATH + "/" + name.replace(".amr", ".mp3"));
                                        mMediaPlayer.prepare();
                                        mMediaPlayer.start();
                                        playGroupIndex = pos;
                                    } catch (IOException ex) {
                                        // On a failed start, the indices are cleared so the next
                                        // tap on the same row tries to play again instead of
                                        // stopping.
                                        playGroupIndex = -1;
                                        playChildIndex = -1;
                                        ex.printStackTrace();
                                    }
                                } else {
                                    try {
                                        mMediaPlayer.stop();
                                        mMediaPlayer.reset();
                                        // Other clips play from AUDIO_PATH plus the name, not from
                                        // the message's path; the path only serves the lookup and
                                        // the existence check above.
                                        mMediaPlayer.setDataSource(Constants.AUDIO_PATH + "/" + name);
                                        mMediaPlayer.prepare();
                                        mMediaPlayer.start();
                                        playGroupIndex = pos;
                                    } catch (IOException ex) {
                                        playGroupIndex = -1;
                                        playChildIndex = -1;
                                        ex.printStackTrace();
                                    }

                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 8:
                    adapter.notifyDataSetChanged();
                    // Share request, allowed only when LeakPermissionDiag.checkRight passes. Sizes
                    // between 10,485,760 and 31,457,280 bytes (10 and 30 MiB), exclusive, get the
                    // first tip, and larger files the second. Smaller files, or exactly 31,457,280
                    // bytes, share at once. For example, 15 MiB = 15,728,640 bytes shows the first
                    // tip, whose confirm still calls shareToWx.
                    if(LeakPermissionDiag.checkRight()){
                        String sharePath = msg.getData().getString("path", "");
                        String shareName = msg.getData().getString("name", "");
                        if(sharePath != "" && shareName != ""){
                            File shareFile = new File(sharePath);
                            if(shareFile.length() > 10485760L && shareFile.length() < 31457280L){
                                showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", sharePath, shareName);
                            }else if(shareFile.length() > 31457280L){
                                showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", sharePath, shareName);
                            }else{
                                shareToWx(sharePath, shareName);
                            }
                        }
                    }else{
                        try{
                            Toast.makeText(getApplicationContext(),"请登陆后确认您的VIP没用过期后再试",Toast.LENGTH_SHORT).show();
                        }catch (Exception e){

                        }
                    }
                    break;
                case 9:

                    // The label and footer follow isSelectAllFlag, which the select-all row click
                    // has already flipped.
                    if(isSelectAllFlag)
                    {
                        select_text.setText("取消全选");
                        footer_menu.setVisibility(View.VISIBLE);
                    }else{
                        select_text.setText("全选");
                        footer_menu.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 257:
                    datas.clear();
                    datas.addAll((ArrayList<AudioDataItem>) msg.obj);
                    adapter.setNewData(datas);
                    adapter.notifyDataSetChanged();
                    // A non-empty list gets a white background; an empty one shows the empty-list
                    // image.
                    if(datas.size()>0){
                        myExpandableListView.setBackgroundResource(R.color.white);
                    }else{
                        myExpandableListView.setBackgroundResource(R.mipmap.nolist_bg);
                    }

                    break;
                case 770:
                    // Relabel request, allowed only when the permission check passes. It asks for
                    // overlay permission too. If the file is gone, the favorite flag is cleared in
                    // the database, through updateFavorite for names containing "amr" and
                    // updateFavoriteMp3 otherwise. If the file exists, the relabel dialog opens.
                    if(LeakPermissionDiag.checkPermission(UserAudioActivityV2.this, null)){
                        checkPermisssion();
                        String redirectName = msg.getData().getString("name");
                        String redirectPath = msg.getData().getString("path");
                        File clickFile2 = new File(redirectPath);
                        if (!clickFile2.exists()) {

                            if(redirectName.contains("amr")){
                                LocalDatabase.getInstance(getApplicationContext(), "audio").updateFavorite(redirectName,0);
                            }else{
                                LocalDatabase.getInstance(getApplicationContext(), "audio").updateFavoriteMp3(redirectName,0);
                            }
                            try{
                                Toast.makeText(getApplicationContext(),"文件不存在或已经被删除",Toast.LENGTH_SHORT).show();
                            }catch (Exception e){

                            }
                            adapter.notifyDataSetChanged();
                        }else {

                            showFileRedirectNameDialog( redirectPath,redirectName);
                        }
                    }
                    break;
                case 2817:
                    // Shows the footer as soon as one selected item is found; it stays hidden when
                    // none is selected.
                    footer_menu.setVisibility(View.GONE);
                    for(int i=0;i<datas.size();i++)
                    {
                        if((datas.get(i).isSelected))
                        {
                            footer_menu.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    break;
                case 2818:
                    // Merge entry point. After the permission check, at least two selected items
                    // are needed. Selected items whose files exist are handed to ActivityWorkSpace
                    // as a Serializable list, and rows of missing files are deleted first. The
                    // list and AudioDataItem must therefore be Serializable for the intent extra
                    // to work.
                    if(!LeakPermissionDiag.checkPermission(UserAudioActivityV2.this)) {
                        break;
                    }
                    int combiecount=0;
                    for(int i=0;i<datas.size();i++)
                    {
                        if((datas.get(i).isSelected))
                        {
                            combiecount+=1;
                        }
                    }
                    if(combiecount<2)
                    {
                        try{
                        Toast.makeText(getApplicationContext(),"合并至少需要选择两条语音",Toast.LENGTH_SHORT).show();
                        }catch (Exception e){

                        }
                    }else {
                        List<AudioDataItem> lstBean2 = new ArrayList<>();
                        for(int i=0;i<datas.size();i++)
                        {
                            if((datas.get(i).isSelected))
                            {
                                File file = new File(datas.get(i).path);
                                if(null!=file&&file.exists()){
                                    lstBean2.add(datas.get(i));
                                }else{
                                    LocalDatabase.getInstance(getApplicationContext(), "audio").deleteWrokWechatAudio(datas.get(i).name);
                                }
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ActivityWorkSpace.class);
                        intent.putExtra("filename",mFilename);
                        intent.putExtra("lstBean", (Serializable) lstBean2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;

                case 0x9999:
                    // Successful merge: only the progress dialog needs closing, because
                    // CombineFiles finishes the activity itself.
                    if(convertProcessDialog != null){
                        convertProcessDialog.dismiss();
                    }

                    break;
                // Sent when a merge cannot be done, to close the progress dialog and show why.
                case 0x110:
                    if(convertProcessDialog != null){
                        convertProcessDialog.dismiss();
                    }
                    String failmsg = msg.getData().getString("msg", "");
                    if(failmsg.length()>0) {
                        Toast.makeText(getApplicationContext(), failmsg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and releases the player's native resources. The field is set
        // to null so later null checks skip the released player.
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(null!=mMediaPlayer){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    /**
     * Left empty: long-press dragging is handled by the adapter's draggable module, not through
     * this callback.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {

    }
    /**
     * Delivered on the main thread. Type 0x0 widens the window exactly like a pull refresh, moving
     * the start back 5,400 days and reloading through message 1; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WorkspaceRefreshEvent eventMsg){
        if(eventMsg.type==0x0){
            filterStartTime -= 86400L*30*180*1000;
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
}

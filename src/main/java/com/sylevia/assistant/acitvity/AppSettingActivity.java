/*
 * Settings screen that shows the device model, app version and a stored account id, and routes
 * taps on its rows to cache clearing, logout, account removal, and the privacy, agreement,
 * feedback, device, audio and path screens. The floating-window switch does not act directly: its
 * listener sends a code to mHandler, which runs checkPermisssion for 257 and, for 258, posts a
 * MessageSoundPool with action 258 when overlay permission is held. checkPermisssion posts action
 * 257, or without permission sends code 3 to uncheck the switch and offers a dialog to grant it.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.sylevia.assistant.acitvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.sylevia.assistant.FeedbackActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.CleanUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.Utils;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppSettingActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tv_appversion;
    Switch  float_switch;
    ImageView back;
    TextView  user_setting;
    RelativeLayout logout_layout;
    RelativeLayout pravicy_layout;
    RelativeLayout device_layout_setting;
    RelativeLayout audio_layout_setting;
    RelativeLayout path_layout;
    RelativeLayout clearcache_layout_setting;
    RelativeLayout useragreement_layout;
    RelativeLayout feedback_layout;
    RelativeLayout zxzh_layout;
    Button logout;
    TextView cache_status;
    /**
     * Last cache size text shown in cache_status; if recomputing it throws, the previous value
     * (initially empty) stays on screen.
     */
    String memsize="";
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it is
     * bound to that thread's looper (the main thread), and each message is handled after the
     * callback that sent it returns.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what){
                // Code 3 comes from checkPermisssion when permission is missing; unchecking fires
                // the switch listener again, which sends 258, and since permission is still absent
                // the 258 case posts nothing.
                case 3:
                    float_switch.setChecked(false);
                    break;
                // Switch turned off: the 258 action is posted only when overlay permission is
                // currently held.
                case 258:
                    FloatPermission mFloatPermission = new FloatPermission();
                    if (mFloatPermission.isHavePermission(getApplicationContext())){
                        MessageSoundPool messageSoundPool = new MessageSoundPool();
                        messageSoundPool.action = 258;
                        EventBus.getDefault().post(messageSoundPool);
                    }
                    break;
                // Switch turned on: the permission check decides whether the switch may stay on.
                case 257:
                    checkPermisssion();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsetting_layout);
        Utils.setStatusBarStatusAndModeOrign(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The isRegistered guard avoids EventBus throwing on a second register of the same
        // subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        XUI.initTheme(this);
        // initView must run before the next line because it assigns user_setting.
        initView();

        // Shows the stored zt_id value, or a prompt to log out and back in when the preference
        // holds none.
        user_setting.setText((String) SharedPreferencesHelper.getInstance().getData("zt_id","请退出重新登录"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to the destroyed activity.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool messageSoundPool){

    }
    private void initView() {
        user_setting=findViewById(R.id.user_setting);
        path_layout=findViewById(R.id.path_layout);

        float_switch=findViewById(R.id.float_switch);
        logout_layout=findViewById(R.id.logout_layout);
        pravicy_layout=findViewById(R.id.pravicy_layout);
        logout=(Button )findViewById(R.id.logout);
        feedback_layout=findViewById(R.id.feedback_layout);
        useragreement_layout=findViewById(R.id.useragreement_layout);
        tv_appversion=findViewById(R.id.hardwareinfo_setting);
        cache_status=findViewById(R.id.cache_status);
        device_layout_setting=findViewById(R.id.device_layout_setting);
        clearcache_layout_setting=findViewById(R.id.clearcache_layout_setting);
        audio_layout_setting=findViewById(R.id.audio_layout_setting);
        zxzh_layout=findViewById(R.id.zxzh_layout);

        // Example: a model "ABC" and version name "2.1" are shown as "ABC,APP Ver 2.1".
        tv_appversion.setText(Build.MODEL+",APP Ver "+ AppUtils.getVersionName(getApplicationContext()));

        audio_layout_setting.setOnClickListener(this);
        clearcache_layout_setting.setOnClickListener(this);
        device_layout_setting.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);
        useragreement_layout.setOnClickListener(this);
        logout.setOnClickListener(this);
        pravicy_layout.setOnClickListener(this);
        logout_layout.setOnClickListener(this);
        path_layout.setOnClickListener(this);
        zxzh_layout.setOnClickListener(this);
        // Initial state comes from the floatShow preference, defaulting to false; it is set before
        // the listener is attached, so restoring it sends no handler message.
        if ((Boolean)SharedPreferencesHelper.getInstance().getData("floatShow",false)){
            float_switch.setChecked(true);
        }else {
            float_switch.setChecked(false);
        }
        float_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d("xxx",""+isChecked);
                // Going through mHandler means the permission check and any dialog run after this
                // callback returns, not inside it.
                final Message message= new Message();
                if (isChecked){
                    message.what = 257;
                }else{
                    message.what = 258;
                }
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same page name so the stats library can pair them into one
        // visit.
        StatService.onPageStart(getApplicationContext(), "设置");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "设置");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clearcache_layout_setting:
                // Clears whatever CleanUtils treats as app cache, then removes the audio playback
                // temp files separately.
                CleanUtils.clearAllCache(getApplicationContext());

                File audiofile0 = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/");
                File[] files = audiofile0.listFiles();
                // listFiles() returns null when the directory is missing
                if (files != null) {
                    // Only direct children are deleted; File.delete does not remove a non-empty
                    // subdirectory, and its result is not checked.
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].exists()) {
                            files[i].delete();
                        }
                    }
                }

                // Recomputes the size after the deletions so cache_status reflects what remains.
                try {
                    memsize = CleanUtils.getTotalCacheSize(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cache_status.setText(memsize);

                break;
            // Both the row and the button log out: an EventMessageStatus with registerStatus 1911
            // is posted to EventBus subscribers, then this screen closes.
            case R.id.logout_layout:
            case R.id.logout:
                EventMessageStatus eventMessageStatus = new EventMessageStatus();
                eventMessageStatus.registerStatus = 1911;
                EventBus.getDefault().post(eventMessageStatus);
                finish();
                break;
            case R.id.zxzh_layout:

                // Confirmation dialog; only the positive button has a callback, so cancelling just
                // closes it.
                new MaterialDialog.Builder(this)
                    .title("注销账号")
                    .content("确定要注销账号么？账号注销将不再保留任何账号的缓存信息(包含你的语音扫描记录/登录状态信息，但是您本地的合成语音文件本软件无权清理，如需删除，请手工操作)，请谨慎操作。")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            // Stored preferences and every row of the "audio" local database are
                            // wiped before the login screen starts and this activity finishes.
                            SharedPreferencesHelper.getInstance().removeData();
                            LocalDatabase.getInstance(getApplicationContext(),"audio").deleteAllAudio();
                            ActivityLogin.start(getBaseContext());
                            finish();
                        }
                    })
                    .show();
                break;
            case R.id.pravicy_layout:
                // Opens WebviewActivity with a "title" extra and the privacy URL from Utils.getYS
                // as the "url" extra.
                Intent mIntent10 = new Intent();
                mIntent10.setClass(getApplicationContext(), WebviewActivity.class);
                mIntent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent10.putExtra("title", "隐私协议");
                mIntent10.putExtra("url",Utils.getYS(getApplicationContext()));
                startActivity(mIntent10);
                break;
            case R.id.useragreement_layout:
                // Same WebviewActivity launch, with the agreement URL from Utils.getXY.
                Intent mIntent = new Intent();
                mIntent.setClass(getApplicationContext(), WebviewActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("title", "用户协议");
                mIntent.putExtra("url",Utils.getXY(getApplicationContext()));
                startActivity(mIntent);
                break;
            // Each remaining row starts its own screen with FLAG_ACTIVITY_NEW_TASK and no extras.
            case R.id.feedback_layout:
                Intent mIntent2 = new Intent();
                // 设置Class属性
                mIntent2.setClass(getApplicationContext(), FeedbackActivity.class);
                mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent2);
                break;
            case R.id.device_layout_setting:
                Intent mIntent3 = new Intent();
                // 设置Class属性
                mIntent3
                        .setClass(getApplicationContext(), DeviceInfoV2Activity.class);
                mIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent3);
                break;
            case R.id.audio_layout_setting:
                Intent mIntent5 = new Intent();
                // 设置Class属性
                mIntent5
                        .setClass(getApplicationContext(), AudioInfoV2Activity.class);
                mIntent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent5);
                break;
            case R.id.path_layout:
                Intent mIntent6 = new Intent();
                // 设置Class属性
                mIntent6
                        .setClass(getApplicationContext(), ActivityPathSub.class);
                mIntent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent6);
                break;
        }
    }

    /**
     * Reached through handler code 257. With overlay permission it posts a MessageSoundPool with
     * action 257; without it the switch is reset through code 3 before the dialog appears, so it
     * stays off until toggled again even if permission is then granted.
     */
    public void checkPermisssion(){
        final FloatPermission mFloatPermission = new FloatPermission();
        if (mFloatPermission.isHavePermission(getApplicationContext())){
            MessageSoundPool messageSoundPool = new MessageSoundPool();
            messageSoundPool.action = 257;
            EventBus.getDefault().post(messageSoundPool);
        }else{
            Message message=new Message();
            message.what=3;
            mHandler.sendMessage(message);
            new AlertDialog.Builder(this).setTitle("授权").setMessage("显示悬浮窗，需要开启悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mFloatPermission.gotoPermission(getApplicationContext());
                        }
                    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
                // Empty handler: cancelling only closes the dialog, leaving the switch off.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }
}

/*
 * Runs the app's main three-tab screen and its startup work. onCreate sets up statistics, the
 * static mTencent instance, the floating-window service, an advertising-id callback and an update
 * check, then builds the tabs in initView and asks for runtime permissions in initPermission.
 * After a grant, initPreData runs on a worker thread: it scans MP3 files, recounts account and
 * contact rows, and fills in missing durations and MD5 values in the local "audio" database.
 * Network callbacks hand work back to the UI thread through handler message codes, and EventBus
 * events from elsewhere switch tab badges, open payment or change the page.
 */
package com.sylevia.assistant;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sylevia.assistant.acitvity.ActivityLogin;
import com.sylevia.assistant.acitvity.ActivityPayV2;
import com.sylevia.assistant.bean.ActiveMessageRespBean;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.IsOpenAdvertBean;
import com.sylevia.assistant.bean.PrivatePriacy;
import com.sylevia.assistant.bean.WechatAccount;
import com.sylevia.assistant.bean.eventbusmsg.MainAcitivityMsg;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.customcontrol.CustomDialogAd;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.PrivateDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.fragment.HomeV3Fragment;
import com.sylevia.assistant.fragment.Mp3AudioFragmentV3;
import com.sylevia.assistant.fragment.NewMyFragment;
import com.sylevia.assistant.serivce.FloatWindowService;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTools;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.MD5;
import com.sylevia.assistant.tools.MMKVUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.view.PayMethodDialogFragment;
import com.tencent.tauth.Tencent;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.toast.XToast;
import com.xuexiang.xutil.XUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that owns the ViewPager and TabLayout and acts as the hub for startup data loading. It
 * listens to EventBus events on the main thread and to a local broadcast, and it keeps the fields
 * pData, actMsgData and isShowAd, which background callbacks write and UI-thread code reads.
 */
public class MainActivity extends AppCompatActivity  {
    /**
     * Built in initView. Its page count is the size of fragments, but getItem creates new fragment
     * instances instead of returning the ones stored in that list.
     */
    FragmentPagerAdapter fpadapter;
    /**
     * Only built when isServiceRunning reports the floating-window service as not running, so it
     * stays null otherwise.
     */
    Intent intentOne;

    /**
     * Assigned in initView; most other methods call LocalDatabase.getInstance directly with the
     * same "audio" name instead of using this field.
     */
    LocalDatabase localDatabase;
    /* QQ通讯 */
    public static  Tencent mTencent;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always exceeds the 2000 ms window and only shows the toast.
     */
    private long exitTime;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Cleared and refilled with three fragments in initView. Outside initView, only its size is
     * read: it is the adapter's count and the loop bound in setUpTabBadge.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Not cleared in initView, so each extra initView call appends three more titles. Lookups by
     * position 0 to 2 still return the first three.
     */
    List<String> titles = new ArrayList<>();
    /**
     * Icons indexed by tab position in getTabView, in the same order as titles: home, converted,
     * settings.
     */
    private int tabIcons[] = {R.drawable.amr_bg, R.drawable.mp3_bg, R.drawable.setting_bg};
    public static final String KEY_TITLE = "title";
    /**
     * Extra key that MessageReceiver reads for the message text it logs.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * The whole array is what requestPermissions receives, so grantResults follow this order.
     * Index 0, READ_PHONE_STATE, is the entry that onRequestPermissionsResult tests first.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.SYSTEM_ALERT_WINDOW
    };
    /**
     * Rebuilt on every initPermission call. Only its size matters: a non-zero size triggers the
     * request.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Must match the literal 100 tested in onRequestPermissionsResult, or results would be
     * ignored.
     */
    private final int mRequestCode = 100;//权限请求码

    /**
     * Written on the OkHttp callback thread before message 1 is sent. The handler then reads it on
     * the main thread to fill the privacy dialog.
     */
    PrivatePriacy.DataBean pData;

    /**
     * Holds the builder of the most recently shown privacy dialog; showShareChooseDialog replaces
     * it on every call.
     */
    PrivateDialog.Builder builder;

    /**
     * 消息接收处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the Looper of the thread that builds the activity,
            // which is the main thread, so these cases can touch views. Code 1 comes from
            // syncGetAboutConent and code 289 from synchronizeGetIsOpenAdvertV2, both after their
            // responses arrive.
            switch (msg.what) {
                case 1://隐私政策
                    showShareChooseDialog(pData.getTitle(), pData.getContent());
                    break;
                case 2://推广弹框
                    // Shows the promotion dialog with the active image URL as the picture and the
                    // active text as the button label, passing the whole bean on for the click
                    // handling.
                    PopAdInfo(actMsgData.getModel().getActive_image(), actMsgData.getModel().getActive_text(), actMsgData);
                    break;
                case 289:
                    // Permissions are requested only after the advert-switch response has set
                    // isShowAd, so later badge events see the server's choice.
                    initPermission();
                    break;
            }
        }
    };

    /**
     * The order of steps matters. EventBus is registered before anything can post to this
     * activity, SharedPreferencesHelper.init runs before the receiver, the service check and the
     * OAID callback use getInstance, and initView builds the tabs before initPermission can lead
     * to a rebuild.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the secondary dex files for the application context before classes from them
        // are loaded.
        MultiDex.install(getApplicationContext());
        // requestWindowFeature has to run before setContentView; calling it after the content is
        // set throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统自动带的标题
        setContentView(R.layout.activity_main);
        Utils.setStatusBarStatusAndModeOrign(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // second onCreate on a live registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The statistics key and the authorized state are set before start, so the session opened
        // by start is reported under that key.
        StatService.setAppKey(Constants.BaiduMobAd_STAT_ID);
        StatService.setAuthorizedState(BaseApplication.getContext(), true);
        StatService.onEvent(getApplicationContext(), "00004", "APP");
        StatService.start(this);
        // The static instance is created once per process and reused by later activity instances.
        if (mTencent == null) {
            mTencent =  Tencent.createInstance(Constants.QQ_APPID, this,"com.sylevia.assistant.fileprovider");
        }

        SharedPreferencesHelper.init(getApplicationContext());
        // Written on every launch of this activity, so any later reader sees the first-launch
        // phase as over.
        SharedPreferencesHelper.getInstance().putData("isFirst", false);
        registerMessageReceiver();

        // Matching is by exact class-name string. If the string drifts from the real class, the
        // service is started again on every launch.
        if (isServiceRunning(getApplicationContext(), "com.sylevia.assistant.serivce.FloatWindowService")) {
            Log.d("xxx", "FloatWindowService is running");
        } else {
            intentOne = new Intent(MainActivity.this, FloatWindowService.class);
            intentOne.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 26, background apps can't start plain services, so startForegroundService
            // is used. The service then has to call startForeground within the system's time
            // limit.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intentOne);
            } else {
                startService(intentOne);
            }
        }

        //Context context, boolean isSupportedCert, IIdentifierListener identifierListener
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                // The SDK may pass a null supplier. The OAID is stored whenever the supplier
                // exists, even when isSupported is false, so the stored value can be whatever
                // getOAID returns in that case.
                if (idSupplier != null && idSupplier.isSupported()) {
                    Log.d("xxx", " idSupplier.getOAID()   " + idSupplier.getOAID());
                }
                if (idSupplier != null) {
                    StatService.setOaid(getApplicationContext(), idSupplier.getOAID());
                    SharedPreferencesHelper.getInstance().putData("oaid", idSupplier.getOAID());
                }
            }
        });

        /*****************************   App Update   ****************************/
        XUI.initTheme(this);
        // The second argument false is passed through to checkUpdate unchanged; what it selects is
        // decided inside that helper.
        com.sylevia.assistant.tools.update.Utils.checkUpdate(MainActivity.this, false);
        initView();

        /******************检测并申请权限      ********************/
        initPermission();

    }


    /**
     * 检测动态权限
     */
    private void checkPemissionMoreTimes() {
        // isAuthorizeAll is only set to true by initPermission when nothing was missing. False
        // means the last request was denied, so the user is asked again. True means the data can
        // load.
        boolean isAuthorize = false;
        isAuthorize = MMKVUtils.getBoolean("isAuthorizeAll", false);
        if (!isAuthorize) {
            // "授权" reruns initPermission, which can show the system request again. The negative
            // button exits the whole app instead of just finishing this screen.
            new MaterialDialog.Builder(MainActivity.this)
                    .title("温馨提示")
                    .content(String.format("%s运行所必须的权限已经很不幸被您禁止了，为了您能正常使用该软件，请您授权开启相关权限。", ResUtils.getString(R.string.app_name)))
                    .positiveText("授权")
                    .negativeText("拒绝并退出应用")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            initPermission();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            XToast.error(getBaseContext(), "申请权限被拒绝，应用将无法正常使用");
                            XUtil.exitApp();
                        }
                    })
                    .show();
        } else {
            // initPreData scans folders, prepares a MediaPlayer per file and hashes files, so it
            // runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initPreData();
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag, so any component can read whether this activity is in the foreground;
        // onPause clears it.
        isForeground = true;
        StatService.onResume(this);
        // Mirrors the foreground state into preferences so code without a reference to this
        // activity can read it.
        SharedPreferencesHelper.getInstance().putData("inFront", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        StatService.onPause(this);
        SharedPreferencesHelper.getInstance().putData("inFront", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the registration in onCreate; a destroyed activity left registered
        // would keep getting events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // mMessageReceiver is created in registerMessageReceiver during onCreate, so it exists
        // here whenever onCreate has run that far.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Builds the pager and tabs, makes sure the audio, temporary-playback and TTS folders exist by
     * creating marker files, and opens the "audio" database. It runs from onCreate and again after
     * a permission grant.
     */
    private void initView() {
        tabLayout = findViewById(R.id.tl_tabs);

        viewPager = findViewById(R.id.vp_content);
        fragments.clear();
        // The first two fragments receive the ViewPager so they can switch pages themselves.
        fragments.add(new HomeV3Fragment(viewPager));
        fragments.add(new Mp3AudioFragmentV3(viewPager));
        fragments.add(new NewMyFragment());


        titles.add(getResources().getString(R.string.menu_home));
        titles.add(getResources().getString(R.string.menu_converted));
        titles.add(getResources().getString(R.string.menu_settings));
        // FragmentPagerAdapter only calls getItem when the FragmentManager has no fragment tagged
        // for that position. The instances built in getItem are the ones actually shown, and the
        // fragments list only supplies the count.
        fpadapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            // Position 1 is the MP3 list and position 2 is the "my" page; position 0 and any other
            // value fall through to the home fragment.
            public Fragment getItem(int position) {
                if (position == 1)
                    return new Mp3AudioFragmentV3(viewPager);
                else if (position == 2) {
                    return new NewMyFragment();
                }
                return new HomeV3Fragment(viewPager);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        };
        viewPager.setAdapter(fpadapter);
        // A limit of 3 covers every page of the 3-page adapter, so all pages stay alive while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager creates one tab per page, titled by getPageTitle. It must come before
        // setupTabIcons, because getTabAt needs those tabs to exist.
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();

        // createFile joins path and filename without a separator, so each folder constant has to
        // end with one. Creating a file inside also forces the folders to be made.
        createFile(Constants.AUDIO_PATH,"amr.txt");
        createFile(Constants.AUDIO_PLAY_TEMP_PATH,"temp.txt");
        createFile(Constants.TTS_PATH,"tts.txt");

        localDatabase = LocalDatabase.getInstance(this, "audio");


    }


    /**
     * Replaces the default content of tabs 0 to 2 with the inflated layout from getTabView. There
     * must be exactly as many tabs as indexes used here, or getTabAt returns null.
     */
    private void setupTabIcons() {
        //自定义fragment tabLayout-------------------start
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));
        //-----------------------------------end
    }

    /**
     * Inflates with no parent, so the view can be attached to a tab later. position indexes both
     * titles and tabIcons, which each hold entries 0 to 2 in the tab order.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText(titles.get(position));
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(tabIcons[position]);
        return v;

    }

    /**
     * Same layout as getTabView but with a fixed title and the image at tabIcons index 4.
     * setUpTabBadge picks it for tab index 3 when hasMessage is true.
     */
    public View getTabViewMyDot() {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText("我的");
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(tabIcons[4]);
        return v;
    }

    /**
     * Same layout as getTabView but with a fixed title and the image at tabIcons index 3.
     * setUpTabBadge picks it for tab index 3 when hasMessage is false.
     */
    public View getTabViewMyNoDot() {
        View v = LayoutInflater.from(this).inflate(R.layout.customertab, null);
        TextView tv = v.findViewById(R.id.title);
        tv.setText("我的");
        ImageView img = v.findViewById(R.id.icon);
        img.setImageResource(tabIcons[3]);
        return v;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 is the mRequestCode used in initPermission; results for other request codes are
        // ignored here.
        if (requestCode == 100) {
            // Success needs the first result, which belongs to the first permission in the
            // requested array, and the storage permission to be granted where Android still grants
            // it (before 13, which denies it to apps that target 13 or later).
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                // 权限申请成功
                initView();
                // After a grant, initView rebuilds the tabs on the main thread, and then the
                // database and file loading starts on its own thread, as in
                // checkPemissionMoreTimes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initPreData();
                    }
                }).start();
                //收到后触发{权限申请成功后数据加载}
            } else {
                //收到后触发{动态权限多次检测},调动另外一个Dialog提示，
                checkPemissionMoreTimes();
            }
        }

    }

    /**
     * Promotion data read by handler case 2 when it builds the promotion dialog.
     */
    ActiveMessageRespBean.DataBean actMsgData;
    /**
     * Holds the last name the user confirmed in showFileNameDialog.
     */
    String showmFilename = "";

    /**
     * Returns true if the file already exists or was just created, and false when createNewFile
     * reports failure or throws. The result of mkdirs is not checked; if the folder is still
     * missing, createNewFile throws and the method returns false. Example: "/a/b/" plus "amr.txt"
     * gives "/a/b/amr.txt".
     */
    public boolean createFile(String path, String filename) {
        String absolutPath = path + filename;
        File destDir = new File(path);

        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File file = new File(absolutPath);
        if (file.exists()) {     //如果存在
            return true;
        } else {  //如果文件不存在,开始创建新的文件，
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
     * 判断权限
     * */
    private void initPermission() {
        // Only runtime permissions are checked; the two special entries are skipped by the loop
        // below.
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_SETTINGS.equals(permissions[i]) || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[i])) {
                continue;//特殊权限无法通过运行时申请授予
            }
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限到mPermissionList中
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The full permissions array is requested, not just mPermissionList. That keeps
            // grantResults in the order of permissions, which onRequestPermissionsResult relies
            // on.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            MMKVUtils.put("isAuthorizeAll", true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the privacy dialog with text from the server. Agreeing stores isAgreePrivate,
     * cancelling closes this activity, and the two link buttons open the policy pages in
     * WebviewActivity without closing the dialog.
     */
    public void showShareChooseDialog(String title, String content) {
        builder = new PrivateDialog.Builder(this);
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferencesHelper.getInstance().putData("isAgreePrivate", true);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                });

        // The URL is built from the shared base request URL plus a fixed page path.
        builder.setBt1Button("《隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");
                startActivity(intent);

            }
        });

        builder.setBt2Button("《用户协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/ag2.html");
                startActivity(intent);
            }
        });
        PrivateDialog dialog = builder.create();

        // The dialog gets nine tenths of the screen width and two thirds of its height, using
        // integer division. For example, a 1080 x 2340 screen gives 1080 - 108 = 972 by 2340 - 780
        // = 1560 pixels.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Window window = dialog.getWindow();
        window.setLayout(width - width / 10, height - height / 3);
        dialog.show();
    }

    /**
     * Requests the privacy-policy text with the device's ANDROID_ID, the app version and the
     * stored token. The callback runs on an OkHttp thread, so it stores the data and sends message
     * 1 for the handler to show the dialog. A failure or a status other than 200 shows nothing.
     */
    public void syncGetAboutConent() {
        String device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String version = AppUtils.getVersionName(getApplicationContext());
        String url = Constants.BASE_REQUEST_URL + Constants.GetAboutConent + "?code=YINSIZHENGCE&device_id=" + device_id + "&app_code=WXYY&app_version=" + version;
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder().get().url(url).addHeader("Authorization", "SHA256 " + zt_access_token).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        //通过异步得到服务器响应
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("mydate", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the whole body, so it can only be called once per
                // response.
                String back = response.body().string();
                PrivatePriacy pData = new Gson().fromJson(back, PrivatePriacy.class);
                if (pData.getStatus() == 200) {
                    MainActivity.this.pData = pData.getData();
                    Message message = new Message();//创建一个空的Message对象
                    message.what = 1;
                    handler.sendMessage(message);//将Message发送到线程消息队列中
                }
            }
        });
    }

    /**
     * A user who is not logged in is sent to the login screen and the dialog closes. Otherwise the
     * link, lowercased, picks the action: "#buy" posts a 0x0888 event that onMessageEvent turns
     * into payCustomer, the two pay-page values open ActivityPayV2, "#close" dismisses, and any
     * link containing "http" opens WebviewActivity with the link in its original case. Any other
     * value does nothing and leaves the dialog open.
     */
    private void PopAdInfo(String url, String buttonPositive, final ActiveMessageRespBean.DataBean data) {
        CustomDialogAd.Builder builder = new CustomDialogAd.Builder(this);
        builder.setImageUrl(url);
        builder.setPositiveButton(buttonPositive,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!LeakPermissionDiag.checkLogin()) {
                            Intent toAuthorization = new Intent();
                            toAuthorization.setClass(getApplicationContext(), ActivityLogin.class);
                            toAuthorization.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle b = new Bundle();
                            b.putString("login", "gotoLogin");
                            toAuthorization.putExtras(b);
                            startActivity(toAuthorization);
                            dialog.dismiss();
                            return;
                        }
                        // This branch does not dismiss the dialog, so it stays open behind the
                        // payment sheet.
                        if (data.getModel().getAcitve_href().toLowerCase().equals("#buy")) {
                            MainAcitivityMsg m = new MainAcitivityMsg();
                            m.type = 0x0888;
                            m.productId = data.getModel().getProduct_id();
                            EventBus.getDefault().post(m);
                        } else if (data.getModel().getAcitve_href().toLowerCase().equals("#buy_page")) {
                            //跳转到支付页面
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), ActivityPayV2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.dismiss();

                        } else if (data.getModel().getAcitve_href().toLowerCase().equals("#buy_dl_pay")) {
                            //跳转到支付页面
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), ActivityPayV2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.dismiss();

                        } else if (data.getModel().getAcitve_href().toLowerCase().equals("#close")) {
                            dialog.dismiss();

                        } else if (data.getModel().getAcitve_href().toLowerCase().contains("http")) {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), WebviewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("url", data.getModel().getAcitve_href());
                            intent.putExtra("title", data.getModel().getTitle());
                            intent.putExtra("token", true);
                            startActivity(intent);
                        }
                    }
                });
        CustomDialogAd dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs on a worker thread. Account counts are refreshed first, then loadMp3Data inserts the
     * scanned MP3 rows, then duplicates are deleted before the audio rows are walked. This way,
     * duration and MD5 fixes only touch the rows that are left.
     */
    public void initPreData() {

        updateWechatAccount();
        loadMp3Data();
        LocalDatabase.getInstance(getApplicationContext(), "audio").deleteAllRepeatAudio();
        List<AudioDataItem> items = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllAudio();
        for (int i = 0; i < items.size(); i++) {
            // Rows that have both userFlag and userName are only rewritten when duration is 0. All
            // other rows are always rewritten, including label and tag. If getAmrDuration throws,
            // duration is left out of values, so the update keeps the stored duration.
            if ((items.get(i).userFlag != null && items.get(i).userName != null)) {
                if (items.get(i).duration == 0) {
                    ContentValues values = new ContentValues();
                    try {
                        values.put("duration", AudioTools.getAmrDuration(items.get(i).path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    values.put("name", items.get(i).name);
                    values.put("path", items.get(i).path);
                    values.put("lastModifyTime", items.get(i).timestamp);
                    values.put("privateDir", items.get(i).privateDir);
                    values.put("createTime", System.currentTimeMillis());
                    LocalDatabase.getInstance(getApplicationContext(), "audio").updateDB("audio", "name = ?", items.get(i).name, values);
                }
            } else {
                ContentValues values = new ContentValues();
                try {
                    values.put("duration", AudioTools.getAmrDuration(items.get(i).path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                values.put("name", items.get(i).name);
                values.put("path", items.get(i).path);
                values.put("lastModifyTime", items.get(i).timestamp);
                values.put("privateDir", items.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());
                // substring(17, 23) takes the six characters at indexes 17 to 22 of the name. A
                // name shorter than 23 characters makes it throw StringIndexOutOfBoundsException,
                // which the surrounding catch does not cover.
                values.put("label", items.get(i).name.substring(17, 23));
                values.put("tag", items.get(i).name.substring(17, 23));
                LocalDatabase.getInstance(getApplicationContext(), "audio").updateDB("audio", "name = ?", items.get(i).name, values);
            }
            // Hashing only happens when the column is null, so each file is read once for its MD5.
            if (items.get(i).md5 == null) {
                String md5 = MD5.getFileMD5(items.get(i).path);
                LocalDatabase.getInstance(getApplicationContext(), "audio").updateMd5("audio", items.get(i).name, md5);
            }
        }

        List<AudioDataItem> mp3Items = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllMp3();

        for (int i = 0; i < mp3Items.size(); i++) {
            // A duration below 1 covers both 0 and negative values. When prepare succeeds, the
            // MediaPlayer value in milliseconds replaces the getAmrDuration value, because put
            // overwrites the same key.
            if (mp3Items.get(i).duration < 1) {
                ContentValues values = new ContentValues();
                try {
                    values.put("duration", AudioTools.getAmrDuration(mp3Items.get(i).path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                values.put("name", mp3Items.get(i).name);
                values.put("path", mp3Items.get(i).path);
                values.put("lastModifyTime", mp3Items.get(i).timestamp);
                values.put("privateDir", mp3Items.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(mp3Items.get(i).path);
                    player.prepare();
                    values.put("duration", player.getDuration());// 设置录音时长
                } catch (IOException e) {
                    e.printStackTrace();
                }
                player.release();
                LocalDatabase.getInstance(getApplicationContext(), "audio").updateDB("mp3", "name = ?", mp3Items.get(i).name, values);
            }
        }

        // The default thumbnail is copied from the assets only when it is missing. Deleting a file
        // that doesn't exist has no effect.
        File desFile = new File(Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaults.png");
        if (!desFile.exists()) {
            desFile.delete();
            FileTools.copyFilesFromAssets(getApplicationContext(), "player_thumb_defaults.png", Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaults.png");
            FileTools.copyFilesFromAssets(getApplicationContext(), "player_thumb_defaults.png", Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaults.png");
        }

        // The isCopyed flag makes the sample TTS file be copied and inserted only once per
        // install.
        boolean isCopyed = false;
        isCopyed = (boolean) SharedPreferencesHelper.getInstance().getData("isCopyed", false);
        if (!isCopyed) {
            FileTools.copyFilesFromAssets(getApplicationContext(), "【范例】文字转语音功能介绍.mp3", Constants.TTS_PATH + "/" + "【范例】文字转语音功能介绍.mp3");
            String path = Constants.TTS_PATH + "/" + "【范例】文字转语音功能介绍.mp3";
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put("name", file.getName());
            values.put("path", path);
            values.put("lastModifyTime", file.lastModified());
            values.put("filemoName", file.getName());
            values.put("createTime", System.currentTimeMillis());
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
                // Converts milliseconds to whole seconds with a minimum of 1. For example, 4500 ms
                // gives 4 and 800 ms gives 1. Rows written in loadMp3Data keep milliseconds
                // instead.
                int du = player.getDuration() / 1000 > 1 ? player.getDuration() / 1000 : 1;
                values.put("duration", du);// 设置录音时长
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.release();
            LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertTTsAudio(values);
            // The flag is set even when prepare failed and the row was inserted without a
            // duration.
            SharedPreferencesHelper.getInstance().putData("isCopyed", true);
        }

    }

    /**
     * Returns false at once for a null or empty name. Otherwise it scans at most 100 running
     * services for an exact class-name match. From API 26 on, getRunningServices only lists the
     * caller's own services, which is enough for checking this app's service.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    //for received custom message
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("xxxx", intent.getExtras().toString());
            try {
                // Only MESSAGE_RECEIVED_ACTION is handled, and the message text is just logged
                // through setCostomMsg. Any exception inside the try is swallowed.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Action that registerMessageReceiver filters on and that onReceive checks again.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.sylevia.assistant.MESSAGE_RECEIVED_ACTION";
    /**
     * Static, so it is shared by every instance and readable without one; onResume and onPause
     * keep it current.
     */
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;

    /**
     * LocalBroadcastManager only delivers intents sent through it inside this process, and the
     * receiver is removed again in onDestroy.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }


    private void setCostomMsg(String msg) {
        Log.d("JIGUANG_MainActivity", msg);
    }


    /**
     * Delivered on the main thread. 0x0000 and 0x0001 redraw the tab views with or without the
     * badge. 0x0444 redraws by the isMyRedRemind preference, but only while isShowAd is true.
     * 0x0888 opens the payment sheet for the given product. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainAcitivityMsg msg) {
        switch (msg.type) {
            case 0x0000:
                Log.d("xxx 0", "Recv msg");
                setUpTabBadge(true);
                break;
            case 0x0001:
                Log.d("xxx 1", "Recv msg");
                setUpTabBadge(false);
                break;
            case 0x0444:
                Log.d("xxx 444", "Recv 0x444");
                if (isShowAd) {
                    if ((boolean) SharedPreferencesHelper.getInstance().getData("isMyRedRemind", false))
                        setUpTabBadge(true);
                    else setUpTabBadge(false);
                }
                break;
            case 0x0888:
                payCustomer(msg.productId);
                break;
        }
    }

    /**
     * Each old custom view is detached from its parent before the new one is set, so TabLayout can
     * attach the new view cleanly. The loop covers one tab per fragment, 0 to 2. Fresh views start
     * unselected, so the last line marks the currently selected tab's view again.
     */
    private void setUpTabBadge(boolean hasMessage) {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = tab.getCustomView();
            if (customView != null) {
                ViewParent parent = customView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(customView);
                }
            }
            if (hasMessage) {
                if (i == 3) {
                    tab.setCustomView(getTabViewMyDot());
                } else
                    tab.setCustomView(getTabView(i));

            } else {
                if (i == 3) {
                    tab.setCustomView(getTabViewMyNoDot());
                } else
                    tab.setCustomView(getTabView(i));
            }
        }
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
    }

    /**
     * Opens the payment-method sheet for productId, using this activity's local class name as the
     * fragment tag.
     */
    void payCustomer(int productId) {
        PayMethodDialogFragment dialogFragment = new PayMethodDialogFragment();
        dialogFragment.setData(productId, "");
        dialogFragment.show(getSupportFragmentManager(), getLocalClassName());

    }

    /**
     * Asks the server whether adverts are on. A status of 200 with data 0 sets isShowAd to false,
     * and any other value sets it to true. Any other status leaves the earlier value, which starts
     * as true. Message 289 is sent on every response whatever the status, but not on a network
     * failure.
     */
    private void synchronizeGetIsOpenAdvertV2() {
        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String version = AppUtils.getVersionName(getApplicationContext());
        String url = Constants.BASE_REQUEST_URL + Constants.GetIsOpenAdvertV2 + "?device_id=" + device_id +"&app_code=WXYY&app_version=" + version;
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        final FormBody form = new FormBody.Builder()
                .build();

        // 创建一个请求
        Request request = new Request.Builder().url(url).addHeader("Authorization", "SHA256 " + zt_access_token).addHeader("accept", "application/json").get().build();
        // 创建一个Call
        final Call call = okHttpClient.newCall(request);
        // 执行请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String rescontent = response.body().string();
                Log.d("xxx -- ", rescontent);
                // The fields parsed here are written from the OkHttp thread and read later on the
                // main thread in onMessageEvent.
                IsOpenAdvertBean bean = new Gson().fromJson(rescontent, IsOpenAdvertBean.class);
                if (bean.getStatus() == 200) {
                    if (bean.getData() == 0) {
                        isShowAd = false;
                    } else
                        isShowAd = true;
                }

                Message message = new Message();//创建一个空的Message对象
                message.what = 289;
                handler.sendMessage(message);//将Message发送到线程消息队列中
            }
        });


    }

    /**
     * Starts as true, so badge event 0x0444 is handled until the server reports data 0.
     */
    boolean isShowAd = true;

    /**
     * Action 0x2222 switches the pager to index 1, the MP3 list. Action 0 only logs, and other
     * actions, including 3 from showFileNameDialog, are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool msg) {
        switch (msg.action) {
            case 0:
                Log.d("xxx", "Soundpool test success");
                break;
            case 0x2222:
                //切换到第二页
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Returns true and stores floatShow when overlay permission is already granted. Otherwise it
     * shows a dialog and returns false at once, without waiting for the user's choice, so a caller
     * has to check again later.
     */
    public boolean checkPermisssion() {
        FloatPermission fp = new FloatPermission();
        if (fp.isHavePermission(this)) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fp.gotoPermission(MainActivity.this);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            return false;
        }

    }

    /**
     * The dialog opens with the current name filled in. Confirming posts a MessageSoundPool with
     * action 3 carrying the original name, the path and the edited text. Cancelling only closes
     * the dialog.
     */
    public void showFileNameDialog(String path, String name) {
        final InputDialog customDialog = new InputDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        /*
         * 对话框消息内容
         * */
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        editText.setText(name);
        /*
         * 对话框确定
         * */
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmFilename = editText.getText().toString();
                MessageSoundPool m = new MessageSoundPool();
                m.action = 3;
                m.name = name;
                m.path = path;
                m.showname = showmFilename;
                EventBus.getDefault().post(m);
                customDialog.dismiss();
            }
        });
        /*
         * 对话框取消
         * */
        customDialog.setOnCanlceListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        /*
         * 对话框显示
         * */
        customDialog.show();
    }


    /**
     * Scans AUDIO_PATH for MP3 files, sorts them and inserts a day header whenever the day string
     * changes; for example, three files on two days give header, file, file, header, file. Headers
     * are then skipped, so each real file gets insertMp3, a MediaPlayer duration in milliseconds
     * when prepare works, and a size update.
     */
    private void loadMp3Data() {
        List<AudioDataItem> data = new ArrayList<>();
        String datePast = "";
        String datePresent;
        List<AudioDataItem> items = new ArrayList<>();
        FolderParsing.getMp3Files(Constants.AUDIO_PATH, items);
        Collections.sort(items);
        for (int i = 0; i < items.size(); i++) {
            datePresent = TimeFormat.getDayString(items.get(i).timestamp);
            if (!datePast.equals(datePresent)) {
                AudioDataItem audioDataItem = new AudioDataItem();
                audioDataItem.title = datePresent;
                audioDataItem.isHeader = true;
                audioDataItem.timestamp = items.get(i).timestamp;
                data.add(audioDataItem);
                datePast = datePresent;
            }
            data.add(items.get(i));
        }
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isHeader) {
                ContentValues values = new ContentValues();
                values.put("name", data.get(i).name);
                values.put("path", data.get(i).path);
                values.put("lastModifyTime", data.get(i).timestamp);
                values.put("privateDir", data.get(i).privateDir);
                values.put("createTime", System.currentTimeMillis());
                values.put("size", data.get(i).size);

                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(values.getAsString("path"));
                    player.prepare();
                    values.put("duration", player.getDuration());// 设置录音时长
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Release runs in finally, so a file that fails to prepare still frees its
                    // player.
                    player.release();
                }
                LocalDatabase.getInstance(getApplicationContext(), "audio").insertMp3(values);
                LocalDatabase.getInstance(getApplicationContext(), "audio").updateMp3Size(data.get(i).name, data.get(i).size);

            }
        }

    }


    /**
     * For each account, the audio rows are counted, then an insert into "wechat" and an update
     * both run, so the stored count is set whether or not the insert added a row. Contacts from
     * queryAllUserPairsNew get the same treatment in "contacts", including their display name.
     */
    void updateWechatAccount() {
        List<WechatAccount> data = new ArrayList<>();
        List<String> account = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllAudioAccount();
        for (int i = 0; i < account.size(); i++) {
            int count = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAudioCountByWechat(account.get(i));
            WechatAccount wechat = new WechatAccount(account.get(i), count);
            data.add(wechat);
            ContentValues values = new ContentValues();
            values.put("name", account.get(i));
            values.put("msgsize", count);
            LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(values, "wechat");
            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatAccountMsgCount(account.get(i), count);
        }

        Map<String, String> friends = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllUserPairsNew();
        Set<String> flags = friends.keySet();
        for (String key : flags) {
            int count = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAudioCountByFriend(key);
            ContentValues values = new ContentValues();
            values.put("flag", key);
            values.put("msgcount", count);
            values.put("name", friends.get(key));
            LocalDatabase.getInstance(getApplicationContext(), "audio").insertData(values, "contacts");
            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendMsgCount(key, count);
            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendName(key, friends.get(key));
        }

        // The names passed here come from the new friends map. A flag that exists only in the old
        // pairs gets null from friends.get, and that null is passed as the name.
        Map<String, String> oldfriends = LocalDatabase.getInstance(getApplicationContext(), "audio").queryAllUserPairs();
        Set<String> oldflags = oldfriends.keySet();
        for (String key : oldflags) {
            LocalDatabase.getInstance(getApplicationContext(), "audio").updateWechatFriendName(key, friends.get(key));
        }
    }


    /**
     * 再按一次退出
     */
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the toast closes the screen. For example, presses at t
        // and t+1500 ms exit, while presses at t and t+2500 ms show the toast again and restart
        // the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }


}

/*
 * A setup and start screen for automatically filtering voice messages. Two switches mirror whether
 * the HelperService accessibility service is enabled and whether the overlay permission is
 * granted, and each switch and its row open the matching system settings screen. Start checks both
 * permissions; it then either notifies an already running SmallFloatService with a sticky
 * FloatWindowEvent or starts the service. setData reads the newest audio time from the local
 * "audio" database and renders HTML help text with RichText. onResume refreshes both switches and,
 * when the "xiaomineedgoact" preference is set, clears it and opens ActivityWorkSpace with all
 * assist audio items.
 */
package com.sylevia.assistant.acitvity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.assist.HelperService;
import com.sylevia.assistant.assist.SmallFloatService;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.eventbusmsg.FloatWindowEvent;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.Utils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xfloatview.permission.FloatWindowPermission;
import com.zzhoujay.richtext.RichText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*自动筛选*/
public class ActivityAutoFilter extends AppCompatActivity implements View.OnClickListener {
    TextView title_setting, func_readme;
    Switch float_switch, float_switch1;
    ImageView ivback;
    Button start;
    RelativeLayout click_one, click_two ,filter_help_layout;
    RefreshLayout refreshLayout;

    /**
     * This initial text is replaced in setData with the formatted newest audio time before the
     * help text is rendered.
     */
    String date = "xxxx-xx-xx xx:xx:xx";

    @SuppressLint({"LongLogTag", "NonConstantResourceId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autofilter_layout);
        Utils.setStatusBarStatusAndModeOrign(ActivityAutoFilter.this);
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(this);

        title_setting = findViewById(R.id.title_setting);
        // The layout's own title is kept unless the launching intent supplies a non-empty "title"
        // extra.
        if (null != getIntent().getStringExtra("title") && !getIntent().getStringExtra("title").isEmpty()) {
            title_setting.setText(getIntent().getStringExtra("title"));
        }
        float_switch = findViewById(R.id.float_switch);
        float_switch1 = findViewById(R.id.float_switch1);

        start = findViewById(R.id.start);
        start.setOnClickListener(this);

        float_switch.setOnClickListener(this);
        float_switch1.setOnClickListener(this);

        click_one = findViewById(R.id.click_one);
        click_one.setOnClickListener(this);

        click_two = findViewById(R.id.click_two);
        click_two.setOnClickListener(this);

        filter_help_layout = findViewById(R.id.filter_help_layout);
        filter_help_layout.setOnClickListener(this);

        // Order matters: initView looks up func_readme, which setData then renders into.
        initView();
        setData();
    }

    private void setData() {
        // The newest stored audio time becomes the cut-off shown to the user; only voices before
        // it can be filtered automatically.
        date = TimeFormat.getDateToString((LocalDatabase.getInstance(getApplicationContext(), "audio").queryNewestAudioTime()));
        String htmlText =
                "<ul><li> <p> 当前可自动筛选出<font size=\"10\" color=\"#00E280\">"
                        + date
                        + "</font>之前的语音，请确定要导出的语音在此之前，或者点击首页扫描语音按钮，扫描最新语音后再开始自动筛选。</p></li>" +
                        "<li><p> 只有被软件识别的语音才能自动筛选，若自动筛选有遗漏，请确保微信中语音均为“未播放红点提示”，点击首页扫描语音按钮，扫描最新语音后再开始自动筛选。</p></li>" +
                        " <p></p></ul>";
        // RichText parses the HTML string, including the font colour and size tags around the
        // date, and draws it into func_readme.
        RichText.from(htmlText).autoFix(true)
                .showBorder(true)
                .autoPlay(true)
                .into(func_readme);
    }

    @SuppressLint("AutoDispose")
    private void initView() {
        func_readme = findViewById(R.id.func_readme);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Tapping a switch only opens the accessibility settings; its checked state is
            // corrected when the screen resumes, through doCheckState.
            case R.id.float_switch:
            case R.id.click_one:
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                break;

            case R.id.float_switch1:
            case R.id.click_two:
                // The overlay settings screen opens only when applyFloatWindowPermission returns
                // true; otherwise nothing happens here.
                if (FloatWindowPermission.getInstance().applyFloatWindowPermission(ActivityAutoFilter.this)) {
                    Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);

                }
                break;
            case R.id.filter_help_layout:
                Intent intent2 = new Intent();
                intent2.setClass(getApplicationContext(), WebviewActivity.class);
                // NEW_TASK is set because the intent is started with a class bound to the
                // application context.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("title", "筛选教程");
                intent2.putExtra("url", Constants.URL_filterhelp);
                startActivity(intent2);
                break;
            case R.id.start:
                String authority = getPackageName();
                String serviceName = HelperService.class.getSimpleName();
                AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                // 获取系统中启用的无障碍服务列表
                List<AccessibilityServiceInfo> infoList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                boolean isEnableAccessibilityService = false;
                for (AccessibilityServiceInfo info : infoList) {

                    String id = info.getId();
                    // A service counts as ours when its id contains both the package name and
                    // "HelperService", for example "com.sylevia.assistant/.assist.HelperService".
                    if (id.contains(authority) && id.contains(serviceName)) {
                        isEnableAccessibilityService = true;
                        break;
                    }
                }
                // Both the accessibility service and the overlay permission must be in place; if
                // either is missing, only the toast is shown.
                if (isEnableAccessibilityService && FloatWindowPermission.getInstance().checkPermission(ActivityAutoFilter.this)) {
                    boolean isServiceRunning = ActivityAutoFilter.isServiceRunning(getApplicationContext(), "com.sylevia.assistant.assist.SmallFloatService");
                    if (isServiceRunning) {
                        Log.d("xxx", "FileService is running");
                        FloatWindowEvent stickyEvent = new FloatWindowEvent(true);
                        // If the service is already running, it is not started again; the sticky
                        // event tells it to act instead, and break leaves the switch.
                        EventBus.getDefault().postSticky(stickyEvent);
                        break;
                    }
                    Intent i = new Intent(ActivityAutoFilter.this, SmallFloatService.class);
                    // 启动Server
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 26 on, startForegroundService is used, which obliges
                    // SmallFloatService to call startForeground soon after it starts or the system
                    // stops it.
                    if (Build.VERSION.SDK_INT >= 26) {
                        startForegroundService(i);
                    } else {
                        startService(i);
                    }

                } else {
                    Toast.makeText(this, "请确保打开了两个权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        super.onResume();
        doCheckState();
        // The flag is cleared before the query, so even an empty result consumes it and the
        // redirect happens at most once per setting.
        boolean needActivity = (boolean) SharedPreferencesHelper.getInstance().getData("xiaomineedgoact", false);
        if (needActivity) {
            SharedPreferencesHelper.getInstance().putData("xiaomineedgoact", false);
            List<AudioDataItem> lstBean = LocalDatabase.getInstance(ActivityAutoFilter.this, "audio").queryAllAssistAudio();
            // With no assist audio stored, the user stays on this screen.
            if (lstBean.size() == 0) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ActivityWorkSpace.class);
            intent.putExtra("filename", "自动筛选语音");
            // The whole list travels inside the intent as a Serializable extra under "lstBean".
            intent.putExtra("lstBean", (Serializable) lstBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * This uses the same id test as the start button, so the first switch shows exactly what start
     * will require.
     */
    private void doCheckState() {
        String authority = getPackageName();
        String serviceName = HelperService.class.getSimpleName();
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // 获取系统中启用的无障碍服务列表
        List<AccessibilityServiceInfo> infoList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        boolean isEnableAccessibilityService = false;
        for (AccessibilityServiceInfo info : infoList) {
            String id = info.getId();

            if (id.contains(authority) && id.contains(serviceName)) {
                isEnableAccessibilityService = true;
                break;
            }
        }
        if (isEnableAccessibilityService) {
            float_switch.setChecked(true);
        } else {
            float_switch.setChecked(false);
        }
        // The second switch reflects checkPermission at the moment the screen resumes, after the
        // user returns from the overlay settings.
        if (FloatWindowPermission.getInstance().checkPermission(ActivityAutoFilter.this)) {
            float_switch1.setChecked(true);
        } else {
            float_switch1.setChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("LongLogTag")
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className))
            return isRunning;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> serviceList
                = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className))
                return true;
        }
        return false;
    }
}

/*
 * Device information screen that shows the device model, the Settings.Secure ANDROID_ID and the
 * app version name, using views whose ids were named for audio paths. Tapping the displayed id
 * copies it to the clipboard and shows a toast.
 */
package com.sylevia.assistant.acitvity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.sylevia.assistant.R;
import com.sylevia.assistant.tools.AppUtils;

public class DeviceInfoV2Activity extends AppCompatActivity {

    TextView wechat_path;
    TextView app_ver;
    TextView cur_audioinfo;
    RelativeLayout wechat_export_layout;
    RelativeLayout curr_audio_layout;
    RelativeLayout back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden before setContentView; the layout supplies its own back view, wired below.
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= 21) {
            // Lays content out behind a transparent status bar; this call replaces the decor
            // view's flags rather than combining with them.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Reads back the flags set just above and adds the light status bar flag, so
            // layout-fullscreen, layout-stable and light icons end up set together; swapping the
            // two blocks would drop the light flag.
            int flag = getWindow().getDecorView().getSystemUiVisibility(); // get current flag
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        setContentView(R.layout.activity_deviceinfov2_layout);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initView();
    }

    private void initView() {
        wechat_export_layout = findViewById(R.id.wechat_export_layout);
        wechat_path = findViewById(R.id.wechat_path);
        cur_audioinfo = findViewById(R.id.cur_audioinfo);
        curr_audio_layout = findViewById(R.id.curr_audio_layout);
        app_ver = findViewById(R.id.app_ver);
        // The view named wechat_path shows Build.MODEL here; the "" + prefix turns a null into the
        // text "null".
        String wechatPath = ""+Build.MODEL;
        wechat_path.setText(wechatPath);
        // Same concatenation: a null ANDROID_ID would be displayed as "null".
        String uniqueID = ""+Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        cur_audioinfo.setText(uniqueID);

        app_ver.setText("" + AppUtils.getVersionName(getApplicationContext()));
        curr_audio_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cur_audioinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //复制设备ID
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text the view currently shows, using the older
                // ClipboardManager.setText call.
                cmb.setText(cur_audioinfo.getText());
                // Toast failures are caught and ignored, so they cannot undo or interrupt the copy
                // above.
                try{
                    Toast.makeText(getApplicationContext(), "复制成功",
                            Toast.LENGTH_LONG ).show();
                }catch (Exception e){
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name given to the stats library; start and end use the same name so they pair.
        StatService.onPageStart(getApplicationContext(), "音频信息");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "音频信息");
    }



}

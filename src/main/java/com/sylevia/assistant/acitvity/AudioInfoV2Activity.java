/*
 * Audio information screen that shows the external storage path ending in /tencent/ and the app's
 * audio directory from Constants.AUDIO_PATH. Tapping the current-audio row opens
 * AudioInfoActivity. Tapping the export row makes sure AUDIO_PATH exists, turns it into a content
 * URI through the app's FileProvider, and starts a GET_CONTENT picker for any openable file with
 * request code 1.
 */
package com.sylevia.assistant.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.baidu.mobstat.StatService;
import com.sylevia.assistant.AudioInfoActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.tools.Constants;

import java.io.File;

public class AudioInfoV2Activity extends Activity {

    TextView wechat_path;
    TextView cur_audioinfo;
    TextView tv_showitems;
    TextView tv_auido_timerange;
    TextView tv_mp3count;
    TextView tv_searchtime;
    RelativeLayout wechat_export_layout;
    RelativeLayout curr_audio_layout;
    RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ORs the light-status-bar flag onto the decor view's current flags, so system UI flags
        // that are already set are kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility(); // get current flag
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        setContentView(R.layout.activity_audioinfov2_layout);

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

        // Built from the primary external storage root; for example, /storage/emulated/0 gives
        // /storage/emulated/0/tencent/.
        String wechatPath = Environment.getExternalStorageDirectory().toString() + "/tencent/";
        wechat_path.setText(wechatPath);
        cur_audioinfo.setText(Constants.AUDIO_PATH);

        curr_audio_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent2 = new Intent();
                // 设置Class属性
                mIntent2.setClass(getApplicationContext(), AudioInfoActivity.class);
                mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mIntent2);
            }
        });

        wechat_export_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //调用手机的系统windows进行文件选择
                //defines a file's location and path.
                File outputImage = new File(Constants.AUDIO_PATH);
                //如果目录不存在时，需要创建
                if( !outputImage.exists() ){
                    // mkdirs also creates any missing parent directories of AUDIO_PATH.
                    outputImage.mkdirs();
                }
                Intent mIntent = new Intent("android.intent.action.GET_CONTENT");
                // The authority string must match a provider declared for the app, and
                // getUriForFile throws IllegalArgumentException if AUDIO_PATH lies outside the
                // paths that provider shares.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.sylevia.assistant.fileprovider", outputImage);
                // The wildcard type lets the picker accept files of any MIME type.
                mIntent.setDataAndType(uri, "*/*");
                //只有是可以打开的文件才能被选中。
                mIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 1 identifies this pick in the activity's result callback.
                startActivityForResult(mIntent, 1);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so the stats library can pair
        // them.
        StatService.onPageStart(getApplicationContext(), "语音信息");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "语音信息");
    }
}

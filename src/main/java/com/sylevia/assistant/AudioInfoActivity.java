/*
 * Reads a summary of the local "audio" database once, on the main thread, when the screen is
 * created: the number of stored voice items, the span from the oldest to the newest item, the
 * number of MP3s, and the last refresh time kept in preferences. Each value is written straight
 * into its text view, and the back button just finishes the screen.
 */
package com.sylevia.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;

/**
 * 当前语音信息：已扫描的语音条数、时间范围、合成的 mp3 个数、上次扫描时间
 */
public class AudioInfoActivity extends Activity {

    TextView tv_showitems;
    TextView tv_auido_timerange;
    TextView tv_mp3count;
    TextView tv_searchtime;
    RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The decor view's current flags are read and OR-ed with the light-status-bar bit, so
        // flags already set on the window are kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        setContentView(R.layout.activity_audioinfo_layout);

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
        tv_showitems = findViewById(R.id.tv_showitems);
        tv_auido_timerange = findViewById(R.id.tv_auido_timerange);
        tv_mp3count = findViewById(R.id.tv_mp3count);
        tv_searchtime = findViewById(R.id.tv_searchtime);

        LocalDatabase localDatabase = LocalDatabase.getInstance(getApplicationContext(), "audio");
        // Counts are shown with a unit suffix, e.g. 12 stored items become "12条".
        tv_showitems.setText(localDatabase.queryAudioCount() + "条");
        AudioDataItem oldestAudio = localDatabase.queryOldestAudio();
        // With no stored audio the oldest item is null and the range text keeps whatever the
        // layout gave it.
        if (oldestAudio != null) {
            tv_auido_timerange.setText(TimeFormat.getDateToString(oldestAudio.timestamp) + " ~ "
                    + TimeFormat.getDateToString(localDatabase.queryNewestAudioTime()));
        }
        tv_mp3count.setText(localDatabase.queryMp3Count() + "个");
        // The stored value is cast to long with 0 as default; 0 means no refresh was recorded, so
        // the time view is left unset.
        long refreshtime = (long) SharedPreferencesHelper.getInstance().getData("refreshtime", 0L);
        if (refreshtime > 0) {
            tv_searchtime.setText(TimeFormat.getDateToString(refreshtime));
        }
    }
}

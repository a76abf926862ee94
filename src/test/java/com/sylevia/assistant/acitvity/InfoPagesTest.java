/*
 * Drives the audio-info and device-info screens under Robolectric and checks the text they show
 * and what their taps start or copy. The audio test seeds the "audio" LocalDatabase with two voice
 * rows, one mp3 row and a stored refresh time. It then follows the tap into AudioInfoActivity to
 * check its count, time-range, mp3 and scan-time labels. The export tap must start a GET_CONTENT
 * request aimed at the export folder through the file provider. The device test writes a fixed
 * ANDROID_ID into secure settings before building its screen.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.sylevia.assistant.AudioInfoActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The settings' info pages: the paths and device facts they read. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @Before
    public void setUp() {
        // Resets shared test state before each test; the counts asserted below assume only the
        // rows this test inserts.
        TestSupport.reset();
    }

    @Test
    public void audioInfoShowsTheWechatAndExportPathsAndTheScannedVoices() {
        AudioInfoV2Activity audioInfo = Robolectric.buildActivity(AudioInfoV2Activity.class).setup().get();
        // Both labels are already filled after setup, before any row exists, so they depend only
        // on storage locations.
        assertEquals(Environment.getExternalStorageDirectory() + "/tencent/", text(audioInfo, R.id.wechat_path));
        assertEquals(Constants.AUDIO_PATH, text(audioInfo, R.id.cur_audioinfo));

        // Rows may go in after the first screen is built because the counts are read by the second
        // screen, which is built only after the click.
        LocalDatabase db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio");
        db.insertAudio(voice("msg_a.amr", 1600000000000L));
        db.insertAudio(voice("msg_b.amr", 1700000000000L));
        ContentValues mp3 = new ContentValues();
        mp3.put("name", "anna.mp3");
        mp3.put("path", Constants.AUDIO_PATH + "/anna.mp3");
        db.insertMp3(mp3);
        // The stored "refreshtime" preference is what the counts screen shows as its last search
        // time.
        SharedPreferencesHelper.getInstance().putData("refreshtime", 1700000600000L);

        audioInfo.findViewById(R.id.curr_audio_layout).performClick();
        // The row click starts its activity through the application, so the shadow application
        // records the intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioInfoActivity.class.getName(), next.getComponent().getClassName());
        AudioInfoActivity counts = Robolectric.buildActivity(AudioInfoActivity.class, next).setup().get();
        // Two voice rows give "2条"; the range runs from the smaller lastModifyTime to the larger,
        // both formatted by TimeFormat, and the one mp3 row gives "1个".
        assertEquals("2条", text(counts, R.id.tv_showitems));
        assertEquals(TimeFormat.getDateToString(1600000000000L) + " ~ " + TimeFormat.getDateToString(1700000000000L), text(counts, R.id.tv_auido_timerange));
        assertEquals("1个", text(counts, R.id.tv_mp3count));
        assertEquals(TimeFormat.getDateToString(1700000600000L), text(counts, R.id.tv_searchtime));

        audioInfo.findViewById(R.id.wechat_export_layout).performClick();
        // The export tap goes through startActivityForResult, so its intent is read from the
        // activity's shadow, not the application's.
        Intent export = shadowOf(audioInfo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, export.getAction());
        // The data URI maps the export folder through the app's file provider, and the folder
        // itself must exist on disk after the tap.
        assertEquals("content://com.sylevia.assistant.fileprovider/external/SyleviaAssistant/audio", export.getData().toString());
        assertTrue(new File(Constants.AUDIO_PATH).isDirectory());
    }

    @Test
    public void deviceInfoShowsModelIdAndVersionAndCopiesTheId() {
        // Written before the screen is built, since the expected id is the one shown right after
        // setup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0b7d21e846");
        DeviceInfoV2Activity deviceInfo = Robolectric.buildActivity(DeviceInfoV2Activity.class).setup().get();
        // The device screen reuses the audio screen's view ids: the model goes in wechat_path and
        // the id in cur_audioinfo.
        assertEquals(Build.MODEL, text(deviceInfo, R.id.wechat_path));
        assertEquals("5f3c9a0b7d21e846", text(deviceInfo, R.id.cur_audioinfo));
        assertEquals("1.0", text(deviceInfo, R.id.app_ver));

        // Tapping the shown id must leave exactly that text on the clipboard.
        deviceInfo.findViewById(R.id.cur_audioinfo).performClick();
        ClipboardManager clipboard = (ClipboardManager) deviceInfo.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5f3c9a0b7d21e846", clipboard.getText().toString());
    }

    /**
     * Builds a voice row with the four columns this test sets; each row gets the tag "anna" and a
     * path of "/sdcard/" plus its name.
     */
    private static ContentValues voice(String name, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", "/sdcard/" + name);
        values.put("lastModifyTime", time);
        values.put("tag", "anna");
        return values;
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is not in the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the "my shares" screen against a real back end that StartSupport starts for each test. The
 * device id is written to Settings.Secure.ANDROID_ID, and share() and shared() send the same value
 * as device_id, so the test's HTTP calls and the activity use the same records. The first test
 * checks newest-first order, the time label, opening the player and deleting a checked row on the
 * back end. The second has one reload hit an error page and expects no uncaught exception and a
 * list that still updates on the next reload.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sylevia.assistant.R;
import com.sylevia.assistant.StartSupport;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.backend.BackEnd;
import com.sylevia.assistant.bean.ShareRecordResp;
import com.sylevia.assistant.bean.eventbusmsg.EventBottomSetting;
import com.sylevia.assistant.tools.Constants;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** My shares: the voices the back end holds for this device, played and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShareRecordTest {
    /**
     * Used both as ANDROID_ID and as the device_id query parameter, tying the screen and the
     * helpers to the same data.
     */
    private static final String DEVICE = "share-device";
    private BackEnd backEnd;

    @Before
    public void setUp() throws IOException {
        TestSupport.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // Each test gets its own back end; tearDown stops it.
        backEnd = StartSupport.startBackEnd();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    @Test
    public void listsTheSharedVoicesPlaysOneAndDeletesTheSelectedOneOnTheBackEnd() throws Exception {
        share("晚安");
        share("早安");
        ActivityController<ActivityShareRecord> controller = Robolectric.buildActivity(ActivityShareRecord.class).setup();
        ActivityShareRecord activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recordrecyleview);
        // Items arrive over the network, so the test waits for both before laying out the list.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // RecyclerView creates child views only on layout, so it is measured and laid out at
        // 1080x1920 before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // newest first
        assertEquals("早安", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("晚安", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The label is "今天 " plus the part of create_time after its first space.
        assertEquals("今天 " + shared().get(0).getCreate_time().split(" ")[1],
                ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());

        // Clicking a row opens ActivityPlayer with the record's voice_url as path and its share
        // title as title.
        list.getChildAt(0).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(shared().get(0).getVoice_url(), player.getStringExtra("path"));
        assertEquals("早安", player.getStringExtra("title"));

        // Checking the second (older) row updates the delete button to show a count of one.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button delete = activity.findViewById(R.id.delete);
        assertEquals("删除（1）", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter drops the row at once; the back end is then polled until it also holds only
        // one record.
        assertEquals(1, list.getAdapter().getItemCount());
        StartSupport.waitFor(() -> shared().size() == 1);
        assertEquals("早安", shared().get(0).getShare_title());
        // Runs the activity through to destroy before tearDown stops the back end.
        controller.pause().stop().destroy();
    }

    @Test
    public void anErrorPageAnsweringAReloadLeavesTheListAsItIs() throws Exception {
        share("晚安");
        ActivityController<ActivityShareRecord> controller = Robolectric.buildActivity(ActivityShareRecord.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recordrecyleview);
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // On a phone an exception on the network thread ends the app.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // The real base URL is saved so every exit path can restore the static field.
        String server = Constants.BASE_REQUEST_URL;
        try {
            // The back end answers its "not found" page.
            Constants.BASE_REQUEST_URL = server + "/missing";
            // This event makes the screen reload; 513 is simply the value the test posts.
            EventBus.getDefault().post(new EventBottomSetting(513));
            Constants.BASE_REQUEST_URL = server;
            // With the URL back, a second voice is shared and a new reload must show both, proving
            // the list still works after the error.
            share("早安");
            EventBus.getDefault().post(new EventBottomSetting(513));
            StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        } finally {
            Constants.BASE_REQUEST_URL = server;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the string form makes a failure print the collected exceptions.
        assertEquals("[]", crashes.toString());
        controller.pause().stop().destroy();
    }

    /** Shares a voice as the app's share sheet does: the voice file and its title, words and author. */
    private static void share(String title) throws IOException {
        byte[] voice;
        try (InputStream in = ActivityShareRecordTest.class.getResourceAsStream("/voice/voice.amr")) {
            // The whole AMR resource is read into memory to be sent as the voiceFile part.
            voice = in.readAllBytes();
        }
        // Multipart form with the title, words, author and the file part, sent with the device id
        // in the query.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("shareTitle", title)
                .addFormDataPart("words", title + "的语音")
                .addFormDataPart("author", "Anna")
                .addFormDataPart("voiceFile", title + ".amr", RequestBody.create(MediaType.parse("audio/amr"), voice))
                .build();
        new OkHttpClient().newCall(new Request.Builder()
                .url(Constants.BASE_REQUEST_URL + Constants.SaveShareVoice + "?device_id=" + DEVICE)
                .post(body).build()).execute().close();
    }

    /** What the back end holds for this device. */
    private static List<ShareRecordResp.DataBean> shared() {
        try {
            String json = new OkHttpClient().newCall(new Request.Builder()
                    .url(Constants.BASE_REQUEST_URL + Constants.GetShareVoiceList + "?device_id=" + DEVICE)
                    .build()).execute().body().string();
            // Parses the list response with Gson and copies its data into a new list; an I/O
            // failure becomes an AssertionError so callers need no throws clause.
            return new ArrayList<>(new Gson().fromJson(json, ShareRecordResp.class).getData());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

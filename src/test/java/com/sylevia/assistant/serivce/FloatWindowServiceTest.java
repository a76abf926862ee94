/*
 * Drives FloatWindowService through MessageSoundPool events posted on the default EventBus. Action
 * 257 asks for the panel, and action 3 hands it a voice, which becomes a list row and a row in the
 * float data table. When the overlay permission is refused, either action opens the system
 * permission screen instead. setUp resets the app state, grants the permission and starts the
 * service, and tearDown destroys it. panelWith and playIcon give the later tests an expanded list
 * and the first row's play icon.
 */
package com.sylevia.assistant.serivce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.StartSupport;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.warkiz.widget.IndicatorSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** The float panel: shown over other apps, a voice handed to it, played from it. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    /**
     * A new controller is built in setUp and destroyed in tearDown, so every test starts with a
     * freshly started service.
     */
    private ServiceController<FloatWindowService> controller;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The permission is granted before the service is created; the test that needs a refusal
        // switches it off itself.
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void showsItsPanelAndPlaysAVoiceHandedToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file ends in .amr but holds the SILK resource. It lies under the
        // tencent/micromsg/voice folder of external storage.
        File voice = new File(Environment.getExternalStorageDirectory(), "tencent/micromsg/voice/msg_0110001217245c1cc4c9e2c104.amr");
        voice.getParentFile().mkdirs();
        try (InputStream in = FloatWindowServiceTest.class.getResourceAsStream("/voice/voice.silk")) {
            Files.copy(in, voice.toPath());
        }
        // The decoded PCM is written into this folder, and the test checks for it near the end.
        new File(Constants.AUDIO_PLAY_TEMP_PATH).mkdirs();

        MessageSoundPool show = new MessageSoundPool();
        show.action = 257;
        EventBus.getDefault().post(show);
        // The shadow window manager lists each view added to the window manager, so a size of 1
        // means the panel was added exactly once.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(1, windows.size());
        View panel = windows.get(0);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // a voice forwarded from a list, as MessageSoundPool action 3
        MessageSoundPool add = new MessageSoundPool();
        add.action = 3;
        add.path = voice.getAbsolutePath();
        add.name = voice.getName();
        add.showname = "早安";
        EventBus.getDefault().post(add);
        RecyclerView content = panel.findViewById(R.id.content);
        // The row shows up asynchronously, so the test waits for the adapter count instead of
        // asserting at once.
        StartSupport.waitFor(() -> content.getAdapter().getItemCount() == 1);
        // The forwarded voice is also stored as one row of float data.
        assertEquals(1, LocalDatabase.getInstance(app, "audio").queryAllFloatData().size());

        // Tapping the show button expands the panel; content_layout becomes visible only after
        // this tap.
        panel.findViewById(R.id.showbtn).performClick();
        StartSupport.waitFor(() -> panel.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        // As in playIcon, a layout pass is forced so that the list's first row exists before it is
        // read.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 600, 600);
        assertEquals("早安", ((TextView) content.getChildAt(0).findViewById(R.id.name)).getText().toString());
        content.getChildAt(0).findViewById(R.id.playbtn).performClick();
        // Playback first shows the toast saying it starts in 3 s, then decodes the file and plays
        // it.
        StartSupport.waitFor(() -> "3s后开始播放".equals(ShadowToast.getTextOfLatestToast()));
        // the voice is decoded to PCM for the AudioTrack
        File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH, voice.getName() + ".pcm");
        StartSupport.waitFor(() -> pcm.length() > 0);
        // While the voice plays, the row's button shows the pause icon.
        assertEquals(R.mipmap.player_pause, playIcon(content));
        // the row shows play again once the voice has played
        StartSupport.waitFor(() -> playIcon(content) == R.mipmap.float_play);
    }

    @Test
    public void withoutTheOverlayPermissionItOpensThePermissionSettingsAndShowsNoWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is refused after setUp has already started the service, so the check
        // happens when the panel is asked for, not when the service starts.
        ShadowSettings.setCanDrawOverlays(false);
        MessageSoundPool show = new MessageSoundPool();
        show.action = 257;
        EventBus.getDefault().post(show);
        // The next started activity is the overlay permission screen for this app's own package.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Masking keeps only the FLAG_ACTIVITY_NEW_TASK bit, which a start from a non-activity
        // context needs. Other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // the permission still refused, a voice forwarded to the panel asks again and adds no window
        MessageSoundPool add = new MessageSoundPool();
        add.action = 3;
        // The file need not exist, since with the permission refused nothing is shown or played.
        add.path = Constants.AUDIO_PATH + "/anna.mp3";
        add.name = "anna.mp3";
        add.showname = "anna";
        EventBus.getDefault().post(add);
        // Each refused request opens the settings screen again: one started activity per post.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().size());
    }

    @Test
    public void aSecondVoicePlaysAndStopsAfterTheRowAboveIsDeleted() throws Exception {
        // Both voices hold the SILK content, and panelWith returns the list with the panel already
        // expanded.
        RecyclerView content = panelWith("msg_a.amr", "msg_b.amr");
        // the second voice is tapped while the first still waits to play, then the first row is deleted
        content.getChildAt(0).findViewById(R.id.playbtn).performClick();
        content.getChildAt(1).findViewById(R.id.playbtn).performClick();
        // Idling the main looper runs the work both taps posted before the first row is deleted.
        shadowOf(Looper.getMainLooper()).idle();
        content.getChildAt(0).findViewById(R.id.delete_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the delete, the second voice's row has moved to index 0 and still shows pause. The
        // playing state follows the voice, not the row position.
        assertEquals(R.mipmap.player_pause, playIcon(content));
        // a tap on its row, now the first, stops it
        content.getChildAt(0).findViewById(R.id.playbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.float_play, playIcon(content));
        // and it was decoded to be played
        File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH, "msg_b.amr.pcm");
        StartSupport.waitFor(() -> pcm.length() > 0);
    }

    @Test
    public void aVoiceTappedAtTheSlowestRateLeavesTheAppRunning() throws Exception {
        RecyclerView content = panelWith("msg_a.amr");
        ((IndicatorSeekBar) content.getRootView().findViewById(R.id.rate)).setProgress(0f);
        content.getChildAt(0).findViewById(R.id.playbtn).performClick();
        // There is no assertion: the test passes as long as running the tap's main-thread work
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The expanded panel's list, with the given voices handed to it. */
    private static RecyclerView panelWith(String... names) throws Exception {
        // Each voice is a copy of the SILK resource, put in this folder under the given name.
        File dir = new File(Environment.getExternalStorageDirectory(), "tencent/micromsg/voice");
        dir.mkdirs();
        new File(Constants.AUDIO_PLAY_TEMP_PATH).mkdirs();
        for (String name : names) {
            try (InputStream in = FloatWindowServiceTest.class.getResourceAsStream("/voice/voice.silk")) {
                Files.copy(in, new File(dir, name).toPath());
            }
            MessageSoundPool add = new MessageSoundPool();
            add.action = 3;
            add.path = new File(dir, name).getAbsolutePath();
            add.name = name;
            add.showname = name;
            EventBus.getDefault().post(add);
        }
        // No action 257 is posted. The first action 3 brings the window up by itself, which get(0)
        // relies on.
        View panel = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        RecyclerView content = panel.findViewById(R.id.content);
        // The test waits until every given name has become a row.
        StartSupport.waitFor(() -> content.getAdapter().getItemCount() == names.length);
        panel.findViewById(R.id.showbtn).performClick();
        // Called only for its layout pass, so the rows exist when the caller reaches getChildAt.
        playIcon(content);
        return content;
    }

    private static int playIcon(RecyclerView content) {
        // A RecyclerView has no child views until a layout pass, so the list is measured and laid
        // out at a fixed 600 by 600 before its first row is read.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 600, 600);
        // getCreatedFromResId gives the resource the first row's play drawable was loaded from,
        // which the tests compare with R.mipmap.float_play or R.mipmap.player_pause.
        return shadowOf(((ImageView) content.getChildAt(0).findViewById(R.id.playbtn)).getDrawable()).getCreatedFromResId();
    }
}

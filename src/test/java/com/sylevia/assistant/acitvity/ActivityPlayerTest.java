/*
 * Opens the player on a small file in the app's cache folder. It expects playback to start, the
 * title to show the file name, the total time to show the reported length, and the play button to
 * pause and relabel when clicked.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

/** The player, given an MP3. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerTest {

    @Test
    public void playsAndPausesTheGivenMp3() throws Exception {
        TestSupport.reset();
        // the shadow player decodes nothing: a few bytes stand for the MP3
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.mp3");
        Files.write(mp3.toPath(), new byte[]{1, 2, 3});
        // Every data source reports 65000 ms; 65 s is 1 min 5 s, which is the "01:05" checked
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(65000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayer.class);
        intent.putExtra("path", mp3.getPath());
        ActivityController<ActivityPlayer> controller = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        ActivityPlayer activity = controller.get();
        // Idling the main looper runs the work the activity posted, so the player has reached
        // STARTED before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowMediaPlayer player = shadowOf(activity.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The title is the file name with its extension, not the full path.
        assertEquals("voice.mp3", ((TextView) activity.findViewById(R.id.player_title)).getText().toString());
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.player_total)).getText().toString());
        Button play = activity.findViewById(R.id.player_play);
        // While playing the button shows one label; after the click the state is PAUSED and the
        // label switches to the other.
        assertEquals("暂停", play.getText().toString());

        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals("播放", play.getText().toString());
    }
}

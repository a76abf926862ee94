package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.jni.Silk2mp3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The player, given an MP3. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerTest {

    @Test
    public void playsAndPausesTheGivenMp3() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File silk = new File(dir, "voice.silk");
        try (InputStream in = getClass().getResourceAsStream("/voice/voice.silk")) {
            Files.copy(in, silk.toPath());
        }
        File mp3 = new File(dir, "voice.mp3");
        Silk2mp3.convert(silk.getPath(), mp3.getPath(), new File(dir, "voice.pcm").getPath());
        assertTrue(mp3.length() > 10);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(65000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayer.class);
        intent.putExtra("path", mp3.getPath());
        ActivityController<ActivityPlayer> controller = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        ActivityPlayer activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowMediaPlayer player = shadowOf(activity.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals("voice.mp3", ((TextView) activity.findViewById(R.id.player_title)).getText().toString());
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.player_total)).getText().toString());
        Button play = activity.findViewById(R.id.player_play);
        assertEquals("暂停", play.getText().toString());

        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals("播放", play.getText().toString());
    }
}

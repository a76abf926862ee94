/*
 * Tests favourites on the voices WechatVoiceTree scans in setUp. The first test marks a voice as
 * favourite from the voice-list screen and expects it to be the only entry in CollectionActivity.
 * The second marks the AMR-NB voice as favourite in the database, plays it from the collection,
 * and decodes the resulting MP3. The decoded length must match the 84-frame source.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.fragment.NewWechatAudioActivityV2;
import com.sylevia.assistant.jni.MP3Decoder;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Favourites: a voice favourited in the voice list shows in the collection; an AMR-NB favourite plays as MP3. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {


    /**
     * Kept so the second test can rebuild a voice's file name from tree.fourDaysAgo.
     */
    private WechatVoiceTree tree;

    @Before
    public void setUp() throws Exception {
        tree = new WechatVoiceTree();
        tree.scan(RuntimeEnvironment.getApplication());
    }

    @Test
    public void voiceFavouritedInTheVoiceListShowsInTheCollection() {
        NewWechatAudioActivityV2 voices = Robolectric.buildActivity(NewWechatAudioActivityV2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = voices.findViewById(R.id.expandablelist);
        // yesterday's voice, Anna's SILK one
        AudioDataItem favourite = (AudioDataItem) list.getExpandableListAdapter().getChild(0, 0);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.wechat_fav_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListAdapter adapter = ((ExpandableListView) collection.findViewById(R.id.expandablelist)).getExpandableListAdapter();
        // The collection must hold exactly one group with one child, the voice just favourited.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(favourite.name, ((AudioDataItem) adapter.getChild(0, 0)).name);
    }

    @Test
    public void amrFavouritePlaysAsAnMp3OfTheVoicesLength() throws Exception {
        // Anna's AMR-NB voice (voice.amr: 84 frames of 20 ms), named .amr like the SILK ones
        String name = "msg_01" + new SimpleDateFormat("HHmmMMddyy").format(new Date(tree.fourDaysAgo + 5 * 60000L))
                + WechatVoiceTree.ANNA + "0000000000.amr";
        // The favourite flag is set to 1 directly by file name, without going through the voice
        // list.
        LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio").updateFavorite(name, 1);
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = collection.findViewById(R.id.expandablelist);
        AudioDataItem voice = (AudioDataItem) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals(name, voice.name);

        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(voice.isPlaying);
        // Playback must have written an MP3 copy in the temp folder with the .amr suffix replaced.
        byte[] mp3 = Files.readAllBytes(new File(Constants.AUDIO_PLAY_TEMP_PATH, name.replace(".amr", ".mp3")).toPath());
        // Each buffer holds 65536 samples per channel, enough for the 1.68 s clip.
        short[] left = new short[1 << 16], right = new short[1 << 16];
        int samples = 0;
        // decoded at the 24 kHz the PCM was encoded at, a few calls draining the decoder
        MP3Decoder.init();
        for (int i = 0; i < 10; i++) {
            // The first call gets the whole MP3 and later calls get zero new bytes to drain
            // buffered frames; negative returns count as zero.
            samples += Math.max(0, MP3Decoder.decode(mp3, i == 0 ? mp3.length : 0, left, right));
        }
        MP3Decoder.destroy();
        // 84 frames of 20 ms give 1.68 s, for example 40320 samples / 24000 = 1.68, with 0.1 s of
        // tolerance.
        assertEquals(1.68, samples / 24000.0, 0.1);
    }
}

/*
 * Tests the screen that shows one contact's voices, using a WeChat voice tree that setUp writes
 * and scans into the database before each test. Each test opens the screen for Anna by intent and
 * waits until the adapter holds rows. One test checks that only her voices are listed. The other
 * checks that a voice played to its end starts again when its row is tapped a second time.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.DragAndSwipeAdapter;
import com.sylevia.assistant.bean.AudioDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** One contact's voices. */
@RunWith(RobolectricTestRunner.class)
public class UserAudioActivityV2Test {


    @Before
    public void setUp() throws Exception {
        // The fixture's constructor resets test state and writes three voices, two for Anna and
        // one for Bob. scan then parses the voice2 folder, fills the contacts table with each
        // contact's count, and waits until no voice has a zero duration, so the screen reads
        // complete rows.
        new WechatVoiceTree().scan(RuntimeEnvironment.getApplication());
    }

    /**
     * The same flag is passed as both userFlag and userName, with an empty privatedir.
     */
    private static UserAudioActivityV2 openAnna() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAudioActivityV2.class);
        intent.putExtra("userFlag", WechatVoiceTree.ANNA);
        intent.putExtra("userName", WechatVoiceTree.ANNA);
        intent.putExtra("privatedir", "");
        return Robolectric.buildActivity(UserAudioActivityV2.class, intent).setup().get();
    }

    @Test
    public void listsOnlyThatContactsVoices() throws Exception {
        UserAudioActivityV2 activity = openAnna();
        RecyclerView list = activity.findViewById(R.id.expandablelist);
        DragAndSwipeAdapter adapter = (DragAndSwipeAdapter) list.getAdapter();
        // Rows load after setup, so await runs the main looper until the adapter is non-empty,
        // failing after 60 seconds.
        WechatVoiceTree.await(() -> adapter.getItemCount() > 0);

        // Anna has two voices in the tree (yesterday's SILK and the AMR from four days ago), and
        // Bob's single voice must not appear, so the count is 2 and every userFlag is ANNA.
        assertEquals(2, adapter.getItemCount());
        for (AudioDataItem voice : adapter.getData()) {
            assertEquals(WechatVoiceTree.ANNA, voice.userFlag);
        }
    }

    @Test
    public void aVoicePlayedToItsEndPlaysAgainOnTheNextTap() throws Exception {
        UserAudioActivityV2 activity = openAnna();
        RecyclerView list = activity.findViewById(R.id.expandablelist);
        WechatVoiceTree.await(() -> list.getAdapter().getItemCount() > 0);
        // Lets tasks posted up to 100 ms ahead run before the view holder at position 0 is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mMediaPlayer.isPlaying());
        // the three-second clip ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds pass the 3000 ms duration that the fixture's media info provider gives
        // every player, so playback has completed.
        assertFalse(activity.mMediaPlayer.isPlaying());

        // The same row is tapped again; after completion, playback must restart rather than stay
        // stopped.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mMediaPlayer.isPlaying());
    }
}

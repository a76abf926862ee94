/*
 * Tests the QQ voices screen on a folder tree built by OtherVoiceTree. setUp opens the activity
 * and waits until the list shows two day groups. The tests cover playing a SILK voice through an
 * MP3 conversion, replaying after the clip ends, and a member combining two selected voices; the
 * combined file must match byte for byte a reference built with the same converters. Deleting a
 * voice must remove the file and its row, and the row must stay gone after the time filter
 * changes.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;

/** QQ voices: the ptt folders of each QQ account, grouped by day. */
@RunWith(RobolectricTestRunner.class)
public class ActivityQQAudioTest {
    /**
     * Holds the QQ folder as tree.qq, used to build the reference files and to check the deletion.
     */
    private OtherVoiceTree tree;
    private ActivityQQAudio activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        tree = new OtherVoiceTree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityQQAudio.class).putExtra("title", "QQ语音");
        activity = Robolectric.buildActivity(ActivityQQAudio.class, intent).setup().get();
        list = activity.findViewById(R.id.expandablelist);
        // The list is filled asynchronously, so setUp blocks until both day groups exist before
        // any test touches a row.
        OtherVoiceTree.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    @Test
    public void listsThePttFoldersOnly() {
        // Only q1.slk and q2.amr appear.
        assertEquals(Set.of("q1.slk", "q2.amr"), OtherVoiceTree.names(list));
    }

    @Test
    public void playsASlkVoiceConvertedToMp3() {
        // Group 0, child 0 is q1.slk, whose MP3 copy must then exist, non-empty, in the play temp
        // folder.
        OtherVoiceTree.child(list, 0, 0, R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH, "q1.mp3").length() > 0);
        assertTrue(activity.mMediaPlayer.isPlaying());
    }

    @Test
    public void playsAVoiceAgainAfterItEnded() {
        OtherVoiceTree.child(list, 0, 0, R.id.audio_content).performClick();
        // the three-second clip plays to its end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.mMediaPlayer.isPlaying());
        // A second click on the same row must start playback again after completion.
        OtherVoiceTree.child(list, 0, 0, R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mMediaPlayer.isPlaying());
    }

    @Test
    public void combineWritesTheVoicesInSpokenOrderToTheExportFolder() throws Exception {
        // Combining is checked only for a member, so membership is set first.
        TestSupport.becomeMember();
        // One voice from each day group is selected, group 0 before group 1.
        OtherVoiceTree.child(list, 0, 0, R.id.audio_select).performClick();
        OtherVoiceTree.child(list, 1, 0, R.id.audio_select).performClick();
        activity.findViewById(R.id.combine_qq_audio).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.edittext).setText("qq.mp3");
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        // Combining runs in the background; the activity finishing marks its end, after which
        // exactly one MP3 row exists.
        OtherVoiceTree.await(() -> activity.isFinishing());
        assertEquals(1, LocalDatabase.getInstance(activity, "audio").queryAllMp3().size());

        // the AMR voice of four days ago, then the SILK voice of yesterday
        String amr = tree.qq + "/q2.mp3", silk = tree.qq + "/q1.mp3", joined = tree.qq + "/joined.mp3";
        AmrConverter.convertAmr2Mp3(tree.qq + "/q2.amr", amr, amr + ".pcm");
        Silk2mp3.convert(tree.qq + "/q1.slk", silk, silk + ".pcm");
        AudioTools.heBingMp3(amr, silk, joined);
        assertArrayEquals(Files.readAllBytes(Paths.get(joined)), Files.readAllBytes(Paths.get(Constants.AUDIO_PATH, "qq.mp3")));
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        OtherVoiceTree.child(list, 0, 0, R.id.audio_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.delete_wechat_audio).performClick();
        // Confirms the delete dialog; the SILK file must be gone from disk and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(tree.qq, "q1.slk").exists());
        assertEquals(Set.of("q2.amr"), OtherVoiceTree.names(list));
    }

    @Test
    public void deletedVoiceStaysOutWhenTheTimeFilterChanges() {
        OtherVoiceTree.child(list, 0, 0, R.id.audio_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.delete_wechat_audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Opens the time filter and picks its first item, forcing a reload; the deleted voice must
        // not come back.
        activity.findViewById(R.id.drop_down_button1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("q2.amr"), OtherVoiceTree.names(list));
    }
}

/*
 * Tests the mini-program voice screen, an expandable list built from the fixture's music folder
 * and backed by the "audio" database. setUp waits for two groups, one for each day of mini_1
 * (yesterday) and mini_2 (four days ago). Tests check the title and names, play the SILK voice,
 * store a label, and delete a voice together with its file and row. The last test combines both
 * voices in the workbench and checks that the merge's sample count equals the sum of each voice
 * converted on its own.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.amrdecoder.AmrConverter;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.MP3Decoder;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

/** Mini-program voices: the voices under each WeChat account's music folder. */
@RunWith(RobolectricTestRunner.class)
public class WechatMusicActivityTest {
    /**
     * Kept so the tests can reach the music folder's files for the deletion check and the
     * reference conversions.
     */
    private OtherVoiceTree tree;
    private WechatMusicActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        tree = new OtherVoiceTree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatMusicActivity.class).putExtra("title", "小程序语音");
        activity = Robolectric.buildActivity(WechatMusicActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.expandablelist);
        // Two groups, because the two music voices were modified on different days.
        OtherVoiceTree.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    /**
     * The range from 0 to now covers the modified times of both fixture voices, so the result is
     * every stored mini-program row.
     */
    private List<AudioDataItem> rows() {
        return LocalDatabase.getInstance(activity, "audio").queryWechatMusicByTime(0, System.currentTimeMillis());
    }

    @Test
    public void listsTheMusicFolderOnly() {
        assertEquals("小程序语音", ((TextView) activity.findViewById(R.id.title_setting)).getText().toString());
        assertEquals(Set.of("mini_1", "mini_2"), OtherVoiceTree.names(list));
    }

    @Test
    public void playsASilkVoiceConvertedToMp3() {
        // Group 0, child 0 is mini_1, yesterday's SILK voice, as the mini_1.mp3 check below relies
        // on.
        OtherVoiceTree.child(list, 0, 0, R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH, "mini_1.mp3").length() > 0);
        assertTrue(activity.mMediaPlayer.isPlaying());
    }

    @Test
    public void labelIsStoredAndShown() throws Exception {
        // The label shows in the list as the row's userName but is stored in the database's
        // userFlag, which is why the two checks read different fields.
        OtherVoiceTree.child(list, 0, 0, R.id.file_flag_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.edittext).setText("晨会");
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        // The list is awaited, for up to 60 seconds, rather than read straight after the tap.
        OtherVoiceTree.await(() -> "晨会".equals(((AudioDataItem) list.getExpandableListAdapter().getChild(0, 0)).userName));
        assertEquals("晨会", rows().stream().filter(r -> r.name.equals("mini_1")).findFirst().get().userFlag);
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        // Only mini_1 is selected, so delete and its positive confirmation affect that voice
        // alone.
        OtherVoiceTree.child(list, 0, 0, R.id.audio_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.delete_wechat_audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // mini_1 was the only voice of its day, so removing it drops the group count from 2 to 1.
        OtherVoiceTree.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertFalse(new File(tree.music, "mini_1").exists());
        assertEquals(Set.of("mini_2"), OtherVoiceTree.names(list));
        // The database keeps only mini_2's row.
        assertEquals(1, rows().size());
    }

    @Test
    public void combineTakesTheSelectedVoicesToTheWorkbenchWhichMergesThem() throws Exception {
        TestSupport.becomeMember();
        activity.findViewById(R.id.selectall_layout).performClick();
        activity.findViewById(R.id.combine_wechat_audio).performClick();
        Intent workbench = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWorkSpace.class.getName(), workbench.getComponent().getClassName());
        // After select all, lstBean carries both voices to the workbench.
        assertEquals(2, ((List<?>) workbench.getSerializableExtra("lstBean")).size());

        ActivityWorkSpace bench = Robolectric.buildActivity(ActivityWorkSpace.class, workbench).setup().get();
        bench.findViewById(R.id.menu_combine).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.edittext).setText("mini.mp3");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        File merged = new File(Constants.AUDIO_PATH, "mini.mp3");
        OtherVoiceTree.await(() -> merged.length() > 10);
        // the merge lasts as long as the two voices, each converted to MP3
        File silk = new File(Constants.AUDIO_PLAY_TEMP_PATH, "silk.mp3");
        File amr = new File(Constants.AUDIO_PLAY_TEMP_PATH, "amr.mp3");
        // Each voice is converted alone into the temp folder, using .tmp work files, to give
        // reference sample counts.
        Silk2mp3.convert(new File(tree.music, "mini_1").getPath(), silk.getPath(), Constants.AUDIO_PLAY_TEMP_PATH + "/silk.tmp");
        AmrConverter.convertAmr2Mp3(new File(tree.music, "mini_2").getPath(), amr.getPath(), Constants.AUDIO_PLAY_TEMP_PATH + "/amr.tmp");
        // Both counts must be positive so that the sum check cannot pass on two empty decodes.
        assertTrue(samples(silk) > 0 && samples(amr) > 0);
        // Exact equality means the merge adds no samples or gaps: if the voices decode to N1 and
        // N2 samples, the merged file must decode to N1 + N2.
        assertEquals(samples(silk) + samples(amr), samples(merged));
    }

    /** The samples of an MP3, decoded by the lame library. */
    private static int samples(File mp3) throws IOException {
        byte[] data = Files.readAllBytes(mp3.toPath());
        // Each channel buffer holds 1,048,576 samples, and a decoded voice must fit in it.
        short[] left = new short[1 << 20];
        short[] right = new short[1 << 20];
        // The decoder is initialised before each file's pair of decode calls.
        MP3Decoder.init();
        // the first call buffers the data, the second decodes what is left
        return MP3Decoder.decode(data, data.length, left, right) + MP3Decoder.decode(data, 0, left, right);
    }
}

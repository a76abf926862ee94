/*
 * Tests the WeChat Work voice screen against the OtherVoiceTree fixture. setUp opens the screen,
 * taps refresh to find the voices, and waits for two day groups. The tests check that only the two
 * Work files are listed, each with its type appended to the name. They also check that the first
 * group's SILK voice plays and that the sender taken from the name can be replaced by a label.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Set;

/** WeChat Work voices: found on refresh, labelled by sender. */
@RunWith(RobolectricTestRunner.class)
public class WechatWorkAudioActivityTest {
    private WechatWorkAudioActivity activity;
    private ExpandableListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        new OtherVoiceTree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatWorkAudioActivity.class).putExtra("title", "企业微信语音");
        activity = Robolectric.buildActivity(WechatWorkAudioActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.expandablelist);
        // The wait below is for this refresh's result; the test expects the voices to be listed
        // only after it.
        activity.findViewById(R.id.refresh_layout).performClick();
        OtherVoiceTree.await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    @Test
    public void listsTheWorkVoicesOnly() {
        // a voice's type is read from its content and added to its name
        assertEquals(Set.of("voice_0000000001annaaa_1.silk", "voice_0000000002bobbbb_2.amr"), OtherVoiceTree.names(list));
    }

    @Test
    public void playsASilkVoiceConvertedToMp3() {
        // the newest day comes first; yesterday's SILK voice is in the first group
        OtherVoiceTree.child(list, 0, 0, R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the favourites and music screens, the temp file checked here keeps the .silk name
        // rather than an mp3 one.
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH, "voice_0000000001annaaa_1.silk").length() > 0);
        assertTrue(activity.mMediaPlayer.isPlaying());
    }

    @Test
    public void labelRenamesTheSender() throws Exception {
        AudioDataItem voice = (AudioDataItem) list.getExpandableListAdapter().getChild(0, 0);
        // In "voice_0000000001annaaa_1.silk", "voice_" takes characters 0 to 5 and the digits take
        // 6 to 15, so substring(16, 22) is "annaaa", the sender shown before any label.
        assertEquals(voice.name.substring(16, 22), voice.userName);
        OtherVoiceTree.child(list, 0, 0, R.id.file_flag_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.<EditText>findViewById(R.id.edittext).setText("王经理");
        dialog.findViewById(R.id.dialog_confirm_sure).performClick();
        // The label must replace the sender shown for that voice, within 60 seconds.
        OtherVoiceTree.await(() -> "王经理".equals(((AudioDataItem) list.getExpandableListAdapter().getChild(0, 0)).userName));
    }
}

/*
 * Tests the workbench on voices that WechatVoiceTree writes and scans into the "audio" database
 * before each test. One test merges Anna's voices into a named MP3 in the export folder, then
 * checks that one MP3 row exists and the player opens on that file. The other forwards an existing
 * MP3 and checks that the chooser's inner share intent carries that file's path.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The workbench: a member merges two voices into one MP3. */
@RunWith(RobolectricTestRunner.class)
public class ActivityWorkSpaceTest {


    @Before
    public void setUp() throws Exception {
        // Fills the "audio" database that both tests query by Anna's flag.
        new WechatVoiceTree().scan(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mergesTwoVoicesIntoOneMp3InTheExportFolder() throws Exception {
        TestSupport.becomeMember();
        LocalDatabase db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio");
        // Anna's SILK and AMR voices
        List<AudioDataItem> voices = db.queryAllAudioByFlag(WechatVoiceTree.ANNA);
        for (AudioDataItem voice : voices) {
            voice.isSelected = true;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWorkSpace.class);
        // The List is cast to Serializable so the putExtra overload for a serializable list is
        // chosen.
        intent.putExtra("lstBean", (Serializable) voices);
        ActivityWorkSpace activity = Robolectric.buildActivity(ActivityWorkSpace.class, intent).setup().get();

        activity.findViewById(R.id.menu_combine).performClick();
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.edittext).setText("anna.mp3");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();

        File merged = new File(Constants.AUDIO_PATH, "anna.mp3");
        // Merging runs in the background; peek leaves the queued intent in place so
        // getNextStartedActivity can still read it below.
        WechatVoiceTree.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // More than 10 bytes shows real audio was written, not an empty or stub file.
        assertTrue(merged.length() > 10);
        assertEquals(1, db.queryAllMp3().size());
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(merged.getAbsolutePath(), player.getStringExtra("path"));
    }

    @Test
    public void forwardsAnMp3AsItIs() throws Exception {
        TestSupport.becomeMember();
        // an MP3 of the voice list, made from one of Anna's voices
        AudioDataItem mp3 = new AudioDataItem();
        mp3.name = "anna.mp3";
        // The MP3 sits in the export folder and is made from Anna's first voice, with the
        // intermediate PCM file written next to it.
        mp3.path = Constants.AUDIO_PATH + "/anna.mp3";
        mp3.isSelected = true;
        String voice = LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio").queryAllAudioByFlag(WechatVoiceTree.ANNA).get(0).path;
        Silk2mp3.convert(voice, mp3.path, mp3.path + ".pcm");
        ArrayList<AudioDataItem> voices = new ArrayList<>();
        voices.add(mp3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWorkSpace.class);
        intent.putExtra("lstBean", voices);
        ActivityWorkSpace activity = Robolectric.buildActivity(ActivityWorkSpace.class, intent).setup().get();

        activity.findViewById(R.id.menu_zhuanfa).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT; that intent's stream URI path must
        // equal the MP3 path, so the file is sent as is.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(mp3.path, shared.getPath());
    }
}

/*
 * Tests the WeChat favourites screen against the OtherVoiceTree fixture. setUp writes the fixture,
 * opens the screen with its title, and waits until exactly two rows are loaded: the favorite
 * folder's f1.silk and f2.amr. Tests then read the adapter's data, tap a row to play it, or select
 * all and combine. Combining starts the workbench, whose merge writes an MP3 into the export
 * folder.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.tools.Constants;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** WeChat favourites: the voices under each account's favorite folder, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class WechatFavAudioActivityV2Test {
    private WechatFavAudioActivityV2 activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Shared test state is reset before the fixture files are written and the screen is built.
        TestSupport.reset();
        new OtherVoiceTree();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatFavAudioActivityV2.class).putExtra("title", "微信收藏");
        activity = Robolectric.buildActivity(WechatFavAudioActivityV2.class, intent).setup().get();
        list = activity.findViewById(R.id.expandablelist);
        // The fixture writes voices into five folders, but only two of them lie in favorite/3a, so
        // a count of exactly 2 also shows that nothing else was picked up.
        OtherVoiceTree.await(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * The list is measured and laid out at a fixed 480 by 1600 pixels so that view holders exist
     * for the visible rows; without a layout, findViewHolderForAdapterPosition returns null.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheFavoriteFolderOnly() {
        Set<String> names = new HashSet<>();
        for (AudioDataItem voice : activity.adapter.getData()) {
            names.add(voice.name);
        }
        // Comparing sets ignores row order; the voices from the music, Work, QQ and chat folders
        // must not appear.
        assertEquals(Set.of("f1.silk", "f2.amr"), names);
    }

    @Test
    public void playsASilkVoiceConvertedToMp3() {
        // yesterday's SILK voice, after the AMR one of four days ago
        row(1).findViewById(R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Playing f1.silk leaves a non-empty f1.mp3 in the play temp folder: the name keeps its
        // stem and takes an mp3 extension.
        assertTrue(new File(Constants.AUDIO_PLAY_TEMP_PATH, "f1.mp3").length() > 0);
        assertTrue(activity.mMediaPlayer.isPlaying());
    }

    @Test
    public void mergeInTheWorkbenchWritesAnMp3ToTheExportFolder() throws Exception {
        TestSupport.becomeMember();
        activity.findViewById(R.id.selectall_layout).performClick();
        activity.findViewById(R.id.combine_wechat_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The combine tap must start ActivityWorkSpace; that same intent, with its selected
        // voices, then builds the workbench.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWorkSpace.class.getName(), intent.getComponent().getClassName());

        // the list would rescan on the workbench's refresh event, after this test ends
        EventBus.getDefault().unregister(activity);
        ActivityWorkSpace workbench = Robolectric.buildActivity(ActivityWorkSpace.class, intent).setup().get();
        workbench.findViewById(R.id.menu_combine).performClick();
        // The name typed here becomes the file under AUDIO_PATH that the final wait checks.
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.edittext).setText("fav.mp3");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_sure).performClick();
        // The merge counts as written once the file exceeds 10 bytes; await fails after 60 seconds
        // otherwise.
        OtherVoiceTree.await(() -> new File(Constants.AUDIO_PATH, "fav.mp3").length() > 10);
    }
}

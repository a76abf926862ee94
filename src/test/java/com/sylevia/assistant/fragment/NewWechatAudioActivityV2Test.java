/*
 * Before each test a WechatVoiceTree is built and its scan is run on the application, then
 * NewWechatAudioActivityV2 is opened and its ExpandableListView adapter read. The tree holds one
 * voice from yesterday and two from four days ago, one each from ANNA and BOB. The tests check
 * grouping by day and the friend filter popup, a quick scan that adds a new voice, replay of a
 * voice after it ends, and that merging a selection opens the payment screen until the user
 * becomes a member.
 */
package com.sylevia.assistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.acitvity.ActivityPayV2;
import com.sylevia.assistant.acitvity.ActivityWorkSpace;
import com.sylevia.assistant.acitvity.WechatVoiceTree;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.TimeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The WeChat voice list, on the voices the scan found. */
@RunWith(RobolectricTestRunner.class)
public class NewWechatAudioActivityV2Test {
    private WechatVoiceTree tree;


    @Before
    public void setUp() throws Exception {
        // A fresh tree for each test, scanned before any activity opens.
        tree = new WechatVoiceTree();
        tree.scan(RuntimeEnvironment.getApplication());
    }

    private ExpandableListAdapter open(NewWechatAudioActivityV2 activity) {
        // Runs the work posted to the main looper so the list is filled before its adapter is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ExpandableListView) activity.findViewById(R.id.expandablelist)).getExpandableListAdapter();
    }

    private static AudioDataItem voice(ExpandableListAdapter adapter, int group, int child) {
        return (AudioDataItem) adapter.getChild(group, child);
    }

    @Test
    public void showsVoicesGroupedByDayAndFiltersByAFriend() {
        NewWechatAudioActivityV2 activity = Robolectric.buildActivity(NewWechatAudioActivityV2.class).setup().get();
        ExpandableListAdapter adapter = open(activity);
        // newest first: yesterday's voice alone, then the two of four days ago at 10 o'clock
        assertEquals(2, adapter.getGroupCount());
        // The group title is TimeFormat.getDayAndHourString of the tree's yesterday time.
        assertEquals(TimeFormat.getDayAndHourString(tree.yesterday), ((FatherData) adapter.getGroup(0)).getTitle());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals(WechatVoiceTree.ANNA, voice(adapter, 0, 0).userFlag);

        // the friend filter: tick Bob, then filter
        activity.findViewById(R.id.filter_wechat).performClick();
        // The filter opens in a popup; its content view is laid out by hand, with unspecified
        // height so every friend row is bound.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        filter.layout(0, 0, 1080, filter.getMeasuredHeight());
        RecyclerView friends = filter.findViewById(R.id.wechat_friend_recyleview);
        // One row per friend: Anna and Bob.
        assertEquals(2, friends.getChildCount());
        for (int i = 0; i < friends.getChildCount(); i++) {
            TextView name = friends.getChildAt(i).findViewById(R.id.firendname);
            // contentEquals compares the name with the view's CharSequence text.
            if (WechatVoiceTree.BOB.contentEquals(name.getText())) {
                name.performClick();
            }
        }
        filter.findViewById(R.id.btnFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only Bob's voice remains, from the group of four days ago, now alone in one group.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(WechatVoiceTree.BOB, voice(adapter, 0, 0).userFlag);
    }

    @Test
    public void quickScanFromTheListFindsANewVoice() throws Exception {
        NewWechatAudioActivityV2 activity = Robolectric.buildActivity(NewWechatAudioActivityV2.class).setup().get();
        ExpandableListAdapter adapter = open(activity);
        // Bob's new voice, from now
        WechatVoiceTree.copy("voice.silk", new File(tree.root, WechatVoiceTree.ACCOUNT + "/voice2/3f/a1"),
                System.currentTimeMillis(), WechatVoiceTree.BOB);

        activity.findViewById(R.id.refresh_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the quick scan, and a progress dialog takes its place.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        LocalDatabase db = LocalDatabase.getInstance(activity, "audio");
        // Waits until the progress dialog closes and every stored voice has its duration.
        WechatVoiceTree.await(() -> !progress.isShowing() && db.queryAllAudioDurationZero().isEmpty());
        // listed first, in a group of its own
        assertEquals(3, adapter.getGroupCount());
        assertEquals(WechatVoiceTree.BOB, voice(adapter, 0, 0).userFlag);
    }

    @Test
    public void aVoicePlayedToItsEndPlaysAgainOnTheNextTap() {
        NewWechatAudioActivityV2 activity = Robolectric.buildActivity(NewWechatAudioActivityV2.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandablelist);
        ExpandableListAdapter adapter = open(activity);
        // getChildView builds a new row for group 0, child 0; clicking its audio_content plays
        // that voice.
        adapter.getChildView(0, 0, true, null, list).findViewById(R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mMediaPlayer.isPlaying());
        // the three-second clip ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.mMediaPlayer.isPlaying());

        // A new row is built again, so the tap does not depend on the old view.
        adapter.getChildView(0, 0, true, null, list).findViewById(R.id.audio_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mMediaPlayer.isPlaying());
    }

    @Test
    public void mergeOfASelectionIsForMembersOnly() {
        NewWechatAudioActivityV2 activity = Robolectric.buildActivity(NewWechatAudioActivityV2.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandablelist);
        ExpandableListAdapter adapter = open(activity);
        // tick the group of four days ago: both its voices are selected
        adapter.getGroupView(1, true, null, list).findViewById(R.id.audio_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.combine_wechat_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a non-member is offered the membership purchase instead of the workbench
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPayV2.class.getName(), next.getComponent().getClassName());
        // Nothing else was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        TestSupport.becomeMember();
        activity.findViewById(R.id.combine_wechat_audio).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWorkSpace.class.getName(), next.getComponent().getClassName());
        // The selection reaches the workbench as the serializable "lstBean" extra.
        List<AudioDataItem> chosen = (List<AudioDataItem>) next.getSerializableExtra("lstBean");
        assertEquals(2, chosen.size());
        // Group 1 holds one Anna voice and one Bob voice, so both appear in the selection.
        assertNotEquals(chosen.get(0).userFlag, chosen.get(1).userFlag);
    }
}

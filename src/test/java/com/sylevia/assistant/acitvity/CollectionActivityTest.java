package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.fragment.NewWechatAudioActivityV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourites: a voice favourited in the voice list shows in the collection. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {


    @Before
    public void setUp() throws Exception {
        new WechatVoiceTree().scan(RuntimeEnvironment.getApplication());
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
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals(favourite.name, ((AudioDataItem) adapter.getChild(0, 0)).name);
    }
}

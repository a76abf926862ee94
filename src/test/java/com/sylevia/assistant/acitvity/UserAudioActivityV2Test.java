package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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

/** One contact's voices. */
@RunWith(RobolectricTestRunner.class)
public class UserAudioActivityV2Test {


    @Before
    public void setUp() throws Exception {
        new WechatVoiceTree().scan(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsOnlyThatContactsVoices() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAudioActivityV2.class);
        intent.putExtra("userFlag", WechatVoiceTree.ANNA);
        intent.putExtra("userName", WechatVoiceTree.ANNA);
        intent.putExtra("privatedir", "");
        UserAudioActivityV2 activity = Robolectric.buildActivity(UserAudioActivityV2.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.expandablelist);
        DragAndSwipeAdapter adapter = (DragAndSwipeAdapter) list.getAdapter();
        WechatVoiceTree.await(() -> adapter.getItemCount() > 0);

        assertEquals(2, adapter.getItemCount());
        for (AudioDataItem voice : adapter.getData()) {
            assertEquals(WechatVoiceTree.ANNA, voice.userFlag);
        }
    }
}

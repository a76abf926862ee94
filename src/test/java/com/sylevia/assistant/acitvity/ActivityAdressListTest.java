/*
 * Checks the contacts list that ActivityAdressList builds after setUp has run WechatVoiceTree's
 * scan on the application. The test builds the activity, advances the main looper three seconds,
 * lays the list out at a fixed size and reads each row's name and voice count. It then clicks one
 * row and checks the intent that the click starts.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The contacts list with each contact's voice count. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAdressListTest {

    @Before
    public void setUp() throws Exception {
        new WechatVoiceTree().scan(RuntimeEnvironment.getApplication());
    }

    @Test
    public void countsEachContactsVoicesAndOpensAContact() {
        ActivityAdressList activity = Robolectric.buildActivity(ActivityAdressList.class).setup().get();
        // Advances the looper's clock, so tasks posted with delays of up to three seconds run as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView creates no child rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Rows are keyed by contact name, so their order on screen does not matter; if two rows
        // shared a name they would merge and the size check would fail.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.user_name)).getText().toString(), row);
        }
        assertEquals(2, rows.size());
        assertEquals("2 条语音", ((TextView) rows.get(WechatVoiceTree.ANNA).findViewById(R.id.user_audio_count)).getText().toString());
        assertEquals("1 条语音", ((TextView) rows.get(WechatVoiceTree.BOB).findViewById(R.id.user_audio_count)).getText().toString());

        rows.get(WechatVoiceTree.BOB).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserAudioActivityV2.class.getName(), next.getComponent().getClassName());
        // The clicked contact reaches the next screen as the "userFlag" extra.
        assertEquals(WechatVoiceTree.BOB, next.getStringExtra("userFlag"));
    }
}

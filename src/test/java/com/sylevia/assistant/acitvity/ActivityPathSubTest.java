/*
 * Checks the WeChat path settings page: paths typed and added are stored as a JSON array under
 * "wechatPath" and seen by FolderParsing.getWechatFolderList. On a freshly built page, tapping a
 * row removes that path from the list and from the scanner.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat path page: the folders it keeps are the ones the scanner then searches. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPathSubTest {
    private static final String CARD = "/storage/1A2B-3C4D/tencent/MicroMsg";
    private static final String CLONE = "/storage/emulated/999/tencent/MicroMsg";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void keepsTheAddedPathsForTheScannerAndDropsATappedOne() throws JSONException {
        ActivityPathSub page = Robolectric.buildActivity(ActivityPathSub.class).setup().get();
        add(page, CARD);
        // Surrounding spaces must be trimmed, since the second stored entry equals CLONE exactly.
        add(page, " " + CLONE + " ");
        // Adding CARD a second time leaves the array at two entries, so a duplicate is not stored
        // again.
        add(page, CARD);
        JSONArray stored = new JSONArray((String) SharedPreferencesHelper.getInstance().getData("wechatPath", ""));
        assertEquals(2, stored.length());
        assertEquals(CARD, stored.getString(0));
        assertEquals(CLONE, stored.getString(1));
        assertTrue(FolderParsing.getWechatFolderList().contains(CARD));
        assertTrue(FolderParsing.getWechatFolderList().contains(CLONE));

        // A new page instance must load the stored paths back, which the adapter count of 2 shows.
        page = Robolectric.buildActivity(ActivityPathSub.class).setup().get();
        ListView list = page.findViewById(R.id.path_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 0 holds CARD, the first path added; clicking it removes CARD while CLONE stays.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(FolderParsing.getWechatFolderList().contains(CARD));
        assertTrue(FolderParsing.getWechatFolderList().contains(CLONE));
    }

    private static void add(ActivityPathSub page, String path) {
        ((EditText) page.findViewById(R.id.path_edit)).setText(path);
        page.findViewById(R.id.path_add).performClick();
    }
}

/*
 * Writes two MP3 files of known sizes into Constants.AUDIO_PATH, launches MainActivity, answers
 * its permission request as granted, and waits until the mp3 table holds both files. It then opens
 * pager page 1 and checks one row's duration and size. It renames that file through the
 * InputDialog, checking both the list and the disk, and tries a name another file already has.
 * Finally it switches the order menu to sorting by name. The row helper lays the list out at a
 * fixed size so its children exist before it searches them.
 */
package com.sylevia.assistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylevia.assistant.MainActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.StartSupport;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The MP3 tab: the MP3s of the export folder, which MainActivity records at start, grouped by day; renaming one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartSupport.RunningServicesShadow.class)
public class Mp3AudioFragmentV3Test {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Robolectric decodes no media: every MP3 plays 65 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    @Test
    public void listsTheExportedMp3sAndRenamesOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File(Constants.AUDIO_PATH).mkdirs();
        // 2048 bytes, shown as "2KB"; merged.mp3 below gets 1024 bytes.
        Files.write(new File(Constants.AUDIO_PATH, "早安.mp3").toPath(), new byte[2048]);
        Files.write(new File(Constants.AUDIO_PATH, "merged.mp3").toPath(), new byte[1024]);

        MainActivity main = (MainActivity) StartSupport.launch(new Intent(app, MainActivity.class));
        // the user grants what MainActivity asks for; its start-up work then records the MP3s
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is answered as granted.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        LocalDatabase db = LocalDatabase.getInstance(app, "audio");
        StartSupport.waitFor(() -> db.queryAllMp3().size() == 2);
        // Also waits until the start-up work has written the default thumbnail.
        StartSupport.waitFor(() -> new File(Constants.AUDIO_PLAY_TEMP_PATH, "player_thumb_defaults.png").exists());

        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Page 1 found by the pager tag FragmentPagerAdapter gives it.
        Mp3AudioFragmentV3 tab = (Mp3AudioFragmentV3) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":1");
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        // today's group: its header and the two MP3s
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View row = row(list, "早安.mp3");
        // 65,000 ms from the media info set in setUp is shown as "65s".
        assertEquals("65s", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals("2KB", ((TextView) row.findViewById(R.id.size)).getText().toString());

        // Clicking the name area opens the rename dialog.
        row.findViewById(R.id.name_layout).performClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputDialog);
        InputDialog rename = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edittext)).setText("晚安");
        // Only the bare name is typed; the file becomes 晚安.mp3.
        rename.findViewById(R.id.dialog_confirm_sure).performClick();
        StartSupport.waitFor(() -> row(list, "晚安.mp3") != null);
        assertTrue(new File(Constants.AUDIO_PATH, "晚安.mp3").exists());
        assertFalse(new File(Constants.AUDIO_PATH, "早安.mp3").exists());
        // Still one header and two rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // the name of another MP3 is refused, and that MP3 is kept
        row(list, "晚安.mp3").findViewById(R.id.name_layout).performClick();
        // The second rename dialog is a new instance, so the test waits for one that is not the
        // first.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != rename);
        InputDialog taken = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) taken.findViewById(R.id.edittext)).setText("merged");
        taken.findViewById(R.id.dialog_confirm_sure).performClick();
        assertEquals("请不要用已经存在的文件名", ShadowToast.getTextOfLatestToast());
        // merged.mp3 still has its 1024 bytes, so it was not overwritten.
        assertEquals(1024, new File(Constants.AUDIO_PATH, "merged.mp3").length());

        // sorted by name: a group per first letter (晚安 under W)
        tab.getView().findViewById(R.id.order_menu).performClick();
        // The popup's list is laid out at 600×600 so its rows exist; row 2 is the name order.
        RecyclerView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 600);
        menu.getChildAt(2).performClick();
        // merged goes under M and 晚安 under W: two headers and two rows make four items.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Choosing an order also closes the popup.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(row(list, "晚安.mp3") != null);
    }

    private static View row(RecyclerView list, String name) {
        // Lays the list out at 1080×1920 so its visible rows are bound before the search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Null when no row's name text matches; header rows have no matching name.
        return null;
    }
}

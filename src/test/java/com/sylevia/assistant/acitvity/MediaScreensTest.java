/*
 * Lays out real pictures, videos and other files with chosen modification times under external
 * storage, then starts each media screen under Robolectric with native graphics. Screens load on
 * worker threads, so helpers poll up to 500 times, sleeping 20 ms and idling the main looper each
 * round, until an adapter, a shared intent or an emptied list appears. listed reads the adapter
 * into a map of day title to item names, and days builds the expected map to compare with it.
 * Tests cover per-day listing, time and account filters, selection, zipping, sharing, deletion and
 * rescans.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.acitvity.adapter.ImageLookActivity;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.FatherDataVideo;
import com.sylevia.assistant.bean.VideoDataBean;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The WeChat and QQ picture, video and file screens, on a tree of real pictures, videos and files laid out under
 * external storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {
    /**
     * Milliseconds in 24 hours; every day offset below subtracts a multiple of it from now.
     */
    private static final long DAY = 86400000L;
    /**
     * The account folder under tencent/micromsg that holds the WeChat media; one test adds a
     * second 32-character folder for another account.
     */
    private static final String ACCOUNT = "0123456789abcdef0123456789abcdef";

    /**
     * Taken once in setUp, so every file time and every expected day title in a test share one
     * reference time.
     */
    private long now;
    // A time of today at least a minute old, or midnight when the day is younger.
    private long today;
    /**
     * The external storage root, also used by tests that add or check files after setUp.
     */
    private File ext;

    @Before
    public void setUp() throws IOException {
        TestSupport.reset();
        now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Example: at 09:30 this gives 09:29; at 00:00:30, now minus a minute is the previous
        // day's 23:59:30, so midnight wins and the file still dates to today.
        today = Math.max(midnight.getTimeInMillis(), now - 60000);
        ext = Environment.getExternalStorageDirectory();
        // The account folder holds the WeChat pictures, voices and videos; the download and QQ
        // folders sit outside it, and each screen must list only its own.
        File wechat = new File(ext, "tencent/micromsg/" + ACCOUNT);
        picture(new File(wechat, "image2/ab/cd/today_a.jpg"), Color.RED, today);
        picture(new File(wechat, "image2/ab/cd/today_b.png"), Color.GREEN, today);
        picture(new File(wechat, "image2/ef/old.jpg"), Color.BLUE, now - 20 * DAY);
        // A text file among the pictures; the picture screen's expected days leave it out.
        file(new File(wechat, "image2/ef/notes.txt"), today);
        // A voice file that none of the screens here expects to list.
        file(new File(wechat, "voice2/aa/msg_3012150619a1b2c3.amr"), today);
        file(new File(wechat, "video/clip1.mp4"), today);
        // A picture inside the video folder; neither the video screen nor the picture screen
        // expects it.
        picture(new File(wechat, "video/clip1.jpg"), Color.BLACK, today);
        file(new File(wechat, "video/clip2.mp4"), now - 5 * DAY);
        file(new File(ext, "tencent/micromsg/download/report.pdf"), today);
        file(new File(ext, "tencent/micromsg/download/sub/list.xlsx"), now - 3 * DAY);
        picture(new File(ext, "tencent/qq_images/qq_new.jpg"), Color.YELLOW, today);
        picture(new File(ext, "tencent/qq_images/qq_old.jpg"), Color.CYAN, now - 8 * DAY);
        file(new File(ext, "tencent/MobileQQ/shortvideo/qq_clip.mp4"), now - 2 * DAY);
        file(new File(ext, "tencent/QQfile_recv/contract.docx"), today);
        // A file with a thumbnail-style name beside the received file; the QQ files screen expects
        // only contract.docx.
        file(new File(ext, "tencent/QQfile_recv/[Thumb]contract.jpg"), today);
    }

    @Test
    public void eachScreenListsItsOwnItemsByDay() throws Exception {
        // Each screen must list exactly its folder's files grouped under the yyyy-MM-dd dates of
        // their modification times.
        assertEquals(days(new String[]{"today_a.jpg", "today_b.png"}, today, new String[]{"old.jpg"}, now - 20 * DAY),
                listed(start(ActivityPic.class)));
        assertEquals(days(new String[]{"clip1.mp4"}, today, new String[]{"clip2.mp4"}, now - 5 * DAY),
                listed(start(ActivityVideoV2.class)));
        assertEquals(days(new String[]{"report.pdf"}, today, new String[]{"list.xlsx"}, now - 3 * DAY),
                listed(start(ActivityFilesV2.class)));
        assertEquals(days(new String[]{"qq_new.jpg"}, today, new String[]{"qq_old.jpg"}, now - 8 * DAY),
                listed(start(ActivityQQPicV2.class)));
        // Screens with a single day pass an empty second array, so days adds no second entry.
        assertEquals(days(new String[]{"qq_clip.mp4"}, now - 2 * DAY, new String[0], 0),
                listed(start(ActivityQQVideoV2.class)));
        assertEquals(days(new String[]{"contract.docx"}, today, new String[0], 0),
                listed(start(ActivityQQFilesV2.class)));
    }

    @Test
    public void newestDayFirstAlsoAfterTheRecentThreeDaysFilterLeavesOutOlderPictures() throws Exception {
        // A picture from the day before today gives the three-day filter something to keep besides
        // today, while the 20-day-old picture falls outside it.
        picture(new File(ext, "tencent/micromsg/" + ACCOUNT + "/image2/gh/yesterday.jpg"), Color.WHITE, today - DAY);
        Activity activity = start(ActivityPic.class);
        // Key order of the listed map is the adapter's group order, so this checks newest day
        // first.
        assertEquals(List.of(day(today), day(today - DAY), day(now - 20 * DAY)), new ArrayList<>(listed(activity).keySet()));
        activity.findViewById(R.id.drop_down_button1).performClick();
        // The popup's second entry is the recent-three-days filter; it must drop the 20-day-old
        // picture and keep today and the day before, still newest first.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        idle();
        assertEquals(days(new String[]{"today_a.jpg", "today_b.png"}, today, new String[]{"yesterday.jpg"}, today - DAY), listed(activity));
        assertEquals(List.of(day(today), day(today - DAY)), new ArrayList<>(listed(activity).keySet()));
    }

    @Test
    public void tappedPictureShowsInADialog() throws Exception {
        Activity activity = start(ActivityPic.class);
        expand(activity, day(today));
        // Rows of a day exist as views only once the day is expanded, hence the expand before
        // looking up the row.
        childRow(activity, "today_a.jpg").findViewById(R.id.picture).performClick();
        idle();
        // The dialog must show the red picture; its centre pixel is checked with loose bounds
        // because JPEG compression can shift channel values a little.
        ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.image);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void nonMemberIsStoppedBeforeZipping() throws Exception {
        Activity activity = start(ActivityPic.class);
        // Without membership, select-all then zip must start the pay screen instead of the name
        // dialog, and the temp folder a zip would go to is never created.
        activity.findViewById(R.id.tv_selectall).performClick();
        activity.findViewById(R.id.share_zip).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sylevia.assistant.acitvity.ActivityPayV2", next.getComponent().getClassName());
        assertFalse(new File(Constants.AUDIO_PLAY_TEMP_PATH).exists());
    }

    @Test
    public void memberZipsTheSelectedDayAndSharesACopyOfAFile() throws Exception {
        // The member flag lets the zip go ahead.
        TestSupport.becomeMember();
        Activity pictures = start(ActivityPic.class);
        // The checkbox on today's header selects that day's two pictures.
        groupHeader(pictures, day(today)).findViewById(R.id.group_select).performClick();
        idle();
        pictures.findViewById(R.id.share_zip).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        // The zip gets whatever name the dialog pre-fills, confirmed unchanged.
        String zipName = ((EditText) nameDialog.findViewById(R.id.edittext)).getText().toString();
        nameDialog.findViewById(R.id.dialog_confirm_sure).performClick();
        Intent send = sent(pictures);
        File zip = new File(Constants.AUDIO_PLAY_TEMP_PATH, zipName);
        // The zip is shared through the file provider's temp folder URI, named after the dialog's
        // text.
        assertEquals(Uri.parse("content://com.sylevia.assistant.fileprovider/external/SyleviaAssistant/temp/" + zipName),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        List<String> entries = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                entries.add(entry.getName());
            }
        }
        // Sorted because entry order inside the zip is not part of the expectation; entries are
        // bare file names without folders.
        Collections.sort(entries);
        assertEquals(List.of("today_a.jpg", "today_b.png"), entries);

        Activity files = start(ActivityFilesV2.class);
        expand(files, day(today));
        childRow(files, "report.pdf").findViewById(R.id.file_share).performClick();
        idle();
        // Sharing a single file copies it into the temp folder and shares a file URI of the copy,
        // unlike the content URI the zip gets.
        File copy = new File(Constants.AUDIO_PLAY_TEMP_PATH, "report.pdf");
        assertTrue(copy.isFile());
        assertEquals(Uri.fromFile(copy), sent(files).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tappedQqPictureOpensInTheViewer() throws Exception {
        Activity activity = start(ActivityQQPicV2.class);
        // The 8-day-old picture is in the second day group, so its flat index is 1, after
        // qq_new.jpg at 0, which checks that the viewer opens at the tapped item rather than the
        // first.
        expand(activity, day(now - 8 * DAY));
        childRow(activity, "qq_old.jpg").findViewById(R.id.picture).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageLookActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<ImageLookActivity> viewerScreen = Robolectric.buildActivity(ImageLookActivity.class, open).setup();
        Activity viewer = viewerScreen.get();
        ViewPager pager = findPager(viewer.getWindow().getDecorView());
        assertEquals(flatIndex(activity, "qq_old.jpg"), pager.getCurrentItem());
        ImageView shown = null;
        // The pager's image arrives asynchronously; each round checks for a page whose left edge
        // equals the pager's scroll offset, the current page, with a drawable set.
        for (int i = 0; i < 500 && shown == null; i++) {
            Thread.sleep(20);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                if (page.getLeft() == pager.getScrollX() && ((ImageView) page).getDrawable() != null) {
                    shown = (ImageView) page;
                }
            }
        }
        assertNotNull(shown);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The 8-day-old picture is cyan: red low, green and blue high.
        assertTrue(Color.red(pixel) < 16 && Color.green(pixel) > 240 && Color.blue(pixel) > 240);
    }

    @Test
    public void deletedQqPicturesStayGoneWhenTheTimeFilterChanges() throws Exception {
        Activity activity = start(ActivityQQPicV2.class);
        activity.findViewById(R.id.tv_selectall).performClick();
        idle();
        // Deletion runs off the main thread, so the loop waits until every day has no items left.
        activity.findViewById(R.id.menu_delete).performClick();
        // Groups may stay behind with no children, so the wait tests the name sets rather than the
        // map's size.
        for (int i = 0; i < 500 && listed(activity).values().stream().anyMatch(names -> !names.isEmpty()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(new File(ext, "tencent/qq_images/qq_old.jpg").exists());
        activity.findViewById(R.id.drop_down_button1).performClick();
        // With the popup's first time entry chosen, the deleted pictures must not come back from
        // earlier scan data, leaving no days at all.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        idle();
        assertEquals(Map.of(), listed(activity));
    }

    @Test
    public void chosenQqAccountKeepsItsVideosWhenTheNewestVideoIsAnotherAccounts() throws Exception {
        // a video of another QQ account, stored by an earlier scan, newer than this account's video
        ContentValues row = new ContentValues();
        // A row as an earlier scan would store it, in the same qqvideo table but under privateDir
        // "other account".
        row.put("name", "other_clip.mp4");
        row.put("path", new File(ext, "tencent/MobileQQ/shortvideo/other_clip.mp4").getAbsolutePath());
        row.put("lastModifyTime", today);
        row.put("privateDir", "other account");
        row.put("createTime", today);
        row.put("duration", 0);
        row.put("tag", "");
        LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio").insertData(row, "qqvideo");
        Activity activity = start(ActivityQQVideoV2.class);
        List<String> accounts = LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio").queryAllAccount("qqvideo");
        // Two accounts: the stored other one and the one the screen found on disk.
        assertEquals(2, accounts.size());
        activity.findViewById(R.id.drop_down_button2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow()
                .performItemClick(1 + (accounts.get(0).equals("other account") ? 1 : 0));
        idle();
        // Only this account's two-day-old clip may show, though the other account's video is
        // newer.
        assertEquals(days(new String[]{"qq_clip.mp4"}, now - 2 * DAY, new String[0], 0), listed(activity));
    }

    @Test
    public void afterTheChosenAccountsVideosAreDeletedARescanShowsEveryAccountAndTheLastMonthFilterShowsTheMonth() throws Exception {
        // A second account folder whose clip3 dates to today; ACCOUNT gains clip4 from 20 days
        // ago.
        String other = "fedcba9876543210fedcba9876543210";
        file(new File(ext, "tencent/micromsg/" + other + "/video/clip3.mp4"), today);
        file(new File(ext, "tencent/micromsg/" + ACCOUNT + "/video/clip4.mp4"), now - 20 * DAY);
        // a video of this account, stored by an earlier scan, puts the account first
        ContentValues row = new ContentValues();
        row.put("name", "clip1.mp4");
        row.put("path", new File(ext, "tencent/micromsg/" + ACCOUNT + "/video/clip1.mp4").getAbsolutePath());
        row.put("lastModifyTime", today);
        row.put("privateDir", ACCOUNT);
        row.put("createTime", today);
        row.put("duration", 0);
        row.put("tag", "");
        LocalDatabase database = LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), "audio");
        database.insertData(row, "wechatvideo");
        Activity videos = start(ActivityVideoV2.class);
        // The stored row puts ACCOUNT first, so the other account is the second entry.
        assertEquals(List.of(ACCOUNT, other), database.queryAllAccount("wechatvideo"));
        videos.findViewById(R.id.drop_down_button2).performClick();
        // With the same offset of one as above, item 2 chooses the other account, whose only video
        // is clip3.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(2);
        idle();
        videos.findViewById(R.id.tv_selectall).performClick();
        idle();
        videos.findViewById(R.id.menu_delete).performClick();
        // Waits until the delete leaves no groups at all.
        for (int i = 0; i < 500 && !listed(videos).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        videos.findViewById(R.id.scan).performClick();
        rescanned(videos);
        videos.findViewById(R.id.drop_down_button1).performClick();
        // Item 3 is the last-month filter; after the rescan it must show ACCOUNT's clips from
        // setUp plus clip4 at 20 days, and clip3 must not return.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(3);
        idle();
        Map<String, TreeSet<String>> month = days(new String[]{"clip1.mp4"}, today, new String[]{"clip2.mp4"}, now - 5 * DAY);
        month.put(day(now - 20 * DAY), new TreeSet<>(List.of("clip4.mp4")));
        assertEquals(month, listed(videos));
    }

    @Test
    public void aRescanEmptiesTheShownDaysAtOnceAndListsThemAgainWhenDone() throws Exception {
        Activity pictures = start(ActivityPic.class);
        Map<String, TreeSet<String>> shown = listed(pictures);
        // Each screen starts its rescan differently: the picture screen from its refresh layout,
        // the video screen from its scan button, the QQ picture screen by a pull-down gesture.
        pictures.findViewById(R.id.refresh_layout).performClick();
        // The tap happens while the scan runs, after the shown days were emptied.
        tapAShownDayWhileScanning(pictures);
        // Once the scan ends, the same days and names must be listed as before it.
        assertEquals(shown, rescanned(pictures));

        Activity videos = start(ActivityVideoV2.class);
        shown = listed(videos);
        videos.findViewById(R.id.scan).performClick();
        tapAShownDayWhileScanning(videos);
        assertEquals(shown, rescanned(videos));

        Activity qqPictures = start(ActivityQQPicV2.class);
        shown = listed(qqPictures);
        pullDown(qqPictures.findViewById(R.id.refreshLayout));
        tapAShownDayWhileScanning(qqPictures);
        assertEquals(shown, rescanned(qqPictures));
    }

    private <T extends Activity> T start(Class<T> screen) throws InterruptedException {
        // Gives each screen a title extra, its class's simple name.
        Intent intent = new Intent().putExtra("title", screen.getSimpleName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ExpandableListView list = list(activity);
        // The adapter appears only after the screen's first load, so its presence marks the load
        // as done; 500 rounds of 20 ms allow about ten seconds.
        for (int i = 0; i < 500 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // One more idle runs anything the load posted after setting the adapter.
        idle();
        assertNotNull(list.getExpandableListAdapter());
        return activity;
    }

    // The user closes the scan's progress dialog (the scan goes on), the next frame lays the list out if it asked
    // for that, and the user taps the first row the list then shows.
    private static void tapAShownDayWhileScanning(Activity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        ExpandableListView list = list(activity);
        // A pending layout is carried out by hand at the list's current size, so its child views
        // match the adapter before the tap.
        if (list.isLayoutRequested()) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        // When no row is shown there is nothing to tap and the helper does nothing.
        if (list.getChildCount() > 0) {
            list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        }
    }

    // A finger drawn down the screen from its top.
    private static void pullDown(View layout) {
        float x = layout.getWidth() / 2f;
        // A pull of 100 dp in pixels, for example 200 px at density 2.
        float pull = 100 * layout.getResources().getDisplayMetrics().density;
        long time = SystemClock.uptimeMillis();
        // Down at y 10, a move halfway, then up at the full pull, 100 ms apart, all at the
        // horizontal centre.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, 10 + pull / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, 10 + pull, 0));
    }

    // The days with items that the screen lists once the rescan it started has handed them over.
    private static Map<String, TreeSet<String>> rescanned(Activity activity) throws InterruptedException {
        // Polls while the adapter has no groups; a final idle lets pending posts land before
        // reading.
        for (int i = 0; i < 500 && listed(activity).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        Map<String, TreeSet<String>> days = listed(activity);
        // Days left with no items are dropped so the result compares equal to a map taken before
        // the scan.
        days.values().removeIf(TreeSet::isEmpty);
        return days;
    }

    private static ExpandableListView list(Activity activity) {
        View grid = activity.findViewById(R.id.expandableGridView);
        // Some screens use the grid id and others the list id; both are read as
        // ExpandableListView.
        return (ExpandableListView) (grid != null ? grid : activity.findViewById(R.id.expandablelist));
    }

    // Day title -> names of the items the screen's adapter shows under it, in the order shown.
    private static Map<String, TreeSet<String>> listed(Activity activity) {
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
        // LinkedHashMap keeps the adapter's group order for the tests that read keySet.
        Map<String, TreeSet<String>> days = new LinkedHashMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Object group = adapter.getGroup(g);
            // The names are kept sorted, so a day's contents compare regardless of their order in
            // the adapter.
            TreeSet<String> names = new TreeSet<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object child = adapter.getChild(g, c);
                // Video screens hold VideoDataBean children and FatherDataVideo groups, the others
                // AudioDataItem and FatherData; any other type fails the cast.
                names.add(child instanceof VideoDataBean ? ((VideoDataBean) child).name : ((AudioDataItem) child).name);
            }
            days.put(group instanceof FatherDataVideo ? ((FatherDataVideo) group).getTitle() : ((FatherData) group).getTitle(), names);
        }
        return days;
    }

    private static Map<String, TreeSet<String>> days(String[] first, long firstDay, String[] second, long secondDay) {
        // Map equality compares entries only, so this TreeMap equals a LinkedHashMap with the same
        // days in any order.
        Map<String, TreeSet<String>> days = new TreeMap<>();
        days.put(day(firstDay), new TreeSet<>(List.of(first)));
        // An empty second array means a single day, and secondDay is then ignored.
        if (second.length > 0) {
            days.put(day(secondDay), new TreeSet<>(List.of(second)));
        }
        return days;
    }

    private static String day(long time) {
        // Calendar date in the default time zone, the same key for any two times on one date.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static View groupHeader(Activity activity, String title) {
        return row(activity, R.id.group_title, title);
    }

    // Taps the day's header unless the day is open already.
    private static void expand(Activity activity, String title) {
        ExpandableListView grid = list(activity);
        View header = groupHeader(activity, title);
        // Flat position of the header: the first visible position plus the header's index among
        // the list's child views.
        int position = grid.getFirstVisiblePosition() + grid.indexOfChild(header);
        // The flat position is mapped back to its group to check whether it is already open, since
        // tapping an open header would close it.
        if (!grid.isGroupExpanded(ExpandableListView.getPackedPositionGroup(grid.getExpandableListPosition(position)))) {
            grid.performItemClick(header, position, 0);
            idle();
        }
    }

    // Position of the item among all the screen's pictures, in the order shown.
    private static int flatIndex(Activity activity, String name) {
        ExpandableListAdapter adapter = list(activity).getExpandableListAdapter();
        int index = 0;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // index counts every child of every group, expanded or not, in adapter order.
            for (int c = 0; c < adapter.getChildrenCount(g); c++, index++) {
                if (name.equals(((AudioDataItem) adapter.getChild(g, c)).name)) {
                    return index;
                }
            }
        }
        // Fails the test if no group holds a child of that name.
        throw new AssertionError("not shown: " + name);
    }

    private static View childRow(Activity activity, String name) {
        ExpandableListView grid = list(activity);
        for (int c = 0; c < grid.getChildCount(); c++) {
            // Only rows currently laid out are searched, so the item's day must already be
            // expanded and on screen.
            long position = grid.getExpandableListPosition(grid.getFirstVisiblePosition() + c);
            if (ExpandableListView.getPackedPositionType(position) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                Object item = grid.getExpandableListAdapter().getChild(ExpandableListView.getPackedPositionGroup(position),
                        ExpandableListView.getPackedPositionChild(position));
                if (name.equals(((AudioDataItem) item).name)) {
                    return grid.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static View row(Activity activity, int textId, String text) {
        ExpandableListView grid = list(activity);
        for (int c = 0; c < grid.getChildCount(); c++) {
            TextView label = grid.getChildAt(c).findViewById(textId);
            // contentEquals because getText returns a CharSequence, not necessarily a String.
            if (label != null && text.contentEquals(label.getText())) {
                return grid.getChildAt(c);
            }
        }
        throw new AssertionError("no row " + text);
    }

    // The ACTION_SEND inside the chooser the screen started, waiting for the screen's worker thread.
    private static Intent sent(Activity activity) throws InterruptedException {
        Intent chooser = null;
        for (int i = 0; i < 500 && chooser == null; i++) {
            Thread.sleep(20);
            idle();
            // The chooser is started by the worker only after the file is written, so the shadow
            // is polled for it.
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static ViewPager findPager(View view) {
        // Depth-first search of the view tree that returns the first ViewPager found, or null if
        // there is none.
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task posted to the main looper so far, including ones posted by worker
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A real 40x30 picture of one colour: JPEG or PNG by the name's extension.
    private static void picture(File target, int color, long modified) throws IOException {
        target.getParentFile().mkdirs();
        // Every pixel has the one colour, so the centre pixel sampled by the tests shows it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(target)) {
            // Compressed at quality 100; PNG ignores the quality value.
            bitmap.compress(target.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Set after writing, since writing updates the modification time; this time decides the
        // day group.
        target.setLastModified(modified);
    }

    private static void file(File target, long modified) throws IOException {
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            // Eight repeated lines give each file some content.
            out.write(("content of " + target.getName() + "\n").repeat(8).getBytes());
        }
        target.setLastModified(modified);
    }
}

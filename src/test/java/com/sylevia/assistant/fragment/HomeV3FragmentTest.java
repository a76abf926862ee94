/*
 * Drives the home tab of MainActivity against a BackEnd that is started before each test and
 * stopped after it. Voice files are written under a WeChat-style voice2 folder with chosen
 * modification times, and the test waits for the banner, the refresh label and the counts the scan
 * fills in. Another test clicks each entry in turn, checks the class of the activity it starts and
 * that the package manager resolves it, then follows the free-membership entry through two
 * dialogs. A third recreates MainActivity and posts an event to check that the pager still
 * answers.
 */
package com.sylevia.assistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylevia.assistant.MainActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.StartSupport;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.ActivityAdressList;
import com.sylevia.assistant.acitvity.ActivityAutoFilter;
import com.sylevia.assistant.acitvity.ActivityFilesV2;
import com.sylevia.assistant.acitvity.ActivityPic;
import com.sylevia.assistant.acitvity.ActivityQQAudio;
import com.sylevia.assistant.acitvity.ActivityQQFilesV2;
import com.sylevia.assistant.acitvity.ActivityQQPicV2;
import com.sylevia.assistant.acitvity.ActivityQQVideoV2;
import com.sylevia.assistant.acitvity.ActivityShareRecord;
import com.sylevia.assistant.acitvity.ActivityVideoV2;
import com.sylevia.assistant.acitvity.CollectionActivity;
import com.sylevia.assistant.acitvity.InfoWebviewActivity;
import com.sylevia.assistant.acitvity.WechatFavAudioActivityV2;
import com.sylevia.assistant.acitvity.WechatWorkAudioActivity;
import com.sylevia.assistant.backend.BackEnd;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.customcontrol.OnlyShowContentDialog;
import com.sylevia.assistant.databinding.FragmentHomeNewV3Binding;
import com.sylevia.assistant.db.LocalDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The home tab: the back end's banner, the voice scan and its counts, and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartSupport.RunningServicesShadow.class)
public class HomeV3FragmentTest {
    private BackEnd backEnd;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Started before each test; tearDown stops it, so every test gets its own.
        backEnd = StartSupport.startBackEnd();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    /**
     * Launches MainActivity and finds page 0 by the "android:switcher:<pager id>:<position>" tag
     * that FragmentPagerAdapter gives its pages.
     */
    private FragmentHomeNewV3Binding home() {
        MainActivity main = (MainActivity) StartSupport.launch(new Intent(app, MainActivity.class));
        HomeV3Fragment home = (HomeV3Fragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":0");
        return home.mBinding;
    }

    @Test
    public void showsTheBannerAndDeepScanFindsOldVoicesWithTheirDurations() throws Exception {
        // a month-old voice from each of two contacts and a second from one of them
        long monthAgo = System.currentTimeMillis() - 30 * 86400000L;
        // Two voices under one flag and one under another, a minute (60,000 ms) apart, so the scan
        // should count 3 voices and 2 contacts.
        voice(monthAgo, "annaaa");
        voice(monthAgo + 60000, "annaaa");
        voice(monthAgo + 120000, "bobbbb");
        FragmentHomeNewV3Binding home = home();
        // The banner's two children come from the back end, so the test waits for them.
        StartSupport.waitFor(() -> home.bannerMain.getChildCount() == 2);
        StartSupport.waitFor(() -> home.labelRefresh.getText().toString().startsWith("更新于 "));
        // the scan on opening looks back a week only
        assertEquals("0条", home.countSectionWxServiceAudio.getText().toString());

        // Clicking the fast-scan entry and then the dialog's negative button starts the scan that
        // reaches the month-old files.
        home.smSectionAlwaysUseFastScan.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        StartSupport.waitFor(() -> "3条".equals(home.countSectionWxServiceAudio.getText().toString()));
        StartSupport.waitFor(() -> "2人".equals(home.countSectionTxl.getText().toString()));
        LocalDatabase db = LocalDatabase.getInstance(app, "audio");
        // Durations are filled in after the rows are stored, so the test waits until no row has
        // duration zero.
        StartSupport.waitFor(() -> db.queryAllAudioDurationZero().isEmpty());
        assertTrue(db.queryAllAudio().get(0).duration > 0);
    }

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        StartSupport.signIn("home-device");
        FragmentHomeNewV3Binding home = home();
        // Paired by index with screens below; both arrays must keep the same length and order.
        View[] entries = {home.layoutJc, home.layoutKf, home.bigFavAudio, home.sectionWxServiceAudio, home.sectionWxServiceFile,
                home.sectionWxServiceImg, home.sectionWxServiceVideo, home.sectionOtherServiceQywxAudio, home.sectionQQServiceAudio,
                home.sectionQQServiceFile, home.sectionQQServiceImg, home.sectionQQServiceVideo, home.smSectionAlwaysUseMyFav,
                home.smSectionAlwaysUseTargetSelect, home.smSectionAlwaysUseGroupAudio, home.smSectionTxl, home.smSectionZtfx};
        Class<?>[] screens = {WebviewActivity.class, WebviewActivity.class, WechatFavAudioActivityV2.class, NewWechatAudioActivityV2.class,
                ActivityFilesV2.class, ActivityPic.class, ActivityVideoV2.class, WechatWorkAudioActivity.class, ActivityQQAudio.class,
                ActivityQQFilesV2.class, ActivityQQPicV2.class, ActivityQQVideoV2.class, CollectionActivity.class,
                ActivityAutoFilter.class, InfoWebviewActivity.class, ActivityAdressList.class, ActivityShareRecord.class};
        for (int i = 0; i < entries.length; i++) {
            entries[i].performClick();
            // Takes the intent off the queue, so each pass sees only the one its own click
            // started.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
            // Launching the intent checks that the target screen actually opens.
            StartSupport.launch(intent);
        }

        // the free-membership entry asks the back end how many friends came through the invite
        home.layoutMflhy.performClick();
        // The invite count comes from the back end, so the test waits for the dialog.
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof OnlyShowContentDialog);
        OnlyShowContentDialog invite = (OnlyShowContentDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) invite.findViewById(R.id.txt_clipboard)).getText().toString().startsWith("邀请好友"));
        // The share button swaps this dialog for one that holds a list (rv).
        invite.findViewById(R.id.btn_shareAPP).performClick();
        StartSupport.waitFor(() -> ShadowDialog.getLatestDialog() != invite);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rv) != null);
    }

    @Test
    public void theTabsComeBackWhenTheSystemRecreatesTheScreen() {
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // as after a change of the system's display settings or language
        main.recreate();
        // Runs the work posted to the main looper during recreation before the event is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // a voice converted on another screen brings the MP3 tab forward
        MessageUIEvent converted = new MessageUIEvent();
        converted.type = 513;
        EventBus.getDefault().post(converted);
        // main.get() returns the activity built by recreate(), so this reads the new pager.
        assertEquals(1, ((ViewPager) main.get().findViewById(R.id.vp_content)).getCurrentItem());
    }

    private static void voice(long time, String flag) throws Exception {
        // A fixed account folder and the voice2/3f/a1 subfolders under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "tencent/micromsg/0123456789abcdef0123456789abcdef/voice2/3f/a1");
        dir.mkdirs();
        // The name is "msg_01", then the time as two digits each of hour, minute, month, day and
        // year in the default time zone, then the flag and ten zeros.
        File file = new File(dir, "msg_01" + new SimpleDateFormat("HHmmMMddyy").format(new Date(time)) + flag + "0000000000.amr");
        // The same voice resource from the test classpath is copied into every file.
        try (InputStream in = HomeV3FragmentTest.class.getResourceAsStream("/voice/voice.silk")) {
            Files.copy(in, file.toPath());
        }
        // The file's modification time is set to the same moment as the one in its name.
        file.setLastModified(time);
    }
}

/*
 * Runs the auto-filter flow end to end under Robolectric. It writes three voice files into the
 * WeChat voice2 tree, scans them into the "audio" database, and reports the accessibility helper
 * and the overlay permission as granted. It then starts the float window and the file service by
 * hand and shows the helper a chat screen. Two files are touched until an assist row appears.
 * Closing the float window must open the workbench with exactly the played file. Services made
 * through start() are kept in a list so tearDown can destroy each one.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Switch;

import com.sylevia.assistant.R;
import com.sylevia.assistant.StartSupport;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.assist.FileService;
import com.sylevia.assistant.assist.HelperService;
import com.sylevia.assistant.assist.SmallFloatService;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.FolderParsing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The auto filter: with the accessibility helper and the float window, the voices the user plays in a WeChat chat are
 * collected and handed to the workbench.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartSupport.RunningServicesShadow.class)
public class ActivityAutoFilterTest {
    /**
     * Account folder name shared by voice() and the scan path, so the written files land where the
     * scan searches.
     */
    private static final String ACCOUNT = "0123456789abcdef0123456789abcdef";
    /**
     * Controllers of the services this test created; start() fills it and tearDown destroys each
     * entry.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    @Test
    public void collectsTheVoicesPlayedInTheChatShownAndOpensTheWorkbenchWithThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Yesterday at 10:00:00.000 local time, matching the time label the fake chat shows
        // further down: day minus one, then hour set to 10 and the lower fields zeroed.
        Calendar ten = Calendar.getInstance();
        ten.add(Calendar.DAY_OF_MONTH, -1);
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        long yesterdayTen = ten.getTimeInMillis();
        // Three voices: the played one at 10:00, a second of the same flag 5 minutes later (300000
        // ms), and another contact's flag 90 minutes later (5400000 ms) in its own subfolder.
        File played = voice("3f/a1", yesterdayTen, "annaaa");
        voice("3f/b2", yesterdayTen + 5 * 60000L, "annaaa");
        File otherChat = voice("4e/c3", yesterdayTen + 90 * 60000L, "bobbbb");
        // the home tab's scan puts them in the database
        FolderParsing.folderMethod(new File(Environment.getExternalStorageDirectory(), "tencent/micromsg/" + ACCOUNT + "/voice2").getPath(), new ArrayList<AudioDataItem>());
        // The scan must have stored all three files, so the count is exactly 3 before any
        // filtering starts.
        LocalDatabase db = LocalDatabase.getInstance(app, "audio");
        assertEquals(3, db.queryAudioCount());

        // both permissions granted; the accessibility helper runs
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // setComponentName is hidden from the SDK, so it is called by reflection; the component
        // points at HelperService so the service shows as enabled.
        ReflectionHelpers.callInstanceMethod(info, "setComponentName", ClassParameter.from(ComponentName.class, new ComponentName(app, HelperService.class)));
        // The shadow manager then reports this single service as the enabled list, which the
        // activity's switch reads.
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabledAccessibilityServiceList(Collections.singletonList(info));
        ShadowSettings.setCanDrawOverlays(true);
        // Created directly so the test can later hand it a window root and call
        // onAccessibilityEvent itself.
        HelperService helper = start(HelperService.class);

        ActivityAutoFilter activity = Robolectric.buildActivity(ActivityAutoFilter.class).setup().get();
        // Both switches start checked because both grants were set up before the activity was
        // built.
        assertTrue(((Switch) activity.findViewById(R.id.float_switch)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.float_switch1)).isChecked());
        // Robolectric only records startService calls, so the test checks the recorded intent and
        // then creates the float service itself.
        activity.findViewById(R.id.start).performClick();
        assertEquals(SmallFloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SmallFloatService floatService = start(SmallFloatService.class);
        // The float window is taken as the last view added to the shadow window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(floatService.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View floatWindow = windows.get(windows.size() - 1);

        floatWindow.findViewById(R.id.start).performClick();
        // The float window's start button must ask for FileService; as before, the service is then
        // created by hand.
        assertEquals(FileService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        start(FileService.class);

        // WeChat shows Anna's chat: the title, yesterday's time label and the voice bubbles
        AccessibilityNodeInfo chat = node("Anna");
        // Children give the yesterday 10:00 time label and one voice bubble whose text is a
        // duration of 3 seconds.
        shadowOf(chat).addChild(node("昨天 10:00"));
        shadowOf(chat).addChild(node("3\""));
        // The chat node becomes the helper's active window, and the content-change event makes the
        // helper read it.
        shadowOf(helper).setRootInActiveWindow(chat);
        helper.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));

        // WeChat reads the voice the user plays; the other chat's voice is read too
        long end = System.currentTimeMillis() + 20000;
        // Up to 20 s, every 100 ms, both the played file and the other chat's file get a fresh
        // modification time. The loop stops as soon as the database holds an assist audio row.
        while (db.queryAllAssistAudio().isEmpty() && System.currentTimeMillis() < end) {
            played.setLastModified(System.currentTimeMillis());
            otherChat.setLastModified(System.currentTimeMillis());
            Thread.sleep(100);
        }
        // After the loop, the other chat's file is stamped one second ahead. The 500 ms sleep then
        // gives the background services time to act before the window is closed.
        otherChat.setLastModified(System.currentTimeMillis() + 1000);
        Thread.sleep(500);

        // Closing the float window must start ActivityWorkSpace with the fixed filename extra and
        // the collected list.
        floatWindow.findViewById(R.id.close).performClick();
        Intent workbench = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWorkSpace.class.getName(), workbench.getComponent().getClassName());
        assertEquals("自动筛选语音", workbench.getStringExtra("filename"));
        @SuppressWarnings("unchecked")
        List<AudioDataItem> collected = (List<AudioDataItem>) workbench.getSerializableExtra("lstBean");
        // Only one voice is handed over: the untouched same-flag file and the other contact's file
        // are both absent.
        assertEquals(1, collected.size());
        assertEquals(played.getAbsolutePath(), collected.get(0).path);
    }

    private <T extends android.app.Service> T start(Class<T> service) {
        // Only onCreate runs; the controller is registered so tearDown destroys it even if an
        // assertion fails first.
        ServiceController<T> controller = Robolectric.buildService(service).create();
        services.add(controller);
        return controller.get();
    }

    /** A voice in WeChat's folder, named as WeChat names it: "msg_", two characters, HHmmMMddyy, the contact's flag. */
    private static File voice(String dir, long time, String flag) throws IOException {
        // dir holds two levels such as "3f/a1", so mkdirs creates both under voice2.
        File folder = new File(Environment.getExternalStorageDirectory(), "tencent/micromsg/" + ACCOUNT + "/voice2/" + dir);
        folder.mkdirs();
        // Format HHmmMMddyy gives ten digits (hour, minute, month, day, two-digit year), so a
        // 10:00 voice's name reads "msg_01" + "1000" + MMddyy + flag + ten zeros + ".amr".
        File file = new File(folder, "msg_01" + new SimpleDateFormat("HHmmMMddyy").format(new Date(time)) + flag + "0000000000.amr");
        // The content is the voice.silk test resource even though the name ends in .amr;
        // Files.copy throws if the file already exists.
        try (InputStream in = ActivityAutoFilterTest.class.getResourceAsStream("/voice/voice.silk")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    private static AccessibilityNodeInfo node(String text) {
        // Each node carries only text, which is all the helper is shown here.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        return node;
    }
}

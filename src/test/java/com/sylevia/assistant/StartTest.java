/*
 * Drives the login and main activities under Robolectric against a back end started fresh for each
 * test, after TestSupport.reset has dropped the previous test's singletons and settings. The tests
 * act as the user, clicking the terms dialog and the login buttons, and as WeChat, handing login
 * answers to the app through the SDK's message channel. Each activity the app starts is picked up
 * with StartSupport.nextStarted and built with StartSupport.launch. assertTabs checks the main
 * screen's tabs and pages, and that it requests permissions and starts the float window service.
 */
package com.sylevia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sylevia.assistant.acitvity.ActivityLogin;
import com.sylevia.assistant.backend.BackEnd;
import com.sylevia.assistant.fragment.HomeV3Fragment;
import com.sylevia.assistant.fragment.Mp3AudioFragmentV3;
import com.sylevia.assistant.fragment.NewMyFragment;
import com.sylevia.assistant.serivce.FloatWindowService;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The launcher: privacy terms and skip on the first run, the back end's ad answer on later runs, then the three tabs;
 * a WeChat sign-in, which opens the tabs on a first run and returns to the screen beneath on a later one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartSupport.RunningServicesShadow.class)
public class StartTest {
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        // Must come before any launch, because the app reads the singletons that reset drops and
        // rebuilds.
        TestSupport.reset();
        backEnd = StartSupport.startBackEnd();
    }

    @After
    public void tearDown() {
        // Every test starts the back end on the same port taken from the app's base URL, so each
        // one has to stop it.
        backEnd.stop();
    }

    @Test
    public void launcherReachesTheThreeTabsOnAFirstAndALaterRun() throws Exception {
        Intent launcher = StartSupport.launcherIntent();
        assertEquals(ActivityLogin.class.getName(), launcher.getComponent().getClassName());

        // first run: terms to agree to, WeChat login (no WeChat here) and skip
        ActivityLogin login = (ActivityLogin) StartSupport.launch(launcher);
        // The terms dialog shows only because reset left the settings empty.
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_container).getVisibility());
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.btn_wechatlogin).performClick();
        // waitFor runs the main looper and checks up to 500 times, 20 ms apart, which is about ten
        // seconds, then fails with "timed out".
        StartSupport.waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        login.findViewById(R.id.anomus_jump).performClick();
        // Skipping makes the app start the main screen; nextStarted waits for that intent, and
        // launch builds it.
        assertTabs((MainActivity) StartSupport.launch(StartSupport.nextStarted()));

        // a later run asks the back end whether to show the splash ad; it says no
        login = (ActivityLogin) StartSupport.launch(launcher);
        // Settings written on the first run are kept in this same test, so the second launch hides
        // the login container.
        assertEquals(View.GONE, login.findViewById(R.id.login_container).getVisibility());
        Intent next = StartSupport.nextStarted();
        // The value -1 would mean the key was never written; 0 is what the back end's answer left.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("mmkv", Context.MODE_PRIVATE).getInt("IS_OPEN_AD", -1));
        // The flags must equal exactly these two, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTabs((MainActivity) StartSupport.launch(next));
    }

    @Test
    public void weChatLoginOpensTheTabsSignedInOnAFirstRunAndReturnsOnALaterRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built directly rather than through launch so that the controller is kept for the destroy
        // further down.
        ActivityController<ActivityLogin> first = Robolectric.buildActivity(ActivityLogin.class, StartSupport.launcherIntent()).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        weChatAnswers("first-code");
        MainActivity main = (MainActivity) StartSupport.launch(StartSupport.nextStarted());
        // The login screen must finish once the code has been exchanged and the main screen has
        // started.
        StartSupport.waitFor(first.get()::isFinishing);
        assertTrue((boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false));
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position, so position 2 is the third tab.
        View my = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":2").getView();
        assertEquals("微信用户", ((TextView) my.findViewById(R.id.version_des_setting)).getText().toString());

        // a later run, signed out: the my tab's header opens the login, which then returns to the screen beneath
        first.destroy();
        SharedPreferencesHelper.getInstance().putData("isLogin", false);
        ActivityLogin login = (ActivityLogin) StartSupport.launch(new Intent(app, ActivityLogin.class).putExtra("login", "gotoLogin"));
        // Clears starts made during this launch, so the final null check sees only what the WeChat
        // answer causes.
        shadowOf(app).clearNextStartedActivities();
        weChatAnswers("later-code");
        StartSupport.waitFor(login::isFinishing);
        assertTrue((boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false));
        // Finishing without starting anything returns the user to the screen beneath.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWeChatLoginTheUserCancelsClosesTheEntryScreen() throws Exception {
        Robolectric.buildActivity(ActivityLogin.class, StartSupport.launcherIntent()).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        // Same state as the successful answers; only the error code differs.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.state = "diandi_wx_login";
        assertTrue(weChatAnswers(resp).isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLaunchWithItsRuntimePermissionsGrantedAsksForNone() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, so unlike in assertTabs the main screen starts no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE);
        StartSupport.launch(new Intent(app, MainActivity.class));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** WeChat's answer to the login request: the code in a SendAuth.Resp, sent to the app's WXEntryActivity by the SDK's channel. */
    private static void weChatAnswers(String code) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "diandi_wx_login";
        weChatAnswers(resp);
    }

    /** WeChat's answer, sent to WXEntryActivity as above; returns the entry screen it started. */
    private static Activity weChatAnswers(SendAuth.Resp resp) throws InterruptedException {
        Bundle bundle = new Bundle();
        // The response's fields are copied into the bundle that MMessageActV2.send carries to the
        // app's package; Robolectric records the delivery as a started activity.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Launches the entry activity the channel started and returns it, so callers can check
        // whether it is finishing.
        return StartSupport.launch(StartSupport.nextStarted());
    }

    private static void assertTabs(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"首页", "已合成", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString());
        }
        ViewPager pager = main.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        Class<?>[] pages = {HomeV3Fragment.class, Mp3AudioFragmentV3.class, NewMyFragment.class};
        for (int i = 0; i < 3; i++) {
            // Looked up by the pager's tag scheme described above, so each page must already be
            // attached.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i);
            assertEquals(pages[i], page.getClass());
        }
        // it asks for its permissions
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
    }
}

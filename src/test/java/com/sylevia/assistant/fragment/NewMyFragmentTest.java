/*
 * Starts a BackEnd for the test and stops it afterwards, signs a device in, launches MainActivity
 * and shows pager page 2. The test waits for the back end's answer to set the membership header,
 * then checks the stored isVip flag. It waits for the back end's eight-entry menu, lays it out so
 * its rows exist, and follows the settings entry to AppSettingActivity and the share entry to
 * ShareDialogFragment.
 */
package com.sylevia.assistant.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylevia.assistant.MainActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.StartSupport;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.acitvity.AppSettingActivity;
import com.sylevia.assistant.backend.BackEnd;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.view.ShareDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The my tab of a signed-in user: the back end's answer that they are no member, and its menu with each entry's target. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartSupport.RunningServicesShadow.class)
public class NewMyFragmentTest {
    private BackEnd backEnd;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Started before each test and stopped in tearDown, so no back end outlives its test.
        backEnd = StartSupport.startBackEnd();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    @Test
    public void showsANonMemberAndTheBackEndsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartSupport.signIn("my-device");
        MainActivity main = (MainActivity) StartSupport.launch(new Intent(app, MainActivity.class));
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2);
        // Page 2 found by the "android:switcher:<pager id>:2" tag.
        View tab = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":2").getView();

        TextView vipName = tab.findViewById(R.id.head_vip_level);
        // The header is filled only when the back end answers, so the test waits for it.
        StartSupport.waitFor(() -> "非会员".equals(vipName.getText().toString()));
        assertEquals("开通会员，解锁全部功能", ((TextView) tab.findViewById(R.id.end_time)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.xufei).getVisibility());
        assertEquals("立即开通", ((TextView) tab.findViewById(R.id.xufei)).getText().toString());
        // The default passed in is true, so false here means the answer was stored.
        assertFalse((boolean) SharedPreferencesHelper.getInstance().getData("isVip", true));

        RecyclerView menu = tab.findViewById(R.id.webview_layout);
        // The adapter is set only once the menu has arrived, hence the null check before the
        // count.
        StartSupport.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 8);
        // Laying the menu out at 1080×1920 gives it bound children for getChildAt.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        assertEquals("我的收藏", ((TextView) menu.getChildAt(0).findViewById(R.id.menu_name)).getText().toString());

        // "设置" (#setting) opens the settings, "分享好友" (#share) the share sheet
        menu.getChildAt(6).findViewById(R.id.layout_setting).performClick();
        // The intent that clicking settings started.
        Intent settings = StartSupport.nextStarted();
        assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());
        StartSupport.launch(settings);
        menu.getChildAt(3).findViewById(R.id.layout_setting).performClick();
        // The share sheet is added under its simple class name as its tag, and the test waits for
        // it to be shown.
        StartSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()) != null);
        ShareDialogFragment share = (ShareDialogFragment) main.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName());
        // Two share targets in the sheet.
        assertEquals(2, ((RecyclerView) share.getDialog().findViewById(R.id.rv)).getAdapter().getItemCount());
        assertNotNull(share.getDialog().findViewById(R.id.iv_close));
    }
}

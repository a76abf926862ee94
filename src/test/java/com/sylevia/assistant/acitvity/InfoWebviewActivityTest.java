/*
 * Opens the guide web screen the way the home tab does, with a url and a title extra, and checks
 * its title, loaded page, buttons, JavaScript bridge and link handling under Robolectric. The
 * WeChat button is tried twice: with no such package only a toast appears. Once the shadow package
 * manager knows a launcher activity for it, the tap starts that activity and finishes the guide.
 * The bridge test fetches the interface registered as "ztfunc", calls it off the main thread and
 * then idles the main looper. The link test calls the WebViewClient directly.
 */
package com.sylevia.assistant.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.TestSupport;
import com.sylevia.assistant.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The group-voice guide: its page, and its buttons to WeChat and to the favourites' voices. */
@RunWith(RobolectricTestRunner.class)
public class InfoWebviewActivityTest {

    @Before
    public void setUp() {
        // Resets shared test state so no installed package or started activity carries over
        // between tests.
        TestSupport.reset();
    }

    @Test
    public void showsTheGuideAndOpensWechatOrTheFavouritesVoices() {
        InfoWebviewActivity guide = open();
        assertEquals("微信群语音操作指引", ((TextView) guide.findViewById(R.id.title)).getText().toString());
        // The loaded URL is the url extra with a device query parameter appended; only that prefix
        // is fixed, so only it is checked.
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(Constants.URL_qun + "?device="));

        guide.findViewById(R.id.jump_wechat).performClick();
        // With no WeChat package known, the tap shows only the toast asking to install it and
        // starts nothing.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // Installing the package alone gives no launch target: the launcher component also needs a
        // MAIN/LAUNCHER filter so the package manager can resolve it.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        packageManager.installPackage(wechat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, main);
        guide.findViewById(R.id.jump_wechat).performClick();
        // The second tap must start exactly that launcher component and finish the guide.
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(guide.isFinishing());

        // A fresh guide is opened because the previous one is finishing.
        guide = open();
        guide.findViewById(R.id.open_fav).performClick();
        Intent favourites = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WechatFavAudioActivityV2.class.getName(), favourites.getComponent().getClassName());
        // The favourites screen must get the fixed title extra with its name.
        assertEquals("群语音合成", favourites.getStringExtra("title"));
    }

    @Test
    public void pageSetsTheTitleAndShowsTheSnapshotButtonFromTheBridgeThread() throws Exception {
        InfoWebviewActivity guide = open();
        WebView webView = guide.findViewById(R.id.webview);
        // The bridge object is fetched under the name the page calls it by, so its methods can be
        // invoked as the page would.
        InfoWebviewActivity.JsZTInterface bridge = (InfoWebviewActivity.JsZTInterface) shadowOf(webView).getJavascriptInterface("ztfunc");
        // Each bridge call runs through TestSupport.onBridgeThread, away from the main thread, and
        // must yield null.
        assertNull(TestSupport.onBridgeThread(() -> bridge.hSetTitle("群语音导出")));
        assertNull(TestSupport.onBridgeThread(() -> bridge.hShowsnap(true)));
        // The bridge's effects only appear once the main looper has run what the calls posted, so
        // the UI is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("群语音导出", ((TextView) guide.findViewById(R.id.title)).getText().toString());
        // hShowsnap(true) must make the more-menu button visible.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.menu_more).getVisibility());
    }

    @Test
    public void linkToAnotherSiteOpensInTheBrowserAndOwnPagesStayInTheView() {
        InfoWebviewActivity guide = open();
        WebView webView = guide.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link to another site returns true, so the WebView does not load it; an ACTION_VIEW
        // intent hands it to the browser, and the last loaded URL is still the guide's.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/page.html"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page.html", browser.getDataString());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Constants.URL_qun + "?device="));

        // The support URL and a weixin: link also return true but are loaded in this same view,
        // and neither starts an activity, which the final null check confirms.
        assertTrue(client.shouldOverrideUrlLoading(webView, Constants.URL_KEFU));
        assertEquals(Constants.URL_KEFU, shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** As the home tab's group-voice button opens it. */
    private static InfoWebviewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoWebviewActivity.class);
        // The title and page asserted in every test come from these two extras.
        intent.putExtra("url", Constants.URL_qun);
        intent.putExtra("title", "微信群语音操作指引");
        return Robolectric.buildActivity(InfoWebviewActivity.class, intent).setup().get();
    }
}

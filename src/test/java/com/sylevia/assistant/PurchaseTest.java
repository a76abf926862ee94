package com.sylevia.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.sylevia.assistant.StartSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylevia.assistant.acitvity.ActivityActiviteApp;
import com.sylevia.assistant.acitvity.ActivityPayV2;
import com.sylevia.assistant.acitvity.ActivityPromotion;
import com.sylevia.assistant.backend.BackEnd;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.view.PayMethodDialogFragment;
import com.sylevia.assistant.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Membership purchase, the web page bridge, activation and WeChat's pay callback, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        TestSupport.reset();
        backEnd = StartSupport.startBackEnd();
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    @Test
    public void payScreenOrdersChosenProductButStaysUnpaidAndNonMember() throws Exception {
        signIn();
        ActivityPayV2 activity = open(ActivityPayV2.class, null);
        RecyclerView prices = activity.findViewById(R.id.price_recyleview);
        RecyclerView methods = activity.findViewById(R.id.pay_method);
        waitFor(() -> prices.getAdapter().getItemCount() == 3 && methods.getAdapter() != null
                && methods.getAdapter().getItemCount() == 2);

        View yearCard = row(prices, 1);
        assertEquals("年度会员", ((TextView) yearCard.findViewById(R.id.product_name)).getText().toString());
        yearCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(prices, 1).isSelected());
        assertFalse(row(prices, 0).isSelected());
        row(methods, 0).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> !"".equals(SharedPreferencesHelper.getInstance().getData("order_no", "")));

        // WeChat reports its flow done; the back end still has the order unpaid.
        weChatPayCallback(BaseResp.ErrCode.ERR_OK);
        waitFor(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("非会员", SharedPreferencesHelper.getInstance().getData("vipName", ""));
        assertFalse((boolean) SharedPreferencesHelper.getInstance().getData("isVip", true));
        JsonObject data = post(Constants.QueryOrderStatus + "?order_no="
                + SharedPreferencesHelper.getInstance().getData("order_no", "")).getAsJsonObject("data");
        assertEquals("年度会员", data.get("product_name").getAsString());
        assertEquals(0, data.get("pay_status").getAsInt());

        // The top button 购买会员 orders again.
        Object first = SharedPreferencesHelper.getInstance().getData("order_no", "");
        activity.findViewById(R.id.pay_top).performClick();
        waitFor(() -> !first.equals(SharedPreferencesHelper.getInstance().getData("order_no", "")));
    }

    @Test
    public void webPageOpensAndItsPayBridgeOpensThePaySheet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", Constants.URL_JIAOCHEN).putExtra("title", "新手教程");
        WebviewActivity activity = open(WebviewActivity.class, intent);
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Constants.URL_JIAOCHEN + "?device="));
        assertEquals("新手教程", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        ((WebviewActivity.JsZTInterface) shadowOf(webView).getJavascriptInterface("ztfunc")).hPayMethod("{}");
        shadowOf(Looper.getMainLooper()).idle();
        PayMethodDialogFragment sheet = (PayMethodDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getLocalClassName());
        assertTrue(sheet.getDialog().isShowing());
        RecyclerView methods = sheet.getDialog().findViewById(R.id.rv);
        waitFor(() -> methods.getAdapter().getItemCount() == 2);

        // WeChat in the sheet orders the page's product, which stays unpaid.
        row(methods, 0).performClick();
        waitFor(() -> !"".equals(SharedPreferencesHelper.getInstance().getData("order_no", "")));
        JsonObject data = post(Constants.QueryOrderStatus + "?order_no="
                + SharedPreferencesHelper.getInstance().getData("order_no", "")).getAsJsonObject("data");
        assertEquals("活动会员", data.get("product_name").getAsString());
        assertEquals(0, data.get("pay_status").getAsInt());
        // WeChat is absent, so the sheet closes instead of ordering again
        waitFor(() -> !sheet.isAdded());
    }

    @Test
    public void webPageSetsTitleAndSnapshotButtonFromTheBridgeThreadAndOpensOtherSitesInTheBrowser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", Constants.URL_KEFU).putExtra("title", "在线客服");
        WebviewActivity activity = open(WebviewActivity.class, intent);
        WebView webView = activity.findViewById(R.id.webview);
        WebviewActivity.JsZTInterface bridge = (WebviewActivity.JsZTInterface) shadowOf(webView).getJavascriptInterface("ztfunc");
        assertNull(TestSupport.onBridgeThread(() -> bridge.hSetTitle("客服")));
        assertNull(TestSupport.onBridgeThread(() -> bridge.hShowsnap(true)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("客服", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_more).getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/page.html"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page.html", browser.getDataString());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Constants.URL_KEFU + "?device="));

        assertTrue(client.shouldOverrideUrlLoading(webView, Constants.PAY_QUESTION));
        assertEquals(Constants.PAY_QUESTION, shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void activationCodeIsRefused() throws Exception {
        ActivityActiviteApp activity = open(ActivityActiviteApp.class, null);
        ((EditText) activity.findViewById(R.id.edit_activite_code)).setText("ABCD-1234");
        activity.findViewById(R.id.btn_activate).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        JsonObject dataFile = new JsonParser().parse(new FileReader("stubs/server/data.json")).getAsJsonObject();
        assertEquals(dataFile.getAsJsonObject("activation").get("refused").getAsString(), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(EventBus.getDefault().getStickyEvent(EventMessageStatus.class));
    }

    @Test
    public void cancelledWeChatPayPromptsOnThePayScreen() throws Exception {
        open(ActivityPayV2.class, null);
        WXPayEntryActivity callback = weChatPayCallback(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(callback.isFinishing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.positiveButton) != null);
    }

    @Test
    public void promotionScreenWithoutAStoredOrderSaysTheQueryFailedAndShowsNothingPaid() throws Exception {
        signIn();
        // No order was made, so the back end answers that there is no such order, without data.
        ActivityPromotion activity = open(ActivityPromotion.class, null);
        waitFor(() -> "订单查询失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNull(((RecyclerView) activity.findViewById(R.id.price_recyleview)).getAdapter());
    }

    /** Signs in with the back end as the login screen would, so that it answers the VIP check. */
    private static void signIn() throws Exception {
        String token = post(Constants.WxLogin + "?device_id=test-device").getAsJsonObject("data").get("access_token").getAsString();
        SharedPreferencesHelper.getInstance().putData("zt_access_token", token);
    }

    private static JsonObject post(String endpoint) throws Exception {
        String answer = new OkHttpClient().newCall(new Request.Builder().post(new FormBody.Builder().build())
                .url(Constants.BASE_REQUEST_URL + endpoint).build()).execute().body().string();
        return new JsonParser().parse(answer).getAsJsonObject();
    }

    /** Sends the pay result as WeChat does: through the open SDK's channel to .wxapi.WXPayEntryActivity. */
    private WXPayEntryActivity weChatPayCallback(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + Constants.APPID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity activity = open(WXPayEntryActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

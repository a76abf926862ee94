/*
 * Hosts a full-screen WebView whose URL and title come from the launching Intent, and adds device
 * and app-version query parameters plus, on request, a stored access token. Links to other hosts
 * leave the app through an ACTION_VIEW intent, while same-host links stay in the view. Page script
 * reaches native code through the JsZTInterface object registered as "ztfunc". Through it a page
 * can start a WeChat payment, read the stored login flag and token, change the title, toggle the
 * screenshot button, post EventBus messages or finish the activity. Bridge calls arrive off the UI
 * thread, so UI work goes through runOnUiThread or through mHandler, whose message codes pick a
 * toast or hide the banner container.
 */
package com.sylevia.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.sylevia.assistant.acitvity.ActivityPayV2;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.IsOpenAdvertBean;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.bean.eventbusmsg.MainAcitivityMsg;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.view.PayMethodDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the back arrow's handler is the onClick method below.
 */
public class WebviewActivity extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    String TAG = "WebviewActivity";
    String titlestr = "";
    /**
     * Host of the first full URL, used by shouldOverrideUrlLoading to keep same-host links inside
     * the view; when the URL has no host this is null and every http link opens outside the app.
     */
    String homeHost;
    TextView title;
    ImageView ivback;
    ImageView menu_more;
    /**
     * Banner area that starts hidden and is hidden again by handler message 258.
     */
    private FrameLayout mExpressContainer;
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    /**
     * Set by hAdShow and hAdHidden from script, and by the ad-status response on an OkHttp thread.
     */
    boolean isShowAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These layout flags let the content draw under the transparent status bar set on the
            // next line.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            // 状态栏使用深色图标
            int newUi = getWindow().getDecorView().getSystemUiVisibility();
            newUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(newUi);
        }
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webview);
        ivback = findViewById(R.id.back);
        menu_more = findViewById(R.id.menu_more);
        title = findViewById(R.id.title);

        menu_more.setVisibility(View.GONE);
        ivback.setOnClickListener(this);
        Intent intent = getIntent();
        // The Intent must carry extras with a "url" string; a missing value fails at the
        // toLowerCase call below with a NullPointerException.
        String url = intent.getExtras().getString("url");
        Log.d("xxx",url);
        titlestr = intent.getExtras().getString("title");
        boolean istoken = intent.getExtras().getBoolean("token",false);
        String fullUrl = "";

        // The separator depends on whether a query already exists; for example "page?x=1" becomes
        // "page?x=1&device=...&app_version=..." while "page" becomes
        // "page?device=...&app_version=...".
        if (url.toLowerCase().contains("?")) {
            fullUrl = url +"&device=" + PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext())+"&app_version="+ AppUtils.getVersionName(getApplicationContext());
        } else {
            fullUrl = url +"?device=" + PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext())+"&app_version="+AppUtils.getVersionName(getApplicationContext());
        }

        // The token is always joined with "&" because a query string is guaranteed by the branch
        // above; the stored value is turned into text by concatenation.
        if (istoken) {
            Object t = SharedPreferencesHelper.getInstance().getData("zt_access_token","");
            fullUrl = fullUrl + "&token=" + t;
        }
        // Concatenating with an empty string shows the text "null" when no title extra was given,
        // instead of throwing.
        title.setText(""+titlestr);
        homeHost = Uri.parse(fullUrl).getHost();

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every page load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(false);

        // Script reaches the bridge as window.ztfunc; only methods marked @JavascriptInterface are
        // callable from the page.
        webView.addJavascriptInterface(new JsZTInterface(),"ztfunc");
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                Log.d("webview","url: "+s);
                // Any http or https URL whose host differs, compared case-insensitively, goes to
                // an outside app; for example with homeHost "a.com", a link to "b.com/x" opens
                // externally, while "a.com/y" or a non-http scheme stays here.
                if (s.toLowerCase().startsWith("http") && (homeHost == null || !homeHost.equalsIgnoreCase(Uri.parse(s).getHost()))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    return true;
                }
                // The URL is loaded by hand and true is returned, so the view does not also load
                // it on its own.
                view.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Code 1 is posted after every finished page, including each page in a chain of
                // in-view navigations.
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
        webView.loadUrl(fullUrl);

        if(Build.VERSION.SDK_INT >= 21){
            // Lets draw() render the whole document rather than only the visible part, which the
            // screenshot handler relies on.
            WebView.enableSlowWholeDocumentDraw();
        }

        menu_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.setDrawingCacheEnabled(true);
                // Measuring with UNSPECIFIED in both directions makes the WebView report its full
                // content size, and the layout call then sizes it to that before drawing.
                webView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
                webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
                webView.buildDrawingCache();

                // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 5000 page needs about 21.6 MB
                // for this bitmap.
                Bitmap bitmap = Bitmap.createBitmap(
                        webView.getMeasuredWidth(),
                        webView.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                int iHeight = bitmap.getHeight();
                canvas.drawBitmap(bitmap, 0, iHeight, paint);
                webView.draw(canvas);

                try {
                    // The file goes to the DCIM folder on external storage, named with the current
                    // milliseconds so repeated shots do not overwrite each other.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/screenshot_webview_"
                            + System.currentTimeMillis() + ".jpg";
                    FileOutputStream fos = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    bitmap.recycle();
                    fos.close();

                    // The media-scan broadcast asks the system to index the new file so gallery
                    // apps can show it.
                    WebviewActivity.this.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(path))));
                    try {
                        Toast.makeText(WebviewActivity.this, "截屏成功", Toast.LENGTH_LONG).show();
                    }catch (Exception e){

                    }
                } catch (Exception e) {
                    // Any failure, such as a storage or permission error, is only logged and no
                    // toast is shown.
                    Log.e(TAG, e.getMessage());
                } finally {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // Runs on both success and failure so drawing-cache mode is always turned off
                    // again.
                    webView.setDrawingCacheEnabled(false);
                }

            }
        });

        mExpressContainer = this.findViewById(R.id.banner_container);
        mExpressContainer.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same "H5 " plus title name, so each visible stretch is
        // recorded as one page visit.
        StatService.onPageStart(getApplicationContext(),"H5 "+titlestr);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(),"H5 "+titlestr);
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * Looper; messages posted from the JS bridge thread or the OkHttp callback therefore run on
     * the UI thread. Codes 258, 2561 and 2562 act; every other code falls to default.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 258:
                    mExpressContainer.setVisibility(View.GONE);
                    break;

                case 2561:
                    try {
                        Toast.makeText(getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;

                case 2562:
                    try {
                        Toast.makeText(getApplicationContext(), "请先登陆", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Scans the full installed-package list for the exact package name and returns false when the
     * list is null or has no match.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the back arrow is wired to this listener, and it closes the activity.
        if (viewId==R.id.back) {
            finish();
        }
    }

    void payCustomer(){
        // Opens the payment-method dialog with the fixed arguments 8105 and an empty string, using
        // the activity's local class name as the fragment tag.
        PayMethodDialogFragment dialogFragment = new PayMethodDialogFragment();
        dialogFragment.setData(8105,"");
        dialogFragment.show(getSupportFragmentManager(),getLocalClassName());
    }

    /**
     * Returns a new two-entry list: share type 0 titled for chat friends, then share type 1 titled
     * for the friend circle, each with its own icon.
     */
    private List<ShareDataBean> getData(){
        List<ShareDataBean> mData = new ArrayList<>();

        ShareDataBean mShareData = new ShareDataBean();
        mShareData.setIcon(R.mipmap.wechat_share_friend);
        mShareData.setShareType(0);
        mShareData.setTitle("微信好友");
        mData.add(mShareData);

        ShareDataBean mShareData2 = new ShareDataBean();
        mShareData2.setIcon(R.mipmap.wechat_share_circle);
        mShareData2.setShareType(1);
        mShareData2.setTitle("微信朋友圈");
        mData.add(mShareData2);
        return mData;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is none does the default handling
        // close the activity. Every other key, and a back press handled by goBack, returns false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 表示按返回键 时的操作
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    /**
     * Its methods are called by the WebView on a background thread, not the UI thread.
     */
    public class JsZTInterface{
        @JavascriptInterface
        public void hPay(String str){
            // When the package check fails the toast is only a notice; the method still goes on to
            // build and send the request.
            if (! isWeixinAvilible(getApplicationContext())){
                Message message = new Message();
                message.what = 2561;
                mHandler.sendMessage(message);
            }
            Log.d("xxx",str);
            try{
                // The JSON must hold order_no, appId, mchId, prepay_id, nonceStr, timeStamp,
                // package and paySign; a missing field throws JSONException, which is printed, and
                // no request is sent. order_no is stored before the other fields are read, so it
                // persists even when a later field is missing.
                JSONObject jsonObject = new JSONObject(str);
                String ordno = jsonObject.getString("order_no");
                SharedPreferencesHelper.getInstance().putData("order_no",ordno);
                String appId = jsonObject.getString("appId");
                String partnerId = jsonObject.getString("mchId");
                String prepayId = jsonObject.getString("prepay_id");

                String nonceStr = jsonObject.getString("nonceStr");

                String timeStamp = jsonObject.getString("timeStamp");
                String packageValue = jsonObject.getString("package");
                String sign = jsonObject.getString("paySign");
                // The API object is created and registered with Constants.APPID on every call; a
                // failed registration is only logged and the request is still sent.
                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),Constants.APPID,true);
                boolean result = api.registerApp(Constants.APPID);
                if (!result){
                    Log.d("xxx","微信注册失败");
                }
                // The JSON names map onto the request fields: mchId to partnerId, prepay_id to
                // prepayId and package to packageValue.
                PayReq req=new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;
                api.sendReq(req);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String hGetVersion(){
            return AppUtils.getVersionName(getApplicationContext());
        }

        @JavascriptInterface
        public String hAndroidInfo(){
            // Returns the text form of whatever getPhoneInfo produces.
            return PhoneInfoUtils.getPhoneInfo(getApplicationContext()).toString();
        }

        @JavascriptInterface
        public void hLogout(){
            // Subscribers receive status 1911 before this activity finishes.
            EventMessageStatus eventMessageStatus = new EventMessageStatus();
            eventMessageStatus.registerStatus = 1911;
            EventBus.getDefault().post(eventMessageStatus);
            finish();
        }

        @JavascriptInterface
        public boolean hGetUserStatus(){
            // The cast requires the stored "isLogin" value to be a Boolean; any other stored type
            // throws ClassCastException.
            return (boolean)SharedPreferencesHelper.getInstance().getData("isLogin",false);
        }

        @JavascriptInterface
        public String hGetToken(){
            return (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        }

        @JavascriptInterface
        public void hOpenSystemBrower(String surl){
            // Any URI from the page is handed to the system as an ACTION_VIEW intent, and an
            // ActivityNotFoundException is thrown when no app can handle it.
            Uri uri = Uri.parse(surl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        @JavascriptInterface
        public void hSetTitle(String stitle){
            // Views may be touched only on the UI thread, so the change is posted with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    title.setText(""+stitle);
                }
            });
        }

        @JavascriptInterface
        public void hShowsnap(boolean show){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows or hides the screenshot button that starts out hidden in onCreate.
                    if (show){
                        menu_more.setVisibility(View.VISIBLE);
                    }else {
                        menu_more.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void hJumpDaili(){
            // When LeakPermissionDiag.checkLogin() returns true, ActivityPayV2 is started with
            // FLAG_ACTIVITY_NEW_TASK, which starting from the application context requires;
            // otherwise code 2562 shows the login toast.
            if (LeakPermissionDiag.checkLogin()){

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ActivityPayV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else {
                Message message = new Message();
                message.what = 2562;
                mHandler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void hSetMyRed(){
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            // Types 0 and 1 form the set and clear pair for the "my" badge, and types 2 and 3 do
            // the same for the discovery badge.
            mainAcitivityMsg.type = 0;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hUnSetMyRed(){
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            mainAcitivityMsg.type = 1;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hSetDiscoveryRed(){
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            mainAcitivityMsg.type = 2;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hUnSetDiscoveryRed(){
            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
            mainAcitivityMsg.type = 3;
            EventBus.getDefault().post(mainAcitivityMsg);
        }

        @JavascriptInterface
        public void hPayMethod(String msg){
            // The message argument is ignored; the dialog opens the same way for every call.
            payCustomer();
        }

        @JavascriptInterface
        public void hAdShow(){
            // The ad flag is set and code 257 is posted to the handler, which has no case for it.
            isShowAd = true;
            Message message = new Message();
            message.what = 257;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void hAdHidden(){
            isShowAd = false;
            Message message = new Message();
            // Code 258 makes the handler hide the banner container.
            message.what = 258;
            mHandler.sendMessage(message);
        }
    }

    private void synchronizeGetIsOpenAdvert(){
        // The query carries ANDROID_ID as device_id, the fixed app code WXYY and the version name;
        // the stored token is sent in the Authorization header with a "SHA256 " prefix.
        String adUrl = Constants.BASE_REQUEST_URL + Constants.GetIsOpenAdvert + "?device_id="
                + Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&app_code=WXYY&app_version="+ AppUtils.getVersionName(getApplicationContext());
        String token = (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient okHttpClient = new OkHttpClient();
        new FormBody.Builder().build();

        Request request = new Request.Builder()
                .url(adUrl)
                .addHeader("Authorization", "SHA256 " + token)
                .addHeader("accept", "application/json")
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // results are passed on through mHandler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx","onFailure"+e.toString());
                Message message = new Message();
                message.what = 289;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The response body can be read only once, so it is kept in result for both
                // logging and parsing.
                final String result = response.body().string();
                Log.d("xxx", result);
                Gson gson = new Gson();
                IsOpenAdvertBean data = gson.fromJson(result, IsOpenAdvertBean.class);
                // Only status 200 changes the flag: data 0 turns ads off and any other value turns
                // them on, while other statuses leave it as it was. Code 289 is posted after
                // success, error status or network failure.
                if (data.getStatus() == 200) {
                    if (data.getData() == 0){
                        isShowAd = false;
                    }else {
                        isShowAd = true;
                    }
                }
                Message message = new Message();
                message.what = 289;
                mHandler.sendMessage(message);
            }
        });
    }
}

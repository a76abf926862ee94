/*
 * Hosts a WebView that opens the "url" extra of the launching intent after adding device and
 * app-version query parameters. When the "token" extra is true, it also adds the stored access
 * token. The host of that URL becomes homeHost, and currentUrl follows each page load. isHomePage
 * compares a URL's host with homeHost to decide two things: whether a link stays in the WebView,
 * and whether page script may read the token. Script reaches the app through the "ztfunc" bridge
 * for payment, version, device info, logout, login state, the title and the screenshot button.
 */
package com.sylevia.assistant.acitvity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoWebviewActivity extends AppCompatActivity implements View.OnClickListener {
	String TAG = "WebviewActivity";
	WebView webView;
	ImageView ivback;
	TextView title;
	TextView jump_wechat;
	TextView open_fav;
	ImageView menu_more;
	/**
	 * Host of the first URL, set once in onCreate. While it is null, isHomePage returns false for
	 * every URL.
	 */
	String homeHost;
	/**
	 * volatile because onPageStarted writes it on the UI thread, while hGetToken reads it on the
	 * thread that runs bridge calls.
	 */
	volatile String currentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infowebview);
		Utils.setStatusBarStatusAndModeOrign(this);
		webView = findViewById(R.id.webview);
		ivback = findViewById(R.id.back);
		menu_more = findViewById(R.id.menu_more);
		title = findViewById(R.id.title);
		jump_wechat = findViewById(R.id.jump_wechat);
		open_fav = findViewById(R.id.open_fav);
		ivback.setOnClickListener(this);
		jump_wechat.setOnClickListener(this);
		open_fav.setOnClickListener(this);
		Intent intent = getIntent();
		// Requires intent extras with a non-null "url". Without them the lines below end in a
		// NullPointerException.
		String url = intent.getExtras().getString("url");
		String titleString = intent.getExtras().getString("title");
		boolean authorization = intent.getExtras().getBoolean("token", false);
		if (url.toLowerCase().contains("?")) {
			url = url + "&device=" + PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext()) + "&app_version=" + AppUtils.getVersionName(getApplicationContext());
		} else {
			url = url + "?device=" + PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext()) + "&app_version=" + AppUtils.getVersionName(getApplicationContext());
		}
		if (authorization) {
			// The branch above always leaves a query in the URL, so "&" joins the token correctly
			// in both cases.
			url = url + "&token=" + SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
		}
		// The "" + prefix turns a missing title into the text "null".
		title.setText("" + titleString);
		// Appending parameters only changes the query, so this is the host of the URL that was
		// passed in.
		homeHost = Uri.parse(url).getHost();
		currentUrl = url;
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBlockNetworkImage(false);
		// Page script reaches JsZTInterface as window.ztfunc.
		webView.addJavascriptInterface(new JsZTInterface(), "ztfunc");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("webview", "url: " + url);
				// An http or https link whose host differs from homeHost opens in an outside app
				// through ACTION_VIEW. Same-host links and links with other schemes load in this
				// WebView.
				if (url.toLowerCase().startsWith("http") && !isHomePage(url)) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Records the URL as each load starts, so hGetToken judges the page now shown
				// rather than the first one.
				currentUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.loadUrl(url);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Lets the WebView draw its whole document instead of only the visible part, which the
			// full-page screenshot below depends on.
			WebView.enableSlowWholeDocumentDraw();
		}
		menu_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				webView.setDrawingCacheEnabled(true);
				// UNSPECIFIED specs let the WebView report its full content size, so the bitmap
				// covers the page beyond the visible window.
				webView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
				webView.layout(0,0, webView.getMeasuredWidth(),webView.getMeasuredHeight());
				webView.buildDrawingCache();
				// ARGB_8888 takes 4 bytes per pixel, so a page measuring 1080 by 5000 needs about
				// 21.6 MB.
				Bitmap bitmap= Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(bitmap);
				final Paint paint = new Paint();
				canvas.drawBitmap(bitmap, 0, webView.getMeasuredHeight(), paint);
				webView.draw(canvas);
				try {
					// Uses the current time in milliseconds as the name, so captures made at
					// different moments don't overwrite each other.
					String screenshotPath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/screenshot_webview_"+ System.currentTimeMillis()+".jpg";
					FileOutputStream fos = null;
					fos = new FileOutputStream(screenshotPath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					bitmap.recycle();
					fos.close();
					// Asks the media scanner to index the new JPEG so gallery apps can list it.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(screenshotPath))));
					try {
						Toast.makeText(InfoWebviewActivity.this, "截屏成功", Toast.LENGTH_LONG).show();
					}catch (Exception e){

					}

				} catch (Exception e) {
					// A failure while writing or scanning is only logged, and no toast appears.
					Log.e(TAG,e.getMessage());
				} finally {
					if (null != bitmap) {
						bitmap.recycle();
					}
				}
				webView.setDrawingCacheEnabled(false);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Opens a statistics page record under a fixed name. onPause closes the same name.
		StatService.onPageStart(getApplicationContext(), "群语音guide");
	}


	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(getApplicationContext(), "群语音guide");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.jump_wechat:
				// Starts the launch activity of the com.tencent.mm package and closes this screen.
				// If that package is absent, only a toast asks the user to install it.
				if (isWeixinAvilible(getApplicationContext())) {
					Intent i = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
					startActivity(i);
					finish();
				} else {
					try {
						Toast.makeText(getApplicationContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
					}catch (Exception e){

					}

				}
				break;
			case R.id.open_fav:
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WechatFavAudioActivityV2.class);
				intent.putExtra("title", "群语音合成");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// This screen finishes after handing off, so back does not return to it.
				finish();
				break;
		}
	}

	/**
	 * Page script calls these methods off the UI thread, which is why the ones that change views
	 * post their work through runOnUiThread.
	 */
	public class JsZTInterface {

		@JavascriptInterface
		public void hPay(String orderInfo) {
			Log.d("xxx", orderInfo);
			try {
				JSONObject jsonObject = new JSONObject(orderInfo);
				String order_no = jsonObject.getString("order_no");
				// Stored before the other keys are read, so it is kept even if a later key is
				// missing.
				SharedPreferencesHelper.getInstance().putData("order_no",order_no);
				String appId = jsonObject.getString("appId");
				String partnerId = jsonObject.getString("mchId");
				String prepayId = jsonObject.getString("prepay_id");
				String nonceStr = jsonObject.getString("nonceStr");
				String timeStamp = jsonObject.getString("timeStamp");
				String packageValue = jsonObject.getString("package");
				String paySign = jsonObject.getString("paySign");
				// 通过APPID创建实例
				IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(),Constants.APPID, true);
				// A failed registration is only logged, and the request below is still sent.
				if (!api.registerApp(Constants.APPID)) {
					Log.d("xxx", "微信注册失败");
				}
				// mchId fills partnerId, package fills packageValue, and paySign fills sign.
				PayReq request = new PayReq();
				request.appId = appId;
				request.partnerId = partnerId;
				request.prepayId= prepayId;
				request.packageValue = packageValue;
				request.nonceStr= nonceStr;
				request.timeStamp= timeStamp;
				request.sign= paySign;
				api.sendReq(request);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public String hGetVersion() {
			return AppUtils.getVersionName(getApplicationContext());
		}

		@JavascriptInterface
		public String hAndroidInfo() {
			return PhoneInfoUtils.getPhoneInfo(getApplicationContext()).toString();
		}

		@JavascriptInterface
		public void hLogout()
		{
			EventMessageStatus eventMessageStatus = new EventMessageStatus();
			eventMessageStatus.registerStatus = 1911;
			EventBus.getDefault().post(eventMessageStatus);
			// Closes the screen right after the logout event is posted on the default EventBus.
			finish();
		}

		@JavascriptInterface
		public boolean hGetUserStatus()
		{
			// Returns false when no "isLogin" value has been stored.
			return (boolean)SharedPreferencesHelper.getInstance().getData("isLogin",false);
		}

		@JavascriptInterface
		public String hGetToken() {
			// Hands out the token only while the shown page's host matches homeHost. Any other
			// host, or a null currentUrl, gets an empty string.
			if (!isHomePage(currentUrl)) {
				return "";
			}
			return (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
		}

		@JavascriptInterface
		public void hOpenSystemBrower(String url)
		{
			// Sends any URL the page passes to whatever app handles ACTION_VIEW, whatever its
			// host.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

		@JavascriptInterface
		public void hSetTitle(String t)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null title from the page shows as the text "null".
					title.setText(""+t);
				}
			});
		}
		@JavascriptInterface
		public void hShowsnap(boolean flag)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// GONE rather than INVISIBLE, so the hidden screenshot button takes no room in
					// the header.
					if(flag){
						menu_more.setVisibility(View.VISIBLE);
					}else{
						menu_more.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	private boolean isHomePage(String pageUrl) {
		if (pageUrl == null || homeHost == null) {
			return false;
		}
		return homeHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
	}

	/**
	 * Walks every installed package looking for com.tencent.mm. Returns false if the list is null
	 * or nothing matches.
	 */
	public boolean isWeixinAvilible(Context context) {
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
}

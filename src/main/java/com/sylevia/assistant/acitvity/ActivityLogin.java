/*
 * Runs the app's entry screen. On first launch it shows the privacy dialog and a login form whose
 * agreement box must be ticked before WeChat authorization starts; on later launches it hides the
 * form and asks the server whether to show a splash ad. WeChat login is a chain: goWeiXinLogin
 * sends the request, onMessageEvent exchanges the returned code for a token and profile, and
 * synchronizedWxloginPostRequests logs in to the app server and stores the session. The ad path
 * runs from synchronizeGetIsOpenAdvertV2 through the handler to fetchSplashAD, and the ad
 * callbacks end in goToNext.
 */
package com.sylevia.assistant.acitvity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.MainActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.IsOpenAdvertBean;
import com.sylevia.assistant.bean.WechatAccessTokenResp;
import com.sylevia.assistant.bean.WechatUserInfo;
import com.sylevia.assistant.bean.WxLoginReqBean;
import com.sylevia.assistant.bean.WxLoginResponeBean;
import com.sylevia.assistant.bean.eventbusmsg.MessageEvent;
import com.sylevia.assistant.customcontrol.SmoothCheckBoxV1;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.MMKVUtils;
import com.sylevia.assistant.tools.OKhttpManager;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.RequestHelper;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.StringUtil;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.XToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SplashADZoomOutListener so this activity can be passed to SplashAD as its listener,
 * and View.OnClickListener so one onClick serves every view wired in initView.
 */
public class ActivityLogin extends AppCompatActivity implements SplashADZoomOutListener, View.OnClickListener {
    /**
     * Mirrors the agreement checkbox. It is flipped in onClick and written back to the view
     * through handler message 1, and starts false, so the box is unticked each time the activity
     * is created.
     */
    boolean isAgree = false;
    TextView agreementdes2, agreementdes4, anomus_jump;
    Button btn_wechatlogin;
    RelativeLayout login_container;
    SmoothCheckBoxV1 checkbox;
    /**
     * Handler code that starts the splash ad fetch; it sits apart from codes 1 and 2 so the three
     * cases in handleMessage never collide.
     */
    private static final int OpenAdFlag = 0x1234;
    /**
     * Shared by the task below and onDestroy; cancelling it in onDestroy stops a scheduled run
     * from opening MainActivity after this screen is gone.
     */
    Timer timer = new Timer();
    /**
     * When run, hops to the UI thread, cancels the timer so it fires only once, and opens
     * MainActivity as a new task that clears the existing back stack.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timer.cancel();
                    Intent intent=new Intent();
                    intent.setClass(ActivityLogin.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
        }
    };

    /**
     * Starts this screen from any context; Android requires FLAG_ACTIVITY_NEW_TASK when the caller
     * is not itself an activity, such as the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Built while the activity is constructed, which happens on the main thread, so these messages
     * run on the UI thread. Network callbacks post here rather than touching views or toasts
     * directly. Message 1 syncs the checkbox from isAgree, 2 shows the bundle's "message" text as
     * a short toast, and OpenAdFlag starts the splash ad.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkbox.setChecked(isAgree);
                    break;
                case 2:
                    Bundle b = msg.getData();
                    String content = b.getString("message", "");
                    // A failing toast is swallowed so that showing a message cannot throw out of
                    // the handler.
                    try {
                        Toast toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
                        toast.show();
                    } catch (Exception e) {
                    }
                    break;
                case OpenAdFlag:
                    fetchSplashAD();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android rejects the window feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        Utils.setStatusBarStatusAndModeOrign(this);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
        // Registered here and removed in onDestroy, so onMessageEvent receives the authorization
        // result only while this activity exists.
        EventBus.getDefault().register(this);
        // Defaults to true, so a fresh install counts as first launch until some other code stores
        // false.
        Boolean isFirst = (Boolean) SharedPreferencesHelper.getInstance().getData("isFirst", true);
        // For a user who is not logged in, this extra decides whether to stay on the login form;
        // when it is missing or empty the ad path is taken.
        String IsSplash = getIntent().getStringExtra("login");

        setContentView(R.layout.activity_login_layout);
        // Must run before the checks below, which use login_container and adParentContainer as
        // looked up by initView.
        initView();
        boolean isLogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        if(isFirst){
            // On first launch only the privacy dialog appears and the login form stays visible;
            // the dialog's button just dismisses it.
            Utils.showPrivacyDialog(ActivityLogin.this,(dialog, which)->{
                dialog.dismiss();
            });
        }
        if (!isFirst) {
            // True when logged in, or when not logged in and StringUtil.isEmpty reports the extra
            // as empty. Example: isLogin false with a non-empty login extra gives false, so the
            // login form stays; isLogin true skips the form whatever the extra holds.
            boolean isShowVideo = (isLogin || (!isLogin && StringUtil.isEmpty(IsSplash)));
            if (isShowVideo) {
                findViewById(R.id.tv_sec).setVisibility(View.GONE);
                // Hides the countdown text and the login form and raises the ad container so the
                // splash ad, if allowed, is drawn on top.
                login_container.setVisibility(View.GONE);
                adParentContainer.bringToFront();
                // From here the server reply decides between showing the splash ad and going
                // straight to MainActivity.
                synchronizeGetIsOpenAdvertV2();
            }
        }
    }

    FrameLayout adParentContainer;
    FrameLayout adContainer;

    /**
     * Looks up the views and points every clickable one at this activity's onClick. The checkbox
     * is set from isAgree so view and field start in agreement.
     */
    private void initView() {

        anomus_jump = findViewById(R.id.anomus_jump);
        btn_wechatlogin = findViewById(R.id.btn_wechatlogin);
        agreementdes2 = findViewById(R.id.agreementdes2);
        agreementdes4 = findViewById(R.id.agreementdes4);
        checkbox = findViewById(R.id.checkbox);

        btn_wechatlogin.setOnClickListener(this);
        agreementdes2.setOnClickListener(this);
        agreementdes4.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        anomus_jump.setOnClickListener(this);

        checkbox.setChecked(isAgree);

        // The link that skips login and goes straight to MainActivity is shown only while isFirst
        // is true.
        boolean isFirst = (boolean) SharedPreferencesHelper.getInstance().getData("isFirst", true);
        if (isFirst) {
            anomus_jump.setVisibility(View.VISIBLE);
        } else {
            anomus_jump.setVisibility(View.GONE);
        }

        adParentContainer = this.findViewById(R.id.welcome_container);
        adContainer = this.findViewById(R.id.splash_container);
        login_container = findViewById(R.id.login_container);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // isPause is set only after an ad click took the user away, so coming back opens
        // MainActivity here; onADDismissed leaves that step to this method when isPause is set.
        if (isPause) {
            goToNext();
        }
    }

    /**
     * Set only in onPause after an ad click; it decides whether onResume or onADDismissed moves on
     * to MainActivity.
     */
    private boolean isPause;

    @Override
    protected void onPause() {
        super.onPause();
        // An ordinary pause leaves isPause false; only leaving through a clicked ad marks the
        // screen for goToNext on resume.
        if (isAdClick) {
            isPause = true;
        }
    }

    @Override
    protected void onDestroy() {// 退出使用该Activity
        super.onDestroy();
        // Cancels the shared timer so a scheduled run cannot open MainActivity after destruction.
        timer.cancel();
        // 注销Eventbus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Called from network failure callbacks, which run off the UI thread, so the toast goes
     * through handler message 2.
     */
    private void showLoginFailed() {
        Bundle b = new Bundle();
        b.putString("message", "登录失败，请重试");
        Message msg = new Message();
        msg.what = 2;
        msg.setData(b);
        handler.sendMessage(msg);
    }

    // 重写按钮点击方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wechatlogin:
                // The view's checked state gates login; after each click message 1 resets it from
                // isAgree, so both agree.
                if (checkbox.isChecked()) {
                    goWeiXinLogin();
                } else {
                    // Without agreement no request is sent; the user only gets a toast through
                    // handler message 2.
                    Bundle b = new Bundle();
                    b.putString("message", "请先同意隐私政策和用户协议");
                    Message msg = new Message();
                    msg.what = 2;
                    msg.setData(b);
                    handler.sendMessage(msg);
                }

                break;
            case R.id.agreementdes2:
            {
                // Opens the user agreement page in WebviewActivity with the URL from Utils.getXY.
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title","用户协议");
                intent.putExtra("url", Utils.getXY(getApplicationContext()));
                startActivity(intent);
            }
                break;
            case R.id.agreementdes4:
            {
                // Opens the privacy policy page in WebviewActivity with the URL from Utils.getYS.
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title","隐私协议");
                intent.putExtra("url", Utils.getYS(getApplicationContext()));
                startActivity(intent);
            }
                break;
            case R.id.checkbox:
                // Flips the field first, then message 1 writes it to the view on the UI thread.
                isAgree = !isAgree;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
            case R.id.anomus_jump:
                // Skips login: opens MainActivity in a cleared task and finishes this screen.
                Intent intent=new Intent();
                intent.setClass(ActivityLogin.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_moblelogin:
            {
                // Opens phone registration on top of this screen without finishing it.
                Intent intent1 = new Intent();
                intent1.setClass(getApplicationContext(), ActivityPhoneRegister.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
            break;
            default:
                break;
        }
    }

    // 函数名：onMessageEvent
    // 功能描述：接收信息
    // 参数：接收到的信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 接收传过来的信息
        if (event.code == 0x0101) {
            // An event with code 0x0101 carries the WeChat authorization code in msg. The app
            // server swaps it for an access token; on status 200 the token fields are saved, the
            // userinfo endpoint is called with token and openid, and the profile is saved and sent
            // on to synchronizedWxloginPostRequests.
            String authorizationCode = event.msg;
            OKhttpManager.getAsync(Constants.BASE_REQUEST_URL + Constants.GetWeChatAccessToken + "?code=" + authorizationCode + "&app_code=WXYY" + "&app_version=" + AppUtils.getVersionName(getApplicationContext()), new OKhttpManager.DataCallBack() {
                @Override
                public void requestSuccess(String result) {
                    Gson gson = new Gson();
                    WechatAccessTokenResp wechatAccessTokenResp = gson.fromJson(result, WechatAccessTokenResp.class);


                    // getData() is read only after status 200, when the token fields are expected
                    // to be present.
                    if (wechatAccessTokenResp.getStatus() == 200) {
                        // Saved before the second call because the login body below reads
                        // access_token back from preferences.
                        SharedPreferencesHelper.getInstance().putData("access_token", wechatAccessTokenResp.getData().getAccess_token());
                        SharedPreferencesHelper.getInstance().putData("expires_in", wechatAccessTokenResp.getData().getExpires_in());
                        SharedPreferencesHelper.getInstance().putData("openid", wechatAccessTokenResp.getData().getOpenid());
                        SharedPreferencesHelper.getInstance().putData("refresh_token", wechatAccessTokenResp.getData().getRefresh_token());
                        SharedPreferencesHelper.getInstance().putData("unionid", wechatAccessTokenResp.getData().getUnionid());
                        SharedPreferencesHelper.getInstance().putData("scope", wechatAccessTokenResp.getData().getScope());
                        //通过token获取用户信息
                        OKhttpManager.getAsync(Constants.WECHAT_API_URL + "/sns/userinfo?access_token=" + wechatAccessTokenResp.getData().getAccess_token() + "&openid=" + wechatAccessTokenResp.getData().getOpenid(), new OKhttpManager.DataCallBack() {
                            @Override
                            public void requestSuccess(String result) {
                                Gson gson1 = new Gson();
                                WechatUserInfo wechatUserInfo = gson1.fromJson(result, WechatUserInfo.class);
                                SharedPreferencesHelper.getInstance().putData("nickname", wechatUserInfo.getNickname());
                                SharedPreferencesHelper.getInstance().putData("headurl", wechatUserInfo.getHeadimgurl());
                                SharedPreferencesHelper.getInstance().putData("lan", wechatUserInfo.getLanguage());
                                SharedPreferencesHelper.getInstance().putData("privilege", wechatUserInfo.getPrivilege());
                                SharedPreferencesHelper.getInstance().putData("sex", wechatUserInfo.getSex());
                                SharedPreferencesHelper.getInstance().putData("country", wechatUserInfo.getCountry());
                                SharedPreferencesHelper.getInstance().putData("province", wechatUserInfo.getProvince());
                                SharedPreferencesHelper.getInstance().putData("city", wechatUserInfo.getCity());
                                // Builds the app-server login body from the fresh profile plus
                                // device brand, Android ID and a device info string.
                                WxLoginReqBean wxLoginReqBean = new WxLoginReqBean();
                                wxLoginReqBean.setAccess_token((String) SharedPreferencesHelper.getInstance().getData("access_token", ""));
                                wxLoginReqBean.setCity(wechatUserInfo.getCity());
                                wxLoginReqBean.setHeadimgurl(wechatUserInfo.getHeadimgurl());
                                wxLoginReqBean.setLanguage(wechatUserInfo.getLanguage());
                                wxLoginReqBean.setNickname(wechatUserInfo.getNickname());
                                wxLoginReqBean.setProvince(wechatUserInfo.getProvince());
                                wxLoginReqBean.setUnionid(wechatUserInfo.getUnionid());
                                wxLoginReqBean.setSex(wechatUserInfo.getSex());
                                wxLoginReqBean.setOpenid(wechatUserInfo.getOpenid());
                                wxLoginReqBean.setDevice_info(PhoneInfoUtils.getPhoneInfoCertain(getApplicationContext()).toString());
                                wxLoginReqBean.device_brand = PhoneInfoUtils.getBrand();
                                wxLoginReqBean.device_id = PhoneInfoUtils.getAndroidId(getApplicationContext());
                                // user_from stays "default" when the package lookup throws, and
                                // becomes "channel_default" when the manifest meta-data has no
                                // JPUSH_CHANNEL entry.
                                String user_from = "default";
                                try {
                                    ApplicationInfo appInfo = getApplicationContext().getPackageManager()
                                            .getApplicationInfo(getApplicationContext().getPackageName(),
                                                    PackageManager.GET_META_DATA);
                                    user_from = appInfo.metaData.getString("JPUSH_CHANNEL", "channel_default");
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                wxLoginReqBean.user_from = user_from;
                                String requestContent = gson1.toJson(wxLoginReqBean, WxLoginReqBean.class);//传json:WxLoginReqBean.class格式
                                //wx登陆请求
                                synchronizedWxloginPostRequests(requestContent);//传json
                            }

                            @Override
                            public void requestFailure(Call request, IOException e) {
                                // A failed userinfo request ends the chain with the login-failed
                                // toast.
                                showLoginFailed();
                            }
                        });

                    } else {
                        // A non-200 token exchange is only logged; unlike the network failure
                        // paths, no toast is shown.
                        Log.d("xxx", "Wechat Login failed," + wechatAccessTokenResp.getMessage());
                    }
                }

                @Override
                public void requestFailure(Call request, IOException e) {
                    showLoginFailed();
                }
            });
        }
    }

    ;

    // 发送给按钮事件
    void goWeiXinLogin() {
        // 判断用户是否已安装微信客户端
        if (!BaseApplication.mWxApi.isWXAppInstalled()) {
            // Without the WeChat client there is nowhere to send the request, so the user gets a
            // toast through message 2 and the method returns early.
            Bundle b = new Bundle();
            b.putString("message", "您还未安装微信客户端");
            Message msg = new Message();
            msg.what = 2;
            msg.setData(b);
            handler.sendMessage(msg);
            return;
        }
        // 发送授权请求
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access, which the later userinfo call depends on; state
        // is a fixed string sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // 向微信发送请求
        BaseApplication.mWxApi.sendReq(req);
    }

    /**
     * 手机号登录请求
     *
     * @param mobile
     * @param pwd
     * @param userFormat
     */
    private void synchronizedLoginPostRequests(String mobile, String pwd, String userFormat) {
        // Phone login: posts phone_number, password and code_number as a form body, with app_code
        // and app_version in the query string.
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.LOGINAPI + "?app_code=WXYY" + "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builderW = new FormBody.Builder();
        RequestBody requestBodyW = builderW
                .add("phone_number", mobile)
                .add("password", pwd)
                .add("code_number", userFormat)
                .build();

        Request requestWeather = new Request.Builder()
                .url(requestUrl)
                .addHeader("accept", "application/json")
                .post(requestBodyW)
                .build();
        Call call = okHttpClient.newCall(requestWeather);
        //异步发送远程请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures on this path are only logged.
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // body().string() can be read only once, so the whole body is parsed in a
                    // single step.
                    JSONObject object = new JSONObject(response.body().string());
                    if (object.getInt("Status") == 200) {
                        object.getBoolean("Data");
                        object.getString("Message");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信登录
     *
     * @param requestContent
     */
    private void synchronizedWxloginPostRequests(String requestContent) {
        // Posts the JSON built in onMessageEvent as UTF-8 JSON. The query string carries device
        // brand, Android ID, and the imei and oaid parameters filled from PhoneInfoUtils.getDevId
        // and PhoneInfoUtils.JudgeSIM.
        MediaType Mediatype = MediaType.parse("application/json; charset=utf-8");
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.WxLogin + "?app_code=WXYY" + "&device_brand=" + PhoneInfoUtils.getBrand() +
                "&device_id=" + PhoneInfoUtils.getAndroidId(getApplicationContext()) +
                "&imei=" + PhoneInfoUtils.getDevId(getApplicationContext()) +
                "&app_code=WXYY" + "&oaid=" + PhoneInfoUtils.JudgeSIM(getApplicationContext()) +
                "&app_code=WXYY" + "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        Log.d("xxx", requestUrl);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBodyW = RequestBody.create(Mediatype, requestContent);

        Request requestWeather = new Request.Builder()
                .url(requestUrl)
                .addHeader("accept", "application/json")
                .post(requestBodyW)
                .build();
        Call call = okHttpClient.newCall(requestWeather);
        //异步发送远程请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure shows the login-failed toast through the handler.
                showLoginFailed();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String s = response.body().string();
                Gson gson1 = new Gson();
                WxLoginResponeBean wxLoginResponeBean = gson1.fromJson(s, WxLoginResponeBean.class);
                //case 200
                if (wxLoginResponeBean.getStatus() == 200) {
                    // Overwrites nickname, headurl, sex and openid saved from the userinfo call
                    // with the server's values, and stores zt_access_token, which
                    // synchronizeGetIsOpenAdvertV2 later sends in the Authorization header.
                    SharedPreferencesHelper.getInstance().putData("nickname", wxLoginResponeBean.getData().getInfo().getNickname());
                    SharedPreferencesHelper.getInstance().putData("headurl", wxLoginResponeBean.getData().getInfo().getHeadimgurl());
                    SharedPreferencesHelper.getInstance().putData("sex", wxLoginResponeBean.getData().getInfo().getSex());
                    SharedPreferencesHelper.getInstance().putData("phone", wxLoginResponeBean.getData().getInfo().getUser_phone());
                    SharedPreferencesHelper.getInstance().putData("app_openid", wxLoginResponeBean.getData().getInfo().getApp_openid());
                    SharedPreferencesHelper.getInstance().putData("openid", wxLoginResponeBean.getData().getInfo().getOpenid());
                    SharedPreferencesHelper.getInstance().putData("zt_access_token", wxLoginResponeBean.getData().getAccess_token());
                    SharedPreferencesHelper.getInstance().putData("zt_id", wxLoginResponeBean.getData().getInfo().getId() + "");
                    // isLogin true makes later launches take the ad path in onCreate whatever the
                    // login extra holds.
                    SharedPreferencesHelper.getInstance().putData("isLogin", true);
                    SharedPreferencesHelper.getInstance().putData("is_newUser", wxLoginResponeBean.getData().isIs_newUser());
                    // Posts registerStatus 0x0101 so other EventBus subscribers can react to the
                    // finished login.
                    EventMessageStatus eventMessageStatus = new EventMessageStatus();
                    eventMessageStatus.registerStatus = 0x0101;
                    EventBus.getDefault().post(eventMessageStatus);

                    // Only on first launch does this method start MainActivity itself; otherwise
                    // finishing returns to whatever screen lies below.
                    boolean isFirst = (boolean) SharedPreferencesHelper.getInstance().getData("isFirst", true);
                    if (isFirst) {
                        startActivity(new Intent(ActivityLogin.this, MainActivity.class));
                    }
                    try {
                        // Tags crash reports as "nickname-phone openid"; for nickname A, phone 1
                        // and openid X that gives "A-1 X". A failure here is reported but does not
                        // stop the finish below.
                        CrashReport.setUserId(SharedPreferencesHelper.getInstance().getData("nickname", "").toString() + "-" +
                                SharedPreferencesHelper.getInstance().getData("phone", "").toString() + " " + SharedPreferencesHelper.getInstance().getData("openid", "").toString());
                    } catch (Exception e) {
                        Log.e("Bugly", "onError: " + e.toString());
                        CrashReport.postCatchedException(e);
                    }

                    ActivityLogin.this.finish();
                } else {
                    // Any status other than 200 leaves the user on the login form with the failure
                    // toast.
                    showLoginFailed();
                }
            }
        });
    }

    /**
     * 请求是否打开广告
     */
    private void synchronizeGetIsOpenAdvertV2() {
        // The Android ID is sent as device_id; zt_access_token comes from the last WeChat login
        // and defaults to an empty string.
        String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.GetIsOpenAdvert + "?device_id=" + deviceID + "&app_code=WXYY" + "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody.Builder builderW = new FormBody.Builder();
        RequestBody requestBodyW = builderW.build();

        Request requestWeather = new Request.Builder()
                .url(requestUrl)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .get()
                .build();
        Call call = okHttpClient.newCall(requestWeather);
        //异步发送远程请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed switch request still moves on, so the user is not left on the splash
                // screen.
                Log.d("xxxx", "onFailure" + e.toString());
                goToNext();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String respString = response.body().string();//获取字符串,记得只能调用一次
                Log.d("xxx -- ", respString);
                Gson gson = new Gson();
                IsOpenAdvertBean isOpenAdvertBean = gson.fromJson(respString, IsOpenAdvertBean.class);
                // A status other than 200 goes straight to the main screen. Data 1 shows the
                // ad only for non-VIP users; VIP users and any other Data value go straight to the
                // main screen.
                if (isOpenAdvertBean.getStatus() == 200) {
                    if (isOpenAdvertBean.getData() == 1) {//打开广告
                        boolean isVip = (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
                        if (!isVip) {
                            // IS_OPEN_AD records the server's decision in MMKV for other code to
                            // read; the VIP branch leaves the stored value as it was.
                            MMKVUtils.put("IS_OPEN_AD", 1);
                            // onResponse runs on an OkHttp background thread, so the ad fetch is
                            // routed through the handler to the UI thread.
                            final Message message = handler.obtainMessage();
                            message.what = OpenAdFlag;
                            message.arg1 = 1;
                            handler.sendMessage(message);
                        } else {
                            goToNext();
                        }
                    } else {
                        MMKVUtils.put("IS_OPEN_AD", 0);
                        goToNext();
                    }
                } else {
                    goToNext();
                }
            }
        });
    }

    /**
     * Loads the splash ad and shows it in adContainer, with this activity as the listener.
     */
    private void fetchSplashAD() {
        fetchGDTSplashAD(this, adContainer, "GDT_SPLASH_POS_ID_PLACEHOLDER", this);
    }

    /**
     * Reached from a failed or negative ad check, a dismissed or missing ad, and a return after an
     * ad click. The intent clears the back stack, which also removes this screen.
     */
    private void goToNext() {
        new Thread(new Runnable() {
                       @Override
                       public void run() {
                           for (int i = 0; i < 3; i++) {
                               try {
                                   Thread.sleep(1000);
                               } catch (InterruptedException e) {
                                   throw new RuntimeException(e);
                               }
                           }
                       }
                   }
        ).start();
        Intent intent=new Intent();
        intent.setClass(ActivityLogin.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back falls through to the default handling, HOME is reported as consumed by returning
        // true, and any other key goes to super. For example, KEYCODE_VOLUME_UP takes the first
        // branch while KEYCODE_HOME reaches return true.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /*
     * 广点通广告
     */
    private SplashAD splashAD;
    /**
     * Set by onADClicked; onPause reads it to decide whether leaving counts as an ad visit.
     */
    private boolean isAdClick;
    /**
     * Minimum time in ms the splash stays up when no ad arrives; onNoAD waits out the remainder.
     */
    private int minSplashTimeWhenNoAD = 5000;

    /**
     * Start time of the latest fetch, written in fetchGDTSplashAD and read in onNoAD.
     */
    private long fetchSplashADTime = 0;

    private void fetchGDTSplashAD(Activity activity, ViewGroup adContainer, String posID, SplashADListener adListener) {
        // Stamped before the request so onNoAD can tell how long the user has already waited.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = getSplashAd(activity, posID, adListener, 0);
        splashAD.fetchAndShowIn(adContainer);
    }

    protected SplashAD getSplashAd(Activity activity, String posId, SplashADListener adListener, Integer fetchDelay) {
        // A null fetchDelay becomes 0, since unboxing null for the int parameter would throw.
        return new SplashAD(activity, posId, adListener, fetchDelay == null ? 0 : fetchDelay);
    }

    /**
     * 动态权限申请
     */
    private void checkAndRequestPermission() {
        // Collects the four permissions that are not yet granted and requests only those under
        // code 1024; nothing is requested when all of them are held.
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (lackedPermission.size() > 0) {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    private boolean hasAllPermissionGranted(int[] grantResults) {
        // Returns false on the first PERMISSION_DENIED, so an empty results array counts as all
        // granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1024 with every result granted loads the ad. Any other code, or any
        // denial, shows a warning, opens this app's system settings page and finishes the screen.
        if (requestCode == 1024 && hasAllPermissionGranted(grantResults)) {
            fetchGDTSplashAD(this, adContainer, "GDT_SPLASH_POS_ID_PLACEHOLDER", this);
        } else {
            XToastUtils.warning("\"应用缺少必要的权限！请点击\\\"权限\\\"，打开所需要的权限。\"", Toast.LENGTH_LONG);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    private void CheckPermissionAndLoadGDTAd() {
        // Runtime permissions exist from API 23 on; below that nothing is requested. This method
        // only requests, and the ad loads in onRequestPermissionsResult once everything is
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            checkAndRequestPermission();
        }
    }

    @Override
    public void onADDismissed() {
        Log.i("onADLoad", "SplashADDismissed");
        // When the user left through an ad click, onResume opens MainActivity on return, so this
        // callback does not start it a second time.
        if (!isPause) {
            goToNext();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // Waits out the rest of minSplashTimeWhenNoAD measured from the fetch start. Example: 1200
        // ms elapsed gives 5000 - 1200 = 3800 ms of delay, while 6000 ms elapsed gives 0. Posting
        // on the handler runs goToNext on the UI thread.
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNext();
            }
        }, shouldDelayMills);
    }

    @Override
    public void onADPresent() {
        Log.i("onADLoad", "onADPresent ");
        // Reports the ad being shown as type 1; clicks are reported as type 2.
        RequestHelper.logAdClickInfo(1, getApplicationContext());
    }

    @Override
    public void onADClicked() {
        Log.i("onADLoad", "onADClicked ");
        // Marks the click so that the onPause which follows sets isPause.
        isAdClick = true;
        RequestHelper.logAdClickInfo(2, getApplicationContext());
    }

    @Override
    public void onADTick(long l) {
        Log.i("onADLoad", "onADTick " + l + "ms");
    }

    @Override
    public void onADExposure() {
        Log.i("onADLoad", "onADExposure ");
    }

    @Override
    public void onADLoaded(long l) {
        Log.i("onADLoad", "onADLoaded ");
    }

    @Override
    public boolean isSupportZoomOut() {
        // Zoom-out is declined, and the two zoom-out callbacks below do nothing.
        return false;
    }

    @Override
    public void onZoomOut() {
    }

    @Override
    public void onZoomOutPlayFinish() {
    }
}

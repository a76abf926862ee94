/*
 * Runs the membership purchase screen. It loads products, payment rules, recent purchase news and
 * a flag for the activation-code entry from the backend through OkHttp, then shows them in a
 * three-column grid, text views and a vertical ticker. Network callbacks run on OkHttp worker
 * threads and never touch views directly: each stores its result in a field and posts a numbered
 * Message to the one main-thread Handler, which does the drawing. A pay tap either opens a
 * payment-method dialog or creates an order on the server and passes the returned fields to the
 * WeChat SDK. Payment outcomes return through EventBus and trigger a VIP refresh and an
 * order-status query.
 */
package com.sylevia.assistant.acitvity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.adapter.PricesetAdapter;
import com.sylevia.assistant.bean.CheckVIPRespBean;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.GetShowRegCode;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.bean.PrivatePriacy;
import com.sylevia.assistant.bean.ProductListRespBean;
import com.sylevia.assistant.bean.QueryOrderStatusBean;
import com.sylevia.assistant.bean.WeChatPayBean;
import com.sylevia.assistant.bean.eventbusmsg.CommonEventMsg;
import com.sylevia.assistant.bean.eventbusmsg.MainAcitivityMsg;
import com.sylevia.assistant.customcontrol.CustomDialogV3;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.MD5;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.view.PayMethodDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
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

//支付页面
public class ActivityPay extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled from the cached vipName and vipLevel preferences in initView, and filled again by
     * handler case 5 after each VIP check.
     */
    TextView vip_name, agent_name;
    Button pay_top;
    //跑马灯
    VerticalTextview tips_main;
    /**
     * Set by handler case 6 from the title and content of pData.
     */
    TextView rule_title, rule_content;
    Button btn_pay;
    RecyclerView rankListView;
    /**
     * Holds the latest product menu from the server. syncGetProductList replaces it on a worker
     * thread, and only handler case 2 copies it into mDatasShow on the main thread.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas = new ArrayList<>();
    /**
     * This is the list instance given to PricesetAdapter. It is cleared and refilled in place,
     * never reassigned, so the adapter keeps working on the same object. Both pay paths read each
     * item's selected flag from here.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatasShow = new ArrayList<>();
    PricesetAdapter rlAdapter;

    TextView normal_question;
    RelativeLayout question_price_layout;
    /**
     * Written by the rules callback on a worker thread and read only in handler case 6, which runs
     * after that callback posts its message.
     */
    PrivatePriacy.DataBean pData;
    CircleImageView detail_logo;
    TextView user_name, vip_time;
    ImageView back;
    /**
     * Replaced by the list from the home-data response and turned into ticker lines by initTips.
     */
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<HomeDataBean.DataBean.SystemNewsBean>();
    /**
     * initTips appends to this list without clearing it. In the shown flow it is filled once per
     * onCreate, because the home-data request starts only from InitData.
     */
    private ArrayList<String> tipsList = new ArrayList();
    /**
     * Written by the syncGetShowRegCode callback and read by handler case 8 to show or hide the
     * activation-code row.
     */
    boolean isShowRegCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this has to come before
        // setContentView; Android throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getSupportActionBar().hide();
        // setStatusBarColor exists only from API 21, which is why the status-bar styling sits
        // behind this check.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            //设置状态栏的背景色，也就是顶部那一条要放APP内容或背景，或透明
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Reads the flags just set and ORs in the light-status-bar flag, so the two layout
            // flags set above are kept.
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;//设置字体为黑色
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        setContentView(R.layout.activity_pay);
        // Registers here so that both @Subscribe methods receive payment events while the activity
        // is alive. onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // initView must run before InitData. The handler cases that InitData's callbacks trigger
        // use the views and the adapter created in initView.
        initView();
        InitData();
        StatService.onEvent(getApplicationContext(), "00006", "APP");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called on a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        vip_name = findViewById(R.id.vip_name);
        agent_name = findViewById(R.id.agent_name);
        pay_top = findViewById(R.id.pay_top);
        tips_main = findViewById(R.id.tips_main);
        rule_title = findViewById(R.id.rule_title);
        rule_content = findViewById(R.id.rule_content);
        btn_pay = findViewById(R.id.btn_pay);
        normal_question = findViewById(R.id.normal_question);
        question_price_layout = findViewById(R.id.question_price_layout);
        detail_logo = findViewById(R.id.detail_logo);
        user_name = findViewById(R.id.user_name);
        vip_time = findViewById(R.id.vip_time);
        back = findViewById(R.id.back);
        rankListView = findViewById(R.id.price_recyleview);
        // The cached VIP flag from the last check only chooses the label of the top button.
        // Handler case 5 does not update this label.
        Boolean isVip = (Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
        if (isVip) {
            pay_top.setText("升级会员");
        } else {
            pay_top.setText("购买会员");
        }

        //第一个参数是布局的列数，第二个参数是滚动方向。
        rankListView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter shares mDatasShow with this activity and receives the handler, so it can
        // post messages to it, for example case 1 to redraw.
        rlAdapter = new PricesetAdapter(mDatasShow, this.getApplicationContext(),handler);
        // Both spacing values come from the same dimension resource.
        int spacingInPixels = this.getResources().getDimensionPixelSize(R.dimen.space_10dp);
        int spacingInPixelsother = this.getResources().getDimensionPixelSize(R.dimen.space_10dp);
        rankListView.addItemDecoration(new
                SpaceItemDecoration(spacingInPixels, spacingInPixelsother));
        rankListView.setAdapter(rlAdapter);
        back.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        question_price_layout.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        pay_top.setOnClickListener(this);
        // A logged-in user sees the cached profile fields and avatar URL. Otherwise the name
        // fields show "未登录" and the bundled logo is loaded.
        Boolean isLogin = (Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        if (isLogin == true) {
            if (vip_name.length() < 2) {
                vip_name.setVisibility(View.GONE);
            } else {
                vip_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipName", ""));
            }
            if (agent_name.length() < 2) {
                agent_name.setVisibility(View.GONE);
            } else {
                agent_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
            }
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
            // Glide loads the cached avatar URL into the circular image, using the application
            // context.
            Glide.with(this.getApplicationContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
        } else {
            vip_name.setText("未登录");
            agent_name.setText("未登录");
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", "账号未登陆"));
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("0000-00-00", ""));
            Glide.with(getApplicationContext()).load(R.mipmap.logo).into(detail_logo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(getApplicationContext(), "支付");
        // The VIP check runs on every resume, so coming back from WeChat or from another screen
        // refreshes the membership state.
        synchronizedCheckVIP();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "支付");
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_pay:
            case R.id.pay_top:
                // BaseApplication.PayImplement picks between two flows. When true, handler case 9
                // opens the payment-method dialog. When false, the order JSON is built here and
                // sent straight to the WeChat order endpoint.
                if(BaseApplication.PayImplement){
                    Message newmsg = new Message();
                    newmsg.what=9;
                    handler.sendMessage(newmsg);
                }else {
                    // Every item whose selected flag is true gets its own order request. Handler
                    // case 2 marks the last product as selected, and the adapter can change these
                    // flags.
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected() == true) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("product_id", mDatasShow.get(i).getProduct_id());
                                json.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                json.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                // The device id sent with the order is the Settings.Secure
                                // ANDROID_ID of this device.
                                json.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                json.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedWechatPayRequests(json.toString());

                        }
                    }
                }
                break;
            case R.id.normal_question:
                Intent intent = new Intent();
                // Opens WebviewActivity titled "支付说明" and pointing at Constants.PAY_QUESTION. The
                // NEW_TASK flag goes with the application-context intent.
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "支付说明");
                intent.putExtra("url", Constants.PAY_QUESTION);
                startActivity(intent);
                break;
            case R.id.question_price_layout:
                Intent intent2 = new Intent();
                // This row is reachable only when handler case 8 has made question_price_layout
                // visible.
                intent2.setClass(getApplicationContext(), ActivityActiviteApp.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Builds each ticker line as nickname + "购买了" + product name + spaces + creation time. For
     * nickname A, product B and time T the line is "A购买了B            T". The ticker then shows
     * each line for 3000 ms with a 300 ms animation.
     */
    private void initTips() {
        for (int i = 0; i < listNewsResp.size(); i++) {
            tipsList.add(listNewsResp.get(i).getNickname() +"购买了"+listNewsResp.get(i).getProduct_name()+"            "
            +listNewsResp.get(i).getCreatetime());
        }
        tips_main.setTextList(tipsList);
        tips_main.setText(12, 10, getApplicationContext().getResources().getColor(R.color.tips_color));
        // Any exception from the scroll setup is caught and dropped, so the screen stays open even
        // without a running ticker.
        try {
            tips_main.setTextStillTime(3000);
            tips_main.setAnimTime(300);
            tips_main.startAutoScroll();
        } catch (Exception e) {
        }
    }

    /**
     * Starts four independent async requests. They can finish in any order because each one
     * updates the UI through its own handler case.
     */
    private void InitData() {
        syncGetProductList();
        syncGetAboutConent();
        synchronizedGetHomeData();
        syncGetShowRegCode();
    }

    /**
     * POSTs the order JSON to PAYINDEX. On Status 200 it saves order_no, fills a WeChat PayReq
     * from the server's fields and sends it. Any other status puts the server's Message into
     * handler case 4 as a toast. Network failures are only logged.
     */
    private void  synchronizedWechatPayRequests(String data) {
        StatService.onEvent(getApplicationContext(), "00007", "APP");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The device id and version name also go in the query string, in addition to the JSON
        // body.
        String verifycation_url =Constants.BASE_REQUEST_URL+ Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)+ "&app_code=WXYY&app_version=" +AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, data);
        Request request = new Request.Builder().url(verifycation_url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + token)
                .post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            //子线程不能更新ui
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // response.body().string() reads the whole body on the OkHttp thread, and a body
                // can be consumed only once.
                final String responseData = response.body().string();
                Log.d("xxxx", "onFailure" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int status = jsonObject.getInt("Status");
                    if (status == 200) {
                        JSONObject wechatPay = jsonObject.getJSONObject("Data");
                        String order_no = wechatPay.getString("order_no");
                        // order_no is stored in preferences before WeChat is launched. The 258 and
                        // 769 event handlers read it back later to query the order status.
                        SharedPreferencesHelper.getInstance().putData("order_no", order_no);

                        String appid = wechatPay.getString("appId");
                        String partnerid = wechatPay.getString("mchId");
                        String prepayid = wechatPay.getString("prepay_id");
                        String noncestr = wechatPay.getString("nonceStr");
                        String timestamp = wechatPay.getString("timeStamp");
                        String pack = wechatPay.getString("package");
                        String sign = wechatPay.getString("paySign");

                        List<WeChatPayBean> appiddata = new ArrayList<>();
                        appiddata.add(new WeChatPayBean("appid", appid));
                        appiddata.add(new WeChatPayBean("noncestr", noncestr));
                        appiddata.add(new WeChatPayBean("package", pack));
                        appiddata.add(new WeChatPayBean("partnerid", partnerid));
                        appiddata.add(new WeChatPayBean("prepayid", prepayid));
                        appiddata.add(new WeChatPayBean("timestamp", timestamp));
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(ActivityPay.this.getApplicationContext(), Constants.APPID, true);
                        // If registration fails, case 3 shows a toast, but the code continues to
                        // sendReq either way.
                        boolean wxrz = wxapi.registerApp(Constants.APPID);
                        if (!wxrz) {
                            Log.d("xxx", "微信注册失败");
                            Message newmsg = new Message();
                            newmsg.what = 3;
                            handler.sendMessage(newmsg);
                        }
                        // Every PayReq field, including the signature, is copied from the server
                        // response. The sign comes from paySign, so nothing is signed on the
                        // device in this flow.
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.packageValue = pack;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestamp;
                        req.sign = sign;
                        wxapi.sendReq(req);
                    } else {
                        // For a non-200 status the server's Message text goes into the bundle
                        // under "msg", which handler case 4 reads.
                        Log.d("xxx", "" + jsonObject.getString("Message"));
                        Message newmsg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "" + jsonObject.getString("Message"));
                        newmsg.what = 4;
                        newmsg.setData(bundle);
                        handler.sendMessage(newmsg);
                    }
                } catch (JSONException e) {
                    // JSON parsing errors are only printed, and the user gets no feedback.
                    e.printStackTrace();
                }
            }
        });
    }

    private String getAppSign(List<WeChatPayBean> dataList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dataList.size(); i++) {
            sb.append(dataList.get(i).getKey());
            sb.append('=');
            sb.append(dataList.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_PAY_KEY");
        String appSign = MD5.getStringMD5(sb.toString()).toUpperCase();
        Log.d("xxx", appSign);
        return appSign;
    }

    /**
     * GETs the product menu with version and verName headers taken from preferences. Gson parses
     * the response; on Status 200 the menu replaces mDatas and case 2 redraws. Other statuses and
     * failures leave the grid as it was.
     */
    public void syncGetProductList() {
        String url = Constants.BASE_REQUEST_URL + Constants.GetProductList + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(this.getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + token)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String responseData = response.body().string();
                ProductListRespBean bodyMenu = new Gson().fromJson(responseData, ProductListRespBean.class);
                int code = bodyMenu.getStatus();
                if (code == 200) {
                    // Only a reference is assigned on the worker thread. The copy into the
                    // adapter's list happens on the main thread in case 2.
                    mDatas = bodyMenu.getData().getMenu();
                    Message newmg = new Message();
                    newmg.what = 2;
                    handler.sendMessage(newmg);

                }
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers this on the UI thread. Code 258 refreshes VIP status and queries
     * the saved order; code 4660 closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus msg) {
        switch (msg.registerStatus) {
            case 258:  //支付成功
                Log.d("xxx-pay", "Pay Success");
                synchronizedCheckVIP();
                // Reads the order number saved when the WeChat order was created.
                synchronizedQueryOrderStatus((String) SharedPreferencesHelper.getInstance().getData("order_no", ""));
                break;
            case 4660:
                finish();
                break;
        }
    }

    /**
     * POSTs the device id and the stored push registration id to CHECKVIP. On Status 200 it writes
     * eight preference keys, posts handler case 5 to redraw the profile, and sends
     * MainAcitivityMsg type 1092 to other EventBus subscribers. Other statuses return silently.
     */
    private void synchronizedCheckVIP() {
        //极光推送注册Id
        String jg_deviceId = (String) SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "");
        String verifycation_url = Constants.BASE_REQUEST_URL + Constants.CHECKVIP + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&jg_deviceId=" + jg_deviceId + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(this.getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        // An OkHttp POST needs a body, so an empty form is sent; the parameters travel in the
        // query string.
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url(verifycation_url)
                .addHeader("Authorization", "SHA256 " + token)
                .addHeader("accept", "application/json")
                .post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String responseData = response.body().string();
                Log.d("xxx",responseData);

                CheckVIPRespBean bodyMenu = new Gson().fromJson(responseData, CheckVIPRespBean.class);
                int code = bodyMenu.getStatus();
                if (code != 200) {
                    return;
                }
                // These preferences are shared app-wide. initView reads vipName, vipLevel, isVip
                // and vipTime when the screen is next opened.
                SharedPreferencesHelper.getInstance().putData("isMyRedRemind", bodyMenu.getData().isMyRedRemind());
                SharedPreferencesHelper.getInstance().putData("isFindRedRemind", bodyMenu.getData().isFindRedRemind());
                SharedPreferencesHelper.getInstance().putData("vipName", bodyMenu.getData().getVip_name());
                SharedPreferencesHelper.getInstance().putData("vipLevel", bodyMenu.getData().getVip_level());
                SharedPreferencesHelper.getInstance().putData("isDaili", bodyMenu.getData().isIsDaiLi());
                SharedPreferencesHelper.getInstance().putData("isVip", bodyMenu.getData().isIsUserVip());
                SharedPreferencesHelper.getInstance().putData("vipTime", bodyMenu.getData().getVip_endTime());
                SharedPreferencesHelper.getInstance().putData("myInviteURL", bodyMenu.getData().getMyInviteURL());
                Message newmg = new Message();
                newmg.what = 5;
                handler.sendMessage(newmg);
                MainAcitivityMsg msg = new MainAcitivityMsg();
                msg.type = 1092;
                EventBus.getDefault().post(msg);
            }
        });
    }

    /**
     * Called after the 258 success event and after the 769 event. When the server reports that the
     * order did not upgrade the account, it opens ActivityPayResultV2 as a cancellation screen.
     * When the account was upgraded, it does nothing.
     */
    private void synchronizedQueryOrderStatus(String order_no) {
        Log.d("xxxdddd", "synchronizedQueryOrderStatus  " + order_no);
        String verifycation_url = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&order_no=" + order_no + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(this.getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url(verifycation_url)
                .addHeader("Authorization", "SHA256 " + token)
                .addHeader("accept", "application/json")
                .post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String responseData = response.body().string();
                Log.d("xxxdddd", responseData);
                QueryOrderStatusBean bodyMenu = new Gson().fromJson(responseData, QueryOrderStatusBean.class);
                int code = bodyMenu.getStatus();
                if (code != 200) {
                    return;
                }
                // Unboxing this Boolean requires the parsed data to contain the upgrade flag.
                Boolean checkStatus = bodyMenu.getData().isIs_Upgrade();
                if (!checkStatus) {
                    // Started from the OkHttp thread with the application context, which is why
                    // the NEW_TASK flag is set.
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ActivityPayResultV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", "支付取消");
                    intent.putExtra("isCancel", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * GETs the content with code APP_PAYRULE. On Status 200 it keeps the data in pData and lets
     * case 6 fill the rule title and text.
     */
    public void syncGetAboutConent() {
        String url = Constants.BASE_REQUEST_URL + Constants.GetAboutConent + "?code=APP_PAYRULE&device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(this.getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("Authorization", "SHA256 " + token)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i("mydate", "failure");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String responseData = response.body().string();
                Log.e("xxx", responseData);
                PrivatePriacy bodyMenu = new Gson().fromJson(responseData, PrivatePriacy.class);
                int code = bodyMenu.getStatus();
                if (code == 200) {
                    pData = bodyMenu.getData();
                    Message newmsg = new Message();
                    newmsg.what = 6;
                    handler.sendMessage(newmsg);
                }
            }
        });
    }

    /**
     * POSTs an empty form to HomeData. On Status 200 it keeps the system news list for the ticker
     * and posts case 7.
     */
    private void synchronizedGetHomeData() {
        String verifycation_url = Constants.BASE_REQUEST_URL + Constants.HomeData + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(this.getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url(verifycation_url)
                .addHeader("Authorization", "SHA256 " + token)
                .addHeader("accept", "application/json")
                .post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            //子线程不能更新ui
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String responseData = response.body().string();
                HomeDataBean bodyMenu = new Gson().fromJson(responseData, HomeDataBean.class);
                int code = bodyMenu.getStatus();
                if (code == 200) {
                    listNewsResp = bodyMenu.getData().getSystemNews();
                    Message newmsg = new Message();
                    newmsg.what = 7;
                    handler.sendMessage(newmsg);
                }
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so it dispatches on the
     * main looper. Codes: 1 redraws the grid; 2 loads products; 3 and 4 show toasts; 5 refreshes
     * the profile; 6 sets the rules; 7 starts the ticker; 8 toggles the activation row; 9 opens
     * the pay-method dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    //更新价格显示
                    mDatasShow.clear();
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Marks the last product as selected. With three products at indexes 0 to
                        // 2, index 2 gets selected = true; all three are still appended in order.
                        if (i == mDatas.size() - 1) {
                            mDatas.get(i).setSelected(true);
                        }
                        mDatasShow.add(mDatas.get(i));
                    }
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    try {
                        Toast.makeText(getApplicationContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        Bundle infoMessage = msg.getData();
                        // If the bundle has no "msg" entry, toString throws, and the catch below
                        // skips the toast.
                        String message = infoMessage.get("msg").toString();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    // Runs after synchronizedCheckVIP has stored fresh values, so the preference
                    // reads below return the new data.
                    if (vip_name.length() < 2) {
                        vip_name.setVisibility(View.GONE);
                    } else {
                        vip_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipName", ""));
                    }
                    if (agent_name.length() < 2) {
                        agent_name.setVisibility(View.GONE);
                    } else {
                        agent_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
                    }
                    user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
                    vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
                    Glide.with(getApplicationContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
                    break;
                case 6:
                    rule_title.setText(pData.getTitle());
                    rule_content.setText(pData.getContent());
                    break;
                case 7:
                    initTips();
                    break;
                case 8:
                    // isShowRegCode is set on the worker thread before this message is posted, so
                    // the value read here is the one just received.
                    if(isShowRegCode==true)
                    question_price_layout.setVisibility(View.VISIBLE);
                    else
                        question_price_layout.setVisibility(View.GONE);
                    break;
                //选择支付方式
                case 9:
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected() == true) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("product_id", mDatasShow.get(i).getProduct_id());
                                json.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                json.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                json.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                json.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Each selected product opens its own PayMethodDialogFragment, and
                            // only the product id is passed to it.
                            payCustomer(mDatasShow.get(i).getProduct_id());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Shows the given message in a RegisterAttionDialog titled "提示" with one "关闭" button. The
     * close listener ignores the confirm flag.
     */
    public void payMoreInfo(Context context, String message) {
        RegisterAttionDialog dialog = new RegisterAttionDialog(context, R.style.dialog, message, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            }
        });
        dialog.setPositiveButton("关闭");
        dialog.setTitle("提示").show();
    }

    /**
     * Both buttons of this confirmation dialog only dismiss it. No order or selection state
     * changes.
     */
    private void PopPayCancelInfo() {
        CustomDialogV3.Builder builder = new CustomDialogV3.Builder(this);
        builder.setMessage("确定不需要购买么？");
        builder.setTitle("提示");
        builder.setPositiveButton("继续选择其他套餐", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * GETs a boolean from GetShowRegCode. On Status 200 it stores the boolean in isShowRegCode and
     * posts case 8 so the activation-code row is shown or hidden.
     */
    public void syncGetShowRegCode() {
        String url = Constants.BASE_REQUEST_URL + Constants.GetShowRegCode + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(this.getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + token)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                final String responseData = response.body().string();
                Log.d("xxx",responseData);
                GetShowRegCode getShowRegCode = new Gson().fromJson(responseData, GetShowRegCode.class);
                int code = getShowRegCode.getStatus();
                if (code == 200) {
                    isShowRegCode=getShowRegCode.isData();
                    Message newmg = new Message();
                    newmg.what = 8;
                    handler.sendMessage(newmg);
                }
            }
        });
    }

    /**
     * Shows the payment-method bottom dialog for one product, passing an empty second argument and
     * using the local class name as the fragment tag.
     */
    void payCustomer(int product_id) {
        PayMethodDialogFragment dialogFragment = new PayMethodDialogFragment();
        dialogFragment.setData(product_id, "");
        dialogFragment.show(getSupportFragmentManager(), getLocalClassName());
    }

    /**
     * Code 769 queries the saved order. If that order did not upgrade the account,
     * synchronizedQueryOrderStatus opens the cancellation result screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg event) {
        switch (event.type) {
            case 769://  用户选择取消支付
                Log.d("xxxx", "用户取消支付");
                synchronizedQueryOrderStatus((String) SharedPreferencesHelper.getInstance().getData("order_no", ""));
                break;
        }
    }
}

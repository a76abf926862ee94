/*
 * Runs the membership upgrade screen: it shows the user's profile header, a three-column grid of
 * products to buy, a scrolling feed of recent purchases and a rules text, and starts a WeChat
 * payment for the selected product. Five asynchronous OkHttp requests fetch products, rules text,
 * purchase news, the registration-code flag and VIP status. Each callback runs off the main
 * thread, stores its result in a field or in SharedPreferences, then posts a numbered message to
 * the handler, which applies it to the views on the main thread. A payment either goes straight to
 * the server's order endpoint and the WeChat SDK, or opens a payment-method dialog, depending on a
 * global flag. The order number saved at checkout is read back when EventBus reports a successful
 * or cancelled payment, so the app can re-check VIP state and the order's status.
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

/**
 * Every clickable view on the screen is routed through the single onClick below.
 */
public class ActivityPayUpdate extends AppCompatActivity implements View.OnClickListener {

    TextView vip_name, agent_name, user_name, vip_time;
    TextView rule_title, rule_content;
    Button btn_pay,pay_top;
    TextView normal_question;
    ImageView back;

    CircleImageView detail_logo;
    /**
     * Rules text from the about-content request, written on a worker thread and read on the main
     * thread by message 6.
     */
    PrivatePriacy.DataBean pData;
    /**
     * Products exactly as the server returned them; each product-list response replaces the whole
     * list, and message 2 then copies it into mDatasShow on the main thread.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas = new ArrayList<ProductListRespBean.DataBean.MenuBean>();
    /**
     * The list the grid adapter was built with, so it is only cleared and refilled in place;
     * assigning a new list to this field would leave the adapter still showing the old one.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatasShow = new ArrayList<ProductListRespBean.DataBean.MenuBean>();
    VerticalTextview tips_main;
    /**
     * Purchase news from the home-data request, turned into ticker lines by initTips.
     */
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<HomeDataBean.DataBean.SystemNewsBean>();
    /**
     * Ticker lines handed to the vertical scrolling view; initTips appends to this list without
     * clearing it, so lines build up across calls.
     */
    private ArrayList<String> tipsList = new ArrayList<String>();
    RecyclerView rankListView;
    RelativeLayout question_price_layout;

    /**
     * Set from the registration-code response; message 8 shows the activation-entry layout when it
     * is true and hides it otherwise.
     */
    boolean isShowRegCode = false;

    PricesetAdapter rlAdapter;
    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper; network callbacks post numbered messages here rather than touching views
     * themselves, and the grid adapter is also given this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Products have arrived: the shown list is rebuilt from mDatas and its last entry
                // is preselected. With three products, index 2 is marked; an empty response leaves
                // nothing selected.
                case 2:
                    mDatasShow.clear();

                    for (int i = 0;i<mDatas.size();i++) {
                        if (i==mDatas.size()-1) {
                            mDatas.get(i).setSelected(true);
                        }
                        mDatasShow.add(mDatas.get(i));
                    }
                    // The adapter reads mDatasShow, which was changed in place, so it must be told
                    // to redraw.
                    rlAdapter.notifyDataSetChanged();
                    break;
                // Redraws the grid without changing its data.
                case 1:
                    rlAdapter.notifyDataSetChanged();
                    break;
                // pData was set by syncGetAboutConent just before this message was sent.
                case 6:
                    rule_title.setText(pData.getTitle());
                    rule_content.setText(pData.getContent());
                    break;
                case 7:
                    initTips();
                    break;
                // synchronizedCheckVIP has just written fresh VIP data to SharedPreferences, so
                // the header is reloaded from there.
                case 5:
                    user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
                    vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
                    Glide.with(getApplicationContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
                    // The check is on the text the view currently shows, not on the stored value:
                    // text shorter than two characters hides the view, otherwise the stored VIP
                    // name replaces it. The agent badge below follows the same rule.
                    if (vip_name.length()<2){
                        vip_name.setVisibility(View.GONE);
                    } else {
                        vip_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipName", ""));
                    }
                    if (agent_name.length()<2){
                        agent_name.setVisibility(View.GONE);
                    } else {
                        agent_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
                    }
                    break;
                // WeChat SDK app registration failed during checkout.
                case 3:
                    Toast.makeText(getApplicationContext(),"微信注册失败",Toast.LENGTH_LONG).show();
                    break;
                // The server rejected the order; the bundle carries the server's message under the
                // key msg.
                case 4:
                    Bundle data = msg.getData();
                    Toast.makeText(getApplicationContext(),data.get("msg").toString(),Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    if (isShowRegCode) {
                        question_price_layout.setVisibility(View.VISIBLE);
                    } else {
                        question_price_layout.setVisibility(View.GONE);
                    }
                    break;
                // Sent by the pay buttons when BaseApplication.PayImplement is true. It opens the
                // payment-method dialog once for each selected product instead of calling the
                // order endpoint directly.
                case 9:
                    for (int i = 0;i<mDatasShow.size();i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject payObject = new JSONObject();
                            try {
                                payObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                payObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                payObject.put("app_version",AppUtils.getVersionName(getApplicationContext()));
                                payObject.put("device_id",Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                payObject.put("remark",mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payCustomer(mDatasShow.get(i).getProduct_id());
                        }
                    }
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; the AppCompat action bar is hidden separately on the
        // next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if
        (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Reads back the flags just set and adds the light-status-bar flag, so the
            // fullscreen-layout flags are kept rather than overwritten.
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_pay);
        // Registered before any request is sent, so payment events reach the onMessageEvent
        // methods while this screen exists; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // The views must exist first, because every response handled by InitData writes into them
        // through the handler.
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check avoids asking EventBus to unregister an object it does not hold.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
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
        detail_logo=findViewById(R.id.detail_logo);
        user_name=findViewById(R.id.user_name);
        vip_time=findViewById(R.id.vip_time);
        back=findViewById(R.id.back);
        rankListView = findViewById(R.id.price_recyleview);
        // Three columns, scrolling vertically.
        rankListView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter keeps a reference to mDatasShow and receives the handler.
        rlAdapter = new PricesetAdapter(mDatasShow, getApplicationContext(),handler);
        //给recyclerview添加间距
        int largePadding = this.getResources().getDimensionPixelSize(R.dimen.space_10dp);
        // Both paddings use the same dimension.
        int smallPadding = this.getResources().getDimensionPixelSize(R.dimen.space_10dp);
        rankListView.addItemDecoration(new SpaceItemDecoration(largePadding, smallPadding));
        rankListView.setAdapter(rlAdapter);
        btn_pay.setText("立即升级");
        back.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        question_price_layout.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        pay_top.setOnClickListener(this);
        // Logged-in users get their name, expiry date and avatar from stored preferences; the
        // length checks act on the text each badge has from its layout at this point.
        if ((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false)) {
            if (vip_name.length()<2){
                vip_name.setVisibility(View.GONE);
            } else {
                vip_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipName", ""));
            }
            if (agent_name.length()<2){
                agent_name.setVisibility(View.GONE);
            } else {
                agent_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
            }

            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
            Glide.with(getApplicationContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
        } else {
            // When logged out, both badges read 未登录, the nickname falls back to a default only if
            // none is stored, and the bundled logo replaces the avatar.
            vip_name.setText("未登录");
            agent_name.setText("未登录");
            user_name.setText((String) SharedPreferencesHelper.getInstance()
                    .getData("nickname", "账号未登陆"));
            // This looks up a preference whose key is 0000-00-00, which returns the empty default
            // unless that key has been stored.
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("0000-00-00", ""));
            Glide.with(getApplicationContext()).load(R.mipmap.logo).into(detail_logo);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for the statistics service; onPause closes it with onPageEnd under the same
        // page name.
        StatService.onPageStart(getApplicationContext(),"支付升级");
        // VIP state is fetched again on every resume, so returning from WeChat or another screen
        // refreshes the header and the stored flags.
        synchronizedCheckVIP();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(),"支付升级");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.pay_top:
            case R.id.btn_pay:
                // When PayImplement is false, each selected product is ordered at once with a JSON
                // body of product id, version code, version name, Android ID and remark.
                // Otherwise, message 9 opens the payment-method chooser.
                if (!BaseApplication.PayImplement) {
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject payObject = new JSONObject();
                            try {
                                payObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                payObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                payObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                payObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID));
                                payObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // One order request is sent per selected product; with the single item
                            // that message 2 preselects, this is one request.
                            synchronizedWechatPayRequests(payObject.toString());
                        }
                    }
                } else {
                    //统一下单
                    Message msg = new Message();
                    msg.what = 9;
                    handler.sendMessage(msg);
                }
                break;
            // Opens the payment explanation page in the in-app web view.
            case R.id.normal_question:
                Intent intent1 = new Intent();
                intent1.setClass(getApplicationContext(), WebviewActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("title", "支付说明");
                intent1.putExtra("url", Constants.PAY_QUESTION);
                startActivity(intent1);
                break;
            // This layout can only be tapped once message 8 has made it visible.
            case R.id.question_price_layout:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ActivityActiviteApp.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

        }
    }
    private void initTips() {

        for (int i = 0; i < listNewsResp.size(); i++) {
            // Each line joins the nickname, 购买了, the product name, a run of spaces and the
            // creation time.
            tipsList.add(listNewsResp.get(i).getNickname() + "购买了" + listNewsResp.get(i).getProduct_name() + "            " + listNewsResp.get(i).getCreatetime());
        }
        tips_main.setTextList(tipsList);
        tips_main.setText(12, 10, getApplicationContext().getResources().getColor(R.color.tips_color));
        // Any exception from the scrolling view is caught and ignored, so a ticker that fails to
        // start gives no message.
        try {
            tips_main.setTextStillTime(3000);
            tips_main.setAnimTime(300);
            tips_main.startAutoScroll();
        } catch (Exception e) {

        }
    }

    private void InitData() {
        // All four requests run at the same time, and their responses may arrive in any order;
        // each one updates its own part of the screen through a different handler message.
        syncGetProductList();
        syncGetAboutConent();
        synchronizedGetHomeData();
        syncGetShowRegCode();
    }

    /**
     * 微信支付请求
     */
    private void synchronizedWechatPayRequests(String params) {
        // Records the checkout event for statistics before the request is sent.
        StatService.onEvent(getApplicationContext(), "00008", "APP");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // The query string carries the Android ID, a fixed app code and the version name, while
        // the body is the caller's JSON string.
        String url = Constants.BASE_REQUEST_URL + Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        // Every request in this class sends the stored token in the Authorization header after the
        // word SHA256.
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = RequestBody.create(JSON, params);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + access_token)
                .post(formBody).build();
        // Callbacks run on an OkHttp worker thread, so any feedback to the user goes through the
        // handler; network failures are only logged and show the user nothing.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // A Status other than 200 in the JSON body reaches the user as a toast through
                    // message 4; JSON errors fall to the catch below and are only printed.
                    if (resultJson.getInt("Status") != 200) {
                        Log.d("xxx", "" + resultJson.getString("Message"));
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("msg", "" + resultJson.getString("Message"));
                        msg.what = 4;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else {
                        JSONObject dataJson = resultJson.getJSONObject("Data");
                        String out_trade_no = dataJson.getString("order_no");
                        // Saved so that later payment-success or payment-cancel events can query
                        // this order's status.
                        SharedPreferencesHelper.getInstance().putData("order_no", out_trade_no);
                        /**
                         * appId,
                         * mchId,
                         * prepay_id,
                         * nonceStr,
                         * timeStamp,
                         * package,
                         * paySign
                         */
                        String appId = dataJson.getString("appId");
                        String mchId = dataJson.getString("mchId");
                        String prepay_id = dataJson.getString("prepay_id");
                        String nonceStr = dataJson.getString("nonceStr");
                        String timeStamp = dataJson.getString("timeStamp");
                        String packageValue = dataJson.getString("package");
                        String paySign = dataJson.getString("paySign");
                        List<WeChatPayBean> list = new ArrayList<WeChatPayBean>();
                        list.add(new WeChatPayBean("appid", appId));
                        list.add(new WeChatPayBean("noncestr", nonceStr));
                        list.add(new WeChatPayBean("package", packageValue));
                        list.add(new WeChatPayBean("partnerid", mchId));
                        list.add(new WeChatPayBean("prepayid", prepay_id));
                        list.add(new WeChatPayBean("timestamp", timeStamp));
                        // A registration failure posts message 3 but does not stop the code below,
                        // so the payment request is still sent.
                        final IWXAPI wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APPID, true);
                        if (!wxapi.registerApp(Constants.APPID)) {
                            Log.d("xxx", "微信注册失败");
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                        // Fields are copied as the server supplied them, including its signature;
                        // no signing happens on this path.
                        PayReq payReq = new PayReq();
                        payReq.appId = appId;//分配的appid
                        payReq.partnerId = mchId;//商户号信息
                        payReq.prepayId = prepay_id;
                        payReq.packageValue = packageValue;
                        payReq.nonceStr = nonceStr;
                        payReq.timeStamp = timeStamp;
                        payReq.sign = paySign;
                        wxapi.sendReq(payReq);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * Joins each key=value pair in list order with an ampersand, appends key= and a fixed string,
     * and returns the uppercased MD5 of the result. For the pairs a=1 and b=2, the hashed text is
     * a=1&b=2&key= followed by that string. The pairs are not sorted here, so callers decide their
     * order.
     */
    private String getAppSign(List<WeChatPayBean> signParams) {
        StringBuilder sbSign = new StringBuilder();
        int sbSign_size = signParams.size();
        int i = 0;
        for (; i < sbSign_size; ++i) {
            sbSign.append(signParams.get(i).getKey());
            sbSign.append('=');
            sbSign.append(signParams.get(i).getValue());
            sbSign.append('&');
        }

        sbSign.append("key=");
        sbSign.append("YOUR_WECHAT_PAY_API_KEY");
        String sign = MD5.getStringMD5(sbSign.toString()).toUpperCase();
        Log.d("xxx", sign);
        return sign;
    }
    public void syncGetProductList() {
        // isDaili was stored by synchronizedCheckVIP, so the product list requested depends on the
        // last VIP check.
        boolean isDaili=(boolean)SharedPreferencesHelper.getInstance().getData("isDaili",false);
        String url = Constants.BASE_REQUEST_URL + Constants.GetProductList + "?isDaili=" + isDaili + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + access_token)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                ProductListRespBean priacy = new Gson().fromJson(str, ProductListRespBean.class);

                final int status = priacy.getStatus();
                if (status == 200) {
                    // The list reference is replaced on the worker thread; mDatasShow changes only
                    // later, on the main thread, through message 2.
                    mDatas = priacy.getData().getMenu();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * EventBus delivers this on the main thread. Status 258 refreshes VIP data and checks the
     * saved order, and 4660 closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus event) {
        switch(event.registerStatus) {
            case 258:
                //微信支付成功
                Log.d("xxx-payupdate","Pay Success");
                synchronizedCheckVIP();
                synchronizedQueryOrderStatus((String) SharedPreferencesHelper.getInstance().getData("order_no",""));
                break;
            case 4660:
                this.finish();
                break;
        }
    }

    /**
     * The request also sends the stored push registration id; the empty form body makes it a POST.
     */
    private void synchronizedCheckVIP() {
        String url = Constants.BASE_REQUEST_URL + Constants.CHECKVIP + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&jg_deviceId=" + (String) SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "") + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " +
                        access_token)
                .addHeader("accept", "application/json").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                CheckVIPRespBean resp = new Gson().fromJson(resStr, CheckVIPRespBean.class);


                final int status = resp.getStatus();
                // On success, every VIP field is stored in SharedPreferences for this and other
                // screens. This header is then updated through message 5, and a type-1092 message
                // goes out on EventBus.
                if (status == 200) {
                    CheckVIPRespBean.DataBean dataBean = resp.getData();
                    SharedPreferencesHelper.getInstance().putData("btnName", dataBean.getBtnName());
                    SharedPreferencesHelper.getInstance().putData("showMessage", dataBean.getShowMessage());
                    SharedPreferencesHelper.getInstance().putData("isShowPayButton", dataBean.isIsShowPayButton());
                    SharedPreferencesHelper.getInstance().putData("isMyRedRemind", dataBean.isMyRedRemind());
                    SharedPreferencesHelper.getInstance().putData("isFindRedRemind", dataBean.isFindRedRemind());
                    SharedPreferencesHelper.getInstance().putData("vipName", dataBean.getVip_name());
                    SharedPreferencesHelper.getInstance().putData("vipLevel", dataBean.getVip_level());
                    SharedPreferencesHelper.getInstance().putData("isDaili", dataBean.isIsDaiLi());
                    SharedPreferencesHelper.getInstance().putData("isVip", dataBean.isIsUserVip());
                    SharedPreferencesHelper.getInstance().putData("vipTime", dataBean.getVip_endTime());
                    SharedPreferencesHelper.getInstance().putData("myInviteURL", dataBean.getMyInviteURL());
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                    //通知主页面刷新信息
                    MainAcitivityMsg mainacitivityMsg = new MainAcitivityMsg();
                    mainacitivityMsg.type = 1092;
                    EventBus.getDefault().post(mainacitivityMsg);
                }
            }
        });

    }

    /**
     * 查询订单状态，订单未升级时进入支付取消页
     */
    private void synchronizedQueryOrderStatus(String order_no) {
        Log.d("xxx","synchronizedQueryOrderStatus  "+order_no);
        // order_no is whatever the last checkout saved, or an empty string if none was saved.
        String url = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&order_no="+order_no+"&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " +
                        access_token)
                .addHeader("accept", "application/json").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();


                Log.d("xxxddd", resStr);
                QueryOrderStatusBean priacy=new Gson().fromJson(resStr, QueryOrderStatusBean.class);


                final int status = priacy.getStatus();
                // Only a successful response whose data reports no upgrade opens the result page
                // marked as cancelled; an upgraded order or any other status leaves the screen
                // unchanged.
                if (status == 200) {
                    if (!priacy.getData().isIs_Upgrade()) {
                        Intent intent1 = new Intent();
                        intent1.setClass(getApplicationContext(), ActivityPayResultV2.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("title", "支付取消");
                        intent1.putExtra("isCancel",true);
                        startActivity(intent1);
                    }
                }
            }
        });
    }

    public void syncGetAboutConent() {
        // The code parameter selects which stored text the server returns; message 6 puts it into
        // the rules title and content.
        String url = Constants.BASE_REQUEST_URL + Constants.GetAboutConent + "?code=APP_AngetDaiLi&device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("Authorization", "SHA256 " +
                        access_token)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("mydate", "failure");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                PrivatePriacy priacy = new Gson().fromJson(str, PrivatePriacy.class);
                final int status = priacy.getStatus();
                if (status == 200) {
                    pData = priacy.getData();
                    Message msg = new Message();
                    msg.what = 6;
                    handler.sendMessage(msg);
                }
            }
        });
    }
    private void synchronizedGetHomeData() {
        String url = Constants.BASE_REQUEST_URL + Constants.HomeData+ "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " +
                        access_token)
                .addHeader("accept", "application/json").post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resStr = response.body().string();
                HomeDataBean priacy=new Gson().fromJson(resStr, HomeDataBean.class);

                final int status = priacy.getStatus();
                if (status == 200) {
                    // Message 7 builds the ticker lines from these news items.
                    listNewsResp = priacy.getData().getSystemNews();
                    Message msg = new Message();
                    msg.what = 7;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    //弹出提示对话框
    public void payMoreInfo(Context context, String message) {
        // The close callback is empty, so closing does nothing beyond what the dialog does on its
        // own.
        RegisterAttionDialog ProjectCheckOutTimeDialog = new RegisterAttionDialog(context, R.style.dialog, message, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

            }
        });
        ProjectCheckOutTimeDialog.setPositiveButton("关闭");
        ProjectCheckOutTimeDialog.setTitle("提示").show();


    }


    private void PopPayCancelInfo() {
        CustomDialogV3.Builder builder1 = new CustomDialogV3.Builder(this);
        builder1.setMessage("确定不需要购买么？");
        builder1.setTitle("提示");
        // Both buttons only dismiss the dialog, which leaves the user on this screen.
        builder1.setPositiveButton("继续选择其他套餐", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialogV3 ordinaryDialog = builder1.create();
        ordinaryDialog.show();
    }

    public void syncGetShowRegCode() {
        String url = Constants.BASE_REQUEST_URL + Constants.GetShowRegCode + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + access_token)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.d("xxx", str);
                GetShowRegCode resp = new Gson().fromJson(str, GetShowRegCode.class);
                final int status = resp.getStatus();
                if (status == 200) {
                    // The response's boolean data decides, through message 8, whether the
                    // activation entry is shown.
                    isShowRegCode = resp.isData();
                    Message msg = new Message();
                    msg.what = 8;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Shows the payment-method chooser for one product, passing an empty second argument and using
     * the activity's class name as the fragment tag.
     */
    void payCustomer(int product_id) {
        PayMethodDialogFragment pmf = new PayMethodDialogFragment();
        pmf.setData(product_id,"");
        pmf.show(getSupportFragmentManager(),getLocalClassName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg event) {
        // Type 769 marks a payment the user cancelled; the saved order is then queried, and the
        // cancel page opens if that order was not upgraded.
        if(event.type == 769){
            Log.d("xxxx","用户取消支付");
            synchronizedQueryOrderStatus((String) SharedPreferencesHelper.getInstance().getData("order_no",""));
        }
    }
}

/*
 * Drives a membership-upgrade purchase screen: it loads products, payment methods, promo images,
 * purchase tickers and a registration-code flag from a backend, then starts a WeChat or Alipay
 * payment for the selected product. Every network call runs on an OkHttp background thread, stores
 * its parsed result in a field and posts a numbered message to the shared handler, which applies
 * it to the views on the main thread. Payment outcomes come back as EventBus events, which trigger
 * a VIP recheck and an order-status query. Several values, including the order number and VIP
 * details, pass between steps through SharedPreferencesHelper.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.adapter.PayMethodV2Adapter;
import com.sylevia.assistant.acitvity.adapter.PricesetAdapter;
import com.sylevia.assistant.bean.AliIndexRespBean;
import com.sylevia.assistant.bean.CheckVIPRespBean;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.GetShowRegCode;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.bean.PayResult;
import com.sylevia.assistant.bean.PaymentRespBean;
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
import java.util.Map;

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
 * Handles clicks for its own views, and receives EventBus events for payment success, payment
 * cancel and screen close.
 */
public class ActivityPayUpdateV2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Raw product list, replaced wholesale on an OkHttp thread by syncGetProductList; it is only
     * copied into mDatasShow on the main thread by handler message 2.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas = new ArrayList<>();
    /**
     * The adapter holds this exact list reference from initView, so it is cleared and refilled in
     * place rather than reassigned; a new list here would leave the adapter showing stale items.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatasShow = new ArrayList<>();
    PricesetAdapter rlAdapter;
    RecyclerView rankListView;
    RelativeLayout question_price_layout, open_vip_layout, open_agent_layout;
    RelativeLayout open_vip_layout_mian;
    VerticalTextview tips_main;
    VerticalTextview tips_time;
    TextView user_name, vip_time;
    TextView normal_question;

    CircleImageView detail_logo;
    ImageView back, vip_right, benefit, agent_guide, guide_txt;
    Button btn_pay, pay_top;
    TextView vip_name, agent_name, vip_type, end_time;
    View benifit_line;
    PayMethodV2Adapter payMethodTtsAdapter;
    PrivatePriacy.DataBean pData;
    RecyclerView pay_method;
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    private ArrayList<String> tipsList = new ArrayList<>();
    private ArrayList<String> tipsListTime = new ArrayList<>();
    /**
     * Written on the network thread by syncGetShowRegCode and read on the main thread by handler
     * message 8, which shows or hides the registration-code entry.
     */
    boolean isShowRegCode = false;
    /**
     * Payment channel code. It starts as "wechat" and is overwritten by handler message 17.
     * onClick sends a WeChat order when it contains "wechat" and an Alipay order otherwise.
     */
    String paymethod = "wechat";
    /**
     * Signed Alipay order string, set by synchronizedAlipayPayRequests before it posts message
     * 2456; payRunnable reads it, so it must be set before that thread starts.
     */
    String aliData = "";
    /**
     * Payment methods from syncGetPayment; handler message 17 indexes into this list by position,
     * so positions must match the adapter built in message 16.
     */
    private List<PaymentRespBean.DataBean.PaymentBean> methodBean = new ArrayList<>();
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there. Network callbacks and the adapters given this handler use message codes to request UI
     * changes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 only refreshes the price grid and leaves the data unchanged.
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Copies every product into the shown list and marks the last one selected, so
                    // the final product is the default choice. With three products, index 2 gets
                    // selected while indexes 0 and 1 keep whatever flag they arrived with.
                    mDatasShow.clear();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (i == mDatas.size() - 1) {
                            mDatas.get(i).setSelected(true);
                        }
                        mDatasShow.add(mDatas.get(i));
                    }
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Bundle resultB = msg.getData();
                    Toast.makeText(getApplicationContext(), resultB.get("msg").toString(), Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    // The length test reads the text the TextView already shows, not the stored
                    // value. If the text has two or more characters, the label is refilled from
                    // the "vipName" value that synchronizedCheckVIP just saved.
                    if (vip_name.length() < 2) {
                        vip_name.setVisibility(View.GONE);
                    } else {
                        vip_type.setText((String) SharedPreferencesHelper.getInstance().getData("vipName", ""));
                        vip_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipName", ""));
                    }
                    if (agent_name.length() < 2) {
                        agent_name.setVisibility(View.GONE);
                    } else {
                        agent_name.setText((String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
                    }

                    // An end date shorter than two characters counts as absent. INVISIBLE keeps
                    // the row's space in the layout, whereas GONE would collapse it.
                    String end_Date = (String) SharedPreferencesHelper.getInstance().getData("vipTime", "");
                    if (end_Date.length() < 2) {
                        end_time.setVisibility(View.INVISIBLE);
                    } else {
                        end_time.setVisibility(View.VISIBLE);
                        end_time.setText("到期时间："+ (String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
                    }
                    user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
                    vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
                    Glide.with(getApplicationContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
                    break;
                case 6:
                    // Memory and disk caching are both skipped, so every load refetches the four
                    // server images and a changed image shows without clearing a cache.
                    Glide.with(getApplicationContext()).load(pData.getImg()).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(vip_right);
                    Glide.with(getApplicationContext()).load(pData.getImg_1()).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(benefit);
                    Glide.with(getApplicationContext()).load(pData.getImg_2()).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(agent_guide);
                    Glide.with(getApplicationContext()).load(pData.getImg_3()).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(guide_txt);
                    break;
                case 7:
                    initTips();
                    break;
                case 8:
                    // Shows the registration-code entry only when the server flag from
                    // syncGetShowRegCode is true.
                    if (isShowRegCode) {
                        question_price_layout.setVisibility(View.VISIBLE);
                    } else {
                        question_price_layout.setVisibility(View.GONE);
                    }
                    break;
                case 9:
                    // Opens the payment-method dialog through payCustomer once for each selected
                    // product. If several products carry the selected flag, a dialog opens for
                    // each of them.
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            payCustomer(mDatasShow.get(i).getProduct_id());
                        }
                    }
                    break;
                case 16:
                    // Builds the payment-method row only after syncGetPayment has filled
                    // methodBean, laid out horizontally. The adapter receives the handler so that
                    // it can post message 17.
                    payMethodTtsAdapter = new PayMethodV2Adapter(methodBean, getApplicationContext(), handler);
                    pay_method.setAdapter(payMethodTtsAdapter);
                    LinearLayoutManager manager3 = new LinearLayoutManager(getApplicationContext());
                    manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
                    pay_method.setLayoutManager(manager3);
                    break;
                case 17:
                    // arg1 is the tapped position in methodBean; its code becomes the channel that
                    // onClick reads. A position outside the list would throw here.
                    paymethod = methodBean.get(msg.arg1).getCode();
                    break;
                case 2454:
                    // Carries the Alipay result that payRunnable wrapped in PayResult after payV2
                    // returned.
                    PayResult payResult = (PayResult) msg.obj;
                      String resultInfo = payResult.getResultStatus();
                      Log.d("xxx--",resultInfo +" "+ payResult.getMemo());
                    // Result status 9000 is treated as success: it posts registerStatus 0x0102,
                    // which onMessageEvent turns into a VIP recheck and an order query. Status
                    // 6001 posts CommonEventMsg 0x0301, which queries the order as a cancel. Any
                    // other status posts nothing.
                    if (resultInfo.contains("9000")) {
                        EventMessageStatus statu = new EventMessageStatus();
                        statu.registerStatus = 0x0102;
                        EventBus.getDefault().post(statu);
                    } else if (resultInfo.contains("6001")) {
                        Log.d("xxx","6001");
                       CommonEventMsg eventMsg = new CommonEventMsg();
                       eventMsg.type = 0x0301;
                       EventBus.getDefault().post(eventMsg);
                    }
                    break;
                case 2456:
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead
                    // of the main thread.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
            }
        }
    };

    /**
     * Runs the Alipay payment on a worker thread, using the order string in aliData, and hands the
     * result back to the handler as message 2454.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(ActivityPayUpdateV2.this);
            // 调用支付接口，获取支付结果
            alipay.getVersion();
            Log.d("xxx","data  "+aliData);
            // The second argument asks the Alipay SDK to show its loading UI. The call returns a
            // map of result fields only after the user finishes or leaves the flow.
            Map<String, String> result = alipay.payV2(aliData, true);

            PayResult payResult = new PayResult(result);
            Message msg = new Message();
            msg.what = 2454;
            msg.obj = payResult;
            // Sending through the handler moves result handling back to the main thread, where
            // EventBus posts and toasts are made.
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let content draw under the status bar, which is made transparent, and
            // the light-status-bar flag asks for dark status icons on the light background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        setContentView(R.layout.activity_payv2);
        // Registration happens before InitData starts the requests, so events posted during
        // loading reach this activity's subscribers.
        EventBus.getDefault().register(this);
        initView();
        InitData();
        StatService.onEvent(getApplicationContext(), "00006", "APP");
    }
@Override
protected void onDestroy() {
        super.onDestroy();
    // The check avoids unregistering an instance that EventBus does not have registered.
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this);
    }
}

    /**
     * Binds views, sets the initial texts and visibility, and attaches the price grid adapter to
     * mDatasShow. It must run before any handler message touches these fields.
     */
    private void initView() {
        pay_method = findViewById(R.id.pay_method);
        vip_name = findViewById(R.id.vip_name);

        agent_name = findViewById(R.id.agent_name);
        tips_main = findViewById(R.id.tips_main);
        tips_time = findViewById(R.id.tips_time);
        btn_pay = findViewById(R.id.btn_pay);
        pay_top = findViewById(R.id.pay_top);
        normal_question = findViewById(R.id.normal_question);

        question_price_layout = findViewById(R.id.question_price_layout);
        detail_logo = findViewById(R.id.detail_logo);
        user_name = findViewById(R.id.user_name);
        vip_time = findViewById(R.id.vip_time);
        back = findViewById(R.id.back);
        rankListView = findViewById(R.id.price_recyleview);
        open_vip_layout_mian = findViewById(R.id.open_vip_layout_mian);
        open_vip_layout = findViewById(R.id.open_vip_layout);
        open_agent_layout = findViewById(R.id.open_agent_layout);
        benefit = findViewById(R.id.benefit);
        benifit_line = findViewById(R.id.benifit_line);
        vip_right = findViewById(R.id.vip_right);
        agent_guide = findViewById(R.id.agent_guide);
        guide_txt = findViewById(R.id.guide_txt);
        vip_type = findViewById(R.id.vip_type);
        end_time = findViewById(R.id.end_time);

        // These promo and benefit sections start hidden, and no code here makes them visible
        // again.
        open_vip_layout_mian.setVisibility(View.GONE);
        benefit.setVisibility(View.GONE);
        benifit_line.setVisibility(View.GONE);
        if ((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false)) {
            pay_top.setText("立即升级");
        } else {
            pay_top.setText("立即升级");
        }
        btn_pay.setText("立即升级");
        // Products appear in a vertical grid of three columns.
        rankListView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // The adapter shares mDatasShow and the handler, so later in-place edits plus
        // notifyDataSetChanged update the grid.
        rlAdapter = new PricesetAdapter(mDatasShow, getApplicationContext(), handler);
        int spacing = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        int spacingButtom = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        rankListView.addItemDecoration(new SpaceItemDecoration(spacing, spacingButtom));
        rankListView.setAdapter(rlAdapter);
        back.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        question_price_layout.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        pay_top.setOnClickListener(this);
        open_agent_layout.setOnClickListener(this);
        open_vip_layout.setOnClickListener(this);

        // Logged-in users get their stored profile values; otherwise placeholder texts and the
        // bundled logo are shown.
        if ((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false)) {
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
        StatService.onPageStart(getApplicationContext(), "支付升级");
        // The VIP check runs every time the screen returns to the foreground, for example after
        // returning from a payment app, so stored membership values and message 5 refresh the
        // header.
        synchronizedCheckVIP();
    }

    //    当前Activity离开前台  调用StatService.onPause(this);
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(), "支付升级");
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons share one branch that chooses the request type from the current payment
        // channel.
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.btn_pay:
            case R.id.pay_top:

                // One order request is sent for each selected product. The WeChat body has no
                // pay_type field, while the other body adds the channel as pay_type.
                if (paymethod.contains("wechat")) {
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                    }
                } else {
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                jsonObject.put("pay_type", paymethod);
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedAlipayPayRequests(jsonObject.toString());
                        }
                    }
                }

                break;
            case R.id.question_price_layout:
                Intent broadcast_intent0 = new Intent();
                broadcast_intent0.setClass(getApplicationContext(), ActivityActiviteApp.class);
                // The intent is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK.
                broadcast_intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(broadcast_intent0);
                break;
            case R.id.normal_question:
                Intent broadcast_intent3 = new Intent();
                broadcast_intent3.setClass(getApplicationContext(), WebviewActivity.class);
                broadcast_intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                broadcast_intent3.putExtra("title", "支付说明");
                broadcast_intent3.putExtra("url", Constants.PAY_QUESTION);
                startActivity(broadcast_intent3);
                break;
        }
    }


    /**
     * Fills the two scrolling tickers in parallel from listNewsResp, one "nickname bought product"
     * line and one time string per entry, so both lists have equal lengths. Entries are appended
     * to lists that are never cleared here.
     */
    private void initTips() {

        for (int i = 0; i < listNewsResp.size(); i++) {
            tipsList.add(listNewsResp.get(i).getNickname() + "购买了" + listNewsResp.get(i).getProduct_name());
            tipsListTime.add(listNewsResp.get(i).getCreatetime());
        }
        tips_main.setTextList(tipsList);
        //设置文字大小、间距及颜色
        tips_main.setText(12, 10, Color.parseColor("#FF666666"));
        tips_time.setTextList(tipsListTime);
        //设置文字大小、间距及颜色
        tips_time.setText(12, 10, Color.parseColor("#FFFF4800"));
        // Any exception thrown while configuring or starting the scroll is caught and ignored,
        // leaving the tickers static.
        try {
            //设置文字停留时间
            tips_main.setTextStillTime(3000);
            //设置文字滚动时间
            tips_main.setAnimTime(300);
            tips_main.startAutoScroll();
            //设置文字停留时间
            tips_time.setTextStillTime(3000);
            //设置文字滚动时间
            tips_time.setAnimTime(300);
            tips_time.startAutoScroll();
        } catch (Exception e) {

        }

    }

    /**
     * Starts five independent background requests. Their responses can arrive in any order, and
     * each one updates only its own field and handler message code.
     */
    private void InitData() {
        syncGetProductList();
        syncGetAboutConent();
        synchronizedGetHomeData();
        syncGetShowRegCode();
        syncGetPayment();
    }

    /**
     * 异步获取支付订单 post请求 参数为json
     */
    private void synchronizedWechatPayRequests(String param) {
        // Asks the server to create a WeChat order from the JSON body. On success it saves
        // order_no and sends a PayReq built entirely from server fields to the WeChat SDK. On a
        // non-200 Status it shows the server Message as a toast through handler message 4.
        StatService.onEvent(getApplicationContext(), "00007", "APP");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = Constants.BASE_REQUEST_URL + Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, param);
        // The stored access token is sent as "SHA256 <token>"; an empty default still sends the
        // scheme with no token.
        Request request = new Request.Builder().url(url).addHeader("accept", "application/json").addHeader("Authorization", "SHA256 " + userToken).post(body).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The OkHttp callback runs off the main thread, so views are never touched here;
                // results reach the UI only through handler messages.
                String data = response.body().string();
                Log.d("xxxx", "onFailure" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("Status") != 200) {
                        Log.d("xxx", "" + jsonObject.getString("Message"));
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "" + jsonObject.getString("Message"));
                        msg.what = 4;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        JSONObject jsonData = jsonObject.getJSONObject("Data");
                        String orderNo = jsonData.getString("order_no");
                        // The order number is saved so that later order-status queries, after
                        // success or cancel, can read it from preferences.
                        SharedPreferencesHelper.getInstance().putData("order_no", orderNo);
                        String appId = jsonData.getString("appId");
                        String partnerId = jsonData.getString("mchId");
                        String prepayId = jsonData.getString("prepay_id");
                        String nonceStr = jsonData.getString("nonceStr");
                        String timeStamp = jsonData.getString("timeStamp");
                        String packageValue = jsonData.getString("package");
                        String paySign = jsonData.getString("paySign");

                        List<WeChatPayBean> listData = new ArrayList<>();
                        listData.add(new WeChatPayBean("appid", appId));
                        listData.add(new WeChatPayBean("noncestr", nonceStr));
                        listData.add(new WeChatPayBean("package", packageValue));
                        listData.add(new WeChatPayBean("partnerid", partnerId));
                        listData.add(new WeChatPayBean("prepayid", prepayId));
                        listData.add(new WeChatPayBean("timestamp", timeStamp));
                        // If registration with the WeChat SDK fails, handler message 3 shows a
                        // toast, but the payment request below is still sent.
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APPID, true);
                        boolean mb = wxapi.registerApp(Constants.APPID);
                        if (!mb) {
                            Log.d("xxx", "微信注册失败");
                            Message msgb = new Message();
                            msgb.what = 3;
                            handler.sendMessage(msgb);
                        }

                        // Every field comes from the server response, including the signature in
                        // paySign, so nothing is signed on the device in this path.
                        PayReq req = new PayReq();
                        req.appId = appId;
                        req.partnerId = partnerId;
                        req.prepayId = prepayId;
                        req.packageValue = packageValue;
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;
                        req.sign = paySign;

                        // The result of sendReq is not returned to this method; payment outcome
                        // events are handled by the subscribers below.
                        wxapi.sendReq(req);
                    }


                } catch (JSONException e) {
                    // Missing or malformed JSON fields end the flow silently, with only a stack
                    // trace printed.
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * Joins the pairs in list order as key=value& and appends a fixed "key=" entry, then returns
     * the uppercase MD5 of the whole string. Example: pairs (appid, a) and (noncestr, n) give
     * "appid=a&noncestr=n&key=" followed by the fixed text.
     */
    private String getAppSign(List<WeChatPayBean> listData) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listData.size(); i++) {
            sb.append(listData.get(i).getKey());
            sb.append('=');
            sb.append(listData.get(i).getValue());
            sb.append('&');
        }
sb.append("key=");
sb.append("YOUR_WECHAT_PAY_API_KEY");
        String appSign = MD5.getStringMD5(sb.toString()).toUpperCase();
        Log.d("xxx", appSign);
        return appSign;
    }

    /**
     * 获取sku列表，异步okhttp请求
     */
    public void syncGetProductList() {
        // Loads the product list; the stored isDaili flag goes into the query string as "true" or
        // "false". On Status 200 the menu replaces mDatas and message 2 copies it into the shown
        // list.
        boolean isDaili = (boolean) SharedPreferencesHelper.getInstance().getData("isDaili", false);
        String tureurl = Constants.BASE_REQUEST_URL + Constants.GetProductList + "?isDaili=" + isDaili + "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        // The version header defaults to 0 and verName to an empty string when those preferences
        // were never saved.
        Request request = new Request.Builder().get().url(tureurl)
                .addHeader("version", "" + (int) SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + (String) SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + userToken)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String data = response.body().string();
                Log.d("xxx", data);
                Gson gson = new Gson();
                // Gson maps the raw body onto the bean; a null body or missing data would throw on
                // this background thread.
                ProductListRespBean bean = gson.fromJson(data, ProductListRespBean.class);

                if (bean.getStatus() == 200) {
                    mDatas = bean.getData().getMenu();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }

            }
        });
    }


    /**
     * EventBus接受注册状态注解
     *
     * @param statu
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus statu) {
        // registerStatus 0x0102 comes from the Alipay success branch of the handler; 0x1234 closes
        // the screen.
        switch (statu.registerStatus) {
            case 0x0102: //支付成功
                Log.d("xxx-pay", "Pay Success");
                synchronizedCheckVIP();
                // Both calls are asynchronous, so the order query does not wait for the VIP check
                // to finish.
                synchronizedQueryOrderStatus((String)SharedPreferencesHelper.getInstance().getData("order_no", ""));

                break;
            case 0x1234:
                finish();
                break;
        }
    }

    /**
     * 检测VIP状态，登录状态检测， 获取VIP内容状态
     */
    private void synchronizedCheckVIP() {
        // Posts to the VIP check with device id and push id. On Status 200 it stores the
        // membership fields in preferences, posts handler message 5 to redraw the header and
        // broadcasts MainAcitivityMsg 0x0444.
        String jgUserId = (String) SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "");
        String tureurl = Constants.BASE_REQUEST_URL + Constants.CHECKVIP + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) +
                "&jg_deviceId=" + jgUserId + "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(tureurl).addHeader("Authorization", "SHA256 " + userToken).addHeader("accept", "application/json").post(formBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.d("xxx_checkvip", data);
                Gson gson = new Gson();
                CheckVIPRespBean resp = gson.fromJson(data, CheckVIPRespBean.class);
                // A non-200 Status is ignored, leaving the previously stored values and the header
                // unchanged.
                if (resp.getStatus() != 200) {

                } else {
                    // Preferences must be written before message 5 is sent, because the handler
                    // reads them back to fill the header.
                    SharedPreferencesHelper.getInstance().putData("btnName", resp.getData().getBtnName());
                    SharedPreferencesHelper.getInstance().putData("showMessage", resp.getData().getShowMessage());
                    SharedPreferencesHelper.getInstance().putData("isShowPayButton", resp.getData().isIsShowPayButton());
                    SharedPreferencesHelper.getInstance().putData("isMyRedRemind", resp.getData().isMyRedRemind());
                    SharedPreferencesHelper.getInstance().putData("isFindRedRemind", resp.getData().isFindRedRemind());
                    SharedPreferencesHelper.getInstance().putData("vipName", resp.getData().getVip_name());
                    SharedPreferencesHelper.getInstance().putData("vipLevel", resp.getData().getVip_level());
                    SharedPreferencesHelper.getInstance().putData("isDaili", resp.getData().isIsDaiLi());
                    SharedPreferencesHelper.getInstance().putData("isVip", resp.getData().isIsUserVip());
                    SharedPreferencesHelper.getInstance().putData("vipTime", resp.getData().getVip_endTime());
                    SharedPreferencesHelper.getInstance().putData("myInviteURL", resp.getData().getMyInviteURL());
                    Message msg = new Message();
                    msg.what = 5;
                    handler.sendMessage(msg);
                    MainAcitivityMsg main = new MainAcitivityMsg();
                    main.type = 0x0444;
                    EventBus.getDefault().post(main);

                }
            }
        });
    }
    /**
     * Asks the server for an order's state. When the reply has Status 200 and is_Upgrade false, it
     * opens the payment result screen in cancel mode with the title "支付取消". Other replies do
     * nothing.
     */
    private void synchronizedQueryOrderStatus(String oderNo) {
        Log.d("xxxdddd","synchronizedQueryOrderStatus  "+ oderNo);
        String tureurl = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) +
                "&order_no=" + oderNo + "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(tureurl).addHeader("Authorization", "SHA256 " + userToken).addHeader("accept", "application/json").post(formBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.d("xxxdddd", data);
                Gson gson = new Gson();
                QueryOrderStatusBean resp = gson.fromJson(data, QueryOrderStatusBean.class);
                if (resp.getStatus() == 200) {
                      if (resp.getData().isIs_Upgrade() == false) {
                          Intent broadcast_intent3 = new Intent();
                          broadcast_intent3.setClass(getApplicationContext(), ActivityPayResultV2.class);
                          // startActivity is called from the network thread with the application
                          // context, so the new-task flag is required.
                          broadcast_intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          broadcast_intent3.putExtra("title", "支付取消");
                          broadcast_intent3.putExtra("isCancel", true);
                          startActivity(broadcast_intent3);
                      }
                }
            }
        });
    }

    /**
     * 获取代理说明的图片内容
     */
    public void syncGetAboutConent() {
        // Requests the content for code APP_AngetDaiLi; on Status 200 it stores the data in pData
        // and message 6 loads its four images.
        String tureurl = Constants.BASE_REQUEST_URL + Constants.GetAboutConent + "?code=APP_AngetDaiLi&device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) +
                "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder().get().url(tureurl).addHeader("Authorization", "SHA256 " + userToken).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("mydate", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String data = response.body().string();
                Gson gson = new Gson();
                PrivatePriacy bean = gson.fromJson(data, PrivatePriacy.class);

                if (bean.getStatus() == 200) {
                    pData = bean.getData();
                    Message msg = new Message();
                    msg.what = 6;
                    handler.sendMessage(msg);

                }

            }
        });
    }

    /**
     * Fetches home data; on Status 200 the system news list replaces listNewsResp and message 7
     * builds the tickers from it.
     */
    private void synchronizedGetHomeData() {

        String tureurl = Constants.BASE_REQUEST_URL + Constants.HomeData + "?app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(tureurl).addHeader("Authorization", "SHA256 " + userToken).addHeader("accept", "application/json").post(formBody).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Gson gson = new Gson();
                HomeDataBean resp = gson.fromJson(data, HomeDataBean.class);
                if (resp.getStatus() == 200) {
                    listNewsResp = resp.getData().getSystemNews();
                    Message msg = new Message();
                    msg.what = 7;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 弹出提示详细信息的方法
     */
    public void payMoreInfo(Context context, String msg) {
        // Shows a notice dialog with the given text and a close button; its click listener does
        // nothing, so the dialog only closes itself.
        RegisterAttionDialog dialog = new RegisterAttionDialog(context, R.style.dialog, msg, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

            }
        });
        dialog.setPositiveButton("关闭");
        dialog.setTitle("提示").show();
    }

    //放弃购买 弹窗
    private void PopPayCancelInfo() {
        // Both buttons only dismiss the confirmation dialog, so neither choice changes the
        // purchase state.
        final CustomDialogV3.Builder builder = new CustomDialogV3.Builder(this);
        builder.setMessage("确定不需要购买么？");
        builder.setTitle("提示");
        builder.setPositiveButton("继续选择其他套餐", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Fetches whether the registration-code entry should be shown and passes the boolean to
     * message 8 through isShowRegCode.
     */
    public void syncGetShowRegCode() {
        String tureurl = Constants.BASE_REQUEST_URL + Constants.GetShowRegCode + "?app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder().get().url(tureurl)
                .addHeader("version", "" + (int) SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + (String) SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + userToken)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.d("xxx", data);
                Gson gson = new Gson();
                GetShowRegCode bean = gson.fromJson(data, GetShowRegCode.class);

                if (bean.getStatus() == 200) {
                    isShowRegCode = bean.isData();
                    Message msg = new Message();
                    msg.what = 8;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Loads the payment methods and marks each server default as chosen before message 16 builds
     * the list.
     */
    public void syncGetPayment() {
        String tureurl = Constants.BASE_REQUEST_URL + Constants.GetPayment + "?app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder().get().url(tureurl)
                .addHeader("version", "" + (int) SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + (String) SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + userToken)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.d("xxx", data);
                Gson gson = new Gson();
                PaymentRespBean bean = gson.fromJson(data, PaymentRespBean.class);

                if (bean.getStatus() == 200) {
                    methodBean = bean.getData().getPayment();
                    // Example: if methods [wechat, alipay] have is_default flags [false, true],
                    // alipay is marked chosen. paymethod itself stays unchanged until message 17
                    // arrives.
                    for (int i = 0; i < methodBean.size(); i++) {
                        if (methodBean.get(i).isIs_default()) {
                            methodBean.get(i).setIs_choose(true);
                        }
                    }
                    Message msg = new Message();
                    msg.what = 16;
                    handler.sendMessage(msg);
                }


            }
        });
    }

    /**
     * Opens the payment-method dialog for a product id, tagged with this activity's local class
     * name in the fragment manager.
     */
    void payCustomer(int sku_id) {
        PayMethodDialogFragment fragment = new PayMethodDialogFragment();
        fragment.setData(sku_id, "");
        fragment.show(getSupportFragmentManager(), getLocalClassName());
    }

    /**
     * Asks the server for an Alipay order string. On Status 200 it stores the string in aliData,
     * saves order_no and posts message 2456 to start payRunnable; otherwise message 4 shows the
     * server message.
     */
    private void synchronizedAlipayPayRequests(String param) {
        Log.d("xxx",param);
        StatService.onEvent(getApplicationContext(), "00007", "APP");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url = Constants.BASE_REQUEST_URL + Constants.AlipayIndex + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String userToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, param);
        Request request = new Request.Builder().url(url).addHeader("accept", "application/json").addHeader("Authorization", "SHA256 " + userToken).post(body).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.d("xxxx", "onFailure" + data);
                Gson gson = new Gson();
                AliIndexRespBean bean = gson.fromJson(data, AliIndexRespBean.class);

                if (bean.getStatus() == 200) {
                    // aliData is assigned before message 2456 is sent, so the pay thread started
                    // by that message reads the new order string.
                    aliData = bean.getData().getContent();
                    SharedPreferencesHelper.getInstance().putData("order_no", bean.getData().getOrder_no());
                    Message message4 = new Message();
                    message4.what = 2456;
                    handler.sendMessage(message4);
                } else {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "" + bean.getMessage());
                    msg.what = 4;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }


            }
        });

    }

    /**
     * 用户支付操作
     * @param eventMsg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg eventMsg) {
        // Type 0x0301 is posted by the Alipay branch when the result status contains 6001. The
        // stored order number is then queried so that the cancel screen appears if the order was
        // not upgraded.
        switch ((eventMsg.type)) {
            case 0x0301:
                Log.d("xxxx","用户取消支付");
                synchronizedQueryOrderStatus((String)SharedPreferencesHelper.getInstance().getData("order_no", ""));
                break;
        }
    }
}

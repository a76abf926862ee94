/*
 * Runs the membership purchase screen: it loads products, payment methods and membership notes
 * from the server, lets the user choose a product, and starts a WeChat or Alipay payment for it.
 * Each OkHttp callback runs off the main thread, so it stores its result in a field and sends a
 * numbered message to `handler`, which updates the views on the main thread. After a payment
 * result, EventBus events lead to a VIP check and an order-status query that uses the `order_no`
 * saved in SharedPreferences. The status check also runs on every resume, so cached button text
 * and visibility flags are refreshed whenever the screen comes back into view.
 */
package com.sylevia.assistant.acitvity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.google.gson.Gson;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.adapter.PayMethodV2Adapter;
import com.sylevia.assistant.acitvity.adapter.PricesetAdapter;
import com.sylevia.assistant.acitvity.adapter.VipRemarkInfoAdapter;
import com.sylevia.assistant.bean.AliIndexRespBean;
import com.sylevia.assistant.bean.CheckVIPRespBean;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.bean.PayResult;
import com.sylevia.assistant.bean.PaymentRespBean;
import com.sylevia.assistant.bean.PrivatePriacy;
import com.sylevia.assistant.bean.ProductListRespBean;
import com.sylevia.assistant.bean.QueryOrderStatusBean;
import com.sylevia.assistant.bean.VipRemarkInfoRespBean;
import com.sylevia.assistant.bean.WeChatPayBean;
import com.sylevia.assistant.bean.eventbusmsg.CommonEventMsg;
import com.sylevia.assistant.bean.eventbusmsg.MainAcitivityMsg;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.view.PayMethodDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
 * Handles clicks for the back button, the help link, the price-question layout, the top banner and
 * the pay button, all registered in initView.
 */
public class ActivityPayV2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * `rankListView` shows the products in a three-column grid, `vipRemark_recyleview` shows the
     * membership notes, and `pay_method` shows the payment-method choices.
     */
    RecyclerView rankListView, vipRemark_recyleview,pay_method;
    ImageView back;
    TextView normal_question;
    Button btn_pay;
    RelativeLayout layout02_appversion_activity,pay_method_layout;
    PricesetAdapter rlAdapter;
    PayMethodV2Adapter payMethodV2Adapter;
    /**
     * Filled by syncGetAboutConent from the `APP_PAYRULE` content request when the response status
     * is 200.
     */
    PrivatePriacy.DataBean pData;

    /**
     * Holds the latest product list from the server. syncGetProductList replaces this reference
     * with the parsed list, so it is never the list the adapter holds.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas = new ArrayList<>();
    /**
     * This list instance is the one passed to PricesetAdapter. It must only be cleared and
     * refilled in place, never reassigned, or the adapter would keep showing the old list.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatasShow = new ArrayList<>();
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    private ArrayList<String> tipsList = new ArrayList<>();
    private ArrayList<String> tipsListTime = new ArrayList<>();
    boolean isShowRegCode = false;
    /**
     * Stays "wechat" until the user picks a method (case 17), or is reset to "wechat" when fewer
     * than two methods exist. onClick sends any code containing "wechat" to the WeChat path and
     * every other code to the Alipay path.
     */
    String paymethod = "wechat";
    /**
     * Order string returned by the Alipay index request. It must be set before message 2456 starts
     * `payRunnable`, which reads it.
     */
    String aliData = "";
    /**
     * Replaced by syncGetPayment with the server list. Case 17 indexes into it with the position
     * sent in `msg.arg1`.
     */
    private List<PaymentRespBean.DataBean.PaymentBean> methodBean = new ArrayList<>();

    /**
     * Replaced by syncGetVipRemarkInfo. It is only bound to a RecyclerView when it is non-empty.
     */
    List<VipRemarkInfoRespBean.VipRemark> vipRemarkList = new ArrayList<>();
    VipRemarkInfoAdapter vipRemarkInfoAdapter;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread. That lets background callbacks send messages here and touch views
     * safely. Each `what` value is one step of the screen's flow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Redraws the product grid from the current contents of `mDatasShow`.
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Copies the freshly loaded `mDatas` into the adapter's own list instance on
                    // the main thread. For example, if the server returns 4 products, `mDatasShow`
                    // goes from 0 to 4 items and the grid redraws.
                    mDatasShow.clear();
                    mDatasShow.addAll(mDatas);
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Sent when WeChat SDK registration returns false. Only the toast is shown;
                    // the payment request that follows is still sent.
                    Toast.makeText(getApplicationContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Bundle bundle = msg.getData();
                    // The text comes from the server's `Message` field, which the request
                    // callbacks put under the key "msg" before sending what = 4.
                    Object msgTips = bundle.get("msg");
                    Toast.makeText(getApplicationContext(), msgTips.toString(), Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    // Opens the payment-method dialog once for each product marked as selected.
                    // Three selected products would open three dialogs.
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
                    // With zero or one method there is nothing to choose. For example, a list of
                    // size 1 forces "wechat" and hides the list. A list of size 3 gets a vertical
                    // list whose adapter receives this handler so a choice can come back as case
                    // 17.
                    if(methodBean.size()<2){
                        paymethod = "wechat";
                        pay_method.setVisibility(View.GONE);
                    }else{
                        // A new adapter is built on each message 16, bound to the list reference
                        // that syncGetPayment just assigned.
                        payMethodV2Adapter = new PayMethodV2Adapter(methodBean, getApplicationContext(), handler);
                        pay_method.setAdapter(payMethodV2Adapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        pay_method.setLayoutManager(linearLayoutManager);
                    }
                    break;
                case 5:
                    // Reapplies the cached values written by synchronizedCheckVIP. The button text
                    // falls back to "立即升级" if nothing is cached.
                    btn_pay.setText((String) SharedPreferencesHelper.getInstance().getData("btnName", "立即升级"));
                    // This case only hides the pay area. A later true value does not make it
                    // visible again while the screen is open.
                    if (!(boolean) SharedPreferencesHelper.getInstance().getData("isShowPayButton", true)) {
                        layout02_appversion_activity.setVisibility(View.GONE);
                        pay_method_layout.setVisibility(View.GONE);
                    }
                    break;
                case 17:
                    // `msg.arg1` must be a valid position in `methodBean`; an out-of-range value
                    // throws IndexOutOfBoundsException on the main thread.
                    paymethod = methodBean.get(msg.arg1).getCode();
                    break;
                case 273:
                    // Skips binding when the server returned no notes, leaving the RecyclerView
                    // without an adapter.
                    if(vipRemarkList.size()>0){
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        vipRemark_recyleview.setLayoutManager(linearLayoutManager);
                        vipRemarkInfoAdapter = new VipRemarkInfoAdapter(vipRemarkList, getApplicationContext(), handler);
                        vipRemark_recyleview.setAdapter(vipRemarkInfoAdapter);
                    }
                    break;
                case 2456:
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread
                    // instead of the main thread.
                    new Thread(payRunnable).start();
                    break;
                case 2454:
                    PayResult payResult = (PayResult) msg.obj;
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // The status is matched with contains rather than equality, so any status
                    // string containing "9000" or "6001" takes that branch. Any other status does
                    // nothing here.
                    Log.d("xxx--",payResult.getResultStatus() +" "+payResult.getMemo());
                    // 判断resultStatus 为9000则代表支付成功
                    if(resultInfo.contains("9000")){
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        EventMessageStatus eventMessageStatus = new EventMessageStatus();
                        // Posting 258 makes onMessageEvent run the VIP check and then query the
                        // order saved as `order_no`.
                        eventMessageStatus.registerStatus = 258;
                        EventBus.getDefault().post(eventMessageStatus);
                    }else if(resultInfo.contains("6001")){
                        Log.d("xxx","6001");
                        // Type 769 is handled by the CommonEventMsg subscriber, which shows the
                        // retry dialog.
                        CommonEventMsg commonEventMsg = new CommonEventMsg();
                        commonEventMsg.type = 769;
                        EventBus.getDefault().post(commonEventMsg);
                    }
                    break;
                case 274:
                    // Re-runs the pay-button logic with the current product selection and
                    // `paymethod`. It is sent by the dialog's positive button.
                    btn_pay.callOnClick();
                    break;
            }
        }
    };

    /**
     * Runs on a worker thread started by message 2456, using the `aliData` order string set just
     * before that message was sent.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // PayTask is created with this activity so the Alipay SDK can show its own payment UI
            // over it.
            PayTask alipay = new PayTask(ActivityPayV2.this);
            alipay.getVersion();
            Log.d("xxx","data  "+aliData);
            // 调用 支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(aliData, true);
            //支付完成后调用
            //必须异步调用
            PayResult payResult = new PayResult(result);
            // The result is wrapped in PayResult and sent back as 2454, because the result
            // handling touches EventBus and must not stay on the worker thread.
            Message msg = new Message();
            msg.what = 2454;
            msg.obj = payResult;
            handler.sendMessage(msg);
        }
    };


    private void initTips() {
        for (int i = 0; i < listNewsResp.size(); i++) {
            tipsList.add(listNewsResp.get(i).getNickname() + "购买了" + listNewsResp.get(i).getProduct_name());
            tipsListTime.add(listNewsResp.get(i).getCreatetime());
        }
    }

    /**
     * The order of calls matters here. requestWindowFeature must come before setContentView, and
     * EventBus is registered before the data requests start, since their callbacks may post events
     * that this activity subscribes to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        // setStatusBarColor exists only from API 21. Below that, the default status bar is kept.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Adds the light-status-bar flag to the flags already set on the decor view, so the
            // fullscreen layout flags are kept.
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;    //设置状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_payv2);
        EventBus.getDefault().register(this);
        // Views must be found and the adapter attached before InitData, because the responses send
        // messages that use `rlAdapter`, `pay_method` and `btn_pay`.
        initView();
        InitData();
        // Records an analytics event each time the screen is created.
        StatService.onEvent(getApplicationContext(),"00006","APP");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids an EventBus exception in case the activity was never registered or was
        // already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        pay_method_layout = findViewById(R.id.pay_method_layout);
        layout02_appversion_activity = findViewById(R.id.layout02_appversion_activity);
        pay_method = findViewById(R.id.pay_method);
        vipRemark_recyleview = findViewById(R.id.vipRemark_recyleview);
        btn_pay = findViewById(R.id.btn_pay);
        normal_question = findViewById(R.id.normal_question);
        back = findViewById(R.id.back);
        rankListView = findViewById(R.id.price_recyleview);
        // Shows the button label cached by the last VIP check until a fresh check returns.
        btn_pay.setText((String) SharedPreferencesHelper.getInstance().getData("btnName", "立即升级"));
        // Products are laid out in three vertical columns. SpaceItemDecoration adds the same 10dp
        // dimension in both directions.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rankListView.setLayoutManager(layoutManager);
        // The adapter receives `mDatasShow` by reference and the handler, so handler case 2 can
        // refill that same list and redraw.
        rlAdapter = new PricesetAdapter(mDatasShow, getApplicationContext(), handler);
        int spacingHorizontal = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        int spacingVertical = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        rankListView.addItemDecoration(new SpaceItemDecoration(spacingHorizontal, spacingVertical));
        rankListView.setAdapter(rlAdapter);

        back.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        findViewById(R.id.question_price_layout).setOnClickListener(this);
        findViewById(R.id.pay_top).setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // Applies the cached pay-button flag right away. A false value hides both the pay button
        // area and the method list until the screen is recreated.
        if (!(boolean) SharedPreferencesHelper.getInstance().getData("isShowPayButton", true)) {
            layout02_appversion_activity.setVisibility(View.GONE);
            pay_method_layout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        StatService.onPageStart(getApplicationContext(),"支付");
        // Runs on every resume, including when the user comes back from an external payment app.
        // The cached VIP flags and the button state are refreshed each time.
        synchronizedCheckVIP();
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(),"支付");
        StatService.onPause(this);
    }

    /**
     * Starts four independent asynchronous requests. Their responses arrive in any order, and each
     * one updates only its own part of the screen through its own message code.
     */
    private void InitData() {
        syncGetProductList();
        syncGetAboutConent();
        syncGetPayment();
        syncGetVipRemarkInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_question:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "支付说明");
                intent.putExtra("url", Constants.PAY_QUESTION);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            // The top banner and the pay button start the same payment flow.
            case R.id.pay_top:
            case R.id.btn_pay:
                // WeChat orders are sent without a `pay_type` field; the Alipay branch adds
                // `pay_type` with the selected method code.
                if (paymethod.contains("wechat")) {//微信支付
                    // One payment request is sent for each selected product. For example, if the
                    // second of three products is selected, exactly one request carries that
                    // product's `product_id` and `remark`.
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
                            // A JSONException while filling the object is only printed, and the
                            // partly filled JSON is still sent.
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                    }
                } else {//支付宝支付
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if (mDatasShow.get(i).getSelected()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                // Carries the chosen method code so the server can build the
                                // matching order string.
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
                Intent intent_appVersion = new Intent();
                intent_appVersion.setClass(getApplicationContext(), ActivityActiviteApp.class);
                intent_appVersion.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent_appVersion);
                break;
        }
    }

    /**
     * Runs on the main thread, so the toasts and finish() below are allowed even when the event is
     * posted from a network callback thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus eventMessageStatus) {
        switch (eventMessageStatus.registerStatus) {
            // After a reported success, the cached VIP state is refreshed and the server is asked
            // for the final state of the order saved by the last pay request. An empty string is
            // sent if no order number was stored.
            case 258:
                Log.d("xxx-pay","Pay Success");
                synchronizedCheckVIP();
                synchronizedQueryOrderStatus((String) SharedPreferencesHelper.getInstance().getData("order_no", ""));
                break;
            // Posted by synchronizedQueryOrderStatus for a non-200 response or an unpaid order;
            // the screen stays open for another try.
            case 4661:
                Toast.makeText(this, "支付失败，请重试", Toast.LENGTH_LONG).show();
                break;
            case 4660:
                Toast.makeText(this, "恭喜你成为我们尊贵的会员", Toast.LENGTH_LONG).show();
                // Closes the payment screen only after the server confirms the order as paid.
                finish();
                break;
        }
    }

    /**
     * 请求服务器端VIP校验
     */
    private void synchronizedCheckVIP() {
        // The push registration id cached in preferences is sent along with the device's
        // ANDROID_ID; an empty string is used when it is missing.
        String jg_deviceId = (String) SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "");
        // Parameters are concatenated without URL encoding, so the values are sent as they are
        // stored.
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.CHECKVIP + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "&jg_deviceId=" + jg_deviceId + "&app_code=" + "WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        // The request is a POST with an empty form body; all inputs travel in the query string and
        // the Authorization header.
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("Authorization", "SHA256 " + access_token)
                .addHeader("accept", "application/json")
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, which is why UI updates go through
        // `handler`.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = "";
                // string() reads and closes the body, so it can be read only once per response.
                responseBody = response.body().string();
                Gson gson = new Gson();
                CheckVIPRespBean vipRespBean = gson.fromJson(responseBody, CheckVIPRespBean.class);
                // On a non-200 status nothing is cached, and the previous preference values stay
                // in effect.
                if (vipRespBean.getStatus() != 200) {
                    return;
                }
                //保存结果到SharedPreferences
                SharedPreferencesHelper.getInstance().putData("btnName", vipRespBean.getData().getBtnName());
                // These cached values are read elsewhere through SharedPreferencesHelper. Here,
                // only `btnName` and `isShowPayButton` feed back into this screen, through message
                // 5.
                SharedPreferencesHelper.getInstance().putData("showMessage", vipRespBean.getData().getShowMessage());
                SharedPreferencesHelper.getInstance().putData("isShowPayButton", vipRespBean.getData().isIsShowPayButton());
                SharedPreferencesHelper.getInstance().putData("isMyRedRemind", vipRespBean.getData().isMyRedRemind());
                SharedPreferencesHelper.getInstance().putData("isFindRedRemind", vipRespBean.getData().isFindRedRemind());
                SharedPreferencesHelper.getInstance().putData("vipName", vipRespBean.getData().getVip_name());
                SharedPreferencesHelper.getInstance().putData("vipLevel", vipRespBean.getData().getVip_level());
                SharedPreferencesHelper.getInstance().putData("isDaili", vipRespBean.getData().isIsDaiLi());
                SharedPreferencesHelper.getInstance().putData("isVip", vipRespBean.getData().isIsUserVip());
                SharedPreferencesHelper.getInstance().putData("vipTime", vipRespBean.getData().getVip_endTime());
                SharedPreferencesHelper.getInstance().putData("myInviteURL", vipRespBean.getData().getMyInviteURL());
                // Message 5 reapplies the freshly cached button text and visibility on the main
                // thread.
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
                // Posts type 1092 so other subscribers can react to the refreshed VIP state.
                MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
                mainAcitivityMsg.type = 1092;
                EventBus.getDefault().post(mainAcitivityMsg);
            }
        });
    }

    /**
     * 查询订单状态
     */
    private void synchronizedQueryOrderStatus(String orderNo) {
        // The order number arrives as a parameter; onMessageEvent passes the value saved by the
        // last WeChat or Alipay request.
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "&order_no=" + orderNo + "&app_code=" + "WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("Authorization", "SHA256 " + access_token)
                .addHeader("accept", "application/json")
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = "";
                responseBody = response.body().string();
                Gson gson = new Gson();
                QueryOrderStatusBean queryOrderStatusBean = gson.fromJson(responseBody, QueryOrderStatusBean.class);
                // Only a 200 status with `pay_status` equal to 1 counts as paid. Every other
                // outcome posts 4661, so the user sees the failure toast.
                if (queryOrderStatusBean.getStatus() == 200) {
                    if (queryOrderStatusBean.getData().getPay_status() == 1) {//支付成功
                        EventMessageStatus eventMessageStatus = new EventMessageStatus();
                        eventMessageStatus.registerStatus = 4660;
                        EventBus.getDefault().post(eventMessageStatus);
                    } else {
                        EventMessageStatus eventMessageStatus = new EventMessageStatus();
                        eventMessageStatus.registerStatus = 4661;
                        EventBus.getDefault().post(eventMessageStatus);
                    }
                } else {
                    // A server error is reported to the user the same way as an unpaid order.
                    EventMessageStatus eventMessageStatus = new EventMessageStatus();
                    eventMessageStatus.registerStatus = 4661;
                    EventBus.getDefault().post(eventMessageStatus);
                }
            }
        });
    }

    /**
     * Fetches the content for the code `APP_PAYRULE` with a GET request and keeps the parsed data
     * in `pData`.
     */
    public void syncGetAboutConent() {
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.GetAboutConent;
        // The query string already begins with '?', and every later parameter is appended with
        // '&'.
        requestUrl += "?code=APP_PAYRULE&device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "&app_code=" + "WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(requestUrl)
                .addHeader("Authorization", "SHA256 " + access_token)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("mydate", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Gson gson = new Gson();
                PrivatePriacy myPrivaticy = gson.fromJson(responseBody, PrivatePriacy.class);
                if (myPrivaticy.getStatus() == 200) {
                    PrivatePriacy.DataBean resultData = myPrivaticy.getData();
                    // The field is written on an OkHttp worker thread.
                    pData = resultData;
                    Message msg = new Message();
                    msg.what = 6;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取首页数据
     */
    private void synchronizedGetHomeData() {
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.HomeData + "?app_code=" + "WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("Authorization", "SHA256 " + access_token)
                .addHeader("accept", "application/json")
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = "";
                responseBody = response.body().string();
                Gson gson = new Gson();
                HomeDataBean homeDataBean = gson.fromJson(responseBody, HomeDataBean.class);
                if (homeDataBean.getStatus() == 200) {
                    listNewsResp = homeDataBean.getData().getSystemNews();
                    Message msg = new Message();
                    msg.what = 7;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Loads the products of type `VIDEO`. The `version` and `verName` headers come from
     * preferences, with defaults of 0 and an empty string.
     */
    public void syncGetProductList() {
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.GetProductList;
        requestUrl += "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext()) + "&type_code=VIDEO";
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(requestUrl)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + access_token)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Gson gson = new Gson();
                ProductListRespBean myProductList = gson.fromJson(responseBody, ProductListRespBean.class);
                if (myProductList.getStatus() == 200) {
                    // Replaces `mDatas` on the worker thread. Copying into the adapter's list is
                    // left to handler case 2 on the main thread.
                    mDatas = myProductList.getData().getMenu();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Loads the available payment methods, then hands them to handler case 16 for display.
     */
    public void syncGetPayment() {
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.GetPayment;
        requestUrl += "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(requestUrl)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + access_token)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Log.d("xxx", responseBody);
                Gson gson = new Gson();
                PaymentRespBean myPayInfo = gson.fromJson(responseBody, PaymentRespBean.class);
                if (myPayInfo.getStatus() == 200) {
                    // The returned list becomes `methodBean`, which handler cases 16 and 17 read
                    // from the main thread.
                    methodBean = myPayInfo.getData().getPayment();
                    // Every method the server marks as default is marked as chosen before the list
                    // is shown. `paymethod` is not changed here; it stays as it is until case 16
                    // or 17.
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
     * Loads the membership notes shown under the product grid.
     */
    public void syncGetVipRemarkInfo() {
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.GetVipRemarkInfo;
        requestUrl += "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(requestUrl)
                .addHeader("version", "" + SharedPreferencesHelper.getInstance().getData("version", 0))
                .addHeader("verName", "" + SharedPreferencesHelper.getInstance().getData("verName", ""))
                .addHeader("Authorization", "SHA256 " + access_token)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Log.d("xxx", responseBody);
                Gson gson = new Gson();
                VipRemarkInfoRespBean vipRemarkInfoRespBean= gson.fromJson(responseBody, VipRemarkInfoRespBean.class);
                // This bean exposes `Status` and `Data` as public fields rather than getters.
                if (vipRemarkInfoRespBean.Status == 200) {
                    // Replaced on the worker thread. Case 273 binds it only when it has at least
                    // one entry.
                    vipRemarkList = vipRemarkInfoRespBean.Data;
                    Message msg = new Message();
                    msg.what = 273;
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * 支付方式选择窗口
     */
    void payCustomer(int id) {
        // The product id and an empty second argument are passed to the dialog, which is shown
        // with the activity's local class name as its fragment tag.
        PayMethodDialogFragment payMethodDialogFragment = new PayMethodDialogFragment();
        payMethodDialogFragment.setData(id,"");
        payMethodDialogFragment.show(getSupportFragmentManager(), getLocalClassName());
    }

    /**
     * 请求支付宝支付
     */
    private void synchronizedAlipayPayRequests(String jsonData) {
        Log.d("xxx",jsonData);
        StatService.onEvent(getApplicationContext(),"00007","APP");
        // The product JSON built in onClick is posted as a UTF-8 JSON body.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.AlipayIndex + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "&app_code=" + "WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        // The two-argument form of RequestBody.create used here takes the media type first and the
        // content second.
        RequestBody body = RequestBody.create(mediaType, jsonData);
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + access_token)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = "";
                responseBody = response.body().string();
                Log.d("xxxx", "onFailure" + responseBody);
                Gson gson = new Gson();
                AliIndexRespBean aliIndexRespBean = gson.fromJson(responseBody, AliIndexRespBean.class);
                // On 200, the order string and order number are both stored before message 2456
                // starts the SDK. The order number is what the later status query uses.
                if(aliIndexRespBean.getStatus()==200){
                    // Read later by `payRunnable` on its own thread.
                    aliData = aliIndexRespBean.getData().getContent();
                    SharedPreferencesHelper.getInstance().putData("order_no",aliIndexRespBean.getData().getOrder_no());
                    Message message = new Message();
                    message.what = 2456;
                    handler.sendMessage(message);
                }else{
                    // The server's message is shown as a toast through handler case 4; "null" is
                    // shown if the message is missing.
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "" + aliIndexRespBean.getMessage());
                    msg.what = 4;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 请求微信支付
     */
    private void synchronizedWechatPayRequests(String jsonData) {
        // Records the same analytics event as the Alipay path, so both paths count as a payment
        // attempt.
        StatService.onEvent(getApplicationContext(),"00007","APP");
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Uses the WeChat order endpoint instead of the Alipay one; the device id and app fields
        // are the same.
        String requestUrl = Constants.BASE_REQUEST_URL + Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) + "&app_code=" + "WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, jsonData);
        Request request = new Request.Builder()
                .url(requestUrl)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + access_token)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = "";
                responseBody = response.body().string();
                Log.d("xxxx", "onFailure" + responseBody);
                // The response is read with org.json instead of Gson. Any missing key throws
                // JSONException, which is only printed, and no toast is shown.
                try {
                    JSONObject jsonRes = new JSONObject(responseBody);
                    // The server fields are upper-case `Status`, `Data` and `Message`, matching
                    // what the Alipay bean reads.
                    if (jsonRes.getInt("Status") == 200) {
                        JSONObject myData = jsonRes.getJSONObject("Data");
                        String order_no = myData.getString("order_no");
                        // Saved before the SDK call so the status query after a reported success
                        // can find this order.
                        SharedPreferencesHelper.getInstance().putData("order_no", order_no);
                        String appId = myData.getString("appId");
                        String partnerId = myData.getString("mchId");
                        String prepayId = myData.getString("prepay_id");
                        String nonceStr = myData.getString("nonceStr");
                        String timeStamp = myData.getString("timeStamp");
                        String packageValue = myData.getString("package");
                        String paySign = myData.getString("paySign");
                        List<WeChatPayBean> weChatPayBeanList = new ArrayList<>();
                        weChatPayBeanList.add(new WeChatPayBean("appid", appId));
                        weChatPayBeanList.add(new WeChatPayBean("noncestr", nonceStr));
                        weChatPayBeanList.add(new WeChatPayBean("package", packageValue));
                        weChatPayBeanList.add(new WeChatPayBean("partnerid", partnerId));
                        weChatPayBeanList.add(new WeChatPayBean("prepayid", prepayId));
                        weChatPayBeanList.add(new WeChatPayBean("timestamp", timeStamp));
                        // A new API object is created for each request, using the app id from
                        // Constants.
                        IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APPID, true);
                        boolean isReg = api.registerApp(Constants.APPID);
                        if (!isReg) {
                            Log.d("xxx", "微信注册失败");
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        // Each field of the request is copied from the server response; the
                        // signature is sent as given and not computed on the device.
                        PayReq request = new PayReq();
                        request.appId = appId;
                        request.partnerId = partnerId;
                        request.prepayId = prepayId;
                        request.packageValue = packageValue;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timeStamp;
                        request.sign = paySign;
                        // sendReq hands the order to the WeChat app. The result is not returned
                        // here, so this screen learns the outcome only from later events or the
                        // VIP check on resume.
                        api.sendReq(request);
                    } else {
                        // The server's `Message` is logged and shown as a toast through handler
                        // case 4.
                        Log.d("xxx", "" + jsonRes.getString("Message"));
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "" + jsonRes.getString("Message"));
                        msg.what = 4;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A parse failure ends the attempt with a printed stack trace only.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg commonEventMsg) {
        // Type 769 comes from handler case 2454 when the Alipay status contains "6001".
        switch (commonEventMsg.type) {
            case 769:
                Log.d("xxxx", "用户取消支付");
                showDialog();
                break;
        }
    }

    /**
     * Holds only the most recently created dialog; each call to showDialog replaces the reference.
     */
    private AlertDialog dialog;

    /**
     * Builds a transparent dialog from a custom layout. The negative button only closes it; the
     * positive button retries the payment through handler case 274.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the view becomes the dialog window's whole content
        // later on.
        View view = getLayoutInflater().inflate(R.layout.dialog_paydialog_content, null);

        dialog = builder.create();

        // The transparent window background lets the custom layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button negativeButton = view.findViewById(R.id.negativeButton);
        Button positiveButton = view.findViewById(R.id.positiveButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //支付
                Message msg = new Message();
                // The retry goes through the handler so it clicks the pay button with the current
                // selection and method.
                msg.what = 274;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        dialog.show();
        // setContentView is called after show() because AlertDialog installs its own content when
        // it is first shown. Calling it earlier would let that replace the custom view.
        dialog.setContentView(view);
    }

}

/*
 * Shows the price menus for an order and starts a WeChat payment for the chosen one. On create it
 * reads the saved order number and queries that order's status over OkHttp. It keeps the returned
 * price menus with the last one preselected, then uses the main-thread handler to fill the list
 * and pick the title and button labels from the pay status. Tapping pay posts each selected menu's
 * product data to the payment endpoint; a successful reply stores the new order number and hands
 * the server-signed fields to the WeChat SDK. A status event from EventBus then shows a toast,
 * posts a sticky follow-up event and closes the screen. Network callbacks run off the main thread,
 * so every UI change goes through the handler.
 */
package com.sylevia.assistant.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.adapter.PayresultAdapter;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.QueryOrderStatusBean;
import com.sylevia.assistant.bean.WeChatPayBean;
import com.sylevia.assistant.bean.eventbusmsg.CommonEventMsg;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.MD5;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class ActivityPromotion extends Activity implements View.OnClickListener {
    ImageView back;
    Button btn_pay;
    TextView btn_cancel;
    String titlestr;
    TextView title;
    RecyclerView price_recyleview;
    /**
     * Price menus shown in the list; the order-status reply replaces this list object as a whole,
     * and the selected flags decide which products the pay button orders.
     */
    List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatasShow = new ArrayList<>();
    PayresultAdapter rlAdapter;
    /**
     * Last successful order-status reply; it is stored before message 2 is sent, so the handler
     * can read its pay status.
     */
    QueryOrderStatusBean queryOrderStatusData;

    /**
     * Created on the main thread while the activity is constructed, so its messages are handled
     * there. Message 2 builds the list from the order reply, 3 shows the payment-succeeded toast,
     * and 4 toasts the text stored under the "msg" key of the message data.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    price_recyleview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // A fresh adapter is bound to the current mDatasShow because the reply
                    // replaced that list object rather than filling the old one; the handler is
                    // passed along to the adapter.
                    rlAdapter = new PayresultAdapter(mDatasShow, getApplicationContext(), handler);
                    int space_10 = getResources().getDimensionPixelSize(R.dimen.space_10dp);
                    price_recyleview.addItemDecoration(new SpaceItemDecoration(space_10, 0));
                    price_recyleview.setAdapter(rlAdapter);
                    rlAdapter.notifyDataSetChanged();
                    // Pay status 0 gives the title "payment cancelled" and a "try now" button; any
                    // other status shows "payment succeeded" with an "upgrade now" button.
                    if(queryOrderStatusData.getData().getPay_status() == 0){
                        title.setText("取消支付");
                        btn_pay.setText("立即体验");
                    }else{
                        btn_pay.setText("立即升级");
                        title.setText("支付成功");
                    }
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), msg.getData().getString("msg"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // ORs the light-status-bar flag into the current flags, so the other system UI flags
            // already set on the window are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }
        setContentView(R.layout.activity_promotion);
        // Registered before the order query starts and unregistered in onDestroy, so payment
        // events arrive only while this screen exists.
        EventBus.getDefault().register(this);
        initView();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so that unregister runs only for a subscriber that is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initView() {
        btn_pay = findViewById(R.id.btn_pay);
        btn_cancel = findViewById(R.id.btn_cancel);
        price_recyleview = findViewById(R.id.price_recyleview);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText(titlestr);

        back.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

    }

    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the analytics library can time each visit to this
        // screen.
        StatService.onResume(ActivityPromotion.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(ActivityPromotion.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tips_jump:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the web screen on the customer-service URL with the title "contact
                // customer service".
                intent.putExtra("url", Constants.URL_KEFU);
                intent.putExtra("title", "联系客服");
                startActivity(intent);
                break;
            case R.id.back:
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_pay:
                //立即购买
                for (int i = 0; i < mDatasShow.size(); i++) {
                    // Every selected menu gets its own payment request. The order reply preselects
                    // the last menu, so with an untouched list of three entries only index 2 is
                    // ordered.
                    if (mDatasShow.get(i).isSelected()) {
                        JSONObject jsonObject = new JSONObject();
                        // A JSONException while filling the body is only logged, and the object as
                        // filled so far is still sent.
                        try {
                            jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                            jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                            jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                            // ANDROID_ID identifies the device both in this body and in the query
                            // string of the payment request.
                            jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                            jsonObject.put("remark", mDatasShow.get(i).getRemark());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        synchronizedWechatPayRequests(jsonObject.toString());
                    }
                }
                break;
        }
    }


    private void InitData() {
        // Reads the order number saved by the last successful payment request, falling back to an
        // empty string when none was saved.
        String OrderId = (String) SharedPreferencesHelper.getInstance().getData("order_no", "");
        synchronizedQueryOrderStatus(OrderId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus msg) {
        // Only status 258 is handled. It triggers the success toast through the handler, then
        // posts a sticky event with status 4660 that EventBus also delivers to subscribers that
        // register later, and finally closes the screen.
        if (msg.registerStatus == 258) {
            Log.d("xxx", "Pay Success");
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
            EventMessageStatus registerSuccessMsg = new EventMessageStatus();
            registerSuccessMsg.registerStatus = 4660;
            EventBus.getDefault().postSticky(registerSuccessMsg);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg msg) {
        int messageType = msg.type;
    }


    private void synchronizedQueryOrderStatus(String orderNo) {
        // The query string carries the device ID, the order number, a fixed app code and the
        // version name; the order number is appended as it is.
        String loginURL = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&order_no=" + orderNo + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        // The body is an empty form, so the request is a POST whose parameters all travel in the
        // URL.
        FormBody body = new FormBody.Builder()
                .build();
        // The Authorization header is the token saved under zt_access_token, prefixed with "SHA256
        // ".
        Request request = new Request.Builder().url(loginURL).addHeader("Authorization", "SHA256 " + zt_access_token).addHeader("accept", "application/json").post(body).build();
        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // they only post messages to the handler.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                // Shows "network request failed, please retry later" through message 4.
                sendErrorMessage("网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.d("xxx", "" + responseData);
                QueryOrderStatusBean queryOrderStatusBean;
                try {
                    // Malformed JSON becomes null, so it takes the same error path as a reply that
                    // lacks data or price menus.
                    queryOrderStatusBean = new Gson().fromJson(responseData, QueryOrderStatusBean.class);
                } catch (JsonParseException e) {
                    queryOrderStatusBean = null;
                }
                if (queryOrderStatusBean == null || queryOrderStatusBean.getData() == null
                        || queryOrderStatusBean.getData().getPriceMenus() == null) {
                    // Shows "order query failed" and leaves the list unfilled.
                    sendErrorMessage("订单查询失败");
                    return;
                }
                queryOrderStatusData = queryOrderStatusBean;
                mDatasShow = queryOrderStatusData.getData().getPriceMenus();
                // Preselects the last menu; for example, with three menus index 2 becomes
                // selected. An empty list selects nothing.
                if (mDatasShow.size() > 0) {
                    mDatasShow.get(mDatasShow.size() - 1).setSelected(true);
                }
                Message message = new Message();
                message.what = 2;
                // List setup waits for message 2 because views may only be touched on the main
                // thread.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Secret appended as the final key= pair in getAppSign.
     */
    private final String AppKey = "YOUR_APP_KEY";


    private void synchronizedWechatPayRequests(String data) {


        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Same query parameters as the order query but without the order number; the product
        // details travel in the JSON body.
        String loginURL = Constants.BASE_REQUEST_URL + Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建一个请求实体对象 RequestBody
        RequestBody body = RequestBody.create(JSON, data);
        // Sent with the same accept and token headers as the order query.
        final Request request = new Request.Builder().url(loginURL)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + zt_access_token).post(body).build();
        //3.创建一个call对象,参数就是Request请求对象
        Call call = okHttpClient.newCall(request);
        //4.异步请求,请求加入调度,重写回调方法
        call.enqueue(new okhttp3.Callback() {
            //请求失败执行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                sendErrorMessage("网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                try {
                    JSONObject responseObject = new JSONObject(responseData);
                    // getInt, getJSONObject and getString throw JSONException for a missing field
                    // or a non-JSON reply; the catch below then shows "order creation failed".
                    int Status = responseObject.getInt("Status");
                    if (Status == 200) {
                        JSONObject Data = responseObject.getJSONObject("Data");
                        String order_no = Data.getString("order_no");
                        // InitData reads this key on the next launch to query the new order.
                        SharedPreferencesHelper.getInstance().putData("order_no", order_no); //进入支付的时候，存储订单号
                        String appId = Data.getString("appId");
                        String mchId = Data.getString("mchId");
                        String prepay_id = Data.getString("prepay_id");
                        String nonceStr = Data.getString("nonceStr");
                        String timeStamp = Data.getString("timeStamp");
                        String packagestr = Data.getString("package");
                        String paySign = Data.getString("paySign");
                        // Key/value pairs in the order that getAppSign would concatenate them; the
                        // request below is signed with the server's paySign instead.
                        List<WeChatPayBean> data = new ArrayList<>();
                        data.add(new WeChatPayBean("appid", appId));
                        data.add(new WeChatPayBean("noncestr", nonceStr));
                        data.add(new WeChatPayBean("package", packagestr));
                        data.add(new WeChatPayBean("partnerid", mchId));
                        data.add(new WeChatPayBean("prepayid", prepay_id));
                        data.add(new WeChatPayBean("timestamp", timeStamp));
                        // The third argument asks the SDK to check the signature of the WeChat app
                        // before using it.
                        IWXAPI wxapi = WXAPIFactory.createWXAPI(ActivityPromotion.this.getApplicationContext(), Constants.APPID, true);
                        // If registration fails, the failure is shown and no pay request is sent.
                        boolean isRegisterSuccess = wxapi.registerApp(Constants.APPID);
                        if (!isRegisterSuccess) {
                            Log.d("xxx", "微信注册失败");
                            sendErrorMessage("微信注册失败");
                            return;
                        }
                        // PayReq field names differ from the reply's: mchId goes into partnerId
                        // and package goes into packageValue.
                        PayReq request = new PayReq();
                        request.appId = appId;
                        request.partnerId = mchId;
                        request.prepayId = prepay_id;
                        request.packageValue = packagestr;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timeStamp;
                        request.sign = paySign;
                        wxapi.sendReq(request);
                    } else {
                        // A status other than 200 shows the server's Message text as a toast
                        // through message 4.
                        String Message = responseObject.getString("Message");
                        Log.d("xxx", Message + "");
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", Message + "");
                        message.what = 4;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    sendErrorMessage("订单创建失败");
                }

            }
        });
    }

    //发送错误提示
    private void sendErrorMessage(String text) {
        // Stores the text under "msg" so that handler case 4 shows it; this can be called from the
        // OkHttp threads because only the handler touches the UI.
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString("msg", text);
        message.what = 4;
        message.setData(b);
        handler.sendMessage(message);
    }


    /**
     * Joins each pair as key=value& in list order, adds key= followed by AppKey, and returns the
     * MD5 result in upper case. For example, [appid=a, noncestr=n] gives
     * MD5("appid=a&noncestr=n&key=" + AppKey), upper-cased.
     */
    private String getAppSign(List<WeChatPayBean> params) {
        StringBuilder Sign = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            Sign.append(params.get(i).getKey());
            Sign.append('=');
            Sign.append(params.get(i).getValue());
            Sign.append('&');
        }
        Sign.append("key=");
        Sign.append(AppKey);
        String RR = MD5.getStringMD5(Sign.toString());
        Log.d("xxx", RR.toUpperCase());
        return RR.toUpperCase();
    }

}

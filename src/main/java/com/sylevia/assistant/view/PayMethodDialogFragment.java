/*
 * Shows a bottom sheet of payment methods fetched from the server, and runs the chosen method
 * through Alipay or WeChat. initData builds the list and calls syncGetPayment, whose OkHttp
 * callback fills methodBean and posts message 2 to the main-thread handler, which rebuilds the
 * adapter. A tap arrives as message 3 with the row index in arg1; the handler builds a JSON order
 * body and posts it to the Alipay or WeChat order endpoint. An Alipay order is paid on a worker
 * thread by payRunnable, and its result comes back as SDK_PAY_FLAG and is broadcast over EventBus;
 * a WeChat order is handed to the WeChat SDK. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.sylevia.assistant.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AliIndexRespBean;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.PayResult;
import com.sylevia.assistant.bean.PaymentRespBean;
import com.sylevia.assistant.bean.WeChatPayBean;
import com.sylevia.assistant.bean.eventbusmsg.CommonEventMsg;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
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

public class PayMethodDialogFragment extends PayMethodBaseBottomSheetDialogFragment {
    BottomSheetBehavior mBehavior;
    RecyclerView recyclerView;
    PayMethodAdapter adapter;
    private Handler handler;
    int productId;
    String remark;
    /**
     * Payment methods shown in the sheet. syncGetPayment's callback replaces this list object on
     * an OkHttp thread, and the main thread reads it once message 2 arrives; message 3 indexes it
     * by arg1.
     */
    private List<PaymentRespBean.DataBean.PaymentBean> methodBean = new ArrayList<>();
    ImageView iv_close;
    /**
     * Signed Alipay order string. It is written in the Alipay order callback before SDK_PAY_FLAG2
     * is posted and read later by payRunnable, so it stays empty until an Alipay order succeeds.
     */
    String aliData = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a repeated onCreate from registering the same subscriber twice, which
        // greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The no-argument Handler binds to the looper of the thread that calls onCreate, which is
        // the main thread. Network callbacks and payRunnable therefore send their UI work here
        // instead of touching views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        getDialog().dismiss();
                        break;
                    case 2:
                        Log.d("xxx", "notifyDataSetChanged");
                        // A new adapter is built because the callback replaced methodBean with a
                        // different list object. The adapter from initData was given the earlier,
                        // empty list.
                        adapter = new PayMethodAdapter(methodBean, getContext(), handler);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        // arg1 is the tapped row's index into methodBean. A code equal to
                        // "alipay", ignoring case, selects the Alipay flow; every other code goes
                        // to the WeChat request.
                        if (methodBean.get(msg.arg1).getCode().equalsIgnoreCase("alipay")) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", productId);
                                jsonObject.put("pay_type", methodBean.get(msg.arg1).getCode());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getContext()));
                                // device_id is the Settings.Secure ANDROID_ID, the same value both
                                // order requests also send as a query parameter.
                                jsonObject.put("device_id", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", remark);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedAlipayPayRequests(jsonObject.toString());
                        } else {
                            // Same body as the Alipay branch except that pay_type is left out.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id", productId);
                                jsonObject.put("app_code", AppUtils.getVersionCode(getContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", remark);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                        break;
                    case 4:
                        dismiss();
                        break;
                    // Alipay outcome posted by payRunnable. A resultStatus containing 9000 posts
                    // EventMessageStatus 258, which onMessageEvent logs as success. One containing
                    // 6001 posts CommonEventMsg 769, which this fragment's own subscriber also
                    // receives. Every outcome ends in dismiss.
                    case SDK_PAY_FLAG:
                        PayResult payResult = (PayResult)msg.obj;
                        String resultStatus = payResult.getResultStatus();
                        Log.d("xxx--", resultStatus + " " + payResult.getMemo());
                        if (resultStatus.contains("9000")){
                            EventMessageStatus eventMessageStatus = new EventMessageStatus();
                            eventMessageStatus.registerStatus = 258;
                            EventBus.getDefault().post(eventMessageStatus);
                        }else if (resultStatus.contains("6001")){
                            Log.d("xxx", "6001");
                            CommonEventMsg commonEventMsg = new CommonEventMsg();
                            commonEventMsg.type = 769;
                            EventBus.getDefault().post(commonEventMsg);
                        }
                        dismiss();
                        break;
                    case SDK_PAY_FLAG2:
                        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread
                        // and not on the main thread that handles this message.
                        new Thread(payRunnable).start();
                        break;

                }
            }
        };
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottomshare_window;
    }

    @Override
    protected void initData(Bundle bundle) {
        recyclerView = mRootView.findViewById(R.id.rv);
        TextView title = mRootView.findViewById(R.id.tv_comment_num);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        title.setText("选择支付方式");
        // The adapter starts with the still-empty list, so the RecyclerView has an adapter before
        // message 2 brings the real methods.
        adapter = new PayMethodAdapter(methodBean, getContext(), handler);
        recyclerView.setAdapter(adapter);
        // This two-column vertical staggered grid replaces the LinearLayoutManager set above, so
        // it is the layout that takes effect.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        syncGetPayment();
        iv_close = mRootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }

    /**
     * Must be called before a method is tapped, because message 3 puts both values into every
     * order body. If it is never called, productId is 0 and remark is null; JSONObject.put drops a
     * null value, so remark is then left out of the body.
     */
    public void setData(int productId, String remark) {
        this.productId = productId;
        this.remark = remark;
    }

    /**
     * GETs the method list, sending the stored access token as a "SHA256" Authorization header
     * plus cached version headers. The body is parsed on the OkHttp thread. Only Status 200
     * replaces methodBean and posts message 2; a network failure is only logged and any other
     * status is ignored, so the sheet stays empty.
     */
    public void syncGetPayment() {
        String getPaymentURL = Constants.BASE_REQUEST_URL + Constants.GetPayment + "?app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(getPaymentURL)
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
                String json = response.body().string();
                Log.d("xxx", json);
                Gson gson = new Gson();
                PaymentRespBean paymentRespBean;
                paymentRespBean = gson.fromJson(json, PaymentRespBean.class);
                if (paymentRespBean.getStatus() == 200) {
                    methodBean = paymentRespBean.getData().getPayment();
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * POSTs the JSON order body. On Status 200 the fields under Data go into a PayReq, and sendReq
     * hands the payment to WeChat; this method does not observe how the payment ends. A failed
     * registerApp or a non-200 Status posts message 4, which closes the sheet. Network failures
     * and JSON errors are only logged.
     */
    private void synchronizedWechatPayRequests(String parms) {
        StatService.onEvent(getContext(), "00007", "APP");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        String sendSmsCodeUrl = Constants.BASE_REQUEST_URL + Constants.PAYINDEX +
                "?device_id=" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) +
                "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient shareClient = new OkHttpClient();

        RequestBody requestBody = RequestBody.create(JSON, parms);
        Request request = new Request.Builder()
                .url(sendSmsCodeUrl)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + access_token)
                .post(requestBody)
                .build();

        Call call = shareClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("xxxx", "onFailure" + json);
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(json);
                    int status = jsonObject1.getInt("Status");
                    if (status == 200) {
                        JSONObject data = jsonObject1.getJSONObject("Data");
                        String order_no = data.getString("order_no");
                        // order_no is saved to preferences before the SDK call, so it is stored
                        // however the payment later ends.
                        SharedPreferencesHelper.getInstance().putData("order_no", order_no);
                        String appId = data.getString("appId");
                        String mchId = data.getString("mchId");
                        String prepay_id = data.getString("prepay_id");
                        String nonceStr = data.getString("nonceStr");
                        String timeStamp = data.getString("timeStamp");
                        String package_name = data.getString("package");
                        String paySign = data.getString("paySign");
                        List<WeChatPayBean> weChatPayBeans = new ArrayList();
                        weChatPayBeans.add(new WeChatPayBean("appid", appId));
                        weChatPayBeans.add(new WeChatPayBean("noncestr", nonceStr));
                        weChatPayBeans.add(new WeChatPayBean("package", package_name));
                        weChatPayBeans.add(new WeChatPayBean("partnerid", mchId));
                        weChatPayBeans.add(new WeChatPayBean("prepayid", prepay_id));
                        weChatPayBeans.add(new WeChatPayBean("timestamp", timeStamp));
                        IWXAPI api = WXAPIFactory.createWXAPI(
                                getContext(),
                                Constants.APPID,
                                true);
                        // If the app cannot be registered with the WeChat SDK under
                        // Constants.APPID, the order is dropped and message 4 dismisses the sheet.
                        if (!api.registerApp(Constants.APPID)) {
                            Log.d("xxx", "微信注册失败");
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                            return;
                        }
                        // The fields map one to one from Data: mchId becomes partnerId, package
                        // becomes packageValue and paySign becomes sign.
                        PayReq request = new PayReq();
                        request.appId = appId;
                        request.partnerId = mchId;
                        request.prepayId = prepay_id;
                        request.packageValue = package_name;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timeStamp;
                        request.sign = paySign;
                        api.sendReq(request);
                    } else {
                        // A non-200 Status logs the server Message and sends message 4 with that
                        // text under "msg"; the handler dismisses the sheet.
                        Log.d("xxx", "" + jsonObject1.getString("Message"));
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "" + jsonObject1.getString("Message"));
                        msg.what = 4;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTs the order body to the Alipay order endpoint. On Status 200 it stores the order content
     * in aliData and order_no in preferences, then posts SDK_PAY_FLAG2 so the handler starts
     * payRunnable. Any other Status posts message 4 to close the sheet.
     */
    private void synchronizedAlipayPayRequests(String parms) {
        Log.d("xxx", parms);
        StatService.onEvent(getContext(), "00007", "APP");
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String sendSmsCodeUrl = Constants.BASE_REQUEST_URL + Constants.AlipayIndex +
                "?device_id=" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID) +
                "&app_code=WXYY" +
                "&app_version=" + AppUtils.getVersionName(getContext());
        String access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient shareClient = new OkHttpClient();

        RequestBody requestBody = RequestBody.create(JSON, parms);
        Request request = new Request.Builder()
                .url(sendSmsCodeUrl)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + access_token)
                .post(requestBody)
                .build();

        Call call = shareClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                Log.d("xxxx", "onFailure" + json);
                Gson gson = new Gson();
                AliIndexRespBean aliIndexRespBean = gson.fromJson(json, AliIndexRespBean.class);
                if (aliIndexRespBean.getStatus() == 200) {
                    // aliData is assigned before SDK_PAY_FLAG2 is sent, because payRunnable reads
                    // it on a different thread after the handler receives that message.
                    aliData = aliIndexRespBean.getData().getContent();
                    SharedPreferencesHelper.getInstance().putData("order_no", aliIndexRespBean.getData().getOrder_no());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG2;
                    handler.sendMessage(msg);
                } else {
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
     * Handler codes distinct from 1 to 4. SDK_PAY_FLAG carries a PayResult back to the main
     * thread, and SDK_PAY_FLAG2 starts payRunnable.
     */
    private static final int SDK_PAY_FLAG = 2454;
    private static final int SDK_PAY_FLAG2 = 2456;

    /**
     * Runs on the thread started by SDK_PAY_FLAG2. PayTask is bound to the hosting activity and is
     * given aliData; the raw result map is wrapped in PayResult and sent back as SDK_PAY_FLAG.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask payTask = new PayTask(getActivity());
            payTask.getVersion();
            Log.d("xxx", "data  " + aliData);
            Map<String, String> result = payTask.payV2(aliData, true);
            PayResult payResult = new PayResult(result);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = payResult;
            handler.sendMessage(msg);
        }
    };

    /**
     * Any CommonEventMsg of type 769 on the bus dismisses the sheet on the main thread, including
     * the one this fragment posts for a 6001 result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg eventMsg) {
        if (eventMsg.type == 769) {
            Log.d("xxx-payDia", "Pay Cancelled");
            dismiss();
        }
    }

    /**
     * Status 258, posted here for a 9000 result, is only logged. The sheet is closed by the
     * dismiss that follows the post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus eventMessageStatus) {
        if (eventMessageStatus.registerStatus == 258) {
            Log.d("xxx-payDia", "Pay Success");
        }
    }
}

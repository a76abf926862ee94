/*
 * Shows a purchase screen that loads a price list, the payment rules text and a ticker of recent
 * purchases, then starts a WeChat payment for the plan the user selected. Each request runs
 * through OkHttp on a background thread. On success its callback stores the result in a field or
 * in SharedPreferences and posts a numbered message to handler, which updates the views on the
 * main thread. EventBus is registered in onCreate and removed in onDestroy, so payment-result
 * events can trigger a VIP refresh and an order-status query. That query uses the order_no saved
 * when the pay order was created.
 */
package com.sylevia.assistant.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.adapter.PricesetAdapter;
import com.sylevia.assistant.bean.CheckVIPRespBean;
import com.sylevia.assistant.bean.EventMessageStatus;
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

public class ActivityPayPromotion extends Activity implements View.OnClickListener {
    RecyclerView rankListView;
    ImageView back;
    TextView normal_question;
    TextView user_name;
    TextView vip_time;
    TextView rule_title;
    TextView rule_content;
    CircleImageView detail_logo;
    PricesetAdapter rlAdapter;
    /**
     * Holds the latest menu from the server and is replaced as a whole by the product-list
     * callback on a network thread; the adapter never sees this list directly, only mDatasShow,
     * which is refilled from it on the main thread.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas = new ArrayList<>();
    private List<ProductListRespBean.DataBean.MenuBean> mDatasShow = new ArrayList<>();
    /**
     * Replaced by the home-data callback and read only by initTips after message 7 arrives.
     */
    List<HomeDataBean.DataBean.SystemNewsBean> listNewsResp = new ArrayList<>();
    Button btn_pay;
    VerticalTextview tips_main;
    RelativeLayout question_price_layout;
    /**
     * Only ever appended to in initTips and never cleared, so each message 7 adds its entries
     * after any earlier ones.
     */
    private ArrayList<String> tipsList = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, the main thread. Codes: 1 refreshes the list, 2 rebuilds it from
     * mDatas, 3 and 4 show toasts, 5 shows the profile, 6 shows the rule text and 7 starts the
     * ticker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // No code in this file sends what=1; the adapter is handed this handler in
                    // initView and can use it to ask for a redraw.
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mDatasShow.clear();
                    for (int i = 0; i < mDatas.size(); i++) {
                        // Marks only the last menu item as selected. For example, with three items
                        // index 2 becomes selected, while indexes 0 and 1 keep whatever flag they
                        // arrived with.
                        if (i == mDatas.size() - 1) {
                            mDatas.get(i).setSelected(true);
                        }
                        mDatasShow.add(mDatas.get(i));
                    }
                    rlAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    try {
                        // Toast failures are swallowed so a bad context cannot crash the main
                        // thread.
                        Toast.makeText(getApplicationContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    break;
                case 4:
                    try {
                        Bundle bundle = msg.getData();
                        // Reads the "msg" string put in the bundle by the pay request's error
                        // branch; a missing key would throw and be swallowed by the catch.
                        Toast.makeText(getApplicationContext(), bundle.get("msg").toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    // Reads values that synchronizedCheckVIP has just written to preferences, so
                    // the header shows the refreshed VIP end time.
                    user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
                    vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
                    Glide.with(getApplicationContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
                    break;
                case 6:
                    // pData is assigned before message 6 is sent, so it is set by the time this
                    // runs.
                    rule_title.setText(pData.getTitle());
                    rule_content.setText(pData.getContent());
                    break;
                case 7:
                    initTips();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ORs the light-status-bar flag into the existing visibility bits so other flags
            // already set are kept.
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_paypromotion);
        // Registered before the first requests start and undone in onDestroy; both @Subscribe
        // methods below receive events only while registered.
        EventBus.getDefault().register(this);
        initView();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks registration so unregister is called only for a registered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    private void initView() {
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
        // Lays the price cards out in three columns that scroll vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,  StaggeredGridLayoutManager.VERTICAL);
        rankListView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter keeps a reference to mDatasShow itself, which is why case 2 clears and
        // refills that same list instead of assigning a new one.
        rlAdapter = new PricesetAdapter(mDatasShow, getApplicationContext(),handler);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        int spacingInPixels1 = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        // The same dimension resource is passed for both spacing arguments.
        rankListView.addItemDecoration(new SpaceItemDecoration(spacingInPixels,spacingInPixels1));
        rankListView.setAdapter(rlAdapter);

        back.setOnClickListener(this);
        normal_question.setOnClickListener(this);
        question_price_layout.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        // A logged-in user sees the cached nickname, VIP time and avatar; otherwise a fallback
        // nickname and the app logo are shown.
        boolean islogin = (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
        if (islogin) {
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("vipTime", ""));
            Glide.with(getApplicationContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl", "")).into(detail_logo);
        } else {
            user_name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", "账号未登陆"));
            vip_time.setText((String) SharedPreferencesHelper.getInstance().getData("0000-00-00", ""));
            Glide.with(getApplicationContext()).load(R.mipmap.logo).into(detail_logo);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Runs on every resume, so returning from the payment app refreshes VIP status and the
        // header.
        synchronizedCheckVIP();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Closes the screen.
                finish();
                break;
            case R.id.btn_pay:
                // Sends one pay request for each selected item; if nothing is selected, no request
                // is made.
                for (int i = 0; i < mDatasShow.size(); i++) {
                    if (mDatasShow.get(i).getSelected()) {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("product_id", mDatasShow.get(i).getProduct_id());
                            // A JSONException from any put is only printed, and the request is
                            // still sent with the fields added before it.
                            param.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                            param.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                            param.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID));
                            param.put("remark", mDatasShow.get(i).getRemark());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The JSON text becomes the POST body of the pay-order request.
                        synchronizedWechatPayRequests(param.toString());
                    }
                }
                break;
            case R.id.normal_question:
                // Opens the payment-instructions web page in WebviewActivity, passing its title
                // and URL as extras.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "支付说明");
                intent.putExtra("url", Constants.PAY_QUESTION);
                startActivity(intent);
                break;
            case R.id.question_price_layout:
                // Opens ActivityActiviteApp in a new task.
                Intent intent1 = new Intent();
                intent1.setClass(getApplicationContext(), ActivityActiviteApp.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;

        }

    }


    /**
     * Builds one ticker line per news entry as nickname + "购买了" + product name + spaces + create
     * time, then shows each line for 3000 ms with a 300 ms transition.
     */
    private void initTips() {
        for (int i = 0; i < listNewsResp.size(); i++) {
            tipsList.add(listNewsResp.get(i).getNickname() + "购买了" + listNewsResp.get(i).getProduct_name() + "            " + listNewsResp.get(i).getCreatetime());
        }
        tips_main.setTextList(tipsList);
        tips_main.setText(12, 10, getApplicationContext().getResources().getColor(R.color.tips_color));//设置属性
        try {
            tips_main.setTextStillTime(3000);  //设置停留时间
            tips_main.setAnimTime(300);
            // Any exception from the scrolling view is swallowed, which leaves the ticker static.
            tips_main.startAutoScroll();
        } catch (Exception e) {

        }
    }

    /**
     * The three requests run in parallel and may finish in any order; each updates its own area
     * through its own message code, so their order does not matter.
     */
    private void InitData() {
        syncGetProductList();
        syncGetAboutConent();
        synchronizedGetHomeData();
    }


    //提交微信支付
    private void synchronizedWechatPayRequests(String param) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Device ID, the fixed app_code WXYY and the version name go in the query string, and the
        // product details go in the JSON body.
        String url = Constants.BASE_REQUEST_URL + Constants.PAYINDEX + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, param);
        // The stored access token is sent with the prefix "SHA256 "; an empty token is still sent
        // as "SHA256 ".
        Request request = new Request.Builder().url(url).addHeader("accept", "application/json").addHeader("Authorization", "SHA256 " + token).post(body).build();
        //步骤4：创建一个call对象，参数就是Request请求对象
        Call call = client.newCall(request);
        //步骤5：请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException 
            {
                //步骤6：回调的方法执行在子线程，获取返回的数据
                String mData = response.body().string();
                //json对象解析
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    int result = jsonObject.getInt("Status");
                    // Status 200 in the JSON body means the server created the order and returned
                    // the fields needed to launch payment.
                    if(result == 200){
                        JSONObject j_data = jsonObject.getJSONObject("Data");
                        String order_no = j_data.getString("order_no");
                        // The order number is saved before payment starts, because the later
                        // success and cancel events only have preferences to recover it from.
                        SharedPreferencesHelper.getInstance().putData("order_no", order_no);
                        String appId = j_data.getString("appId");
                        String mchId = j_data.getString("mchId");
                        String prepay_id = j_data.getString("prepay_id");
                        String nonceStr = j_data.getString("nonceStr");
                        String timeStamp = j_data.getString("timeStamp");
                        String packageValue = j_data.getString("package");
                        String paySign = j_data.getString("paySign");
                        // Builds key/value pairs in the layout getAppSign expects: six keys in
                        // ascending alphabetical order.
                        List<WeChatPayBean> mNeedEncodeKerValues=new ArrayList<>();
                        mNeedEncodeKerValues.add(new WeChatPayBean("appid",appId));
                        mNeedEncodeKerValues.add(new WeChatPayBean("noncestr",nonceStr));
                        mNeedEncodeKerValues.add(new WeChatPayBean("package",packageValue));
                        mNeedEncodeKerValues.add(new WeChatPayBean("partnerid",mchId));
                        mNeedEncodeKerValues.add(new WeChatPayBean("prepayid",prepay_id));
                        mNeedEncodeKerValues.add(new WeChatPayBean("timestamp",timeStamp));
                        //发起支付前注册微信，注册失败时提示用户
                        final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APPID,true);
                        boolean isRegister = api.registerApp(Constants.APPID);
                        // On registration failure a toast is queued through message 3, but
                        // execution still goes on to build and send the pay request.
                        if(!isRegister){
                            Log.d("xxx","微信注册失败");
                            Message message  = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                        // Every PayReq field, including the signature, is copied straight from the
                        // server response.
                        PayReq req = new PayReq();
                        req.appId = appId;
                        req.partnerId = mchId;
                        req.prepayId = prepay_id;
                        req.packageValue = packageValue;
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;
                        req.sign = paySign;
                        api.sendReq(req);
                    }else{
                        // On a non-200 status, the server's Message text is logged and shown as a
                        // toast through message 4.
                        Log.d("xxx",""+jsonObject.getString("Message"));
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg",""+jsonObject.getString("Message"));
                        message.what = 4;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Joins each pair as key=value& in list order, without sorting, appends key= and a fixed
     * string, and returns the upper-case MD5 hex. For example, entries appid=a and noncestr=b
     * produce "appid=a&noncestr=b&key=…" before hashing.
     */
    private String getAppSign(List<WeChatPayBean> mNeedEncodeKerValues){
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<mNeedEncodeKerValues.size();i++){

            sb.append(mNeedEncodeKerValues.get(i).getKey());
            sb.append('=');
            sb.append(mNeedEncodeKerValues.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WECHAT_PAY_API_KEY"   );
        String appSign= MD5.getStringMD5(sb.toString()).toUpperCase();
        Log.d("xxx",appSign);
        return appSign;

    }


    /**
     * 请求数据
     */
    public void syncGetProductList() {

        // GET request for the plan menu, sent with app_code and version in the query string.
        String url = Constants.BASE_REQUEST_URL + Constants.GetProductList+"?app_code=WXYY&app_version="+AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        // The version header uses the stored version or 0 and is converted to text by
        // concatenation with an empty string.
        Request request = new Request.Builder().get().url(url)
                .addHeader("version", SharedPreferencesHelper.getInstance().getData("version", 0) + "")
                .addHeader("verName", SharedPreferencesHelper.getInstance().getData("verName", "") + "")
                .addHeader("Authorization", "SHA256 " + token).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xxxx", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                ProductListRespBean respBean = new Gson().fromJson(resp, ProductListRespBean.class);
                // Non-200 responses are ignored, which leaves the list as it was.
                if (respBean.getStatus() == 200) {
                    ProductListRespBean.DataBean data = respBean.getData();
                    // Assigned on the network thread, then message 2 hands the work to the main
                    // thread, which copies it into mDatasShow.
                    mDatas = data.getMenu();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }

            }
        });
    }


    /**
     * MAIN thread mode delivers these events on the UI thread, so the handler is not needed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus eventMessageStatus) {
        switch (eventMessageStatus.registerStatus) {
            // For status 258, which is logged as pay success, VIP data is refreshed and the saved
            // order is queried.
            case 258:
                Log.d("xxx", "Pay Success");
                synchronizedCheckVIP();
                synchronizedQueryOrderStatus((String) SharedPreferencesHelper.getInstance().getData("order_no", ""));
                break;
            // Status 4660 closes this screen.
            case 4660:
                finish();
                break;
        }
    }
    private void synchronizedCheckVIP()
    {
        // Sends the stored push registration ID, or an empty string if none is stored.
        String jgid = (String)SharedPreferencesHelper.getInstance().getData("jpushRegistrationId","");
        String url = Constants.BASE_REQUEST_URL + Constants.CHECKVIP + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID)+"&jg_deviceId="+jgid+"&app_code=WXYY"+"&app_version="+AppUtils.getVersionName(getApplicationContext());

        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        // An empty form body makes the call a POST; all parameters travel in the query string.
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder().url(url).addHeader("Authorization", "SHA256 " + token).addHeader("accept", "application/json").post(formBody).build();
        //步骤4：创建一个call对象，参数就是Request请求对象
        Call call = client.newCall(request);
        //步骤5：请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //步骤6：回调的方法执行在子线程，获取返回的数据
                String mData = response.body().string();
                Log.d("xxx", mData);
                //json对象解析
                CheckVIPRespBean resBean = new Gson().fromJson(mData, CheckVIPRespBean.class);
                // Only on status 200 are the VIP fields copied into preferences, followed by a
                // header refresh through message 5.
                if(resBean.getStatus() == 200)
                {
                    SharedPreferencesHelper.getInstance().putData("btnName",resBean.getData().getBtnName());
                    SharedPreferencesHelper.getInstance().putData("showMessage",resBean.getData().getShowMessage());
                    SharedPreferencesHelper.getInstance().putData("isShowPayButton",resBean.getData().isIsShowPayButton());
                    SharedPreferencesHelper.getInstance().putData("isMyRedRemind",resBean.getData().isMyRedRemind());
                    SharedPreferencesHelper.getInstance().putData("isFindRedRemind",resBean.getData().isFindRedRemind());
                    SharedPreferencesHelper.getInstance().putData("vipName",resBean.getData().getVip_name());
                    SharedPreferencesHelper.getInstance().putData("vipLevel",resBean.getData().getVip_level());
                    SharedPreferencesHelper.getInstance().putData("isDaili",resBean.getData().isIsDaiLi());
                    SharedPreferencesHelper.getInstance().putData("isVip", resBean.getData().isIsUserVip());
                    SharedPreferencesHelper.getInstance().putData("vipTime",resBean.getData().getVip_endTime());
                    SharedPreferencesHelper.getInstance().putData("myInviteURL",resBean.getData().getMyInviteURL());
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                    // Posts a type 1092 MainAcitivityMsg so other subscribers can react to the new
                    // VIP data.
                    MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
                    mainAcitivityMsg.type = 1092;
                    EventBus.getDefault().post(mainAcitivityMsg);

                }
            }
        });
    }

    /**
     * Queries the order saved in preferences; the result screen opens only when the JSON Status is
     * 200 and the order is not marked as an upgrade.
     */
    private void synchronizedQueryOrderStatus(String order_no) {
        String url = Constants.BASE_REQUEST_URL + Constants.QueryOrderStatus + "?device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID)+"&order_no="+order_no+"&app_code=WXYY&app_version="+AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder().url(url).addHeader("Authorization", "SHA256 " + token).addHeader("accept", "application/json").post(formBody).build();
        //步骤4：创建一个call对象，参数就是Request请求对象
        Call call = client.newCall(request);
        //步骤5：请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //步骤6：回调的方法执行在子线程，获取返回的数据
                String mData = response.body().string();
                Log.d("xxx", mData);
                //json对象解析
                QueryOrderStatusBean queryOrderStatusBean = new Gson().fromJson(mData, QueryOrderStatusBean.class);
                if (queryOrderStatusBean.getStatus() == 200) {
                    // When is_Upgrade is true, nothing is shown here; the VIP refresh that runs
                    // alongside updates the header.
                    if(!queryOrderStatusBean.getData().isIs_Upgrade()){
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ActivityPayResultV2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Opens ActivityPayResultV2 in cancel mode with the title "支付取消".
                        intent.putExtra("title", "支付取消");
                        intent.putExtra("isCancel", true);
                        startActivity(intent);
                    }
                }
            }
        });
    }



    public void syncGetAboutConent() {
        // The code=APP_PAYRULE parameter selects which content block the server returns, here the
        // payment rules.
        String url = Constants.BASE_REQUEST_URL + Constants.GetAboutConent+"?code=APP_PAYRULE"+"&app_code=WXYY&app_version="+AppUtils.getVersionName(getApplicationContext());
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder().get().url(url)
                .addHeader("Authorization", "SHA256 " + token).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("mydate", "failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();

                Log.e("xxx", resp);
                PrivatePriacy privatePriacy = new Gson().fromJson(resp, PrivatePriacy.class);
                if (privatePriacy.getStatus() == 200) {
                    // Stored before message 6 is sent, so the handler reads a filled value.
                    pData = privatePriacy.getData();
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }

            }
        });

    }

    /**
     * Written on the network thread by the content callback and read on the main thread by handler
     * case 6.
     */
    PrivatePriacy.DataBean pData;

    private void synchronizedGetHomeData()
    {
        String url = Constants.BASE_REQUEST_URL + Constants.HomeData +"&app_code=WXYY"+"&app_version="+AppUtils.getVersionName(getApplicationContext());

        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();
        // Same pattern as the VIP check: an authorized POST with an empty form body and parameters
        // in the URL.
        Request request = new Request.Builder().url(url).addHeader("Authorization", "SHA256 " + token).addHeader("accept", "application/json").post(formBody).build();
        //步骤4：创建一个call对象，参数就是Request请求对象
        Call call = client.newCall(request);
        //步骤5：请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //步骤6：回调的方法执行在子线程，获取返回的数据

                String mData = response.body().string();

                //json对象解析
                HomeDataBean homeDataBean = new Gson().fromJson(mData, HomeDataBean.class);
                if (homeDataBean.getStatus() == 200) {
                    // Replaces the whole list, then message 7 turns it into ticker lines on the
                    // main thread.
                    listNewsResp = homeDataBean.getData().getSystemNews();
                    Message message = new Message();
                    message.what = 7;
                    handler.sendMessage(message);
                }

            }
        });
    }


    /**
     * Shows a notice dialog titled "提示" with a "关闭" button; its close listener has an empty body,
     * so this code takes no action on any click.
     */
    public void payMoreInfo(Context context, String txt) {
        RegisterAttionDialog dialog = new RegisterAttionDialog(context, R.style.dialog, txt, new RegisterAttionDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            }
        });
        dialog.setPositiveButton("关闭");
        dialog.setTitle("提示").show();

    }
    /**
     * Builds a confirmation dialog whose two buttons both only dismiss it, with no further action.
     */
    private void PopPayCancelInfo() {
        CustomDialogV3.Builder builder = new CustomDialogV3.Builder(this);
        builder.setMessage("确定不需要购买么？");
        builder.setTitle("提示");
        builder.setPositiveButton("继续选择其他套餐", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();
    }

    /**
     * Runs on the main thread for CommonEventMsg events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg commonEventMsg) {
        switch (commonEventMsg.type){
            // Type 769, logged as the user cancelling payment, queries the saved order so the
            // cancel screen can appear when the order did not go through.
            case 769:
                Log.d("xxxx","用户取消支付");
                synchronizedQueryOrderStatus((String) SharedPreferencesHelper.getInstance().getData("order_no", ""));
                break;
        }

    }
}

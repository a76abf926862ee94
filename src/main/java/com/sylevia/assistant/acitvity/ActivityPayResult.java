/*
 * Shows the result of a saved order and offers price plans for a further purchase. On create it
 * reads the stored order number and posts a status query. The reply is parsed on an OkHttp thread
 * and passed to the main thread as Handler message 2, which builds the plan list and fills in the
 * order fields. Pressing pay takes each selected plan and either posts an order request, whose
 * reply becomes a WeChat PayReq, or, when BaseApplication.PayImplement is set, shows a pay-method
 * dialog through message 9. Errors from the background callbacks reach the user as message 4
 * toasts.
 */
package com.sylevia.assistant.acitvity;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylevia.assistant.BaseApplication;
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
import com.sylevia.assistant.view.PayMethodDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

public class ActivityPayResult extends AppCompatActivity implements View.OnClickListener {
    TextView wechat_text,order_no_value,pay_value,product_info,order_status,result_title,tips_title,tips_jump,btn_cancel;
    Button btn_pay;
    RecyclerView price_recyleview;
    PayresultAdapter rlAdapter;
    ImageView result_icon,back;
    /**
     * Starts empty and is replaced as a whole by the server's price list in the query callback.
     * The adapter is created only after that, so it holds the server's list object rather than
     * this initial one.
     */
    List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatasShow = new ArrayList<>();
    /**
     * Set only after a reply passes the null checks and before message 2 is sent, so case 2 can
     * call getData() without a null check.
     */
    QueryOrderStatusBean queryOrderStatusData;
    TextView title;
    String titlestr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and status bar flags are applied before super.onCreate and
        // setContentView, because requestWindowFeature must run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        // On API 21 and later the layout extends under a transparent status bar. The
        // light-status-bar flag is OR'd into the current flags so that the fullscreen flags set
        // just above are kept.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
            //5.0以上修改状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //设置状态栏字体颜色黑色
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresult);
        EventBus.getDefault().register(this);
        // The starting Intent must carry extras, otherwise getExtras() returns null and this line
        // throws. The title read here is shown only until the query result replaces it.
        titlestr = getIntent().getExtras().getString("title");
        // initView reads titlestr, so it must follow the line above. InitData starts the
        // asynchronous query, whose result is applied to the views that initView looks up.
        initView();
        InitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called on an instance that never
        // completed registration.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);//解绑
        }
    }

    private void initView() {
        wechat_text = findViewById(R.id.wechat_text);
        btn_pay = findViewById(R.id.btn_pay);
        btn_cancel = findViewById(R.id.btn_cancel);
        result_title = findViewById(R.id.result_title);
        order_no_value = findViewById(R.id.order_no_value);
        pay_value = findViewById(R.id.pay_value);
        product_info = findViewById(R.id.product_info);
        order_status = findViewById(R.id.order_status);
        tips_title = findViewById(R.id.tips_title);
        result_icon = findViewById(R.id.result_icon);
        tips_jump = findViewById(R.id.tips_jump);
        price_recyleview = findViewById(R.id.price_recyleview);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText(titlestr);
        back.setOnClickListener(this);
        tips_jump.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name, so StatService can pair them to time
        // each visible period.
        StatService.onPageStart(getApplicationContext(),"支付完成或取消推荐页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(getApplicationContext(),"支付完成或取消推荐页面");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Back and cancel share the same case and simply close the page.
            case R.id.back://返回上一页
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_pay://立即支付
                // One order request is posted for each plan whose isSelected is true. With the
                // default set by the query reply, that is only the last plan. If the list is
                // empty, pressing pay does nothing.
                if (!BaseApplication.PayImplement){
                    for (int i=0;i<mDatasShow.size();i++){
                        if (mDatasShow.get(i).isSelected()){
                            Log.d("xxx",mDatasShow.get(i).getProduct_name()+"待支付");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id",mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //调用支付请求
                            synchronizedWechatPayRequests(jsonObject.toString());
                        }
                    }
                }else{
                    // With PayImplement set, the work is handed to Handler case 9, which shows the
                    // pay-method dialog instead of ordering directly.
                    Message message = new Message();
                    message.what = 9;
                    handler.sendMessage(message);
                }
                break;
            case R.id.tips_jump://联系客服
                // Opens WebviewActivity with the support URL and title as extras, in a new task.
                Intent intent = new Intent();
                intent.setClass(this.getApplicationContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                intent.putExtra("url", Constants.URL_KEFU);//传递外部链接
                intent.putExtra("title", "联系客服");
                startActivity(intent);
                break;
        }
    }

    //数据查询初始化
    private void InitData() {
        // Falls back to an empty string when no order number has been saved, and the query is
        // still sent with that value.
        String order_no = (String)SharedPreferencesHelper.getInstance().getData("order_no","");
        synchronizedQueryOrderStatus(order_no);
    }

    //直接订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus s){
        // Only status 0x102 is acted on; any other status is ignored.
        switch (s.registerStatus)
        {
            case 0x102:
                Log.d("xxx","Pay Success");
                // The toast is queued through the handler before finish(). It still shows
                // afterwards because it uses the application context.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);

                //发送sticky事件
                EventMessageStatus event = new EventMessageStatus();
                // A sticky post is kept by EventBus, so a subscriber that registers after this
                // page closes still receives status 0x1234.
                event.registerStatus = 0x1234;
                EventBus.getDefault().postSticky(event);

                //关闭当前页面
                finish();
                break;
        }
    }



    /**
     * Created as a field during construction, so it binds to the main thread's looper. Codes used:
     * 2 renders the query result, 3 shows the success toast, 4 shows the bundle's "msg" text, and
     * 9 opens the pay-method dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 2:
                    // The list is built only here, once the data exists. The adapter also gets the
                    // handler so its items can post messages back to this page.
                    price_recyleview.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                            LinearLayoutManager.VERTICAL, false));
                    rlAdapter = new PayresultAdapter(mDatasShow, getApplicationContext(),handler);
                    int space = getResources().getDimensionPixelSize(R.dimen.space_10dp);
                    price_recyleview.addItemDecoration(new SpaceItemDecoration(space,0));
                    price_recyleview.setAdapter(rlAdapter);
                    rlAdapter.notifyDataSetChanged();
                    // Concatenating with "" turns non-string values into text, so a null field
                    // shows as "null".
                    order_no_value.setText(""+queryOrderStatusData.getData().getOrder_no());
                    pay_value.setText(queryOrderStatusData.getData().getOrder_amount()+"元");
                    product_info.setText(""+queryOrderStatusData.getData().getProduct_name());
                    // A pay_status of 0 is shown as cancelled; every other value is shown as
                    // success.
                    if (queryOrderStatusData.getData().getPay_status() == 0){
                        order_status.setText("支付取消");
                        result_title.setText("取消支付！");
                        title.setText("取消支付");
                        btn_pay.setText("立即体验");
                        result_icon.setImageResource(R.mipmap.pay_cancel);
                    }else{
                        order_status.setText("支付成功");
                        result_title.setText("支付成功！");
                        btn_pay.setText("立即升级");
                        title.setText("支付成功");
                        result_icon.setImageResource(R.mipmap.pay_success);
                    }
                    tips_title.setText(""+queryOrderStatusData.getData().getCancel_msg());
                    wechat_text.setText(queryOrderStatusData.getData().getKefu_wechat());
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(),"支付成功",Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(),msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    // Uses the same selection scan as the click path, opening one pay-method
                    // dialog per selected plan with that plan's product id.
                    for (int i=0;i<mDatasShow.size();i++){
                        if (mDatasShow.get(i).isSelected()){
                            Log.d("xxx",mDatasShow.get(i).getProduct_name()+"待支付");
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("product_id",mDatasShow.get(i).getProduct_id());
                                jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                jsonObject.put("remark", mDatasShow.get(i).getRemark());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //弹出支付方式选择
                            payCustomer(mDatasShow.get(i).getProduct_id());
                        }
                    }
                    break;
            }
        }
    };

    //查询客户端订单支付状态
    private void synchronizedQueryOrderStatus(String order_no) {
        // Parameters travel in the query string while the POST body is an empty form. app_code is
        // the fixed "WXYY" here, whereas the order JSON uses the numeric version code. Example:
        // base + path + "?device_id=ID&order_no=NO&app_code=WXYY&app_version=NAME".
        String url = Constants.BASE_REQUEST_URL+Constants.QueryOrderStatus+"?device_id="+
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)+
                "&order_no="+order_no+"&app_code=WXYY&app_version="+AppUtils.getVersionName(getApplicationContext());

        String access_token = (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .build();
        // The token is sent with a "SHA256 " prefix. When none is stored, the header carries the
        // prefix alone.
        Request request = new Request.Builder().url(url).addHeader("Authorization", "SHA256 "+access_token)
                .addHeader("accept","application/json").post(body).build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a worker thread, so every UI update goes through the
        // handler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx","onFailure"+e.toString());
                sendErrorMessage("网络请求失败，请稍后重试");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d("xxx",res);
                Gson gson = new Gson();
                QueryOrderStatusBean queryOrderStatusBean;
                // Malformed JSON is mapped to null. A bad body, a missing data object or missing
                // priceMenus all end in the same "订单查询失败" toast.
                try {
                    queryOrderStatusBean = gson.fromJson(res,QueryOrderStatusBean.class);
                } catch (JsonParseException e) {
                    queryOrderStatusBean = null;
                }
                if (queryOrderStatusBean == null || queryOrderStatusBean.getData() == null
                        || queryOrderStatusBean.getData().getPriceMenus() == null){
                    sendErrorMessage("订单查询失败");
                    return;
                }
                // Both shared fields are written before message 2 is sent. Posting through the
                // MessageQueue makes these writes visible to the main thread when it handles the
                // message.
                queryOrderStatusData = queryOrderStatusBean;
                mDatasShow = queryOrderStatusData.getData().getPriceMenus();
                // Preselects the last plan. For example, with three plans, index 2 becomes
                // selected. An empty list leaves nothing selected.
                if (mDatasShow.size()>0){
                    mDatasShow.get(mDatasShow.size()-1).setSelected(true);
                }
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    //发起订单---微信支付时
    private void synchronizedWechatPayRequests(String json) {
        // An analytics event is recorded before each order request is built.
        StatService.onEvent(getApplicationContext(), "0000b", "APP");
        //传递json数据
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String url = Constants.BASE_REQUEST_URL+Constants.PAYINDEX+"?device_id="+
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)+
                "&app_code=WXYY&app_version="+AppUtils.getVersionName(getApplicationContext());
        String access_token = (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建json请求体
        RequestBody body = RequestBody.create(mediaType,json);
        Request request = new Request.Builder().url(url)
                .addHeader("accept","application/json")
                .addHeader("Authorization", "SHA256 "+access_token).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx","onFailure"+e.toString());
                sendErrorMessage("网络请求失败，请稍后重试");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // "Status" is a field inside the JSON, not the HTTP code. If it is missing,
                    // getInt throws a JSONException, which ends in the "订单创建失败" toast.
                    if (jsonObject.getInt("Status") == 200){
                        //返回整个Data的JSON对象
                        JSONObject data = jsonObject.getJSONObject("Data");
                        String order_no = data.getString("order_no");//订单号系统特有的
                        // Saves the new order number so that a later InitData query reads it.
                        SharedPreferencesHelper.getInstance().putData("order_no",order_no);

                        String appid = data.getString("appId");
                        String partnerid = data.getString("mchId");
                        String prepayid = data.getString("prepay_id");
                        String noncestr = data.getString("nonceStr");
                        String timestamp = data.getString("timeStamp");
                        String packageValue = data.getString("package");
                        String sign = data.getString("paySign");

                        // Holds six key/value pairs in ascending key order, the shape getAppSign
                        // concatenates. The PayReq below uses the server's paySign instead.
                        List<WeChatPayBean> mDataLst = new ArrayList<>();
                        mDataLst.add(new WeChatPayBean("appid",appid));
                        mDataLst.add(new WeChatPayBean("noncestr",noncestr));
                        mDataLst.add(new WeChatPayBean("package",packageValue));
                        mDataLst.add(new WeChatPayBean("partnerid",partnerid));
                        mDataLst.add(new WeChatPayBean("prepayid",prepayid));
                        mDataLst.add(new WeChatPayBean("timestamp",timestamp));


                        // The SDK is registered with Constants.APPID. If registration fails, the
                        // user sees a toast and no payment is started.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), Constants.APPID, true);
                        // 将该app注册到微信
                        boolean isPayTrue = msgApi.registerApp(Constants.APPID);
                        if (!isPayTrue){
                            Log.d("xxx","微信注册失败");
                            sendErrorMessage("微信注册失败");
                            return;
                        }
                        //初始化发起微信支付请求
                        PayReq req = new PayReq();
                        req.appId = appid;
                        req.partnerId = partnerid;
                        req.prepayId = prepayid;
                        req.packageValue = packageValue;
                        req.nonceStr = noncestr;
                        req.timeStamp = timestamp;
                        req.sign = sign;
                        // Hands the request to the WeChat app; the payment outcome does not come
                        // back through this callback.
                        msgApi.sendReq(req);
                    }else{
                        Log.d("xxx","" + jsonObject.getString("Message"));
                        // For a non-200 status, the server's Message text is shown as a message 4
                        // toast, the same way sendErrorMessage does it.
                        Message message = new Message();
                        Bundle b = new Bundle();
                        b.putString("msg","" + jsonObject.getString("Message"));
                        message.what = 4;
                        message.setData(b);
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
        // Can be called from any thread, because it only posts a message to the main-thread
        // handler. A new Message is created for each call.
        Message message = new Message();
        Bundle b = new Bundle();
        b.putString("msg", text);
        message.what = 4;
        message.setData(b);
        handler.sendMessage(message);
    }

    //拼接参数并计算MD5签名
    private String getAppSign(List<WeChatPayBean> list) {
        // Joins the pairs as key=value&, in the list's own order with no sorting, then appends
        // key= and the fixed key string. The MD5 of the result is upper-cased. For example, pairs
        // appid=a and noncestr=n give "appid=a&noncestr=n&key=…".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i=0;i<list.size();i++){
            stringBuilder.append(list.get(i).getKey());
            stringBuilder.append('=');
            stringBuilder.append(list.get(i).getValue());
            stringBuilder.append('&');
        }
        stringBuilder.append("key=");
        stringBuilder.append("YOUR_WECHAT_PAY_API_KEY");
        String appSign = MD5.getStringMD5(stringBuilder.toString()).toUpperCase();
        Log.d("xxx",appSign);
        return appSign;
    }

    //弹出支付方式选择
    void payCustomer(int productID){
        // Passes the product id and an empty second argument. The dialog is tagged with this
        // activity's local class name.
        PayMethodDialogFragment payMethod = new PayMethodDialogFragment();
        payMethod.setData(productID,"");
        payMethod.show(getSupportFragmentManager(),getLocalClassName());
    }

    /**
     * EventBus needs subscriber methods to be public. The two onMessageEvent overloads are matched
     * by parameter type, so each receives only its own event class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg events){
        int type = events.type;
    }
}

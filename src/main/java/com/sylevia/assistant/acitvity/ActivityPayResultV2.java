/*
 * Shows the result of a payment and offers the user further products to buy. On creation it reads
 * the saved order number and starts two requests at once: a POST that loads the order status and
 * its price menu, and a GET that loads a promotional image. Their OkHttp callbacks run off the
 * main thread, so they store results in fields and post Handler codes. Code 2 fills the list and
 * labels, 4 shows a toast and 6 loads the image. The pay button either requests WeChat pay
 * parameters and opens WeChat, or, when BaseApplication.PayImplement is true, sends code 9 to open
 * PayMethodDialogFragment. Between onCreate and onDestroy the page is an EventBus subscriber, and
 * an EventMessageStatus of 0x0102 closes it.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.adapter.PayresultAdapter;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.PrivatePriacy;
import com.sylevia.assistant.bean.QueryOrderStatusBean;
import com.sylevia.assistant.bean.WeChatPayBean;
import com.sylevia.assistant.bean.eventbusmsg.CommonEventMsg;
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

//支付结果页面
public class ActivityPayResultV2 extends AppCompatActivity implements View.OnClickListener{
    ImageView back;
    TextView title;
    ImageView result_icon;
    TextView tips_title,result_title,tips_jump,order_status,pay_value,order_no_value,product_info;
    RecyclerView price_recyleview;
    /**
     * Starts empty, so pressing pay before the order query returns iterates over nothing. The
     * query callback replaces it with the server's price list, and the adapter built for code 2
     * receives that same list.
     */
    List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatasShow=new ArrayList<>();
    PayresultAdapter rlAdapter;
    /**
     * Null until a response parses with non-null data and price menus. The cancel button treats
     * null the same as pay_status 0.
     */
    QueryOrderStatusBean queryOrderStatusData;
    TextView btn_pay,btn_cancel,wechat_text,result_subtitle;
    RelativeLayout head_bg;
    /**
     * Read from the "title" extra; getExtras() is dereferenced directly, so the launching intent
     * must carry extras.
     */
    String titlestr;
    ImageView otherinfo;
    /**
     * Written by the about-content callback on a network thread and read by Handler case 6 on the
     * main thread.
     */
    PrivatePriacy.DataBean pData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw behind a transparent status bar while keeping a stable inset.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int curVis = getWindow().getDecorView().getSystemUiVisibility();
            // ORs into the flags just set, so the fullscreen and stable flags are kept instead of
            // overwritten.
            curVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(curVis);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresultv2);
        // Registered before any request is sent, so a payment-status event cannot be missed while
        // the page is open; it is removed again in onDestroy.
        EventBus.getDefault().register(this);
        titlestr = getIntent().getExtras().getString("title");

        // Views must be bound first, because the Handler messages produced by InitData's responses
        // write into these fields.
        initView();
        InitData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a registration is actually present.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    private void initView() {
        head_bg = findViewById(R.id.head_bg);
        otherinfo=findViewById(R.id.otherinfo);
        result_subtitle=findViewById(R.id.result_subtitle);
        wechat_text=findViewById(R.id.wechat_text);
        btn_pay=findViewById(R.id.btn_pay);
        btn_cancel=findViewById(R.id.btn_cancel);
        result_title=findViewById(R.id.result_title);
        order_no_value=findViewById(R.id.order_no_value);
        pay_value=findViewById(R.id.pay_value);
        product_info=findViewById(R.id.product_info);
        order_status=findViewById(R.id.order_status);
        tips_title=findViewById(R.id.tips_title);
        result_icon=findViewById(R.id.result_icon);
        tips_jump=findViewById(R.id.tips_jump);
        price_recyleview=findViewById(R.id.price_recyleview);
        back=findViewById(R.id.back);
        title=findViewById(R.id.title);
        back.setOnClickListener(this);
        tips_jump.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd, so the analytics service can pair the two and time
        // the visit.
        StatService.onPageStart(this.getApplicationContext(), "支付完成或取消推荐页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this.getApplicationContext(), "支付完成或取消推荐页面");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                    finish();
                break;
            case R.id.btn_pay:
                    // The flag chooses the payment path: direct WeChat pay here, or the
                    // payment-method dialog through Handler case 9.
                    if(!BaseApplication.PayImplement){
                        // Sends one pay request for each item whose selected flag is set. With the
                        // default selection set by the order query, that is only the last menu
                        // entry.
                        for (int i = 0; i < mDatasShow.size(); i++) {
                            if(mDatasShow.get(i).isSelected()){
                                Log.d("xxx",  mDatasShow.get(i).getProduct_name() + "待支付");
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("product_id", mDatasShow.get(i).getProduct_id());
                                    jsonObject.put("app_code", AppUtils.getVersionCode(getApplicationContext()));
                                    jsonObject.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                                    jsonObject.put("device_id", Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
                                    jsonObject.put("remark", mDatasShow.get(i).getRemark());
                                } catch (JSONException e) {
                                    // A JSONException is only printed, and the body is still sent
                                    // with whatever fields were added before it.
                                    e.printStackTrace();
                                }
                                synchronizedWechatPayRequests(jsonObject.toString());
                            }
                        }

                    }else{
                        // Defers to Handler case 9, which opens one payment dialog for each
                        // selected item.
                        Message m = new Message();
                        m.what=9;
                        handler.sendMessage(m);
                    }


                break;
            case R.id.btn_cancel:
                // With no order data, or pay_status 0, the page just closes. Otherwise it first
                // posts a non-sticky EventMessageStatus of 0x1234 and then closes.
                if(queryOrderStatusData==null||queryOrderStatusData.getData()==null||queryOrderStatusData.getData().getPay_status()==0){
                    finish();
                }else{
                    EventMessageStatus massgeStatus=new EventMessageStatus();
                    massgeStatus.registerStatus=0x1234;
                    EventBus.getDefault().post(massgeStatus);
                    finish();
                }


                break;
            case R.id.tips_jump:
                Intent it=new Intent();
                it.setClass(getApplicationContext(), WebviewActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("url", Constants.URL_KEFU);
                it.putExtra("title", "联系客服");
                startActivity(it);
                break;
            default:
                break;
        }
    }
    private void InitData() {
        // Reads the order number stored after the last pay request. If none was saved, the default
        // "" is sent as an empty order_no parameter.
        String order_no = (String)SharedPreferencesHelper.getInstance().getData("order_no", "");
        // The two requests run in parallel, and either response may arrive first.
        synchronizedQueryOrderStatus(order_no);
        syncGetAboutConent();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus eventMessageStatus) {
        // Only status 0x0102 is handled. It toasts through Handler case 3 and posts a sticky
        // 0x1234 so subscribers registered later still receive it. Finishing follows both steps.
        if(eventMessageStatus.registerStatus==0x0102){
            Log.d("xxx","Pay Success");
            Message m = new Message();
            m.what=3;
            handler.sendMessage(m);
            EventMessageStatus massgeStatus=new EventMessageStatus();
            massgeStatus.registerStatus=0x1234;
            EventBus.getDefault().postSticky(massgeStatus);
            finish();
        }
    }
    //请求订单
    private void synchronizedQueryOrderStatus( String order_no) {
        // All parameters travel in the query string: the ANDROID_ID as device id, the order
        // number, a fixed app code and the version name.
        String url = Constants.BASE_REQUEST_URL+Constants.QueryOrderStatus+"?device_id="+ Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)+"&order_no="+order_no+"&app_code=WXYY&app_version="+ AppUtils.getVersionName(getApplicationContext());
        String authorization = (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        // An empty form body is built because the request is a POST while every parameter is in
        // the URL.
        RequestBody formBody = new FormBody
                .Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization","SHA256 "+authorization)
                .addHeader("accept", "application/json")
                .post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx","onFailure"+e.toString());
                sendErrorMessage("网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread, and the body can be read only once, so the string is
                // kept for both logging and parsing.
                String bodystr = response.body().string();
                Log.d("xxx",""+bodystr);
                Gson gson = new Gson();
                QueryOrderStatusBean queryPayOrderStatus;
                try {
                    queryPayOrderStatus = gson.fromJson(bodystr, QueryOrderStatusBean.class);
                } catch (JsonParseException e) {
                    // Malformed JSON makes Gson throw a subclass of JsonParseException, so it also
                    // ends here and is treated as no result.
                    queryPayOrderStatus = null;
                }
                // Any missing level ends the callback silently: no toast is shown and the views
                // keep their layout defaults.
                if(queryPayOrderStatus==null||queryPayOrderStatus.getData()==null||queryPayOrderStatus.getData().getPriceMenus()==null){
                    return;
                }
                // Both fields are assigned before message 2 is sent, so the Handler sees the new
                // order data and list when it runs.
                queryOrderStatusData = queryPayOrderStatus;
                mDatasShow = queryPayOrderStatus.getData().getPriceMenus();
                if(mDatasShow.size()>0){
                    // Preselects the last entry; with three entries, index 2 is selected. An empty
                    // list selects nothing, so the pay button then sends nothing.
                    mDatasShow.get(mDatasShow.size()-1).setSelected(true);
                }
                Message m = new Message();
                m.what=2;
                handler.sendMessage(m);

            }
        });
    }


    //发起微信支付请求
    private void synchronizedWechatPayRequests(String jsonStr) {
        //数据统计
        StatService.onEvent(this.getApplicationContext(), "0000b", "APP");
        // The body is sent as raw JSON text, not as form fields.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8"); // 创建MediaType
        // 确定提交方式。下面方法是post的方式
        String url = Constants.BASE_REQUEST_URL+ Constants.PAYINDEX+"?device_id="+ Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)+"&app_code=WXYY&app_version="+AppUtils.getVersionName(getApplicationContext());
        String authorization = (String)SharedPreferencesHelper.getInstance().getData("zt_access_token","");
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = RequestBody.create(JSON,jsonStr);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization","SHA256 "+authorization)
                .post(formBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx","onFailure"+e.toString());
                sendErrorMessage("网络请求失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodystr = response.body().string();
                try {
                    JSONObject responseJSON=new JSONObject(bodystr);
                    // A missing or non-integer Status throws JSONException, which leads to the
                    // generic failure toast below.
                    if(responseJSON.getInt("Status")==200){
                        JSONObject datajson=responseJSON.getJSONObject("Data");
                        String order_no = datajson.getString("order_no");
                        // Saves the new order number so the next InitData of this page queries
                        // this order.
                        SharedPreferencesHelper.getInstance().putData("order_no",order_no);
                        String appid=datajson.getString("appId");
                        String partnerid=datajson.getString("mchId");
                        String prepayid=datajson.getString("prepay_id");
                        String noncestr=datajson.getString("nonceStr");
                        String timestamp=datajson.getString("timeStamp");
                        String pack=datajson.getString("package");
                        String sign=datajson.getString("paySign");
                        List<WeChatPayBean> params = new ArrayList<WeChatPayBean>();
                        params.add(new WeChatPayBean("appid", appid));
                        params.add(new WeChatPayBean("noncestr", noncestr));
                        params.add(new WeChatPayBean("package", pack));
                        params.add(new WeChatPayBean("partnerid", partnerid));
                        params.add(new WeChatPayBean("prepayid", prepayid));
                        params.add(new WeChatPayBean("timestamp", timestamp));
                        // Registers the WeChat API with Constants.APPID, and a failed registration
                        // stops here with a toast. The PayReq itself is filled with the appId
                        // returned by the server.
                        IWXAPI api =WXAPIFactory.createWXAPI(getApplicationContext(),Constants.APPID,true);
                        boolean isRegister= api.registerApp(Constants.APPID);
                        if(!isRegister){
                            Log.d("xxx","微信注册失败");
                            sendErrorMessage("微信注册失败");
                            return;
                        }
                        PayReq request = new PayReq();
                        request.appId = appid;
                        request.partnerId = partnerid;
                        request.prepayId= prepayid;
                        request.packageValue = pack;
                        request.nonceStr= noncestr;
                        request.timeStamp= timestamp;
                        request.sign= sign;
                        // WeChat carries out the payment, and this call returns no result. This
                        // page only reacts later, through the EventMessageStatus subscriber.
                        api.sendReq(request);
                    }else{
                        Log.d("xxx",responseJSON.getString("Message")+"");
                        Message m = new Message();
                        Bundle b= new Bundle();
                        // Any non-200 status shows the server's Message text through Handler code
                        // 4.
                        b.putString("msg","" + responseJSON.getString("Message"));
                        m.what=4;
                        m.setData(b);
                        handler.sendMessage(m);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Covers missing keys in Data and a body that is not JSON.
                    sendErrorMessage("支付请求失败");
                }


            }
        });
    }
    //发送错误提示
    private void sendErrorMessage(String text) {
        // Every error path posts code 4 with the text under "msg", because a Toast must be shown
        // from the main thread and the callbacks run on network threads.
        Message m = new Message();
        Bundle b= new Bundle();
        b.putString("msg", text);
        m.what=4;
        m.setData(b);
        handler.sendMessage(m);
    }
    void payCustomer(int product_id){
        // Only the product id is passed, with an empty second argument; the fragment tag is this
        // activity's local class name.
        PayMethodDialogFragment fragment=new PayMethodDialogFragment();
        fragment.setData(product_id,"");
        fragment.show(getSupportFragmentManager(),ActivityPayResultV2.this.getLocalClassName());
    }
    public void syncGetAboutConent() {
        // A GET asking for the content with code APP_PAYCancel, carrying the same device and
        // version parameters as the other requests.
        String url = Constants.BASE_REQUEST_URL + Constants.GetAboutConent+ "?code=APP_PAYCancel" + "&device_id=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)  + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String authorization = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("Authorization", "SHA256 " + authorization)
                .build();
        OkHttpClient client=new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, so the promotional image simply stays empty.
                Log.i("mydate", "failure");

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                Gson gson=new Gson();
                PrivatePriacy model = gson.fromJson(str, PrivatePriacy.class);
                // Only status 200 stores the data and asks Handler case 6 to load the image; any
                // other status leaves otherinfo unchanged.
                if(model.getStatus()==200){
                    pData=model.getData();
                    Message msssg=new Message();
                    msssg.what=6;
                    handler.sendMessage(msssg);
                }
            }
        });
    }
    //处理新的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg eventmsg) {
        int msgType= eventmsg.type;

    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper and may touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 2:
                    // Each message 2 sets a new layout manager and adapter and adds another
                    // spacing decoration. The order query sends it at most once per page.
                    price_recyleview.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL,false));
                    rlAdapter=new PayresultAdapter(mDatasShow,getApplicationContext(),handler);
                    int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space_10dp);
                    price_recyleview.addItemDecoration(new SpaceItemDecoration(spacingInPixels,0));
                    price_recyleview.setAdapter(rlAdapter);
                    rlAdapter.notifyDataSetChanged();
                    // The "" + concatenation shows a null field as the text "null" instead of
                    // throwing.
                    order_no_value.setText(""+queryOrderStatusData.getData().getOrder_no());
                    pay_value.setText(""+queryOrderStatusData.getData().getOrder_amount());
                    product_info.setText(""+queryOrderStatusData.getData().getProduct_name());
                    // pay_status 0 selects the failure look and texts; any other value selects the
                    // success look and texts.
                    if(queryOrderStatusData.getData().getPay_status()==0){
                        order_status.setText("支付失败");
                        result_title.setText("支付失败");
                        head_bg.setBackgroundResource(R.mipmap.head_failed);
                        btn_pay.setText("立即体验");
                        result_subtitle.setText("期待下次光临");
                        result_icon.setImageResource(R.mipmap.pay_cancel);
                    }else{
                        order_status.setText("支付成功");
                        result_title.setText("支付成功");
                        head_bg.setBackgroundResource(R.mipmap.head_success);
                        btn_pay.setText("立即升级");
                        result_subtitle.setText("感谢您的购买");
                        result_icon.setImageResource(R.mipmap.pay_success);
                    }
                    tips_title.setText(""+queryOrderStatusData.getData().getCancel_msg());
                    wechat_text.setText(queryOrderStatusData.getData().getKefu_wechat());
                    break;
                case 3:
                    // Any exception from showing the toast is swallowed.
                    try{
                        Toast.makeText(getApplicationContext(),"支付成功",Toast.LENGTH_SHORT).show();
                    }catch(Exception ext){

                    }

                    break;
                case 4:
                    Toast.makeText(getApplicationContext(),""+msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    if(pData!=null){
                        // Memory and disk caching are both disabled, so the image is downloaded
                        // again on each load.
                        Glide.with(getApplicationContext()).load(pData.getImg()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(otherinfo);
                    }

                    break;
                case 9:
                    for (int i = 0; i < mDatasShow.size(); i++) {
                        if(mDatasShow.get(i).isSelected()){
                            Log.d("xxx",  mDatasShow.get(i).getProduct_name() + "待支付");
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

                            // Opens one payment dialog for each selected item, passing only its
                            // product id.
                            payCustomer(mDatasShow.get(i).getProduct_id());
                        }
                    }

                    break;

            }

        }
    };
}

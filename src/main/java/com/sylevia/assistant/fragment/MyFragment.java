/*
 * Runs the app's "my" settings tab. It inflates one layout, binds its rows and labels, and sends
 * most taps through one onClick switch that opens info, web, feedback and collection screens or
 * starts a file picker. The registration state is read from SharedPreferencesHelper
 * ("register_status" and "mode") to hide the upgrade button and switch the labels, and an
 * EventMessageStatus from EventBus can make the same switch. The registration-code request and the
 * WeChat pay-order request run on OkHttp background threads and report back through mHandler, so
 * initData must create mHandler before either request is sent. The pay path turns the server's
 * order into a PayReq that is signed here with an MD5 over key=value pairs.
 */
package com.sylevia.assistant.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.sylevia.assistant.AppInfoActivity;
import com.sylevia.assistant.AudioInfoActivity;
import com.sylevia.assistant.FeedbackActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.CollectionActivity;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.WeChatPayBean;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.customcontrol.ShareChooseDialog;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.MD5;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.WxShareUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row that initData registers with this; the share row has
 * its own inline listener instead.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    private String TAG = "MyFragment";

    /**
     * Kept across onCreateView calls so the layout is inflated once per fragment instance; later
     * calls reuse the same tree.
     */
    View rootView;

    private RelativeLayout appLayout;
    private RelativeLayout mp3PathLayout;
    private RelativeLayout kefuLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout curAudioInfoLayout;
    private RelativeLayout feedback_layout;
    private RelativeLayout sharetofriend_layout;
    private RelativeLayout priviteagreement_layout;
    private RelativeLayout useragreement_layout;

    //收藏信息
    private RelativeLayout collection_info_layout;

    //升级全功能版本
    Button btn_upgrade_version;
    //注册状态
    TextView regTitle;
    //注册状态
    TextView tv_appstatus;
    TextView tv_regstatus;
    //硬件信息
    TextView tv_appversion;

    //微信配置路径
    TextView tv_wechatpath;

    //声音导出目录
    TextView tv_audioexportpath;

    //跳转注册按钮
    Button btn_jumpreg;

    //mp3文件数量
    TextView tv_mp3count;

    //复制设备信息
    Button btn_copy_reghardwareid;

    //打开导出目录
    Button btn_open_exportpath;

    //刷新音频状态
    Button btn_refresh_audiostatus;
    //当前音频大小
    TextView tv_auido_timerange;

    //注册
    Button btn_reg;

    //软件版本描述
    TextView tv_versionDes;

    //软件版本描述详情
    TextView tv_versionDesDetail;

    /**
     * Built in initData on the thread running it, which is the main thread when called from
     * onCreateView. The OkHttp callbacks run on worker threads, so they post messages here instead
     * of touching views. The codes are REGISTER_SUCCESS 1, REGISTER_FAIL 2 and
     * REGISTER_FAIL_WEIXIN 3.
     */
    Handler mHandler;

    //注册成功
    private final int REGISTER_SUCCESS = 1;
    //注册失败
    private final int REGISTER_FAIL = 2;
    //注册微信支付出错
    private final int REGISTER_FAIL_WEIXIN = 3;

    /**
     * Holds the code typed in the register dialog until the success message arrives. mHandler
     * writes it to "register_code" only when the server's Data flag is true; until the dialog is
     * confirmed it stays empty.
     */
    private String regcode_setting = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view reuses the first inflated tree, but initView and initData still run
        // each time, so lookups and listeners are bound again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        // initView must run first, because initData dereferences every view field that initView
        // assigns.
        initView();
        initData();
        return rootView;
    }

    /**
     * Only looks the views up; text and listeners are set in initData. An id missing from
     * fragment_settings leaves its field null, and initData then throws on it.
     */
    private void initView() {
        collection_info_layout = rootView.findViewById(R.id.collection_info_layout);

        useragreement_layout = rootView.findViewById(R.id.useragreement_layout);
        priviteagreement_layout = rootView.findViewById(R.id.priviteagreement_layout);

        feedback_layout = rootView.findViewById(R.id.feedback_layout);

        sharetofriend_layout = rootView.findViewById(R.id.sharetofriend_layout);

        //打开AppInfo
        appLayout = rootView.findViewById(R.id.app_status_layout);

        //打开当前导出音频信息
        curAudioInfoLayout = rootView.findViewById(R.id.current_audio_info_layout);

        //联系客服
        kefuLayout = rootView.findViewById(R.id.kefu_layout);

        //关于我们
        aboutLayout = rootView.findViewById(R.id.about_layout);

        //MP3选择
        mp3PathLayout = rootView.findViewById(R.id.mp3_path_layout);

        //升级全功能版本
        btn_upgrade_version = rootView.findViewById(R.id.upgrade_fullfunction_version);

        //硬件信息
        tv_appversion = rootView.findViewById(R.id.hardwareinfo_setting);

        //软件状态
        tv_appstatus = rootView.findViewById(R.id.app_status);

        //微信语音导出路径
        tv_wechatpath = rootView.findViewById(R.id.wechatpath_setting);

        //声音导出目录
        tv_audioexportpath = rootView.findViewById(R.id.exportpath_setting);

        // 版本描述
        tv_versionDes = rootView.findViewById(R.id.version_des_setting);

        // 版本描述详情
        tv_versionDesDetail = rootView.findViewById(R.id.version_des_detail_setting);

    }

    /**
     * Called from onCreateView and again from setUserVisibleHint, so it must be safe to repeat.
     * Each run sets the listeners again, rewrites the labels and replaces mHandler with a new
     * instance.
     */
    private void initData() {


        //升级全功能版本
        btn_upgrade_version.setOnClickListener(this);

        // A stored register_status of true, or a mode of 1 below, switches the screen to the
        // registered look. Both checks apply the same four changes, so having both set is
        // harmless. Nothing here resets those views to the unregistered look.
        if ((Boolean) (SharedPreferencesHelper.getInstance().getData("register_status", false))) {
            btn_upgrade_version.setVisibility(View.GONE);
            tv_appstatus.setText("软件已注册");

            tv_versionDes.setText("商用版本");
            tv_versionDesDetail.setText("享受全部功能不受限");
        }

        // When no mode is stored the default 0 is used, and only 1 changes the UI; the cast
        // expects the stored value to be an Integer.
        int mode = (Integer) SharedPreferencesHelper.getInstance().getData("mode", 0);
        if (mode == 1) {
            btn_upgrade_version.setVisibility(View.GONE);
            tv_appstatus.setText("软件已注册");

            tv_versionDes.setText("商用版本");
            tv_versionDesDetail.setText("享受全部功能不受限");
        }

        // The format is "<device model>,APP Ver <versionName>".
        tv_appversion.setText(Build.MODEL + ",APP Ver " + AppUtils.getVersionName(getContext()));

        // 微信语音导出路径
        tv_wechatpath.setText(Environment.getExternalStorageDirectory().toString() + "/tencent/");

        //声音导出路径
        tv_audioexportpath.setText(Constants.AUDIO_PATH);

        // These rows are handled by onClick below; an id without a matching case there does
        // nothing when tapped.
        mp3PathLayout.setOnClickListener(this);
        curAudioInfoLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);
        feedback_layout.setOnClickListener(this);

        useragreement_layout.setOnClickListener(this);
        priviteagreement_layout.setOnClickListener(this);

        collection_info_layout.setOnClickListener(this);

        // Shares a download page built from BASE_REQUEST_URL with a bundled image. The last
        // argument is false, the same value showShareChooseDialog passes for its share-to-friend
        // button.
        sharetofriend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 微信分享

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_wx);
                WxShareUtils.shareWeb(getContext(), Constants.APPID,
                        Constants.BASE_REQUEST_URL + "/html/download.html",
                        "微信语音助手",
                        "一款好用的微信语音合成分享软件",
                        bitmap,
                        false);
                //统计分享次数
                StatService.onEvent(getContext(), "00002", "APP");
            }
        });

        // Handles the three codes posted by the request callbacks. REGISTER_SUCCESS only means the
        // server answered with Status 200; the regflag value decides whether the code was
        // accepted.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REGISTER_SUCCESS: {

                        Bundle data = msg.getData();
                        // These keys are filled by the registration callback; a missing key gives
                        // false and null.
                        boolean flag = data.getBoolean("regflag");
                        String message = data.getString("regmsg");

                        if (flag) {
                            // Saves the typed code and marks the app registered, and initData
                            // reads register_status the next time it runs. invalidate only redraws
                            // the views; it does not change any label text.
                            SharedPreferencesHelper.getInstance().putData("register_code", regcode_setting);
                            SharedPreferencesHelper.getInstance().putData("register_status", true);
                            Toast.makeText(getContext(), "注册成功.", Toast.LENGTH_SHORT).show();
                            rootView.invalidate();
                        } else {
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }

                        break;
                    }
                    // Posted on a network failure by both the registration request and the pay
                    // request.
                    case REGISTER_FAIL:
                        Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
                        break;
                    // Posted when the WeChat SDK's registerApp returns false during the pay flow.
                    case REGISTER_FAIL_WEIXIN:
                        Toast.makeText(getContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;

                }


            }
        };


    }

    /**
     * The file picker started with request code 1 returns here, and the result is only passed to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Pager adapters call this when the tab is shown, and running initData again picks up a
     * registration saved since the view was built. rootView is null before the first onCreateView,
     * and the check skips that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && rootView != null) {

            initData();
            rootView.invalidate();

        }

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // onCreateView has already set rootView before this callback, so it is not null here.
        rootView.invalidate();

    }

    /**
     * Asks for a registration code, then sends it with the device's ANDROID_ID when the user
     * confirms; cancel only closes the dialog.
     */
    public void showRegisterDialog() {
        final InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);

        final EditText editText = (EditText) customDialog.getEditText();
        //设置确定监听
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "你点击了确定,输入的值为:" + editText.getText().toString(), Toast.LENGTH_SHORT).show();

                // Must be set before the request goes out, because mHandler reads this field when
                // the success message arrives. An empty input is still sent.
                regcode_setting = editText.getText().toString();

                //post注册请求
                String deviceinfo = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                synchronizedRegisterPostRequests(deviceinfo, editText.getText().toString());

                customDialog.dismiss();

            }
        });
        //设置取消监听
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });

        //标题
        customDialog.setTile("请输入注册码");

        customDialog.show();
    }

    /**
     * Views whose id is not listed fall through the switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upgrade_fullfunction_version: {

                // 微信支付
                String price = (String) SharedPreferencesHelper.getInstance().getData("price", "9.9");
                // The price text comes from the "price" preference, with the string "9.9" as
                // default. Only a confirm press starts the pay request.
                new RegisterAttionDialog(getContext(), R.style.dialog, "微信支付￥" + price + "元进行注册\n获取全功能版", new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            synchronizedWechatPayRequests();
                        }
                    }
                }).setTitle("提示").show();
                break;
            }

            case R.id.app_status_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), AppInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }

            case R.id.about_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", Constants.URL_ABOUTME);
                startActivity(intent);
                break;
            }
            case R.id.mp3_path_layout: {
                // The mkdirs result is not checked; the content URI is built from the path either
                // way. FileProvider.getUriForFile throws IllegalArgumentException if the path is
                // outside the provider's configured roots, and the authority must match the
                // provider declared for the app.
                File mp3File = new File(Constants.AUDIO_PATH);
                if (!mp3File.exists()) {
                    mp3File.mkdirs();
                }

                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setDataAndType(FileProvider.getUriForFile(getActivity(),
                        "com.sylevia.assistant.fileprovider", mp3File), "*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);

                break;
            }

            case R.id.priviteagreement_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");
                startActivity(intent);
                break;
            }

            case R.id.useragreement_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/ag2.html");
                startActivity(intent);
                break;
            }

            case R.id.kefu_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", Constants.URL_KEFU);
                intent.putExtra("title", "联系客服");
                startActivity(intent);
                break;
            }
            case R.id.feedback_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), FeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.current_audio_info_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), AudioInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case R.id.collection_info_layout: {
                Intent intent = new Intent();
                intent.setClass(getContext(), CollectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
        }
    }


    //同步注册 post
    private void synchronizedRegisterPostRequests(String deviceInfo, String code) {
        // Sends the device id and code twice: as encoded query parameters, together with app_code
        // WXYY and the version name, and as form fields in the POST body. HttpUrl.parse returns
        // null for a malformed base URL, and the builder call then throws.
        String url = Constants.BASE_REQUEST_URL + Constants.REGISTER_API;
        // 参数编码后加入查询串
        HttpUrl url2 = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("device_id", deviceInfo)
                .addQueryParameter("code", code)
                .addQueryParameter("app_code", "WXYY")
                .addQueryParameter("app_version", AppUtils.getVersionName(getContext()))
                .build();

        // A new client is made for each call. enqueue runs the request on OkHttp's dispatcher
        // threads, so this method returns at once.
        OkHttpClient mOkhhtpClient = new OkHttpClient();

        FormBody body = new FormBody.Builder()
                .add("device_id", deviceInfo)
                .add("code", code)
                .build();
        Request request = new Request.Builder()
                .url(url2)
                .addHeader("accept", "application/json")
                .post(body)
                .build();

        // Both callbacks run off the main thread and only post Messages to mHandler.
        okhttp3.Call call = mOkhhtpClient.newCall(request);
        //执行Call
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                Message msg = new Message();
                msg.what = REGISTER_FAIL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                //获取服务器返回的数据
                try {
                    // Expects a JSON object with an integer Status. Any Status other than 200
                    // posts nothing, and a JSONException is only printed, so the user sees no
                    // toast in either case.
                    JSONObject jo = new JSONObject(response.body().string());
                    int ret = jo.getInt("Status");
                    // 请求成功
                    if (ret == 200) {
                        // Here Data is a boolean, and true means the code was accepted. For
                        // example, {"Status":200,"Data":false,"Message":"m"} posts
                        // REGISTER_SUCCESS with regflag false, and mHandler shows "m".
                        boolean flag = jo.getBoolean("Data");
                        String message = jo.getString("Message");
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putBoolean("regflag", flag);
                        data.putString("regmsg", message);
                        msg.setData(data);
                        msg.what = REGISTER_SUCCESS;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    //获取采购信息
    private void synchronizedWechatPayRequests() {
        // The query string is joined by plain concatenation instead of HttpUrl, and the POST body
        // is an empty form.
        String url = Constants.BASE_REQUEST_URL + Constants.WECHATPAY_API;
        String deviceinfo = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String url2 = url + "?device_id=" + deviceinfo + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());

        OkHttpClient mOkhhtpClient = new OkHttpClient();

        FormBody body = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url2)
                .addHeader("accept", "application/json")
                .post(body)
                .build();

        // As in the registration request, the failure path posts REGISTER_FAIL to mHandler from an
        // OkHttp thread.
        okhttp3.Call call = mOkhhtpClient.newCall(request);
        //执行Call
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                Message msg = new Message();
                msg.what = REGISTER_FAIL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                //获取服务器返回的数据
                try {
                    JSONObject jo = new JSONObject(response.body().string());
                    // Here Data is an object holding the order fields. A missing field throws
                    // JSONException, which is only printed, so no payment request is sent.
                    JSONObject jData = jo.getJSONObject("Data");

                    String order_no = jData.getString("order_no");
                    // Saved before the remaining fields are read, so it is kept even if a later
                    // getString throws.
                    SharedPreferencesHelper.getInstance().putData("order_no", order_no);


                    String appId = jData.getString("appId");
                    // The server's mchId becomes the SDK's partnerId.
                    String partnerId = jData.getString("mchId");
                    String prepayId = jData.getString("prepay_id");
                    String nonceStr = jData.getString("nonceStr");
                    String timeStamp = jData.getString("timeStamp");
                    String packageValue = jData.getString("package");
                    // The value is discarded, but the call still requires a paySign field, because
                    // getString throws when a key is absent.
                    jData.getString("paySign");

                    // The six fields are added in ascending key order: appid, noncestr, package,
                    // partnerid, prepayid, timestamp. getAppSign joins them in list order, so this
                    // is the order that gets signed. The keys are these lowercase names, not the
                    // field names read from Data.
                    List<WeChatPayBean> paySignList = new ArrayList<>();
                    WeChatPayBean bean = new WeChatPayBean("appid", appId);
                    paySignList.add(bean);
                    bean = new WeChatPayBean("noncestr", nonceStr);
                    paySignList.add(bean);
                    bean = new WeChatPayBean("package", packageValue);
                    paySignList.add(bean);
                    bean = new WeChatPayBean("partnerid", partnerId);
                    paySignList.add(bean);
                    bean = new WeChatPayBean("prepayid", prepayId);
                    paySignList.add(bean);
                    bean = new WeChatPayBean("timestamp", timeStamp);
                    paySignList.add(bean);


                    // 微信 APP_ID
                    final IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), Constants.APPID, true);
                    // A false result posts REGISTER_FAIL_WEIXIN; the code below still builds and
                    // sends the PayReq in that case.
                    if (!msgApi.registerApp(Constants.APPID)) {
                        Log.d("xxx", "微信注册失败");
                        Message msg = new Message();
                        msg.what = REGISTER_FAIL_WEIXIN;
                        mHandler.sendMessage(msg);
                    }
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = partnerId;
                    req.prepayId = prepayId;
                    req.packageValue = packageValue;
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    // Signed here by getAppSign from the same six values assigned above.
                    req.sign = getAppSign(paySignList);

                    // Hands the request to the WeChat app and returns without waiting for the
                    // payment to finish.
                    msgApi.sendReq(req);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // 生成微信支付签名
    private String getAppSign(List<WeChatPayBean> paramList) {
        // Builds "k1=v1&k2=v2&...&key=<secret>" from the list in its given order, then takes the
        // MD5 string and upper-cases it. With the pairs a=1 and b=2, the hashed text is
        // "a=1&b=2&key=" followed by the secret. An empty list hashes just "key=" and the secret.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paramList.size(); i++) {
            sb.append(paramList.get(i).getKey()).append('=').append(paramList.get(i).getValue()).append('&');
        }
        String appSecurity = "YOUR_WECHAT_PAY_API_KEY";

        sb.append("key=").append(appSecurity);
        // Upper-casing turns the hex letters a–f into A–F.
        String md5String = MD5.getStringMD5(sb.toString()).toUpperCase();

        return md5String;
    }

    /**
     * Delivered on the main thread, so views can be changed directly; the subscription lasts from
     * onStart to onDestroy. A registerStatus of 0 applies the same registered look as initData, -1
     * only logs, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus messageEvent) {

        switch (messageEvent.registerStatus) {
            case 0: {
                btn_upgrade_version.setVisibility(View.GONE);
                tv_appstatus.setText("软件已注册");
                tv_versionDes.setText("商用版本");
                tv_versionDesDetail.setText("享受全部功能不受限");
                break;
            }
            case -1: {
                Log.d("xxx", "Register failed");
                break;
            }
            default: {
                break;
            }

        }


    }


    /**
     * Offers two share targets. The sure button passes true and the cancel button passes false to
     * shareWeb, and both share a fixed web page with the launcher icon.
     */
    public void showShareChooseDialog() {
        final ShareChooseDialog customDialog = new ShareChooseDialog(getContext());

        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "分享到朋友圈:", Toast.LENGTH_SHORT).show();

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                WxShareUtils.shareWeb(getContext(), Constants.APPID,
                        "http://www.baidu.com",
                        "baidu",
                        "baidu content",
                        bitmap,
                        true);

                customDialog.dismiss();

            }
        });
        //设置取消监听
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "分享给好友", Toast.LENGTH_SHORT).show();

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                WxShareUtils.shareWeb(getContext(), Constants.APPID,
                        "http://www.baidu.com",
                        "baidu",
                        "baidu content",
                        bitmap,
                        false);

                customDialog.dismiss();
            }
        });

        customDialog.show();

    }

    //同步注册 post
    public class RegisterThread extends Thread {

        /**
         * Captured when the thread is constructed and passed unchanged to
         * synchronizedRegisterPostRequests.
         */
        private String deviceInfo;
        private String regcode;

        public RegisterThread(String deviceInfo, String regcode) {
            this.deviceInfo = deviceInfo;
            this.regcode = regcode;
        }

        /**
         * run only enqueues the OkHttp call, so the thread ends almost at once. The response still
         * arrives on an OkHttp thread and goes to mHandler.
         */
        @Override
        public void run() {
            super.run();

            synchronizedRegisterPostRequests(this.deviceInfo, this.regcode);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so the check matters when
        // onStart runs again after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //统计页面启动
        StatService.onPageStart(getContext(), "我的");
    }

    /**
     * Unregistered only in onDestroy, so events can still update the views while the fragment is
     * stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        // Ends the page timing that onStart began, under the same page name.
        super.onPause();
        //统计页面结束
        StatService.onPageEnd(getContext(), "我的");

    }


}

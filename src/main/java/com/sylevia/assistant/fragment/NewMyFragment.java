/*
 * Runs the account page: it shows login state, membership or agent tier, nickname and avatar,
 * loads a menu list from the server, and sends taps on to other screens, code registration, WeChat
 * payment and sharing. Every network call is queued on OkHttp background threads. Each callback
 * writes preferences or fields, then posts a numbered message to mHandler, whose switch updates
 * the views on the thread that created the handler. EventBus events delivered on the main thread
 * trigger the same refreshes from outside. SharedPreferencesHelper holds the shared state: each
 * refresh path rereads keys such as isLogin, isDaili, isVip and isShowPayButton, so writing a key
 * and then sending message 257 or REGISTER_LOGOUT is how a change reaches the screen.
 */
package com.sylevia.assistant.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sylevia.assistant.AppInfoActivity;
import com.sylevia.assistant.FeedbackActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.ActivityLogin;
import com.sylevia.assistant.acitvity.ActivityPayV2;
import com.sylevia.assistant.acitvity.AudioInfoV2Activity;
import com.sylevia.assistant.acitvity.CollectionActivity;
import com.sylevia.assistant.acitvity.DeviceInfoV2Activity;
import com.sylevia.assistant.acitvity.PrivateAgreementActivity;
import com.sylevia.assistant.bean.CheckVIPRespBean;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.bean.PayButtonResp;
import com.sylevia.assistant.bean.RecomMessageBean;
import com.sylevia.assistant.bean.SettingMenuBean;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.bean.WeChatPayBean;
import com.sylevia.assistant.bean.eventbusmsg.MainAcitivityMsg;
import com.sylevia.assistant.customcontrol.CustomDialogNormal;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.RegisterAttionDialog;
import com.sylevia.assistant.customcontrol.ShareChooseDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.fragment.adapter.SettingMenuAdapter;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.MD5;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.WxShareUtils;
import com.sylevia.assistant.view.ShareDialogFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xutil.tip.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * Also serves as the click listener for the header, the head layout and the pay button, which
 * initData wires up; onClick branches on the clicked view's id.
 */
public class NewMyFragment extends Fragment implements View.OnClickListener {

    private String TAG = "MyFragment";

    RelativeLayout head_layout;

    /**
     * head_vip_level shows the stored vipName and head_agent_level shows the stored vipLevel. The
     * pairing is crossed, so keep it as written when editing.
     */
    TextView head_vip_level;
    TextView head_agent_level;
    private RelativeLayout vip_text_layout;
    RelativeLayout agent_container;


    RecyclerView webview_layout;

    /**
     * Shows the server's showMessage text. If nothing is stored, it shows the fallback text
     * meaning the membership has expired.
     */
    TextView end_time;

    View rootView;
    Context mContext;
    private RelativeLayout header_layout;


    ImageView head_right_arrow;
    /**
     * The avatar. Its border colour and width mark the tier: width 5 for agents and members, width
     * 0 for plain logged-in users.
     */
    CircleImageView logo_setting;
    TextView tv_versionDes;
    TextView txt_RebateMessage;
    ImageView reward_tiny;

    /**
     * load_layout is visible only when logged in, and version_des_detail_setting only when logged
     * out. Every refresh path flips the two together.
     */
    RelativeLayout load_layout;
    RelativeLayout version_des_detail_setting;

    /**
     * The pay or renew button. Its label comes from the btnName preference, and it is shown only
     * while isShowPayButton is true, with head_right_arrow hidden in its place.
     */
    Button xufei;

    /**
     * Codes for mHandler's what field. The switch also handles the literal codes 257, 258, 259,
     * 1911, 4625 and 1638, so any new constant must not reuse those values.
     */
    private final int REGISTER_SUCCESS = 1;
    private final int REGISTER_FAIL = 2;
    private final int REGISTER_FAIL_WEIXIN = 3;
    private final int REGISTER_LOGOUT = 4;

    /**
     * Set from the dialog before the register request is sent. The REGISTER_SUCCESS branch reads
     * it back to save the code, because the server response does not carry it.
     */
    private String regcode_setting = "";
    /**
     * Rebuilt by every initData call. OkHttp callbacks run off the main thread and must go through
     * this handler, never touch views directly.
     */
    Handler mHandler;

    TextView version_des_setting;

    /**
     * Replaced from an OkHttp thread when a menu response with status 200 arrives. It is read on
     * the handler thread when case 4625 builds a new adapter around it.
     */
    List<SettingMenuBean.DataBean.MenuBean> menuBeanList = new ArrayList<>();

    /**
     * Created again for each 4625 message. The old instance is dropped rather than updated.
     */
    SettingMenuAdapter smAdapter;

    /**
     * Inflates the layout once and keeps rootView across view recreations. Views are looked up and
     * listeners set on every call, then the recommendation and menu fetches start.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d("xxxx", "onCreateView");
        // With a non-null rootView, inflation is skipped and the same view tree is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_settings, container, false);
        }

        // Order matters: initView fills the view fields that initData attaches listeners to, and
        // initData creates mHandler, which the two fetch callbacks below send messages to.
        initView();
        initData();
        synchronizeGetRecomentMessage();
        synchronizeGetMineMenuList();


        return rootView;
    }

    /**
     * Keeps the attaching context in mContext. Only the menu adapter in case 4625 uses it;
     * everything else calls getContext().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("xxxx", "onAttach");
        mContext = context;

    }

    /**
     * Looks up every view, then paints either the logged-in or the logged-out header from stored
     * preferences. No network results are needed, so the page shows cached data at once.
     */
    private void initView() {

        //UI初始化
        head_right_arrow = rootView.findViewById(R.id.head_right_arrow);
        head_layout = rootView.findViewById(R.id.head_layout);
        end_time = rootView.findViewById(R.id.end_time);
        reward_tiny = rootView.findViewById(R.id.reward_tiny);
        head_vip_level = rootView.findViewById(R.id.head_vip_level);
        head_agent_level = rootView.findViewById(R.id.head_agent_level);

        vip_text_layout = rootView.findViewById(R.id.vip_text_layout);
        agent_container = rootView.findViewById(R.id.agent_container);
        txt_RebateMessage = rootView.findViewById(R.id.txt_RebateMessage);
        webview_layout = rootView.findViewById(R.id.webview_layout);
        xufei = rootView.findViewById(R.id.xufei);
        version_des_detail_setting = rootView.findViewById(R.id.version_des_detail_setting);
        load_layout = rootView.findViewById(R.id.load_layout);

        version_des_setting = rootView.findViewById(R.id.version_des_setting);
        logo_setting = rootView.findViewById(R.id.logo_setting);
        header_layout = rootView.findViewById(R.id.header_layout);


        // Bound to the same view id as version_des_setting, so both fields point at one TextView.
        tv_versionDes = rootView.findViewById(R.id.version_des_setting);


        //用户信息
        if ((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false)) {


            // Logged-in branch. Level and name labels come straight from the last values
            // synchronizedCheckVIP stored.
            head_agent_level.setText(
                    (String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
            head_vip_level.setText(
                    (String) SharedPreferencesHelper.getInstance().getData("vipName", ""));


            // Agent status is checked before member status, so a user flagged as both gets the
            // agent icon, button background and colour.
            if ((Boolean) SharedPreferencesHelper.getInstance().getData("isDaili", false)) {
                reward_tiny.setVisibility(View.VISIBLE);
                reward_tiny.setImageResource(R.mipmap.agant_tiny);
                xufei.setBackgroundResource(R.drawable.bg_button_setting_agent);
                version_des_setting.setTextColor(Color.parseColor("#FF575CF9"));

                logo_setting.setBorderColor(Color.parseColor("#FF575CF9"));//边框颜色
                logo_setting.setBorderWidth(5);//边框宽度

            } else if ((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", false)) {
                reward_tiny.setVisibility(View.VISIBLE);
                reward_tiny.setImageResource(R.mipmap.vip_tiny);
                xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);
                version_des_setting.setTextColor(Color.parseColor("#FFF5C85D"));

                logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                logo_setting.setBorderWidth(5);//边框宽度


            } else {
                // Logged in without any tier: no badge, member-style button background, and the
                // border width set to 0 so the avatar has no ring.
                reward_tiny.setVisibility(View.GONE);
                xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);

                logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                logo_setting.setBorderWidth(0);//边框宽度

            }


            // The empty-string concatenation just turns the stored value into the label text.
            end_time.setText("" +
                    (String) SharedPreferencesHelper.getInstance().getData("showMessage", "会员已过期"));

            version_des_detail_setting.setVisibility(View.GONE);
            load_layout.setVisibility(View.VISIBLE);

            version_des_setting.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));
            txt_RebateMessage.setText((String) SharedPreferencesHelper.getInstance().getData("RebateMessage", "---"));

            // Loads the stored avatar address. An empty headurl is passed to Glide unchanged here;
            // case 257 of the handler substitutes a drawable in that case.
            Glide.with(getContext())
                    .load((String) SharedPreferencesHelper.getInstance().getData("headurl", ""))
                    .into(logo_setting);


            // Starts a fresh membership check. Its callback stores new values and sends 257, which
            // repaints the same fields using the code path in the handler.
            synchronizedCheckVIP();
        } else {
            // Logged-out branch: the tier row is hidden, the name label shows the not-logged-in
            // text, and the bundled logo replaces the avatar.
            load_layout.setVisibility(View.GONE);

            version_des_detail_setting.setVisibility(View.VISIBLE);
            vip_text_layout.setVisibility(View.GONE);

            version_des_setting.setText("未登录");
            txt_RebateMessage.setText("");
            Glide.with(getContext()).load(R.mipmap.logo).into(logo_setting);

        }


        if ((Boolean) SharedPreferencesHelper.getInstance().getData("isShowPayButton", false)
        ) {
            // The pay button and the right arrow share the header's right side, so exactly one of
            // them is visible.
            xufei.setVisibility(View.VISIBLE);
            xufei.setText((String) SharedPreferencesHelper.getInstance().getData("btnName", ""));
            head_right_arrow.setVisibility(View.INVISIBLE);
        } else {
            xufei.setVisibility(View.INVISIBLE);
            head_right_arrow.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Binds the three click targets and builds the handler that applies every background result to
     * the UI.
     */
    private void initData() {
        //回调函数
        header_layout.setOnClickListener(this);
        head_layout.setOnClickListener(this);
        xufei.setOnClickListener(this);

        //回调
        mHandler = new Handler() {
            // A Handler built with no Looper argument binds to the calling thread's looper.
            // Callers here run on the main thread, so messages from OkHttp threads are handled
            // where views may be changed.
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Codes 1 to 4 come from registration and logout. 257 repaints from preferences,
                // 258 and 259 toggle the pay button, 1911 forces a fresh login, 4625 rebuilds the
                // menu list and 1638 opens the share sheet.
                switch (msg.what) {
                    // A response with status 200 does not by itself mean success. The server's
                    // regflag decides, and regmsg is shown to the user when it is false.
                    case REGISTER_SUCCESS:
                        //注册结果
                        Bundle bundle = msg.getData();
                        boolean regflag = bundle.getBoolean("regflag");
                        String regmsg = bundle.getString("regmsg");

                        // Saves the code typed into the dialog together with a registered flag,
                        // then invalidates rootView to force a redraw.
                        if (regflag) {
                            //注册处理成功
                            //保存注册码到SharedPreference
                            SharedPreferencesHelper.getInstance()
                                    .putData("register_code", regcode_setting);
                            SharedPreferencesHelper.getInstance().putData("register_status", true);

                            Toast.makeText(getContext(), "注册成功.", Toast.LENGTH_SHORT).show();

                            rootView.invalidate();

                        } else {
                            Toast.makeText(getContext(), regmsg, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    // Sent on network failure, on a non-200 status or on a JSON parse error during
                    // registration, and also on a failed WeChat prepay call.
                    case REGISTER_FAIL:
                        Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();

                        break;

                    // Sent when the WeChat API object cannot register the app id.
                    case REGISTER_FAIL_WEIXIN:

                        Toast.makeText(getContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                        break;

                    //退出登录
                    case REGISTER_LOGOUT:
                        // Resets the header to the logged-out look and overwrites the tier
                        // preferences with the not-member and not-agent labels. Callers must
                        // already have cleared isLogin and the token before sending this code.
                        version_des_setting.setText("未登录");
                        txt_RebateMessage.setText("");
                        xufei.setVisibility(View.INVISIBLE);
                        load_layout.setVisibility(View.GONE);
                        version_des_detail_setting.setVisibility(View.VISIBLE);
                        vip_text_layout.setVisibility(View.GONE);

                        head_agent_level.setText("非代理");
                        head_vip_level.setText("非会员");
                        // Writing these keys here keeps a later initView or 257 repaint from
                        // showing the old tier or pay button.
                        SharedPreferencesHelper.getInstance().putData("isShowPayButton", false);
                        SharedPreferencesHelper.getInstance().putData("vipName", "非会员");
                        SharedPreferencesHelper.getInstance().putData("vipLevel", "非代理");

                        Glide.with(getContext()).load(R.mipmap.logo).into(logo_setting);

                        break;
                    // Posted by synchronizedCheckVIP after it stores a successful response. The
                    // repaint reads only preferences, so the order is store first, then send.
                    case 257:

                        if ((Boolean) SharedPreferencesHelper.getInstance()
                                .getData("isLogin", false)) {

                            head_agent_level.setText(
                                    (String) SharedPreferencesHelper.getInstance()
                                            .getData("vipLevel", ""));

                            head_vip_level.setText(
                                    (String) SharedPreferencesHelper.getInstance()
                                            .getData("vipName", ""));


                            // Same agent-before-member precedence as initView. Keep the two copies
                            // and the two in onMessageEvent in step.
                            if ((Boolean) SharedPreferencesHelper.getInstance()
                                    .getData("isDaili", false)) {
                                reward_tiny.setVisibility(View.VISIBLE);
                                reward_tiny.setImageResource(R.mipmap.agant_tiny);
                                xufei.setBackgroundResource(R.drawable.bg_button_setting_agent);
                                version_des_setting.setTextColor(Color.parseColor("#FF575CF9"));

                                logo_setting.setBorderColor(Color.parseColor("#FF575CF9"));//边框颜色
                                logo_setting.setBorderWidth(5);//边框宽度

                            } else if ((Boolean) SharedPreferencesHelper.getInstance()
                                    .getData("isVip", false)) {
                                reward_tiny.setVisibility(View.VISIBLE);
                                reward_tiny.setImageResource(R.mipmap.vip_tiny);
                                xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);
                                version_des_setting.setTextColor(Color.parseColor("#FFF5C85D"));

                                logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                                logo_setting.setBorderWidth(5);//边框宽度


                            } else {
                                reward_tiny.setVisibility(View.GONE);
                                xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);

                                logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                                logo_setting.setBorderWidth(0);//边框宽度

                            }


                            end_time.setText("" +
                                    (String) SharedPreferencesHelper.getInstance()
                                            .getData("showMessage", "会员已过期"));

                            version_des_detail_setting.setVisibility(View.GONE);
                            load_layout.setVisibility(View.VISIBLE);
                            txt_RebateMessage.setText((String) SharedPreferencesHelper.getInstance()
                                    .getData("RebateMessage", "---"));
                            version_des_setting.setText((String) SharedPreferencesHelper.getInstance()
                                    .getData("nickname", ""));

                            // The response can arrive after the fragment has detached, when
                            // getContext() is null. Glide is skipped then so nothing is loaded
                            // against a missing context.
                            if (getContext() != null) {
                                Glide.with(getContext())
                                        .load("".equals((String) SharedPreferencesHelper.getInstance()
                                                .getData("headurl", "")) ?
                                                R.drawable.ic_launcher_background :
                                                (String) SharedPreferencesHelper.getInstance()
                                                        .getData("headurl", ""))
                                        .into(logo_setting);

                            }

                        }


                        // The pay-button check sits outside the isLogin test, so a logged-out user
                        // still gets the button if the server set isShowPayButton.
                        if ((Boolean) SharedPreferencesHelper.getInstance()
                                .getData("isShowPayButton", false)) {
                            xufei.setVisibility(View.VISIBLE);
                            xufei.setText(
                                    (String) SharedPreferencesHelper.getInstance()
                                            .getData("btnName", ""));
                            head_right_arrow.setVisibility(View.INVISIBLE);
                        } else {
                            xufei.setVisibility(View.INVISIBLE);
                            head_right_arrow.setVisibility(View.VISIBLE);
                        }


                        if ((Boolean) SharedPreferencesHelper.getInstance()
                                .getData("isShowPopMessage", false)
                        ) {
                            // popMessage was stored as the literal text "null" when the server
                            // sent none. That text is then what the dialog shows.
                            String popMessage = (String) SharedPreferencesHelper.getInstance().getData("popMessage","null");
                            PopFirstLoginInfo( popMessage);
                        }
                        break;

                    // 258 and 259 only toggle visibility. The label and the arrow are left as they
                    // were.
                    case 258:


                        xufei.setVisibility(View.VISIBLE);
                        break;
                    case 259:


                        xufei.setVisibility(View.INVISIBLE);
                        break;

                    //登录失效，清除数据并跳转登录
                    case 1911:
                        // Clears all stored data, opens the login screen and finishes the host
                        // activity. getActivity() must still be attached when this message runs.
                        SharedPreferencesHelper.getInstance().removeData();
                        ActivityLogin.start(getActivity());
                        getActivity().finish();
                        break;


                    case 4625:

                        // Each 4625 message makes a new adapter and layout manager around the
                        // current menuBeanList, passing mHandler as well. When the fetch failed,
                        // the previous list is shown again.
                        smAdapter = new SettingMenuAdapter(menuBeanList, mContext, mHandler);
                        webview_layout.setLayoutManager(
                                new LinearLayoutManager(
                                        getContext(), RecyclerView.VERTICAL, false));
                        webview_layout.setAdapter(smAdapter);
                        smAdapter.notifyDataSetChanged();

                        break;



                    // Opens the two-entry share sheet built by shareCustomer.
                    case 1638 :

                        shareCustomer();



                        break;


                }

            }
        };
    }

    /**
     * Also receives request code 1 from the audio folder picker in onClick. Here it only calls the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each time the page becomes visible, the handler is rebuilt, listeners are set again and
     * membership is checked again. This runs initData, so the views must already exist from
     * onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            initData();
            // menuBeanList starts as an empty list, so this fetch runs only after a response has
            // set the field to null.
            if (menuBeanList == null)
            {
                synchronizeGetMineMenuList();
            }
            rootView.invalidate();


            synchronizedCheckVIP();

        }

    }

    /**
     * Forces a redraw after the framework restores saved view state.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        rootView.invalidate();

    }

    /**
     * Asks for a registration code. The device's ANDROID_ID and the typed code are sent to the
     * register endpoint, and the result comes back as REGISTER_SUCCESS or REGISTER_FAIL.
     */
    public void showRegisterDialog() {
        final InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the request so the success branch of the handler can save exactly
                // the code that was sent.
                regcode_setting = editText.getText().toString();

                // The same text is read again for the request. An empty entry is sent as an empty
                // code; this method does not validate it.
                synchronizedRegisterPostRequests(
                        Settings.Secure.getString(getActivity().getContentResolver(),
                                                  Settings.Secure.ANDROID_ID),
                        editText.getText().toString());


                // Dismissed right away; the outcome is shown later as a toast from the handler.
                customDialog.dismiss();
            }
        });

        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入注册码");
        customDialog.show();
    }

    /**
     * Every destination activity starts with FLAG_ACTIVITY_NEW_TASK. Of the ids below, only
     * header_layout, head_layout and xufei get this listener in initData.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // The head area and the pay button both reload the menu and open the payment screen.
            // The menu fetch runs in the background and does not wait.
            case R.id.head_layout:
            case R.id.xufei:
                synchronizeGetMineMenuList();
                intent = new Intent();
                intent.setClass(getContext(), ActivityPayV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.header_layout:

                // The login screen opens only when not logged in, with the extra login=gotoLogin.
                // Taps from a logged-in user do nothing.
                if (!LeakPermissionDiag.checkLogin()) {

                    intent = new Intent();
                    intent.setClass(getContext(), ActivityLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle bundle = new Bundle();
                    bundle.putString("login", "gotoLogin");
                    intent.putExtras(bundle);

                    startActivity(intent);
                }

                break;

            case R.id.app_status_layout:
                intent = new Intent();
                intent.setClass(getContext(), AppInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.device_layout_setting:
                intent = new Intent();
                intent.setClass(getContext(), DeviceInfoV2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.current_audio_info_layout:
                intent = new Intent();
                intent.setClass(getContext(), AudioInfoV2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.useragreement_layout:
                intent = new Intent();
                intent.setClass(getContext(), PrivateAgreementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Customer service and the next entries reuse WebviewActivity, passing the address and
            // the page title as url and title extras.
            case R.id.kefu_layout:
                intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", Constants.URL_KEFU);
                intent.putExtra("title", "联系客服");

                startActivity(intent);

                break;

            // The privacy page address is built from the base request URL plus a fixed path.
            case R.id.priviteagreement_layout:
                intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");

                startActivity(intent);
                break;

            case R.id.collection_info_layout:
                intent = new Intent();
                intent.setClass(getContext(), CollectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.mp3_path_layout:

                // Creates the audio directory if it is missing, because FileProvider.getUriForFile
                // needs a real file to map to a content URI.
                File file = new File(Constants.AUDIO_PATH);

                if (!file.exists()) {
                    file.mkdirs();
                }

                //使用SAF 存储访问框架进行文件读取
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                // The authority string must match a provider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.sylevia.assistant.fileprovider",
                                                     file);
                intent.setDataAndType(uri, "*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Opens a content picker that starts from the audio folder and accepts any type.
                // The result returns under request code 1.
                startActivityForResult(intent, 1);


                break;


            // The logout confirmation appears only for a logged-in user.
            case R.id.logout_layout:
                if (LeakPermissionDiag.checkLogin()) {
                    PopLogoutWarnInfo();
                }
                break;

            case R.id.about_layout:
                intent = new Intent();
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", Constants.URL_ABOUTME);
                startActivity(intent);


                break;
            case R.id.upgrade_fullfunction_version:
                // The price shown in the prompt falls back to 9.9 when none is stored, so the text
                // reads as a payment of that amount. Confirming starts the WeChat prepay request.
                String price = (String) SharedPreferencesHelper.getInstance()
                        .getData("price", "9.9");
                RegisterAttionDialog registerAttionDialog =
                        new RegisterAttionDialog(getContext(), R.style.dialog, "微信支付￥" + price + "元进行注册\n获取全功能版",
                                                 new RegisterAttionDialog.OnCloseListener() {
                                                     @Override
                                                     public void onClick(Dialog dialog,
                                                                         boolean confirm) {
                                                         if (confirm) {
                                                             synchronizedWechatPayRequests();
                                                         }


                                                     }
                                                 }).setTitle("提示");


                registerAttionDialog.show();


                break;
            // The default branch is empty, so ids not listed here are ignored.
            case R.id.feedback_layout:
                intent = new Intent();
                intent.setClass(getContext(), FeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            default:

        }
    }


    //弹出退出登录确认对话框
    private void PopLogoutWarnInfo() {
        // On confirm, clears the VIP flag, token, login flag and VIP time. REGISTER_LOGOUT then
        // resets the views and the remaining tier keys.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(getContext());
        builder.setMessage("确定要退出登陆么？");
        builder.setTitle("退出登录");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferencesHelper.getInstance().putData("isVip", false);
                SharedPreferencesHelper.getInstance().putData("zt_access_token", "");
                SharedPreferencesHelper.getInstance().putData("isLogin", false);
                SharedPreferencesHelper.getInstance().putData("vipTime", "");


                // The logout goes through mHandler rather than updating views here, so every path
                // shares one reset routine.
                Message msg = new Message();
                msg.what = REGISTER_LOGOUT;
                mHandler.sendMessage(msg);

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
     * POSTs the device id and the code both as query parameters and as form fields. app_code and
     * app_version go in the query only. The JSON reply is turned into handler messages.
     */
    private void synchronizedRegisterPostRequests(String deviceInfo, String regcode) {

        String url = Constants.BASE_REQUEST_URL + Constants.REGISTER_API;

        // Values are joined without URL encoding, so the code and id go into the query string
        // exactly as typed.
        String subUrl = url + "?device_id=" + deviceInfo + "&code=" + regcode + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());


        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("device_id", deviceInfo)
                .add("code", regcode)
                .build();

        Request request = new Request.Builder()
                .url(subUrl).addHeader("accept", "application/json")
                .post(body)
                .build();

        Call call = client.newCall(request);

        // Asynchronous. Both callbacks run on an OkHttp thread and report only through mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                Message msg = new Message();
                msg.what = REGISTER_FAIL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    // The reply needs integer Status, boolean Data and string Message. Any other
                    // status, or a missing or mistyped field that raises JSONException, becomes
                    // REGISTER_FAIL.
                    if (jsonObject.getInt("Status") == 200) {
                        boolean regflag = jsonObject.getBoolean("Data");
                        String regmsg = jsonObject.getString("Message");

                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("regflag", regflag);
                        bundle.putString("regmsg", regmsg);
                        msg.setData(bundle);

                        msg.what = REGISTER_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(REGISTER_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(REGISTER_FAIL);
                }


            }
        });
    }


    /**
     * Asks the server to prepay and then opens WeChat's payment page. The server's Data object
     * supplies the order number and every field of PayReq, and the signature is computed locally
     * by getAppSign.
     */
    private void synchronizedWechatPayRequests() {

        // Identifies the device by ANDROID_ID plus app code and version; the form body is empty.
        // getActivity() must be attached when this is called.
        String url = Constants.BASE_REQUEST_URL + Constants.WECHATPAY_API
                + "?device_id=" + Settings.Secure.getString(getActivity().getContentResolver(),
                                                            Settings.Secure.ANDROID_ID)
                + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());




        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();

        Request request = new Request.Builder().url(url)
                .addHeader("accept", "application/json")
                .post(body).build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
                Message msg = new Message();
                msg.what = REGISTER_FAIL;

                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // A reply without a Data object, or missing any of the string fields read
                    // below, throws JSONException. The catch only prints it, so no message reaches
                    // the user.
                    JSONObject prepayDataObj = jsonObject.getJSONObject("Data");

                    String order_no = prepayDataObj.getString("order_no");
                    // The order number is stored before payment is sent, so other code can look it
                    // up after WeChat returns.
                    SharedPreferencesHelper.getInstance().putData("order_no", order_no);

                    String appId = prepayDataObj.getString("appId");
                    String partnerId = prepayDataObj.getString("mchId");
                    String prepayId = prepayDataObj.getString("prepay_id");
                    String nonceStr = prepayDataObj.getString("nonceStr");
                    String timeStamp = prepayDataObj.getString("timeStamp");
                    String packageStr = prepayDataObj.getString("package");
                    String paySign = prepayDataObj.getString("paySign");

                    // The six pairs are added in ascending ASCII key order, appid to timestamp.
                    // getAppSign concatenates in list order, and the WeChat Pay signing rule
                    // expects sorted keys.
                    List<WeChatPayBean> weChatPayBeans = new ArrayList<>();
                    weChatPayBeans.add(new WeChatPayBean("appid", appId));
                    weChatPayBeans.add(new WeChatPayBean("noncestr", nonceStr));
                    weChatPayBeans.add(new WeChatPayBean("package", packageStr));
                    weChatPayBeans.add(new WeChatPayBean("partnerid", partnerId));
                    weChatPayBeans.add(new WeChatPayBean("prepayid", prepayId));
                    weChatPayBeans.add(new WeChatPayBean("timestamp", timeStamp));

                    // WXAPIFactory.createWXAPI runs on this background thread using the fragment's
                    // current context.
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), Constants.APPID, true);

                    // A false return queues the REGISTER_FAIL_WEIXIN toast. The pay request below
                    // is still built and sent.
                    if (!api.registerApp(Constants.APPID)) {
                        Log.d("xxx", "微信注册失败");

                        Message msg = new Message();
                        msg.what = REGISTER_FAIL_WEIXIN;

                        mHandler.sendMessage(msg);
                    }

                    // The PayReq fields take the same values that went into the signed list.
                    // Changing one without the other breaks the match between sign and fields.
                    PayReq payReq = new PayReq();
                    payReq.appId = appId;
                    payReq.partnerId = partnerId;
                    payReq.prepayId = prepayId;
                    payReq.packageValue = packageStr;
                    payReq.nonceStr = nonceStr;
                    payReq.timeStamp = timeStamp;

                    // The sign field is filled from getAppSign over the six pairs, not copied from
                    // the reply.
                    payReq.sign = getAppSign(weChatPayBeans);

                    api.sendReq(payReq);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });




    }


    /**
     * Builds key=value& for each pair in list order, appends key= and the constant, then
     * uppercases the MD5 result. For pairs a→1 and b→2 the input is "a=1&b=2&key=" followed by the
     * constant.
     */
    private String getAppSign(List<WeChatPayBean> weChatPayBeans) {
        StringBuilder sb = new StringBuilder();
        //构建key值对
        for (int i = 0; i < weChatPayBeans.size(); i++) {
            // Keys and values go in as they are, with no sorting or encoding, so the caller fixes
            // the order and the exact text.
            sb.append(weChatPayBeans.get(i).getKey());
            sb.append('=');
            sb.append(weChatPayBeans.get(i).getValue());
            sb.append('&');

        }

        //添加微信签名
        sb.append("key=");
        sb.append("YOUR_WECHAT_PAY_API_KEY");

        //MD5加密
        String appSign = MD5.getStringMD5(sb.toString()).toUpperCase();
        // An empty list still produces a digest, computed over just "key=" and the constant.
        return appSign;
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so views can be changed directly.
     * registerStatus selects the action: -1 logs, 0 and 257 repaint, 258 follows a payment, 1911
     * logs out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus msgEvent) {
        switch (msgEvent.registerStatus) {
            case -1:
                Log.d("xxx", "Register failed");
                break;
            // Status 0 repaints the whole header from preferences, then runs a membership check
            // and a label upload only when logged in.
            case 0:

                if ((Boolean) SharedPreferencesHelper.getInstance()
                        .getData("isLogin", false)) {
                    head_agent_level.setText(
                            (String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
                    head_vip_level.setText(
                            (String) SharedPreferencesHelper.getInstance().getData("vipName", ""));

                    // Same agent-first tier choice as initView and handler case 257.
                    if ((Boolean) SharedPreferencesHelper.getInstance()
                            .getData("isDaili", false)) {
                        reward_tiny.setVisibility(View.VISIBLE);
                        reward_tiny.setImageResource(R.mipmap.agant_tiny);
                        xufei.setBackgroundResource(R.drawable.bg_button_setting_agent);
                        version_des_setting.setTextColor(Color.parseColor("#FF575CF9"));

                        logo_setting.setBorderColor(Color.parseColor("#FF575CF9"));//边框颜色
                        logo_setting.setBorderWidth(5);//边框宽度

                    } else if ((Boolean) SharedPreferencesHelper.getInstance()
                            .getData("isVip", false)) {
                        reward_tiny.setVisibility(View.VISIBLE);
                        reward_tiny.setImageResource(R.mipmap.vip_tiny);
                        xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);
                        version_des_setting.setTextColor(Color.parseColor("#FFF5C85D"));

                        logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                        logo_setting.setBorderWidth(5);//边框宽度

                    } else {
                        reward_tiny.setVisibility(View.GONE);
                        xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);
                        logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                        logo_setting.setBorderWidth(0);//边框宽度
                    }


                    end_time.setText("" +
                                             (String) SharedPreferencesHelper.getInstance()
                                                     .getData("showMessage", "会员已过期"));

                    version_des_detail_setting.setVisibility(View.GONE);
                    load_layout.setVisibility(View.VISIBLE);

                    version_des_setting.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));

                    Glide.with(getContext())
                            .load((String) SharedPreferencesHelper.getInstance().getData("headurl", ""))
                            .into(logo_setting);


                    // The repaint above shows cached values. The check refreshes them, and its 257
                    // message repaints again with the server's data.
                    synchronizedCheckVIP();
                    updateUserLabel2Web();
                } else {
                    // Logged-out look, without clearing any preferences. The rebate text is left
                    // as it was.
                    version_des_detail_setting.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.GONE);
                    vip_text_layout.setVisibility(View.GONE);

                    version_des_setting.setText("未登录");
                    Glide.with(getContext()).load(R.mipmap.logo).into(logo_setting);
                }


                break;
            // Like status 0, but end_time and the rebate text are not touched, and a logged-out
            // state changes nothing.
            case 257:

                if ((Boolean) SharedPreferencesHelper.getInstance()
                        .getData("isLogin", false)) {
                    head_agent_level.setText(
                            (String) SharedPreferencesHelper.getInstance().getData("vipLevel", ""));
                    head_vip_level.setText(
                            (String) SharedPreferencesHelper.getInstance().getData("vipName", ""));

                    if ((Boolean) SharedPreferencesHelper.getInstance()
                            .getData("isDaili", false)) {
                        reward_tiny.setVisibility(View.VISIBLE);
                        reward_tiny.setImageResource(R.mipmap.agant_tiny);
                        xufei.setBackgroundResource(R.drawable.bg_button_setting_agent);
                        version_des_setting.setTextColor(Color.parseColor("#FF575CF9"));

                        logo_setting.setBorderColor(Color.parseColor("#FF575CF9"));//边框颜色
                        logo_setting.setBorderWidth(5);//边框宽度

                    } else if ((Boolean) SharedPreferencesHelper.getInstance()
                            .getData("isVip", false)) {
                        reward_tiny.setVisibility(View.VISIBLE);
                        reward_tiny.setImageResource(R.mipmap.vip_tiny);
                        xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);
                        version_des_setting.setTextColor(Color.parseColor("#FFF5C85D"));


                        logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                        logo_setting.setBorderWidth(5);//边框宽度

                    } else {
                        reward_tiny.setVisibility(View.GONE);
                        xufei.setBackgroundResource(R.drawable.bg_button_setting_vip);
                        logo_setting.setBorderColor(Color.parseColor("#FFF5C85D"));//边框颜色
                        logo_setting.setBorderWidth(0);//边框宽度
                    }

                    version_des_detail_setting.setVisibility(View.GONE);
                    load_layout.setVisibility(View.VISIBLE);

                    version_des_setting.setText((String) SharedPreferencesHelper.getInstance().getData("nickname", ""));

                    Glide.with(getContext())
                            .load((String) SharedPreferencesHelper.getInstance().getData("headurl", ""))
                            .into(logo_setting);


                    synchronizedCheckVIP();
                    updateUserLabel2Web();
                }


                break;

            // After a payment, membership is checked again and stored labels are uploaded. The
            // header changes only when the check's 257 message arrives.
            case 258:
                //支付成功后刷新状态
                Log.d("xxx", "Pay Success");
                synchronizedCheckVIP();
                updateUserLabel2Web();


                break;

            // Clears the same four keys as the logout dialog, then sends REGISTER_LOGOUT through
            // the handler to reset the views.
            case 1911:
                SharedPreferencesHelper.getInstance().putData("isVip", false);
                SharedPreferencesHelper.getInstance().putData("zt_access_token", "");
                SharedPreferencesHelper.getInstance().putData("isLogin", false);
                SharedPreferencesHelper.getInstance().putData("vipTime", "");

                Message msg = new Message();
                msg.what = REGISTER_LOGOUT;
                mHandler.sendMessage(msg);
                break;
        }


    }

    //调用三方平台进行分享
    public void showShareChooseDialog() {
        // Offers two share targets through WxShareUtils.shareWeb. The last argument true goes with
        // the Moments toast and false with the friend toast.
        final ShareChooseDialog customDialog = new ShareChooseDialog(getContext());
        long currentTimeMillis = System.currentTimeMillis();
        // The sure button shares to Moments with the launcher icon as thumbnail, then closes the
        // dialog.
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "分享到朋友圈:", Toast.LENGTH_SHORT).show();

                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_v2);
                WxShareUtils.shareWeb(getContext(), Constants.APPID, "http://www.baidu.com", "baidu",
                                      "baidu content", bmp, true);
                customDialog.dismiss();
            }
        });

        // The cancel button is reused as the share-to-friend action rather than only dismissing
        // the dialog.
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "分享给好友", Toast.LENGTH_SHORT).show();

                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_v2);
                WxShareUtils.shareWeb(getContext(), Constants.APPID, "http://www.baidu.com", "baidu",
                                      "baidu content", bmp, false);
                customDialog.dismiss();
            }
        });


        customDialog.show();
    }

    /**
     * Registers for EventBus on every start. The isRegistered check is needed because register
     * throws for a subscriber already registered, and unregistering happens only in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Starts page timing for the statistics service under the page name. onPause ends it with
        // the same name, so the two strings must match.
        StatService.onPageStart(getContext(), "我的");
    }

    /**
     * Events keep arriving from the first onStart until here, including while the fragment is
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
        super.onPause();
        StatService.onPageEnd(getContext(), "我的");
    }

    /**
     * POSTs the device id, JPush registration id, app code and version with the stored token. On
     * status 200 it stores the whole membership profile and announces the change; on 401 it clears
     * the login.
     */
    private void synchronizedCheckVIP() {
        String   jpushid = (String)SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "");

        // jg_deviceId is empty when no JPush registration id has been stored.
        String url = Constants.BASE_REQUEST_URL + Constants.CHECKVIP + "?device_id=" + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)+ "&jg_deviceId=" + jpushid + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());




        String zt_access_token = (String) SharedPreferencesHelper.getInstance()
                .getData("zt_access_token", "");

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        // The token is sent after the literal "SHA256 " prefix, even when empty, so a logged-out
        // call still has an Authorization header.
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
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

                // A reply that Gson maps to null, such as an empty body, makes getStatus throw on
                // this OkHttp thread. Only IOExceptions reach onFailure.
                String jsonStr = response.body().string();
                Log.d("xxx", jsonStr);
                CheckVIPRespBean checkVIPRespBean = new Gson().fromJson(jsonStr,
                                                                        CheckVIPRespBean.class);

                // Every key written here is read back by initView, handler case 257 or
                // onMessageEvent. Writing them before sending 257 makes sure the repaint sees the
                // new values.
                if (checkVIPRespBean.getStatus() == 200) {
                    SharedPreferencesHelper.getInstance().putData("RebateMessage", checkVIPRespBean.getData().getRebateMessage());
                    SharedPreferencesHelper.getInstance().putData("btnName", checkVIPRespBean.getData().getBtnName());
                    SharedPreferencesHelper.getInstance().putData("isShowPayButton", checkVIPRespBean.getData().isIsShowPayButton());

                    SharedPreferencesHelper.getInstance().putData("isMyRedRemind", checkVIPRespBean.getData().isMyRedRemind());
                    SharedPreferencesHelper.getInstance().putData("isFindRedRemind", checkVIPRespBean.getData().isFindRedRemind());



                    SharedPreferencesHelper.getInstance().putData("vipName", checkVIPRespBean.getData().getVip_name());
                    SharedPreferencesHelper.getInstance().putData("vipLevel", checkVIPRespBean.getData().getVip_level());
                    SharedPreferencesHelper.getInstance().putData("isDaili", checkVIPRespBean.getData().isIsDaiLi());
                    SharedPreferencesHelper.getInstance().putData("myInviteURL", checkVIPRespBean.getData().getMyInviteURL());
                    SharedPreferencesHelper.getInstance().putData("showMessage", checkVIPRespBean.getData().getShowMessage());


                    SharedPreferencesHelper.getInstance().putData("isVip", checkVIPRespBean.getData().isIsUserVip());
                    SharedPreferencesHelper.getInstance().putData("vipTime", checkVIPRespBean.getData().getVip_endTime());
                    SharedPreferencesHelper.getInstance().putData("isShowPayButton", checkVIPRespBean.getData().isIsShowPayButton());
                    SharedPreferencesHelper.getInstance().putData("isShowPopMessage", checkVIPRespBean.getData().isIsShowPopMessage());
                    // A missing pop message is stored as the text "null". Otherwise its toString()
                    // form is stored.
                    SharedPreferencesHelper.getInstance().putData("popMessage", checkVIPRespBean.getData().getShowPopMessage()==null?"null":checkVIPRespBean.getData().getShowPopMessage().toString());




                    //通知用户信息
                    Message msg = new Message();
                    msg.what = 257;
                    // The null check covers a callback that arrives before initData has created
                    // the handler.
                    if (mHandler != null) {
                        mHandler.sendMessage(msg);
                    }

                    //通知用户信息
                    MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
                    // Type 1092 tells MainAcitivityMsg subscribers that profile data changed.
                    mainAcitivityMsg.type = 1092;
                    EventBus.getDefault().post(mainAcitivityMsg);
                } else if (checkVIPRespBean.getStatus() == 401)
                {
                    // Status 401 clears the token and login keys plus the rebate text, then the
                    // handler resets the views. Other non-200 statuses change nothing.
                    SharedPreferencesHelper.getInstance().putData("isVip", false);
                    SharedPreferencesHelper.getInstance().putData("zt_access_token", "");
                    SharedPreferencesHelper.getInstance().putData("isLogin", false);
                    SharedPreferencesHelper.getInstance().putData("vipTime", "");
                    SharedPreferencesHelper.getInstance().putData("RebateMessage", "");

                    Message msg = new Message();
                    msg.what = REGISTER_LOGOUT;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }


    /**
     * Loads the page's menu entries. The request is skipped with a toast when there is no network,
     * and otherwise a 4625 message always follows the response.
     */
    private void synchronizeGetMineMenuList() {
        // Without a network the request is never made and no 4625 is sent, so the menu keeps what
        // it last showed.
        if (!Utils.isNetworkAvailable(getContext())) {
            ToastUtils.toast("网络不给力，请检查网络设备。", Toast.LENGTH_LONG);
            return;
        }

        String url = Constants.BASE_REQUEST_URL + Constants.GetMineMenuList + "?device_id="
                + Settings.Secure.getString(getActivity().getContentResolver(),
                                            Settings.Secure.ANDROID_ID)
                + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());

        String zt_access_token = (String) SharedPreferencesHelper.getInstance()
                .getData("zt_access_token", "");

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        // A GET with the stored token. The form body built above is not attached to it.
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .get()
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String str = response.body().string();
                Log.d("xxx", str);

                SettingMenuBean settingMenuBean = new Gson().fromJson(str, SettingMenuBean.class);

                // Only status 200 replaces the list. The 4625 below is sent either way, rebuilding
                // the adapter over the current list.
                if (settingMenuBean.getStatus() == 200) {
                    menuBeanList = settingMenuBean.getData().getMenu();
                }

                //刷新菜单列表
                Message msg = new Message();
                msg.what = 4625;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Asks the server whether to show the pay button. Data true sends 258, while false or any
     * non-200 status sends 259.
     */
    private void synchronizedPayButtonShow() {
        String url = Constants.BASE_REQUEST_URL + Constants.ShowPayButton + "?device_id="
                + Settings.Secure.getString(getActivity().getContentResolver(),
                                            Settings.Secure.ANDROID_ID)
                + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());

        String zt_access_token = (String) SharedPreferencesHelper.getInstance()
                .getData("zt_access_token", "");

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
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
                String str = response.body().string();
                PayButtonResp payButtonResp = new Gson().fromJson(str, PayButtonResp.class);

                // A reply that parses to null throws before any message is sent, so the button
                // keeps its state.
                if (payButtonResp.getStatus() == 200) {
                    if (payButtonResp.isData()) {
                        //显示支付按钮
                        Message msg = new Message();
                        msg.what = 258;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 259;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 259;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Popup shown from handler case 257 when isShowPopMessage is set. Its renew button opens the
     * payment screen and its cancel button only closes it.
     */
    private void PopFirstLoginInfo(String msg) {
        CustomDialogNormal.Builder builder = new CustomDialogNormal.Builder(getContext());
        builder.setMessage(msg);
        builder.setTitle("提示");

        // The intent is started before the dialog is dismissed, so the payment screen opens even
        // though the dialog is still showing at that moment.
        builder.setPositiveButton("续费", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setClass(getContext(), ActivityPayV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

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
     * Written from an OkHttp thread by synchronizeGetRecomentMessage when a status 200 reply
     * arrives.
     */
    String recomMesg = "";


    /**
     * Fetches the recommendation text with the stored token. The text is kept only in recomMesg,
     * and message 291 is sent after every reply.
     */
    private void synchronizeGetRecomentMessage() {
        String url = Constants.BASE_REQUEST_URL + Constants.GetRecomentMessage + "?device_id="
                + Settings.Secure.getString(getActivity().getContentResolver(),
                                            Settings.Secure.ANDROID_ID)
                + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());

        String zt_access_token = (String) SharedPreferencesHelper.getInstance()
                .getData("zt_access_token", "");

        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .get()
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String str = response.body().string();

                RecomMessageBean recomMessageBean = new Gson().fromJson(str, RecomMessageBean.class);

                if (recomMessageBean.getStatus() == 200) {
                    // On a non-200 status the previous text stays, which starts out empty.
                    recomMesg = recomMessageBean.getData();
                }

                //通知推荐信息
                Message msg = new Message();
                msg.what = 291;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * For every stored user code and name pair in the audio database, writes the name back as the
     * WeChat friend name and uploads it. Each pair sends its own request, so n pairs mean n POSTs.
     */
    private void updateUserLabel2Web() {
        Map<String, String> allMap = LocalDatabase.getInstance(getContext(), "audio")
                .queryAllUserPairs();
        Set<String> keys = allMap.keySet();
        // allMap.get(k) is read twice per key, once for the local write and once for the upload.
        for (String k : keys) {
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendName(k, allMap.get(k));

            //上传到WEB服务端
            synchronizedVideoRemarkAddPostRequests(k, allMap.get(k), "");
        }


    }


    /**
     * POSTs one user code and name as JSON with the stored token. head_img is sent as the empty
     * string from the only caller. The reply is only logged.
     */
    private void synchronizedVideoRemarkAddPostRequests(String usercode, String username, String headimg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_code", usercode);
            jsonObject.put("user_name", username);
            jsonObject.put("head_img", headimg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String url =
                Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd + "?app_code=WXYY&app_version="
                        + AppUtils.getVersionName(getContext());

        String zt_access_token = (String) SharedPreferencesHelper.getInstance()
                .getData("zt_access_token", "");

        // Sent as UTF-8 JSON. If a put failed above, the body holds only the fields added before
        // the failure.
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .post(requestBody)
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                // A reply that is not a JSON object is only printed; nothing is retried or
                // reported.
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Log.d("xxxx", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });
    }

    /**
     * Shows ShareDialogFragment with the friend and Moments entries from getData, tagged with the
     * fragment's simple class name.
     */
    void shareCustomer(){
        //弹出分享窗口
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setData(getData());
        // getFragmentManager() returns the manager this fragment belongs to, so the dialog is
        // added alongside it rather than as a child.
        shareDialogFragment.show(getFragmentManager(),
                ShareDialogFragment.class.getSimpleName());
    }


    //获取数据
    //分享的好友和朋友圈
    private List<ShareDataBean> getData() {
        // Returns a fresh two-item list on each call.
        List<ShareDataBean> list=new ArrayList<>();
        ShareDataBean shareDataBean=new ShareDataBean();
        shareDataBean.setIcon(R.mipmap.wechat_share_friend);
        // Share type 0 is the WeChat friend entry and 1 the Moments entry. ShareDialogFragment
        // receives these numbers together with the titles and icons.
        shareDataBean.setShareType(0);
        shareDataBean.setTitle("微信好友");
        list.add(shareDataBean);
        ShareDataBean shareDataBean1=new ShareDataBean();
        shareDataBean1.setIcon(R.mipmap.wechat_share_circle);
        shareDataBean1.setShareType(1);
        shareDataBean1.setTitle("微信朋友圈");
        list.add(shareDataBean1);
        return list;
    }




    @Override
    public void onResume() {
        super.onResume();
    }




    private void showShare(String title,Bitmap bitmap) {
    }



    /**
     * Calls synchronizedRegisterPostRequests from its own thread. That method only builds and
     * queues the request, so this thread ends right away while the network work and the handler
     * messages happen later.
     */
    public class RegisterThread extends Thread {
        private String deviceInfo;
        private String regcode;

        public RegisterThread(String deviceInfo, String regcode) {
            this.deviceInfo = deviceInfo;
            this.regcode = regcode;
        }

        @Override
        public void run() {
            super.run();

            // Uses the outer fragment's getContext() and mHandler, so the fragment must still be
            // attached when run() executes.
            synchronizedRegisterPostRequests(deviceInfo, regcode);
        }
    }
}

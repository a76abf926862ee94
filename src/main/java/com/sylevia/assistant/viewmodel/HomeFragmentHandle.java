/*
 * Turns clicks on home-screen views into navigation. homViewClick matches the clicked view id and
 * starts the matching activity with FLAG_ACTIVITY_NEW_TASK, usually with a "title" extra; the
 * tutorial and support entries go through getToWebViewActivity. The layout_mflhy entry first
 * passes LeakPermissionDiag.checkToLogin, then doInviteUserLogic sends an asynchronous GET and
 * hands the parsed data to the constructor's Handler as message what 0x111. The context field is
 * shared state: each click overwrites it and doInviteUserLogic reads it, so that method needs at
 * least one earlier click.
 */
package com.sylevia.assistant.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.ActivityAdressList;
import com.sylevia.assistant.acitvity.ActivityAutoFilter;
import com.sylevia.assistant.acitvity.ActivityFilesV2;
import com.sylevia.assistant.acitvity.ActivityPic;
import com.sylevia.assistant.acitvity.ActivityQQAudio;
import com.sylevia.assistant.acitvity.ActivityQQFilesV2;
import com.sylevia.assistant.acitvity.ActivityQQPicV2;
import com.sylevia.assistant.acitvity.ActivityQQVideoV2;
import com.sylevia.assistant.acitvity.ActivityShareRecord;
import com.sylevia.assistant.acitvity.ActivityVideoV2;
import com.sylevia.assistant.acitvity.CollectionActivity;
import com.sylevia.assistant.acitvity.InfoWebviewActivity;
import com.sylevia.assistant.acitvity.WechatFavAudioActivityV2;
import com.sylevia.assistant.acitvity.WechatMusicActivity;
import com.sylevia.assistant.acitvity.WechatWorkAudioActivity;
import com.sylevia.assistant.bean.InviteUserInfoResp;
import com.sylevia.assistant.fragment.NewWechatAudioActivityV2;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.xuexiang.xutil.net.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HomeFragmentHandle {
    /**
     * Set from the clicked view on every homViewClick and later read by doInviteUserLogic for the
     * device id and version name; it stays null until the first click.
     */
    Context context;
    /**
     * Receives invite results; the HTTP callback runs off the main thread, so results reach this
     * handler's own thread only through the message posted to it.
     */
    Handler handler;


    public HomeFragmentHandle(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each branch builds a fresh Intent; any id not listed falls to the default toast, which shows
     * the raw numeric view id.
     */
    public void homViewClick(View v) {
        context = v.getContext();
        switch (v.getId()) {
            case R.id.layout_jc:
                // The tutorial and support pages share WebviewActivity; the token extra is the
                // string "false", not a boolean.
                getToWebViewActivity(context, Constants.URL_JIAOCHEN, "新手教程", "false");
                break;
            case R.id.layout_kf:
                getToWebViewActivity(context, Constants.URL_KEFU, "在线客服", "false");
                break;
            case R.id.layout_mflhy:
                // The request is sent only when checkToLogin returns true; otherwise this click
                // does nothing more here.
                boolean checkToLogin = LeakPermissionDiag.checkToLogin(context);
                if (checkToLogin) {
                    doInviteUserLogic();
                }
                break;
            case R.id.big_fav_audio:
                Intent intentTemp = new Intent();
                intentTemp.setClass(context, WechatFavAudioActivityV2.class);
                // This entry and the favourites entry take their titles from string resources; the
                // other branches use fixed literals.
                intentTemp.putExtra("title", context.getResources().getString(R.string.activity_title_wxsc));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and every branch sets it because the view's context is
                // never checked.
                intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentTemp);
                break;
            case R.id.section_wxService_audio:
                Intent intent = new Intent();
                intent.setClass(context, NewWechatAudioActivityV2.class);
                intent.putExtra("title", "微信语音");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.section_wxService_file:
                Intent intent1 = new Intent();
                intent1.setClass(context, ActivityFilesV2.class);
                intent1.putExtra("title", "微信文件");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                break;
            case R.id.section_wxService_img:
                Intent intent2 = new Intent();
                intent2.setClass(context, ActivityPic.class);
                intent2.putExtra("title", "微信图片");
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
                break;
            case R.id.section_wxService_video:
                Intent intent3 = new Intent();
                intent3.setClass(context, ActivityVideoV2.class);
                intent3.putExtra("title", "微信视频");
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent3);
                break;
            case R.id.section_OtherService_mini_audio:
                Intent intent4 = new Intent();
                intent4.setClass(context, WechatMusicActivity.class);
                intent4.putExtra("title", "小程序语音");
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent4);
                break;
            case R.id.section_OtherService_qywx_audio:
                Intent intent5 = new Intent();
                intent5.setClass(context, WechatWorkAudioActivity.class);
                intent5.putExtra("title", "企业微信语音");
                intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent5);
                break;
            case R.id.section_QQService_audio:
                Intent intent6 = new Intent();
                intent6.setClass(context, ActivityQQAudio.class);
                intent6.putExtra("title", "QQ语音");
                intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent6);
                break;
            case R.id.section_QQService_file:
                Intent intent7 = new Intent();
                intent7.setClass(context, ActivityQQFilesV2.class);
                intent7.putExtra("title", "QQ文件");
                intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent7);
                break;
            case R.id.section_QQService_img:
                Intent intent8 = new Intent();
                intent8.setClass(context, ActivityQQPicV2.class);
                intent8.putExtra("title", "QQ图片");
                intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent8);
                break;
            case R.id.section_QQService_video:
                Intent intent9 = new Intent();
                intent9.setClass(context, ActivityQQVideoV2.class);
                intent9.putExtra("title", "QQ视频");
                intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent9);
                break;
            case R.id.sm_section_alwaysUse_myFav:
                Intent intentA = new Intent();
                intentA.setClass(context, CollectionActivity.class);
                intentA.putExtra("title", context.getResources().getString(R.string.activity_title_myfav));
                intentA.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentA);
                break;
            case R.id.sm_section_alwaysUse_targetSelect:
                Intent intent10 = new Intent();
                intent10.setClass(context, ActivityAutoFilter.class);
                intent10.putExtra("title", "语音智能筛选");
                intent10.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent10);
                break;
            case R.id.sm_section_alwaysUse_groupAudio:
                Intent intent11 = new Intent();
                intent11.setClass(context, InfoWebviewActivity.class);
                intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The group-audio guide opens InfoWebviewActivity with a URL and a title rather
                // than a local screen.
                intent11.putExtra("url", Constants.URL_qun);
                intent11.putExtra("title", "微信群语音操作指引");
                context.startActivity(intent11);
                break;
            case R.id.sm_section_txl:
                Intent intent14 = new Intent();
                // The address-list and share-record screens get no title extra at all.
                intent14.setClass(context, ActivityAdressList.class);
                intent14.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent14);
                break;
            case R.id.sm_section_ztfx:
                Intent intent13 = new Intent();
                intent13.setClass(context, ActivityShareRecord.class);
                intent13.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent13);
                break;
            default:
                Toast.makeText(v.getContext(), "功能在开发中..:" + v.getId(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Shared launcher for web pages; url, title and token all travel as string extras to
     * WebviewActivity.
     */
    private void getToWebViewActivity(Context context, String url, String title, String token) {
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    public void doInviteUserLogic() {
        // Query values are concatenated as they are: device_id comes from
        // PhoneInfoUtils.getAndroidId, app_code is fixed, and app_version comes from
        // AppUtils.getVersionName, with both lookups reading the context field.
        String url = Constants.BASE_REQUEST_URL+Constants.InviteUserCount+"?device_id="+PhoneInfoUtils.getAndroidId(context)+"&app_code=WXYY&app_version="+AppUtils.getVersionName(context);
        // The token is read from the "zt_access_token" preference; when it is absent, the default
        // "" makes the header "SHA256 " with nothing after it.
        String data = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        // A new OkHttpClient is built on every call.
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 "+ data)
                .addHeader("accept", "application/json")
                .get()
                .build();
        // enqueue returns at once; both callbacks run later on an OkHttp background thread, never
        // on the caller's thread.
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures are only logged; the handler receives no message, so
                        // the screen sees no change.
                        Log.d("xxxx", "onFailure" + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // body().string() reads the whole body and closes it, so it can be called
                        // only once per response.
                        String s= response.body().string();
                        Log.d("HomeBannerData", s);
                        InviteUserInfoResp root = JsonUtil.fromJson(s, InviteUserInfoResp.class);
                        // A null parse result is logged with the HTTP status and dropped, so a
                        // response that does not parse sends nothing to the handler.
                        if (root == null) {
                            Log.d("xxxx", "onResponse unparsable " + response.code());
                            return;
                        }
                        // obtainMessage takes a pooled Message already targeted at this handler;
                        // the receiver must match what 0x111, and obj carries root.getData().
                        Message msg = handler.obtainMessage();
                        msg.what = 0x111;
                        msg.obj = root.getData();
                        handler.sendMessage(msg);
                    }
                });

    }
}

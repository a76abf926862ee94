/*
 * Bottom-sheet dialog that uploads a local voice recording and its cover image to a server, then
 * shows share targets for the returned links. setData must supply a non-empty list before the
 * views are built, because its first element is the source of every title, icon, audio path and
 * upload field. Tapping the share layout hashes the audio file, asks the server whether the voice
 * must be uploaded, then calls postFile. Network callbacks never touch views themselves; they send
 * what-codes to the handler, which switches between the idle, uploading and share-method layouts.
 * The md5, isNeedUpload and shareData fields carry state between these steps.
 */
package com.sylevia.assistant.view;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cunoraz.gifview.library.GifView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylevia.assistant.MainActivity;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.CheckVoiceUploadResp;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.bean.UploadVoiceResp;
import com.sylevia.assistant.bean.VoiceShareTypeResp;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.MD5;
import com.sylevia.assistant.tools.NetworkTools;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.Utils;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShareThemeDialogFragment extends PayMethodBaseBottomSheetDialogFragment {
    BottomSheetBehavior mBehavior;

    ImageView iv_close;

    TextView tips_tv, share_title_tv, share_content_tv;

    ImageView share_image;
    RelativeLayout share_layout, share_gif_layout, share_method_layout;

    RecyclerView recyclerView;
    GifView gif1;
    RvShareThemeAdapter adapter;
    private List<ShareDataBean> mData;

    /**
     * Voice URL the server already holds, set by the check request only when no upload is needed.
     */
    String webVoiceUrl = "";
    /**
     * Set by the check request: true means postFile must attach the audio file, false means the
     * server already has this voice.
     */
    boolean isNeedUpload = false;
    /**
     * Hash of the audio file named by the first share item, recomputed on each tap; it is sent in
     * both requests and stored in the local share_audio row.
     */
    String md5 = "";

    /**
     * Upload result, filled in postFile's response before message 259 is sent; the adapter, the
     * database row and both QQ share cases read it, so they depend on a successful upload first.
     */
    UploadVoiceResp.DataBean shareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation of the fragment, including recreation from saved state.
        sheckShare();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottomsharetheme_window;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Corner radius of 1 dp, converted to pixels for this screen, applied to the cover
        // thumbnail.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dp2px(getContext(), 1)));

        tips_tv = mRootView.findViewById(R.id.tips_tv);
        recyclerView = mRootView.findViewById(R.id.rv);
        share_title_tv = mRootView.findViewById(R.id.share_title_tv);
        share_content_tv = mRootView.findViewById(R.id.share_content_tv);
        share_layout = mRootView.findViewById(R.id.share_layout);
        share_image = mRootView.findViewById(R.id.share_image);
        share_gif_layout = mRootView.findViewById(R.id.share_gif_layout);
        share_method_layout = mRootView.findViewById(R.id.share_method_layout);

        // An empty icon string loads the default thumbnail from the audio temp directory; the
        // upload call further down uses a wider test of length below three.
        if ("".equals(mData.get(0).getShareIcon())) {
            Glide.with(getContext()).load(Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaults.png").apply(options).into(share_image);
        } else {
            Glide.with(getContext()).load(mData.get(0).getShareIcon()).apply(options).into(share_image);
        }

        tips_tv.setText("语音文件将上传至云端，转发更加便捷");


        share_title_tv.setText(mData.get(0).getShareTitle());
        share_content_tv.setText(mData.get(0).getShareContent());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The span count follows the item count up to four: two items give two columns, six items
        // give four columns with a second row. This grid replaces the linear manager set just
        // above.
        if (mData.size()<4){
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mData.size(), StaggeredGridLayoutManager.VERTICAL));
        }else {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        }


        iv_close = mRootView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 258 is sent first so the uploading layout shows while the hash and the check
                // request run.
                Message message = new Message();
                message.what = 258;
                handler.sendMessage(message);

                // The file hash identifies the voice for the server; the same value is later sent
                // by postFile and written to the database.
                md5 = MD5.getFileMD5(mData.get(0).getShareMusicLink());

                Map<String, String> params = new HashMap<String, String>();
                params.put("voiceMd5", md5);

                // A failed request sends 257, which restores the idle layout so the user can tap
                // again.
                NetworkTools.synchronizeGetRequest(Constants.CheckVoiceUpload, getContext(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        android.util.Log.d("xxx", e.toString());

                        Message message = new Message();
                        message.what = 257;
                        handler.sendMessage(message);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String resp = response.body().string();
                        android.util.Log.d("xxx", resp);

                        Gson gson = new Gson();
                        CheckVoiceUploadResp checkVoiceUploadResp;
                        try {
                            // A malformed body becomes null instead of throwing, so it takes the
                            // same 257 path as a non-200 status.
                            checkVoiceUploadResp = gson.fromJson(resp, CheckVoiceUploadResp.class);
                        } catch (JsonParseException e) {
                            checkVoiceUploadResp = null;
                        }
                        if (checkVoiceUploadResp != null && checkVoiceUploadResp.getStatus() == 200) {
                            // A true flag means an upload is needed; otherwise the server's
                            // existing voice URL is kept and postFile leaves out the audio part.
                            if (checkVoiceUploadResp.getData().isIsUpload()) {
                                isNeedUpload = true;
                            } else {
                                isNeedUpload = false;
                                webVoiceUrl = checkVoiceUploadResp.getData().getVoiceUrl().toString();
                            }

                            android.util.Log.d("xxx", mData.get(0).getShareIcon() + "  " + mData.get(0).getShareMusicLink());
                            // Icons shorter than three characters, such as "" or "ab", fall back
                            // to the default thumbnail path, since postFile always attaches a
                            // cover file.
                            postFile(mData.get(0).getShareMusicLink(), mData.get(0).getShareIcon().length() < 3 ? Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaults.png" : mData.get(0).getShareIcon());
                        } else {
                            Message message = new Message();
                            message.what = 257;
                            handler.sendMessage(message);
                        }

                    }
                }, params);


            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; every view change requested
     * by the network callbacks goes through here.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 closes the dialog; it is not sent within this class, but the adapter is
                // given this handler.
                case 1:
                    getDialog().dismiss();
                    break;
                // Idle state: only the share button layout is visible, with the first tip text.
                case 257:
                    tips_tv.setText("语音文件将上传至云端，转发更加便捷");
                    share_layout.setVisibility(View.VISIBLE);
                    share_gif_layout.setVisibility(View.GONE);
                    share_method_layout.setVisibility(View.GONE);
                    break;
                // Uploading state: only the animated layout is visible.
                case 258:
                    tips_tv.setText("语音文件上传中，这可能需要一段时间");
                    share_layout.setVisibility(View.GONE);
                    share_gif_layout.setVisibility(View.VISIBLE);
                    share_method_layout.setVisibility(View.GONE);

                    break;
                // Share state, reached only after postFile stored shareData: the adapter gets
                // shareData and this handler, and a row linking the local audio path, its md5 and
                // the server voice URL goes into the share_audio table.
                case 259:
                    tips_tv.setText("云端存储有效期30天，过期后文件自动失效");
                    share_layout.setVisibility(View.GONE);
                    share_gif_layout.setVisibility(View.GONE);
                    share_method_layout.setVisibility(View.VISIBLE);

                    adapter = new RvShareThemeAdapter(mData, getContext(), handler, shareData);
                    recyclerView.setAdapter(adapter);

                    ContentValues shareAudioContentValues = new ContentValues();
                    shareAudioContentValues.put("path", mData.get(0).getShareMusicLink());
                    shareAudioContentValues.put("md5", md5);
                    shareAudioContentValues.put("name", shareData.getVoice_url());

                    LocalDatabase.getInstance(getContext(), "audio").insertData(shareAudioContentValues, "share_audio");

                    break;

                // 513 shares to QQ and 514 to QZone, both using the uploaded shareData fields;
                // neither is sent within this class.
                case 513:
                    shareToQQ(shareData.getCover_url(), shareData.getShare_title(), shareData.getWords(), shareData.getVoice_url(), shareData.getVoice_share_url(), false);
                    break;
                case 514:
                    shareToQQ(shareData.getCover_url(), shareData.getShare_title(), shareData.getWords(), shareData.getVoice_url(), shareData.getVoice_share_url(), true);
                    break;
            }
        }
    };

    /**
     * Must be called before the views are built; initData and the click handler read element 0
     * without a size check, so an empty or null list throws.
     */
    public void setData(List<ShareDataBean> data) {
        this.mData = data;
    }

    void postFile(String musicUrl, String imageUrl) {

        android.util.Log.d("xxx", musicUrl + "   " + imageUrl);
        // Stored access token, or an empty string when absent, sent as "SHA256 <token>" in the
        // Authorization header.
        String mToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");

        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.setType(MultipartBody.FORM);

        // The audio file is attached only when the check request asked for an upload; the cover
        // image is attached every time.
        if (isNeedUpload) {
            File file1 = new File(musicUrl);
            RequestBody body1 = RequestBody.create(MediaType.parse("audio/*"), file1);
            builder.addFormDataPart("voiceFile", file1.getName(), body1);
        }


        File file2 = new File(imageUrl);
        RequestBody body2 = RequestBody.create(MediaType.parse("image/*"), file2);
        builder.addFormDataPart("coverFile", file2.getName(), body2);


        // Text fields come from the first share item; md5 ties this upload to the earlier check
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("shareTitle", mData.get(0).getShareTitle());
        params.put("words", mData.get(0).getShareContent());
        params.put("author", mData.get(0).getAuthor());
        params.put("voiceMd5", md5);

        android.util.Log.d("xxx", mData.get(0).getShareTitle() + "  " + mData.get(0).getShareContent() + "  " + mData.get(0).getAuthor() + " " + md5);

        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key));
        }

        String pathUrl = Constants.BASE_REQUEST_URL + Constants.SaveShareVoice;

        Request request = new Request.Builder()
                .url(pathUrl)
                .addHeader("Authorization", "SHA256" + " " + mToken)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("token", "xxxxx")
                .post(builder.build()).build();

        // A client derived from the new one with a 5000 ms read timeout; the call is queued
        // asynchronously and reports back only through the handler.
        client.newBuilder()
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        android.util.Log.d("xxx", e.toString());

                        Message message = new Message();
                        message.what = 257;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String string = response.body().string();
                        android.util.Log.d("xxxi", string);

                        Gson gson = new Gson();
                        UploadVoiceResp bean;
                        try {
                            bean = gson.fromJson(string, UploadVoiceResp.class);
                        } catch (JsonParseException e) {
                            bean = null;
                        }
                        // shareData is assigned before 259 is sent because case 259 reads it at
                        // once; any other outcome returns to the idle layout through 257.
                        if (bean != null && bean.getStatus() == 200) {
                            shareData = bean.getData();

                            //分享数据
                            Message message = new Message();
                            message.what = 259;
                            handler.sendMessage(message);

                        } else {
                            Message message = new Message();
                            message.what = 257;
                            handler.sendMessage(message);
                        }

                    }
                });


    }

    /**
     * Result listener passed to the QQ SDK; each of its three callbacks only logs.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.d("xxxx", "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            Log.d("xxxx", "onComplete " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            Log.d("xxxx", "onError " + e.errorMessage);
        }
    };

    /**
     * cflag starts at 1 and is overwritten with 2 when isQZone is false, so QZone shares send 1
     * and plain QQ shares send 2.
     */
    void shareToQQ(String image, String title, String speaker, String music, String link, boolean isQZone) {
        Bundle params = new Bundle();
        // 分享类型（音频）
        params.putInt("req_type", 2);
        // 标题
        params.putString("title", title);
        // 摘要
        params.putString("summary", speaker);
        // 内容地址
        params.putString("targetUrl", link);
        // 网络图片地址
        params.putString("imageUrl", image);
        // 音频地址
        params.putString("audio_url", music);
        params.putInt("cflag", 1);
        // 分享到QQ
        if (!isQZone) {
            params.putInt("cflag", 2);
        }

        doShareToQQ(params);
    }

    /**
     * The dialog is dismissed whether or not the SDK instance exists; with MainActivity.mTencent
     * null the share is skipped and only logged.
     */
    private void doShareToQQ(final Bundle params) {
        if (MainActivity.mTencent != null) {
            MainActivity.mTencent.shareToQQ(getActivity(), params, qqShareListener);
        } else {
            Log.d("xxxx", "mTencent is null");
        }
        dismiss();
    }

    /**
     * Called from onCreate, before any view exists. It only stores "shareMusic": 1 when the server
     * returns 1, otherwise 2. On failure, an empty or unreadable answer or a non-200 status the
     * stored value stays as it was.
     */
    void sheckShare() {
        Map<String, String> params = new HashMap<>();

        // The request carries an empty parameter map.
        NetworkTools.synchronizeGetRequest(Constants.GetVoiceShareType, getContext(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                android.util.Log.d("xxx", e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                android.util.Log.d("xxxx", resp);

                Gson gson = new Gson();
                VoiceShareTypeResp shareTypeResp;
                try {
                    shareTypeResp = gson.fromJson(resp, VoiceShareTypeResp.class);
                } catch (JsonParseException e) {
                    shareTypeResp = null;
                }
                if (shareTypeResp != null && shareTypeResp.getStatus() == 200) {
                    if (shareTypeResp.getData() == 1) {
                        SharedPreferencesHelper.getInstance().putData("shareMusic", 1);
                    } else {
                        SharedPreferencesHelper.getInstance().putData("shareMusic", 2);
                    }
                }
            }
        }, params);

    }

}

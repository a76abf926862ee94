/*
 * Activates the device with a code the user types in. Tapping activate builds a POST URL from the
 * base request URL, the device's ANDROID_ID, the code, a fixed app code and the app version name.
 * The request goes out asynchronously with OkHttp, carrying the stored "zt_access_token" in an
 * Authorization header prefixed with "SHA256 ". The reply is parsed with Gson into a CommonBean on
 * OkHttp's worker thread and passed to the handler as a message: what=1, the status in arg1 and
 * the text in a Bundle. The handler shows the text as a toast and, on status 200, posts a sticky
 * EventMessageStatus and closes the screen.
 */
package com.sylevia.assistant.acitvity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.CommonBean;
import com.sylevia.assistant.bean.EventMessageStatus;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ActivityActiviteApp extends Activity implements View.OnClickListener {

    ImageView back;
    EditText edit_activite_code;
    Button btn_activate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activiteapp_layout);
        // initView must come after setContentView, otherwise findViewById finds nothing in the
        // inflated layout.
        initView();
    }

    @SuppressLint("LongLogTag")
    private void initView() {
        back = findViewById(R.id.back);
        edit_activite_code = findViewById(R.id.edit_activite_code);
        btn_activate = findViewById(R.id.btn_activate);

        back.setOnClickListener(this);
        btn_activate.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are both reported to StatService so the analytics library can pair them
        // into a page visit.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_activate:
                // The field's text is sent exactly as typed, including an empty string or
                // surrounding spaces.
                synchronizedActiveDeviceRequests(edit_activite_code.getText().toString());
                break;
        }
    }



    //激活设备
    @SuppressLint("LongLogTag")
    private void synchronizedActiveDeviceRequests(String code) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String android_ID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String pref_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        // The code goes into the query string without encoding, giving for example
        // BASE_REQUEST_URL + ActiveDevice +
        // "?device_id=<androidId>&code=ABC&app_code=WXYY&app_version=<versionName>".
        String url = Constants.BASE_REQUEST_URL + Constants.ActiveDevice + "?device_id=" + android_ID + "&code=" + code + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getApplicationContext());

        OkHttpClient client = new OkHttpClient();
        // The body is the bare code string, labelled with the JSON media type declared above.
        RequestBody body = RequestBody.create(JSON, code);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization","SHA256 "+ pref_access_token)
                .post(body)
                .build();
        // enqueue runs the callbacks on an OkHttp background thread, so no view may be touched in
        // them; UI work goes through the handler.
        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the error is only logged: no message reaches the handler,
                // so no toast appears and the screen stays open.
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body at once, and the body can be read only one
                    // time.
                    String responseStr = response.body().string();
                    Log.d("xxxx", "response" + responseStr);
                    Gson gson = new Gson();
                    Type objectType = new TypeToken<CommonBean>() {
                    }.getType();
                    CommonBean commonBean = gson.fromJson(responseStr, objectType);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = commonBean.getStatus();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", commonBean.getMessage());
                    msg.setData(bundle);
                    // This passes the parsed result from the background thread to the handler's
                    // looper.
                    handler.sendMessage(msg);

            }
        });
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The "" default means a missing key skips the toast instead of returning
                    // null.
                    String message = msg.getData().getString("message", "");
                    if (message.length() > 0) {
                        try {
                            // Any exception from the toast is swallowed, so the status check below
                            // still runs.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception x)
                        {

                        }
                    }
                    // Only status 200 counts as success; any other status leaves the screen open
                    // so the user can try another code.
                    if (msg.arg1 == 200) {
                        EventMessageStatus ev = new EventMessageStatus();
                        ev.registerStatus = 258;
                        // postSticky keeps the event available for subscribers that register after
                        // this activity has finished.
                        EventBus.getDefault().postSticky(ev);
                        finish();
                    }
                    break;
            }
        }
    };
}

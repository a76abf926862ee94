/*
 * Sends requests to the backend asynchronously through OkHttp, and the caller's Callback receives
 * the result. Both methods build the address with commonUrl, which adds the device ID, a fixed app
 * code and the version name as query parameters. Both take their headers from commonRequest, which
 * adds the stored login token. GET puts the caller's params in the query string, and POST sends
 * them as a form body.
 */
package com.sylevia.assistant.tools;

import android.content.Context;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 后台接口的异步请求：带上设备号、应用代码、版本号和登录令牌
 */
public class NetworkTools {

    public static void synchronizeGetRequest(String api, Context context, Callback callback, Map<String, String> params) {
        HttpUrl.Builder url = commonUrl(api, context);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = commonRequest(context)
                .url(url.build())
                .get()
                .build();
        // enqueue returns at once, and the callback then runs on an OkHttp worker thread, not the
        // main thread.
        new OkHttpClient().newCall(request).enqueue(callback);
    }

    public static void synchronizedPostRequests(String api, Context context, Callback callback, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = commonRequest(context)
                .url(commonUrl(api, context).build())
                .post(body.build())
                .build();
        new OkHttpClient().newCall(request).enqueue(callback);
    }

    private static HttpUrl.Builder commonUrl(String api, Context context) {
        // HttpUrl.get throws IllegalArgumentException if the base address plus api is not a valid
        // http or https URL.
        return HttpUrl.get(Constants.BASE_REQUEST_URL + api).newBuilder()
                .addQueryParameter("device_id", PhoneInfoUtils.getAndroidId(context))
                .addQueryParameter("app_code", "WXYY")
                .addQueryParameter("app_version", AppUtils.getVersionName(context));
    }

    private static Request.Builder commonRequest(Context context) {
        // With no stored token, the empty default still sends the Authorization header, with only
        // the prefix and a space.
        String token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        return new Request.Builder()
                .addHeader("Authorization", "SHA256 " + token)
                .addHeader("accept", "application/json");
    }
}

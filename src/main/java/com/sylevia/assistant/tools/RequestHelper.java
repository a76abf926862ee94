package com.sylevia.assistant.tools;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 向后台上报开屏广告的展示与点击
 */
public class RequestHelper {

    /**
     * @param type 1 展示，2 点击
     */
    public static void logAdClickInfo(int type, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        NetworkTools.synchronizedPostRequests(Constants.AdClickLog, context, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        }, params);
    }
}

/*
 * Runs a GET on one shared OkHttp client and hands either the body text or the failure to a
 * DataCallBack on the main thread, so the callback may update views.
 */
package com.sylevia.assistant.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步 GET，结果回到主线程
 */
public class OKhttpManager {

    /**
     * One client serves every call, so all calls share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface DataCallBack {
        void requestSuccess(String result);

        void requestFailure(Call request, IOException e);
    }

    public static void getAsync(String url, final DataCallBack callBack) {
        // The handler is bound to the main looper, so the posted callbacks run on the UI thread
        // whichever thread called getAsync.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is read on the worker thread before posting. Any HTTP status, including
                // an error status, reaches requestSuccess with its body text.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.requestSuccess(result);
                    }
                });
            }
        });
    }
}

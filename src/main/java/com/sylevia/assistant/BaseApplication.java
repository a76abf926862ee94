/*
 * Keeps the application context in a static field and, at start-up, sets up preferences, the XUI
 * library and the WeChat API. A background job queue is created on first request from that static
 * context, so getJobManager must not be called before onCreate has run.
 */
package com.sylevia.assistant;

import android.app.Application;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xui.XUI;

public class BaseApplication extends Application {

    private static Context context;
    private static JobManager jobManager;

    public static IWXAPI mWxApi;

    /**
     * 支付时先弹出支付方式（微信、支付宝）选择
     */
    public static boolean PayImplement = true;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 登录页在 MainActivity 之前就读取设置
        SharedPreferencesHelper.init(this);
        XUI.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.APPID, true);
        mWxApi.registerApp(Constants.APPID);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 后台任务队列，首次使用时创建
     */
    public static synchronized JobManager getJobManager() {
        // Synchronized lazy creation, so concurrent first calls share one JobManager; it keeps one
        // to three consumers, adds one when pending jobs per consumer exceed three, and lets idle
        // consumers stop after 120 seconds.
        if (jobManager == null) {
            Configuration configuration = new Configuration.Builder(context)
                    .minConsumerCount(1)
                    .maxConsumerCount(3)
                    .loadFactor(3)
                    .consumerKeepAlive(120)
                    .build();
            jobManager = new JobManager(configuration);
        }
        return jobManager;
    }
}

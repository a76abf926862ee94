/*
 * Gathers device details for request parameters and for a web page: the Android ID, the build
 * brand, model and release, the IMEI, the SIM operator, and a JSON bundle. getPhoneInfo reuses
 * getAndroidId together with the app version name. The other methods read Build fields or
 * TelephonyManager directly.
 */
package com.sylevia.assistant.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备信息，用作请求参数
 */
public class PhoneInfoUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * IMEI；没有读取权限（Android 10 起普通应用都没有）时为空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDevId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may also return null, for example on a device with no phone radio, and
            // that case is mapped to an empty string as well.
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * SIM 卡状态：就绪时为运营商名称，否则为空串
     */
    public static String JudgeSIM(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return tm.getSimOperatorName();
        }
        return "";
    }

    /**
     * 品牌、型号和系统版本，已做 URL 编码，可直接拼进地址
     */
    public static String getPhoneInfoCertain(Context context) {
        try {
            // URLEncoder uses form encoding, so spaces become "+". For example, brand "A", model
            // "B 2" and release "13" give "A+B+2+Android+13".
            return URLEncoder.encode(Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设备信息 JSON，交给网页
     */
    public static JSONObject getPhoneInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("device_id", getAndroidId(context));
            info.put("app_version", AppUtils.getVersionName(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}

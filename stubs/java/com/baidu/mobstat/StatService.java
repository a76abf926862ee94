// Stands in for Baidu Mobile Stats (com.baidu.mobstat): the served mtj-sdk jar fails the JVM's bytecode verifier and
// reports to Baidu's servers, so this plain stand-in only logs the pages and events the app reports.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setAppKey(String appKey) {
        Log.d(TAG, "appKey " + appKey);
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
        Log.d(TAG, "authorized " + authorized);
    }

    public static void setOaid(Context context, String oaid) {
        Log.d(TAG, "oaid " + oaid);
    }

    public static void start(Context context) {
        Log.d(TAG, "start");
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
        Log.d(TAG, "event " + eventId + " " + label + " " + milliseconds + " ms");
    }

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }
}

// Stands in for XUtil's XUtil (com.xuexiang:xutil), which no registry serves: the members this app calls.
package com.xuexiang.xutil;

import android.content.ContentResolver;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

public final class XUtil {

    private XUtil() {
    }

    public static ContentResolver getContentResolver() {
        return Utils.getApp().getContentResolver();
    }

    /** Finishes every activity and ends the process. */
    public static void exitApp() {
        ActivityUtils.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

// Stands in for XUtil's ToastUtils (com.xuexiang:xutil), which no registry serves: the members this app calls.
package com.xuexiang.xutil.tip;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class ToastUtils {

    private ToastUtils() {
    }

    /** Shown on the main thread whatever thread calls. */
    public static void toast(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), text, duration).show());
    }
}

// Stands in for XFloatView's Utils (com.xuexiang:xfloatview), which no registry serves: the screen size.
package com.xuexiang.xfloatview;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

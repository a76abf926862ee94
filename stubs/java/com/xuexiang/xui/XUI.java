// Stands in for XUI's XUI (com.xuexiang:xui), which no registry serves: keeps the application for the XUI helpers.
package com.xuexiang.xui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public final class XUI {

    private static Application sContext;

    private XUI() {
    }

    public static void init(Application context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void initTheme(Activity activity) {
        // There is no XUI theme here: the activity keeps the theme the manifest gives it.
    }
}

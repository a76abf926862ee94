// Stands in for XFloatView's FloatWindowPermission (com.xuexiang:xfloatview), which no registry serves: the overlay
// permission check.
package com.xuexiang.xfloatview.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class FloatWindowPermission {

    private static final FloatWindowPermission INSTANCE = new FloatWindowPermission();

    private FloatWindowPermission() {
    }

    public static FloatWindowPermission getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        // Before Android 6 the manifest grants it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    // True when the permission is granted on the system's overlay settings screen, which the caller then opens.
    public boolean applyFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

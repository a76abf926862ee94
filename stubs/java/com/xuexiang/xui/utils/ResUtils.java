// Stands in for XUI's ResUtils (com.xuexiang:xui), which no registry serves: resources of the context XUI.init keeps.
package com.xuexiang.xui.utils;

import com.xuexiang.xui.XUI;

public final class ResUtils {

    private ResUtils() {
    }

    public static String getString(int resId) {
        return XUI.getContext().getString(resId);
    }
}

package com.sylevia.assistant.tools;

import android.widget.Toast;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

/**
 * XToast 提示，用应用的 Context
 */
public class XToastUtils {

    public static void toast(String message) {
        XToast.normal(XUI.getContext(), message);
    }

    public static void info(String message, int duration) {
        XToast.info(XUI.getContext(), message, duration);
    }

    public static void warning(String message) {
        warning(message, Toast.LENGTH_SHORT);
    }

    public static void warning(String message, int duration) {
        XToast.warning(XUI.getContext(), message, duration);
    }

    public static void error(String message) {
        XToast.error(XUI.getContext(), message);
    }
}

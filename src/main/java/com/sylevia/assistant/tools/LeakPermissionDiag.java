/*
 * Gates features on two stored flags read through SharedPreferencesHelper: login alone, or login
 * plus VIP. checkToLogin and checkPermission also start the login or payment screen in a new task
 * when the check fails, returning false so the caller can stop.
 */
package com.sylevia.assistant.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.sylevia.assistant.acitvity.ActivityLogin;
import com.sylevia.assistant.acitvity.ActivityPayV2;

/**
 * 会员权限检查：合并、转发、分享只对已登录的 VIP 开放
 */
public class LeakPermissionDiag {

    public static boolean checkLogin() {
        // Missing flags read as false, so a fresh install counts as logged out.
        return (boolean) SharedPreferencesHelper.getInstance().getData("isLogin", false);
    }

    /**
     * 已登录且是 VIP，不提示
     */
    public static boolean checkRight() {
        // A stored VIP flag is ignored while logged out.
        return checkLogin() && (boolean) SharedPreferencesHelper.getInstance().getData("isVip", false);
    }

    /**
     * 未登录时打开登录页并返回 false
     */
    public static boolean checkToLogin(Context context) {
        if (checkLogin()) {
            return true;
        }
        Intent intent = new Intent(context, ActivityLogin.class);
        // NEW_TASK lets a non-activity context, such as the application, start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("login", "gotoLogin");
        intent.putExtras(bundle);
        context.startActivity(intent);
        return false;
    }

    /**
     * 不是会员时提示并打开开通会员页，返回 false
     */
    public static boolean checkPermission(Context context) {
        if (checkRight()) {
            return true;
        }
        Toast.makeText(context, "此功能需开通VIP会员后使用", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, ActivityPayV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }

    public static boolean checkPermission(Context context, ViewPager viewPager) {
        return checkPermission(context);
    }
}

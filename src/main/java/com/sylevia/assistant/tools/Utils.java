package com.sylevia.assistant.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 界面与网络的通用方法
 */
public class Utils {

    /**
     * 白色状态栏，深色图标
     */
    public static void setStatusBarStatusAndModeOrign(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下，深色图标
     */
    public static void setStatusBarStatusAndMode(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 用户协议地址
     */
    public static String getXY(Context context) {
        return Constants.BASE_REQUEST_URL + "/html/ag2.html";
    }

    /**
     * 隐私政策地址
     */
    public static String getYS(Context context) {
        return Constants.BASE_REQUEST_URL + "/html/yinsi.html";
    }

    /**
     * 首次启动的隐私政策对话框：同意后不再显示，不同意则关闭页面
     */
    public static void showPrivacyDialog(final Activity activity, final DialogInterface.OnClickListener onAgree) {
        String content = "欢迎使用！请您阅读并同意<a href=\"" + getXY(activity) + "\">《用户协议》</a>和<a href=\""
                + getYS(activity) + "\">《隐私政策》</a>。我们读取手机存储中的语音、图片、视频和文件，只为在本机列出、转换和分享它们。";
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(Html.fromHtml(content))
                .setCancelable(false)
                .setPositiveButton("同意", onAgree)
                .setNegativeButton("不同意", (d, which) -> {
                    d.dismiss();
                    activity.finish();
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}

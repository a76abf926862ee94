package com.sylevia.assistant.tools.update;

import android.content.Context;
import android.widget.Toast;

import com.sylevia.assistant.tools.AppUtils;

/**
 * 版本更新检查：应用没有更新源，只在需要时提示当前版本
 */
public class Utils {

    public static void checkUpdate(Context context, boolean needErrorTip) {
        if (needErrorTip) {
            Toast.makeText(context, "当前已是最新版本 " + AppUtils.getVersionName(context), Toast.LENGTH_SHORT).show();
        }
    }
}

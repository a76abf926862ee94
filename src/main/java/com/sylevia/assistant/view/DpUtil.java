package com.sylevia.assistant.view;

import android.content.Context;

public class DpUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

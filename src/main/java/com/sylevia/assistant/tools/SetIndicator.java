package com.sylevia.assistant.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 指示条两侧留白
 */
public class SetIndicator {

    /**
     * 每个标签左右各留 leftDip / rightDip，指示条随之变短
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        float density = context.getResources().getDisplayMetrics().density;
        int left = (int) (leftDip * density);
        int right = (int) (rightDip * density);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }
}

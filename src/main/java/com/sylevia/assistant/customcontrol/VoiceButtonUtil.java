/*
 * Converts dp to pixels for the voice bubbles by delegating to Utils.dp2px.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;

import com.sylevia.assistant.tools.Utils;

public class VoiceButtonUtil {

    public static int dp2px(Context context, int dp) {
        return Utils.dp2px(context, dp);
    }
}

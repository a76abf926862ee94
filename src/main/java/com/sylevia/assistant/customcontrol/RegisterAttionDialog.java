package com.sylevia.assistant.customcontrol;

import android.content.Context;

/**
 * The "please log in / pay" notice: PayMoreAttionDialog under the name its callers use, with
 * setTitle giving this type back for chained calls.
 */
public class RegisterAttionDialog extends PayMoreAttionDialog {

    public RegisterAttionDialog(Context context, int theme, String content, OnCloseListener listener) {
        super(context, theme, content, listener);
    }

    @Override
    public RegisterAttionDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }
}

/*
 * Adds a CustomDialogV2 subclass whose Builder keeps every V2 setter and changes only create,
 * which builds a CustomDialogV3 with the Dialog style and fills it from the V2 layout.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;

import com.sylevia.assistant.R;

/**
 * Confirm dialog of the purchase screens; the same Builder as CustomDialogV2.
 */
public class CustomDialogV3 extends CustomDialogV2 {

    public CustomDialogV3(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialogV2.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomDialogV3 create() {
            return create(new CustomDialogV3(context, R.style.Dialog), R.layout.dialog_custom_v2);
        }
    }
}

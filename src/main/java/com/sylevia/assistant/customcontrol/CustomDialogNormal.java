/*
 * Adds nothing to CustomDialogV2 but its own type: its Builder inflates the same dialog_custom_v2
 * layout with the Dialog style.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;

import com.sylevia.assistant.R;

/**
 * Plain prompt (e.g. the renewal reminder); the same Builder as CustomDialogV2.
 */
public class CustomDialogNormal extends CustomDialogV2 {

    public CustomDialogNormal(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialogV2.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomDialogNormal create() {
            // Passes a CustomDialogNormal so the shared create returns that type.
            return create(new CustomDialogNormal(context, R.style.Dialog), R.layout.dialog_custom_v2);
        }
    }
}

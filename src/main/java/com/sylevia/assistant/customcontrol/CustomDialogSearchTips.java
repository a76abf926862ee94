/*
 * The same two-button dialog as CustomDialogV2, but its message is parsed as HTML before it is
 * shown.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.text.Html;

import com.sylevia.assistant.R;

/**
 * Scan-type chooser. Its message is HTML and is shown formatted.
 */
public class CustomDialogSearchTips extends CustomDialogV2 {

    public CustomDialogSearchTips(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialogV2.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomDialogSearchTips create() {
            CustomDialogSearchTips dialog = create(new CustomDialogSearchTips(context, R.style.Dialog), R.layout.dialog_custom_v2);
            // Runs after the shared create, which set the plain message, and replaces it with the
            // formatted text; a later setMessage writes plain text over it, because only this step
            // formats.
            setText(R.id.message, Html.fromHtml(message));
            return dialog;
        }
    }
}

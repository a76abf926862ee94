/*
 * Builds a confirm dialog: the Builder stores the title, message and two buttons, and create
 * inflates a layout, fills its views and sets it as the dialog content. Subclasses reuse the
 * package-private create(dialog, layoutId) with their own dialog type and layout. After create,
 * setTitle and setMessage also update the shown views, but the button setters take effect only at
 * create.
 */
package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylevia.assistant.R;

/**
 * Confirm dialog with a title, a message and two buttons; build it through Builder. A button whose
 * text was never set is hidden, and the button listeners must dismiss the dialog themselves.
 */
public class CustomDialogV2 extends Dialog {

    public CustomDialogV2(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        Context context;
        String message;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        // Set by create(); the setters then also update the shown texts.
        View layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            setText(R.id.title, title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            setText(R.id.message, message);
            return this;
        }

        /**
         * Only stores the values; unlike setTitle it does not touch the views, so calling it after
         * create has no visible effect.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialogV2 create() {
            return create(new CustomDialogV2(context, R.style.Dialog), R.layout.dialog_custom_v2);
        }

        /**
         * Inflates layoutId into the dialog and fills in the title, message and buttons.
         */
        <T extends Dialog> T create(T dialog, int layoutId) {
            // Each call inflates a fresh view and replaces layout, so later setters update only
            // the newest dialog.
            layout = LayoutInflater.from(context).inflate(layoutId, null);
            setText(R.id.title, title);
            setText(R.id.message, message);
            setButton(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // The content is set after the views are filled, so the dialog shows the final texts
            // from the start.
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Before create, layout is null and this does nothing, so the setters then only store the
         * value for create to apply.
         */
        void setText(int id, CharSequence text) {
            if (layout != null) {
                ((TextView) layout.findViewById(id)).setText(text);
            }
        }

        private void setButton(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
            TextView button = layout.findViewById(id);
            // A null text hides the button and skips the listener, so a one-button dialog needs
            // only one setter call.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // Passes the dialog and its which constant, so one listener can serve both buttons.
            button.setOnClickListener(v -> listener.onClick(dialog, which));
        }
    }
}

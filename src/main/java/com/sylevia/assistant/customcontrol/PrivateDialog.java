/*
 * Builds the privacy consent dialog. The inherited CustomDialogV2 builder inflates the
 * dialog_private layout into a PrivateDialog, and then the two link views bt1 and bt2 get the text
 * and click listener that setBt1Button and setBt2Button stored. Both setters have to run before
 * create, because create reads the stored values only once.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylevia.assistant.R;

/**
 * Privacy consent dialog: the CustomDialogV2 buttons plus two links (privacy policy, user
 * agreement) that call their own View listeners and leave the dialog open.
 */
public class PrivateDialog extends CustomDialogV2 {

    public PrivateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialogV2.Builder {
        private String bt1Text, bt2Text;
        private View.OnClickListener bt1Listener, bt2Listener;

        public Builder(Context context) {
            super(context);
        }

        public Builder setBt1Button(String text, View.OnClickListener listener) {
            bt1Text = text;
            bt1Listener = listener;
            return this;
        }

        public Builder setBt2Button(String text, View.OnClickListener listener) {
            bt2Text = text;
            bt2Listener = listener;
            return this;
        }

        @Override
        public PrivateDialog create() {
            PrivateDialog dialog = create(new PrivateDialog(context, R.style.Dialog), R.layout.dialog_private);
            setLink(R.id.bt1, bt1Text, bt1Listener);
            setLink(R.id.bt2, bt2Text, bt2Listener);
            return dialog;
        }

        /**
         * Looks up the link by id in the builder's layout view. A link whose setter was never
         * called gets null text, which shows as empty, and a null click listener.
         */
        private void setLink(int id, String text, View.OnClickListener listener) {
            TextView link = layout.findViewById(id);
            link.setText(text);
            link.setOnClickListener(listener);
        }
    }
}

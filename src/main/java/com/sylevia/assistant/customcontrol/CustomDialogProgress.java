package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;

import com.sylevia.assistant.R;

/**
 * Progress dialog. Callers keep the Builder and use it as the dialog: create() once, then show()
 * and dismiss() it again and again. After create() every setter updates the shown text, so counts
 * can be posted while it is open (main thread only).
 */
public class CustomDialogProgress extends CustomDialogV2 {

    public CustomDialogProgress(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialogV2.Builder {
        private String instantMsg;
        private String moreInfo;
        private Dialog dialog;

        public Builder(Context context) {
            super(context);
        }

        public Builder setInstantTitle(String instantTitle) {
            setTitle(instantTitle);
            return this;
        }

        public Builder setInstantMsg(String instantMsg) {
            this.instantMsg = instantMsg;
            setText(R.id.instantMsg, instantMsg);
            return this;
        }

        public Builder setMoreInfo(String moreInfo) {
            this.moreInfo = moreInfo;
            setText(R.id.moreInfo, moreInfo);
            return this;
        }

        @Override
        public CustomDialogProgress create() {
            return create(new CustomDialogProgress(context, R.style.Dialog), R.layout.dialog_custom_progress);
        }

        @Override
        <T extends Dialog> T create(T dialog, int layoutId) {
            this.dialog = super.create(dialog, layoutId);
            setText(R.id.instantMsg, instantMsg);
            setText(R.id.moreInfo, moreInfo);
            return dialog;
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}

// Stands in for XUI's MaterialDialog (com.xuexiang:xui), which no registry serves: an AlertDialog with title, content
// and two buttons that call their callbacks.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;

public class MaterialDialog extends AlertDialog {

    private MaterialDialog(Builder builder) {
        super(builder.mContext);
        setTitle(builder.mTitle);
        setMessage(builder.mContent);
        // Only positive and negative buttons exist here, while the library's builder also offers a
        // neutral button, lists, inputs and custom views.
        if (builder.mPositiveText != null) {
            setButton(BUTTON_POSITIVE, builder.mPositiveText, (dialog, which) -> onButton(builder.mOnPositive, DialogAction.POSITIVE));
        }
        if (builder.mNegativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.mNegativeText, (dialog, which) -> onButton(builder.mOnNegative, DialogAction.NEGATIVE));
        }
    }

    private void onButton(SingleButtonCallback callback, DialogAction which) {
        if (callback != null) {
            callback.onClick(this, which);
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mContent;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private SingleButtonCallback mOnPositive;
        private SingleButtonCallback mOnNegative;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mOnNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}

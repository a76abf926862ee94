package com.sylevia.assistant.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylevia.assistant.R;

/**
 * Asks where to share: WeChat Moments (the sure listener) or a WeChat friend (the cancel
 * listener). The listeners must dismiss the dialog.
 */
public class ShareChooseDialog extends Dialog {
    private TextView btnSure;

    private TextView btnCancle;

    public ShareChooseDialog(Context context) {
        super(context, R.style.Dialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_share_choose, null);
        btnSure = layout.findViewById(R.id.share_timeline);
        btnCancle = layout.findViewById(R.id.share_session);
        super.setContentView(layout);
    }

    public void setOnSureListener(View.OnClickListener listener) {
        btnSure.setOnClickListener(listener);
    }

    public void setOnCanlceListener(View.OnClickListener listener) {
        btnCancle.setOnClickListener(listener);
    }
}

/*
 * Extends the progress dialog with an optional image in the gif view, loaded with Glide after the
 * shared layout is built.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;

/**
 * CustomDialogProgress that can also play an animation (setGif) above its texts.
 */
public class CustomDialogProgressV2 extends CustomDialogProgress {

    public CustomDialogProgressV2(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder extends CustomDialogProgress.Builder {
        private int gif;

        public Builder(Context context) {
            super(context);
        }

        public Builder setGif(int gif) {
            // Read only by create(), so setting it afterwards has no effect on a dialog already
            // built.
            this.gif = gif;
            return this;
        }

        @Override
        public CustomDialogProgressV2 create() {
            // This goes through CustomDialogProgress.Builder's create, so the Builder's show() and
            // dismiss() also work here, and layout is set before the gif lookup below reads it.
            CustomDialogProgressV2 dialog = create(new CustomDialogProgressV2(context, R.style.Dialog), R.layout.dialog_custom_progress);
            // 0 means no image was set, and the view is then left as the layout defines it.
            if (gif != 0) {
                ImageView image = layout.findViewById(R.id.gif);
                image.setVisibility(View.VISIBLE);
                Glide.with(context).load(gif).into(image);
            }
            return dialog;
        }
    }
}

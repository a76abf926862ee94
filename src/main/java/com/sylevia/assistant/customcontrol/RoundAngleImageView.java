/*
 * Clips every draw of the image to a rounded rectangle the size of the view, using an 8dp corner
 * radius that the constructor converts to pixels once.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn with rounded corners (banner images).
 */
public class RoundAngleImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final float radius;

    public RoundAngleImageView(Context context) {
        super(context);
        radius = VoiceButtonUtil.dp2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds the path on each draw so that the clip follows size changes; reset drops the
        // previous rectangle.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

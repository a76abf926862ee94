// Stands in for BubbleView (com.github.library.bubbleview), which no registry serves: a text in a rounded bubble.
package com.github.library.bubbleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView drawn on a rounded bubble, unless the layout gives it a background. */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(0xFF9EEA6A);
            bubble.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
            setBackground(bubble);
        }
    }
}

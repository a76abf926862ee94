/*
 * Plain AppCompatCheckBox under its own type, with only the two-argument constructor that layout
 * inflation calls.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Agreement box of the login screen.
 */
public class SmoothCheckBoxV1 extends AppCompatCheckBox {

    public SmoothCheckBoxV1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

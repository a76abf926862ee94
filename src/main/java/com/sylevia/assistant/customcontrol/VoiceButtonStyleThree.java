package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

import com.sylevia.assistant.R;

/**
 * VoiceButton in the colour of the WeChat voice list.
 */
public class VoiceButtonStyleThree extends VoiceButton {

    public VoiceButtonStyleThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.voice_button_three_bg);
    }
}

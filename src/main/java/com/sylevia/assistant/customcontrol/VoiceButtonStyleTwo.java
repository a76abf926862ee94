package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

import com.sylevia.assistant.R;

/**
 * VoiceButton in the colour of the WeChat Work and QQ lists.
 */
public class VoiceButtonStyleTwo extends VoiceButton {

    public VoiceButtonStyleTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.voice_button_two_bg);
    }
}

package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

import com.sylevia.assistant.R;

/**
 * Voice bubble of a list row: its width grows with the voice length and it blinks while its
 * voice plays (start/stop).
 */
public class VoiceButton extends AppCompatTextView {
    private final AlphaAnimation playing = new AlphaAnimation(1f, 0.3f);
    private String playPath;
    private String playName;
    private MediaPlayer mediaPlayer;

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.voice_button_bg);
        setText(R.string.voice_button_text);
        playing.setDuration(400);
        playing.setRepeatMode(Animation.REVERSE);
        playing.setRepeatCount(Animation.INFINITE);
    }

    /**
     * 60dp for an empty voice, plus up to a third of the screen width at 60 seconds or more.
     */
    public void setVoiceLengthText(int sec) {
        int extra = getResources().getDisplayMetrics().widthPixels / 3 * Math.min(Math.max(sec, 0), 60) / 60;
        setWidth(VoiceButtonUtil.dp2px(getContext(), 60) + extra);
    }

    public void start() {
        startAnimation(playing);
    }

    public void stop() {
        clearAnimation();
    }

    /**
     * Remembers the voice this bubble shows and the player the list plays it with.
     */
    public void setPlayPath(String path, String name, MediaPlayer mediaPlayer) {
        this.playPath = path;
        this.playName = name;
        this.mediaPlayer = mediaPlayer;
    }
}

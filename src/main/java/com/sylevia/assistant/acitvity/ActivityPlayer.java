/*
 * Plays one audio file or stream with a seek bar and elapsed and total times. The player is
 * prepared asynchronously; its prepared callback sets isPrepared, sizes the seek bar in
 * milliseconds and starts playback, and until then the play button and seeking do nothing. While
 * playing, a main-thread handler message repeats every half second to move the bar; pausing,
 * completion and destroy remove it, and the player is released only in onDestroy.
 */
package com.sylevia.assistant.acitvity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.StringUtil;
import com.sylevia.assistant.tools.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Plays the MP3 named by the "path" extra, a local file or a URL. A shared voice also brings
 * "title", "author", "content" and "cover"; without a cover the default thumbnail is shown.
 */
public class ActivityPlayer extends AppCompatActivity implements View.OnClickListener {
    private static final int MSG_PROGRESS = 1;

    ImageView back, player_cover;
    TextView player_title, player_author, player_content, player_current, player_total;
    SeekBar player_seekbar;
    Button player_play;
    MediaPlayer mMediaPlayer;
    /**
     * Set only by the prepared callback and cleared on error; it guards each call that needs a
     * prepared player.
     */
    boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        Utils.setStatusBarStatusAndModeOrign(this);
        initView();

        String path = getIntent().getStringExtra("path");
        String title = getIntent().getStringExtra("title");
        String cover = getIntent().getStringExtra("cover");
        // Without a title the last part of the path is shown, e.g. "/sdcard/a/b.mp3" shows
        // "b.mp3".
        player_title.setText(StringUtil.isEmpty(title) ? new File(path).getName() : title);
        player_author.setText(getIntent().getStringExtra("author"));
        player_content.setText(getIntent().getStringExtra("content"));
        if (StringUtil.isEmpty(cover)) {
            cover = Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaults.png";
        }
        Glide.with(this).load(cover).into(player_cover);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                // The bar's maximum is the duration in milliseconds, so a progress value is a
                // position that seekTo accepts as is.
                player_seekbar.setMax(mp.getDuration());
                player_total.setText(formatTime(mp.getDuration()));
                // Playback starts as soon as preparation finishes, without a tap.
                play();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The tick is stopped first so a late update cannot move the bar after it is reset
                // to zero.
                handler.removeMessages(MSG_PROGRESS);
                player_seekbar.setProgress(0);
                player_current.setText(formatTime(0));
                player_play.setText("播放");
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isPrepared = false;
                Toast.makeText(ActivityPlayer.this, "播放失败", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            // A URL is buffered in the background, so preparation is asynchronous for both kinds.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, "文件不存在或已经被删除", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        player_cover = findViewById(R.id.player_cover);
        player_title = findViewById(R.id.player_title);
        player_author = findViewById(R.id.player_author);
        player_content = findViewById(R.id.player_content);
        player_current = findViewById(R.id.player_current);
        player_total = findViewById(R.id.player_total);
        player_seekbar = findViewById(R.id.player_seekbar);
        player_play = findViewById(R.id.player_play);
        back.setOnClickListener(this);
        player_play.setOnClickListener(this);
        player_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time text here, since the tick sets it itself; the actual
                // seek waits until the finger lifts, so a drag causes one seek.
                if (fromUser) {
                    player_current.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPrepared) {
                    mMediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.player_play:
                // Taps before preparation finishes or after an error are ignored.
                if (!isPrepared) {
                    break;
                }
                if (mMediaPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
                break;
            default:
                break;
        }
    }

    private void play() {
        mMediaPlayer.start();
        player_play.setText("暂停");
        // The first update runs at once; the handler then reschedules itself.
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    private void pause() {
        mMediaPlayer.pause();
        player_play.setText("播放");
        handler.removeMessages(MSG_PROGRESS);
    }

    private String formatTime(int ms) {
        // Integer division drops the remainder: 125,400 ms gives 125 s and "02:05"; minutes do not
        // wrap at an hour, so 3,725,000 ms shows "62:05".
        int sec = ms / 1000;
        return String.format("%02d:%02d", sec / 60, sec % 60);
    }

    /**
     * MSG_PROGRESS moves the bar to the playing position every half second while playing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The loop ends on its own once playback is not running, because it reschedules only
            // while playing.
            if (msg.what == MSG_PROGRESS && isPrepared && mMediaPlayer.isPlaying()) {
                player_seekbar.setProgress(mMediaPlayer.getCurrentPosition());
                player_current.setText(formatTime(mMediaPlayer.getCurrentPosition()));
                sendEmptyMessageDelayed(MSG_PROGRESS, 500);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback; it resumes only when the user taps play.
        if (isPrepared && mMediaPlayer.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before release so none calls into the released player.
        handler.removeMessages(MSG_PROGRESS);
        mMediaPlayer.release();
        super.onDestroy();
    }
}

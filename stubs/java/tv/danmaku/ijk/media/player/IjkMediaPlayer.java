// Stands in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves: a player over android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    /**
     * Decoding is MediaPlayer's, whereas ijkplayer decodes with its own FFmpeg, so some streams
     * that ijkplayer plays may fail here.
     */
    private final MediaPlayer mPlayer = new MediaPlayer();
    private OnPreparedListener mOnPreparedListener;

    public IjkMediaPlayer() {
        mPlayer.setOnPreparedListener(mp -> {
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void release() {
        mPlayer.release();
    }
}

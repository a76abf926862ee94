// Stands in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves: the player contract.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}

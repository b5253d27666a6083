// Stand-in for the ijkplayer player interface (not served by any registry).
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * Only part of ijkplayer's IMediaPlayer is declared here; the library's interface also has members
 * such as setDisplay, getVideoWidth and OnVideoSizeChangedListener.
 */
public interface IMediaPlayer {

    int MEDIA_ERROR_IO = android.media.MediaPlayer.MEDIA_ERROR_IO;

    void setDataSource(String path) throws IOException;

    void setDataSource(IMediaDataSource source);

    void setSurface(Surface surface);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}

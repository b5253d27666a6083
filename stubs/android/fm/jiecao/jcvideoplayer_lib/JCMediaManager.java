// Stand-in for JCVideoPlayer's shared media player (the version the app's MyVideoPlayer was
// written for is not served by any registry): one android.media.MediaPlayer for all players;
// `listener` is the player that owns it.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class JCMediaManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static JCMediaManager instance;

    public final MediaPlayer mediaPlayer;
    public JCVideoPlayer listener;
    int bufferPercent;
    /** Where playback starts once prepared (ms); a fullscreen copy continues from here. */
    int seekOnPrepared;

    private JCMediaManager() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    /** Loads the url for the current listener; a source that cannot be opened is an error. */
    void prepare(String url) {
        bufferPercent = 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /** Position in ms, 0 when nothing is loaded. */
    int currentPosition() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    int duration() {
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Stops playback and frees the player from its listener. */
    void release() {
        listener = null;
        seekOnPrepared = 0;
        mediaPlayer.reset();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (seekOnPrepared > 0) {
            mp.seekTo(seekOnPrepared);
            seekOnPrepared = 0;
        }
        mp.start();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        seekOnPrepared = 0;
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }
}

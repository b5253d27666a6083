// Stand-in for JCVideoPlayer (the version the app's MyVideoPlayer was written for is not served by
// any registry): a small player view over JCMediaManager's MediaPlayer. It inflates getLayoutId()
// and uses these ids of fm.jiecao.jcvideoplayer_lib.R: start and fullscreen (ImageView), progress
// (SeekBar), current and total (TextView), layout_top, layout_bottom and surface_container
// (ViewGroup). States: 0 preparing, 1 paused, 2 playing, 3 completed, 4 normal, 5 error.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    protected static final int STATE_PREPARING = 0;
    protected static final int STATE_PAUSE = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_AUTO_COMPLETE = 3;
    protected static final int STATE_NORMAL = 4;
    protected static final int STATE_ERROR = 5;

    /** Drag distance (px) before a touch on the picture seeks or changes the volume. */
    private static final int DRAG_THRESHOLD = 40;

    public static JCBuriedPoint JC_BURIED_POINT;

    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public ImageView startButton;
    public ImageView fullscreenButton;
    protected ViewGroup surfaceContainer;
    protected SeekBar progressBar;
    protected TextView currentTimeTextView;
    protected TextView totalTimeTextView;

    protected int mCurrentState = -1;
    protected String mUrl;
    protected Object[] mObjects;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected int mResultTimePosition;

    private float mDownX;
    private float mDownY;
    private int mDownPosition;
    private int mDownVolume;
    private boolean mTouchingProgressBar;
    private TextureView mTextureView;
    private Surface mSurface;
    private Timer mProgressTimer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public JCVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeTextView = (TextView) findViewById(R.id.current);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        surfaceContainer = (ViewGroup) findViewById(R.id.surface_container);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        surfaceContainer.setOnTouchListener(this);
        progressBar.setOnTouchListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isCurrentPlayer() && (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSE)) {
                    JCMediaManager.instance().mediaPlayer.seekTo(seekBar.getProgress() * getDuration() / 100);
                }
            }
        });
    }

    /** Sets the video; the player shows its normal (not started) state. */
    public boolean setUp(String url, Object... objects) {
        if (isCurrentPlayer()) {
            JCMediaManager.instance().release();
        }
        mUrl = url;
        mObjects = objects;
        setStateAndUi(STATE_NORMAL);
        return true;
    }

    public static void setJcBuriedPoint(JCBuriedPoint jcBuriedPoint) {
        JC_BURIED_POINT = jcBuriedPoint;
    }

    /** Stops whatever plays; its player goes back to the normal state. */
    public static void releaseAllVideos() {
        JCVideoPlayer player = JCMediaManager.instance().listener;
        JCMediaManager.instance().release();
        if (player != null) {
            player.setStateAndUi(STATE_NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            // An empty url makes the tap do nothing here and shows no message, while the library's
            // player tells the user that the video has no url.
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            if (mCurrentState == STATE_NORMAL || mCurrentState == STATE_ERROR || mCurrentState == STATE_AUTO_COMPLETE) {
                if (JC_BURIED_POINT != null) {
                    if (mCurrentState == STATE_ERROR) {
                        JC_BURIED_POINT.onClickStartError(mUrl, mObjects);
                    } else {
                        JC_BURIED_POINT.onClickStartIcon(mUrl, mObjects);
                    }
                }
                prepareVideo();
            } else if (mCurrentState == STATE_PLAYING) {
                JCMediaManager.instance().mediaPlayer.pause();
                setStateAndUi(STATE_PAUSE);
                if (JC_BURIED_POINT != null && isCurrentPlayer()) {
                    if (mIfCurrentIsFullscreen) {
                        JC_BURIED_POINT.onClickStopFullscreen(mUrl, mObjects);
                    } else {
                        JC_BURIED_POINT.onClickStop(mUrl, mObjects);
                    }
                }
            } else if (mCurrentState == STATE_PAUSE) {
                if (JC_BURIED_POINT != null && isCurrentPlayer()) {
                    if (mIfCurrentIsFullscreen) {
                        JC_BURIED_POINT.onClickResumeFullscreen(mUrl, mObjects);
                    } else {
                        JC_BURIED_POINT.onClickResume(mUrl, mObjects);
                    }
                }
                JCMediaManager.instance().mediaPlayer.start();
                setStateAndUi(STATE_PLAYING);
            }
        } else if (id == R.id.fullscreen) {
            if (mIfCurrentIsFullscreen) {
                backFullscreen();
            } else {
                if (JC_BURIED_POINT != null) {
                    JC_BURIED_POINT.onEnterFullscreen(mUrl, mObjects);
                }
                startFullScreenActivity();
            }
        }
    }

    /** A drag on the picture seeks (sideways) or changes the volume (up and down). */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mChangePosition = false;
                    mChangeVolume = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - mDownX;
                    float dy = event.getY() - mDownY;
                    if (!mChangePosition && !mChangeVolume
                            && (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSE)) {
                        if (Math.abs(dx) > DRAG_THRESHOLD) {
                            mChangePosition = true;
                            mDownPosition = JCMediaManager.instance().currentPosition();
                        } else if (Math.abs(dy) > DRAG_THRESHOLD) {
                            mChangeVolume = true;
                            mDownVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                        }
                    }
                    if (mChangePosition && getWidth() > 0) {
                        int duration = getDuration();
                        mResultTimePosition = Math.max(0, Math.min(duration, mDownPosition + (int) (dx * duration / getWidth())));
                        setProgressAndTime(duration == 0 ? 0 : mResultTimePosition * 100 / duration, 0, mResultTimePosition, duration);
                    }
                    if (mChangeVolume && getHeight() > 0) {
                        int max = audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int volume = mDownVolume + (int) (-dy * 3 * max / getHeight());
                        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mChangePosition) {
                        JCMediaManager.instance().mediaPlayer.seekTo(mResultTimePosition);
                        if (JC_BURIED_POINT != null && isCurrentPlayer()) {
                            JC_BURIED_POINT.onTouchScreenSeekPosition(mUrl, mObjects);
                        }
                    }
                    if (mChangeVolume && JC_BURIED_POINT != null && isCurrentPlayer()) {
                        JC_BURIED_POINT.onTouchScreenSeekVolume(mUrl, mObjects);
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchingProgressBar = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchingProgressBar = false;
                    if (JC_BURIED_POINT != null && isCurrentPlayer()) {
                        if (mIfCurrentIsFullscreen) {
                            JC_BURIED_POINT.onClickSeekbarFullscreen(mUrl, mObjects);
                        } else {
                            JC_BURIED_POINT.onClickSeekbar(mUrl, mObjects);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /** Takes the shared media player (the player that had it goes back to normal) and loads mUrl. */
    protected void prepareVideo() {
        JCMediaManager manager = JCMediaManager.instance();
        JCVideoPlayer previous = manager.listener;
        if (previous != null && previous != this) {
            manager.listener = null;
            previous.setStateAndUi(STATE_NORMAL);
        }
        manager.listener = this;
        setStateAndUi(STATE_PREPARING);
        addTextureView();
        manager.prepare(mUrl);
    }

    void onPrepared() {
        setStateAndUi(STATE_PLAYING);
    }

    public void onCompletion() {
        setStateAndUi(STATE_AUTO_COMPLETE);
        if (JC_BURIED_POINT != null && isCurrentPlayer()) {
            if (mIfCurrentIsFullscreen) {
                JC_BURIED_POINT.onAutoCompleteFullscreen(mUrl, mObjects);
            } else {
                JC_BURIED_POINT.onAutoComplete(mUrl, mObjects);
            }
        }
    }

    /** Codes 38 and -38 (a call in the wrong player state) leave the state as it is. */
    public void onError(int what, int extra) {
        if (what != 38 && what != -38) {
            setStateAndUi(STATE_ERROR);
        }
    }

    /** In the fullscreen copy, closes its screen. */
    public void backFullscreen() {
        if (mIfCurrentIsFullscreen && getContext() instanceof Activity) {
            if (JC_BURIED_POINT != null) {
                JC_BURIED_POINT.onQuitFullscreen(mUrl, mObjects);
            }
            ((Activity) getContext()).finish();
        }
    }

    protected void startFullScreenActivity() {
        JCFullScreenActivity.startActivityFromNormal(getContext(), mCurrentState, mUrl, getClass(), mObjects);
    }

    public void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case STATE_PREPARING:
                cancelProgressTimer();
                resetProgressAndTime();
                break;
            case STATE_PLAYING:
                startProgressTimer();
                break;
            case STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                progressBar.setProgress(100);
                currentTimeTextView.setText(totalTimeTextView.getText());
                break;
            case STATE_NORMAL:
                cancelProgressTimer();
                removeTextureView();
                break;
            default:
                cancelProgressTimer();
                break;
        }
    }

    /** Progress and buffer in percent, times in ms. */
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        if (!mTouchingProgressBar) {
            progressBar.setProgress(progress);
        }
        if (secProgress != 0) {
            progressBar.setSecondaryProgress(secProgress);
        }
        currentTimeTextView.setText(formatTime(currentTime));
        totalTimeTextView.setText(formatTime(totalTime));
    }

    protected void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(formatTime(0));
        totalTimeTextView.setText(formatTime(0));
    }

    /** Length of the loaded video in ms; 0 unless this player owns the media player. */
    public int getDuration() {
        if (!isCurrentPlayer() || mCurrentState == STATE_PREPARING || mCurrentState == STATE_ERROR) {
            return 0;
        }
        return JCMediaManager.instance().duration();
    }

    private boolean isCurrentPlayer() {
        return JCMediaManager.instance().listener == this;
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void addTextureView() {
        removeTextureView();
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (isCurrentPlayer()) {
                    JCMediaManager.instance().setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (isCurrentPlayer()) {
                    JCMediaManager.instance().setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        surfaceContainer.addView(mTextureView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeTextureView() {
        if (mTextureView != null) {
            surfaceContainer.removeView(mTextureView);
            mTextureView = null;
        }
    }

    private void startProgressTimer() {
        cancelProgressTimer();
        mProgressTimer = new Timer(true);
        mProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentState == STATE_PLAYING && isCurrentPlayer()) {
                            int position = JCMediaManager.instance().currentPosition();
                            int duration = getDuration();
                            setProgressAndTime(duration == 0 ? 0 : (int) (position * 100L / duration),
                                    JCMediaManager.instance().bufferPercent, position, duration);
                        }
                    }
                });
            }
        }, 0, 300);
    }

    private void cancelProgressTimer() {
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
    }

    /**
     * Minutes are never folded into hours here, so 3,725,000 ms shows as 62:05, while the
     * library's time text adds an hours field once a video runs past an hour.
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

/*
 * Full-screen player for 360-degree video: the VR library built in createVRLibrary renders the
 * picture and hands its Surface to a MediaPlayerWrapper, while the seek bar, time labels and play
 * button mirror the wrapper's state. onCreate finds views, initialises the wrapper, installs the
 * data listener, then opens the URI from getUri and prepares; seek bar handling is attached only
 * once the player reports prepared. Control panels hide 2.5 s after the last interaction through
 * one static Timer. On error a retry layout appears after a delay, and its button resets and
 * prepares the player again.
 */
package com.peltebex.shop.good.view.VRPlayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MDVRLibrary;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerActivity extends MD360PlayerActivity implements View.OnClickListener {

    private SeekBar seek_progress;
    private TextView total, current;
    private ImageView start;
    private LinearLayout layout_bottom, layout_top;

    /**
     * False while a finger is on the seek bar: progress ticks then leave the bar and current time
     * alone, and dragging shows the preview time instead.
     */
    private boolean progressCanUpdate = true;

    /**
     * 操作控制面板消失的时间
     */
    protected static Timer DISSMISS_CONTROL_VIEW_TIMER;

    /**
     * Created with the activity; init() is still needed in onCreate before any other call.
     */
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();

    /**
     * Touch down keeps the panels up by cancelling the hide timer; touch up restarts it and shows
     * the bottom panel; returning false lets the touched view still handle the event.
     */
    View.OnTouchListener controllerListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    layout_bottom.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findview();
        initViewTouch();

        mMediaPlayerWrapper.init();
        // Attached before openRemoteFile and prepare, so the first prepared and error callbacks
        // reach it.
        mMediaPlayerWrapper.setVideoDataListener(new MediaPlayerWrapper.OnVideoDataListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Installed only after prepare, so drags before then never reach seekTo.
                seek_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // While dragging, the label previews the target: progress 250 of
                        // SEEK_COUNT 1000 on a 120000 ms video gives 30000 ms, shown as 00:30.
                        if (!progressCanUpdate)
                            current.setText(formatMinutesSeconds(progress * mMediaPlayerWrapper.getPlayer().getDuration() / mMediaPlayerWrapper.SEEK_COUNT));

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    @Instrumented
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        VdsAgent.onStopTrackingTouch(this, seekBar);
                        // Seeks once on release rather than on every move.
                        mMediaPlayerWrapper.seekTo(seekBar.getProgress());
                    }
                });

                seek_progress.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Stops progress updates and keeps the panels up while dragging;
                                // returning false lets the SeekBar still move its thumb.
                                progressCanUpdate = false;
                                cancelDismissControlViewTimer();
                                break;
                            case MotionEvent.ACTION_UP:
                                progressCanUpdate = true;
                                startDismissControlViewTimer();
                                break;
                        }
                        return false;
                    }
                });
                onPreparedView(mp);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                onCompletionUI();
            }

            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // percent already arrives on the 0..SEEK_COUNT scale from the wrapper.
                seek_progress.setSecondaryProgress(percent);
            }

            @Override
            public void onSeekComplete(IMediaPlayer mp) {

            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {

            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // The error layout appears 2.5 s after the error rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showErrorLayout();
                    }
                }, 2500);
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean onProgressChange(IMediaPlayer mp, int i) {
                // The return value is ignored by the wrapper.
                onProgressChangeUI(mp, i);
                return false;
            }
        });
        Uri uri = getUri();
        if (uri != null) {
            mMediaPlayerWrapper.openRemoteFile(uri.toString());
            mMediaPlayerWrapper.prepare();
            // The wrapper is now preparing, so the button shows the btn_stop image.
            updateStartImage();
        }

    }

    private void findview() {
        seek_progress = (SeekBar) findViewById(R.id.seek_progress);
        total = (TextView) findViewById(R.id.total);
        current = (TextView) findViewById(R.id.current);
        start = (ImageView) findViewById(R.id.start);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        tv_btn_error = (TextView) findViewById(R.id.tv_btn_error);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
    }

    private void initViewTouch() {
        start.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The first hide is scheduled at once, so the panels go 2.5 s after launch unless touched.
        startDismissControlViewTimer();
    }

    /**
     * 加载完成，初始化一次时间
     *
     * @param mp
     */
    private void onPreparedView(IMediaPlayer mp) {
        // Hides the loading indicator and sets the total time once; the total is not refreshed
        // later.
        findViewById(R.id.progress).setVisibility(View.GONE);
        total.setText(formatMinutesSeconds(mp.getDuration()));
    }

    /**
     * 播放进度发生改变
     *
     * @param mp
     * @param i
     */
    private void onProgressChangeUI(IMediaPlayer mp, int i) {
        // Skipped while dragging so the thumb is not pulled back to the play position.
        if (progressCanUpdate) {
            seek_progress.setProgress(i);
            current.setText(formatMinutesSeconds(mp.getCurrentPosition()));
        }

    }
    /**
     *更新按钮状态
     */
    private void onStartView() {
        updateStartImage();
    }

    /**
     * 播放完成
     */
    private void onCompletionUI() {
        updateStartImage();
    }

    /**
     * 更新播放、暂停按钮状态
     */
    private void updateStartImage() {
        // Shows btn_stop for started, preparing, prepared and error, and btn_start for paused,
        // stopped and idle; it reads mStatus directly, so it reflects only changes made before the
        // call.
        if(mMediaPlayerWrapper.mStatus==MediaPlayerWrapper.STATUS_STARTED||mMediaPlayerWrapper.mStatus==MediaPlayerWrapper.STATUS_PREPARING||mMediaPlayerWrapper.mStatus==MediaPlayerWrapper.STATUS_PREPARED||mMediaPlayerWrapper.mStatus==MediaPlayerWrapper.STATUS_ERROR){
            start.setImageResource(R.drawable.btn_stop);
        }else {
            start.setImageResource(R.drawable.btn_start);
        }

    }

    @Override
    protected MDVRLibrary createVRLibrary() {
        return MDVRLibrary.with(this)
                .displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
                .interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
                .video(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        Log.e("set Surface", "is really");
                        mMediaPlayerWrapper.setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // An unsupported motion mode yields a short tag; any other mode gives a
                        // message that includes the mode number.
                        String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                                ? "onNotSupport:MOTION" : "该设备无法正常播放全景视频（error -" + String.valueOf(mode) + ")";
                        Toast toast = Toast.makeText(VideoPlayerActivity.this, tip, Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                })
                .pinchEnabled(true)//支持双指放大缩小
                .gesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                        // Taps do not bring back the panels while the error layout is shown, so
                        // they cannot cover it.
                        if (ll_error.getVisibility() != View.VISIBLE) {
                            startDismissControlViewTimer();
                            layout_bottom.setVisibility(View.VISIBLE);
                            layout_top.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .build(R.id.surface_view1,R.id.surface_view2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the static timer keeps a pending hide from running after this activity is
        // gone; the wrapper then stops and releases the player.
        cancelDismissControlViewTimer();
        mMediaPlayerWrapper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMediaPlayerWrapper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMediaPlayerWrapper.onResume();
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String formatMinutesSeconds(long time) {
        // Minutes are time/60000 and seconds (time/1000)%60, each zero-padded to two digits: 65000
        // gives 01:05 and 754000 gives 12:34; minutes above 99 print in full, so 6000000 gives
        // 100:00.
        return ((time / 60000) == 0 ? "00" : ((time / 60000) < 10 ? ("0" + (time / 60000)) : (time / 60000))) + ":" + ((time / 1000) % 60 == 0 ? "00" : ((time / 1000) % 60 < 10 ? ("0" + (time / 1000) % 60) : ((time / 1000) % 60)));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.start:
                // Toggles play or pause in the wrapper, then refreshes the button from the new
                // status.
                mMediaPlayerWrapper.startBtnClick();
                onStartView();
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    public TextView tv_btn_error;
    public LinearLayout ll_error;

    /**
     * 开启操作控制面板消失计时器
     */
    private void startDismissControlViewTimer() {
        // The timer is static and shared, so the old one is cancelled first; each call restarts
        // the 2.5 s wait from now.
        cancelDismissControlViewTimer();
        DISSMISS_CONTROL_VIEW_TIMER = new Timer();
        DISSMISS_CONTROL_VIEW_TIMER.schedule(new TimerTask() {

            @Override
            public void run() {
                if (VideoPlayerActivity.this != null && VideoPlayerActivity.this instanceof Activity) {
                    // The TimerTask runs off the UI thread, so view changes go through
                    // runOnUiThread.
                    VideoPlayerActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout_bottom.setVisibility(View.GONE);
                            layout_top.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 2500);
    }

    /**
     * 取消操作控制面板消失计时器
     */
    private void cancelDismissControlViewTimer() {
        if (DISSMISS_CONTROL_VIEW_TIMER != null) {
            // A cancelled Timer cannot be rescheduled, which is why startDismissControlViewTimer
            // always creates a new one.
            DISSMISS_CONTROL_VIEW_TIMER.cancel();
        }

    }

    /**
     * 显示error 布局
     */
    private void showErrorLayout() {
        // Hides the loading indicator and both panels so only the error layout is visible.
        tv_btn_error.setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.GONE);
        layout_bottom.setVisibility(View.GONE);
        layout_top.setVisibility(View.GONE);
        // The retry listener is set each time the layout appears and removed again in
        // hideErrorLayout.
        tv_btn_error.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                hideErrorLayout();
                // reset() returns the player to its idle state, so the surface and decoder options
                // are applied again; the wrapper is still in STATUS_ERROR, which prepare accepts.
                mMediaPlayerWrapper.getPlayer().reset();
                mMediaPlayerWrapper.resetSurface();
                mMediaPlayerWrapper.enableHardwareDecoding();
                Uri uri = getUri();
                if (uri != null) {
                    mMediaPlayerWrapper.openRemoteFile(uri.toString());
                    mMediaPlayerWrapper.prepare();
                    Log.e("mediaplayer::", "player has reprepare");
                    updateStartImage();
                }
            }
        });
        ll_error.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏error 布局
     */
    private void hideErrorLayout() {
        // Shows the loading indicator again while the retry prepares.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        tv_btn_error.setVisibility(View.GONE);
        tv_btn_error.setOnClickListener(null);
        ll_error.setVisibility(View.GONE);
    }

}

/*
 * Wraps an IjkMediaPlayer with a small status machine kept in mStatus, so prepare, start, pause,
 * stop and the play toggle act only from states where each is allowed. Player callbacks land on
 * this object, update mStatus and are forwarded to one OnVideoDataListener. While playing, a
 * background thread wakes every 100 ms and posts message 1 to the handler, which reads position
 * and duration and reports progress on a 0..SEEK_COUNT scale. The usual order is init, open a
 * source, setSurface, then prepare; onPrepared starts playback by itself.
 */
package com.peltebex.shop.good.view.VRPlayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import cn.peltebex.library.myview.MyLog;

import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class MediaPlayerWrapper implements IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener {

	protected IMediaPlayer mPlayer;
	public static final int STATUS_IDLE=0;//空闲
	public static final int STATUS_PREPARING=1;//准备中
	public static final int STATUS_PREPARED=2;//准备完成
	public static final int STATUS_STARTED=3;//播放中
	public static final int STATUS_PAUSED=4;//暂停
	public static final int STATUS_STOPPED=5;//停止
	public static final int STATUS_ERROR=6;//出错

	/**
	 * Holds one of the STATUS_ constants; the activity reads it directly to choose the play button
	 * image.
	 */
	public int mStatus = STATUS_IDLE;

	private long old_CurrentPosition=0;
	private volatile boolean online=true;//播放true，暂停、完成false
	/**
	 * The current progress thread; each startTime replaces it, and an older thread sees it is no
	 * longer timeThread and leaves its loop.
	 */
	private volatile Thread timeThread;
	private String URL="";
	/**
	 * Set at completion; the next startBtnClick rewinds to 0 before playing, and seekTo clears it.
	 */
	private boolean over = false;//是否播放完
	/**
	 * Full-scale value shared by progress, buffering and seek positions, so 1000 stands for the
	 * whole length.
	 */
	public int SEEK_COUNT = 1000;
	private static final int SEEK_REFRESH_TIME = 100;

	/**
	 * Created on the thread that builds the wrapper, so progress checks and listener calls run
	 * there rather than on the timer thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					onProgressChange();
					break;
			}
		}
	};

	public void init() {
		mStatus = STATUS_IDLE;
		mPlayer = new IjkMediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnErrorListener(this);
		enableHardwareDecoding();
	}

    //开始计时（每隔100毫秒更新一次）
	private void startTime(){

		online=true;
		timeThread=new Thread(new Runnable() {
			@Override
			public void run() {
				// The identity check ends a thread left over from an earlier start once a newer
				// one has been assigned.
				while (online && Thread.currentThread()==timeThread){
					try {
						Thread.sleep(SEEK_REFRESH_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Sent after each sleep, including once more if stopTime clears the flag
					// mid-sleep; onProgressChange ignores it when the player is not playing.
					handler.sendEmptyMessage(1);
				}
			}
		});
		timeThread.start();
	}

    //停止计时
	private void stopTime(){
		// Only clears the flag, so the thread ends after its current sleep rather than at once.
		online=false;
	}
    //开启硬件解码
	public void enableHardwareDecoding(){
		// Options are set only on the Ijk implementation; the activity calls this again after
		// reset() before preparing anew.
		if(mPlayer instanceof  IjkMediaPlayer){
			IjkMediaPlayer ijk=(IjkMediaPlayer)mPlayer;
			ijk.setOption(4, "mediacodec", 1);//开启硬解码
			ijk.setOption(4, "mediacodec-auto-rotate", 1);
			ijk.setOption(4, "overlay-format", 842225234L);
			ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop",60);//跳帧，解决同步问题
			ijk.setOption(4, "max-fps", 0);
			ijk.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
		}

	}
    //播放远程文件
	public void openRemoteFile(String url) {
		URL = url;
		// An IOException is only printed here and not passed on, so mStatus is left unchanged.
		try {
			mPlayer.setDataSource(URL);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * 打开asset目录的视频文件
     * @param context
     * @param filePath
     */
	public void openAssetFile(Context context, String filePath) {
        try {
            AssetManager am = context.getResources().getAssets();
            final InputStream is = am.open(filePath);
            // The mark lets each readAt reset to the start of the asset and skip forward to the
            // requested position, giving random access over a sequential stream.
            is.mark(Integer.MAX_VALUE);

            mPlayer.setDataSource(new IMediaDataSource() {
                @Override
                public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                    is.reset();
                    long skipped = 0;
                    while (skipped < position) {
                        long n = is.skip(position - skipped);
                        // A skip that advances nothing ends the read with -1 instead of looping
                        // forever.
                        if (n <= 0) {
                            return -1;
                        }
                        skipped += n;
                    }
                    return is.read(buffer, offset, size);
                }

                @Override
                public long getSize() throws IOException {
                    // The size comes from available() on the same stream that readAt moves.
                    return is.available();
                }

                @Override
                public void close() throws IOException {
                    is.close();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Routes the failure through the normal error path, so mStatus becomes STATUS_ERROR
            // and the listener is told.
            onError(mPlayer, IMediaPlayer.MEDIA_ERROR_IO, 0);
        }
	}

	public IMediaPlayer getPlayer() {
		return mPlayer;
	}

    private Surface surface;

	public void setSurface(Surface surface) {
		// Kept so resetSurface can hand the same surface back to the player after reset().
		this.surface = surface;
		mPlayer.setSurface(this.surface);
	}
	public void resetSurface(){
		if (this.surface != null) {
			mPlayer.setSurface(this.surface);
		}
	}

	public void prepare() {
        if (mPlayer != null) {
			Log.e("mplayer", "prepare -> " + mStatus);
            // prepareAsync runs only from idle, stopped or error; a second prepare while preparing
            // is ignored.
            if (mStatus == STATUS_IDLE || mStatus==STATUS_STOPPED||mStatus==STATUS_ERROR) {
				Log.e("mplayer", "prepareAsync");
                mPlayer.prepareAsync();
				mStatus=STATUS_PREPARING;
            }
        } 
	}

	public void stop() {
		if(mPlayer!=null){
			if((mStatus==STATUS_STARTED)||(mStatus==STATUS_PAUSED)){//只有播放和暂停状态才能执行stop
				mPlayer.stop();
				mStatus=STATUS_STOPPED;
				stopTime();
			}

		}
	}
    //暂停
	private void pause() {

		if (mPlayer!=null){
			// Both isPlaying and STATUS_STARTED must hold, so a pause during preparing or after
			// completion leaves the state alone.
			if(mPlayer.isPlaying()){
				if(mStatus==STATUS_STARTED){//暂停
					mPlayer.pause();
					mStatus = STATUS_PAUSED;
					stopTime();
				}

			}
		}
	}
    //开始
	public void start() {
		if (mPlayer==null){
			return;
		}
		// Acts only from prepared or paused; onPrepared calls this, and onResume calls it again
		// when the activity returns.
		if ((mStatus == STATUS_PREPARED)||(mStatus == STATUS_PAUSED)) {
			mPlayer.start();
			mStatus = STATUS_STARTED;
			startTime();
		}
	}

	/**
	 * Toggles playback: from prepared or paused it plays, rewinding first if the last run
	 * finished; while playing in STATUS_STARTED it pauses; otherwise it does nothing.
	 */
	public void startBtnClick(){
		if(mPlayer!=null){
			if((mStatus==STATUS_PREPARED)||(mStatus==STATUS_PAUSED)){//开始
				if(over){//播放完成
					mPlayer.seekTo(0);
					over=false;
				}
				mPlayer.start();
				mStatus=STATUS_STARTED;
				startTime();
			}else {
				if (mPlayer.isPlaying()){
					if(mStatus==STATUS_STARTED){//暂停
						mPlayer.pause();
						mStatus=STATUS_PAUSED;
						stopTime();
					}
				}
			}
		}

	}

	private OnVideoDataListener videoDataListener;
	public void setVideoDataListener(OnVideoDataListener videoDataListener){
		this.videoDataListener=videoDataListener;
	}
	public interface OnVideoDataListener{
		/**
		 * song prepared listener:准备完成后执行相应操作
		 * @param mp
		 */
		void onPrepared(IMediaPlayer mp);
		/**
		 * completion listener :播放完成时执行
		 * @param mp
		 */
		void onCompletion(IMediaPlayer mp);
		/**
		 * buffering progress：缓冲进度
		 * @param mp
		 * @param percent
		 */
		void onBufferingUpdate(IMediaPlayer mp, int percent);
		/**
		 * seek complete :拖动完成
		 * @param mp
		 */
		void onSeekComplete(IMediaPlayer mp);
		/**
		 * video size changed ：视频尺寸改变
		 * @param mp
		 * @param width
		 * @param height
		 * @param sar_num
		 * @param sar_den
		 */
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
		/**
		 * error:播放错误
		 * @param mp
		 * @param what
		 * @param extra
		 * @return
		 */
		boolean onError(IMediaPlayer mp, int what, int extra);
		/**
		 * info : 消息相应
		 * @param mp
		 * @param what
		 * @param extra
		 * @return
		 */
		boolean onInfo(IMediaPlayer mp, int what, int extra);

		/**
		 * 当从一个播放状态，到下一个播放状态时，改变其progress
		 * */
		boolean onProgressChange(IMediaPlayer mp, int i);
	}
    //在onPause中暂停播放
	public void onPause() {
		pause();
	}

    //在onResume中开始播放
	public void onResume() {
		start();
	}
    //在onDestroy中停止播放
	public void onDestroy() {
		// Stops first so the progress flag is cleared before the player is released.
		stop();
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = null;
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		mStatus=STATUS_ERROR;
		stopTime();
		if(videoDataListener!=null){
			videoDataListener.onError(mp, what, extra);
		}
		return false;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		if (videoDataListener != null) {
			// Divides before multiplying: with SEEK_COUNT 1000 the factor is 10, so 45 percent
			// arrives as 450 on the progress scale.
			videoDataListener.onBufferingUpdate(mp, SEEK_COUNT/100*percent);
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		MyLog.e("completion","op over");
		// Marked paused rather than stopped so start and startBtnClick accept it, while an error
		// state is kept so prepare can retry; the progress thread keeps ticking but its ticks do
		// nothing while the player is not playing.
		if (mStatus!=STATUS_ERROR){
			mStatus=STATUS_PAUSED;
		}
		over=true;

		if(videoDataListener!=null){
			videoDataListener.onCompletion(mp);
		}
	}

		@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// PREPARED is set before start(), since start acts only from prepared or paused; playback
		// begins before the listener hears of the prepare.
		mStatus=STATUS_PREPARED;
		start();
		if(videoDataListener!=null){
			videoDataListener.onPrepared(mp);
		}

	}

    /**
     * 播放进度条改变
     */
	private void  onProgressChange(){
		if (mPlayer == null || !mPlayer.isPlaying()) {
			return;
		}
		// A position at or past the duration counts as completion here too: playback pauses, over
		// is set and the listener is told.
		if (mPlayer.getCurrentPosition() >=  mPlayer.getDuration()) {
			pause();
			over=true;
			if (videoDataListener != null) {
				videoDataListener.onCompletion(mPlayer);
			}
		} else {
			// Example: position 30000 ms of 120000 ms with SEEK_COUNT 1000 gives 30000*1000/120000
			// = 250; the product is computed in long.
			int percent = (int) (mPlayer.getCurrentPosition() * SEEK_COUNT / mPlayer.getDuration());
			if (videoDataListener != null) {
				videoDataListener.onProgressChange(mPlayer,percent);
			}
		}
	}

    /**
     * 根据progress跳转
     *
     * @param perProgress
     */
	public void seekTo(int perProgress){
		MyLog.e("seek to",""+((float)perProgress/SEEK_COUNT)*mPlayer.getDuration());
		over=false;
		// Example: perProgress 500 with SEEK_COUNT 1000 and a duration of 120000 ms seeks to
		// 0.5*120000 = 60000 ms; float math keeps the fraction that integer division would drop.
		mPlayer.seekTo((long) (((float)perProgress/(float)SEEK_COUNT)*mPlayer.getDuration()));
	}

}

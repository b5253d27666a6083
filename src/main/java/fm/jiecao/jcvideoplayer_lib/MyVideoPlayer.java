/*
 * Extends the JCVideoPlayer base view with a standard layout that shows or hides a title, cover,
 * thumbnail, loading spinner, thin bottom progress bar and one info panel used for both error and
 * completion. setStateAndUi lets the base class update mCurrentState, then picks a changeUiTo
 * method and starts or cancels an auto-hide timer, while surface taps toggle the controls through
 * onClickUiToggle. The auto-hide timer is a static field shared by every instance, so scheduling
 * it from one player cancels a pending hide from any other. Clicks pass through onClick, which
 * hands off to an OnNoUrlListener when no URL is set and reports events to a static
 * JCBuriedPointStandard when one is installed. The view fields are null until init has run, and
 * every layout method touches them.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Timer;
import java.util.TimerTask;

public class MyVideoPlayer
  extends JCVideoPlayer
{
  /**
   * Static, so one timer serves every MyVideoPlayer instance, and a new schedule from any player
   * cancels the previous one.
   */
  protected static Timer DISSMISS_CONTROL_VIEW_TIMER;
  /**
   * Static listener for the standard click events, also passed to the base through
   * setJcBuriedPoint; null means no reporting.
   */
  protected static JCBuriedPointStandard JC_BURIED_POINT_STANDARD;
  public ImageView backButton;
  public ProgressBar bottomProgressBar;
  public TextView btn_subtitle;
  public TextView btn_title;
  public ImageView coverImageView;
  public ImageView iv_info;
  public LinearLayout ll_default;
  public LinearLayout ll_error;
  public ProgressBar loadingProgressBar;
  /**
   * Set when a start-button click leaves the player in STATE_PAUSE, and while true playFromPause
   * does nothing; in this class only pauseFromPlaying clears it.
   */
  protected boolean pauseOnClick = false;
  /**
   * When mUrl is empty and this is set, onClick calls it instead of any base handling; null
   * disables that path.
   */
  protected OnNoUrlListener onNoUrlListener;
  public ImageView thumbImageView;
  public TextView titleTextView;
  public TextView tv_btn_error;
  public TextView tv_info;
  
  public MyVideoPlayer(Context context)
  {
    super(context);
  }
  
  public MyVideoPlayer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  /**
   * Hides every control, including the bottom progress bar and the info panel, and serves as the
   * starting point for the clear-pause and clear-playing variants.
   */
  private void changeUiToClearUi()
  {
    hideErrorLayout();
    this.topContainer.setVisibility(View.INVISIBLE);
    this.bottomContainer.setVisibility(View.INVISIBLE);
    this.startButton.setVisibility(View.INVISIBLE);
    this.loadingProgressBar.setVisibility(View.INVISIBLE);
    this.thumbImageView.setVisibility(View.INVISIBLE);
    this.coverImageView.setVisibility(View.INVISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
  }
  
  private void changeUiToClearUiPause()
  {
    hideErrorLayout();
    changeUiToClearUi();
    // Shows the thin bottom bar again after the full clear, so progress stays visible while the
    // other controls are hidden.
    this.bottomProgressBar.setVisibility(View.VISIBLE);
  }
  
  private void changeUiToClearUiPlaying()
  {
    hideErrorLayout();
    changeUiToClearUi();
    this.bottomProgressBar.setVisibility(View.VISIBLE);
  }
  
  /**
   * Unlike the other clear variants, this one keeps the cover visible and leaves the loading
   * spinner untouched, so a spinner shown during preparation stays up.
   */
  private void changeUiToClearUiPrepareing()
  {
    hideErrorLayout();
    this.topContainer.setVisibility(View.INVISIBLE);
    this.bottomContainer.setVisibility(View.INVISIBLE);
    this.startButton.setVisibility(View.INVISIBLE);
    this.thumbImageView.setVisibility(View.INVISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
    this.coverImageView.setVisibility(View.VISIBLE);
  }
  
  /**
   * Fills the shared info panel with completion content and hides all controls and the title
   * block, leaving ll_error as the visible panel.
   */
  private void changeUiToCompletion()
  {
    showCompletionLayout();
    this.topContainer.setVisibility(View.INVISIBLE);
    this.bottomContainer.setVisibility(View.INVISIBLE);
    this.startButton.setVisibility(View.INVISIBLE);
    this.loadingProgressBar.setVisibility(View.INVISIBLE);
    this.thumbImageView.setVisibility(View.INVISIBLE);
    this.coverImageView.setVisibility(View.INVISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
    this.btn_title.setVisibility(View.GONE);
    this.btn_subtitle.setVisibility(View.GONE);
    this.ll_default.setVisibility(View.GONE);
    // Reached from setStateAndUi with STATE_AUTO_COMPLETE, which is neither playing nor error, so
    // the start button gets btn_start.
    updateStartImage();
  }
  
  /**
   * Same layout as completion but with error content; when reached from setStateAndUi the state is
   * STATE_ERROR, so updateStartImage leaves the icon unchanged.
   */
  private void changeUiToError()
  {
    showErrorLayout();
    this.topContainer.setVisibility(View.INVISIBLE);
    this.bottomContainer.setVisibility(View.INVISIBLE);
    this.startButton.setVisibility(View.INVISIBLE);
    this.loadingProgressBar.setVisibility(View.INVISIBLE);
    this.thumbImageView.setVisibility(View.INVISIBLE);
    this.coverImageView.setVisibility(View.INVISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
    this.btn_title.setVisibility(View.GONE);
    this.btn_subtitle.setVisibility(View.GONE);
    this.ll_default.setVisibility(View.GONE);
    updateStartImage();
  }
  
  /**
   * Idle layout with the top bar, start button, thumbnail and cover shown and the bottom controls
   * hidden.
   */
  private void changeUiToNormal()
  {
    hideErrorLayout();
    this.topContainer.setVisibility(View.VISIBLE);
    this.bottomContainer.setVisibility(View.INVISIBLE);
    this.startButton.setVisibility(View.VISIBLE);
    this.loadingProgressBar.setVisibility(View.INVISIBLE);
    this.thumbImageView.setVisibility(View.VISIBLE);
    this.coverImageView.setVisibility(View.VISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
    // The title block is shown only if both title and subtitle have text; otherwise their
    // visibility stays as an earlier layout left it.
    if ((!TextUtils.isEmpty(this.btn_subtitle.getText())) && (!TextUtils.isEmpty(this.btn_title.getText())))
    {
      this.btn_title.setVisibility(View.VISIBLE);
      this.btn_subtitle.setVisibility(View.VISIBLE);
      this.ll_default.setVisibility(View.VISIBLE);
    }
    updateStartImage();
  }
  
  /**
   * Pause and playing layouts set identical visibilities and differ only in the icon
   * updateStartImage picks: btn_start for pause, btn_stop for playing.
   */
  private void changeUiToShowUiPause()
  {
    hideErrorLayout();
    this.topContainer.setVisibility(View.VISIBLE);
    this.bottomContainer.setVisibility(View.VISIBLE);
    this.startButton.setVisibility(View.VISIBLE);
    this.loadingProgressBar.setVisibility(View.INVISIBLE);
    this.thumbImageView.setVisibility(View.INVISIBLE);
    this.coverImageView.setVisibility(View.INVISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
    this.btn_title.setVisibility(View.GONE);
    this.btn_subtitle.setVisibility(View.GONE);
    this.ll_default.setVisibility(View.GONE);
    updateStartImage();
  }
  
  private void changeUiToShowUiPlaying()
  {
    hideErrorLayout();
    this.topContainer.setVisibility(View.VISIBLE);
    this.bottomContainer.setVisibility(View.VISIBLE);
    this.startButton.setVisibility(View.VISIBLE);
    this.loadingProgressBar.setVisibility(View.INVISIBLE);
    this.thumbImageView.setVisibility(View.INVISIBLE);
    this.coverImageView.setVisibility(View.INVISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
    this.btn_title.setVisibility(View.GONE);
    this.btn_subtitle.setVisibility(View.GONE);
    this.ll_default.setVisibility(View.GONE);
    updateStartImage();
  }
  
  /**
   * Shows the controls with the loading spinner in place of the start button and keeps the cover
   * visible; it does not call updateStartImage.
   */
  private void changeUiToShowUiPrepareing()
  {
    hideErrorLayout();
    this.topContainer.setVisibility(View.VISIBLE);
    this.bottomContainer.setVisibility(View.VISIBLE);
    this.startButton.setVisibility(View.INVISIBLE);
    this.loadingProgressBar.setVisibility(View.VISIBLE);
    this.thumbImageView.setVisibility(View.INVISIBLE);
    this.coverImageView.setVisibility(View.VISIBLE);
    this.bottomProgressBar.setVisibility(View.INVISIBLE);
    this.btn_title.setVisibility(View.GONE);
    this.btn_subtitle.setVisibility(View.GONE);
    this.ll_default.setVisibility(View.GONE);
  }
  
  private void checkInfoLayoutSize()
  {
  }
  
  /**
   * Clearing the listener removes the handler that showErrorLayout or showCompletionLayout
   * installed to forward taps to the start button.
   */
  private void hideErrorLayout()
  {
    this.tv_btn_error.setVisibility(View.GONE);
    this.tv_btn_error.setOnClickListener(null);
    this.ll_error.setVisibility(View.GONE);
  }
  
  private void onClickUiToggle()
  {
    // Toggles the controls only while preparing, playing or paused, choosing by whether bottomContainer is
    // visible. Other states ignore the tap.
    if (this.mCurrentState == STATE_PREPARING)
    {
      if (this.bottomContainer.getVisibility() == View.VISIBLE) {
        changeUiToClearUiPrepareing();
      } else {
        changeUiToShowUiPrepareing();
      }
    }
    else if (this.mCurrentState == STATE_PLAYING)
    {
      if (this.bottomContainer.getVisibility() == View.VISIBLE) {
        changeUiToClearUiPlaying();
      } else {
        changeUiToShowUiPlaying();
      }
    }
    else if (this.mCurrentState == STATE_PAUSE)
    {
      if (this.bottomContainer.getVisibility() == View.VISIBLE) {
        changeUiToClearUiPause();
      } else {
        changeUiToShowUiPause();
      }
    }
  }
  
  /**
   * Stores the listener for this class's own events and also passes the same object to
   * setJcBuriedPoint.
   */
  public static void setJcBuriedPointStandard(JCBuriedPointStandard jcBuriedPointStandard)
  {
    JC_BURIED_POINT_STANDARD = jcBuriedPointStandard;
    setJcBuriedPoint(jcBuriedPointStandard);
  }
  
  /**
   * Reuses the error panel views: sets the smile image and texts, shows the action label and
   * routes its tap to startButton.performClick, so the start button's handling runs.
   */
  private void showCompletionLayout()
  {
    this.iv_info.setImageResource(R.drawable.img_smile);
    this.tv_info.setText("视频还不错，继续观看");
    this.tv_btn_error.setText("重新播放");
    this.tv_btn_error.setVisibility(View.VISIBLE);
    this.tv_btn_error.setOnClickListener(new View.OnClickListener()
    {
      @Instrumented
      public void onClick(View view)
      {
        // Reports the click to VdsAgent before forwarding it.
        VdsAgent.onClick(this, view);
        MyVideoPlayer.this.startButton.performClick();
      }
    });
    this.ll_error.setVisibility(View.VISIBLE);
  }
  
  /**
   * Same panel as completion, with the cry image and error texts; its action label also forwards
   * to the start button.
   */
  private void showErrorLayout()
  {
    this.iv_info.setImageResource(R.drawable.img_cry);
    this.tv_info.setText("无法连接到网络，请确认网络连接后重试");
    this.tv_btn_error.setText("点击重试");
    this.tv_btn_error.setVisibility(View.VISIBLE);
    this.tv_btn_error.setOnClickListener(new View.OnClickListener()
    {
      @Instrumented
      public void onClick(View view)
      {
        VdsAgent.onClick(this, view);
        MyVideoPlayer.this.startButton.performClick();
      }
    });
    this.ll_error.setVisibility(View.VISIBLE);
  }
  
  /**
   * Cancels any pending hide first, so repeated calls restart the 2.5-second countdown instead of
   * stacking timers.
   */
  private void startDismissControlViewTimer()
  {
    cancelDismissControlViewTimer();
    DISSMISS_CONTROL_VIEW_TIMER = new Timer();
    DISSMISS_CONTROL_VIEW_TIMER.schedule(new TimerTask()
    {
      // Runs on the Timer thread, so the view changes are posted to the UI thread through the
      // Activity; if the context is not an Activity the hide is skipped.
      public void run()
      {
        if ((MyVideoPlayer.this.getContext() != null) && ((MyVideoPlayer.this.getContext() instanceof Activity))) {
          ((Activity)MyVideoPlayer.this.getContext()).runOnUiThread(new Runnable()
          {
            public void run()
            {
              // STATE_NORMAL and STATE_ERROR keep their layouts. The state is read when the posted runnable
              // runs, not when the timer fires.
              if ((MyVideoPlayer.this.mCurrentState != STATE_NORMAL) && (MyVideoPlayer.this.mCurrentState != STATE_ERROR))
              {
                // Hides the top and bottom bars and the start button but shows the thin bottom
                // bar, matching the clear layouts.
                MyVideoPlayer.this.bottomContainer.setVisibility(View.INVISIBLE);
                MyVideoPlayer.this.topContainer.setVisibility(View.INVISIBLE);
                MyVideoPlayer.this.bottomProgressBar.setVisibility(View.VISIBLE);
                MyVideoPlayer.this.startButton.setVisibility(View.INVISIBLE);
              }
            }
          });
        }
      }
    }, 2500L);
  }
  
  /**
   * The field stays set after cancel; a cancelled java.util.Timer cannot accept new tasks, so
   * startDismissControlViewTimer builds a new one each time.
   */
  private void cancelDismissControlViewTimer()
  {
    if (DISSMISS_CONTROL_VIEW_TIMER != null) {
      DISSMISS_CONTROL_VIEW_TIMER.cancel();
    }
  }
  
  private void updateStartImage()
  {
    // STATE_ERROR leaves the start image untouched. Every state but playing and error shows btn_start.
    if (this.mCurrentState == STATE_PLAYING)
    {
      this.startButton.setImageResource(R.drawable.btn_stop);
      return;
    }
    if (this.mCurrentState != STATE_ERROR) {
      this.startButton.setImageResource(R.drawable.btn_start);
    }
  }
  
  public int getLayoutId()
  {
    return R.layout.jc_layout_standard;
  }
  
  /**
   * Calls super.init first, then binds the views the layout methods use; ll_default, thumb and
   * back send their clicks to this player's onClick.
   */
  protected void init(Context context)
  {
    super.init(context);
    this.bottomProgressBar = ((ProgressBar)findViewById(R.id.bottom_progressbar));
    this.titleTextView = ((TextView)findViewById(R.id.title));
    this.backButton = ((ImageView)findViewById(R.id.back));
    this.thumbImageView = ((ImageView)findViewById(R.id.thumb));
    this.coverImageView = ((ImageView)findViewById(R.id.cover));
    this.loadingProgressBar = ((ProgressBar)findViewById(R.id.loading));
    this.btn_title = ((TextView)findViewById(R.id.btn_title));
    this.btn_subtitle = ((TextView)findViewById(R.id.btn_subtitle));
    this.ll_default = ((LinearLayout)findViewById(R.id.ll_default));
    this.tv_btn_error = ((TextView)findViewById(R.id.tv_btn_error));
    this.ll_error = ((LinearLayout)findViewById(R.id.ll_error));
    this.iv_info = ((ImageView)findViewById(R.id.iv_info));
    this.tv_info = ((TextView)findViewById(R.id.tv_info));
    this.ll_default.setOnClickListener(this);
    this.thumbImageView.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
  }
  
  public void onCompletion()
  {
    super.onCompletion();
    // The hide task skips only STATE_NORMAL and STATE_ERROR. Cancelling here keeps a pending run from changing
    // the completion layout.
    cancelDismissControlViewTimer();
  }
  
  /**
   * The base error handling runs first; for what equal to 38 or -38 the method returns right after
   * it, with no toast and no error layout.
   */
  public void onError(int what, int extra)
  {
    super.onError(what, extra);
    if ((what == 38) || (what == -38)) {
      return;
    }
    // The toast text is fixed, and what and extra are not shown to the user.
    Toast toast = Toast.makeText(getContext(), "视频无法连接", Toast.LENGTH_LONG);
    // shown through the analytics agent when it is a Toast
    if (!(toast instanceof Toast)) {
      toast.show();
    } else {
      VdsAgent.showToast(toast);
    }
    changeUiToError();
  }
  
  /**
   * When mUrl is empty and a listener is set, only onNoUrlListener runs and both the base handler
   * and the id branches are skipped; otherwise the base handler runs first, then this dispatches
   * by view id.
   */
  @Instrumented
  public void onClick(View view)
  {
    VdsAgent.onClick(this, view);
    if ((TextUtils.isEmpty(this.mUrl)) && (this.onNoUrlListener != null))
    {
      this.onNoUrlListener.noUrl();
      return;
    }
    super.onClick(view);
    int id = view.getId();
    if (id == R.id.thumb)
    {
      // Reached with an empty mUrl only when onNoUrlListener is null, because the check above has
      // already returned whenever a listener is set.
      if (TextUtils.isEmpty(this.mUrl))
      {
        Toast toast = Toast.makeText(getContext(), "No mUrl", Toast.LENGTH_SHORT);
        // Shown through VdsAgent.showToast, as in onError.
        if (toast instanceof Toast)
        {
          VdsAgent.showToast(toast);
          return;
        }
        toast.show();
        return;
      }
      // Only STATE_NORMAL starts preparing from the thumbnail. In other states the click does nothing
      // here.
      if (this.mCurrentState == STATE_NORMAL)
      {
        if (JC_BURIED_POINT_STANDARD != null) {
          JC_BURIED_POINT_STANDARD.onClickStartThumb(this.mUrl, this.mObjects);
        }
        // Starts the auto-hide countdown right after prepareVideo, so the controls hide 2.5
        // seconds after the thumbnail tap unless the countdown is restarted.
        prepareVideo();
        startDismissControlViewTimer();
      }
    }
    else if (id == R.id.surface_container)
    {
      // Reports only when this player is the media manager's current listener, and picks the
      // fullscreen variant from mIfCurrentIsFullscreen.
      if ((JC_BURIED_POINT_STANDARD != null) && (JCMediaManager.instance().listener == this))
      {
        if (this.mIfCurrentIsFullscreen) {
          JC_BURIED_POINT_STANDARD.onClickBlankFullscreen(this.mUrl, this.mObjects);
        } else {
          JC_BURIED_POINT_STANDARD.onClickBlank(this.mUrl, this.mObjects);
        }
      }
      // Every tap on the surface restarts the hide countdown, whether or not a report was sent.
      startDismissControlViewTimer();
    }
    else if (id == R.id.back)
    {
      backFullscreen();
    }
    else if (id == R.id.start)
    {
      // Checked after super.onClick, so it sees the state the base handling left. A click ending
      // in STATE_PAUSE counts as a pause from the start button.
      if (this.mCurrentState == STATE_PAUSE) {
        this.pauseOnClick = true;
      }
    }
    else if (id == R.id.ll_default)
    {
      // Forwards to startButton.performClick, so the start button's own click handling runs.
      this.startButton.performClick();
    }
  }
  
  /**
   * Pausing here clears pauseOnClick, so a later playFromPause can resume; a pause from the start
   * button sets the flag instead and blocks that resume.
   */
  public void pauseFromPlaying()
  {
    if (this.mCurrentState == STATE_PLAYING)
    {
      this.pauseOnClick = false;
      Log.d("JieCaoVideoPlayer", "pauseVideo [" + hashCode() + "] ");
      // Pauses the shared media player directly, then setStateAndUi switches to the pause layout
      // and cancels auto-hide.
      JCMediaManager.instance().mediaPlayer.pause();
      setStateAndUi(STATE_PAUSE);
      // Reports through the base's JC_BURIED_POINT rather than JC_BURIED_POINT_STANDARD, and only
      // when this player owns the media manager.
      if ((JC_BURIED_POINT != null) && (JCMediaManager.instance().listener == this))
      {
        if (this.mIfCurrentIsFullscreen)
        {
          JC_BURIED_POINT.onClickStopFullscreen(this.mUrl, this.mObjects);
          return;
        }
        JC_BURIED_POINT.onClickStop(this.mUrl, this.mObjects);
        return;
      }
    }
  }
  
  public void playFromPause()
  {
    // Resumes only from STATE_PAUSE, and only if the pause did not come from the start button.
    if ((this.mCurrentState == STATE_PAUSE) && (!this.pauseOnClick))
    {
      this.pauseOnClick = false;
      if ((JC_BURIED_POINT != null) && (JCMediaManager.instance().listener == this))
      {
        if (this.mIfCurrentIsFullscreen) {
          JC_BURIED_POINT.onClickResumeFullscreen(this.mUrl, this.mObjects);
        } else {
          JC_BURIED_POINT.onClickResume(this.mUrl, this.mObjects);
        }
      }
      // Here the resume is reported before mediaPlayer.start, whereas pauseFromPlaying pauses
      // before it reports.
      JCMediaManager.instance().mediaPlayer.start();
      setStateAndUi(STATE_PLAYING);
    }
  }
  
  public void setOnNoUrlListener(OnNoUrlListener onNoUrlListener)
  {
    this.onNoUrlListener = onNoUrlListener;
  }
  
  /**
   * Zero values are skipped, so the bottom bar keeps its last value; for example progress 0 with
   * secProgress 40 updates only the secondary progress.
   */
  protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime)
  {
    super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
    if (progress != 0) {
      this.bottomProgressBar.setProgress(progress);
    }
    if (secProgress != 0) {
      this.bottomProgressBar.setSecondaryProgress(secProgress);
    }
  }
  
  /**
   * Clears both bar values after the base reset, so the next video starts with an empty bottom
   * bar.
   */
  protected void resetProgressAndTime()
  {
    super.resetProgressAndTime();
    this.bottomProgressBar.setProgress(0);
    this.bottomProgressBar.setSecondaryProgress(0);
  }
  
  public void setStateAndUi(int state)
  {
    super.setStateAndUi(state);
    Log.e("ui state ::", "state:" + state);
    // Switches on mCurrentState as left by super, not on the argument. Pause cancels auto-hide so
    // the controls stay up, while preparing and playing restart the countdown.
    switch (this.mCurrentState)
    {
    // Any other state leaves the layout and the timer unchanged.
    default: 
      return;
    case STATE_PREPARING: 
      changeUiToShowUiPrepareing();
      startDismissControlViewTimer();
      return;
    case STATE_PLAYING: 
      changeUiToShowUiPlaying();
      startDismissControlViewTimer();
      return;
    case STATE_PAUSE: 
      changeUiToShowUiPause();
      cancelDismissControlViewTimer();
      return;
    case STATE_NORMAL: 
      changeUiToNormal();
      return;
    case STATE_AUTO_COMPLETE: 
      changeUiToCompletion();
      return;
    case STATE_ERROR: 
      changeUiToError();
      return;
    }
  }
  
  /**
   * Hands the current state, URL, runtime class and extra objects to
   * JCFullScreenActivity.startActivityFromNormal.
   */
  protected void startFullScreenActivity()
  {
    JCFullScreenActivity.startActivityFromNormal(getContext(), this.mCurrentState, this.mUrl, getClass(), this.mObjects);
  }
  
  /**
   * Adjusts the auto-hide timer and the bottom bar around touches, then returns whatever the base
   * onTouch returns.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    int id = view.getId();
    if (id == R.id.surface_container)
    {
      switch (event.getAction())
      {
      // Touching the surface holds the controls visible until ACTION_UP restarts
      // the countdown.
      case MotionEvent.ACTION_DOWN: 
        cancelDismissControlViewTimer();
        break;
      case MotionEvent.ACTION_UP: 
        startDismissControlViewTimer();
        // When mChangePosition is set, the bar moves to mResultTimePosition as a percent of the
        // duration.
        if (this.mChangePosition)
        {
          int duration = getDuration();
          // Multiplying before dividing keeps integer precision: position 30000 with duration
          // 120000 gives 3000000 / 120000 = 25.
          int position = this.mResultTimePosition * 100;
          // avoid dividing by zero before the duration is known
          if (duration == 0) {
            duration = 1;
          }
          this.bottomProgressBar.setProgress(position / duration);
        }
        // A tap that neither changed position nor volume toggles the controls.
        if ((!this.mChangePosition) && (!this.mChangeVolume)) {
          onClickUiToggle();
        }
        break;
      default: 
        break;
      }
    }
    else if (id == R.id.progress)
    {
      // The progress bar keeps the controls up while it is touched and restarts the countdown on
      // release, the same way the surface does.
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN: 
        cancelDismissControlViewTimer();
        break;
      case MotionEvent.ACTION_UP: 
        startDismissControlViewTimer();
        break;
      default: 
        break;
      }
    }
    return super.onTouch(view, event);
  }
  
  /**
   * Needs at least one extra object and a successful base setUp; objects[0] must be non-null,
   * since its toString becomes the title text.
   */
  public boolean setUp(String url, Object... objects)
  {
    boolean result = false;
    // With no objects, the base setUp is never called and false is returned.
    if ((objects.length != 0) && (super.setUp(url, objects)))
    {
      if (TextUtils.isEmpty(objects[0].toString())) {
        // Only hidden here; the non-empty branch sets the text without changing visibility.
        this.titleTextView.setVisibility(View.GONE);
      } else {
        this.titleTextView.setText(objects[0].toString());
      }
      if (this.mIfCurrentIsFullscreen)
      {
        this.fullscreenButton.setImageResource(R.drawable.jc_shrink);
      }
      else
      {
        this.fullscreenButton.setImageResource(R.drawable.jc_enlarge);
        // The back button is hidden in the inline player; in fullscreen this method leaves its
        // visibility untouched.
        this.backButton.setVisibility(View.GONE);
      }
      result = true;
    }
    return result;
  }
  
  /**
   * Set through setOnNoUrlListener, it receives clicks that onClick gets while mUrl is empty.
   */
  public static abstract interface OnNoUrlListener
  {
    public abstract void noUrl();
  }
}

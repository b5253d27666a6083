// Stand-in for the PullToRefresh base view (not served by any registry): a small working pull
// view. Dragging past the list's start (or end, in Mode.BOTH) and releasing calls the listener;
// pullDownToRefresh() and pullUpToRefresh() do the same from code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The subclass's content view is stacked with a start label and an end label, and a drag past the
 * content's edge shows a label and calls the listener on release. Unlike the library, this stub
 * only swaps the text of a plain label: the content does not follow the finger, and there is no
 * arrow, spinner or animation. A release counts once the pull reaches a fixed 64 dp.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This stub has only these two modes, while the library's enum also has DISABLED,
     * PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLabel mStartLabel;
    private final LoadingLabel mEndLabel;
    private final int mTouchSlop;
    private final int mReleaseDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private LoadingLabel mRefreshing;
    private float mDownY;
    private LoadingLabel mDragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mStartLabel = new LoadingLabel(context, "Pull to refresh", "Loading...", "Release to refresh");
        addStartLabelView(mStartLabel.view);
        mEndLabel = new LoadingLabel(context, "Pull to load more", "Loading...", "Release to load more");
        addView(mEndLabel.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the label shown above the content while pulling down or refreshing. */
    protected abstract void addStartLabelView(View label);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing != null;
    }

    /** The labels of the start and/or end loading layout. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mStartLabel.pull = label;
                if (includeEnd) mEndLabel.pull = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mStartLabel.refreshing = label;
                if (includeEnd) mEndLabel.refreshing = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mStartLabel.release = label;
                if (includeEnd) mEndLabel.release = label;
            }
        };
    }

    /** Starts a pull-down refresh, as a released pull would. False while already refreshing. */
    public boolean pullDownToRefresh() {
        if (isRefreshing()) {
            return false;
        }
        startRefreshing(mStartLabel);
        if (mListener != null) {
            mListener.onPullDownToRefresh(this);
        }
        return true;
    }

    /** Starts a pull-up load, as a released pull would. False unless Mode.BOTH or while refreshing. */
    public boolean pullUpToRefresh() {
        if (isRefreshing() || mMode != Mode.BOTH) {
            return false;
        }
        startRefreshing(mEndLabel);
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
        return true;
    }

    public final void onRefreshComplete() {
        mRefreshing = null;
        mStartLabel.hide();
        mEndLabel.hide();
    }

    private void startRefreshing(LoadingLabel label) {
        mRefreshing = label;
        label.show(label.refreshing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mDragging = mStartLabel;
                } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                    mDragging = mEndLabel;
                }
                break;
            default:
                break;
        }
        return mDragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragging == null) {
            return super.onTouchEvent(ev);
        }
        boolean farEnough = Math.abs(ev.getY() - mDownY) >= mReleaseDistance;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragging.show(farEnough ? mDragging.release : mDragging.pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LoadingLabel dragged = mDragging;
                mDragging = null;
                dragged.hide();
                if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dragged == mStartLabel) {
                        pullDownToRefresh();
                    } else {
                        pullUpToRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static final class LoadingLabel {
        final TextView view;
        CharSequence pull;
        CharSequence refreshing;
        CharSequence release;

        LoadingLabel(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
            this.pull = pull;
            this.refreshing = refreshing;
            this.release = release;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setVisibility(GONE);
        }

        void show(CharSequence text) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }

        void hide() {
            view.setVisibility(GONE);
        }
    }
}

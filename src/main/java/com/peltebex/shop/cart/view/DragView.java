/*
 * The row intercepts a touch only once it becomes a mostly horizontal move beyond the touch slop;
 * until then, taps go to the children's click listeners. While dragging, the foreground follows
 * the finger between 0 and minus the background's width. On release, settle() animates it to the
 * nearer end. open holds the settled state, and the listener hears onOpened or onClosed only when
 * that state flips.
 */
package com.peltebex.shop.cart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that a leftward swipe opens: the first child is the background view (laid at the right
 * edge, e.g. a delete button), the second the foreground that slides left to show it. Taps on
 * either child go to the DragStateListener.
 */
public class DragView extends FrameLayout {
    private View backgroundView;
    private View foregroundView;
    private DragStateListener listener;
    private boolean open;
    private boolean dragging;
    private float downX, downY, startTranslation;
    private final int touchSlop;

    public interface DragStateListener {
        void onOpened(DragView dragView);

        void onClosed(DragView dragView);

        void onForegroundViewClick(DragView dragView, View v);

        void onBackgroundViewClick(DragView dragView, View v);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects at least two children inflated from XML; FrameLayout draws the second on top of
        // the first.
        backgroundView = getChildAt(0);
        foregroundView = getChildAt(1);
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBackgroundViewClick(DragView.this, v);
            }
        });
        foregroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an open row closes it instead of acting on it.
                if (open) {
                    closeAnim();
                } else if (listener != null) {
                    listener.onForegroundViewClick(DragView.this, v);
                }
            }
        });
    }

    public void setOnDragStateListener(DragStateListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return open;
    }

    /** Closes at once, without animation and without telling the listener. */
    public void close() {
        // Cancels a running settle animation first, so it cannot move the row again after the
        // reset.
        foregroundView.animate().cancel();
        foregroundView.setTranslationX(0);
        open = false;
    }

    public void closeAnim() {
        settle(false);
    }

    private void settle(boolean toOpen) {
        // E.g. with a 160 px wide background, opening slides to -160 and closing back to 0, each
        // over 200 ms.
        foregroundView.animate().translationX(toOpen ? -backgroundView.getWidth() : 0).setDuration(200);
        // open changes as the animation starts, so listeners hear of the new state before the row
        // arrives there.
        if (open != toOpen) {
            open = toOpen;
            if (listener != null) {
                if (open) listener.onOpened(this);
                else listener.onClosed(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Storing the translation at press lets a drag on an open row start from minus the
                // background width rather than from 0.
                startTranslation = foregroundView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The horizontal move must both exceed the slop and beat the vertical move, so
                // vertical scrolling of a parent list is left alone.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Once this returns true, the child under the finger gets ACTION_CANCEL and its click does
        // not fire; the rest of the gesture comes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the press when no child took it keeps the later moves coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. an open row (start -160) dragged 60 px right gives -100; results are
                // clamped to -160..0.
                float x = startTranslation + ev.getX() - downX;
                foregroundView.setTranslationX(Math.max(-backgroundView.getWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The row opens if more than half the background shows: with a 160 px background,
                // -90 opens and -70 closes.
                settle(foregroundView.getTranslationX() < -backgroundView.getWidth() / 2f);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

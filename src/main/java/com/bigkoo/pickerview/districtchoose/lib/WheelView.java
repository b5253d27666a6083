/*
 * The view draws up to seven rows of adapter text around the vertical centre, shifted by a drag
 * offset, and measures itself five item heights tall. Touch moves turn that offset into whole-item
 * steps through setCurrentItem. setCurrentItem clamps or wraps the index and notifies each
 * listener in the order they were added. setAdapter resets the selection to 0 without notifying,
 * so callers that chain wheels must refresh the dependent wheels themselves.
 */
package com.bigkoo.pickerview.districtchoose.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.districtchoose.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item sits in the middle between two lines; dragging moves
 * it one item per item height, a tap on another row selects that row.
 */
public class WheelView extends View {

    private static final int TEXT_SIZE_DP = 16;
    private WheelAdapter adapter;
    private int currentItem;
    private static final int VISIBLE_ITEMS = 5;
    private boolean cyclic;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each row is 2.5 times the text size; e.g. at density 2 that is 16 * 2 * 2.5 = 80 px per row,
     * which makes a 400 px tall wheel.
     */
    private final int itemHeight;
    private float lastY;
    private float downY;
    /**
     * Pixels the finger has moved past the current item, positive when moving upward. During a
     * drag it stays within half an item height, and it is reset to 0 on release.
     */
    private float scrollOffset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(TEXT_SIZE_DP * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (TEXT_SIZE_DP * density * 2.5f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The selection goes back to the first item without calling listeners, even if the old
        // index was not 0.
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // With no adapter, or an empty one, the call does nothing and currentItem keeps its old
        // value.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps modulo count, negatives included: with 12 items, -1 becomes 11 and 12 becomes
            // 0.
            index = (index % count + count) % count;
        } else {
            // Clamps to 0..count-1, so stepping past either end leaves the index unchanged.
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners fire only when the index really changes, and only after currentItem already
        // holds the new value.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec; the height is always five rows, whatever the spec
        // allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int center = getHeight() / 2;
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
        canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With five visible items, i runs from -3 to 3: one extra row above and one below, so text
        // dragged in from the edges is drawn too.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            // Without wrapping, positions before the first item or after the last are left blank;
            // with no items, every row is skipped.
            if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
            // Each row sits i item heights from the centre, moved up by scrollOffset. Subtracting
            // (descent + ascent) / 2 centres the glyphs vertically on that line.
            float y = center + i * itemHeight - scrollOffset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(adapter.getItem(index), getWidth() / 2, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                // Keeps a scrolling parent from taking over the gesture, so vertical drags stay on
                // the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                // Each step moves one item and removes one full item height from the offset. E.g.
                // with 80 px rows, a 130 px upward drag gives two steps: 130 becomes 50, then -30,
                // which is under 40, so the loop stops.
                while (Math.abs(scrollOffset) > itemHeight / 2) {
                    int step = scrollOffset > 0 ? 1 : -1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    // At a non-cyclic end the index cannot move, so the offset is dropped; without
                    // this the loop would never end.
                    if (before == currentItem) {
                        scrollOffset = 0;
                        break;
                    }
                    scrollOffset -= step * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any partial drag is discarded on release, and the wheel snaps to the current
                // item without animation.
                scrollOffset = 0;
                // A release less than a quarter item from the press point counts as a tap, and the
                // row under the finger becomes current. E.g. with 80 px rows in a 400 px view, a
                // tap at y=330 gives round(130/80) = 2 rows down. This also runs on ACTION_CANCEL.
                if (Math.abs(event.getY() - downY) < itemHeight / 4) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    setCurrentItem(currentItem + rows);
                }
                invalidate();
                break;
        }
        return true;
    }
}

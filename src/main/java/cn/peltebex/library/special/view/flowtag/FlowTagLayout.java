/*
 * Lays out the tag views an adapter makes from left to right and starts a new row when the next
 * tag would pass the right padding edge. The tags are rebuilt whenever the adapter is set or
 * reports a change, and a click on any tag goes to the listener with that tag's position.
 * onMeasure and onLayout use the same wrapping test, so the rows they produce agree, and GONE
 * children take no space.
 */
package cn.peltebex.library.special.view.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 流式标签布局：按行排列adapter给出的标签，一行放不下时换行
 */
public class FlowTagLayout extends ViewGroup {

    private ListAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    /**
     * Any notification, whether change or invalidation, discards every current tag view and
     * rebuilds them all.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Keeps the old adapter's later notifications from rebuilding this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // Also runs for a null adapter, which simply clears the tags.
        reloadData();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    /**
     * Rebuilds every tag view from the adapter and wires its click to the listener.
     */
    private void reloadData() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so each reload inflates a fresh view for every tag.
            final View childView = mAdapter.getView(i, null, this);
            addView(childView);
            // Replaces any click listener the adapter set on the view; the tag listener is read at
            // click time, so it may be set after the adapter.
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, childView, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width, rows never wrap.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Requiring lineWidth > 0 gives an over-wide tag its own row. For example, with a row
            // width of 300 and tags 120 wide, the third tag wraps because 240 + 120 > 300.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The loop never closes the last row, so it is added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // EXACTLY uses the given width; otherwise the widest row plus padding is used, capped at
        // the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This limit equals the padding-left start plus onMeasure's maxLineWidth, so it wraps at
        // the same tags.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // The view sits inside its margins, while the next tag's position moves forward by the
            // full width including margins.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * These four overrides give every child MarginLayoutParams, which onMeasure and onLayout cast
     * to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

/*
 * Builds a row of text tabs from a ViewPager's page titles and keeps it in step with the pager.
 * setViewPager creates one TextView per page, listens for page changes and records the current
 * page. updateTabs marks only that tab selected, so its selector colours apply, and asks for a
 * redraw. onDraw paints thin dividers between tabs and a 2 dp underline under the current tab,
 * using colours and width from PagerTabManager. setIsAdpaterTextWidth must be called before
 * setViewPager, since tab widths are fixed when the tabs are built.
 */
package com.peltebex.shop.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peltebex.library.util.PixelMethod;

import com.peltebex.shop.my.manager.PagerTabManager;

/**
 * Tab strip of a ViewPager: one tab per page title, an underline under the current page, styled
 * by PagerTabManager. A tab tap shows its page.
 */
public class PagerTab extends HorizontalScrollView {

    /**
     * The scroll view's only child; it holds the tabs in page order, so a child's index equals its
     * page position.
     */
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private boolean isAdapterTextWidth = false;
    /**
     * The page the pager shows; read by updateTabs and onDraw.
     */
    private int currentPosition = 0;
    private Paint paint = new Paint();

    public PagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView skips onDraw by default; this makes the dividers and underline get
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * true: each tab is as wide as its text; false: the tabs share the width equally.
     */
    public void setIsAdpaterTextWidth(boolean isAdapterTextWidth) {
        this.isAdapterTextWidth = isAdapterTextWidth;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Page changes from swipes and from tab taps both arrive here.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabs();
            }
        });
        // The starting page is read from the pager, so the right tab is marked before any swipe.
        currentPosition = viewPager.getCurrentItem();
        // Clears tabs from an earlier call before building new ones.
        tabsContainer.removeAllViews();
        PagerTabManager manager = PagerTabManager.getInstance();
        int padding = PixelMethod.dip2px(getContext(), 12);
        // The pager must already have an adapter; the tab count is read from it here, so later
        // changes to the adapter do not add or remove tabs.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // A colour state list, so setSelected in updateTabs switches the text colour.
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), manager.getTabTextSelector()));
            if (manager.isAddBgSelector()) {
                tab.setBackgroundResource(manager.getTabBackGroundSelector());
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Both options give weight 1. With 0 width the row is split equally, e.g. three tabs
            // on a 900 px row get 300 px each. With wrap_content each tab starts at its text width
            // and the leftover space is shared equally.
            LinearLayout.LayoutParams params = isAdapterTextWidth
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            tabsContainer.addView(tab, params);
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == currentPosition);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tab at the current position, as before setViewPager, nothing extra is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        PagerTabManager manager = PagerTabManager.getInstance();
        paint.setColor(manager.getDividerColor());
        // Starts at 1, so every tab but the first gets a divider at its left edge, drawn over the
        // middle half of the height, e.g. from 25 to 75 px on a 100 px strip.
        for (int i = 1; i < tabsContainer.getChildCount(); i++) {
            int x = tabsContainer.getChildAt(i).getLeft();
            canvas.drawRect(x, getHeight() / 4, x + manager.getDividerWidth(), getHeight() * 3 / 4, paint);
        }
        paint.setColor(manager.getTabIndicatorColor());
        // The underline spans the current tab from its left to its right edge and sits in the
        // bottom 2 dp of the strip.
        canvas.drawRect(tab.getLeft(), getHeight() - PixelMethod.dip2px(getContext(), 2), tab.getRight(), getHeight(), paint);
    }
}

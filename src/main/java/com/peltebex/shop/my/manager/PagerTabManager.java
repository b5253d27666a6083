/*
 * Holds tab-strip styling in one lazily created shared object: divider width and color, text and
 * background selector resource ids, indicator color and a flag for the background selector.
 * Callers configure it through the setters and read it back through the getters. The two divider
 * fields are static, so they are shared across every instance and can also be changed directly
 * through the class.
 */
package com.peltebex.shop.my.manager;

import com.peltebex.shop.R;

public class PagerTabManager {
    private static PagerTabManager pagerTabManager;

    /**
     * Builds the instance on first use under the class lock. The second null check stops a thread
     * that waited for the lock from replacing an instance another thread has just created.
     */
    public static PagerTabManager getInstance() {
        if (pagerTabManager == null) {
            synchronized (PagerTabManager.class) {
                if (pagerTabManager == null) {
                    pagerTabManager = new PagerTabManager();
                }
            }
        }
        return pagerTabManager;
    }

    //分割线的宽度
    public static int mDividerWidth = 1;

    //分隔线颜色
    public static int mDividerColor = 0xFFFFFFFF;
    //tab文本颜色
    public int tabTextSelector = R.color.color_text;
    //tab背景色
    public int tabBackGroundSelector = R.drawable.bg_tab_text;
    //底部下划线的颜色
    public int mIndicatorColor = 0xFFFF4455;

    //是否添加了底部选择器
    public boolean mIsAddBgSelector = false;
    /**
     * An instance method that writes a static field, so the new width applies to every instance.
     */
    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
    }

    public void setTabTextSelector(int tabTextSelectorId) {
        this.tabTextSelector = tabTextSelectorId;
    }

    public void setTabBackGroundSelector(int tabBackGroundSelectorId) {
        this.tabBackGroundSelector = tabBackGroundSelectorId;
    }

    public void setTabIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
    }

    /**
     * The getter for this flag is isAddBgSelector, not a name that matches this setter.
     */
    public void setIfSettingBgSelector(boolean isAddBgSelector) {
        this.mIsAddBgSelector = isAddBgSelector;
    }

    public int getDividerWidth() {
        return mDividerWidth;
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public int getTabTextSelector() {
        return tabTextSelector;
    }

    public int getTabBackGroundSelector() {
        return tabBackGroundSelector;
    }

    public int getTabIndicatorColor() {
        return mIndicatorColor;
    }
    public boolean isAddBgSelector() {
        return mIsAddBgSelector;
    }
}

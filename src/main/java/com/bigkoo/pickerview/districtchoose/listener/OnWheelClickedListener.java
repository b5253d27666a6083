package com.bigkoo.pickerview.districtchoose.listener;

import com.bigkoo.pickerview.districtchoose.lib.WheelView;

/**
 * 监听item的单击事件
 *
 */

public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel     the wheel view whose state has changed
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

package com.bigkoo.pickerview.districtchoose.listener;

import com.bigkoo.pickerview.districtchoose.lib.WheelView;

/**
 * WheelView的滚动监听器.
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时候触发
     * 
     * @param wheel
     *            the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束的时候触发
     * 
     * @param wheel
     *            the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}

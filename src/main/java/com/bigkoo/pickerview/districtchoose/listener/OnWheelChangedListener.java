package com.bigkoo.pickerview.districtchoose.listener;

import com.bigkoo.pickerview.districtchoose.lib.WheelView;

/**
 * WheelView 改变的时候的监听接口
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 改变时候的回调
	 * 
	 * @param wheel
	 *            这个WheelView instance
	 * @param oldValue
	 *            之前的值
	 * @param newValue
	 *            现在的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

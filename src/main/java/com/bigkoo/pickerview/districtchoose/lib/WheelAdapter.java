package com.bigkoo.pickerview.districtchoose.lib;

/**
 * WheelView的Adapter接口，设置数据
 * 
 */
public interface WheelAdapter {
	/**
	 * 获取文本数据集合的大小
	 * 
	 * @return the items count
	 */
	public int getItemsCount();

	/**
	 * 从当前符合索引的item中获得文本
	 * 
	 * @param index
	 *            the item index
	 * @return the wheelview item text string
	 */
	public String getItem(int index);

	/**
	 * 获取文本项的最大长度
	 * 
	 * @return the maximum length
	 */
	public int getMaximumLength();
}

package com.bigkoo.pickerview.timechoose.adapter;

/**
 * WheelView的Adapter接口，设置数据
 * 
 */
public interface WheelAdapter<T> {
	/**
	 * 获取文本数据集合的大小
	 * 
	 * @return the items count
	 */
	public int getItemsCount();

	/**
	 * 从当前符合索引的item中获得数据
	 * 
	 * @param index
	 *            the item index
	 * @return the wheelview item
	 */
	public T getItem(int index);

	
	/**
	 * Returns the position of the given item, the reverse of getItem.
	 */
	public int indexOf(T o);
}

/*
 * Base list adapter over an ArrayList: count and items come from the list, getView inflates a row
 * only when no recycled view is offered, and subclasses fill the row in getItemView. The layout to
 * inflate is taken from getItemId, so subclasses return a layout resource id there rather than a
 * row id.
 */
package cn.peltebex.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseAdatperImpl<E> extends BaseAdapter {

	private ArrayList<E> list;

	/**
	 * The list is kept by reference; a null list makes getCount throw NullPointerException.
	 */
	public BaseAdatperImpl(ArrayList<E> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	public ArrayList<E> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// getItemId 返回条目的布局资源id
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate((int) getItemId(position), null);
		}
		view = getItemView(position, view, parent);
		return view;
	}

	abstract public View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * Only swaps the reference; rows on screen change after notifyDataSetChanged is called.
	 */
	public void setList(ArrayList<E> list) {
		this.list = list;

	}
}

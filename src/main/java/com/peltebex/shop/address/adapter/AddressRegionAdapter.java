/*
 * Shows a list of region names, each row with a text label and a check box, and lets the host flip
 * a row's check box when the row is tapped. getView caches the row's views in a public ViewHolder
 * stored as the view's tag. toggleSelected reads that tag back, so it needs a view produced by
 * this adapter's getView. The checked state lives only in the CheckBox widget, not in the
 * adapter's data.
 */
package com.peltebex.shop.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.peltebex.library.special.ui.location.select.bean.ListBean;
import cn.peltebex.library.special.ui.location.select.bean.RegionBean;

import com.peltebex.shop.R;

import java.util.List;

public class AddressRegionAdapter extends BaseAdapter {

    private List<RegionBean> mRegionBeans;
    private LayoutInflater layoutInflater;
    private int current_position;

    public AddressRegionAdapter(Context context, List<RegionBean> regionBeans) {

        layoutInflater = LayoutInflater.from(context);
        mRegionBeans = regionBeans;
    }

    @Override
    public int getCount() {
        return mRegionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mRegionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.item_address_region, parent, false);

            viewHolder.tv_region_desc = (TextView) convertView.findViewById(R.id.tv_region_desc);

            viewHolder.iv_region_check = (CheckBox) convertView.findViewById(R.id.iv_region_check);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // RegionBean is assignable to ListBean, which supplies the name shown.
        ListBean listBean = mRegionBeans.get(position);

        if (listBean != null) {

            viewHolder.tv_region_desc.setText(listBean.getName());

        }

        return convertView;
    }


    /**
     * Function:切换条目的选中状态
     *
     * @param view 条目 View
     */
    public void toggleSelected(AdapterView parent, View view) {
        toggleItemSelected(view);
    }

    private void toggleItemSelected(View view) {

        // Precondition: the view must carry the ViewHolder tag set in getView, or the cast or the
        // next call fails.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // getView never sets the checked state, so this toggle is the only thing that changes it.
        viewHolder.iv_region_check.toggle();

    }


    public static class ViewHolder {
        public TextView tv_region_desc;
        public CheckBox iv_region_check;
    }
}

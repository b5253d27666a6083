/*
 * Supplies names to a grid or list in one of two modes chosen at construction. With the
 * two-argument constructor, position_list stays -1 and each row is one entry of citylist, showing
 * its name. With the three-argument constructor, the rows are the county list of the entry at
 * position_list. getCount, getItem and getView all branch on position_list in the same way, so row
 * count, items and views stay consistent.
 */
package com.peltebex.shop.address.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.CityListBean;

import java.util.List;

/**
 * Function:   可以选择的 省、市、县、区 的Adapter
 */
public class ItemProtectAddressDistrictAdapter extends BaseAdapter {

    private List<CityListBean.CityListData.CityChildListData> citylist;
    private LayoutInflater layoutInflater;

    /**
     * -1 selects the top-level mode; any larger value must be a valid index into citylist.
     */
    private int position_list = -1;

    public ItemProtectAddressDistrictAdapter(Context context, List<CityListBean.CityListData.CityChildListData> citylist, int position_list) {
        layoutInflater = LayoutInflater.from(context);
        this.citylist = citylist;
        this.position_list = position_list;
    }

    public ItemProtectAddressDistrictAdapter(Context context, List<CityListBean.CityListData.CityChildListData> citylist) {
        layoutInflater = LayoutInflater.from(context);
        this.citylist = citylist;
    }


    @Override
    public int getCount() {

        // For example, position_list 2 with a county list of 5 entries gives 5 rows, and -1 with 8
        // cities gives 8.
        int list_count = position_list > -1 ? citylist.get(position_list).county.size() : citylist.size();

        return list_count;
    }

    @Override
    public Object getItem(int position) {

        // The switch has only a default branch, so every position takes the same mode-dependent
        // lookup.
        switch (position) {
            default:
                return position_list > -1 ? citylist.get(position_list).county.get(position) : citylist.get(position);
        }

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

            convertView = layoutInflater.inflate(R.layout.item_address_district, parent, false);

            viewHolder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A value below -1 matches neither branch and leaves the row's text unchanged.
        if (position_list == -1) {

            viewHolder.tv_district.setText(citylist.get(position).name);

        } else if (position_list > -1) {

            viewHolder.tv_district.setText(citylist.get(position_list).county.get(position));

        }


        return convertView;
    }

    static class ViewHolder {
        TextView tv_district;
    }

}

/*
 * Shows an expandable list of CityListBean.CityListData groups, each header showing the group's
 * name and an open or close icon. A group with cities has one child view, which embeds an
 * ItemProtectAddressDistrictAdapter over all of that group's cities. That child is a GridView when
 * is_city is "1" and a NestListView otherwise. Because getChildrenCount reports at most one child,
 * getChild and getChildView are reached with childPosition 0.
 */
package com.peltebex.shop.address.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peltebex.library.special.view.scrollview.NestListView;

import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.CityListBean;

import java.util.List;

public class ProtectAddressDistrictExpandAdapter extends BaseExpandableListAdapter {

    private List<CityListBean.CityListData> cityListDataList;
    private LayoutInflater mLayoutInflater;
    /**
     * Kept so that getChildView can build the nested adapters.
     */
    private Context mContext;

    public ProtectAddressDistrictExpandAdapter(Context context, List<CityListBean.CityListData> cityListData) {
        cityListDataList = cityListData;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is 0 here, so this returns the group's first
        // city, not the whole list the child view shows.
        return cityListDataList.get(groupPosition).city.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;
        View view;
        // This lookup needs an entry at childPosition, which exists because getChildrenCount
        // reports a child only when the city list is non-empty.
        String name = cityListDataList.get(groupPosition).city.get(childPosition).name;
        // Calling equals on the literal makes a null is_city fall to the list branch instead of
        // throwing.
        if ("1".equals(cityListDataList.get(groupPosition).is_city)) {
            // A new view and adapter are built on every call without reusing convertView, so the
            // embedded grid always reflects the current group.
            childViewHolder = new ChildViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_address_district_children, null);

            childViewHolder.children_address_district_gridview = (GridView) view.findViewById(R.id.item_address_district_gridview);
            // A transparent selector removes the grid's default press highlight.
            childViewHolder.children_address_district_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setTag(childViewHolder);
            // The two-argument constructor keeps position_list at -1, so the grid shows each
            // city's name.
            ItemProtectAddressDistrictAdapter adapter = new ItemProtectAddressDistrictAdapter(mContext, cityListDataList.get(groupPosition).city);
            childViewHolder.children_address_district_gridview.setAdapter(adapter);

        } else {

            ItemProtectAddressDistrictAdapter adapter;
            // Uses the same data as the grid branch, laid out as a NestListView instead.
            view = mLayoutInflater.inflate(R.layout.item_address_district_children2, null);
            NestListView address_district_listview = (NestListView) view.findViewById(R.id.item_address_district_listview);
            adapter = new ItemProtectAddressDistrictAdapter(mContext, cityListDataList.get(groupPosition).city);
            address_district_listview.setAdapter(adapter);

        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {


        int count = 1;

        int city_size = cityListDataList.get(groupPosition).city.size();

        // One child shows all of the group's cities, so a group has one child, or none when it
        // has no city.
        count = city_size > 0 ? 1 : 0;

        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's city list rather than the CityListData entry itself.
        return cityListDataList.get(groupPosition).city;
    }

    @Override
    public int getGroupCount() {
        return cityListDataList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ParentViewHolder parentViewHolder;
        if (convertView == null) {
            parentViewHolder = new ParentViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_address_district_parent, null);

            parentViewHolder.parent_textview = (TextView) convertView.findViewById(R.id.parent_textview);
            parentViewHolder.parent_imageview = (ImageView) convertView.findViewById(R.id.parent_imageview);

            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }

        parentViewHolder.parent_textview.setText(cityListDataList.get(groupPosition).name);

        // The icon is set on every bind so that a recycled header shows its current group's
        // expanded state.
        if (isExpanded) {
            parentViewHolder.parent_imageview.setImageResource(R.drawable.tool_btn_close_n);
        } else {
            parentViewHolder.parent_imageview.setImageResource(R.drawable.tool_btn_open_n);
        }

        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they match the same group or child only while the list order
        // stays the same.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    static class ChildViewHolder {
        GridView children_address_district_gridview;
    }

    static class ParentViewHolder {
        TextView parent_textview;
        ImageView parent_imageview;
    }
}

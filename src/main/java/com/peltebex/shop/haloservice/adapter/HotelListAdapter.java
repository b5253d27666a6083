/*
 * Lists HotelBean entries as name and address rows in item_hotel and highlights a search keyword
 * inside hotel names. The keyword is stored through setText and read through getText on each bind.
 * When it is non-empty and occurs in a name, the name, the keyword and a colour go to
 * MyTextView.setSpecifiedTextsColor; otherwise the name is set as plain text. An empty name or
 * address hides its view.
 */
package com.peltebex.shop.haloservice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.HotelInfoData;
import com.peltebex.shop.haloservice.view.MyTextView;

import java.util.List;

public class HotelListAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<HotelInfoData.HotelBean> mHotelData;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Keyword to highlight. Setting it does not redraw the list, and null or empty turns
     * highlighting off.
     */
    private String text;


    public HotelListAdapter(Activity activity, List<HotelInfoData.HotelBean> hoteldata) {
        this.mActivity = activity;
        mHotelData = hoteldata;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mHotelData);
    }

    @Override
    public Object getItem(int position) {
        return mHotelData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_hotel, parent, false);
            holder.tv_hotel_name = (MyTextView) convertView.findViewById(R.id.tv_hotel_name);
            holder.tv_hotel_address = (TextView) convertView.findViewById(R.id.tv_hotel_address);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotelInfoData.HotelBean hotelData = mHotelData.get(position);
        String hotelname = hotelData.name;
        String hoteladdress = hotelData.address;

        if (!TextUtils.isEmpty(getText())) {
            // contains is case-sensitive, so only an exact character match in the name is
            // coloured.
            if (hotelname != null && hotelname.contains(getText())) {
                holder.tv_hotel_name.setVisibility(View.VISIBLE);
                // 0xFFFE3E62 is an ARGB int with full alpha, so the colour is opaque.
                holder.tv_hotel_name.setSpecifiedTextsColor(hotelname, getText(), 0xFFFE3E62);
            } else if (!TextUtils.isEmpty(hotelname)) {
                holder.tv_hotel_name.setVisibility(View.VISIBLE);
                // A name that does not contain the keyword falls back to plain text.
                holder.tv_hotel_name.setText("" + hotelname);
            } else {
                holder.tv_hotel_name.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(hotelname)) {
                holder.tv_hotel_name.setVisibility(View.VISIBLE);
                holder.tv_hotel_name.setText("" + hotelname);
            } else {
                holder.tv_hotel_name.setVisibility(View.GONE);
            }

        }

        // Visibility is set in both branches because a recycled row may have hidden its address
        // earlier.
        if (!TextUtils.isEmpty(hoteladdress)) {
            holder.tv_hotel_address.setVisibility(View.VISIBLE);
            holder.tv_hotel_address.setText(hoteladdress);
        } else {
            holder.tv_hotel_address.setVisibility(View.GONE);
        }

        // Only the final row hides its divider; with 5 hotels, that is position 4.
        if (position == mHotelData.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder {
        private MyTextView tv_hotel_name;
        private TextView tv_hotel_address;
        private View line;
    }



}

/*
 * Feeds a list of sale dates to a list view and tracks the selected one through each item's
 * selected flag. setSelected rewrites every flag so at most one is true and refreshes the views.
 * getView colours the selected row in the theme colour. The lookup methods scan the flags to find
 * the selected position and its goods id. The list is held by reference, so changes made elsewhere
 * show after notifyDataSetChanged.
 */
package com.peltebex.shop.good.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.BuyTimeData;

import java.util.List;

/**
 * Sale dates in a row, each showing its date and state. The selection is kept in
 * BuyTimeData.selected, one date at a time.
 */
public class ChooseDateAdapter extends BaseAdapter {

    private Context context;
    private List<BuyTimeData> list;

    public ChooseDateAdapter(Context context, List<BuyTimeData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; both text views are looked up again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_date, parent, false);
        }
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        BuyTimeData bean = list.get(position);
        tv_date.setText(bean.date);
        tv_state.setText(bean.state);
        // Colour is set on every bind, selected or not, so a recycled row never keeps the
        // highlight of its previous item.
        int color = ContextCompat.getColor(context, bean.selected ? R.color.app_theme_bg_color : R.color.a222222);
        tv_date.setTextColor(color);
        tv_state.setTextColor(color);
        return convertView;
    }

    /**
     * True when the selected date is the one of this goods id.
     */
    public boolean isSelectedByGoodsId(String goodsId) {
        // goodsId must not be null; when nothing is selected getSelectedGoodId gives null and the
        // result is false.
        return goodsId.equals(getSelectedGoodId());
    }

    /**
     * -1 when no date is selected.
     */
    public int getSelectedPosition() {
        // Returns the first flagged item; after setSelected there is at most one.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    public void setSelected(int position) {
        for (int i = 0; i < list.size(); i++) {
            // A position outside the list, such as -1, clears every selection.
            list.get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    public String getSelectedGoodId() {
        int position = getSelectedPosition();
        return position < 0 ? null : list.get(position).goods_id;
    }
}

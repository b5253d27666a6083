/*
 * Shows each attribute of a good as a cell holding its name and its value, reusing recycled cells.
 */
package com.peltebex.shop.good.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.AttrBean;

import java.util.List;

/**
 * Attribute cells of a good: name and value.
 */
public class GVPurchaseDetailsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<AttrBean> list;

    /**
     * The inflater is taken from the context once and reused for every cell.
     */
    public GVPurchaseDetailsAdapter(Context context, List<AttrBean> list) {
        layoutInflater = LayoutInflater.from(context);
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
        // Inflates only when there is no recycled view; both texts are rewritten on each bind, so
        // a reused cell shows the new attribute.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_purchase_detail, parent, false);
        }
        AttrBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_type_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.value);
        return convertView;
    }
}

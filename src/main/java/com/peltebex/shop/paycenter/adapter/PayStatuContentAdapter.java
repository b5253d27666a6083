/*
 * Binds a list of title and text beans to rows inflated from one layout, one row per bean, reusing
 * a recycled row when the list view offers one.
 */
package com.peltebex.shop.paycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.paycenter.bean.PayStatusContentBean;

import java.util.List;

/**
 * The title and text rows of a payment result page.
 */
public class PayStatuContentAdapter extends BaseAdapter {
    private Context context;
    private List<PayStatusContentBean> list;

    public PayStatuContentAdapter(Context context, List<PayStatusContentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before any content exists.
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            // Inflated against the parent without attaching, so the list view adds it itself; no
            // holder is kept, so both text views are looked up on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_status_content, parent, false);
        }
        PayStatusContentBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content_title)).setText(bean.title);
        ((TextView) convertView.findViewById(R.id.tv_content_text)).setText(bean.text);
        return convertView;
    }
}

/*
 * Lists plain strings, one text row per entry, reusing recycled rows.
 */
package com.peltebex.shop.good.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.shop.R;

import java.util.List;

/**
 * 购买须知: one text row per note.
 */
public class TextListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<String> list;

    public TextListAdapter(Context context, List<String> list) {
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
        // A recycled row is kept as it is and only its text is replaced; whether new or reused,
        // the row layout must contain a tv_text view for the bind below to work.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_text_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(list.get(position));
        return convertView;
    }
}

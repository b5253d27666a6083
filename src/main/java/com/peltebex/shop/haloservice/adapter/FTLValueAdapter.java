/*
 * Binds package option entries to tag views for a flow layout. The entry whose is_selected flag is
 * set gets the chosen background and red text; the rest get the plain background and dark text.
 * The flags are only read here, so after changing them the caller must call notifyDataSetChanged
 * to redraw.
 */
package com.peltebex.shop.haloservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.ChooseWholeServiceEntity1;

import java.util.List;

/**
 * Tags of one package option for FlowTagLayout, the selected one highlighted.
 */
public class FTLValueAdapter extends BaseAdapter {

    private Context context;
    private List<ChooseWholeServiceEntity1> list;

    public FTLValueAdapter(Context context, List<ChooseWholeServiceEntity1> list) {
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
        // A new tag view is inflated on each call and convertView is not used.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_gv, parent, false);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_content);
        ChooseWholeServiceEntity1 bean = list.get(position);
        tv_name.setText(bean.name);
        // Each branch sets both the background and the colour, so a tag always matches the current
        // flag.
        if (bean.is_selected) {
            tv_name.setBackgroundResource(R.drawable.btn_box_choose_s);
            tv_name.setTextColor(Color.parseColor("#FF4455"));
        } else {
            tv_name.setBackgroundResource(R.drawable.btn_box_choose_n);
            tv_name.setTextColor(Color.parseColor("#222222"));
        }
        return convertView;
    }
}

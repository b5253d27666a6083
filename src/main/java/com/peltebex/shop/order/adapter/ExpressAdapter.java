/*
 * Renders express tracking notes as a vertical timeline of item_express rows, each with station
 * text, a time, a status icon and connector lines above and below. For every row getView first has
 * initLine pick the visible connectors from the row's position, then styles it: only row 0, and
 * only after setStatus has set "3", gets the confirm icon and the a25ae5f colour, while every
 * other row uses the process icon and a666666. The status starts as "2", so without setStatus all
 * rows look the same. Notes are held by reference and rows are recycled through a tagged Holder.
 */
package com.peltebex.shop.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.order.bean.ExpressBean;

import java.util.List;

public class ExpressAdapter extends BaseAdapter {
    private Context context;
    private List<ExpressBean.ExpressData.ExpressNote> expressNotes;
    /**
     * Only "3" changes rendering; any other value, this default included, gives the plain style.
     */
    private String status = "2";

    public ExpressAdapter(Context context, List<ExpressBean.ExpressData.ExpressNote> expressNotes) {
        this.context = context;
        this.expressNotes = expressNotes;
    }

    @Override
    public int getCount() {
        return expressNotes.size();
    }

    @Override
    public Object getItem(int position) {
        return expressNotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflate and look up children once; recycled rows reuse the Holder from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_express, parent, false);
            holder.line_down = convertView.findViewById(R.id.line_down);
            holder.line_up = convertView.findViewById(R.id.line_up);
            holder.iv_icon_item_express = (ImageView) convertView.findViewById(R.id.iv_icon_item_express);
            holder.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // 控制线段
        initLine(holder, position);
        ExpressBean.ExpressData.ExpressNote bean = expressNotes.get(position);
        // Both branches set the icon and both colours, so a recycled view that last showed the
        // highlighted first row is fully reset.
        if (position == 0 && "3".equals(status)) {
            holder.iv_icon_item_express.setImageResource(R.drawable.img_confirm);
            holder.tv_station.setTextColor(context.getResources().getColor(R.color.a25ae5f));
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.a25ae5f));
        } else {
            holder.iv_icon_item_express.setImageResource(R.drawable.img_process);
            holder.tv_station.setTextColor(context.getResources().getColor(R.color.a666666));
            holder.tv_time.setTextColor(context.getResources().getColor(R.color.a666666));
        }
        holder.tv_station.setText(bean.station);
        holder.tv_time.setText(bean.time);
        return convertView;
    }

    static class Holder {
        ImageView iv_icon_item_express;

        TextView tv_station;

        TextView tv_time;
        View line_down;
        View line_up;
    }

    /**
     * Rows are not redrawn here; the caller must call notifyDataSetChanged for a new status to
     * show.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The first row hides its upper line and the last row hides its lower line, so the timeline
     * has open ends. With a single note both lines are hidden.
     */
    private void initLine(Holder holder, int position) {
        // Position 0 is tested first, so a one-note list, whose first row is also its last, takes
        // this branch; e.g. with three notes row 0 shows only the lower line, row 1 shows both,
        // and row 2 shows only the upper line.
        if (position == 0) {
            holder.line_up.setVisibility(View.INVISIBLE);
            holder.line_down.setVisibility(expressNotes.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        } else if (position == expressNotes.size() - 1) {
            holder.line_up.setVisibility(View.VISIBLE);
            holder.line_down.setVisibility(View.INVISIBLE);
        } else {
            holder.line_up.setVisibility(View.VISIBLE);
            holder.line_down.setVisibility(View.VISIBLE);
        }
    }
}

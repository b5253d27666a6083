/*
 * Renders a list of months, one ServiceDateListData per row, and highlights the row whose month
 * equals month_select. getView labels each row with characters 4 and 5 of its month string plus 月.
 * It then applies select or noselect, which switch the text colour, background, divider line and
 * icon between the two states.
 */
package com.peltebex.shop.haloservice.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.ServiceDateListData;

import java.util.List;

public class HLVServiceMonthAdapter extends BaseAdapter {

    private List<ServiceDateListData> data;
    private Context context;
    /**
     * Month string of the highlighted row, compared with equals, so null highlights nothing.
     * setMonthSelect stores it without redrawing the list.
     */
    private String month_select;

    public HLVServiceMonthAdapter(Context context, List<ServiceDateListData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_service_month, parent,
                    false);
            holder.iv_service_month = (ImageView) convertView
                    .findViewById(R.id.iv_service_month);
            holder.line_service_month = convertView
                    .findViewById(R.id.line_service_month);
            holder.rl_service_month = (RelativeLayout) convertView
                    .findViewById(R.id.rl_service_month);
            holder.tv_service_month = (TextView) convertView
                    .findViewById(R.id.tv_service_month);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The month string needs at least 6 characters. Characters 4 and 5 become the label; for
        // example, 07 at those indexes shows 07月.
        holder.tv_service_month.setText(data.get(position).month.substring(4, 6)
                + "月");
        // Each bind calls either select or noselect, so a recycled row never keeps the previous
        // row's highlight.
        if (data.get(position).month.equals(month_select)) {
            select(holder);
        } else {
            noselect(holder);
        }
        return convertView;
    }

    private void select(Holder holder) {
        holder.tv_service_month.setTextColor(ContextCompat.getColor(this.context,
                R.color.white));
        holder.rl_service_month.setBackgroundColor(ContextCompat.getColor(
                this.context, R.color.app_theme_bg_color));
        // The selected row swaps its divider for the icon, and noselect does the reverse, so
        // exactly one of the two is visible.
        holder.line_service_month.setVisibility(View.INVISIBLE);
        holder.iv_service_month.setVisibility(View.VISIBLE);
    }

    private void noselect(Holder holder) {
        holder.tv_service_month.setTextColor(ContextCompat.getColor(this.context,
                R.color.a222222));
        holder.rl_service_month.setBackgroundColor(ContextCompat.getColor(
                this.context, R.color.white));
        holder.line_service_month.setVisibility(View.VISIBLE);
        holder.iv_service_month.setVisibility(View.INVISIBLE);
    }

    public void setMonthSelect(String select) {
        this.month_select = select;
    }

    class Holder {
        RelativeLayout rl_service_month;// 月份背景
        ImageView iv_service_month;// 选中时显示的图标
        View line_service_month;// 未选中时显示的线
        TextView tv_service_month;// 月份
    }
}

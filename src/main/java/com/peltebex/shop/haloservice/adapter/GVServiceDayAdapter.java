/*
 * Shows bookable service slots in a grid where each cell pairs two consecutive entries of
 * data.date: a noon slot and an evening slot within the month in data.month. getView sets each
 * slot's look and tap behaviour from the flag characters at indexes 3 and 4 of its entry. Blocked
 * slots toast 不能预约, full slots toast 已约满，不能预约, and an open slot reports data.month plus the entry
 * to the OnDateChangeListener. The chosen slot key lives in day_select, set through setDaySelect;
 * that slot draws in the selected style and gets no click handler.
 */
package com.peltebex.shop.haloservice.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.ServiceDateListData;

public class GVServiceDayAdapter extends BaseAdapter {

    private ServiceDateListData data;
    private OnDateChangeListener ls;
    private Context context;
    /**
     * Key of the chosen slot, in the form data.month + entry. When null, no slot matches.
     */
    private String day_select;
    /**
     * One instance is shared by all full slots and is built once in the constructor.
     */
    private View.OnClickListener ls_man;
    /**
     * Shared by the slots whose entry has '0' at index 4.
     */
    private View.OnClickListener ls_guo;

    public GVServiceDayAdapter(Context context, ServiceDateListData data,
                               OnDateChangeListener ls) {
        this.context = context;
        this.data = data;
        this.ls = ls;

        ls_man = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ToastUtils.show(GVServiceDayAdapter.this.context, "已约满，不能预约");
            }
        };

        ls_guo = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ToastUtils.show(GVServiceDayAdapter.this.context, "不能预约");
            }
        };
    }

    @Override
    public int getCount() {
        // Two entries make one cell, rounded down. With 7 entries there are 3 cells, and the
        // seventh entry is never shown.
        return this.data.date.size() / 2;
    }

    @Override
    public Object getItem(int position) {
        return this.data.date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_service_date, parent,
                    false);
            holder = new Holder();
            holder.rl_up_date = (RelativeLayout) convertView
                    .findViewById(R.id.rl_up_date);
            holder.tv_up_date = (TextView) convertView
                    .findViewById(R.id.tv_up_date);
            holder.tv_up_note = (TextView) convertView
                    .findViewById(R.id.tv_up_note);

            holder.rl_down_date = (RelativeLayout) convertView
                    .findViewById(R.id.rl_down_date);
            holder.tv_down_date = (TextView) convertView
                    .findViewById(R.id.tv_down_date);
            holder.tv_down_note = (TextView) convertView
                    .findViewById(R.id.tv_down_note);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Cell p uses entries 2p and 2p+1; for example, cell 2 uses entries 4 and 5.
        final String bean_up = data.date.get(position * 2);
        final String bean_down = data.date.get(position * 2 + 1);

        // The label is characters 4 and 5 of data.month, a slash, the entry's first two
        // characters, and 中午. data.month needs at least 6 characters, and each entry needs at
        // least 5 for the charAt checks below.
        holder.tv_up_date.setText(data.month.substring(4, 6) + "/"
                + bean_up.substring(0, 2) + " 中午");
        holder.tv_down_date.setText(data.month.substring(4, 6) + "/"
                + bean_down.substring(0, 2) + " 晚上");

        // Rows are recycled, so any listener from a previous binding is cleared first. Otherwise a
        // selected slot, which sets no listener, could still fire an earlier slot's callback.
        holder.rl_up_date.setOnClickListener(null);
        holder.rl_down_date.setOnClickListener(null);
        // A '0' at index 4 takes precedence: the slot is greyed and toasts 不能预约. Its note shows
        // only when index 3 is not '0'.
        if (bean_up.charAt(4) == '0') {
            cantselect(holder.rl_up_date, holder.tv_up_date, holder.tv_up_note);
            holder.rl_up_date.setOnClickListener(ls_guo);
            if (bean_up.charAt(3) == '0') {
                holder.tv_up_note.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_up_note.setVisibility(View.VISIBLE);
            }
        } else if (bean_up.charAt(3) == '1') {
            cantselect(holder.rl_up_date, holder.tv_up_date, holder.tv_up_note);
            holder.tv_up_note.setVisibility(View.VISIBLE);
            holder.rl_up_date.setOnClickListener(ls_man);
        } else {
            // An open slot's key joins the month string with the whole entry, so day_select must
            // be stored in exactly that form.
            if ((data.month + bean_up).equals(day_select)) {// 选择的情况
                select(holder.rl_up_date, holder.tv_up_date, holder.tv_up_note);
            } else {// 可选择但是未选择的情况
                noselect(holder.rl_up_date, holder.tv_up_date, holder.tv_up_note);
                holder.rl_up_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // bean_up is final and captured, so each listener reports the key of the
                        // slot it was created for.
                        ls.onChanged(data.month + bean_up);
                    }
                });
            }
        }

        // The evening slot goes through the same three cases as the noon slot above.
        if (bean_down.charAt(4) == '0') {
            cantselect(holder.rl_down_date, holder.tv_down_date,
                    holder.tv_down_note);
            holder.rl_down_date.setOnClickListener(ls_guo);
            if (bean_down.charAt(3) == '0') {
                holder.tv_down_note.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_down_note.setVisibility(View.VISIBLE);
            }
        } else if (bean_down.charAt(3) == '1') {
            cantselect(holder.rl_down_date, holder.tv_down_date,
                    holder.tv_down_note);
            holder.tv_down_note.setVisibility(View.VISIBLE);
            holder.rl_down_date.setOnClickListener(ls_man);
        } else {
            if ((data.month + bean_down).equals(day_select)) {// 选择的情况
                select(holder.rl_down_date, holder.tv_down_date,
                        holder.tv_down_note);
            } else {// 可选择但是未选择的情况
                noselect(holder.rl_down_date, holder.tv_down_date,
                        holder.tv_down_note);
                holder.rl_down_date
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                ls.onChanged(data.month + bean_down);
                            }
                        });
            }
        }
        return convertView;
    }

    // 选择的情况
    private void select(RelativeLayout rl, TextView tv_d, TextView tv_n) {
        rl.setBackgroundResource(R.drawable.shape_service_date_selected);
        tv_d.setTextColor(ContextCompat.getColor(this.context,
                R.color.app_theme_bg_color));
        tv_n.setVisibility(View.INVISIBLE);
    }

    // 可选择但是未选择的情况
    private void noselect(RelativeLayout rl, TextView tv_d, TextView tv_n) {
        rl.setBackgroundResource(R.drawable.shape_service_date_noselected);
        tv_d.setTextColor(ContextCompat.getColor(this.context,
                R.color.a222222));
        tv_n.setVisibility(View.INVISIBLE);
    }

    // 不可选择的情况
    private void cantselect(RelativeLayout rl, TextView tv_d, TextView tv_n) {
        // Does not touch tv_n's visibility; the caller sets it from the flag at index 3.
        rl.setBackgroundResource(R.drawable.shape_service_date_cantselect);
        tv_d.setTextColor(ContextCompat.getColor(this.context,
                R.color.a999999));
    }

    /**
     * Stores the key only; the grid has to be redrawn before the new choice appears.
     */
    public void setDaySelect(String select) {
        this.day_select = select;
    }

    class Holder {
        RelativeLayout rl_up_date;// 中午日期大块
        TextView tv_up_date;// 中午日期
        TextView tv_up_note;// 中午是否能预约

        RelativeLayout rl_down_date;// 晚上日期大块
        TextView tv_down_date;// 晚上日期
        TextView tv_down_note;// 晚上是否能预约
    }

    public interface OnDateChangeListener {
        void onChanged(String value);
    }
}

/*
 * Binds each order in a list to a fixed row showing order number, creation time, goods, recipient,
 * address, item count and amount, plus a button that opens ExpressActivity for the order's id.
 * getView inflates a row only when no recycled view is given and caches its views and a nested
 * BackOrderItemAdapter in a Holder. It then rewrites each of those fields from the order at the
 * position. Unlike MyOrderAdapter it has no status branching, countdown or callbacks.
 */
package com.peltebex.shop.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peltebex.library.special.view.scrollview.NestListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.order.activity.ExpressActivity;
import com.peltebex.shop.order.bean.OrderGoodsBean;
import com.peltebex.shop.order.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class PendingGetOrderAdapter extends BaseAdapter {
    private Activity context;
    private List<OrderListBean.OrderListData> list;

    public PendingGetOrderAdapter(Activity context, List<OrderListBean.OrderListData> list) {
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
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_penddingget, parent, false);
            holder.nlv_order = (NestListView) convertView.findViewById(R.id.nlv_order);
            holder.tv_address_content = (TextView) convertView.findViewById(R.id.tv_address_content);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_show_express = (TextView) convertView.findViewById(R.id.tv_show_express);
            // The row owns this list and the nested adapter reads the same instance, so binding
            // refills it in place.
            holder.goodslist = new ArrayList<>();
            holder.adapter = new BackOrderItemAdapter(context, holder.goodslist);
            holder.nlv_order.setAdapter(holder.adapter);
            holder.tv_order_starttime = (TextView) convertView.findViewById(R.id.tv_order_starttime);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final OrderListBean.OrderListData bean = list.get(position);
        holder.tv_order_id.setText("订单编号：" + bean.order_no);
        holder.tv_order_starttime.setText("下单时间：" + bean.create_time);
        holder.goodslist.clear();
        // bean.goods is copied into the row's list before the nested adapter redraws.
        holder.goodslist.addAll(bean.goods);
        holder.adapter.notifyDataSetChanged();
        // bean.address is read with no null check, so each order given to this adapter needs an
        // address.
        holder.tv_username.setText(bean.address.name + "  " + bean.address.mobile);
        // Address parts are joined with single spaces; a null part prints as "null".
        holder.tv_address_content.setText(bean.address.province_title + " " + bean.address.city_title + " " + bean.address.county_title + " " + bean.address.address);
        holder.tv_num.setText("共" + bean.total + "件");
        holder.tv_price.setText("￥" + bean.order_amount);
        // A new listener on each bind captures this position's bean, so a recycled row opens
        // tracking for the order it now shows.
        holder.tv_show_express.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ExpressActivity.startActivity(context, bean.id);
            }
        });


        return convertView;
    }

    static class Holder {
        public NestListView nlv_order;
        public TextView tv_address_content;
        public TextView tv_num;
        public TextView tv_order_id;
        public TextView tv_order_starttime;
        public TextView tv_price;
        public TextView tv_username;
        public TextView tv_show_express;
        public List<OrderGoodsBean> goodslist;
        public BackOrderItemAdapter adapter;
    }

}

/*
 * Renders one list row per order awaiting payment, each with a nested goods list and its own
 * countdown. getView inflates a row once and builds a Holder holding a goods list, a nested
 * adapter and a countdown helper taken from the shared CountdownManager. On every call it then
 * rebinds the text, visibility, timer and click handlers for whichever order the row now shows.
 * Orders with status "1" or "2" get pay and cancel actions, plus a running countdown when any item
 * is limited; every other order shows its status title and a delete action. The host must forward
 * onPause, onResume, onDestroy and mclear so the timers follow its lifecycle.
 */
package com.peltebex.shop.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peltebex.library.special.view.scrollview.NestListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.order.bean.OrderGoodsBean;
import com.peltebex.shop.order.bean.OrderListBean;
import com.peltebex.shop.paycenter.activity.PayCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class PendingPaymentOrderAdapter extends BaseAdapter {

    private List<OrderListBean.OrderListData> list;
    private Activity context;
    private OnOrderChangeListener orderChangeListener;

    /**
     * Shared by every row: each inflated row registers one helper here, so pausing, clearing or
     * destroying this manager affects all row countdowns together.
     */
    private CountdownManager countdownManager;

    public PendingPaymentOrderAdapter(Activity context, List<OrderListBean.OrderListData> list, OnOrderChangeListener orderChangeListener) {
        this.context = context;
        this.list = list;
        this.orderChangeListener = orderChangeListener;
        this.countdownManager = new CountdownManager();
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pendingpayment, parent, false);
            holder.nlv_order = (NestListView) convertView.findViewById(R.id.nlv_order);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.tv_pay_order = (TextView) convertView.findViewById(R.id.tv_pay_order);
            holder.tv_cancel_order = (TextView) convertView.findViewById(R.id.tv_cancel_order);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.iv_order_time = (ImageView) convertView.findViewById(R.id.iv_order_time);
            holder.tv_order_starttime = (TextView) convertView.findViewById(R.id.tv_order_starttime);
            holder.goodslist = new ArrayList<>();
            holder.adapter = new BackOrderItemAdapter(context, holder.goodslist);
            holder.nlv_order.setAdapter(holder.adapter);

            // The listener outlives this call and fires for whatever order the recycled row shows
            // later, so it reads the holder rather than any bean.
            final Holder finalHolder = holder;
            holder.countdownHelper = countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                @Override
                public void onTimeChanged(long millitime) {
                    // timeCanChange is false while the row shows an order without a timer, so late
                    // ticks don't overwrite the status text put in the same view.
                    if (finalHolder.timeCanChange) {
                        finalHolder.tv_order_time.setText(CountdownHelper.formatHoursMinutesSeconds(millitime));
                    }
                }

                @Override
                public void onTimeOver(long millitime) {
                    if (finalHolder.timeCanChange) {
                        finalHolder.tv_order_time.setText(CountdownHelper.formatHoursMinutesSeconds(millitime));
                        // Fires the host callback only while the row still shows a timed order; a
                        // row rebound to another kind of order stays silent.
                        orderChangeListener.onOrderTimeOver();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Everything below is reapplied on each call because a recycled row may last have shown a
        // different order.
        final OrderListBean.OrderListData bean = list.get(position);

        holder.tv_order_id.setText("订单编号：" + bean.order_no);
        holder.tv_order_starttime.setText("下单时间：" + bean.create_time);
        // The nested adapter wraps this same list instance, so it is refilled in place and then
        // notified instead of being replaced.
        holder.goodslist.clear();
        holder.goodslist.addAll(bean.goods);
        holder.adapter.notifyDataSetChanged();

        holder.tv_num.setText("共" + bean.total + "件");
        holder.tv_price.setText("￥" + bean.order_amount);
        holder.tv_send_time.setText("现在支付，预计" + bean.send_date + "发货");


        // Only these two status values count as payable; each branch sets visibility, the timer
        // flag and the cancel button's listener, so nothing carries over from the previous
        // binding.
        if ("1".equals(bean.status) || "2".equals(bean.status)) {
            holder.iv_order_time.setVisibility(View.VISIBLE);
            holder.tv_order_time.setVisibility(View.VISIBLE);
            holder.timeCanChange = true;

            // A countdown is shown only when the order contains a limited item
            boolean needTime = false;
            // Stops at the first item whose is_limit is "1"; an empty goods list leaves needTime
            // false and hides the timer.
            for (int i = 0; i < bean.goods.size(); i++) {
                if ("1".equals(bean.goods.get(i).is_limit)) {
                    needTime = true;
                    break;
                }
            }
            if (needTime) {
                // exp_time is read as seconds and passed on in milliseconds, e.g. "1800" becomes
                // 1,800,000.
                holder.countdownHelper.getCountdown(Long.parseLong(bean.exp_time) * 1000);
            } else {
                // Stops any timer still running from the row's previous order before hiding it.
                holder.countdownHelper.stopCountdown();
                holder.timeCanChange = false;
                holder.iv_order_time.setVisibility(View.INVISIBLE);
                holder.tv_order_time.setVisibility(View.INVISIBLE);
            }

            holder.tv_pay_order.setVisibility(View.VISIBLE);

            holder.tv_cancel_order.setText("取消订单");

            // Listeners are set again on every bind, so the captured bean and position match the
            // order now shown.
            holder.tv_pay_order.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PayCenterActivity.startActivity(context, bean.id);
                }
            });

            holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    orderChangeListener.onOrderCancel(position);
                }
            });
        } else {
            holder.countdownHelper.stopCountdown();
            holder.timeCanChange = false;
            holder.iv_order_time.setVisibility(View.INVISIBLE);
            // The timer text view is reused to show the status title, so it stays visible while
            // its icon is hidden.
            holder.tv_order_time.setVisibility(View.VISIBLE);
            holder.tv_order_time.setText(bean.status_title);

            holder.tv_pay_order.setVisibility(View.INVISIBLE);

            holder.tv_cancel_order.setText("删除订单");
            holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    orderChangeListener.onOrderDelete(position);
                }
            });
        }

        return convertView;
    }

    public interface OnOrderChangeListener {
        void onOrderCancel(int position);

        void onOrderTimeOver();

        void onOrderDelete(int position);
    }

    static class Holder {
        public NestListView nlv_order;
        public ImageView iv_order_time;
        public TextView tv_num, tv_order_id, tv_price, tv_send_time, tv_pay_order, tv_cancel_order, tv_order_time, tv_order_starttime;
        public List<OrderGoodsBean> goodslist;
        public BackOrderItemAdapter adapter;
        public CountdownHelper countdownHelper;
        public boolean timeCanChange;
    }

    public void onDestroy() {
        countdownManager.onDestroy();
    }

    public void onPause() {
        countdownManager.onPause();
    }

    /**
     * Rebinding all visible rows through getView hands each limited order's exp_time to its helper
     * again.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    /**
     * Only the manager's timers are cleared; the order list is untouched.
     */
    public void mclear() {
        countdownManager.clear();
    }

}

/*
 * Binds each order in a list to a row whose sections and buttons depend on the order's status,
 * pay_status and delivery_status strings. getView inflates a row once and caches its views in a
 * Holder. The Holder also holds a nested goods adapter and a countdown taken from the adapter-wide
 * CountdownManager. checkStatusView then picks a status method that sets visibility, text and
 * click handlers. Because rows are recycled, those methods rebind listeners on each call, and the
 * Holder's timeCanChange flag decides whether countdown ticks may write into the row. The host
 * forwards onPause, onResume, onDestroy and mclear to the shared countdowns, and user actions
 * leave through OnOrderChangeListener.
 */
package com.peltebex.shop.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.special.view.scrollview.NestListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.order.activity.ExpressActivity;
import com.peltebex.shop.order.bean.OrderGoodsBean;
import com.peltebex.shop.order.bean.OrderListBean;
import com.peltebex.shop.paycenter.activity.PayCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    private Activity context;
    private List<OrderListBean.OrderListData> list;
    private OnOrderChangeListener ls;
    /**
     * One manager for the countdowns of all rows: each inflated row gets one CountdownHelper from
     * it in getView, and the lifecycle methods below act on it as a whole.
     */
    private CountdownManager countdownManager;

    public MyOrderAdapter(Activity context, List<OrderListBean.OrderListData> list, OnOrderChangeListener ls) {
        this.context = context;
        // The caller's list is kept by reference, so changes the caller makes to it appear after
        // notifyDataSetChanged.
        this.list = list;
        this.ls = ls;
        countdownManager = new CountdownManager();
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
        // The position is used as the id, so ids do not stay with an order when the list's order
        // or size changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false);
            holder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.iv_order_time = (ImageView) convertView.findViewById(R.id.iv_order_time);
            holder.rl_address_lack = (RelativeLayout) convertView.findViewById(R.id.rl_address_lack);
            holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.rl_address_has = (RelativeLayout) convertView.findViewById(R.id.rl_address_has);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_address_content = (TextView) convertView.findViewById(R.id.tv_address_content);
            holder.line_1 = convertView.findViewById(R.id.line_1);
            holder.nlv_order = (NestListView) convertView.findViewById(R.id.nlv_order);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.line_2 = convertView.findViewById(R.id.line_2);
            holder.rl_order_btn = (RelativeLayout) convertView.findViewById(R.id.rl_order_btn);
            holder.tv_cancel_order = (TextView) convertView.findViewById(R.id.tv_cancel_order);
            holder.tv_pay_order = (TextView) convertView.findViewById(R.id.tv_pay_order);
            holder.tv_order_starttime = (TextView) convertView.findViewById(R.id.tv_order_starttime);
            // goodslist belongs to this row and is the same instance the nested
            // BackOrderItemAdapter reads, so checkStatusView refills it in place instead of
            // replacing it.
            holder.goodslist = new ArrayList<>();
            holder.adapter = new BackOrderItemAdapter(context, holder.goodslist);
            holder.nlv_order.setAdapter(holder.adapter);

            // The countdown listener is created once per inflated row but fires for whatever order
            // the row shows later, so it reads the Holder through this alias and checks
            // timeCanChange, which ends up true only for a pending-payment order with a
            // time-limited item.
            final Holder finalHolder = holder;
            holder.countdownHelper = countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                @Override
                public void onTimeChanged(long millitime) {
                    if (finalHolder.timeCanChange) {
                        finalHolder.tv_order_time.setText(CountdownHelper.formatHoursMinutesSeconds(millitime));
                    }
                }

                @Override
                public void onTimeOver(long millitime) {
                    if (finalHolder.timeCanChange) {
                        finalHolder.tv_order_time.setText(CountdownHelper.formatHoursMinutesSeconds(millitime));
                        // Only a row still showing a counting order reports the end of its time,
                        // so a recycled row now showing another status does not trigger
                        // onOrderTimeOver.
                        ls.onOrderTimeOver();
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, so each bind writes the row from the order now
        // at this position.
        checkStatusView(position, parent, convertView, holder);
        return convertView;
    }


    public void onDestroy() {
        countdownManager.onDestroy();
    }

    public void onPause() {
        countdownManager.onPause();
    }

    /**
     * Rebinding the visible rows calls getCountdown again for pending-payment orders with
     * time-limited goods, passing their times to their CountdownHelper after onPause.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    static class Holder {
        public TextView tv_order_id;
        public TextView tv_order_time;
        public TextView tv_order_starttime;
        public ImageView iv_order_time;
        public RelativeLayout rl_address_lack;
        public ImageView iv_1;
        public RelativeLayout rl_address_has;
        public TextView tv_username;
        public TextView tv_address_content;
        public View line_1;
        public NestListView nlv_order;
        public TextView tv_price;
        public TextView tv_num;
        public TextView tv_send_time;
        public View line_2;
        public RelativeLayout rl_order_btn;
        public TextView tv_cancel_order;
        public TextView tv_pay_order;
        public List<OrderGoodsBean> goodslist;
        public BackOrderItemAdapter adapter;
        public CountdownHelper countdownHelper;
        /**
         * Set by the status methods on each bind and read by both countdown callbacks created in
         * getView.
         */
        public boolean timeCanChange;
    }

    private void checkStatusView(int position, ViewGroup parent, View convertView, Holder holder) {
        OrderListBean.OrderListData bean = list.get(position);
        holder.tv_order_id.setText("订单编号：" + bean.order_no);
        holder.tv_order_starttime.setText("下单时间：" + bean.create_time);
        holder.goodslist.clear();
        // bean.goods is copied element by element into the row's own list, and the nested adapter
        // is then told to redraw.
        holder.goodslist.addAll(bean.goods);
        holder.adapter.notifyDataSetChanged();
        holder.tv_num.setText("共" + bean.total + "件");
        holder.tv_price.setText("￥" + bean.order_amount);
        // status "5" or "6" takes precedence over the payment fields, e.g. status "6" with
        // pay_status "0" still goes to orderErrorStatusView; otherwise pay_status "1" with
        // delivery_status "2" goes to hasGetGoodsStatusView.
        if ("5".equals(bean.status) || "6".equals(bean.status)) {
            orderErrorStatusView(bean, position, parent, convertView, holder);
        } else {
            if ("0".equals(bean.pay_status)) {//待支付
                pendingPayStatusView(bean, position, parent, convertView, holder);
            } else if ("1".equals(bean.pay_status)) {//已支付
                if ("0".equals(bean.delivery_status)) {//待收货人信息
                    backOrderStatusView(bean, position, parent, convertView, holder);
                } else if ("1".equals(bean.delivery_status)) {//待发货
                    pendingGoodsStatusView(bean, position, parent, convertView, holder);
                } else if ("2".equals(bean.delivery_status)) {//已发货
                    hasGetGoodsStatusView(bean, position, parent, convertView, holder);
                }
            } else if ("2".equals(bean.pay_status)) {//订单异常
                orderErrorStatusView(bean, position, parent, convertView, holder);
            }
        }
    }

    /**
     * 订单异常状态
     *
     * @param bean
     * @param convertView
     * @param holder
     */
    private void orderErrorStatusView(final OrderListBean.OrderListData bean, final int position, ViewGroup parent, View convertView, final Holder holder) {
        // Stopping the countdown and clearing timeCanChange first keeps a tick meant for a
        // previous order shown in this recycled row from overwriting status_title.
        holder.countdownHelper.stopCountdown();
        holder.timeCanChange = false;
        holder.iv_order_time.setVisibility(View.INVISIBLE);
        holder.tv_order_time.setText(bean.status_title);
        holder.rl_address_lack.setVisibility(View.GONE);
        holder.rl_address_has.setVisibility(View.GONE);
        holder.line_1.setVisibility(View.GONE);
        holder.tv_send_time.setVisibility(View.GONE);
        holder.line_2.setVisibility(View.VISIBLE);

        holder.rl_order_btn.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the pay button's space, so the reused cancel button,
        // relabelled as delete, stays in place.
        holder.tv_pay_order.setVisibility(View.INVISIBLE);
        holder.tv_cancel_order.setText("删除订单");
        holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // position is captured at bind time; a fresh listener on each bind keeps the index
                // in step with the order the recycled row now shows.
                ls.onOrderDelete(position);
            }
        });

    }

    /**
     * 已收货状态
     *
     * @param bean
     * @param convertView
     * @param holder
     */
    private void hasGetGoodsStatusView(final OrderListBean.OrderListData bean, final int position, ViewGroup parent, View convertView, final Holder holder) {
        holder.countdownHelper.stopCountdown();
        holder.timeCanChange = false;
        holder.iv_order_time.setVisibility(View.INVISIBLE);
        holder.tv_order_time.setText(bean.status_title);
        holder.rl_address_lack.setVisibility(View.GONE);
        holder.rl_address_has.setVisibility(View.VISIBLE);
        holder.tv_username.setText(bean.address.name + "  " + bean.address.mobile);
        // Joins province, city, county and street with single spaces, e.g. "P", "C", "D", "5 Road"
        // gives "P C D 5 Road"; a null part prints as "null" through string concatenation.
        holder.tv_address_content.setText(bean.address.province_title + " " + bean.address.city_title + " " + bean.address.county_title + " " + bean.address.address);
        holder.line_1.setVisibility(View.VISIBLE);
        holder.tv_send_time.setVisibility(View.GONE);
        holder.line_2.setVisibility(View.VISIBLE);

        holder.rl_order_btn.setVisibility(View.VISIBLE);
        holder.tv_pay_order.setVisibility(View.VISIBLE);
        // tv_pay_order is styled per status (outline here, filled in pendingPayStatusView), so its
        // background is set on every bind of this status.
        holder.tv_pay_order.setBackgroundResource(R.drawable.shape_btn_666666_stroke);
        holder.tv_pay_order.setText("查看物流");
        holder.tv_pay_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ExpressActivity.startActivity(context, bean.id);
            }
        });
        holder.tv_cancel_order.setText("删除订单");
        holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ls.onOrderDelete(position);
            }
        });


    }

    /**
     * 待支付状态
     *
     * @param bean
     * @param convertView
     * @param holder
     */
    private void pendingPayStatusView(final OrderListBean.OrderListData bean, int position, ViewGroup parent, View convertView, final Holder holder) {
        holder.iv_order_time.setVisibility(View.VISIBLE);
        // Set before the check so the ticks started below may write into tv_order_time; the else
        // branch clears it again.
        holder.timeCanChange = true;
        boolean needTime = false;
        // needTime becomes true as soon as any goods item has is_limit "1"; an order with no goods
        // never counts down.
        for (int i = 0; i < bean.goods.size(); i++) {
            if ("1".equals(bean.goods.get(i).is_limit)) {
                needTime = true;
                break;
            }
        }
        if (needTime) {
            // exp_time is multiplied by 1000 before being passed on, e.g. "3600" becomes 3600000;
            // a null or non-numeric value makes Long.parseLong throw NumberFormatException out of
            // getView.
            holder.countdownHelper.getCountdown(Long.parseLong(bean.exp_time) * 1000);
        } else {
            holder.countdownHelper.stopCountdown();
            holder.timeCanChange = false;
            holder.iv_order_time.setVisibility(View.INVISIBLE);
            // tv_order_time is made visible explicitly here so the status text shows in place of
            // the countdown.
            holder.tv_order_time.setVisibility(View.VISIBLE);
            holder.tv_order_time.setText(bean.status_title);
        }
        holder.rl_address_lack.setVisibility(View.GONE);
        holder.rl_address_has.setVisibility(View.GONE);
        holder.line_1.setVisibility(View.GONE);
        holder.tv_send_time.setVisibility(View.VISIBLE);
        holder.tv_send_time.setText("现在支付，预计" + bean.send_date + "发货");
        holder.line_2.setVisibility(View.VISIBLE);

        holder.rl_order_btn.setVisibility(View.VISIBLE);
        holder.tv_pay_order.setVisibility(View.VISIBLE);
        holder.tv_pay_order.setBackgroundResource(R.drawable.shape_btn_ff4455_back1);
        holder.tv_pay_order.setText("去支付");
        holder.tv_pay_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PayCenterActivity.startActivity(context, bean.id);
            }
        });

        holder.tv_cancel_order.setText("取消订单");
        holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancellation is left to the listener, which receives only the row position.
                ls.onOrderCancel(position);
            }
        });
    }

    /**
     * 已支付、待填写收货信息状态
     *
     * @param bean
     * @param convertView
     * @param holder
     */
    private void backOrderStatusView(final OrderListBean.OrderListData bean, final int position, ViewGroup parent, View convertView, final Holder holder) {
        holder.countdownHelper.stopCountdown();
        holder.timeCanChange = false;
        holder.iv_order_time.setVisibility(View.INVISIBLE);
        holder.tv_order_time.setText(bean.status_title);
        // TextUtils.isEmpty treats null and "" alike, so either one shows the missing-address
        // section; only province_title decides.
        if (TextUtils.isEmpty(bean.address.province_title)) {
            //没有地址
            holder.rl_address_lack.setVisibility(View.VISIBLE);
            holder.rl_address_has.setVisibility(View.GONE);
            holder.rl_address_lack.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Lets the host act on the missing address for this position.
                    ls.onBeforChange(position);
                }
            });
        } else {
            holder.rl_address_lack.setVisibility(View.GONE);
            holder.rl_address_has.setVisibility(View.VISIBLE);
            holder.tv_username.setText(bean.address.name + "  " + bean.address.mobile);
            holder.tv_address_content.setText(bean.address.province_title + " " + bean.address.city_title + " " + bean.address.county_title + " " + bean.address.address);
        }
        holder.line_1.setVisibility(View.VISIBLE);
        holder.tv_send_time.setVisibility(View.VISIBLE);
        holder.tv_send_time.setText("预计" + bean.send_date + "发货");
        holder.line_2.setVisibility(View.GONE);

        // This status has no action buttons, so line_2 above them is hidden as well.
        holder.rl_order_btn.setVisibility(View.GONE);
    }

    /**
     * Paid and awaiting shipment: same address and divider layout as hasGetGoodsStatusView, but
     * tv_pay_order is hidden and the express-tracking action sits on tv_cancel_order.
     */
    private void pendingGoodsStatusView(final OrderListBean.OrderListData bean, int position, ViewGroup parent, View convertView, final Holder holder) {
        holder.countdownHelper.stopCountdown();
        holder.timeCanChange = false;
        holder.iv_order_time.setVisibility(View.INVISIBLE);
        holder.tv_order_time.setText(bean.status_title);
        holder.rl_address_lack.setVisibility(View.GONE);
        holder.rl_address_has.setVisibility(View.VISIBLE);
        holder.tv_username.setText(bean.address.name + "  " + bean.address.mobile);
        holder.tv_address_content.setText(bean.address.province_title + " " + bean.address.city_title + " " + bean.address.county_title + " " + bean.address.address);
        holder.line_1.setVisibility(View.VISIBLE);
        holder.tv_send_time.setVisibility(View.GONE);
        holder.line_2.setVisibility(View.VISIBLE);

        holder.rl_order_btn.setVisibility(View.VISIBLE);
        holder.tv_pay_order.setVisibility(View.INVISIBLE);

        holder.tv_cancel_order.setText("查看物流");
        holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ExpressActivity.startActivity(context, bean.id);
            }
        });
    }

    /**
     * Callbacks get list positions, not order ids, so the host resolves them against the same list
     * it passed in; onOrderTimeOver carries no position.
     */
    public interface OnOrderChangeListener {
        void onOrderCancel(int position);

        void onBeforChange(int position);

        void onOrderTimeOver();

        void onOrderDelete(int position);
    }

    /**
     * Delegates to the shared CountdownManager's clear.
     */
    public void mclear() {
        countdownManager.clear();
    }
}

/*
 * Shows installation service orders and chooses, for each order, which of two action buttons
 * appear and what they do. getView fills in the name, status title, start date and hotel name,
 * with fallback texts when they are missing. It then resets both buttons and picks their actions
 * from pay_status and status. Each action passes the row position to the
 * OnInstallOrderChangeListener given through setOnInstallOrderChangeListener, and clicks made
 * while no listener is set are ignored.
 */
package com.peltebex.shop.haloservice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.ListUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.InstallOrderListData;
import com.peltebex.shop.my.util.CommonUtils;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {
    /**
     * String codes compared against the bean's fields. Several share a value ("0" is used for
     * pay_status and status, "1" for status and is_comment), so which field is read decides the
     * meaning.
     */
    private static final String SERVICE_HAS_NOT_PAYED = "0";
    private static final String SERVICE_HAS_PAYED = "1";
    private static final String SERVICE_HAS_BE_COMMENTED = "1";
    private static final String SERVICE_HAS_NOT_BE_COMMENTED = "0";
    private static final String SERVICE_HAS_BE_CONFIRMED_WITHOUT_INSTALL = "1";
    private static final String SERVICE_HAS_NOT_CONFIRMED = "0";
    private static final String SERVICE_PAY_STATUS_FINISHED = "2";
    private static final String SERVICE_ORDER_HAS_BE_CANCELED = "3";
    private Activity mActivity;
    private List<InstallOrderListData.InstallOrderBean> mInstallOrderList;
    private LayoutInflater mInflater;
    /**
     * Optional; every button handler checks it for null before calling.
     */
    private OnInstallOrderChangeListener listener;

    public void setOnInstallOrderChangeListener(OnInstallOrderChangeListener listener) {
        this.listener = listener;
    }

    public ServiceAdapter(Activity activity, List<InstallOrderListData.InstallOrderBean> installOrderList) {
        mActivity = activity;
        mInstallOrderList = installOrderList;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(mInstallOrderList);
    }

    @Override
    public Object getItem(int position) {
        return mInstallOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one order row. position is final so each click handler built here reports the row it
     * was bound for; since handlers are replaced on every bind, a recycled view never reports an
     * older position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the ViewHolder tag, so every text and button below is set on
        // each bind to clear whatever a previous order left.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_install_order, parent, false);
            holder.tv_install_order_name = (TextView) convertView.findViewById(R.id.tv_install_order_name);
            holder.tv_install_order_status = (TextView) convertView.findViewById(R.id.tv_install_order_status);
            holder.tv_install_order_date = (TextView) convertView.findViewById(R.id.tv_install_order_date);
            holder.tv_install_order_address = (TextView) convertView.findViewById(R.id.tv_install_order_address);
            holder.tv_install_order_pay_order = (TextView) convertView.findViewById(R.id.tv_install_order_pay_order);
            holder.tv_cancel_install_order = (TextView) convertView.findViewById(R.id.tv_cancel_install_order);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InstallOrderListData.InstallOrderBean installOrderBean = mInstallOrderList.get(position);
        final String installOrderName = installOrderBean.body;
        final String statusTitle = installOrderBean.status_title;
        final String orderStatus = installOrderBean.status;
        final String orderInstallPayStatus = installOrderBean.pay_status;
        final String is_comment = installOrderBean.is_comment;
        final String serviceOrderTime = installOrderBean.start_date;
        final String serviceOrderHotel = installOrderBean.hotel_name;
        // A missing name or status title shows an empty text rather than the previous row's text.
        if (!TextUtils.isEmpty(installOrderName)) {
            holder.tv_install_order_name.setText(installOrderName);
        } else {
            holder.tv_install_order_name.setText("");
        }
        if (!TextUtils.isEmpty(statusTitle)) {
            holder.tv_install_order_status.setText(statusTitle);
        } else {
            holder.tv_install_order_status.setText("");
        }
        // A missing start date or hotel name shows a fixed placeholder text instead.
        if (!TextUtils.isEmpty(serviceOrderTime)) {
            holder.tv_install_order_date.setText(serviceOrderTime);
        } else {
            holder.tv_install_order_date.setText("暂未提供搭建时间");
        }
        if (!TextUtils.isEmpty(serviceOrderHotel)) {
            holder.tv_install_order_address.setText(serviceOrderHotel);
        } else {
            holder.tv_install_order_address.setText("暂时提供酒店信息");
        }

        // Start with both buttons hidden and without handlers. Any pay_status/status pair not
        // matched below leaves the row with no actions, e.g. unpaid with status "1" or "2", or
        // paid with status "3".
        holder.tv_install_order_pay_order.setVisibility(View.GONE);
        holder.tv_install_order_pay_order.setOnClickListener(null);
        holder.tv_cancel_install_order.setVisibility(View.GONE);
        holder.tv_cancel_install_order.setOnClickListener(null);

        // The constant-first equals keeps a null field from throwing; a null pay_status fails this
        // test and is therefore handled as paid.
        if (SERVICE_HAS_NOT_PAYED.equals(orderInstallPayStatus)) {
            // Unpaid and cancelled: only the second button shows, relabelled to delete the order.
            if (SERVICE_ORDER_HAS_BE_CANCELED.equals(orderStatus)) {
                if (holder.tv_install_order_pay_order.getVisibility() == View.VISIBLE) {
                    holder.tv_install_order_pay_order.setVisibility(View.GONE);
                }
                if (holder.tv_cancel_install_order.getVisibility() == View.GONE) {
                    holder.tv_cancel_install_order.setVisibility(View.VISIBLE);
                }
                holder.tv_cancel_install_order.setText("删除订单");
                holder.tv_cancel_install_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A click is forwarded only when CommonUtils.isFastDoubleClick(600)
                        // returns false and a listener is set; the same guard wraps every handler
                        // in this method.
                        if (!CommonUtils.isFastDoubleClick(600) && listener != null) {
                            //删除取消订单
                            listener.onInstallOrderDelete(position);
                        }
                    }
                });
            }

            // Unpaid and not yet confirmed: both buttons show, one to pay and one to cancel the
            // order.
            if (SERVICE_HAS_NOT_CONFIRMED.equals(orderStatus)) {
                if (holder.tv_install_order_pay_order.getVisibility() == View.GONE) {
                    holder.tv_install_order_pay_order.setVisibility(View.VISIBLE);
                }
                if (holder.tv_cancel_install_order.getVisibility() == View.GONE) {
                    holder.tv_cancel_install_order.setVisibility(View.VISIBLE);
                }
                holder.tv_cancel_install_order.setText("取消订单");
                holder.tv_install_order_pay_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!CommonUtils.isFastDoubleClick(600) && listener != null) {
                            //去支付
                            listener.gotoPayListener(position);
                        }
                    }
                });
                holder.tv_cancel_install_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!CommonUtils.isFastDoubleClick(600) && listener != null) {
                            //取消未支付订单
                            listener.onInstallOrderCancel(position);
                        }
                    }
                });
            }
        } else {
            //支付过的订单
            if (holder.tv_install_order_pay_order.getVisibility() == View.VISIBLE) {
                holder.tv_install_order_pay_order.setVisibility(View.GONE);
            }

            // Paid and finished (status "2"): the second button opens the order when is_comment is
            // "1" and leads to evaluation otherwise, including when is_comment is null.
            if (SERVICE_PAY_STATUS_FINISHED.equals(orderStatus)) {
                //已完成的订单
                if (SERVICE_HAS_BE_COMMENTED.equals(is_comment)) {
                    if (holder.tv_cancel_install_order.getVisibility() == View.GONE) {
                        holder.tv_cancel_install_order.setVisibility(View.VISIBLE);
                    }
                    //已评价
                    holder.tv_cancel_install_order.setText("查看订单");
                    holder.tv_cancel_install_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (!CommonUtils.isFastDoubleClick(600) && listener != null) {
                                //查看订单
                                listener.onSeeOrderDetail(position);
                            }
                        }
                    });
                } else {
                    if (holder.tv_cancel_install_order.getVisibility() == View.GONE) {
                        holder.tv_cancel_install_order.setVisibility(View.VISIBLE);
                    }
                    //未评价
                    holder.tv_cancel_install_order.setText("去评价");
                    holder.tv_cancel_install_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (!CommonUtils.isFastDoubleClick(600) && listener != null) {
                                //去评价
                                listener.onEvaluate(position);
                            }
                        }
                    });
                }
            }

            // Paid orders with status "0" get a view-order button; with status "2" neither this
            // check nor the next one matches, so the finished-order choice above stands.
            if (SERVICE_HAS_NOT_CONFIRMED.equals(orderStatus)) {
                if (holder.tv_install_order_pay_order.getVisibility() == View.VISIBLE) {
                    holder.tv_install_order_pay_order.setVisibility(View.GONE);
                }
                if (holder.tv_cancel_install_order.getVisibility() == View.GONE) {
                    holder.tv_cancel_install_order.setVisibility(View.VISIBLE);
                }
                holder.tv_cancel_install_order.setText("查看订单");
                holder.tv_cancel_install_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!CommonUtils.isFastDoubleClick(600) && listener != null) {
                            //查看订单
                            listener.onSeeOrderDetail(position);
                        }
                    }
                });
            }

            // The same view-order action as the check above, here for paid orders with status "1".
            if (SERVICE_HAS_BE_CONFIRMED_WITHOUT_INSTALL.equals(orderStatus)) {
                if (holder.tv_install_order_pay_order.getVisibility() == View.VISIBLE) {
                    holder.tv_install_order_pay_order.setVisibility(View.GONE);
                }
                if (holder.tv_cancel_install_order.getVisibility() == View.GONE) {
                    holder.tv_cancel_install_order.setVisibility(View.VISIBLE);
                }
                holder.tv_cancel_install_order.setText("查看订单");
                holder.tv_cancel_install_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!CommonUtils.isFastDoubleClick(600) && listener != null) {
                            //查看订单
                            listener.onSeeOrderDetail(position);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Caches the six TextViews of one row; getView stores it in the row's tag.
     */
    public class ViewHolder {
        private TextView tv_install_order_name;
        private TextView tv_install_order_status;
        private TextView tv_install_order_date;
        private TextView tv_install_order_address;
        private TextView tv_install_order_pay_order;
        private TextView tv_cancel_install_order;
    }

    /**
     * Each callback gets the adapter position at bind time, an index into the list passed to the
     * constructor.
     */
    public interface OnInstallOrderChangeListener {
        /**
         * Sent from the pay button of an unpaid order with status "0".
         */
        void gotoPayListener(int position);

        /**
         * Sent from the cancel button of an unpaid order with status "0".
         */
        void onInstallOrderCancel(int position);

        /**
         * Sent from the delete button of an unpaid order with status "3".
         */
        void onInstallOrderDelete(int position);

        /**
         * Sent for paid orders with status "0" or "1", and for finished orders already commented.
         */
        void onSeeOrderDetail(int position);

        /**
         * Sent for finished paid orders whose is_comment is not "1".
         */
        void onEvaluate(int position);
    }
}

/*
 * Renders one row per order awaiting shipment, showing its goods in a nested list, its totals and
 * its delivery address. getView inflates a row once and keeps its views and a goods adapter in a
 * Holder stored as the view tag. It then rebinds them for the order at the given position. When
 * the order's province title is empty, the row shows an address-missing panel, and tapping it
 * reports the position to OnAddressListener. Otherwise the row shows the recipient's name and
 * phone and a shortened address line.
 */
package com.peltebex.shop.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.special.view.scrollview.NestListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.order.bean.OrderGoodsBean;
import com.peltebex.shop.order.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class PendingSendOrderAdapter extends BaseAdapter {

    private List<OrderListBean.OrderListData> list;
    private Activity context;
    private OnAddressListener addressListener;

    /**
     * addressListener is called from row clicks, so it must be non-null whenever an order can
     * arrive without an address.
     */
    public PendingSendOrderAdapter(Activity context, List<OrderListBean.OrderListData> list,OnAddressListener addressListener) {
        this.context = context;
        this.list = list;
        this.addressListener=addressListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pendingsend, parent, false);
            holder.nlv_backorder = (NestListView) convertView.findViewById(R.id.nlv_order);
            holder.rl_address_has=(RelativeLayout)convertView.findViewById(R.id.rl_address_has);
            holder.rl_address_lack=(RelativeLayout)convertView.findViewById(R.id.rl_address_lack);
            holder.tv_address_content=(TextView)convertView.findViewById(R.id.tv_address_content);

            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.tv_username=(TextView)convertView.findViewById(R.id.tv_username);


            holder.goodslist = new ArrayList<>();
            holder.adapter = new BackOrderItemAdapter(context, holder.goodslist);
            holder.nlv_backorder.setAdapter(holder.adapter);

            holder.tv_order_starttime = (TextView) convertView.findViewById(R.id.tv_order_starttime);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final OrderListBean.OrderListData bean = list.get(position);

        holder.tv_order_id.setText("订单编号：" + bean.order_no);
        holder.tv_order_starttime.setText("下单时间：" + bean.create_time);
        // Refilled in place because the nested adapter was built around this exact list instance.
        holder.goodslist.clear();
        holder.goodslist.addAll(bean.goods);
        holder.adapter.notifyDataSetChanged();

        // An empty or null province title alone marks the address as missing; the other address
        // fields are not consulted in that case.
        if(TextUtils.isEmpty(bean.address.province_title)){
            holder.rl_address_lack.setVisibility(View.VISIBLE);
            holder.rl_address_has.setVisibility(View.GONE);
            // The listener is attached only here; in the other branch this panel is GONE, so a
            // listener left from an earlier binding can't be tapped.
            holder.rl_address_lack.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    addressListener.onBeforChange(position);
                }
            });
        }else{
            holder.rl_address_lack.setVisibility(View.GONE);
            holder.rl_address_has.setVisibility(View.VISIBLE);
            holder.tv_username.setText(bean.address.name+"  "+bean.address.mobile);
            AddressData addressData=bean.address;
            String address_desc;
            // Repeated region names are dropped: with province, city and county all "P" and
            // address "X", the text is "P X".
            if(addressData.province_title.equals(addressData.city_title)&&addressData.province_title.equals(addressData.county_title)){
                address_desc=addressData.province_title+" "+addressData.address;
            }else if(addressData.province_title.equals(addressData.city_title)){
                address_desc=addressData.province_title+" "+addressData.county_title+" "+addressData.address;
            }else{
                address_desc=addressData.province_title+" "+addressData.city_title+" "+addressData.county_title+" "+addressData.address;
            }
            holder.tv_address_content.setText(address_desc);
        }

        holder.tv_num.setText("共" + bean.total + "件");
        holder.tv_price.setText("￥" + bean.order_amount);
        holder.tv_send_time.setText("预计"+bean.send_date+"发货");

        return convertView;
    }

    /**
     * Receives the row position when the user taps the address-missing panel.
     */
    public interface OnAddressListener{
        void onBeforChange(int position);
    }

    static class Holder {
        public RelativeLayout rl_address_has,rl_address_lack;
        public TextView tv_address_content,tv_username;
        public NestListView nlv_backorder;
        public TextView tv_num, tv_order_id, tv_price, tv_send_time, tv_order_starttime;
        public List<OrderGoodsBean> goodslist;
        public BackOrderItemAdapter adapter;
    }
}

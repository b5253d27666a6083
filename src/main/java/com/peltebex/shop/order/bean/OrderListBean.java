package com.peltebex.shop.order.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import com.peltebex.shop.address.bean.AddressData;

import java.io.Serializable;
import java.util.List;

/**
 * The goods orders of order/getList. The state is read from status ("5"/"6" closed), pay_status
 * ("0" unpaid, "1" paid, "2" abnormal) and delivery_status ("0" no address yet, "1" waiting to
 * ship, "2" shipped).
 */
public class OrderListBean extends BaseHaloBean {
    public List<OrderListData> data;

    public class OrderListData implements Serializable {
        public String id;
        public String order_no;
        public String create_time;
        public String total;
        public String order_amount;
        public String status;
        public String status_title;
        public String pay_status;
        public String delivery_status;
        public String send_date;
        /**
         * Absolute expiry in epoch seconds.
         */
        public String exp_time;
        /**
         * Seconds left until exp_time.
         */
        public long end_time;
        public AddressData address;
        public List<OrderGoodsBean> goods;
    }
}

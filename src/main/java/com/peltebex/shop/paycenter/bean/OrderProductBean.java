/*
 * Response wrapper for an order's details. It holds the status and its title, the total, the
 * address and the ordered goods as ProductData, along with payment and delivery states and the
 * online and balance parts of the amount.
 */
package com.peltebex.shop.paycenter.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import com.peltebex.shop.address.bean.AddressData;

import java.io.Serializable;
import java.util.List;

public class OrderProductBean extends BaseHaloBean {
    public OrderProductData data;
    public class OrderProductData implements Serializable {
        public String status;
        public String status_title;
        public String order_id;
        public String total_price;
        public AddressData address;
        public List<ProductData> goods;
        public String exp_time;
        public String pay_status;
        /**
         * Stays 0 unless the parsed response supplies a value.
         */
        public long end_time = 0;
        public String is_limit;
        public String delivery_status;
        public String online_amount;
        public String balance_amount;
    }
}

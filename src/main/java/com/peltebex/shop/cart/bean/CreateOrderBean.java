/*
 * Response of order creation, carrying the new order's id in data.order_id alongside the
 * BaseHaloBean fields.
 */
package com.peltebex.shop.cart.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;

/**
 * Description:  创建订单的bean类
 */
public class CreateOrderBean extends BaseHaloBean {

    public CreateOrderData data;

    public class CreateOrderData implements Serializable {
        public String order_id;
    }



}

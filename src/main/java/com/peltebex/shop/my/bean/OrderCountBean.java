/*
 * Response with order counts by status; for example data {"pay":0,"send":0,"receive":0,"update":0}
 * fills the four int fields of OrderCountData.
 */
package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * 订单数量
 */
public class OrderCountBean extends BaseHaloBean {

    /**
     * data : {"pay":0,"send":0,"receive":0,"update":0}
     */
    public OrderCountData data;


    public class OrderCountData {
        public int pay;
        public int send;
        public int receive;
        public int update;
    }
}

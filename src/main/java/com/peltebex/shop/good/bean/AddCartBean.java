/*
 * Response bean whose data carries status, time and end_time strings plus an integer num.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class AddCartBean extends BaseHaloBean {

    public AddCartData data;

    public class AddCartData {
        public String status;
        public String time;
        public String end_time;
        public int num;
    }
}

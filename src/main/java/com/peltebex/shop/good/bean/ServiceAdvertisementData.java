/*
 * Response bean with a list of ServiceAdvBean entries and a top-level double time. Each entry's
 * time is an int, while its end_time is a string.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

public class ServiceAdvertisementData extends BaseHaloBean {
    public List<ServiceAdvBean> data;
    public double time;

    public class ServiceAdvBean {
        public String id;
        public String name;
        public String type;
        public String value;
        public int time;
        public String img;
        public String end_time;
    }
}

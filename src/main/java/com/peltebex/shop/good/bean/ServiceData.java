/*
 * Response bean nesting services two levels deep: data.list holds the Service entries that
 * MyServiceAdapter renders by name, subtitle and cover, next to a double time.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

public class ServiceData extends BaseHaloBean {
    public double time;
    public ServiceBean data;

    public class ServiceBean {

        public List<Service> list;

        public class Service {
            public String id;
            public String name;
            public String subtitle;
            public String cover;
            public String remark;
        }
    }
}

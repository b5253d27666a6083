/*
 * Holds a time value and a list of banquet entries, each with id, name and cover strings plus an
 * is_selected flag that starts false.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

public class BanquetData extends BaseHaloBean {

    public double time;
    public List<BanquetBean> data;

    public class BanquetBean implements Serializable{

        public String id; //             "id": "17",
        public String name; //             "name": "中餐厅",
        public String cover; //             "cover": "http:\/\/xxxxxxxxx",
        public boolean is_selected = false;
    }
}

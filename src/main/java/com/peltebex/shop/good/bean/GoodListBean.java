/*
 * Response bean whose data holds a GoodData list, a total string, a string start_time and a long
 * end_time.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

public class GoodListBean extends BaseHaloBean {

    public GoodListData data;

    public class GoodListData implements Serializable {
        public long end_time;
        public String start_time;
        public String total;
        public List<GoodData> list;
    }

}

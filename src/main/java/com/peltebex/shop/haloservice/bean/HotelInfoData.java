/*
 * Carries a time value and a list of hotel entries; the search history code fills these entries
 * from stored rows and saves their id, name and address.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

public class HotelInfoData extends BaseHaloBean{

    public double time;

    public List<HotelBean> data;

    public class HotelBean implements Serializable {
        public Integer id; // 酒店id
        public String name; //酒店的名字
        public String address; //酒店地址
        public int hall_num; //厅房数量
        public Integer search_number; //最近使用次历史数量
    }
}

/*
 * Response bean whose data holds up_time and cart_num, both kept as strings rather than numbers.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class PublicInfoBean extends BaseHaloBean {


    public PublicInfoData data;

    public class PublicInfoData {
        public String up_time;
        public String cart_num;
    }
}

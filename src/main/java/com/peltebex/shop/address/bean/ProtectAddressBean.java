/*
 * Holds a district value and its district_num, both kept as strings.
 */
package com.peltebex.shop.address.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Description:定位接口
 */
public class ProtectAddressBean extends BaseHaloBean {
    public String district;
    public String district_num;
}

/*
 * Wraps one ServiceDetailData object as its data field.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class ServiceDetailBean extends BaseHaloBean {

    public ServiceDetailData data;
}

/*
 * Wraps one ServicePriceDetailData object as its data field.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class ServicePriceDetailBean extends BaseHaloBean {

    public ServicePriceDetailData data;
}

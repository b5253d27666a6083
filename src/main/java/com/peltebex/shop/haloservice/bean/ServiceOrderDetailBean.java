/*
 * Wraps one ServiceOrderDetailData, which in turn holds the order detail entity.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class ServiceOrderDetailBean extends BaseHaloBean {

    public ServiceOrderDetailData data;
}

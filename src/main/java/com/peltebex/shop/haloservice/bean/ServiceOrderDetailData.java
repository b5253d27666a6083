/*
 * Holds a single ServiceOrderDetailEntity under the detail field.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class ServiceOrderDetailData extends BaseHaloBean {

    public ServiceOrderDetailEntity detail;
}

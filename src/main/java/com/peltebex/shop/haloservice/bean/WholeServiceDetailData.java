/*
 * Wraps one WholeServiceBean, with its amount and details, as its data field.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class WholeServiceDetailData extends BaseHaloBean {

    public WholeServiceBean data;
}

/*
 * Response bean wrapping one GoodStatusData in its data field.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class GoodStatusBean extends BaseHaloBean {
    public GoodStatusData data;
}

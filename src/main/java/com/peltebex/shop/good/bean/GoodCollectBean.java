/*
 * Response bean that adds no fields of its own to BaseHaloBean.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class GoodCollectBean extends BaseHaloBean {
}

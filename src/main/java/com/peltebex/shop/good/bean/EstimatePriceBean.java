/*
 * Response bean carrying a single price, kept as a string.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class EstimatePriceBean extends BaseHaloBean {
    public String price;
}

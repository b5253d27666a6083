/*
 * Response bean whose data is a plain list of strings.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

public class BuyRemarkBean extends BaseHaloBean {
    public List<String> data;
}

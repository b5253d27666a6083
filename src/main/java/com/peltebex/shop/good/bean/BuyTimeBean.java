/*
 * Response bean whose data holds a list of BuyTimeData entries.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

public class BuyTimeBean extends BaseHaloBean {


    public List<BuyTimeData> data;
}

/*
 * Response bean wrapping one PushStatuData in its data field.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class PushStatuBean extends BaseHaloBean {
    public PushStatuData data;

}

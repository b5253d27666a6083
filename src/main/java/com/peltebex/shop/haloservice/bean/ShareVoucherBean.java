/*
 * Pairs a time value with one ShareVoucherData object under data.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class ShareVoucherBean extends BaseHaloBean {

    public double time;
    public ShareVoucherData data;
}

/*
 * Wraps one VoucherChooseData object as its data field.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class VoucherChooseBean extends BaseHaloBean {

    public VoucherChooseData data;
}

/*
 * Holds a list of vouchers together with one separate voucher entry, coupon.
 */
package com.peltebex.shop.haloservice.bean;

import java.io.Serializable;
import java.util.List;

public class VoucherChooseData implements Serializable {

    public List<VoucherListData> list;

    public VoucherListData coupon; //默认显示的优惠券数据
}

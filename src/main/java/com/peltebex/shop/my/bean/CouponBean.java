/*
 * Response holding the user's coupons as a list of CouponEntity items.
 */
package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

/**
 * 优惠卷
 */
public class CouponBean extends BaseHaloBean {
    public List<CouponEntity> data;
}

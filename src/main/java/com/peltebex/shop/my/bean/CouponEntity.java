/*
 * One coupon entry, made of a title and its content text.
 */
package com.peltebex.shop.my.bean;

/**
 * 优惠卷
 */
public class CouponEntity {
    public String title;
    public String content;
}

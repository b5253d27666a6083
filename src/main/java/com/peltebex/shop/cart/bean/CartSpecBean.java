/*
 * One specification entry of a cart item; the adapter shows only value, joined by slashes.
 */
package com.peltebex.shop.cart.bean;

/**
 * Description:  购物车的商品规格bean类
 * class:com.peltebex.shop.cart.bean  CartSpecBean.java
 */
public class CartSpecBean {
    public String id;
    public String name;
    public String value;
}

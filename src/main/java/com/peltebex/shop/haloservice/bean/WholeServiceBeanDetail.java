package com.peltebex.shop.haloservice.bean;

/**
 * One detail line: a title with a double price.
 */
public class WholeServiceBeanDetail {

    public String title;
    public double price;
}

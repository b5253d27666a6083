/*
 * One title and text pair in a payment result's content list.
 */
package com.peltebex.shop.paycenter.bean;

public class PayStatusContentBean {
    public String text;
    public String title;
}

/*
 * Goods id, date and state strings plus a selected flag starting false.
 */
package com.peltebex.shop.good.bean;

public class BuyTimeData {
    public String goods_id;
    public String date;
    public String state;
    public boolean selected=false;
}

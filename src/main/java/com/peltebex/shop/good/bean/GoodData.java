/*
 * Serializable list entry for one good, with every field kept as a string, prices and flags
 * included, so any arithmetic needs parsing first.
 */
package com.peltebex.shop.good.bean;

import java.io.Serializable;

public class GoodData implements Serializable {
    public String id;
    public String name;
    public String subtitle;
    public String cover;
    public String market_price;
    public String sell_price;
    public String is_new;
    public String is_limit;
    public String is_discount;
    public String start_time;//活动开始时间
    public String is_3d;
    public String city;//活动城市
}

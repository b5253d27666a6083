/*
 * Payload carried by AdvertiseBean.data, one advertisement entry whose fields, times included, are
 * all kept as Strings.
 */
package com.peltebex.shop.advertisement.bean;

public class AdvertiseData {
    public String type;
    public String value;
    public String img;
    public String id;
    public String name;
    public String time;
    public String end_time;
}

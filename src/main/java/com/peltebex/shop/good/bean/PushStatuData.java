/*
 * Status and count, both held as strings rather than numbers.
 */
package com.peltebex.shop.good.bean;

public class PushStatuData {
    public String status;
    public String count;
}

/*
 * Groups a list of date strings under one month string.
 */
package com.peltebex.shop.haloservice.bean;

import java.util.List;

public class ServiceDateListData {

    public String month; // 月份2018-04
    public List<String> date; // 日期
}

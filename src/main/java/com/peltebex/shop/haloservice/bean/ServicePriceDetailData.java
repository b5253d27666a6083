/*
 * Holds a formula, a remark and an amount, all as strings.
 */
package com.peltebex.shop.haloservice.bean;

public class ServicePriceDetailData {

    public String formula;
    public String remark;
    public String amount;
}

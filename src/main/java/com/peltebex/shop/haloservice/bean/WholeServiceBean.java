/*
 * Holds a double total amount and a list of titled price details.
 */
package com.peltebex.shop.haloservice.bean;

import java.util.List;

public class WholeServiceBean {

    public double amount;
    public List<WholeServiceBeanDetail> details;
}

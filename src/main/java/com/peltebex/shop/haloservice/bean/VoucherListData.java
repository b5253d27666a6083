/*
 * Describes one voucher, with every value a string, plus an isSelected flag that starts false.
 */
package com.peltebex.shop.haloservice.bean;

import java.io.Serializable;

public class VoucherListData implements Serializable {

    public String id;
    public String title;
    public String price;
    public String limit_price; // 使用门槛
    public String end_date;
    public String status; // 	0 是没有使用 1 是使用了，显示"已使用"
    public boolean isSelected = false;
}

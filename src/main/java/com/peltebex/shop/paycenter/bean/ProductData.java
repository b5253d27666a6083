/*
 * One ordered product line, listed by PayCenterAdapter. Its spec values are joined with slashes,
 * and is_limit, is_discount and is_3d select the row's corner badge.
 */
package com.peltebex.shop.paycenter.bean;

import com.peltebex.shop.cart.bean.CartSpecBean;

import java.io.Serializable;
import java.util.List;

public class ProductData implements Serializable{
    public String cover;
    public String product_id;
    public String sell_total;
    public String sell_price;
    public String name;
    public String num;
    public String subtitle;
    public List<CartSpecBean> spec;
    public String goods_id;
    public String is_limit;
    public String is_discount;
    public String is_3d;
}

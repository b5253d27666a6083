/*
 * Serializable sku keyed by specs_key, with sell_price, market_price and store_nums all kept as
 * strings.
 */
package com.peltebex.shop.good.bean;

import java.io.Serializable;

public class SkuBean implements Serializable {
    public String product_id;
    public String specs_key;
    public String sell_price;
    public String market_price;
    public String store_nums;
    public String pro_no;
    public String id;
}

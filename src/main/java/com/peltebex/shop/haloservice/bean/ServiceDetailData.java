/*
 * Describes one service item: prices, unit and minimum count as strings, spec and SKU lists from
 * the goods beans, and images as ImageBean values, two single ones and one list.
 */
package com.peltebex.shop.haloservice.bean;

import com.peltebex.shop.good.bean.SkuBean;
import com.peltebex.shop.good.bean.SpecBean;

import java.io.Serializable;
import java.util.List;

public class ServiceDetailData implements Serializable {

    public String id;
    public String name;
    public String market_price;
    public String sell_price;
    public String subtitle;
    public String cover;
    public String unit;
    public String min_num;
    public List<SpecBean> specs;
    public List<SkuBean> sku;
    public ImageBean xuzhi;
    public ImageBean tese;
    public List<ImageBean> content;
}

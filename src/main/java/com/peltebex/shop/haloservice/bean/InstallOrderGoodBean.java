package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * description 当前商品数据
 */
public class InstallOrderGoodBean extends BaseHaloBean {

    public String goods_id;  // 商品ID
    public String name;  // 商品名称
    public String subtitle; //  简介
    public String cover; //  image 封面
    /**
     * The price arrives as a string; parse it before doing arithmetic with it.
     */
    public String sell_price; // 售卖价
    public String order_id; // 订单ID
}

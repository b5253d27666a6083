package com.peltebex.shop.order.bean;

import com.peltebex.shop.paycenter.bean.ProductData;

/**
 * One goods line of an order in the order lists: the same line the pay centre shows.
 */
public class OrderGoodsBean extends ProductData {
}

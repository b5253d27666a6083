/*
 * Plain-field model of the cart response, split into an open group and a limit group, each with
 * its own goods list and expiry values, plus a total price. Most numbers and flags are strings;
 * the adapter compares is_virtual and is_3d with "1" and parses num. The inner classes are
 * non-static, so each needs an enclosing instance.
 */
package com.peltebex.shop.cart.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 购物车的Bean
 * class:com.peltebex.shop.cart.bean  CartBean.java
 */
public class CartBean extends BaseHaloBean{

    public CartData data;

    public class CartData implements Serializable {
        public GoodsDatas open;
        public GoodsDatas limit;
        public String total_price;

        public class GoodsDatas {
            public long end_time = 0;
            public String exp_time;
            public List<GoodProductData> goods;
        }

        /**
         * One cart row record; selected is local UI state set by the adapter's checkbox, and
         * is_limit defaults to "0".
         */
        public class GoodProductData implements Serializable{
            public String goods_id;
            public String product_id;
            public String num;
            public boolean selected = false;
            public List<CartSpecBean> spec;
            public String cover;
            public String name;
            public String subtitle;
            public String sell_price;
            public String sell_total;
            public String exp_time;
            public String is_3d;
            public String is_discount;
            public String is_limit = "0";
            public String is_virtual;
        }
    }
}

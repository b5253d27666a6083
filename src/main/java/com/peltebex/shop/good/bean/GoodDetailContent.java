/*
 * Image source with integer width and height, used as banner item data.
 */
package com.peltebex.shop.good.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class GoodDetailContent extends BaseHaloBean {
    public String src;
    public int width;
    public int height;
}

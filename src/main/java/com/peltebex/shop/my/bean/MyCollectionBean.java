/*
 * Response listing the user's collected goods, reusing the GoodData model from the goods package.
 */
package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import com.peltebex.shop.good.bean.GoodData;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionBean extends BaseHaloBean {
    public List<GoodData> data;
}

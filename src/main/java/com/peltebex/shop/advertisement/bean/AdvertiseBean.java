/*
 * Holds an advertisement response: the shared base response fields plus one AdvertiseData payload
 * in data.
 */
package com.peltebex.shop.advertisement.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * 广告页 接口Bean
 */
public class AdvertiseBean extends BaseHaloBean{
    public AdvertiseData data;
}

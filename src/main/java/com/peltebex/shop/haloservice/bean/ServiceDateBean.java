/*
 * Wraps a list of month entries, each holding its own date strings.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

public class ServiceDateBean extends BaseHaloBean {

    public List<ServiceDateListData> data;
}

/*
 * Response wrapper for the address list; data holds one AddressData per saved address.
 */
package com.peltebex.shop.address.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.util.List;

/**
 * Description:地址列表
 *
 */
public class AddressListBean extends BaseHaloBean {

    public List<AddressData> data;


}

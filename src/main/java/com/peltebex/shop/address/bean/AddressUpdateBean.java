package com.peltebex.shop.address.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Description:地址更新
 *
 */
public class AddressUpdateBean extends BaseHaloBean {
}

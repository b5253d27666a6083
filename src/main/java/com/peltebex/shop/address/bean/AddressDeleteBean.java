package com.peltebex.shop.address.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Description:地址删除
 *
 */
public class AddressDeleteBean extends BaseHaloBean {
}

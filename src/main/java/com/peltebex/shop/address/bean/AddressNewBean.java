package com.peltebex.shop.address.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Description:地址新增
 *
 */
public class AddressNewBean extends BaseHaloBean {


}

package com.peltebex.shop.register.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Reply of public/register: only iRet and info are read.
 */
public class RegisterBean extends BaseHaloBean {
}

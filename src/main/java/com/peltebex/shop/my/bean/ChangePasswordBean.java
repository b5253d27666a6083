package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Reply of user/editPassword: only iRet and info are read.
 */
public class ChangePasswordBean extends BaseHaloBean {
}

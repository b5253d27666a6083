package com.peltebex.shop.login.data;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Reply of public/forget: only iRet and info are read.
 */
public class SubmitPasswordDataBean extends BaseHaloBean {
}

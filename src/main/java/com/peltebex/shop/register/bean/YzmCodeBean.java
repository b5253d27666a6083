package com.peltebex.shop.register.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * Reply of public/verify (the SMS code). data is the text the register screen shows on success.
 */
public class YzmCodeBean extends BaseHaloBean {
    private String data;

    public String getData() {
        return data;
    }
}

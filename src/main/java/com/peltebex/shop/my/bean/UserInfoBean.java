/*
 * Response carrying the user's account balance and frozen balance as strings, wrapped in the
 * serializable UserInfoData.
 */
package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;

public class UserInfoBean extends BaseHaloBean {
    public UserInfoData data;

    public class UserInfoData implements Serializable {
        public String balance;
        public String balance_freeze;

    }
}

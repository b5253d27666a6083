/*
 * Response for a payment request, with a status string and a sign value inside its data object.
 */
package com.peltebex.shop.paycenter.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;

public class PayBean extends BaseHaloBean{
    public PayData data;
    public class PayData implements Serializable{
        public String status;
        public String sign;
    }
}

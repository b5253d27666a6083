/*
 * Two-level response read by PayStatusActivity. The outer data holds the status that the activity
 * compares with "1" for success and "0" for failure. The inner data carries the title, order
 * number, dates, remark and content rows for the result screen.
 */
package com.peltebex.shop.paycenter.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import com.peltebex.shop.haloservice.bean.ShareVoucherData;

import java.io.Serializable;
import java.util.List;

public class PayStatusBean extends BaseHaloBean{
    public PayStatusDataAlpha data;
    public class PayStatusDataAlpha implements Serializable{
        public String status;
        public PayStatusData data;
    }
    public class PayStatusData implements Serializable{
        public String id;
        public String title;
        public String order_no;
        public String remark;
        public String start_date;
        public String send_date;
        public String express;
        public String soft;
        public String design;
        /**
         * Rows handed to PayStatuContentAdapter for the success list.
         */
        public List<PayStatusContentBean> content;
        public ShareVoucherData share;
    }
}

package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

/**
 * description 订单列表
 */
public class InstallOrderListData extends BaseHaloBean {

    public double time;

    public List<InstallOrderBean> data;

    /**
     * Every field is a string, including counts, flags and amounts; parse before comparing or
     * computing.
     */
    public class InstallOrderBean implements Serializable {

        public String id; // 订单ID
        public String product_id; // 订单产品标识
        public String order_no; // 订单产品标识
        public String user_id; // 订单用户ID
        public String hotel_id; // 	酒店id
        public String hall_id; // 	厅id
        public String goods_id; //商品id
        public String hotel_name; // 酒店
        public String hall_name; // 厅房
        public String address; // 地址
        public String status_title; // 	订单状态
        /**
         * status is the numeric id as text, while status_title is its display label.
         */
        public String status; // 	订单状态id
        public String start_date; // 服务开始日
        public String date_step; // 跨度天数
        public String num; // 数量
        /**
         * is_comment and pay_status hold "0" or "1" as text, so compare with equals.
         */
        public String is_comment; // 是否评论 0-没有 1-有
        public String pay_status; // 是否支付（0-待支付、1-已支付）
        public String spec; // 策划规格
        public String amount; // 支付金额
        public String price; // 支付金额
        public String create_time; // 创建时间
        public String pay_time; // 支付时间
        public String body; // 商品简介
        public String remark; // 订单备注信息
        public String contact; // 	订单联系人信息
    }
}

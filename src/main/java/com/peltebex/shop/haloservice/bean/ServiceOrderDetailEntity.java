package com.peltebex.shop.haloservice.bean;

import java.io.Serializable;

public class ServiceOrderDetailEntity implements Serializable {

    public String id; //	 订单 ID
    public String order_no; //	订单编号
    public String goods_id; //	商品ID
    public String hotel_name; //	酒店
    public String hall_name; //	厅房
    public String address; //	地址
    public String status_title; //	订单状态
    /**
     * status arrives as text, so compare it as a string, for example "6" for completed.
     */
    public String status; //	订单状态 ID(1-待评价、2-等待接单、3-已接单待上门、4-已上门待支付、5-待确认完成、6-已完成、7-已关闭、8-申请退款、9-退款成功、10-退款失败、11-取消退款)
    public String start_date; //	服务开始日
    public String date_step; //	跨度天数
    public String end_time; //	服务截止时间
    public String exp_time;
    public String num; //	服务数量
    public String spec; //（服务地点、预计人数、联系人、联系电话）
    public String is_comment; //	是否评论（0-没有、1有）
    public String contact; //	订单联系人信息（联系人、手机号）

    public String pay_status; //支付状态（0-没有、1-付款成功）
    /**
     * coupon_price is only meaningful when a coupon exists; check for null before parsing it.
     */
    public String coupon_price; //优惠券抵扣（优惠券存在时显示）
    public String real_amount; //实际需支付款（当优惠券存在时，抵扣后的定金）
    public String amount; //支付金额
    public String create_time; //创建时间
    public String body; //已付定金￥{$real_amount}，剩{尾款}
    public String pay_type; //10-在线

}

/*
 * Defines request and result codes as offsets from BASE_CODE, plus two mutable static fields that
 * hold the payment origin name and an order-list refresh flag.
 */
package com.peltebex.shop;

public class IntentCode {
    public static final String ACTION_START = "action_start";
    /**
     * The offsets aren't in declaration order and some are hex: +4 is declared after +7, and +0x10
     * through +0x15 give 8208 to 8213. Every code is distinct.
     */
    public static final int BASE_CODE = 8192;
    public static final int BUY_FINISH_CODE = BASE_CODE+1;
    public static final int LOGOUT_CODE = BASE_CODE+2;
    // 服务首页选择婚宴信息 回传到搜索界面
    public static final int CHOOSE_BANQUET_HALL_AVTIVITY_TO_HOTEL_SEARCH = BASE_CODE+3;
    public static final int CHOOSE_DATA_TO_SERVICE = BASE_CODE+5;
    public static final int CHOOSE_INFO_TO_SERVICE = BASE_CODE+6;
    public static final int ADD_NEW_HOTEL_TO_SEARCH_HOTEL = BASE_CODE+7;
    // 选择服务项目的相关代码 先回到 SearchHotelActivity 再返回 service_fragment
    public static final int SEARCHHOTELACTIVITY_TO_SERVICE = BASE_CODE+4;
    // service_fragment 跳转到 service_order_search_activity
    public static final int SERVICE_TO_SEARCH_ORDER_LIST = BASE_CODE+8;
    // 服务详情 跳转到 Service_Comment_Activity
    public static final int SERVICE_COMMENT_TO_SERVICE_DETAIL = BASE_CODE+9;
    // 服务详情 回到 服务列表
    public static final int SERVICE_DETIAL_TO_SERVICE_ORDER_LIST = BASE_CODE+0x10;
    // 评价页面 回到列表页面
    public static final int SERVICE_COMMENT_TO_SERVICE_ORDER_LIST = BASE_CODE+0x11;
    // 从首页评价
    public static final int JUMP_FROM_FRAGMENT = BASE_CODE+0x13;
    /**
     * 8210 (offset 0x12), one below JUMP_FROM_FRAGMENT's 8211.
     */
    public static final int JUMP_FROM_ACTIVITY = BASE_CODE+0x12;


    // 选择消费券的返回值
    public static final int CHOOSE_VOUCHER_TO_APPOINTMENT = BASE_CODE+0x14;
    // 选择代金券的返回值
    public static final int CHOOSE_WHOLE_TO_APPOINTMENT = BASE_CODE+0x15;


    //  记录支付　名字
    public  static  String  PayFromActivityName = "";
    //  需要重新获取　代金券的ordrelist
    public static Boolean NeedReFreshOrderList = false;

}

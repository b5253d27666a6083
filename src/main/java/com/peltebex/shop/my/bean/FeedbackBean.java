package com.peltebex.shop.my.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * 意见反馈
 */
public class FeedbackBean extends BaseHaloBean {
}

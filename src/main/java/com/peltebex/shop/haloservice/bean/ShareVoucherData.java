/*
 * Holds share content as strings: a url, a title, content text, an img value and a num count.
 */
package com.peltebex.shop.haloservice.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

public class ShareVoucherData extends BaseHaloBean {

    public String url;
    public String title;
    public String content;
    public String img;
    public String num; // 已经领取
}

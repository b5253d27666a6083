/*
 * Groups the user name, avatar, IM user id and app key of one account; all four are set in the
 * constructor and stay public and mutable.
 */
package com.peltebex.shop.my.bean;

/**
 * 当前登录用户的客服(IM)账号信息
 */
public class IMUserBean {
    public String userName;
    public String avatar;
    public String imUserId;
    public String appKey;

    public IMUserBean(String userName, String avatar, String imUserId, String appKey) {
        this.userName = userName;
        this.avatar = avatar;
        this.imUserId = imUserId;
        this.appKey = appKey;
    }
}

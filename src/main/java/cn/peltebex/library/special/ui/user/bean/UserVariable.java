/*
 * User data block shared by the login, register, verification code and push responses: member id
 * and name, auth keys and hashes, avatar values, a Notice, a Store and three qiniu token strings.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

public class UserVariable implements Serializable{
    public String auth;
    public String cookiepre;
    public String member_uid;
    public String member_username;
    public String formhash;
    public Notice notice;
    public String saltkey;
    public String imauth;
    public String hash;

    public String avatar_token_key;
    public String avatar;

    public Store store;

    public String qiniu_avatar_token;

    public String qiniu_forum_token;


    public String qiniu_mall_token;

}

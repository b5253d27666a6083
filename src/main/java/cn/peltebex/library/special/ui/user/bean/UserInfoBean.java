/*
 * Personal-info response with a message and a Variables block carrying member id and name, key
 * fields, a Notice, two avatar strings and a nested User whose follow, collects and comments
 * values are strings. Nesting runs three levels: UserInfoBean, Variable, User.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

/**
 * 获取个人信息返回参数实体类
 */
public class UserInfoBean implements Serializable {
        public String Version;
        public String Charset;

        public Variable Variables;

        public Message message;


    public class Variable implements Serializable{

        public Notice notice;
        public String saltkey;
        public String auth;
        public String cookiepre;
        public String member_uid;
        public String member_username;
        public String formhash;


        public User user;
        public String avatar;
        public String avatar_big;

        /**
         * User is inner to Variable, itself inner to UserInfoBean, so serializing a User also
         * writes both enclosing objects.
         */
        public class User implements Serializable {

            public String follow;
            public String collects;
            public String comments;
        }
    }
    public class Message implements Serializable {

        public String messageval;
        public String messagestr;
    }
}

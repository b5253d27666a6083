/*
 * Holds the login reply: base fields such as iRet and info plus data, which carries the session
 * token, the user's profile and region, and the IM account name and password. The nested classes
 * are inner, not static, so each needs an enclosing instance to be created.
 */
package com.peltebex.shop.login.data;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;

public class LoginBean extends BaseHaloBean {
    public LoginData data;

    public class LoginData implements Serializable {
        public String token;
        public LoginInfo user;
        public LoginIm im;


        public class LoginInfo implements Serializable {
            public String id;
            public String username;
            public String phone;
            public String avatar;
            public Region region;
            public String group;


            public class Region implements Serializable {
                public String id;
                public String name;

            }

        }

        public class LoginIm implements Serializable {
            public String im_user;
            public String im_pwd;
        }
    }
}

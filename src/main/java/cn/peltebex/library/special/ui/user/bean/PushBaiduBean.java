/*
 * Response shape for push registration: version, charset, a message and a UserVariable block,
 * matching the login and register responses.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

/**
 * 百度推送返回参数实体类
 */
public class PushBaiduBean implements Serializable {
    public String Version;
    public String Charset;

    public Message message;
    public UserVariable Variables;

    public class Message implements Serializable {
        public String messageval;
        public String messagestr;
    }

}

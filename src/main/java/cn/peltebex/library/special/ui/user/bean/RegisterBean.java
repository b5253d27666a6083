/*
 * Response shape for registration and password change, laid out like LoginBean with a Message and
 * a UserVariable block.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

/**
 * 注册/修改密码返回参数实体类
 */
public class RegisterBean implements Serializable {
    public String Version;
    public String Charset;

    public Message message;

    public UserVariable Variables;

    public class Message implements Serializable {
        public String messageval;
        public String messagestr;
    }
}

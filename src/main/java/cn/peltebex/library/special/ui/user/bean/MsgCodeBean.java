/*
 * Response shape for requesting a verification code, laid out like the login response and
 * extending BaseHaloBean; Variables reuses UserVariable.
 */
package cn.peltebex.library.special.ui.user.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;

/**
 * 获取验证码返回参数实体类
 */
public class MsgCodeBean extends BaseHaloBean {

    public String Version;
    public String Charset;

    public Message message;

    public UserVariable Variables;

    public class Message implements Serializable {
        public String messageval;
        public String messagestr;

    }
}

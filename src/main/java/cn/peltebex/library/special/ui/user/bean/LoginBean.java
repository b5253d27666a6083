/*
 * Login response shape: version, charset, a message value and text, and user fields held in the
 * shared UserVariable.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

/**
 * 登录返回参数实体类
 */
public class LoginBean implements Serializable {

		public String Version;
		public String Charset;
		public Message message;


		public UserVariable Variables;
	public class Message implements Serializable {
			public String messageval;
			public String messagestr;
	}
}

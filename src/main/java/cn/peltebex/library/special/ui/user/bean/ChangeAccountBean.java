/*
 * Response shape for changing an account or profile: version and charset strings, a message with
 * value and text, and a Variables block with member id and name, key fields and a Notice; it
 * extends BaseHaloBean.
 */
package cn.peltebex.library.special.ui.user.bean;

import cn.peltebex.library.base.bean.BaseHaloBean;

import java.io.Serializable;

/**
 * 修改账号及资料返回参数实体类
 */
public class ChangeAccountBean extends BaseHaloBean {

		public String Version;
		public String Charset;
		public Message message;

		public Variable Variables;

		/**
		 * Message and Variable are non-static inner classes, so each instance keeps a reference to
		 * its enclosing ChangeAccountBean, and serializing one also writes that enclosing object.
		 */
		public class Message implements Serializable {
			public String messageval;
			public String messagestr;
		}

		public class Variable implements Serializable{
			public Notice notice;
			public String saltkey;
			public String auth;
			public String cookiepre;
			public String member_uid;
			public String member_username;
			public String formhash;
		}

}

/*
 * Personal-info response: version, charset and a Variables block with member id and name, key
 * fields, moderator and access fields, a Notice and a nested Space of profile fields. Unlike the
 * other responses it has no message field.
 */
package cn.peltebex.library.special.ui.user.bean;

import java.io.Serializable;

/**
 * 获取个人信息返回参数实体类
 */
public class UserDetailInfoBean implements Serializable {

		public String Version;
		public String Charset;


		public Variable Variables;


	public class Variable implements Serializable{
			public Notice notice;
			public String saltkey;
			public String auth;
			public String cookiepre;
			public String member_uid;
			public String member_username;
			public String formhash;
			public String ismoderator;
			public String readaccess;
			public String groupid;
			public String hash;
			public Space space;

	/**
	 * Space is an inner class of Variable, so creating one needs a Variable instance, which in
	 * turn needs an enclosing UserDetailInfoBean.
	 */
	public class Space implements Serializable{
			public String gender;
		public String occupation;
		public String field1;
		public String field2;
		public String field3;
			public String sightml;
	}
}
}

/*
 * Treats the user as logged in whenever LocalCookieManager returns a non-empty cookie. One
 * overload takes a Context and the other takes a Fragment.
 */
package cn.peltebex.library.special.ui.user.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.peltebex.library.http.LocalCookieManager;

/**
 * 用户登录帮助类
 * 
 */
public class LoginUtil {

	public static boolean isLogin(Context context) {
		String cookie = LocalCookieManager.getCookie(context);
		if (!TextUtils.isEmpty(cookie)) {//cookie不为空，已经登录
			return true;
		} else {
			return false;
		}
	}

	public static boolean isLogin(Fragment fragment) {
		// Same check as the Context overload, using the fragment's host activity as the context.
		String cookie = LocalCookieManager.getCookie(fragment.getActivity());
		if (!TextUtils.isEmpty(cookie)) {//cookie不为空，已经登录
			return true;
		} else {
			return false;
		}
	}

}

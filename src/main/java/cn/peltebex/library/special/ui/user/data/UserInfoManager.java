package cn.peltebex.library.special.ui.user.data;

import cn.peltebex.library.http.LocalCookieManager;

/**
 * 用户信息: the values of the local login, read as LocalCookieManager reads them
 * (getValue(context, "member_uid") is the user's id).
 */
public class UserInfoManager extends LocalCookieManager {
}

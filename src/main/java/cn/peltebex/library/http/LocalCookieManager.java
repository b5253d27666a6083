package cn.peltebex.library.http;

import android.content.Context;
import android.text.TextUtils;

import com.peltebex.shop.login.data.UserLoginManager;

/**
 * 本地cookie
 * <p/>
 * The login that UserLoginManager keeps, given as cookies for web pages: "token=<token>;member_uid=<user
 * id>", or "" when nobody is logged in.
 */
public class LocalCookieManager {

    public static String getCookie(Context context) {
        String token = UserLoginManager.getValue(context, UserLoginManager.LOGIN_TOKEN);
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        return "token=" + token + ";member_uid=" + getValue(context, "member_uid");
    }

    /**
     * "member_uid" is the logged-in user's id; any other key is read from the login as it is.
     */
    public static String getValue(Context context, String key) {
        if ("member_uid".equals(key)) {
            return UserLoginManager.getValue(context, UserLoginManager.LOGIN_USER_ID);
        }
        return UserLoginManager.getValue(context, key);
    }
}

/*
 * Keeps the logged-in user in the private preferences file "user_login", with each key prefixed
 * "login_". It can save a LoginBean there, rebuild one from it, read or write any single key, and
 * wipe the file on sign-out.
 */
package com.peltebex.shop.login.data;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLoginManager {

    public static final String SHAREDPF = "user_login";
    public static final String LOGIN = "login_";
    public static final String LOGIN_USER_NAME = LOGIN + "user_name";
    public static final String LOGIN_USER_ID = LOGIN + "user_id";
    public static final String LOGIN_AVATAR = LOGIN + "user_avatar";
    public static final String LOGIN_USER_PHONE = LOGIN + "user_phone";
    public static final String LOGIN_TOKEN = LOGIN + "token";
    public static final String LOGIN_USER_REGION_NAME = LOGIN + "user_region_name";
    public static final String LOGIN_USER_REGION_ID = LOGIN + "user_region_id";
    public static final String LOGIN_IM_USER = LOGIN + "im_user";
    public static final String LOGIN_IM_PWD = LOGIN + "im_pwd";
    public static final String LOGIN_GROUP = LOGIN + "group";


    /**
     * Writes ten fields in one synchronous commit. data, user, region and im must all be non-null;
     * a null one throws before commit, so nothing is saved.
     */
    public static void saveUserLoginInfo(Context context, LoginBean loginBean) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOGIN_USER_ID, loginBean.data.user.id);
        editor.putString(LOGIN_USER_NAME, loginBean.data.user.username);
        editor.putString(LOGIN_USER_PHONE, loginBean.data.user.phone);
        editor.putString(LOGIN_AVATAR, loginBean.data.user.avatar);
        editor.putString(LOGIN_TOKEN, loginBean.data.token);
        editor.putString(LOGIN_USER_REGION_NAME, loginBean.data.user.region.name);
        editor.putString(LOGIN_USER_REGION_ID, loginBean.data.user.region.id);
        editor.putString(LOGIN_IM_USER, loginBean.data.im.im_user);
        editor.putString(LOGIN_IM_PWD, loginBean.data.im.im_pwd);
        editor.putString(LOGIN_GROUP, loginBean.data.user.group);
        editor.commit();
    }


    /**
     * Every nested object is created, and a missing key reads as "", so no field is null. After
     * deleteUserInfo, for example, the token comes back as "" rather than null. Each nested object
     * is built from a throwaway outer instance only because inner classes need one.
     */
    public static LoginBean getUserLoginInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        LoginBean loginBean = new LoginBean();
        loginBean.data = new LoginBean().new LoginData();
        loginBean.data.user = new LoginBean().new LoginData().new LoginInfo();
        loginBean.data.user.id = preferences.getString(LOGIN_USER_ID, "");
        loginBean.data.user.username = preferences.getString(LOGIN_USER_NAME, "");
        loginBean.data.user.phone = preferences.getString(LOGIN_USER_PHONE, "");
        loginBean.data.user.avatar = preferences.getString(LOGIN_AVATAR, "");
        loginBean.data.token = preferences.getString(LOGIN_TOKEN, "");
        loginBean.data.user.region = new LoginBean().new LoginData().new LoginInfo().new Region();
        loginBean.data.user.region.name = preferences.getString(LOGIN_USER_REGION_NAME, "");
        loginBean.data.user.region.id = preferences.getString(LOGIN_USER_REGION_ID, "");
        loginBean.data.im = new LoginBean().new LoginData().new LoginIm();
        loginBean.data.im.im_user = preferences.getString(LOGIN_IM_USER, "");
        loginBean.data.im.im_pwd = preferences.getString(LOGIN_IM_PWD, "");
        loginBean.data.user.group = preferences.getString(LOGIN_GROUP, "");
        return loginBean;
    }


    /**
     * Reads any key from the same file, such as LOGIN_TOKEN; an absent key returns "".
     */
    public static String getValue(Context context,String key) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }


    /**
     * Values saved here share the user_login file, so deleteUserInfo removes them as well.
     */
    public static void saveValue(Context context,String key,String value) {
        SharedPreferences preferences = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,value);
        editor.commit();
    }

    /**
     * 删除帐户缓冲
     */
    public static void deleteUserInfo(Context context) {
        // clear removes every key in the file, including ones added through saveValue, and commit
        // applies it at once.
        SharedPreferences preferences = context.getSharedPreferences(SHAREDPF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear().commit();
    }
}

package com.peltebex.shop.testing;

import android.content.Context;

import com.google.gson.Gson;
import com.peltebex.shop.login.data.LoginBean;
import com.peltebex.shop.login.data.UserLoginManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import cn.peltebex.library.http.MyOKHttpRequestManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.User;

/**
 * Logs a user in the way LoginActivity does on a successful public/login: the answer is stored
 * through UserLoginManager and its token set on the OkHttp manager (no IM login, no screen).
 */
public final class Accounts {
    /** The seeded user 张三 (Guangdong, Shenzhen, Nanshan); others' tests must not change it. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String SHENZHEN = "广东省\t深圳市\t南山区";
    private static final AtomicInteger NEXT = new AtomicInteger();

    private Accounts() {
    }

    public static LoginBean login() {
        return login(PHONE, PASSWORD);
    }

    /** A new user of the stand-in server in Shenzhen, Nanshan (password PASSWORD), logged in. */
    public static User newUser() {
        return newUser(SHENZHEN);
    }

    /** A new user of the stand-in server in the region (names joined by tabs), logged in. */
    public static User newUser(String regionName) {
        User u = new User();
        u.phone = "1370000" + String.format("%04d", NEXT.incrementAndGet());
        u.password = PASSWORD;
        u.username = "测试" + u.phone;
        u.regionId = "703";
        u.regionName = regionName;
        u.group = "normal";
        ShopTest.server.store().addUser(u);
        login(u.phone, u.password);
        return u;
    }

    public static LoginBean login(String phone, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Request request = new Request.Builder().url(ShopTest.server.rootUrl() + "public/login?")
                .post(new FormBody.Builder().add("phone", phone).add("password", password).build()).build();
        LoginBean bean;
        try {
            bean = new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), LoginBean.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        if (!"1".equals(bean.iRet)) {
            throw new AssertionError("login " + phone + ": " + bean.info);
        }
        UserLoginManager.saveUserLoginInfo(context, bean);
        MyOKHttpRequestManager.getInstance(context).setHttpCookie(bean.data.token);
        return bean;
    }
}

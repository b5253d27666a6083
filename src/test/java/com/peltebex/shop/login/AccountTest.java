package com.peltebex.shop.login;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.mobileim.YWAPI;

import com.peltebex.shop.R;
import com.peltebex.shop.SplashActivity;
import com.peltebex.shop.good.MainBetaActivity;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTest {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logsInStoresTheLoginAndOpensMain() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_phone_number, Accounts.PHONE);
        type(a, R.id.et_password, Accounts.PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainBetaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("广东省\t深圳市\t南山区", UserLoginManager.getValue(a, UserLoginManager.LOGIN_USER_REGION_NAME));
        assertEquals("shop_1001", UserLoginManager.getValue(a, UserLoginManager.LOGIN_IM_USER));
        assertNotNull(server.store().userByToken(UserLoginManager.getValue(a, UserLoginManager.LOGIN_TOKEN)));
    }

    @Test
    public void loginChecksFieldsAndWrongPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone_number, "1380000");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请查看你输入的手机号是否正确", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone_number, Accounts.PHONE);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "wrong1");
        a.findViewById(R.id.btn_login).performClick();
        waitToast("手机号或密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Starts the app with the login stored by Accounts and runs it (clock included) until it leaves the splash. */
    private static String startWithStoredLogin() {
        Accounts.login();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        assertTrue(a.isFinishing());
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void startsWithTheStoredLoginOnTheMainScreen() {
        assertEquals(MainBetaActivity.class.getName(), startWithStoredLogin());
    }

    @Test
    public void startGoesBackToLoginWhenTheImLoginFails() {
        YWAPI.setNextLoginErrorForTest(-1, "test");
        assertEquals(LoginActivity.class.getName(), startWithStoredLogin());
        assertEquals("登陆失败，请重新登陆", ShadowToast.getTextOfLatestToast());
    }

    private static User newUser(String phone, String password) {
        User u = new User();
        u.phone = phone;
        u.password = password;
        u.username = "测试";
        u.regionId = "703";
        u.regionName = "广东省\t深圳市\t南山区";
        u.group = "normal";
        return server.store().addUser(u);
    }

    @Test
    public void resetsAForgottenPassword() {
        newUser("13900000031", "oldpass1");
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(a, R.id.et_forget_phonenumber, "13900000031");
        a.findViewById(R.id.btn_forget_resend).performClick();
        waitToast("验证码发送成功，请注意查看手机信息");
        type(a, R.id.et_forget_yzm, server.store().lastSms("13900000031"));
        type(a, R.id.et_fotget_password, "newpass1");
        type(a, R.id.et_forget_comfirm_password, "newpass1");
        assertTrue(a.findViewById(R.id.btn_forget_done).isEnabled());
        a.findViewById(R.id.btn_forget_done).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        Accounts.login("13900000031", "newpass1");
        assertNull(server.store().login("13900000031", "oldpass1"));
    }

    @Test
    public void forgetRefusesAWrongSmsCode() {
        newUser("13900000032", "oldpass1");
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(a, R.id.et_forget_phonenumber, "13900000032");
        a.findViewById(R.id.btn_forget_resend).performClick();
        waitToast("验证码发送成功，请注意查看手机信息");
        String code = server.store().lastSms("13900000032");
        type(a, R.id.et_forget_yzm, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_fotget_password, "newpass1");
        type(a, R.id.et_forget_comfirm_password, "newpass1");
        a.findViewById(R.id.btn_forget_done).performClick();
        waitToast("验证码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNotNull(server.store().login("13900000032", "oldpass1"));
    }
}

/*
 * Drives the login, stored-login start and forgotten-password screens against the test server. It
 * checks what the app shows (toasts, the next started activity, whether the screen finishes) and
 * what ended up stored on the device and on the server. Checks that need a server answer wait on a
 * waitFor condition before asserting; local field checks are asserted straight after the click.
 * The stored login is read back through UserLoginManager and matched against the server store, so
 * a passing login ties the device's token to a real server user.
 */
package com.peltebex.shop.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.mobileim.YWAPI;

import com.peltebex.shop.R;
import com.peltebex.shop.SplashActivity;
import com.peltebex.shop.good.MainBetaActivity;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTest {

    /**
     * Used where the toast only appears after a server reply; calling equals on the expected text
     * means a null latest toast (none shown yet) simply reads as false instead of throwing.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logsInStoresTheLoginAndOpensMain() {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.et_phone_number, Accounts.PHONE);
        type(a, R.id.et_password, Accounts.PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity leaves the started intent in place, so nextStarted on the next
        // line can still read it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainBetaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The region is stored as province, city and district joined by tab characters, so a
        // change to that separator breaks this check.
        assertEquals("广东省\t深圳市\t南山区", UserLoginManager.getValue(a, UserLoginManager.LOGIN_USER_REGION_NAME));
        assertEquals("shop_1001", UserLoginManager.getValue(a, UserLoginManager.LOGIN_IM_USER));
        // Looking the stored token up in the server store proves the device kept a token the
        // server knows, not just any non-empty string.
        assertNotNull(server.store().userByToken(UserLoginManager.getValue(a, UserLoginManager.LOGIN_TOKEN)));
    }

    @Test
    public void offlineLoginCanBeRetriedWhenTheNetworkReturns() {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.et_phone_number, Accounts.PHONE);
        type(a, R.id.et_password, Accounts.PASSWORD);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, and the finally block puts it back
        // even when an assertion fails midway.
        NetworkInfo online = cm.getActiveNetworkInfo();
        try {
            shadowOf(cm).setActiveNetworkInfo(null);
            a.findViewById(R.id.btn_login).performClick();
            // With no active network the toast is asserted at once after the click, without
            // waitFor.
            assertEquals("无法连接到网络，请检查网络设置", ShadowToast.getTextOfLatestToast());
            shadowOf(cm).setActiveNetworkInfo(online);
            // The failed offline attempt must leave the button enabled, otherwise the retry click
            // below would do nothing.
            assertTrue(a.findViewById(R.id.btn_login).isEnabled());
            a.findViewById(R.id.btn_login).performClick();
            waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(MainBetaActivity.class.getName(), nextStarted(a).getComponent().getClassName());
            assertTrue(a.isFinishing());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void loginChecksFieldsAndWrongPassword() {
        LoginActivity a = open(LoginActivity.class);
        // Field checks run in order: empty phone, malformed phone, empty password, each asserted
        // right after its click; only the wrong password needs waitToast.
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits, too short to pass as a phone number.
        type(a, R.id.et_phone_number, "1380000");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请查看你输入的手机号是否正确", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone_number, Accounts.PHONE);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "wrong1");
        a.findViewById(R.id.btn_login).performClick();
        waitToast("手机号或密码错误");
        // getNextStartedActivity must be null, so a refused password keeps the user on the login
        // screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Starts the app with the login stored by Accounts and runs it (clock included) until it leaves the splash. */
    private static String startWithStoredLogin() {
        Accounts.login();
        SplashActivity a = open(SplashActivity.class);
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Both outcomes finish the splash, so callers tell success from failure only by the
        // returned class name.
        assertTrue(a.isFinishing());
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void startsWithTheStoredLoginOnTheMainScreen() {
        assertEquals(MainBetaActivity.class.getName(), startWithStoredLogin());
    }

    @Test
    public void startGoesBackToLoginWhenTheImLoginFails() {
        // Makes the next IM login fail with code -1 and message "test"; the start must then fall
        // back to LoginActivity with a toast.
        YWAPI.setNextLoginErrorForTest(-1, "test");
        assertEquals(LoginActivity.class.getName(), startWithStoredLogin());
        assertEquals("登陆失败，请重新登陆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetsAForgottenPassword() {
        String phone = Accounts.newUser().phone;
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class);
        type(a, R.id.et_forget_phonenumber, phone);
        a.findViewById(R.id.btn_forget_resend).performClick();
        waitToast("验证码发送成功，请注意查看手机信息");
        // The code is read from the server store after the send toast, so the typed code is the
        // one sent to this phone.
        type(a, R.id.et_forget_yzm, server.store().lastSms(phone));
        type(a, R.id.et_fotget_password, "newpass1");
        type(a, R.id.et_forget_comfirm_password, "newpass1");
        // With all four fields filled the done button must already be enabled.
        assertTrue(a.findViewById(R.id.btn_forget_done).isEnabled());
        a.findViewById(R.id.btn_forget_done).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The new password must log in, and the store's login with the old Accounts.PASSWORD must
        // return null, so the reset replaced the password rather than adding one.
        Accounts.login(phone, "newpass1");
        assertNull(server.store().login(phone, Accounts.PASSWORD));
    }

    @Test
    public void forgetRefusesAWrongSmsCode() {
        String phone = Accounts.newUser().phone;
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class);
        type(a, R.id.et_forget_phonenumber, phone);
        a.findViewById(R.id.btn_forget_resend).performClick();
        waitToast("验证码发送成功，请注意查看手机信息");
        String code = server.store().lastSms(phone);
        // Picks a code that differs from the one sent: 000000, or 111111 when the sent code
        // happens to be 000000.
        type(a, R.id.et_forget_yzm, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_fotget_password, "newpass1");
        type(a, R.id.et_forget_comfirm_password, "newpass1");
        a.findViewById(R.id.btn_forget_done).performClick();
        waitToast("验证码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        // The old password still logs in, so a refused code leaves the account unchanged.
        assertNotNull(server.store().login(phone, Accounts.PASSWORD));
    }
}

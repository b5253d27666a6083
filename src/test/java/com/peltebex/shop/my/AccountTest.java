package com.peltebex.shop.my;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.shop.R;
import com.peltebex.shop.login.LoginActivity;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ShopTest {

    /** A user of this test's own, so that changing its password disturbs no other test. */
    private static void loginNewUser(String phone) {
        User u = new User();
        u.phone = phone;
        u.password = "oldpass1";
        u.username = "赵六";
        u.regionId = "703";
        u.regionName = "广东省\t深圳市\t南山区";
        u.group = "normal";
        server.store().addUser(u);
        Accounts.login(phone, "oldpass1");
    }

    private static ChangePasswordActivity openChangePassword(String current) {
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        p.findViewById(R.id.ll_change_password).performClick();
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(p)).setup().get();
        ((EditText) c.findViewById(R.id.et_current_password)).setText(current);
        ((EditText) c.findViewById(R.id.et_new_password)).setText("newpass2");
        ((EditText) c.findViewById(R.id.et_confirm_password)).setText("newpass2");
        c.findViewById(R.id.tv_complete).performClick();
        return c;
    }

    @Test
    public void changesThePasswordFromTheProfile() {
        loginNewUser("13900000041");
        ChangePasswordActivity c = openChangePassword("oldpass1");
        waitFor(c::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.store().login("13900000041", "newpass2"));
        assertNull(server.store().login("13900000041", "oldpass1"));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPassword() {
        loginNewUser("13900000042");
        ChangePasswordActivity c = openChangePassword("wrongpass");
        waitFor(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!c.isFinishing());
        assertNotNull(server.store().login("13900000042", "oldpass1"));
    }

    @Test
    public void logsOutToTheLoginScreen() {
        Accounts.login();
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        p.findViewById(R.id.tv_exit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent login = nextStarted(p);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", UserLoginManager.getValue(p, UserLoginManager.LOGIN_TOKEN));
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals("已登出", ShadowToast.getTextOfLatestToast());
    }
}

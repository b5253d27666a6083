/*
 * Checks the password change and logout flows started from MyProfileActivity. openChangePassword
 * walks from the profile row to ChangePasswordActivity, fills the current, new and confirm fields
 * and taps complete. The two password tests then check either a finished screen with the password
 * swapped in the server store, or a toast with the screen still open and the old password intact.
 * The logout test confirms a dialog, then builds the login activity from the captured intent to
 * see the toast it shows.
 */
package com.peltebex.shop.my;

import android.content.Intent;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class AccountTest extends ShopTest {

    /**
     * Only the current password varies; the new one is "newpass2" in both fields, and the method
     * returns right after the tap, so callers wait on the outcome themselves.
     */
    private static ChangePasswordActivity openChangePassword(String current) {
        MyProfileActivity p = open(MyProfileActivity.class);
        p.findViewById(R.id.ll_change_password).performClick();
        ChangePasswordActivity c = follow(p, ChangePasswordActivity.class);
        type(c, R.id.et_current_password, current);
        type(c, R.id.et_new_password, "newpass2");
        type(c, R.id.et_confirm_password, "newpass2");
        c.findViewById(R.id.tv_complete).performClick();
        return c;
    }

    @Test
    public void changesThePasswordFromTheProfile() {
        User u = Accounts.newUser();
        ChangePasswordActivity c = openChangePassword(Accounts.PASSWORD);
        waitFor(c::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.store().login(u.phone, "newpass2"));
        // The old Accounts.PASSWORD must no longer log in, proving the change replaced it.
        assertNull(server.store().login(u.phone, Accounts.PASSWORD));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentPassword() {
        User u = Accounts.newUser();
        ChangePasswordActivity c = openChangePassword("wrongpass");
        waitFor(() -> "当前密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(c.isFinishing());
        assertNotNull(server.store().login(u.phone, Accounts.PASSWORD));
    }

    @Test
    public void logsOutToTheLoginScreen() {
        Accounts.login();
        MyProfileActivity p = open(MyProfileActivity.class);
        p.findViewById(R.id.tv_exit).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent login = nextStarted(p);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // After logout the stored login token must be cleared.
        assertEquals("", UserLoginManager.getValue(p, UserLoginManager.LOGIN_TOKEN));
        // The toast is read only after LoginActivity is built from the captured intent, since it
        // appears once that screen starts.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals("已登出", ShadowToast.getTextOfLatestToast());
    }
}

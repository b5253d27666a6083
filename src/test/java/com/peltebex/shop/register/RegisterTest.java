package com.peltebex.shop.register;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.bigkoo.pickerview.districtchoose.lib.WheelView;
import com.peltebex.shop.R;
import com.peltebex.shop.register.activity.RegisterActivity;
import com.peltebex.shop.register.activity.SearchCompanyInfoActivity;
import com.peltebex.shop.testing.Accounts;
import com.peltebex.shop.testing.ShopTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ShopTest {

    /** Phone, SMS code, region 广东省 深圳市 南山区 from the picker, a company found by search, a user name. */
    private static RegisterActivity fillForm(String phone, boolean rightCode) {
        RegisterActivity a = open(RegisterActivity.class);
        type(a, R.id.et_phone_number, phone);
        a.findViewById(R.id.tv_get_verification_code).performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.store().lastSms(phone);
        // A wrong code is any six digits other than the one sent: 000000, or 111111 when 000000
        // happens to be the code that was sent.
        type(a, R.id.et_auth_code, rightCode ? code : (code.equals("000000") ? "111111" : "000000"));

        a.findViewById(R.id.tv_location).performClick();
        // Moves the main looper's clock 400 ms so the work posted by the click has run before the
        // wheels are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((WheelView) a.findViewById(R.id.province)).setCurrentItem(1);
        ((WheelView) a.findViewById(R.id.city)).setCurrentItem(1);
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("广东省 深圳市 南山区", text(a, R.id.tv_location));

        a.findViewById(R.id.tv_company_name).performClick();
        SearchCompanyInfoActivity s = follow(a, SearchCompanyInfoActivity.class);
        // The picked city must reach the search screen through its city extra.
        assertEquals("77", s.getIntent().getStringExtra("city"));
        type(s, R.id.et, "花好");
        ListView list = s.findViewById(R.id.lv_companyinfo);
        // The list fills from a server answer on another thread, so the test waits until exactly
        // one company matches 花好.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The search screen's own starting intent serves as the request, and its result code and
        // data go back to the register screen, which must then fill in the company address.
        deliver(a, s.getIntent(), s);
        assertEquals("南山区南海大道2000号", text(a, R.id.et_company_address));

        type(a, R.id.et_nickname, "王五");
        a.findViewById(R.id.tv_register).performClick();
        return a;
    }

    @Test
    public void registersWithTheSmsCodeAndLogsInWithTheTextedPassword() {
        fillForm("13900000021", true);
        // The registration answer arrives asynchronously, so the test waits until a dialog exists
        // and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.tv_content).startsWith("注册成功"));
        dialog.findViewById(R.id.tv_known).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("深圳市花好月圆婚礼策划有限公司", server.store().userByPhone("13900000021").company);
        // Accounts.login throws an AssertionError unless the server answers iRet 1, so this passes
        // only if the last SMS to the phone works as the password.
        Accounts.login("13900000021", server.store().lastSms("13900000021"));
    }

    @Test
    public void registerRefusesAWrongSmsCode() {
        fillForm("13900000022", false);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No user may be stored for the phone after the code is refused.
        assertNull(server.store().userByPhone("13900000022"));
    }
}

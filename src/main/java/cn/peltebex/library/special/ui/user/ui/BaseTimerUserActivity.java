/*
 * Registration-side variant of the timer base that accepts only cellphone numbers. A blank or
 * malformed entry gets a toast. A valid number is put into a form body as "phone" along with
 * "type" set to "0". onClick sends the resend button's clicks to the check using the inherited
 * emailPhone field.
 */
package cn.peltebex.library.special.ui.user.ui;

import android.text.TextUtils;
import android.view.View;

import cn.peltebex.library.util.EditTextIsValidated;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 1.带有计时器的注册时获取邮箱或者手机帐号
 */
public abstract class BaseTimerUserActivity extends BaseTimerActivity {

    /**
     * 发送邮件或者短信
     */
    protected void sendEmailPhone(String emailPhone) {
        // A blank entry gets the "enter a phone number" toast before any format check.
        if (TextUtils.isEmpty(emailPhone)) {
            ToastUtils.show(this, "请输入手机号");
        } else {
            // Unlike the password-reset variant, an email address is rejected here.
            if (!EditTextIsValidated.isCellphone(emailPhone)) {
                ToastUtils.show(this, "请输入正确的手机号");
            } else {
                // The form body carries the number and a fixed type of "0".
                RequestBody formBody = new FormBody.Builder()
                        .add("phone", emailPhone)
                        .add("type", "0")
                        .build();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.user_newrequest_emailphone:
                // Uses the number a subclass stored in emailPhone earlier.
                sendEmailPhone(emailPhone);
                break;
            default:
                break;
        }
    }
}

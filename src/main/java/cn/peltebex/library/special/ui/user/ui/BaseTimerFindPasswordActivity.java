/*
 * Checks an email-or-phone entry before a password-reset code is requested, and answers blank or
 * malformed input with a toast. onClick sends the resend button's clicks here with the inherited
 * emailPhone field, which subclasses fill in beforehand. A valid email address is put into a form
 * body under the key "email".
 */
package cn.peltebex.library.special.ui.user.ui;

import android.text.TextUtils;
import android.view.View;

import cn.peltebex.library.util.EditTextIsValidated;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.loopj.android.http.RequestParams;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 1.带有计时器的获取邮箱或者手机找回密码
 */
public abstract class BaseTimerFindPasswordActivity extends BaseTimerActivity {

    /**
     * 发送邮件或者短信
     */
    protected void sendEmailPhone(String emailPhone) {
        // The empty check comes first so that blank input gets its own message rather than the
        // format error.
        if (TextUtils.isEmpty(emailPhone)) {
            ToastUtils.show(this, "请输入手机号或邮箱");
        } else {
            // Input is accepted when either validator passes.
            if (!(EditTextIsValidated.isEmail(emailPhone) || EditTextIsValidated.isCellphone(emailPhone))) {
                ToastUtils.show(this, "请输入正确的手机号或邮箱");
            } else {
                final RequestParams params = new RequestParams();
                // Email is tested first, so a string that passes both validators is handled as an
                // email.
                if (EditTextIsValidated.isEmail(emailPhone)) {
                    RequestBody formBody = new FormBody.Builder()
                            .add("email", emailPhone)
                            .build();
                } else if (EditTextIsValidated.isCellphone(emailPhone)) {
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to GrowingIO analytics before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.user_newrequest_emailphone:
                // Reuses the last value stored in emailPhone, so the resend targets the same
                // address as the first request.
                sendEmailPhone(emailPhone);
                break;
            default:
                break;
        }
    }
}

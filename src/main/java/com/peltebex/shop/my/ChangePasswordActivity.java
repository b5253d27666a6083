/*
 * Lets a logged-in user change their password. initView wires the back and complete buttons, and
 * onClick runs checkContent on the three fields. Only when every check passes does
 * requestSubmitNewPassword post the current and new password as a form. The server reply comes
 * back through onRequestSuccess, which shows the returned message and closes the screen only on
 * success. Validation stops at the first failing rule, so the user sees one message at a time.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.my.bean.ChangePasswordBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/***
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivityProgress {
    private EditText et_current_password;
    private EditText et_new_password;
    private EditText et_confirm_password;
    private static final String CHANGE_PASSWORD = "change_password";

    /**
     * Opens the screen with startActivityForResult using IntentCode.BASE_CODE, so the caller can
     * handle it in onActivityResult, and plays a right-to-left slide transition.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        activity.startActivityForResult(intent, IntentCode.BASE_CODE);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public void initView() {
        super.initView();
        et_current_password = (EditText) findViewById(R.id.et_current_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_complete:
                // Nothing is sent unless checkContent returns true; when it returns false it has
                // already shown a toast for the failing field.
                if (checkContent()) {//判断密码输入是否正确
                    String current_password = et_current_password.getText().toString();
                    String newCurrent_password = et_new_password.getText().toString();
                    String confirm_password = et_confirm_password.getText().toString();
                    // Only the current and new password are sent; the confirmation was compared
                    // locally in checkContent.
                    requestSubmitNewPassword(current_password, newCurrent_password);
                }
                break;
        }
    }

    /***
     * 上传当前密码和新密码来修改密码
     */
    private void requestSubmitNewPassword(String current_password, String newCurrent_password) {
        // The form fields are named password for the current value and new_password for the
        // replacement.
        RequestBody formBody = new FormBody.Builder()
                .add("password", current_password)
                .add("new_password", newCurrent_password)
                .build();
        // Posts through the login-required request path under the CHANGE_PASSWORD tag; the reply
        // is delivered to this activity's onRequestSuccess as a ChangePasswordBean.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(CHANGE_PASSWORD, formBody, ConfigData.ChangePassword, 2, ChangePasswordBean.class, this);
    }

    /***
     * 解析数据，修改密码成功
     */
    @Override
    public void onRequestSuccess(String methodName, int statusCode, String info, BaseHaloBean data) {
        super.onRequestSuccess(methodName, statusCode, info, data);
        ChangePasswordBean changePasswordBean = (ChangePasswordBean) data;
        // An iRet of "1" counts as success: the server message is shown and the screen closes. Any
        // other value shows the message and leaves the fields filled for another try.
        if ("1".equals(changePasswordBean.iRet)) {
            ToastUtils.show(this, changePasswordBean.info);
            finish();
        } else {
            ToastUtils.show(this, changePasswordBean.info);
        }
    }

    /***
     * 判断密码输入是否正确
     */
    private boolean checkContent() {
        boolean Flag = false;
        String current_password = et_current_password.getText().toString();
        String newCurrent_password = et_new_password.getText().toString();
        String confirm_password = et_confirm_password.getText().toString();
        // Checks run in order and the first failure wins. For example, a non-empty current
        // password with new password "abc" reaches the length rule (3 < 6) and reports it without
        // looking at the confirmation field.
        if (TextUtils.isEmpty(current_password)) {
            ToastUtils.show(this, "当前密码不能为空");
        } else if (TextUtils.isEmpty(newCurrent_password)) {
            ToastUtils.show(this, "新密码不能为空");
        } else if (!TextUtils.isEmpty(newCurrent_password) && newCurrent_password.length() < 6) {
            ToastUtils.show(this, "密码至少需要6位");
        } else if (TextUtils.isEmpty(confirm_password)) {
            ToastUtils.show(this, "确认密码不能为空");
        } else if (!newCurrent_password.equals(confirm_password)) {
            ToastUtils.show(this, "两次密码输入不一致，请重新输入");
        } else {
            Flag = true;
        }
        return Flag;
    }
}

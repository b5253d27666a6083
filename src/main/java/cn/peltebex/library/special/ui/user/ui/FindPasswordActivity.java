/*
 * Runs the password recovery flow as two panels inside one screen. On the first panel, "next"
 * stores the email or phone entry and checks it through the inherited sendEmailPhone.
 * onRequestSuccess handles the server reply: a successful "sendmail" or "sms" result starts the
 * resend countdown and switches to the second panel. On the second panel the finish button becomes
 * enabled only after the code, new password and confirmation fields all hold text, tracked by
 * three flags that the field watchers share. Tapping finish validates those fields and builds the
 * reset parameters. A "changeaccount" reply shows the server message and closes the screen. Both
 * the top-bar back button and the hardware back key return from the second panel to the first, and
 * close the screen from the first panel.
 */
package cn.peltebex.library.special.ui.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.special.ui.user.bean.ChangeAccountBean;
import cn.peltebex.library.special.ui.user.bean.MsgCodeBean;
import cn.peltebex.library.special.view.editview.EditTextWatcher;
import cn.peltebex.library.util.EditTextTool;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.loopj.android.http.RequestParams;

/**
 * 通过邮箱或者手机号找回密码
 */
public class FindPasswordActivity extends BaseTimerFindPasswordActivity {

    // 邮箱或手机帐号，密码重置验证码，新密码，重复新密码
    private EditText userLoginEmailPhone, userFindCode, userFindNew, userFindNewNext;
    // 是否是第一个面板,
    private boolean isFirstPanel = true;
    // 获取邮箱或者手机页面
    private FrameLayout findpasswordFirstFrameLayout;
    // 验证码，新密码，重复新密码页面
    private FrameLayout findpasswordSecondFrameLayout;
    /**
     * Assigned after the text watchers are registered. The watchers read it only when text
     * changes, by which point initView has finished.
     */
    private Button userFinish;

    /**
     * Each flag records whether its field is non-empty. The finish button is enabled only when all
     * three are true.
     */
    private boolean findCode = false;
    private boolean findNew = false;
    private boolean findNewNext = false;
    private LinearLayout userFindpasswordBg;

    @Override
    public void setView(Bundle savedInstanceState) {
        // The layout has to be set before initView looks up its views.
        setContentView(R.layout.activity_findpassword);
    }

    @Override
    protected void requestData(int pageNum) {

    }

    @Override
    public void initView() {
        // Must run first. It binds the resend button and creates the countdown that
        // onRequestSuccess later starts.
        super.initView();
        // 背景布局
        userFindpasswordBg = (LinearLayout) findViewById(R.id.user_findpassword_bg);
        // Tapping the background hides the soft keyboard.
        userFindpasswordBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏键盘
                EditTextTool.hideSoftInput(userFindpasswordBg, FindPasswordActivity.this);
                // Returning false leaves the touch unconsumed, so normal touch handling still
                // happens.
                return false;
            }
        });

        // 获取邮箱或者手机
        findpasswordFirstFrameLayout = (FrameLayout) findViewById(R.id.user_findpassword_first_panel);
        // 验证码，新密码，重复新密码
        findpasswordSecondFrameLayout = (FrameLayout) findViewById(R.id.user_findpassword_second_panel);
        // 下一步
        findViewById(R.id.user_findpassword_next).setOnClickListener(this);
        // 邮箱或者手机
        userLoginEmailPhone = (EditText) findViewById(R.id.user_login_emailphone);
        //验证码
        userFindCode = (EditText) findViewById(R.id.user_findpassword_identifyingcode);
        // Typing into the code field sets its flag, and the button is enabled only if the other
        // two flags are already set. For example, with code and new password filled but the
        // confirmation empty, the button stays disabled.
        userFindCode.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    findCode = true;
                    if (findCode && findNew && findNewNext) {
                        userFinish.setEnabled(true);
                        userFinish.setClickable(true);
                    }
                } else {
                    // Clearing any one field disables the button again, whatever the other two
                    // fields hold.
                    findCode = false;
                    userFinish.setEnabled(false);
                }
            }
        });
        // 新密码
        userFindNew = (EditText) findViewById(R.id.user_findpassword_new);
        userFindNew.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    findNew = true;
                    if (findCode && findNew && findNewNext) {
                        userFinish.setEnabled(true);
                        userFinish.setClickable(true);
                    }
                } else {
                    findNew = false;
                    userFinish.setEnabled(false);
                }
            }
        });
        // 新密码确认输入
        userFindNewNext = (EditText) findViewById(R.id.user_findpassword_new_next);
        userFindNewNext.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    findNewNext = true;
                    if (findCode && findNew && findNewNext) {
                        userFinish.setEnabled(true);
                        userFinish.setClickable(true);
                    }
                } else {
                    findNewNext = false;
                    userFinish.setEnabled(false);
                }
            }
        });
        // 提交按钮
        userFinish = (Button) findViewById(R.id.user_findpassword_finish);
        // 设置提交按钮的监听事件
        userFinish.setOnClickListener(this);
        // 返回
        findViewById(R.id.top_bar_back).setOnClickListener(this);
    }

    /**
     * No data is loaded when the screen opens. All requests start from user actions.
     */
    @Override
    public void initData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class handles the resend button, so only this screen's own buttons are switched
        // on below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                // On the first panel back leaves the screen. Otherwise it only swaps the panels
                // back and leaves the entered fields as they are.
                if (isFirstPanel) {
                    finish();
                } else {
                    isFirstPanel = true;
                    findpasswordFirstFrameLayout.setVisibility(View.VISIBLE);
                    findpasswordSecondFrameLayout.setVisibility(View.GONE);
                }
                break;
            // 点击获取验证码
            case R.id.user_findpassword_next:
                // 邮箱或手机号
                emailPhone = userLoginEmailPhone.getText().toString();
                // Stored in the inherited field so that both the resend button and
                // postAccountRequest use the same address.
                sendEmailPhone(emailPhone);
                break;
            case R.id.user_findpassword_finish:
                // 获取的验证码
                String code = userFindCode.getText().toString();
                // These checks repeat the watcher logic, so the same rules also hold if finish is
                // reached while a field is empty.
                if (TextUtils.isEmpty(code)) {
                    VdsAgent.showToast(Toast.makeText(this, getResources().getString(R.string.user_code_number_notnull), Toast.LENGTH_SHORT));
                    return;
                }
                // 新密码
                String password = userFindNew.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    VdsAgent.showToast(Toast.makeText(this, getResources().getString(R.string.user_password_notnull), Toast.LENGTH_SHORT));
                    return;
                }

                // 新密码确认输入
                String passwordConfirm = userFindNewNext.getText().toString();
                // An empty confirmation reuses the "password required" message.
                if (TextUtils.isEmpty(passwordConfirm)) {
                    VdsAgent.showToast(Toast.makeText(this, getResources().getString(R.string.user_password_notnull), Toast.LENGTH_SHORT));
                    return;
                }

                // 判断密码是否一样
                if (!password.equals(passwordConfirm)) {
                    VdsAgent.showToast(Toast.makeText(this, getResources().getString(R.string.user_password_not_same), Toast.LENGTH_SHORT));
                    return;
                }
                postAccountRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 发送修改密码的请求
     */
    private void postAccountRequest() {
        // The email key carries whatever the user entered on the first panel, whether a phone
        // number or an email address. The other values are read from the fields again at submit
        // time.
        final RequestParams params = new RequestParams();
        params.put("email", emailPhone);// 邮箱或手机号
        params.put("verify", userFindCode.getText().toString());// 验证码
        params.put("newpasswd1", userFindNew.getText().toString());// 新密码
        params.put("newpasswd2", userFindNewNext.getText().toString());// 重复新密码
    }

    /**
     * A statusCode of -1 is treated as a failed request: the server message is shown and the
     * resend button is enabled again so the user can retry.
     */
    @Override
    public void onRequestSuccess(final String methodName, int statusCode, final String msg, BaseHaloBean baseHaloBean) {
        if (statusCode == -1) {
            ToastUtils.show(FindPasswordActivity.this, msg);
            // 设置获取验证码按钮为可点击状态
            newRequestEmailPhone.setEnabled(true);
        } else {
            // A reply with no parsed bean only dismisses the progress dialog. No panel change or
            // toast happens.
            if (baseHaloBean == null) {
                dissmissProgressDialog();
            } else if (methodName.equals("sendmail")) {
                // 邮箱找回
                ChangeAccountBean sendEmailBean = (ChangeAccountBean) baseHaloBean;
                // The reply is told apart by its messageval code: success switches panels, an
                // unregistered email gets a fixed message, and any other code shows the server's
                // messagestr.
                if (sendEmailBean.message.messageval.equals("getpasswd_mailsend_succeed")) {
                    // 设置获取验证码按钮为不可用
                    newRequestEmailPhone.setEnabled(false);
                    // 计时开始
                    mCountDownTimer.start();
                    // 是否第一个面板
                    isFirstPanel = false;
                    // 显示两个不同的面板
                    findpasswordFirstFrameLayout.setVisibility(View.GONE);
                    findpasswordSecondFrameLayout.setVisibility(View.VISIBLE);
                } else if (sendEmailBean.message.messageval.equals("lostpasswd_email_not_exist")) {
                    ToastUtils.show(this, "对不起，此邮箱没有注册过，无法找回密码");
                } else {
                    ToastUtils.show(this, sendEmailBean.message.messagestr);
                }
            } else if (methodName.equals("sms")) {
                // 手机找回
                MsgCodeBean msgCodeBean = (MsgCodeBean) baseHaloBean;
                // The SMS reply uses its own success code, plus separate codes for an unknown
                // number and a bad format. Any other code falls through to the server text.
                if (msgCodeBean.message.messageval.equals("do_success")) {
                    // 设置获取验证码按钮为不可用
                    newRequestEmailPhone.setEnabled(false);
                    // 计时开始
                    mCountDownTimer.start();
                    // 是否第一个面板
                    isFirstPanel = false;
                    // 显示两个不同的面板
                    findpasswordFirstFrameLayout.setVisibility(View.GONE);
                    findpasswordSecondFrameLayout.setVisibility(View.VISIBLE);
                } else if (msgCodeBean.message.messageval.equals("phone_by_user_notexist")) {
                    ToastUtils.show(this, "对不起，此手机号没有注册过，无法找回密码");
                } else if (msgCodeBean.message.messageval.equals("phone_format_error")) {
                    ToastUtils.show(this, "对不起，你输入的手机号不对，请仔细查看");
                } else {
                    ToastUtils.show(this, msgCodeBean.message.messagestr);
                }
            } else if (methodName.equals("changeaccount")) {
                // 验证码，新密码，重复新密码页面，发送验证码成功获取跳转到这里的
                ChangeAccountBean sendEmailBean = (ChangeAccountBean) baseHaloBean;
                ToastUtils.show(this, sendEmailBean.message.messagestr);
                // A "changeaccount" reply always closes the screen after showing the message,
                // whatever that message says.
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back press is handled here and consumed by returning true. Held-key
        // repeats and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isFirstPanel) {
                findpasswordFirstFrameLayout.setVisibility(View.VISIBLE);
                findpasswordSecondFrameLayout.setVisibility(View.GONE);
                isFirstPanel = true;
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}

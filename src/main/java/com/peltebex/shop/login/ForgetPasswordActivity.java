/*
 * Runs the forgotten-password screen: the user enters a phone number, requests a verification
 * code, then submits that code with a new password typed twice. initView looks up the views and
 * builds a 60-second countdown, initData attaches text watchers that track which of the four
 * fields hold text, and onClick validates input before calling requestYzmData or
 * requestSubmmitPasswordData. Both requests go through MyOKHttpRequestManager with this activity
 * as the callback. Replies return to onRequestSuccess or onRequestFailed, keyed by the method-name
 * string sent with each request, which decides whether to start the countdown or open
 * LoginActivity.
 */
package com.peltebex.shop.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyNetworkUtil;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.view.editview.EditTextWatcher;
import cn.peltebex.library.util.EditTextIsValidated;
import cn.peltebex.library.util.EditTextTool;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.login.data.SubmitPasswordDataBean;
import com.peltebex.shop.register.bean.YzmCodeBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * initView must run before initData, because the watchers attached in initData use the EditText
 * and Button fields that initView looks up.
 */
public class ForgetPasswordActivity extends BaseActivityProgress {

    private RelativeLayout rl_forget_password;
    private EditText et_forget_phonenumber;
    private EditText et_forget_yzm;
    private Button btn_forget_resend;
    private String phone;
    private TextView tv_forget_countdown;
    private EditText et_fotget_password;
    private EditText et_forget_comfirm_password;
    private Button btn_forget_done;
    private TextView top_bar_center_title;
    private String yzm;
    private String password;
    private String confirm_password;
    private TextView tv_forget_line;

    /**
     * Each flag records whether its input field is currently non-empty. The text watchers set
     * them, and only when all four are true does a watcher force the done button enabled and
     * clickable.
     */
    private boolean forget_phone = false;
    private boolean forget_yzm = false;
    private boolean forget_password = false;
    private boolean forget_confirm_password = false;

    /**
     * These tags are sent with each request and compared in onRequestSuccess to tell which call a
     * reply belongs to, so the two must stay distinct.
     */
    private static final String FORGET_SEND_YZM = "forget_send_yzm";
    private static final String SUBMMIT_PASSWORD = "submmit_password";
    /**
     * Built in initView and started only after a code is sent successfully. It is cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;


    /**
     * Static entry point that opens this screen from another activity with a slide-in-from-right
     * transition. overridePendingTransition comes right after startActivity so that it applies to
     * this launch.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_forget_password);
    }

    @Override
    public void initView() {

        findViewById(R.id.top_bar_back).setOnClickListener(this);

        rl_forget_password = (RelativeLayout) findViewById(R.id.rl_forget_password);
        // Touching the background hides the soft keyboard, and returning false leaves the touch
        // unconsumed.
        rl_forget_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditTextTool.hideSoftInput(rl_forget_password, ForgetPasswordActivity.this);
                return false;
            }
        });

        et_forget_phonenumber = (EditText) findViewById(R.id.et_forget_phonenumber);
        et_forget_yzm = (EditText) findViewById(R.id.et_forget_yzm);
        et_fotget_password = (EditText) findViewById(R.id.et_fotget_password);
        et_forget_comfirm_password = (EditText) findViewById(R.id.et_forget_comfirm_password);
        btn_forget_resend = (Button) findViewById(R.id.btn_forget_resend);
        btn_forget_resend.setOnClickListener(this);
        btn_forget_done = (Button) findViewById(R.id.btn_forget_done);
        btn_forget_done.setOnClickListener(this);
        tv_forget_countdown = (TextView) findViewById(R.id.tv_forget_countdown);
        tv_forget_line = (TextView) findViewById(R.id.tv_forget_line);

        top_bar_center_title = (TextView) findViewById(R.id.top_bar_center_title);
        top_bar_center_title.setText("忘记密码");

        // Counts down 60000 ms in 1000 ms ticks. While it runs, the resend button is hidden and
        // disabled and the remaining whole seconds are shown instead; for example, 42999 ms left
        // becomes 42999 / 1000 = 42, shown as "42s".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btn_forget_resend.setVisibility(View.GONE);
                btn_forget_resend.setEnabled(false);
                tv_forget_countdown.setVisibility(View.VISIBLE);
                tv_forget_line.setVisibility(View.VISIBLE);
                tv_forget_countdown.setText(millisUntilFinished / 1000 + "s");
                tv_forget_countdown.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_forget_countdown.setVisibility(View.GONE);
                tv_forget_line.setVisibility(View.GONE);
                btn_forget_resend.setVisibility(View.VISIBLE);
                btn_forget_resend.setText("重新发送");
                btn_forget_resend.setEnabled(true);
            }
        };

    }

    @Override
    public void initData() {
        enterForgetInfo();
    }

    private void enterForgetInfo() {
        // The phone and code watchers enable the done button as soon as their own field has text
        // and disable it when that field is emptied. Then, like every watcher, they re-check all
        // four flags.
        et_forget_phonenumber.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    forget_phone = true;
                    btn_forget_done.setEnabled(true);
                } else {
                    forget_phone = false;
                    btn_forget_done.setEnabled(false);
                }

                if (forget_phone && forget_yzm && forget_password && forget_confirm_password) {
                    btn_forget_done.setEnabled(true);
                    btn_forget_done.setClickable(true);
                }

            }
        });

        et_forget_yzm.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    forget_yzm = true;
                    btn_forget_done.setEnabled(true);
                } else {
                    forget_yzm = false;
                    btn_forget_done.setEnabled(false);
                }
                if (forget_phone && forget_yzm && forget_password && forget_confirm_password) {
                    btn_forget_done.setEnabled(true);
                    btn_forget_done.setClickable(true);
                }
            }
        });

        // The two password watchers only disable the button on empty input. They enable it solely
        // through the four-flag check.
        et_fotget_password.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    forget_password = true;
                } else {
                    forget_password = false;
                    btn_forget_done.setEnabled(false);
                }
                if (forget_phone && forget_yzm && forget_password && forget_confirm_password) {
                    btn_forget_done.setEnabled(true);
                    btn_forget_done.setClickable(true);
                }
            }
        });

        et_forget_comfirm_password.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    forget_confirm_password = true;
                } else {
                    forget_confirm_password = false;
                    btn_forget_done.setEnabled(false);
                }
                if (forget_phone && forget_yzm && forget_password && forget_confirm_password) {
                    btn_forget_done.setEnabled(true);
                    btn_forget_done.setClickable(true);
                }
            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent.onClick runs first, then the base class handler, before this screen's own
        // cases.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.btn_forget_resend:
                // The code request checks in order that the number is non-empty, that it passes
                // EditTextIsValidated.isCellphone, and that the network is available. It shows a
                // toast and stops at the first failure.
                phone = et_forget_phonenumber.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "手机号不能为空");
                } else {
                    if (!EditTextIsValidated.isCellphone(phone)) {
                        ToastUtils.show(this, "请查看你输入的手机号是否正确");
                    } else {
                        if (!MyNetworkUtil.isNetAvailable(this)) {
                            ToastUtils.show(this, "亲，没有网络哦");
                        } else {
                            requestYzmData(phone);
                        }
                    }
                }
                break;
            case R.id.btn_forget_done:
                /**
                 * 1、首先判断手机号是否为空，是否正确
                 * 2、再判断验证码是否正确
                 * 3、判断密码是否正确
                 *
                 */

                /**
                 * 电话号码的判断
                 */
                 phone = et_forget_phonenumber.getText().toString().trim();
                // Validation stops at the first failure, checking in this order: empty phone,
                // phone format, empty code, empty password, empty confirmation, passwords that
                // differ, and a password shorter than 6 characters. For example, matching
                // passwords "abc12" reach the last check and fail it with 5 characters.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "手机号不能为空，请重新输入");
                } else {
                    if (!EditTextIsValidated.isCellphone(phone)) {
                        ToastUtils.show(this, "请查看你输入的手机号是否正确");
                    } else {
                        //电话号码输入正确，验证码的判断
                         yzm = et_forget_yzm.getText().toString().trim();
                        if (TextUtils.isEmpty(yzm)) {
                            ToastUtils.show(this, "验证码不能为空，请重新输入");
                        } else {
                            password = et_fotget_password.getText().toString().trim();
                            if (TextUtils.isEmpty(password)) {
                                ToastUtils.show(this, "密码不能为空，请重新输入");
                            } else {
                                //校验密码是否一致
                                confirm_password = et_forget_comfirm_password.getText().toString().trim();
                                if (TextUtils.isEmpty(confirm_password)) {
                                    ToastUtils.show(this, "确认密码不能为空，请重新输入");
                                } else {
                                    // Both values were trimmed first, so passwords that differ
                                    // only in leading or trailing spaces count as equal.
                                    if (!password.equals(confirm_password)) {
                                        ToastUtils.show(this, "密码不一致，请重新输入");
                                    } else {
                                        //校验密码的长度
                                        if (password.length() < 6) {
                                            ToastUtils.show(this, "字符数少于6位，请重新输入");
                                        } else {
                                            // Only after every check passes is the keyboard hidden
                                            // and the trimmed values sent.
                                            EditTextTool.hideSoftInput(rl_forget_password, ForgetPasswordActivity.this);
                                            requestSubmmitPasswordData(SUBMMIT_PASSWORD, yzm, phone, password);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * 提交手机号获取验证码
     */

    protected void requestYzmData(String phone) {
        // The resend button stays disabled while the request is pending. onRequestSuccess or
        // onRequestFailed re-enables it.
        btn_forget_resend.setEnabled(false);
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", phone)
                .add("type", "forget").build();

        // Sends the phone number with type "forget" to ConfigData.RegisterYzmUrl via
        // netGetRequest, tagged FORGET_SEND_YZM and parsed as a YzmCodeBean.
        MyOKHttpRequestManager.getInstance(ForgetPasswordActivity.this).netGetRequest(FORGET_SEND_YZM, requestBody, ConfigData.RegisterYzmUrl, 2, YzmCodeBean.class, this);

    }

    /**
     * 提交修改密码相关数据
     */
    private void requestSubmmitPasswordData(String SUBMMIT_PASSWORD,String verify_code, String phone, String password) {
        // The SUBMMIT_PASSWORD parameter shadows the constant of the same name. onClick passes the
        // constant, so the reply tag still matches in onRequestSuccess. The progress dialog is
        // shown only when a connection is reported.
        if (MyNetworkUtil.isNetworkConnected(this)) {
            showProgressDialog("正在修改，请稍后...");
        }
        // The done button stays disabled until a reply arrives, so a second submit cannot start
        // while one is pending.
        btn_forget_done.setEnabled(false);
        RequestBody requestBody = new FormBody.Builder()
                .add("phone",phone)
                .add("password",password)
                .add("code",verify_code).build();
        // Posts the phone number, the new password and the verification code (under the field name
        // "code") to ConfigData.FogetPassword, parsing the reply as a SubmitPasswordDataBean.
        MyOKHttpRequestManager.getInstance(ForgetPasswordActivity.this).netPostRequest(SUBMMIT_PASSWORD, requestBody, ConfigData.FogetPassword, 2, SubmitPasswordDataBean.class, this);

    }

    @Override
    public void onRequestSuccess(String methodName, int flag, String info, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, flag, info, baseHaloBean);
        // Dismisses the progress dialog for both reply types, including the code request, which
        // never showed one.
        dissmissProgressDialog();
        if (methodName.equals(FORGET_SEND_YZM)) {
            YzmCodeBean yzmCodeBean = (YzmCodeBean) baseHaloBean;
            // An iRet of "1" means success; any other value shows the server's info text. Only a
            // successful send starts the countdown. The resend button is re-enabled either way,
            // but while the countdown runs onTick keeps disabling and hiding it.
            if (yzmCodeBean.iRet.equals("1")) {
                ToastUtils.show(ForgetPasswordActivity.this, "验证码发送成功，请注意查看手机信息");
                countDownTimer.start();
            } else {
                ToastUtils.show(ForgetPasswordActivity.this, yzmCodeBean.info);
            }
            btn_forget_resend.setEnabled(true);
        }else if(methodName.equals(SUBMMIT_PASSWORD)){
            SubmitPasswordDataBean dataBean = (SubmitPasswordDataBean) baseHaloBean;
            if (dataBean.iRet.equals("1")) {
                ToastUtils.show(ForgetPasswordActivity.this, "密码修改成功，请重新登录");
                // On success, LoginActivity is opened with the showLogin extra set to true.
                Intent i = new Intent(ForgetPasswordActivity.this,LoginActivity.class);
                i.putExtra("showLogin",true);
                startActivity(i);
            } else {
                ToastUtils.show(ForgetPasswordActivity.this, dataBean.info);
            }
            // The done button is re-enabled after every reply, whether it reports success or not.
            btn_forget_done.setEnabled(true);
        }
    }

    @Override
    public void onRequestFailed(String methodName, int flag, String info, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, flag, info, baseHaloBean);
        // On any failure both buttons are re-enabled so the user can retry, whichever request
        // failed.
        btn_forget_resend.setEnabled(true);
        btn_forget_done.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer before super.onDestroy stops pending ticks from updating the views
        // of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }
}

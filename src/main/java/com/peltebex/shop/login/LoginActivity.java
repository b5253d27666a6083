/*
 * Shows a phone and password login form, checks the input, and posts it as a form to the login
 * URL. The reply is routed back through onRequestSuccess or onRequestFailed under the LOGIN tag.
 * On success it stores the user and sets the token as the HTTP cookie. It then logs into the IM
 * service and binds the push account. Only a successful IM login opens the main screen. A start
 * that carries a "flag" extra first signs the user out: it finishes other activities, wipes the
 * stored login and resets the push alias.
 */
package com.peltebex.shop.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyNetworkUtil;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.util.EditTextIsValidated;
import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.AliIMManager;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.MyApplication;
import com.peltebex.shop.R;
import com.peltebex.shop.good.MainBetaActivity;
import com.peltebex.shop.login.data.LoginBean;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.bean.IMUserBean;
import com.peltebex.shop.register.activity.RegisterActivity;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class LoginActivity extends BaseActivityProgress {

    /**
     * Tag sent with the login request and handed back as methodName, so both result callbacks can
     * tell the login reply apart from other requests this activity receives.
     */
    private static final String LOGIN = "login";
    private TextView tv_regist;
    private TextView tv_forgetkey;
    private EditText et_phone_number;
    private EditText et_password;
    private Button btn_login;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint.
     */
    private long mExistTime;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    /**
     * Any flag other than the default -2016 read in initData makes the opened screen clear the
     * stored login; toastStr is shown first when it is not empty.
     */
    public static void startActivity(Context context, int flag, String toastStr) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("toastStr", toastStr);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument variant plus FLAG_ACTIVITY_NEW_TASK, which Android needs when the
     * context is not an Activity, such as the application context.
     */
    public static void startActivityForApplication(Context context, int flag, String toastStr) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("toastStr", toastStr);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_forgetkey = (TextView) findViewById(R.id.tv_forgetkey);

        tv_regist.setOnClickListener(this);
        tv_forgetkey.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        // The debug label is only made visible when ConfigData reports debug status; otherwise it
        // keeps its layout visibility.
        if (ConfigData.getDebugStatus()) {
            findViewById(R.id.debug_text).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void initData() {
        //带有flag启动时清除所有登录信息
        int flag = getIntent().getIntExtra("flag", -2016);
        // -2016 is only the default returned when no flag extra exists, so a plain start leaves
        // the stored login untouched.
        if (flag != -2016) {
            String toastStr = getIntent().getStringExtra("toastStr");
            if (!TextUtils.isEmpty(toastStr)) {
                ToastUtils.show(this, toastStr);
            }
            // Sign-out order: other activities are finished, the user_login preferences are wiped,
            // then the push alias is set to empty with an empty tag set.
            MyApplication.getInstance().finishAllActivity();
            UserLoginManager.deleteUserInfo(this);
            JPushInterface.setAliasAndTags(getApplicationContext(), "", new HashSet<String>());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press, or one more than 2000 ms after the last hint, shows the hint
            // and consumes the key. A second press within 2000 ms, e.g. 1500 ms later, sends the
            // task back and finishes.
            if (System.currentTimeMillis() - mExistTime > 2000) {
                ToastUtils.show(this, getString(R.string.exist_two_click));
                mExistTime = System.currentTimeMillis();
                return true;
            }
            moveTaskToBack(false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Passes the click to the analytics agent before it is handled here.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_login:
                // Both fields are trimmed, so input of only spaces counts as empty. Checks run in
                // order: phone empty, phone format, password empty. The first that fails shows a
                // toast and stops, so no request is sent.
                String phone = et_phone_number.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                    return;
                }
                if (!EditTextIsValidated.isCellphone(phone)) {
                    ToastUtils.show(this, "请查看你输入的手机号是否正确");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, "请输入密码");
                    return;
                }
                requestLoginData(LOGIN, phone, password);
                break;
            case R.id.tv_regist:
                RegisterActivity.startActivity(this);
                break;
            case R.id.tv_forgetkey:
                ForgetPasswordActivity.startActivity(this);
                break;
        }
    }

    /**
     * 执行登录
     *
     * @param tag
     * @param phone
     * @param password
     */
    protected void requestLoginData(String tag, String phone, String password) {
        // The button is enabled again in both branches before any reply arrives, so during the
        // request the progress dialog is what shows the login is running.
        btn_login.setEnabled(false);
        RequestParams params = new RequestParams();
        if (MyNetworkUtil.isNetworkConnected(this)) {
            btn_login.setEnabled(true);
            showProgressDialog("正在登录，请稍后...");
            // Phone and password go as form fields. The reply is parsed into LoginBean and
            // delivered to this activity's callbacks with the given tag, which must be LOGIN for
            // them to act on it.
            RequestBody formBody = new FormBody.Builder()
                    .add("phone", phone)
                    .add("password", password)
                    .build();
            MyOKHttpRequestManager.getInstance(this).netPostRequest(tag, formBody, ConfigData.loginUrl, 1, LoginBean.class, this);
        } else {
            btn_login.setEnabled(true);
            // Without a network, only a toast is shown and nothing is posted.
            ToastUtils.show(this, "无法连接到网络，请检查网络设置");
        }
    }


    /**
     * 直接调用这个方法就行了
     *
     * @return DeviceId也叫IMEI 国际移动设备识别码
     * 需要权限：<uses-permission android:name="android.permission.READ_PHONE_STATE" />
     */
    @SuppressWarnings("static-access")
    private String getDeviceId_2() {

        String DEVICE_ID;
        TelephonyManager tm = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        DEVICE_ID = tm.getDeviceId();
        return DEVICE_ID;
    }

    /**
     * 直接调用这个方法就行了
     *
     * @return 根据设备信息获取一个唯一id。总是会返回一个唯一的id。m_szDevIDShort解释起来比较麻烦。
     */
    private static String getUniquePsuedoID() {

        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        String serial;
        String m_szAndroidID;
        try {
            //得到原始的硬件序列号16进制字符串
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            //连上前面生成的字符串
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            //万一serial没拿到，用白板代替
            serial = "serial";
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }

        return m_szAndroidID;
    }


    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // Replies for other tags are left to the base class only.
        if (methodName.equals(LOGIN)) {
            final LoginBean loginBean = (LoginBean) baseHaloBean;
            // Only iRet "1" counts as success; any other value shows the server's info text and
            // leaves the user on this screen.
            if (loginBean.iRet.equals("1")) {
                // The login is saved before the IM login, so it stays stored even when the IM
                // login later fails.
                UserLoginManager.saveUserLoginInfo(this, loginBean);
                // The token becomes the cookie on the shared request manager for later requests.
                MyOKHttpRequestManager.getInstance(this).setHttpCookie(loginBean.data.token);
                MyApplication.imUserBean = new IMUserBean(loginBean.data.user.username, loginBean.data.user.avatar, loginBean.data.im.im_user, "YOUR_IM_APP_KEY");
                YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(loginBean.data.im.im_user, "YOUR_IM_APP_KEY");
                // Removing before adding keeps a single registration when getListener returns the
                // same listener on repeated logins.
                mIMKit.getIMCore().removeConnectionListener(AliIMManager.getListener(getApplicationContext()));
                mIMKit.getIMCore().addConnectionListener(AliIMManager.getListener(getApplicationContext()));
                IYWLoginService loginService = mIMKit.getLoginService();
                Log.e("YWLogin info", loginBean.data.im.im_user);
                YWLoginParam loginParam = YWLoginParam.createLoginParam(loginBean.data.im.im_user, loginBean.data.im.im_pwd);
                loginParam.setLoginTimeOut(6000);
                // The callback is asynchronous. Only onSuccess dismisses the dialog, opens the
                // main screen and finishes this one. onError keeps the user here with a toast so
                // they can press login again.
                loginService.login(loginParam, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        dissmissProgressDialog();

                        MyLog.e("kefu ok", "is ok");
                        MyLog.e(LoginActivity.this, "绑定客服成功");
                        btn_login.setEnabled(true);
                        startActivity(new Intent(getApplication(), MainBetaActivity.class));
                        finish();
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int errCode, String description) {
                        dissmissProgressDialog();
                        btn_login.setEnabled(true);
                        MyLog.e("kefu ok", "is error");
                        MyLog.e(LoginActivity.this, "绑定客服失败");
                        ToastUtils.show(LoginActivity.this, "客服系统连接失败，请重试");

                    }

                });


                //云推送添加账户绑定
                CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
                // Push binding starts right after the IM login call without waiting for it. Its
                // callbacks only re-enable the button and log, so its outcome never blocks
                // entering the main screen.
                cloudPushService.bindAccount(loginBean.data.im.im_user, new CommonCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d("kefu", "bind account success");
                        btn_login.setEnabled(true);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        btn_login.setEnabled(true);
                        Log.d("kefu", "bind account failerr:" + errorCode + " - message:" + errorMessage);
                    }
                });

            } else {
                dissmissProgressDialog();
                btn_login.setEnabled(true);
                ToastUtils.show(this, loginBean.info);
            }
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        // On a failed login request the button and dialog are reset, but no message is shown from
        // here.
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        if (methodName.equals(LOGIN)) {
            btn_login.setEnabled(true);
            dissmissProgressDialog();
        }
    }
}

/*
 * Shows the logged-in user's available and frozen balance, and links to the consumption record
 * list. initData calls requestData, which fetches user/getInfo. onRequestSuccess then passes the
 * parsed UserInfoData to showUserBalance to fill the two text views.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.bean.UserInfoBean;

/***
 * 我的账户
 *
 */
public class MyAccountActivity extends BaseActivityProgress {
    private static final String USER_INFO_DATA = "user_info_data";
    private static final String REQUEST_USER_INFO = "request_user_info";

    /**
     * Plain start with the right-to-left slide transition; no result is expected.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyAccountActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_account);
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.btn_record_n).setOnClickListener(this);
    }

    @Override
    public void initData() {
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        // Calls the base implementation first, then issues the user-info request; the page
        // argument only reaches the base call.
        super.requestData(page);
        //请求用户数据
        requestUserData();
    }

    /***
     * 展示用户余额
     */
    private void showUserBalance(UserInfoBean.UserInfoData userInfoData) {
        ((TextView) findViewById(R.id.can_use_balance)).setText("￥" + userInfoData.balance);
        ((TextView) findViewById(R.id.no_use_balance)).setText("￥" + userInfoData.balance_freeze);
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
            case R.id.btn_record_n:
                // Uses the base class's startActivity(context, class) helper to open
                // ConsumeRecordActivity.
                startActivity(MyAccountActivity.this, ConsumeRecordActivity.class);
                break;
        }
    }

    /***
     * 获取用户信息
     */
    private void requestUserData() {
        // Login-required GET with no parameters; the reply is parsed as UserInfoBean and delivered
        // under the REQUEST_USER_INFO tag.
        MyOKHttpRequestManager.getInstance(MyAccountActivity.this).netGetRequestMustLogin(REQUEST_USER_INFO, null, ConfigData.rootUrl + "user/getInfo", 1, UserInfoBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String info, BaseHaloBean data) {
        super.onRequestSuccess(methodName, statusCode, info, data);
        if (methodName.equals(REQUEST_USER_INFO)) {
            // Only an iRet of "1" updates the balances. Each value is shown with a ￥ prefix, so a
            // balance of 12.50 displays as ￥12.50; any other result leaves the views as laid out.
            if (data.iRet.equals("1")) {
                UserInfoBean UserInfoBean = (UserInfoBean) data;
                showUserBalance(UserInfoBean.data);
            }
        }
    }
}

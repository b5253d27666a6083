/*
 * Shows a two-tab pager of fragments, built only after the user-info request returns, whether it
 * succeeds or fails. A successful response saves the balance as a string and a flag for whether it
 * is at least 100 into shared preferences before the tabs are rebuilt. A successful payment result
 * from the payment SDK and the PayMoneyDialog update callback both set currentPage to 1 and
 * request user info again, so the tabs are rebuilt with the second one selected. updateData also
 * subtracts 100 from the saved balance before that fresh response overwrites it.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.peltebex.library.base.BaseFragmentActivity;
import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.util.ParseUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.adapter.MyCaseFragmentAdapter;
import com.peltebex.shop.my.bean.UserInfoBean;
import com.peltebex.shop.my.dialog.PayMoneyDialog;
import com.peltebex.shop.my.fragment.MySeniorCaseFragment;
import com.peltebex.shop.my.fragment.MySpecialCaseFragment;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

public class MyCaseActivity extends BaseFragmentActivity implements PayMoneyDialog.onUpdateSuccessListener {
    /**
     * Tag matched in onRequestSuccess to recognize the user-info response.
     */
    private static final String REQUEST_USER_INFO = "request_user_info";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyCaseFragmentAdapter mAdapter;
    /**
     * This list is shared with the adapter; initFragments clears and refills it.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tab selected after each rebuild: 0 at start, set to 1 after a successful payment or a dialog
     * update.
     */
    private int currentPage = 0;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyCaseActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in,
                R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_case);
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        mTabLayout = (TabLayout) findViewById(R.id.tab_info);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new MyCaseFragmentAdapter(getSupportFragmentManager(), this, mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both pages alive when the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        // Tabs are created from the adapter's pages, so initTabTitles must run after initFragments
        // for getTabCount to see both.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Runs after every user-info response, so the list is cleared first to avoid piling up
     * duplicate pages.
     */
    private void initFragments() {
        mFragmentList.clear();
        mFragmentList.add(MySpecialCaseFragment.getInstance());
        mFragmentList.add(MySeniorCaseFragment.getInstance());
        mAdapter.setFragments(mFragmentList);
        mViewPager.setCurrentItem(currentPage);
    }

    /**
     * Only the tab at currentPage gets the selected view; with currentPage = 1, tab 0 gets the
     * unselected view and tab 1 the selected one.
     */
    private void initTabTitles() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                if(i == currentPage) {
                    tab.setCustomView(mAdapter.getTabView(i, true));
                } else {
                    tab.setCustomView(mAdapter.getTabView(i, false));
                }
            }
        }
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
        }
    }

    @Override
    public void initData() {
        // Fragments are not built here; they wait for the user-info response.
        requestUserData();
    }

    private void requestUserData() {
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_USER_INFO,
                null,
                ConfigData.rootUrl + "user/getInfo", 1, UserInfoBean.class, this);
    }

    @Override
    public void onRequestSuccess(String method, int httpStatusCode, String ret, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(method, httpStatusCode, ret, baseHaloBean);
        switch (method) {
            case REQUEST_USER_INFO:
                if (baseHaloBean.iRet.equals("1")) {
                    UserInfoBean bean = (UserInfoBean) baseHaloBean;
                    UserInfoBean.UserInfoData data = bean.data;
                    // The "at least 100" result is saved under the has_enough_money key.
                    boolean hasEnoughMoney = showAccountAmount(data);
                    SharePreferenceUtil.getInstance().setBooleanValue(this,
                                                                      getResources().getString(R.string.has_enough_money),
                                                                      hasEnoughMoney);
                    initFragments();
                    initTabTitles();
                }
                break;
        }
    }

    /**
     * A failure still builds the tabs, but it skips the preference writes, so values saved by an
     * earlier success stay in place.
     */
    @Override
    public void onRequestFailed(String method, int httpStatusCode, String ret, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(method, httpStatusCode, ret, baseHaloBean);
        initFragments();
        initTabTitles();
    }

    /**
     * Parses the balance, saves it under balance_money and reports whether it reaches 100; e.g.
     * "150.5" saves "150.5" and returns true, while "99.9" returns false.
     */
    private boolean showAccountAmount(UserInfoBean.UserInfoData data) {

        double total_balance_amount = getTotalBalanceAmount(data.balance);

        SharePreferenceUtil.getInstance().setStringValue(this,
                                                         getResources().getString(R.string.balance_money),
                                                         String.valueOf(total_balance_amount));
        return total_balance_amount >= 100;
    }

    private double getTotalBalanceAmount(String user_balance_amount) {
        return ParseUtils.parseDouble(user_balance_amount);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the opening animation, so leaving slides the screen out to the
        // right.
        overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                  * "success" - 支付成功
                  * "fail"    - 支付失败
                  * "cancel"  - 取消支付
                  * "invalid" - 支付插件未安装
                  */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                switch (result) {
                    case "success":
                        ToastUtils.show(this, "支付成功");
                        currentPage = 1;
                        requestUserData();
                        break;
                    case "fail":
                        ToastUtils.show(this, "支付失败");
                        break;
                    case "cancel":
                        ToastUtils.show(this, "支付取消");
                        break;
                    case "invalid":
                        ToastUtils.show(this, "支付非法");
                        break;
                }
            }
        }

    }

    @Override
    public void updateSuccess() {
        // Called through PayMoneyDialog's listener after an update succeeds.
        updateData();
    }

    /**
     * Deducts 100 from the saved balance right away; e.g. "250.0" becomes "150.0". The new
     * user-info response then overwrites it with the server value, and updateSuccess ignores the
     * returned amount.
     */
    private float updateData() {
        String remainMoneyStr = SharePreferenceUtil.getInstance().getStringValue(this, getResources().getString(R.string.balance_money));
        float account = Float.parseFloat(remainMoneyStr);
        float currentAccount = account - 100;
        SharePreferenceUtil.getInstance().setStringValue(this, getResources().getString(R.string.balance_money), String.valueOf(currentAccount));
        currentPage = 1;
        requestUserData();
        return currentAccount;
    }
}

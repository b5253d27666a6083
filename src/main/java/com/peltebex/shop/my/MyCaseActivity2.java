/*
 * Shows two tabbed fragment pages, titled 专业款 and 高级款, in a ViewPager and keeps the user's balance
 * in shared preferences. initData asks the server for user info. onRequestSuccess stores the
 * balance and whether it is at least 100, rebuilds the fragment list, hands it to the adapter and
 * moves to currentPage. Two paths set currentPage to 1 and request user info again, so the reply
 * lands on the second tab: a successful Ping++ payment result, and the PayMoneyDialog callback
 * updateSuccess. onRequestSuccess needs mAdapter, so initView must have run before the reply
 * arrives.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.peltebex.shop.my.adapter.MyCaseFragmentAdapter2;
import com.peltebex.shop.my.bean.UserInfoBean;
import com.peltebex.shop.my.dialog.PayMoneyDialog;
import com.peltebex.shop.my.fragment.MySeniorCaseFragment;
import com.peltebex.shop.my.fragment.MySpecialCaseFragment;
import com.peltebex.shop.my.manager.PagerTabManager;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.peltebex.shop.my.view.PagerTab;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-专业款/高级款
 */
public class MyCaseActivity2 extends BaseFragmentActivity implements PayMoneyDialog.onUpdateSuccessListener {

    /**
     * Tab strip bound to mViewPager in initView; it follows the pager's adapter for titles.
     */
    private PagerTab mPagerTab;
    private ViewPager mViewPager;
    private MyCaseFragmentAdapter2 mAdapter;
    /**
     * Holds the fragments in tab order and is passed to the adapter by reference; initFragments
     * clears and refills it rather than replacing it.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private List<String> tabTitles = new ArrayList<String>();
    private String[] tabNames;
    private static final String REQUEST_USER_INFO = "request_user_info";
    /**
     * Tab index applied after each user-info reply; it starts at 0 and is set to 1 on payment
     * success or after updateSuccess.
     */
    private int currentPage = 0;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyCaseActivity2.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        // Tab colors go to the shared PagerTabManager instance before setContentView inflates the
        // layout that holds the PagerTab.
        PagerTabManager.getInstance().setTabIndicatorColor(0xFFFF4455);
        PagerTabManager.getInstance().setDividerColor(0xFFFFFFFF);
        setContentView(R.layout.activity_my_case2);

    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);

        mPagerTab = (PagerTab) findViewById(R.id.pager_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mPagerTab.setIsAdpaterTextWidth(true);

        initTabTitles();
        initFragments();


        mAdapter = new MyCaseFragmentAdapter2(getSupportFragmentManager(), mFragmentList, tabTitles);
        // With only two pages, a limit of 2 keeps both fragments alive while the other tab is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mPagerTab.setViewPager(mViewPager);
    }

    /**
     * Titles must stay in the same order as initFragments, because index 0 and index 1 pair a
     * title with a fragment.
     */
    private void initTabTitles() {
        tabTitles.clear();
        tabTitles.add("专业款");
        tabTitles.add("高级款");
    }

    /**
     * Clearing first means repeated calls from onRequestSuccess leave exactly two entries instead
     * of adding more each time.
     */
    private void initFragments() {
        mFragmentList.clear();
        mFragmentList.add(MySpecialCaseFragment.getInstance());
        mFragmentList.add(MySeniorCaseFragment.getInstance());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initData() {
        //获取用户基本信息
        requestUserData();
    }


    private void requestUserData() {
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_USER_INFO,
                null,
                ConfigData.rootUrl + "user/getInfo", 1, UserInfoBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        switch (methodName) {
            case REQUEST_USER_INFO:
                // Only iRet "1" updates the preferences and pages; any other value leaves
                // everything as it was.
                if (baseHaloBean.iRet.equals("1")) {
                    UserInfoBean userInfoBean = (UserInfoBean) baseHaloBean;
                    UserInfoBean.UserInfoData userInfoData = userInfoBean.data;
                    //保存用户余额
                    boolean isEnough = showAccountAmount(userInfoData);

                    //记录用户余额是否达到100元
                    SharePreferenceUtil.getInstance().setBooleanValue(this, getResources().getString(R.string.has_enough_money), isEnough);


                    //更新
                    initFragments();
                    mAdapter.setFragments(mFragmentList, tabTitles);

                    // Runs after the adapter gets the rebuilt list, so the index refers to the
                    // refreshed pages; 1 selects the 高级款 fragment.
                    mViewPager.setCurrentItem(currentPage);


                }
                break;
        }
    }

    /**
     * Stores the parsed balance as a string and reports whether it reaches 100, for example
     * "120.5" is saved as "120.5" and returns true, while "99.99" returns false.
     */
    private boolean showAccountAmount(UserInfoBean.UserInfoData userInfoData) {
        double total_balance_amount = getTotalBalanceAmount(userInfoData.balance);
        SharePreferenceUtil.getInstance().setStringValue(this, getResources().getString(R.string.balance_money), String.valueOf(total_balance_amount));
        return total_balance_amount >= 100;
    }

    private double getTotalBalanceAmount(String user_balance_amount) {
        // 用户账户余额信息

        double balance_amount = ParseUtils.parseDouble(user_balance_amount);

        return balance_amount;
    }

    /**
     * ping++支付回调，
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /**
                 * 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // A pay_result other than the four cases below shows no toast.
                switch (result) {
                    case "success":
                        ToastUtils.show(this, "支付成功");

                        // Set before the request so the reply's setCurrentItem opens the second
                        // tab.
                        currentPage = 1;


                        //成功后，手动请求一下获取用户信息的接口，同时将currentPage置为1， 返回后显示高级款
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
        // The toast shows the locally reduced balance, not the value the server returns later.
        float currentAccount = updateData();
        ToastUtils.show(this, "回调成功账户余额：" + currentAccount);
    }

    /**
     * 更新本地账户余额
     */
    private float updateData() {
        //拿到账户余额
        String remainMoney = SharePreferenceUtil.getInstance().getStringValue(this, getResources().getString(R.string.balance_money));
        float remain = Float.parseFloat(remainMoney);
        // Takes 100 off the stored balance, for example "250.0" becomes 150.0. The user-info reply
        // that requestUserData triggers later writes the server's balance over this value.
        float currentAccount = remain - 100.0F;
        //修改余额
        SharePreferenceUtil.getInstance().setStringValue(this, getResources().getString(R.string.balance_money), String.valueOf(currentAccount));
        //页面显示为高级款
        currentPage = 1;
        //更改数据
        requestUserData();
        return currentAccount;
    }
}

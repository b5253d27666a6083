/*
 * Shows service orders on four tabs inside a ViewPager that the TabLayout follows. Each tab is a
 * ServiceOrderFragment, created with the arguments "1", "2", "3" and "0" in that tab order. A
 * refresh rebuilds the fragment list in place and hands it to the ServicePagerAdapter again. A
 * refresh is triggered either by the shared IntentCode.NeedReFreshOrderList flag on resume or by
 * the fragments' onRefreshListener callback.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.peltebex.library.base.BaseFragmentActivity;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.ServicePagerAdapter;
import com.peltebex.shop.haloservice.fragment.ServiceOrderFragment;
import com.peltebex.shop.my.view.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseFragmentActivity implements ServiceOrderFragment.onItemPartClickListener {


    private PagerTab pager_tab;
    private TabLayout tab_info;
    private ViewPager viewpager;
    private ServicePagerAdapter mServicePagerAdapter;
    /**
     * Shared with the adapter and refilled in place by initFragments.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_install_order_list);
    }

    @Override
    public void initView() {
        tab_info = (TabLayout) findViewById(R.id.tab_order_info);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to its default of 1, so neighbouring pages are still
        // kept.
        viewpager.setOffscreenPageLimit(0);
        initFragments();

        mServicePagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(), this, mFragmentList);
        mServicePagerAdapter.setFragments(mFragmentList);
        viewpager.setAdapter(mServicePagerAdapter);
        tab_info.setupWithViewPager(viewpager);
        registerListener();
    }

    /**
     * Clearing first keeps exactly four entries however often a refresh runs.
     */
    private void initFragments() {
        //按订单状态创建各页Fragment
        //先清空已有数据
        mFragmentList.clear();
        mFragmentList.add(ServiceOrderFragment.getInstance("1"));
        mFragmentList.add(ServiceOrderFragment.getInstance("2"));
        mFragmentList.add(ServiceOrderFragment.getInstance("3"));
        mFragmentList.add(ServiceOrderFragment.getInstance("0"));
    }

    private void registerListener() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    @Instrumented

    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag lives on IntentCode so other screens can request a rebuild; it is cleared after
        // the refresh so later resumes do not rebuild again.
        if (IntentCode.NeedReFreshOrderList) {
            refreshData();
            IntentCode.NeedReFreshOrderList = false;
        }
    }

    /**
     * Called by the fragments through ServiceOrderFragment.onItemPartClickListener to rebuild all
     * tabs.
     */
    @Override
    public void onRefreshListener() {
        refreshData();
    }


    /**
     * Relies on initView having already created mServicePagerAdapter.
     */
    private void refreshData() {
        initFragments();
        mServicePagerAdapter.setFragments(mFragmentList);
    }

    /**
     * 是否需要重新请求数据
     */
    public static boolean isNeedRefresh = false;
}

/*
 * Sets up a pull-to-refresh purchase list with text labels for both the pull-down and pull-up
 * ends, a hidden no-more-goods footer and a PurchaseAdapter. The refresh callbacks are empty, and
 * the item click listener only reports the click to VdsAgent. initData and release do no work, so
 * the list shows only what PurchaseAdapter supplies on its own.
 */
package com.peltebex.shop.good.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.peltebex.library.base.progress.BaseFragementProgress;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.good.adapter.PurchaseAdapter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PurchaseFragment extends BaseFragementProgress {
    private PurchaseAdapter purchaseAdapter;
    private PullToRefreshListView plv_purchase;
    private  View footer;
    private FrameLayout footerLayoutHolder;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        plv_purchase = (PullToRefreshListView) getView().findViewById(R.id.plv_purchase);
        // Labels and the footer are set up before setAdapter runs at the end of initView. ListView
        // on older Android versions rejects footer views added after an adapter is set.
        init();
        setNoMoreView();
        plv_purchase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        plv_purchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
            }
        });
        purchaseAdapter = new PurchaseAdapter();
        plv_purchase.setAdapter(purchaseAdapter);
    }
    /**
     * The footer starts as GONE inside a FrameLayout that stays in the list as the footer. It can
     * then be shown later by changing only its visibility, with no footers added or removed.
     */
    private void setNoMoreView() {
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer_no_more_goods, plv_purchase, false);
        ListView lv = plv_purchase.getRefreshableView();
        footer.setVisibility(View.GONE);
        footerLayoutHolder = new FrameLayout(getActivity());
        footerLayoutHolder.addView(footer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        lv.addFooterView(footerLayoutHolder);
    }
    /**
     * getLoadingLayoutProxy(true, false) returns the labels of the pull-down header, and (false,
     * true) returns those of the pull-up footer.
     */
    private void init() {
        ILoadingLayout startLabels = plv_purchase
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 下来刷新
        startLabels.setRefreshingLabel("正在载入...");// 正在加载...
        startLabels.setReleaseLabel("放开刷新");// 释放开始刷新

        ILoadingLayout endLabels = plv_purchase.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多");// 上来加载更多
        endLabels.setRefreshingLabel("正在载入...");// 正在加载...
        endLabels.setReleaseLabel("放开加载更多");// 释放开始加载更多
    }
    @Override
    public void initData() {

    }
    @Override
    public void release() {
    }
}

/*
 * Shows orders awaiting receipt by fetching order/getList with type 3. On each successful response
 * it builds a new PendingGetOrderAdapter over the returned data. No list is kept in this class, so
 * every reload replaces the adapter outright. setView must run first, since the handler writes to
 * lv_order and the no-data panel.
 */
package com.peltebex.shop.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.order.adapter.PendingGetOrderAdapter;
import com.peltebex.shop.order.bean.OrderListBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PendingGetOrderActivity extends BaseActivityProgress {

    /**
     * Same string as the list tag in the other order screens. It only has to be distinct among
     * requests sent from this activity, since each request names this activity as its callback.
     */
    public static final String REQUEST_ORDER_LIST = "request_order_list";

    //界面和数据
    private ListView lv_order;
    private LinearLayout ll_list_nodata;//没有数据的时候显示

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PendingGetOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pendinggoods_order);
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("待收货订单");
        findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                finish();
            }
        });

        lv_order = (ListView) findViewById(R.id.lv_order);//列表
        ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);//没有数据
    }

    @Override
    public void initData() {
        getOrderListFromNet();
    }

    private void getOrderListFromNet() {
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "3")//1 待付款  2 待发货  3 待收货
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ORDER_LIST, requestBody,
                ConfigData.rootUrl + "order/getList", 2, OrderListBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_ORDER_LIST)) {
            OrderListBean bean = (OrderListBean) baseHaloBean;
            // Only iRet "1" is handled. bean.data is read without a null check, so a success
            // response must carry a list, which is empty when there are no orders.
            if (bean.iRet.equals("1")) {
                if (bean.data.size() == 0) {//没有数据的显示
                    lv_order.setVisibility(View.INVISIBLE);
                    ll_list_nodata.setVisibility(View.VISIBLE);
                } else {
                    lv_order.setVisibility(View.VISIBLE);
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                }
                // A new adapter is set on every response instead of notifying an existing one,
                // because no other field holds the data.
                lv_order.setAdapter(new PendingGetOrderAdapter(this, bean.data));
            }
        }
    }

    @Override
    protected void requestData(int page) {
        // page is ignored, and the whole pending-receipt list is fetched again.
        super.requestData(page);
        getOrderListFromNet();
    }
}

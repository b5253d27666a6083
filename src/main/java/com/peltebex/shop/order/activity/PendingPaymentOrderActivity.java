/*
 * Lists orders awaiting payment (type 1), using the same layout as MyOrderActivity, and lets each
 * row cancel or delete its order. initData builds the adapter over a list owned here and fetches
 * it. Successful cancels and deletes, a timed-out order and the requestData hook each fetch the
 * list again. A boolean in shared preferences, "is_need_flush_pend_order", requests a reload:
 * onResume fetches when it reads true, and each list response, success or failure, sets it back to
 * false.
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
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.peltebex.shop.order.adapter.PendingPaymentOrderAdapter;
import com.peltebex.shop.order.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PendingPaymentOrderActivity extends BaseActivityProgress {
    /**
     * Tags for the three requests, compared in onRequestSuccess and onRequestFailed.
     */
    public static final String REQUEST_ORDER_LIST = "request_order_list";
    public static final String REQUEST_CANCEL_ORDER = "request_cancel_order";
    public static final String REQUEST_DELETE_ORDER = "request_delete_order";


    //界面和数据
    private ListView lv_order;
    private PendingPaymentOrderAdapter adapter;
    private LinearLayout ll_list_nodata;//没有数据的时候显示

    //组装数据的变量
    private List<OrderListBean.OrderListData> list;//数据列表

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PendingPaymentOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pendingpayment_order);
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("待付款订单");
        ((TextView) findViewById(R.id.tv_no_pendingpay_order)).setText("暂无待付款订单");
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
        //列表和适配器
        list = new ArrayList<>();
        // Each callback gets a row position and reads the order id from list at that moment, so
        // list must match what the adapter shows.
        adapter = new PendingPaymentOrderAdapter(this, list, new PendingPaymentOrderAdapter.OnOrderChangeListener() {
            @Override
            public void onOrderCancel(int position) {
                cancelOrder(list.get(position).id);
            }

            @Override
            public void onOrderDelete(int position) {
                deleteOrder(list.get(position).id);
            }

            @Override
            public void onOrderTimeOver() {
                // When the adapter reports a timed-out order, the list is fetched again.
                getOrderListFromNet();
            }
        });
        lv_order.setAdapter(adapter);

        getOrderListFromNet();
    }

    //请求订单列表
    private void getOrderListFromNet() {
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "1")//1 待付款  2 待发货  3 待收货
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ORDER_LIST, requestBody,
                        ConfigData.rootUrl + "order/getList", 2, OrderListBean.class, this);
    }

    //取消订单
    private void cancelOrder(String order_id) {
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // Cancel and delete each POST one order id and refresh only on iRet "1"; any other code
        // shows nothing from this class.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_CANCEL_ORDER, requestBody,
                ConfigData.rootUrl + "order/cancel", 1, BaseHaloBean.class, this);
    }

    //删除订单
    private void deleteOrder(String order_id) {
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_DELETE_ORDER, requestBody,
                ConfigData.rootUrl + "order/delete", 1, BaseHaloBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_ORDER_LIST)) {
            OrderListBean bean = (OrderListBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                // The list the adapter was built with is cleared and refilled in place, then
                // redrawn by notifyDataSetChanged.
                list.clear();
                adapter.mclear();
                list.addAll(bean.data);
                //获得当前时间  , time 现在的时间距离过期时间的秒数
                for (int i = 0; i < list.size(); i++) {
                    // exp_time is set from the current time in whole seconds and each order's
                    // end_time, stored as a string. All orders in one response share the same
                    // current time.
                    list.get(i).exp_time = "" + ((System.currentTimeMillis() / 1000L) + list.get(i).end_time);
                }
                if (list.size() == 0) {//没有数据的显示
                    lv_order.setVisibility(View.INVISIBLE);
                    ll_list_nodata.setVisibility(View.VISIBLE);
                } else {
                    lv_order.setVisibility(View.VISIBLE);
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                }
                adapter.notifyDataSetChanged();
                //控制页面刷新
                SharePreferenceUtil.getInstance().setBooleanValue(PendingPaymentOrderActivity.this, "is_need_flush_pend_order", false);
            }
        } else if (methodName.equals(REQUEST_CANCEL_ORDER)) {//取消订单请求
            if (baseHaloBean.iRet.equals("1")) {
                getOrderListFromNet();
                ToastUtils.show(this, "取消成功");
            }
        } else if (methodName.equals(REQUEST_DELETE_ORDER)) {//删除订单请求
            if (baseHaloBean.iRet.equals("1")) {
                // After a delete, the list is fetched again rather than the row being removed
                // locally.
                getOrderListFromNet();
                ToastUtils.show(this, "删除成功");
            }
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        if (methodName.equals(REQUEST_ORDER_LIST)) {
            // The flag is cleared on a failed list request too, so one failure does not make every
            // later resume retry the fetch.
            SharePreferenceUtil.getInstance().setBooleanValue(PendingPaymentOrderActivity.this, "is_need_flush_pend_order", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.onResume();
        // Besides the adapter resume, a true flag triggers a reload. The flag stays true until a
        // list response clears it, so each resume in between sends another request.
        if (SharePreferenceUtil.getInstance().getBooleanValue(PendingPaymentOrderActivity.this, "is_need_flush_pend_order"))
            getOrderListFromNet();
    }

    @Override
    protected void requestData(int page) {
        // page is ignored, and the whole pending-payment list is fetched again.
        super.requestData(page);
        getOrderListFromNet();
    }
}

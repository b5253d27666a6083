/*
 * Lists all of the user's orders, with no type filter. Each row can cancel or delete its order, or
 * open the address screen for it. The adapter reports a row position, the callbacks map it to an
 * order id, and each successful cancel or delete fetches the list again. Pause, resume and destroy
 * are forwarded to the adapter. A return from the address screen with result 1 also reloads the
 * list.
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
import com.peltebex.shop.address.DispatchAddressListActivity;
import com.peltebex.shop.order.adapter.MyOrderAdapter;
import com.peltebex.shop.order.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MyOrderActivity extends BaseActivityProgress {
    /**
     * Tags for the three requests; onRequestSuccess branches on them to tell the responses apart.
     */
    public static final String REQUEST_ORDER_LIST = "request_order_list";
    public static final String REQUEST_CANCEL_ORDER = "request_cancel_order";
    public static final String REQUEST_DELETE_ORDER = "request_delete_order";


    //界面和数据
    private ListView lv_order;
    private MyOrderAdapter adapter;
    private LinearLayout ll_list_nodata;//没有数据的时候显示

    //组装数据的变量
    private List<OrderListBean.OrderListData> list;//数据列表

    /**
     * Opens the list with a slide transition, sliding in from the right and out to the left.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        // Uses the same layout as PendingPaymentOrderActivity.
        setContentView(R.layout.activity_pendingpayment_order);
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("我的订单");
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
        // Callbacks carry a row position, so list must still hold the rows the adapter drew when a
        // callback fires; the order id is read from list at that moment.
        adapter = new MyOrderAdapter(this, list, new MyOrderAdapter.OnOrderChangeListener() {
            @Override
            public void onOrderCancel(int position) {
                cancelOrder(list.get(position).id);
            }

            @Override
            public void onOrderTimeOver() {
                // When the adapter reports a timed-out order, the whole list is fetched again.
                getOrderListFromNet();
            }

            @Override
            public void onOrderDelete(int position) {
                deleteOrder(list.get(position).id);
            }

            @Override
            public void onBeforChange(int position) {
                String select_order_id = list.get(position).id;
                // Request code 1001 is matched in onActivityResult, which reloads the list after
                // the address screen returns.
                DispatchAddressListActivity.startActivityForResult(MyOrderActivity.this, select_order_id, 1001);
            }
        });
        lv_order.setAdapter(adapter);

        getOrderListFromNet();
    }

    //请求订单列表
    private void getOrderListFromNet() {
        // No form body is sent here, whereas the pending-order screens pass a type of 1 or 3.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ORDER_LIST, null,
                ConfigData.rootUrl + "order/getList", 2, OrderListBean.class, this);
    }

    //取消订单
    private void cancelOrder(String order_id) {
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // Cancel and delete each POST one order id. The list is refreshed only when the response
        // carries iRet "1".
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
                // The list the adapter was built with is refilled in place, so
                // notifyDataSetChanged at the end is enough to redraw it.
                list.clear();
                adapter.mclear();
                list.addAll(bean.data);
                //获得当前时间  , time 现在的时间距离过期时间的秒数
                for (int i = 0; i < list.size(); i++) {
                    // Each order's exp_time is built from the current time in whole seconds and
                    // its end_time, then stored as a string. All orders in one response share the
                    // same current time.
                    list.get(i).exp_time = "" + ((System.currentTimeMillis() / 1000L) + list.get(i).end_time);
                }
                // An empty result hides the list and shows the no-data panel. INVISIBLE keeps each
                // view's space in the layout.
                if (list.size() == 0) {//没有数据的显示
                    lv_order.setVisibility(View.INVISIBLE);
                    ll_list_nodata.setVisibility(View.VISIBLE);
                } else {
                    lv_order.setVisibility(View.VISIBLE);
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (methodName.equals(REQUEST_CANCEL_ORDER)) {//取消订单请求
            if (baseHaloBean.iRet.equals("1")) {
                // After a successful cancel, the list is fetched again rather than edited locally,
                // so row positions line up with the server's list once the new response lands.
                getOrderListFromNet();
                ToastUtils.show(this, "取消成功");
            }
        } else if (methodName.equals(REQUEST_DELETE_ORDER)) {//删除订单请求
            if (baseHaloBean.iRet.equals("1")) {
                getOrderListFromNet();
                ToastUtils.show(this, "删除成功");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy, pause and resume are each forwarded to the adapter created in initData.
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only on a return from the address screen (1001) with result code 1; any
        // other result leaves it as it is.
        if (requestCode==1001&&resultCode==1){
            getOrderListFromNet();
        }

    }

    @Override
    protected void requestData(int page) {
        // page is ignored, and the full list is fetched again.
        super.requestData(page);
        getOrderListFromNet();
    }
}

/*
 * Fetches a list of orders from the order/getList endpoint and lets the user change the delivery
 * address of any of them. setView builds the views, and initData then creates the adapter over a
 * shared list and sends the first request; initData uses lv_backorder, so setView must already
 * have run. The request manager reports back through onRequestSuccess, which refills that same
 * list in place and switches between the list and the empty view. Picking an item's address opens
 * the address screen with request code 1001, and result code 1 from it triggers a reload, as does
 * requestData.
 */
package com.peltebex.shop.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.peltebex.shop.address.DispatchAddressListActivity;
import com.peltebex.shop.order.adapter.PendingSendOrderAdapter;
import com.peltebex.shop.order.bean.OrderListBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PendingSendOrderActivity extends BaseActivityProgress {

    private ListView lv_backorder;
    /**
     * Tag sent with the list request and compared in onRequestSuccess to pick out its reply.
     */
    public static final String REQUEST_ORDER_LIST = "request_order_list";
    private PendingSendOrderAdapter adapter;
    /**
     * Shared with the adapter and refilled in place, never replaced, so the adapter always reads
     * the same instance.
     */
    private List<OrderListBean.OrderListData> list;
    private LinearLayout ll_list_nodata;
    /**
     * Id of the order whose address change was started last.
     */
    private String select_order_id;

    /**
     * Enter and exit animations are applied right after startActivity so they take effect for this
     * transition.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, PendingSendOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_backorder);
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("待发货订单");
        findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        lv_backorder = (ListView) findViewById(R.id.lv_backorder);
        // The footer is added here, before initData calls setAdapter, which older ListView
        // versions require.
        View view = LayoutInflater.from(this).inflate(R.layout.view_15dp_h, null);
        lv_backorder.addFooterView(view);
        ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new PendingSendOrderAdapter(this, list, new PendingSendOrderAdapter.OnAddressListener() {
            @Override
            public void onBeforChange(int position) {
                // position indexes the shared list, and the chosen id goes to the address screen
                // under request code 1001, checked in onActivityResult.
                select_order_id = list.get(position).id;
                DispatchAddressListActivity.startActivityForResult(PendingSendOrderActivity.this, select_order_id, 1001);
            }
        });
        lv_backorder.setAdapter(adapter);
        getOrderListFromNet();
    }

    private void getOrderListFromNet() {
        // Every call sends the same form, so each refresh fetches the whole list again and
        // replaces what is shown.
        RequestBody requestBody = new FormBody.Builder()
                .add("type", "2")
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ORDER_LIST, requestBody, ConfigData.rootUrl + "order/getList", 2, OrderListBean.class, this);
    }

    @Override
    public void onRequestSuccess(String method, int statusCode, String msg, BaseHaloBean baseBean) {
        super.onRequestSuccess(method, statusCode, msg, baseBean);
        // Replies to other requests pass only through super.
        if (method.equals(REQUEST_ORDER_LIST)) {
            OrderListBean bean = (OrderListBean) baseBean;
            // Only iRet "1" touches the list; any other value leaves the current rows and
            // visibility as they were.
            if (bean.iRet.equals("1")) {
                list.clear();
                list.addAll(bean.data);
                // Example: an empty data array hides the ListView, keeping its space since it is
                // INVISIBLE, and shows the no-data layout instead.
                if (list.size() == 0) {
                    lv_backorder.setVisibility(View.INVISIBLE);
                    ll_list_nodata.setVisibility(View.VISIBLE);
                } else {
                    lv_backorder.setVisibility(View.VISIBLE);
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                }
                // Required because the list was changed in place rather than handed to the adapter
                // again.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request 1001 returning result code 1; a cancelled or other result keeps
        // the current list.
        if (requestCode == 1001 && resultCode == 1) {
            getOrderListFromNet();
        }
    }


    @Override
    protected void requestData(int page) {
        // page goes to super, but the order request takes no page, so every page value reloads the
        // full list.
        super.requestData(page);
        getOrderListFromNet();
    }
}

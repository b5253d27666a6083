/*
 * Shows the shipment tracking for one order. The order id arrives as an intent extra, and initData
 * sends it to the order/express endpoint. onRequestSuccess then either fills the carrier header
 * and the tracking-note list, or shows the no-data panel instead. setView must run before any
 * response arrives, because the handler writes into the views, the note list and the image loader
 * that setView creates.
 */
package com.peltebex.shop.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.order.adapter.ExpressAdapter;
import com.peltebex.shop.order.bean.ExpressBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ExpressActivity extends BaseActivityProgress {
    /**
     * Tag passed with the request and compared in onRequestSuccess to tell which response is being
     * handled.
     */
    private static final String REQUEST_EXPRESS_LIST = "request_express_list";

    private String order_id;

    //界面控件
    private ListView lv_express;
    //左边的图标
    private ImageView iv_logo;
    //物流公司名字
    private TextView tv_express_name;
    //物流编号
    private TextView tv_express_no;

    private LinearLayout ll_list_nodata;
    private LinearLayout ll_hasdata;

    //客户端组装数据
    private List<ExpressBean.ExpressData.ExpressNote> expressNotes;
    //数据适配器
    private ExpressAdapter adapter;

    private RequestManager requestManager;

    /**
     * Callers use this to open the screen. The order id is stored under the key "order_id", which
     * initData reads back, so a launch without that extra leaves getExtras() null when initData
     * runs.
     */
    public static void startActivity(Context context, String order_id) {
        Intent intent = new Intent(context, ExpressActivity.class);
        Bundle bd = new Bundle();
        bd.putString("order_id", order_id);
        intent.putExtras(bd);
        context.startActivity(intent);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_express);
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("查看物流");
        findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                finish();
            }
        });
        lv_express = (ListView) findViewById(R.id.lv_express);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_express_no = (TextView) findViewById(R.id.tv_express_no);
        ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);
        ll_hasdata = (LinearLayout) findViewById(R.id.ll_hasdata);
        //设置listview适配器
        expressNotes = new ArrayList<>();
        adapter = new ExpressAdapter(this, expressNotes);
        lv_express.setAdapter(adapter);

        // Glide.with(this) ties image loads to this activity's lifecycle, so a logo load still
        // running is dropped when the activity goes away.
        requestManager = Glide.with(this);
    }

    @Override
    public void initData() {
        //获取订单id
        order_id = getIntent().getExtras().getString("order_id");
        //向服务器请求数据
        requestExpressList();
    }

    /**
     * 向服务器请求物流数据
     */
    private void requestExpressList() {
        // The order id is sent as a form field, and the response returns through onRequestSuccess
        // tagged REQUEST_EXPRESS_LIST.
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_EXPRESS_LIST, requestBody,
                ConfigData.rootUrl + "order/express", 1, ExpressBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_EXPRESS_LIST)) {//请求物流信息
            ExpressBean bean = (ExpressBean) baseHaloBean;
            // Only iRet "1" is handled; any other code leaves the screen unchanged, and this class
            // shows no message.
            if (bean.iRet.equals("1")) {
                // A null data block means there is no tracking to show, so the data panel is
                // hidden and the no-data panel shown; otherwise the reverse.
                if (bean.data != null) {//有物流信息
                    ll_hasdata.setVisibility(View.VISIBLE);
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                    // The list given to the adapter in setView is emptied and refilled in place,
                    // not replaced. The status is handed to the adapter before
                    // notifyDataSetChanged triggers the redraw.
                    expressNotes.clear();
                    expressNotes.addAll(bean.data.note);
                    //设置物流状态
                    adapter.setStatus(bean.data.status);
                    adapter.notifyDataSetChanged();
                    showExpressInfo(bean);
                } else {//没有物流信息
                    ll_hasdata.setVisibility(View.INVISIBLE);
                    ll_list_nodata.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * 显示物流信息
     */
    private void showExpressInfo(ExpressBean bean) {
        //显示图标
        requestManager.load(bean.data.logo).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .crossFade()
                .into(iv_logo);
        // Carrier name and waybill number get fixed labels. bean.data is non-null here, because
        // only the has-data branch calls this method.
        tv_express_name.setText("物流公司：" + bean.data.name);
        tv_express_no.setText("运单编号：" + bean.data.express_no);
    }

    @Override
    protected void requestData(int page) {
        // The page argument is ignored; tracking is one list, so a reload just repeats the single
        // request.
        super.requestData(page);
        requestExpressList();
    }

}

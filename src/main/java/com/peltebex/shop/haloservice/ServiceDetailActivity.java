/*
 * Shows the detail page for one service: a list whose header holds the cover image, name, price
 * and subtitle, with an image list below and a booking button. The caller passes the service id
 * and page title as extras. initView builds the header, footer and adapter and reads those extras,
 * and initData requests the detail and registers a broadcast receiver. A successful response fills
 * the shared image list and the header fields. The receiver closes the page when a broadcast whose
 * action is this class's name arrives, and onDestroy unregisters it.
 */
package com.peltebex.shop.haloservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.util.PixelMethod;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.LVServiceDetailAdapter;
import com.peltebex.shop.haloservice.bean.ImageBean;
import com.peltebex.shop.haloservice.bean.ServiceDetailBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ServiceDetailActivity extends BaseActivityProgress {
    private TextView tv_service_subtitle;
    private TextView tv_service_price;
    private TextView tv_service_name;
    private String service_id;
    private String title;
    private TextView tv_appointment;
    /**
     * Stays null until the first successful detail response, so the booking click does nothing
     * before the data has loaded.
     */
    private ServiceDetailBean serviceDetailBean;
    private ImageView iv_main_service_detail;
    private ListView lv_service_detail;
    private LVServiceDetailAdapter adapter;
    private View headerLayout;
    /**
     * The adapter holds this same list object, so responses clear and refill it in place and then
     * notify the adapter rather than replacing it.
     */
    private List<ImageBean> imageurls;
    private DetailBroadcastReceiver broadcast;

    /**
     * The extra keys "service_id" and "title" must match the keys read back in initIntentData.
     */
    public static void startActivity(Context context, String service_id, String title) {
        Intent intent = new Intent(context, ServiceDetailActivity.class);
        intent.putExtra("service_id", service_id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    @Override public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_detail);
        bindView();
    }

    public void bindView() {
        lv_service_detail = (ListView) findViewById(R.id.lv_service_detail);
    }

    @Override public void initView() {
        super.initView();
        // Inflated against the ListView with attachToRoot false, so it takes list layout params
        // but is added only through addHeaderView.
        headerLayout = LayoutInflater.from(this).inflate(R.layout.header_service_detail, lv_service_detail, false);
        lv_service_detail.addHeaderView(headerLayout);
        //添加一个空布局
        View footview = new View(this);
        //设置footview高度
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, PixelMethod.dip2px(this, 80));
        footview.setLayoutParams(params);
        footview.setBackgroundResource(R.color.white);
        // Adds 80dp of white space after the last list item.
        lv_service_detail.addFooterView(footview);
        imageurls = new ArrayList<>();

        // Starts with an empty list, which is filled when the detail response arrives.
        adapter = new LVServiceDetailAdapter(this, imageurls);
        lv_service_detail.setAdapter(adapter);

        iv_main_service_detail = (ImageView) headerLayout.findViewById(R.id.iv_main_service_detail);
        tv_service_name = (TextView) headerLayout.findViewById(R.id.tv_service_name);
        tv_service_price = (TextView) headerLayout.findViewById(R.id.tv_service_price);
        tv_service_subtitle = (TextView) headerLayout.findViewById(R.id.tv_service_subtitle);
        // The booking button is looked up in the activity layout, not in the list header.
        tv_appointment = (TextView) findViewById(R.id.tv_appointment);
        tv_appointment.setOnClickListener(this);
        findViewById(R.id.top_bar_back).setOnClickListener(this);

        // service_id is read here, and requestServiceDetail sends it, so it must be set before
        // requestData runs.
        initIntentData();

    }

    public void initIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {

        }
        ((TextView) findViewById(R.id.top_bar_center_title)).setText(title);
        service_id = intent.getStringExtra("service_id");
    }


    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_appointment:
                // Hands the loaded detail data to the booking screen only once a response has been
                // stored.
                if (serviceDetailBean != null) {
                    AppointmentServiceActivity.startActivity(this, serviceDetailBean.data);
                }
                break;
        }
    }

    @Override public void initData() {
        requestData(0);
        //注册广播
        broadcast = new DetailBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action is this class's fully qualified name, and ServicePayActivity sends a
        // broadcast with that same action after a successful payment.
        intentFilter.addAction(ServiceDetailActivity.class.getName());
        registerReceiver(broadcast, intentFilter);

    }


    //收到广播后关闭页面
    public class DetailBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ServiceDetailActivity.this.finish();
        }
    }

    @Override protected void requestData(int requestCode) {
        super.requestData(requestCode);
        // requestCode goes only to super; every request fetches the same service by service_id.
        requestServiceDetail(service_id);
    }

    /**
     * Must only run once serviceDetailBean is set, which onRequestSuccess does just before calling
     * it.
     */
    private void showDetail() {
        Glide.with(this).load(serviceDetailBean.data.cover).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                fitCenter()
                .crossFade()
                .into(iv_main_service_detail);
        tv_service_name.setText(serviceDetailBean.data.name);
        tv_service_price.setText(serviceDetailBean.data.sell_price);
        tv_service_subtitle.setText(serviceDetailBean.data.subtitle);
    }

    private final String REQUEST_SERVICE_DETAIL = "request_service_detail";

    private void requestServiceDetail(String service_id) {
        RequestBody requestBody = new FormBody.Builder().add("id", service_id).build();
        // The key REQUEST_SERVICE_DETAIL is what onRequestSuccess matches to pick out this
        // response; the form carries the service id as "id".
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_SERVICE_DETAIL
                , requestBody
                , ConfigData.rootUrl + "service/detail"
                , 3
                , ServiceDetailBean.class
                , this
        );
    }

    @Override public void onRequestSuccess(String request, int requestCode, String info, BaseHaloBean baseBean) {
        super.onRequestSuccess(request, requestCode, info, baseBean);
        if (request.equals(REQUEST_SERVICE_DETAIL)) {
            // Only iRet "1" updates the page; any other result leaves the list and header
            // unchanged.
            if ("1".equals(baseBean.iRet)) {
                ServiceDetailBean b = (ServiceDetailBean) baseBean;
                imageurls.clear();
                // The list is built as the first content image if there is one, then tese, then
                // xuzhi. For example, three content entries still yield three rows, and no content
                // yields two.
                if (b.data.content != null && b.data.content.size() != 0) {
                    imageurls.add(b.data.content.get(0));
                }
                imageurls.add(b.data.tese);
                imageurls.add(b.data.xuzhi);
                adapter.notifyDataSetChanged();
                serviceDetailBean = b;
                showDetail();
            }
        }

    }

    @Override public void onRequestFailed(String request, int requestCode, String info, BaseHaloBean baseBean) {
        super.onRequestFailed(request, requestCode, info, baseBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(broadcast);
    }
}

/*
 * Screen for picking a setup date for a service. It loads the service's timetable, shows the
 * available months in a horizontal list and the days of the chosen month in a grid, and returns
 * the picked day. setView reads the service id and binds the views before initData starts the
 * request. A successful response is kept in serviceDateBean, and showDetail fills the month list
 * from it. month_data is the one object given to the day adapter, so every month switch refills it
 * in place. day_select is the only selection state: it survives month switches and is the value
 * returned on confirm.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;
import cn.trinea.android.common.view.HorizontalListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.GVServiceDayAdapter;
import com.peltebex.shop.haloservice.adapter.HLVServiceMonthAdapter;
import com.peltebex.shop.haloservice.bean.ServiceDateBean;
import com.peltebex.shop.haloservice.bean.ServiceDateListData;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class AppointmentDateActivity extends BaseActivityProgress {
    private HorizontalListView hlv_service_mouth;
    private HLVServiceMonthAdapter hlvServiceMonthAdapter;

    private GridView gv_service_date;
    private GVServiceDayAdapter gvServiceDayAdapter;

    private TextView tv_appointment;

    /**
     * Empty means no day has been chosen yet. The confirm button refuses to finish while it is
     * empty.
     */
    private String day_select = "";

    private ServiceDateBean serviceDateBean;
    private ServiceDateListData month_data;
    private final String REQUEST_SERVICE_DATE = "request_service_date";
    private String service_id;

    public static void startActivity(Activity activity, String id) {
        Intent intent = new Intent(activity, AppointmentDateActivity.class);
        intent.putExtra("id", id);
        // The caller gets the picked day in onActivityResult under the key "date_select", with
        // result code IntentCode.CHOOSE_DATA_TO_SERVICE.
        activity.startActivityForResult(intent, IntentCode.BASE_CODE);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_appointment_date);
        getIntentData();
        bindView();
    }

    private void getIntentData() {
        service_id = getIntent().getStringExtra("id");
    }

    private void bindView() {
        // The day adapter is built over this object before any data arrives. Later code only
        // clears and refills its date list, and never replaces the object or the list, so the grid
        // keeps showing the live list.
        month_data = new ServiceDateListData();
        month_data.date = new ArrayList<>();
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("选择搭建日期");
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        hlv_service_mouth = (HorizontalListView) findViewById(R.id.hlv_service_mouth);
        tv_appointment = (TextView) findViewById(R.id.tv_appointment);
        tv_appointment.setOnClickListener(this);
        gv_service_date = (GridView) findViewById(R.id.gv_service_date);
        // When the adapter reports a tapped day, that day becomes day_select, and the grid redraws
        // to highlight it.
        gv_service_date.setAdapter(gvServiceDayAdapter = new GVServiceDayAdapter(this, month_data, new GVServiceDayAdapter.OnDateChangeListener() {
            @Override
            public void onChanged(String date) {
                day_select = date;
                gvServiceDayAdapter.setDaySelect(day_select);
                gvServiceDayAdapter.notifyDataSetChanged();
            }
        }));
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
            case R.id.tv_appointment:
                if (!TextUtils.isEmpty(day_select)) {
                    Intent intent = new Intent();
                    intent.putExtra("date_select", day_select);
                    // Pressing back returns no result, so the caller must tell that case apart
                    // from this result code.
                    setResult(IntentCode.CHOOSE_DATA_TO_SERVICE, intent);
                    finish();
                } else {
                    ToastUtils.show(this, "请选择搭建日期");
                }
                break;
        }
    }

    @Override
    public void initData() {
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        // The page number only reaches the superclass. The request itself carries just the service
        // id, so the whole timetable comes in one response.
        super.requestData(page);
        requestServiceDate(service_id);
    }

    /**
     * Shows the available months and the days of the first month; choosing a month shows its days.
     */
    private void showDetail() {
        // A new month adapter replaces any earlier one, so a repeated response redraws the list
        // from scratch.
        hlv_service_mouth.setAdapter(hlvServiceMonthAdapter = new HLVServiceMonthAdapter(this, serviceDateBean.data));
        // The first month is selected by default. An empty data list leaves the day list empty.
        if (serviceDateBean.data.isEmpty()) {
            month_data.date.clear();
            gvServiceDayAdapter.notifyDataSetChanged();
            return;
        }
        hlvServiceMonthAdapter.setMonthSelect(serviceDateBean.data.get(0).month);
        hlvServiceMonthAdapter.notifyDataSetChanged();
        month_data.month = serviceDateBean.data.get(0).month;
        // The saved day_select is passed back in, so a day picked before a reload stays
        // highlighted if it appears in the shown month.
        gvServiceDayAdapter.setDaySelect(day_select);
        month_data.date.clear();
        month_data.date.addAll(serviceDateBean.data.get(0).date);
        gvServiceDayAdapter.notifyDataSetChanged();
        hlv_service_mouth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes serviceDateBean.data directly; this holds because the month
                // adapter was built from that same list. For example, tapping the third month
                // copies data.get(2).date into the grid.
                hlvServiceMonthAdapter.setMonthSelect(serviceDateBean.data.get(position).month);
                hlvServiceMonthAdapter.notifyDataSetChanged();
                month_data.month = serviceDateBean.data.get(position).month;
                gvServiceDayAdapter.setDaySelect(day_select);
                month_data.date.clear();
                month_data.date.addAll(serviceDateBean.data.get(position).date);
                gvServiceDayAdapter.notifyDataSetChanged();
            }
        });
    }

    private void requestServiceDate(String goods_id) {
        RequestBody body = new FormBody.Builder()
                .add("goods_id", goods_id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_SERVICE_DATE,
                body, ConfigData.rootUrl + "service/timetable",
                3, ServiceDateBean.class, this);
    }

    @Override
    public void onRequestSuccess(String tag, int requestCode, String rspData, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(tag, requestCode, rspData, baseHaloBean);
        if (tag.equals(REQUEST_SERVICE_DATE)) {
            // Only iRet "1" is treated as success. Any other result leaves the grid empty and
            // shows no message.
            if ("1".equals(baseHaloBean.iRet)) {
                serviceDateBean = (ServiceDateBean) baseHaloBean;
                showDetail();
            }
        }
    }

    @Override
    public void onRequestFailed(String tag, int requestCode, String rspData, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(tag, requestCode, rspData, baseHaloBean);
    }
}

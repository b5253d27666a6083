/*
 * Shows a fixed payment-success screen for a service order. The static starter puts the order
 * number and service date into the intent; setView inflates the layout, reads those extras and
 * binds the views, and initData then copies the two strings into their text views. The back arrow
 * closes the screen.
 */
package com.peltebex.shop.haloservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.peltebex.library.base.progress.BaseActivityProgress;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;

public class ServicePaySuccessActivity extends BaseActivityProgress {

    private String order_no;
    private String service_date;
    private TextView tv_order_no;
    private TextView tv_service_data;

    /**
     * The service date travels under the key "service_data" and is read back into the field
     * service_date.
     */
    public static void startActivity(Context context, String order_no,String service_data){
        Intent intent=new Intent(context,ServicePaySuccessActivity.class);
        intent.putExtra("order_no",order_no);
        intent.putExtra("service_data",service_data);
        context.startActivity(intent);
    }



    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_pay_success);
        getIntentData();
        bindView();
    }

    private void getIntentData() {
        order_no = getIntent().getStringExtra("order_no");
        service_date = getIntent().getStringExtra("service_data");
    }

    private void bindView() {
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("订单支付");
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_service_data = (TextView) findViewById(R.id.tv_service_data);
    }
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()){
            case R.id.top_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        tv_order_no.setText(order_no);
        tv_service_data.setText(service_date);
    }
}

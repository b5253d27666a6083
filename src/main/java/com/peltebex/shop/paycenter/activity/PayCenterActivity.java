/*
 * Loads one order by id from order/detail when the screen starts, fills the goods list, the
 * address and the three amounts, and keeps the loaded order so paying is refused until it has
 * arrived. The pay button posts order/pay; the reply either opens the result page at once or hands
 * the charge to Ping++, whose answer returns through onActivityResult and also ends on the result
 * page. Tapping the address opens the address list for this order and redraws the address it sends
 * back. Both replies arrive in onRequestSuccess and are told apart by their request tags.
 */
package com.peltebex.shop.paycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.paycenter.adapter.PayCenterAdapter;
import com.peltebex.shop.paycenter.bean.OrderProductBean;
import com.peltebex.shop.paycenter.bean.PayBean;
import com.peltebex.shop.paycenter.bean.ProductData;
import com.pingplusplus.android.Pingpp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 支付中心: the goods, total, delivery address and the balance and online parts of one goods
 * order. Paying asks the server to pay the order: it takes the balance part itself and answers a
 * Ping++ charge for the online part, or status "1" when the balance covered all. Either way the
 * result page follows.
 */
public class PayCenterActivity extends BaseActivityProgress {
    /**
     * Extra key under which startActivity stores the order id that initData reads back.
     */
    private static final String ORDER_ID = "order_id";
    /**
     * Tags passed with each request and matched in onRequestSuccess to tell the two replies apart.
     */
    private static final String REQUEST_ORDER_DETAIL = "request_order_detail";
    private static final String REQUEST_ORDER_PAY = "request_order_pay";
    /**
     * DispatchAddressListActivity sets the order's address and answers result 1 with
     * "receive_address".
     */
    private static final int PAYCENTER = 1002;

    /**
     * Set in initData from the launching intent; the detail request, the pay request and the
     * address picker all send it.
     */
    private String order_id;
    /**
     * Null until an order/detail reply succeeds; the pay button checks it, so no payment starts
     * before the order has loaded.
     */
    private OrderProductBean.OrderProductData order;
    /**
     * The adapter is built over this same list, so replies refill it in place and then notify the
     * adapter.
     */
    private List<ProductData> goods = new ArrayList<>();
    private PayCenterAdapter adapter;
    private TextView tv_add_address, tv_name_and_phone, tv_address;
    private LinearLayout ll_address;
    private TextView tv_total_price, tv_balance_amount, tv_online_amount;

    /**
     * When started from an Activity the slide transition is applied; from any other Context the
     * screen opens without it.
     */
    public static void startActivity(Context context, String order_id) {
        Intent intent = new Intent(context, PayCenterActivity.class);
        intent.putExtra(ORDER_ID, order_id);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
        }
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_center);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("支付中心");
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_name_and_phone = (TextView) findViewById(R.id.tv_name_and_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_balance_amount = (TextView) findViewById(R.id.tv_balance_amount);
        tv_online_amount = (TextView) findViewById(R.id.tv_online_amount);
        adapter = new PayCenterAdapter(this, goods);
        ((ListView) findViewById(R.id.lv_pay_center)).setAdapter(adapter);
    }

    @Override
    public void initData() {
        order_id = getIntent().getStringExtra(ORDER_ID);
        // The page number only reaches the base class; the detail request does not send it.
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        super.requestData(page);
        RequestBody body = new FormBody.Builder().add("order_id", order_id).build();
        // The reply is parsed as OrderProductBean and returns to onRequestSuccess under
        // REQUEST_ORDER_DETAIL.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ORDER_DETAIL, body, ConfigData.rootUrl + "order/detail", 2, OrderProductBean.class, this);
    }

    private void postPay() {
        RequestBody body = new FormBody.Builder().add("order_id", order_id).build();
        // The reply is parsed as PayBean and returns under REQUEST_ORDER_PAY; nothing here stops a
        // second tap from posting again.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_ORDER_PAY, body, ConfigData.rootUrl + "order/pay", 2, PayBean.class, this);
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
            case R.id.rl_address:
                DispatchAddressListActivity.startActivityForResult(this, order_id, PAYCENTER);
                break;
            case R.id.tv_register:
                if (order == null) {
                    ToastUtils.show(this, "加载中，请稍后");
                    return;
                }
                postPay();
                break;
        }
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_ORDER_DETAIL)) {
            // iRet "1" is success; any other answer shows the server's text and closes the screen,
            // since there is no order to pay.
            if ("1".equals(baseHaloBean.iRet)) {
                order = ((OrderProductBean) baseHaloBean).data;
                goods.clear();
                // Clearing first means a repeated detail reply replaces the rows instead of adding
                // duplicates.
                goods.addAll(order.goods);
                adapter.notifyDataSetChanged();
                showAddress(order.address);
                tv_total_price.setText("￥" + order.total_price);
                tv_balance_amount.setText("￥" + order.balance_amount);
                tv_online_amount.setText("￥" + order.online_amount);
            } else {
                ToastUtils.show(this, baseHaloBean.info);
                finish();
            }
        } else if (methodName.equals(REQUEST_ORDER_PAY)) {
            PayBean payBean = (PayBean) baseHaloBean;
            // A failed pay request only shows the server's text and leaves the screen open for
            // another try.
            if (!"1".equals(payBean.iRet)) {
                ToastUtils.show(this, payBean.info);
            } else if ("1".equals(payBean.data.status)) {
                // The balance paid the whole order.
                showPayStatus();
            } else {
                // The charge string goes to Ping++, whose answer arrives in onActivityResult with
                // Pingpp.REQUEST_CODE_PAYMENT.
                Pingpp.createPayment(this, payBean.data.sign);
            }
        }
    }

    /**
     * An address without a province counts as none: the prompt to add one shows instead.
     */
    private void showAddress(AddressData address) {
        if (address == null || TextUtils.isEmpty(address.province_title)) {
            tv_add_address.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.GONE);
        } else {
            tv_add_address.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            // Name and mobile are joined by two spaces; the line below joins province, city,
            // county and street with single spaces.
            tv_name_and_phone.setText(address.name + "  " + address.mobile);
            tv_address.setText(address.province_title + " " + address.city_title + " " + address.county_title + " " + address.address);
        }
    }

    /**
     * Closing the pay centre after opening the result page means back from that page does not
     * return to an order already sent to pay.
     */
    private void showPayStatus() {
        PayStatusActivity.startActivity(this, order_id);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 from the address list redraws the address; backing out of the list leaves
        // the shown one as it was.
        if (requestCode == PAYCENTER && resultCode == 1) {
            showAddress((AddressData) data.getSerializableExtra("receive_address"));
        } else if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            // The result page asks the server whether the order is paid, whatever Ping++ answered.
            String result = data.getExtras().getString("pay_result");
            // Any other answer, a missing one included, shows the failure toast.
            if ("success".equals(result)) {
                ToastUtils.show(this, "支付成功");
            } else if ("cancel".equals(result)) {
                ToastUtils.show(this, "支付取消");
            } else {
                ToastUtils.show(this, "支付失败");
            }
            // Every RESULT_OK answer ends on the result page; other result codes leave the pay
            // centre open.
            showPayStatus();
        }
    }
}

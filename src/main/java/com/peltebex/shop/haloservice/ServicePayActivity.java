/*
 * Runs the payment screen for a service order: it shows the order summary, counts down to the
 * order's expiry, lets the user pick Alipay or WeChat, gets a payment sign from the server and
 * passes it to Ping++. It is opened with either a full order entity or just an order id; with only
 * the id, initData fetches the order before showDetail runs. showDetail starts the countdown from
 * the order's remaining seconds and selects Alipay by default. The pay button posts type "1" or
 * "2", and the response is matched by a request key ending in that type. The sign then goes
 * through PaymentTask to Pingpp.createPayment, and onActivityResult handles the outcome, closing
 * the service detail page and opening the status page on success.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailBean;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailEntity;
import com.peltebex.shop.order.view.OrderDialog;
import com.peltebex.shop.paycenter.bean.PayBean;
import com.pingplusplus.android.Pingpp;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ServicePayActivity extends BaseActivityProgress {
    private TextView tv_coupon_price;
    private TextView tv_real_amount;
    private TextView tv_fact_price;
    private CheckBox cb_alipay;
    private CheckBox cb_weixin;

    private LinearLayout ll_alipay;
    private LinearLayout ll_weixin;
    private TextView tv_register;
    private TextView tv_service_phone;
    private TextView tv_service_date;
    private TextView tv_service_address;
    /**
     * Null until it is passed in or loaded, and the pay button refuses to act while it is null.
     */
    private ServiceOrderDetailEntity entity;

    private String order_id;
    private TextView tv_time;
    CountdownManager countdownManager = new CountdownManager();
    /**
     * Absolute wall-clock expiry in milliseconds; it stays 0 until showDetail runs, which keeps
     * onResume from restarting the countdown before then.
     */
    private long exp_time;

    public static void startActivity(Context context, ServiceOrderDetailEntity entity) {
        Intent intent = new Intent(context, ServicePayActivity.class);
        intent.putExtra("entity", entity);
        context.startActivity(intent);
        // Records the caller's class name in the shared static IntentCode.PayFromActivityName;
        // this runs after startActivity returns.
        IntentCode.PayFromActivityName = context.getClass().getName();

    }

    public static void startActivity(Context context, String order_id) {
        Intent intent = new Intent(context, ServicePayActivity.class);
        intent.putExtra("order_id", order_id);
        context.startActivity(intent);
        IntentCode.PayFromActivityName = context.getClass().getName();
    }

    @Override public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_pay);
        getIntentData();
        bindView();
    }

    private void getIntentData() {
        // A passed entity takes priority, and its id is used as order_id; the order_id extra is
        // read only when there is no entity.
        entity = (ServiceOrderDetailEntity) getIntent().getSerializableExtra("entity");
        if (entity != null) {
            order_id = entity.id;
        } else {
            order_id = getIntent().getStringExtra("order_id");
        }
    }

    private void bindView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_service_address = (TextView) findViewById(R.id.tv_service_address);
        tv_service_date = (TextView) findViewById(R.id.tv_service_date);
        tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        tv_fact_price = (TextView) findViewById(R.id.tv_fact_price);
        tv_register = (TextView) findViewById(R.id.tv_register);

        tv_real_amount = (TextView) findViewById(R.id.tv_real_amount);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);

        ((TextView) findViewById(R.id.top_bar_center_title)).setText("支付中心");
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        tv_register.setOnClickListener(this);
    }

    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";
    /**
     * Empty until the user picks a channel or showDetail sets the Alipay default; while empty, the
     * pay button sends nothing.
     */
    private String pay_type = "";

    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                // onSure only dismisses the dialog and keeps the user here, while onCancel
                // dismisses it and closes the page; onKeyDown uses the same handling.
                new OrderDialog(this, null, new OrderDialog.OnSureListener() {
                    @Override public void onSure(Dialog dialog) {
                        dialog.dismiss();

                    }

                    @Override public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).showDialog();
                break;
            case R.id.tv_register:
                if (entity == null) {
                    ToastUtils.show(this, "加载中，请稍后");
                    return;
                }
                // Alipay maps to type "1" and WeChat to "2"; that type is also appended to the
                // request key so the response can be routed.
                if (pay_type == CHANNEL_ALIPAY) {
                    postPay("1", order_id);
                } else if (pay_type == CHANNEL_WECHAT) {
                    postPay("2", order_id);
                }
                break;
            case R.id.ll_alipay:
                pay_type = CHANNEL_ALIPAY;
                checkBuyType();
                break;
            case R.id.ll_weixin:
                pay_type = CHANNEL_WECHAT;
                checkBuyType();
                break;

        }
    }

    @Override public void initData() {
        //开始倒计时
        countdownManager = new CountdownManager();
        countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
            @Override public void onTimeChanged(long millitime) {
                tv_time.setText(CountdownHelper.formatHoursMinutesSeconds(millitime));
            }

            // On expiry, shows the final time and a toast, then closes the page.
            @Override public void onTimeOver(long millitime) {
                tv_time.setText(CountdownHelper.formatHoursMinutesSeconds(millitime));
                ToastUtils.show(ServicePayActivity.this, "订单已过期");
                finish();
            }
        });
        // Without an entity, the order is fetched by order_id and showDetail runs from the
        // response; otherwise the detail is shown directly.
        if (entity == null) {
            requestData(1);
        } else {
            showDetail();
        }
    }

    @Override protected void requestData(int requestCode) {
        super.requestData(requestCode);
        requestOrderDetail();
    }

    private void showDetail() {
        if ("0".equals(entity.end_time)) {
            ToastUtils.show(this, "订单已过期");
            finish();
        }
        // end_time holds the seconds remaining, so "900" gives now + 900000 ms, a 15-minute
        // countdown. A non-numeric value makes Long.parseLong throw.
        exp_time = System.currentTimeMillis() + Long.parseLong(entity.end_time) * 1000;
        countdownManager.get(0).getCountdown(exp_time);

        tv_service_address.setText(entity.hotel_name + "—" + entity.hall_name);
        tv_service_date.setText(entity.start_date);
        tv_service_phone.setText(entity.contact);

        // Amounts are shown as the strings received, prefixed with the yuan sign; the coupon
        // amount also gets a minus sign.
        tv_fact_price.setText("￥" + entity.amount);
        tv_real_amount.setText("￥" + entity.real_amount);
        tv_coupon_price.setText("-￥" + entity.coupon_price);
        // Selects Alipay each time the detail is shown.
        pay_type = CHANNEL_ALIPAY;
        checkBuyType();
    }

    /**
     * Only syncs the two checkboxes to pay_type; any other value leaves them as they were.
     */
    private void checkBuyType() {
        if (pay_type.equals(CHANNEL_WECHAT)) {
            cb_alipay.setChecked(false);
            cb_weixin.setChecked(true);
        } else if (pay_type.equals(CHANNEL_ALIPAY)) {
            cb_alipay.setChecked(true);
            cb_weixin.setChecked(false);
        }
    }

    private final String REQUEST_SERVICE_ORDER_DETAIL = "request_service_order_detail";

    private void requestOrderDetail() {
        RequestBody requestBody = new FormBody.Builder().add("order_id", order_id).build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_SERVICE_ORDER_DETAIL
                , requestBody
                , ConfigData.rootUrl + "service/orderDetail"
                , 3
                , ServiceOrderDetailBean.class
                , this
        );
    }

    private static final String REQUEST_ORDER_PAY = "request_order_pay";

    private void postPay(String type, String order_id) {

        RequestBody formBody = new FormBody.Builder()
                .add("order_id", order_id)
                .add("type", type)
                .build();
        // The key becomes "request_order_pay1" or "request_order_pay2", which lets
        // onRequestSuccess tell the two channels apart.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_ORDER_PAY + type
                , formBody
                , ConfigData.rootUrl + "service/pay"
                , 3
                , PayBean.class
                , this
        );
    }


    @Override public void onRequestSuccess(String request, int requestCode, String info, BaseHaloBean baseBean) {
        super.onRequestSuccess(request, requestCode, info, baseBean);
        if (request.equals(REQUEST_SERVICE_ORDER_DETAIL)) {
            if ("1".equals(baseBean.iRet)) {
                ServiceOrderDetailBean b = (ServiceOrderDetailBean) baseBean;
                entity = b.data.detail;
                showDetail();
            } else {
                ToastUtils.show(this, baseBean.info);
                finish();
            }
        } else if (request.equals(REQUEST_ORDER_PAY + 1)) {
            PayBean b = (PayBean) baseBean;
            if (b.iRet.equals("1")) {
                // The amount comes from getAmount and the sign from the server response;
                // PaymentTask passes the sign on to Ping++.
                new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, getAmount(), b.data.sign));
            } else {
                ToastUtils.show(this, b.info);
            }
        } else if (request.equals(REQUEST_ORDER_PAY + 2)) {
            PayBean b = (PayBean) baseBean;
            if (b.iRet.equals("1")) {
                new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, getAmount(), b.data.sign));
            } else {
                ToastUtils.show(this, b.info);
            }
        }
    }

    @Override public void onRequestFailed(String request, int requestCode, String info, BaseHaloBean baseBean) {
        super.onRequestFailed(request, requestCode, info, baseBean);
    }

    /**
     * Holds the channel, an integer amount and the server sign; PaymentTask reads only the sign.
     */
    class PaymentRequest {

        String channel;
        int amount;

        String paysign;

        public PaymentRequest(String channel, int amount, String paysign) {
            this.channel = channel;
            this.amount = amount;
            this.paysign = paysign;
        }
    }

    /**
     * Strips the China-locale currency symbol, commas, spaces, whitespace and dots, then parses
     * what is left. For example, "0.01" becomes "001", which BigDecimal reads as 1, so the method
     * returns 1.
     */
    private int getAmount() {
        int amount = 0;
        String amountText = "0.01";
        if (!amountText.equals("")) {
            // 去掉货币符号、逗号、空白和小数点后转为整数
            String replaceable = String.format("[%s, \\s.]", NumberFormat.getCurrencyInstance(Locale.CHINA).getCurrency().getSymbol(Locale.CHINA));
            String cleanString = amountText.toString().replaceAll(replaceable, "");
            BigDecimal parsed = new BigDecimal(cleanString);
            // Integer.valueOf throws if the cleaned number does not fit in an int.
            amount = Integer.valueOf(parsed.toString());
        }
        return amount;
    }

    /**
     * 取出支付请求中的签名并发起Ping++支付
     *
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // PaymentRequest 是自定义的存储支付请求的实体对象
            PaymentRequest paymentRequest = pr[0];
            // No background work is done here; the sign is returned unchanged for onPostExecute.
            return paymentRequest.paysign;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null sign shows an error dialog and does not start payment.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            // 调用Ping++ 支付方法
            Pingpp.createPayment(ServicePayActivity.this, data);
        }
    }

    /**
     * Joins the title and each non-empty message with newlines and shows them in a dialog with one
     * OK button.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        AlertDialog dialog = builder.create();
        if (dialog instanceof AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is torn down.
        countdownManager.onDestroy();//这个可选的
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        countdownManager.onPause();//注意加上这个东西，用于切换后台的时候关闭handler
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果是被创建过了，则直接开始
        if (countdownManager != null && exp_time > System.currentTimeMillis()) {
            countdownManager.get(0).getCountdown(exp_time);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // The four results handled are success, fail, cancel and invalid; any other value
                // does nothing.
                switch (result) {
                    case "success":
                        ToastUtils.show(this, "支付成功");
                        finish();
                        //通知服务详情页关闭
                        Intent intent = new Intent();
                        intent.setAction(ServiceDetailActivity.class.getName());
                        sendBroadcast(intent);
                        // finish() does not end this method, so the status page still opens, using
                        // the order id.
                        ServicePayStatusActivity.startActivity(this, entity.id);
                        break;
                    case "fail":
                        ToastUtils.show(this, "支付失败");
                        break;
                    case "cancel":
                        ToastUtils.show(this, "支付取消");
                        break;
                    case "invalid":
                        ToastUtils.show(this, "支付非法");
                        break;

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key shows the dialog only once; returning true
        // consumes the key press so the page stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new OrderDialog(this, null, new OrderDialog.OnSureListener() {
                @Override public void onSure(Dialog dialog) {
                    dialog.dismiss();

                }

                @Override public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }).showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

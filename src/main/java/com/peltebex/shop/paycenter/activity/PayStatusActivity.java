/*
 * Shows the outcome of a payment for one order. Either static starter passes the order id in an
 * extra. initData reads it, shows a progress dialog and, after a 3000 ms delay posted on a
 * Handler, sends an order-status request tagged REQUEST_ORDER_STATUS. The reply comes back through
 * onRequestSuccess, which fills the success or failure layout and gives the confirm button a new
 * target. onDestroy drops any delayed request still waiting, and leaving by the top bar or the
 * back key opens PendingSendOrderActivity and closes this screen.
 */
package com.peltebex.shop.paycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.special.view.scrollview.NestListView;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.MyAccountActivity;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.peltebex.shop.order.activity.PendingSendOrderActivity;
import com.peltebex.shop.paycenter.adapter.PayStatuContentAdapter;
import com.peltebex.shop.paycenter.bean.PayStatusBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PayStatusActivity extends BaseActivityProgress {
    private String mOrderID;
    /**
     * Intent extra keys; REQUEST_ORDER_STATUS is also the tag that onRequestSuccess matches to
     * pick out this screen's status reply.
     */
    private static final String PAY_ORDER_ID = "pay_order_id";
    private static final String REQUEST_CODE = "request_code";
    private static final String REQUEST_ORDER_STATUS = "request_order_status";
    private TextView tv_pay_statu;
    private ImageView iv_pay_statu;
    private TextView tv_confirm;
    private LinearLayout ll_main;
    private NestListView nlv_content;
    private LinearLayout ll_success;
    private LinearLayout ll_send_time;
    private LinearLayout ll_error;
    private TextView tv_error;
    /**
     * Holds the Handler of the latest delayed request so onDestroy can cancel it.
     */
    private Handler handler;

    /**
     * Also stores request_code in the extras; the result goes to the fragment's onActivityResult,
     * not to the activity.
     */
    public static void startActivityForResult(Fragment fragment, String order_id, int request_code) {
        Intent intent = new Intent(fragment.getActivity(), PayStatusActivity.class);
        intent.putExtra(PAY_ORDER_ID, order_id);
        intent.putExtra(REQUEST_CODE, request_code);
        fragment.startActivityForResult(intent, request_code);
        fragment.getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    public static void startActivity(Activity activity, String order_id) {
        Intent intent = new Intent(activity, PayStatusActivity.class);
        intent.putExtra(PAY_ORDER_ID, order_id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_status);
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        tv_pay_statu = (TextView) findViewById(R.id.tv_pay_statu);
        iv_pay_statu = (ImageView) findViewById(R.id.iv_pay_statu);
        ll_send_time = (LinearLayout) findViewById(R.id.ll_send_time);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_error = (TextView) findViewById(R.id.tv_error);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        nlv_content = (NestListView) findViewById(R.id.nlv_content);
    }

    @Override
    public void initData() {
        // Both static starters put the order id in this extra, and the delayed request sends it.
        mOrderID = getIntent().getStringExtra(PAY_ORDER_ID);
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        super.requestData(page);
        requestPayData(mOrderID);
    }

    private void requestPayData(final String order_id) {
        // The dialog stays up through the 3000 ms wait and is closed only by onRequestSuccess for
        // this tag or by onRequestFailed.
        showProgressDialog();
        // A Handler built with no arguments binds to the calling thread's Looper, so the Runnable
        // runs on that thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // query the payment status after a 3 second delay
                                    RequestBody body = new FormBody.Builder()
                                            .add("order_id", order_id).build();
                                    // Passes this activity as the callback, so the reply arrives
                                    // in onRequestSuccess or onRequestFailed under the
                                    // REQUEST_ORDER_STATUS tag.
                                    MyOKHttpRequestManager.getInstance(PayStatusActivity.this).netGetRequestMustLogin(REQUEST_ORDER_STATUS, body, ConfigData.rootUrl + "order/paySuccess", 2, PayStatusBean.class, PayStatusActivity.this);
                                }

                            },
                3000);

    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // A reply with any other tag gets only the base class handling.
        if (methodName.equals(REQUEST_ORDER_STATUS)) {
            dissmissProgressDialog();
            PayStatusBean payStatusBean = (PayStatusBean) baseHaloBean;
            // Example: iRet "1" with status "0" shows the failure layout. iRet "1" with a status
            // other than "1" or "0" only closes the dialog and leaves the layout as inflated. Any
            // other iRet shows info as a toast.
            if (payStatusBean.iRet.equals("1")) {
                if ("1".equals(payStatusBean.data.status)) {
                    showPayStatusSuccess(payStatusBean.data.data);
                } else if ("0".equals(payStatusBean.data.status)) {
                    showPayStatusError(payStatusBean.data.data);
                }
            }else{
                ToastUtils.show(this,payStatusBean.info);
            }
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        // Only closes the dialog, so no result layout is shown and the screen stays as inflated.
        dissmissProgressDialog();
    }

    private void showPayStatusSuccess(PayStatusBean.PayStatusData data) {
        // A null data object changes nothing on screen, though the progress dialog is already
        // gone.
        if (data != null) {
            // Sets the pending-order refresh flag, which showPayStatusError clears, so the outcome
            // shown last decides its value.
            SharePreferenceUtil.getInstance().setBooleanValue(this,"is_need_flush_pend_order",true);
            MyLog.e("success","show success");
            ll_main.setVisibility(View.VISIBLE);
            nlv_content.setVisibility(View.VISIBLE);
            iv_pay_statu.setImageResource(R.drawable.img_paysuccess);
            tv_pay_statu.setText(data.title);
            TextView tv_order_no = (TextView) findViewById(R.id.tv_order_no);
            tv_order_no.setText(data.order_no);
            TextView tv_order_date = (TextView) findViewById(R.id.tv_order_date);
            tv_order_date.setText(data.send_date);
            // Each PayStatusContentBean in content becomes one row of the nested list.
            nlv_content.setAdapter(new PayStatuContentAdapter(this, data.content));
            tv_confirm.setText("查看订单");
            // Replaces any earlier listener on tv_confirm with one that opens the pending-order
            // list and closes this screen.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PendingSendOrderActivity.startActivity(PayStatusActivity.this);
                    finish();
                }
            });
        }
    }

    private void showPayStatusError(PayStatusBean.PayStatusData data) {
        if (data != null) {
            SharePreferenceUtil.getInstance().setBooleanValue(this,"is_need_flush_pend_order",false);
            iv_pay_statu.setImageResource(R.drawable.img_failure);
            tv_pay_statu.setText(data.title);
            ll_main.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.VISIBLE);
            TextView tv_order_no = (TextView) findViewById(R.id.tv_order_no);
            tv_order_no.setText(data.order_no);
            // The failure layout hides the send-time row and shows remark in the error block
            // instead.
            ll_send_time.setVisibility(View.GONE);
            tv_error.setText(data.remark);
            tv_confirm.setText("前往“我的账户”查看");
            // The failure button leads to MyAccountActivity instead of the order list.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    MyAccountActivity.startActivity(PayStatusActivity.this);
                    finish();
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                // finish only marks the activity to close after this handler returns, so the start
                // call that follows it still runs.
                this.finish();                PendingSendOrderActivity.startActivity(this);

                break;
            // Reached only while this activity is tv_confirm's listener; both result methods
            // install their own listener.
            case R.id.tv_confirm:
                PendingSendOrderActivity.startActivity(this);
                this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a child started with request code 1 returns result code 1.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending Runnable on this Handler, so a status request
            // still waiting out its delay is not sent after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the pending-order list before closing; the event still goes on to the base
        // class, which can also act on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PendingSendOrderActivity.startActivity(this);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}

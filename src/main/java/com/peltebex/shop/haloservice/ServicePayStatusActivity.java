/*
 * Shows the result of paying for a service order by asking the server for the payment status and
 * then filling either a success or a failure layout. Callers use one of two static starters, which
 * put the order id under different extra keys; initData checks both keys and calls requestData,
 * which posts a delayed status request on the main-thread handler. The tagged reply comes back
 * through onRequestSuccess, which hands the data to showPayStatusSuccess or showPayStatusError.
 * The success path may offer a voucher share dialog that opens the Umeng share board. onDestroy
 * clears pending handler work, and onActivityResult forwards results to the Umeng SDK.
 */
package com.peltebex.shop.haloservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.base.BaseCustomDialog;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailEntity;
import com.peltebex.shop.haloservice.bean.ShareVoucherBean;
import com.peltebex.shop.haloservice.bean.ShareVoucherData;
import com.peltebex.shop.haloservice.dialog.ShareVoucherDialog;
import com.peltebex.shop.my.util.CommonUtils;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.peltebex.shop.paycenter.adapter.PayStatuContentAdapter;
import com.peltebex.shop.paycenter.bean.PayStatusBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 支付状态页面
 * 自动获取网络数据
 */

public class ServicePayStatusActivity extends BaseActivityProgress {
    /**
     * Tag passed with the status request; onRequestSuccess switches on it to recognise the reply.
     */
    private static final String REQUEST_ORDER_STATUS = "request_order_status";
    private static final String REQUEST_SHARE_VOUCHER = "request_share_voucher";
    private static final String REQUEST_CODE = "request_code";
    private String mOrderID;
    /**
     * Extra key used only by startActivityForResult; startActivity uses the literal "order_id"
     * instead, so initData has to check both.
     */
    private static final String PAY_ORDER_ID = "pay_order_id";
    private TextView tv_pay_statu, tv_confirm, tv_error;
    private ImageView iv_pay_statu;
    private LinearLayout ll_send_time, ll_error;
    private LinearLayout ll_main;
    /**
     * Empty until initData fills it from IntentCode.PayFromActivityName to learn which screen
     * started the payment.
     */
    private String jump_flag = "";
    private NestListView nlv_content;
    private ServiceOrderDetailEntity data;
    private String video_share_url;
    /**
     * Created on the main thread, so the delayed status request also runs there; onDestroy drops
     * its pending callbacks.
     */
    private final Handler mHandler = new Handler();

    /**
     * Also stores the request code as an extra; the fragment, not its activity, receives the
     * result for that code.
     */
    public static void startActivityForResult(Fragment fragment, String order_id,int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ServicePayStatusActivity.class);
        intent.putExtra(PAY_ORDER_ID, order_id);
        intent.putExtra(REQUEST_CODE,requestCode);
        fragment.startActivityForResult(intent,requestCode);
    }
    /**
     * Plain start with the order id under "order_id"; no result is delivered back to the caller.
     */
    public  static  void  startActivity(Context context,String order_id){
        Intent intent=new Intent(context,ServicePayStatusActivity.class);
        intent.putExtra("order_id",order_id);
        context.startActivity(intent);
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
        ((TextView) findViewById(R.id.tv_time_title)).setText("服务时间：");
    }

    @Override
    public void initData() {
        mOrderID = getIntent().getStringExtra("order_id");
        // startActivityForResult passes the order id under PAY_ORDER_ID
        if (mOrderID == null) {
            mOrderID = getIntent().getStringExtra(PAY_ORDER_ID);
        }
        // jump_flag always starts empty here, so the name comes from the global
        // IntentCode.PayFromActivityName; when the payment started from OrderListActivity, the
        // shared NeedReFreshOrderList flag is raised so that list reloads.
        if (TextUtils.isEmpty(jump_flag)) {
            jump_flag = IntentCode.PayFromActivityName;
        }
        if (OrderListActivity.class.getName().equals(jump_flag)) {
            IntentCode.NeedReFreshOrderList = true;
        }
        // Page 1 is only passed on to the base class; the status request itself depends on
        // mOrderID alone.
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        super.requestData(page);
        requestPayData(mOrderID);
    }

    private void requestPayData(final String order_id) {
        // The progress dialog appears at once and stays up through the 3000 ms wait;
        // onRequestSuccess or onRequestFailed dismisses it when the reply arrives.
        showProgressDialog();
        // Wait before querying so the server can register the payment
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The order id goes in a form body; the reply is parsed into PayStatusBean and
                // delivered to this activity under REQUEST_ORDER_STATUS.
                RequestBody body = new FormBody.Builder().add("order_id", order_id).build();
                MyOKHttpRequestManager.getInstance(ServicePayStatusActivity.this).netGetRequestMustLogin(REQUEST_ORDER_STATUS, body, ConfigData.rootUrl + "service/paySuccess", 3, PayStatusBean.class, ServicePayStatusActivity.this);
            }
        }, 3000);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        switch (methodName) {
            case REQUEST_ORDER_STATUS:
                dissmissProgressDialog();
                PayStatusBean payStatusBean = (PayStatusBean) baseHaloBean;
                // iRet "1" means the request itself succeeded; data.status then picks the layout:
                // "1" shows success, "0" shows failure, and any other value leaves the screen
                // unchanged after the dialog is dismissed. Otherwise the server's info text is
                // shown as a toast.
                if (payStatusBean.iRet.equals("1")) {
                    if ("1".equals(payStatusBean.data.status)) {
                        showPayStatusSuccess(payStatusBean.data.data);
                    } else if ("0".equals(payStatusBean.data.status)) {
                        showPayStatusError(payStatusBean.data.data);
                    }
                } else {
                    ToastUtils.show(this, payStatusBean.info);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, msg, baseHaloBean);
        // Only hides the progress dialog; no result layout is shown when the request fails.
        dissmissProgressDialog();
    }

    private void requestShareVoucherData(String oder_id) {
        RequestBody body = new FormBody.Builder().add("order_id", oder_id).build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_SHARE_VOUCHER, body, ConfigData.rootUrl + "service/sendCoupon", 3, ShareVoucherBean.class, this);
    }

    private void showPayStatusSuccess(final PayStatusBean.PayStatusData payStatusData) {
        // Does nothing when the server sent no data. Otherwise it sets the preference
        // is_need_flush_pend_order to true, then fills the title, order number and start date.
        if (payStatusData!=null) {
            SharePreferenceUtil.getInstance().setBooleanValue(this,"is_need_flush_pend_order",true);
            MyLog.e("success", "show success");
            ll_main.setVisibility(View.VISIBLE);
            iv_pay_statu.setImageResource(R.drawable.img_paysuccess);
            tv_pay_statu.setText(payStatusData.title);
            ((TextView) findViewById(R.id.tv_order_no)).setText(payStatusData.order_no);
            ((TextView) findViewById(R.id.tv_order_date)).setText(payStatusData.start_date);
            // When content is null, the list keeps the visibility it has in the layout.
            if (payStatusData.content != null) {
                nlv_content.setVisibility(View.VISIBLE);
                nlv_content.setAdapter(new PayStatuContentAdapter(this, payStatusData.content));
            }
            tv_confirm.setText("查看订单");
            // On success the button opens this order's detail page and closes the status screen.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ServiceOrderDetailActivity.startActivity(ServicePayStatusActivity.this, mOrderID);
                    finish();
                }
            });
            // The share offer appears only when a share block is present and its num is not the
            // string "0"; for example, num "2" shows the dialog with that count.
            if (payStatusData.share != null) {
                if (!payStatusData.share.num.equals("0")) {
                    ShareVoucherDialog dialog = new ShareVoucherDialog(this, payStatusData.share.num, R.layout.dialog_share_voucher, new ShareVoucherDialog.onShareVoucherListener() {
                        @Override
                        public void shareVoucher(BaseCustomDialog dialog) {
                            // A second tap within 1000 ms is ignored, so the share board does not
                            // open twice; the dialog closes once the board is opened.
                            if (!CommonUtils.isFastDoubleClick(1000)) {
                                umengShareDialog(payStatusData.share);
                                dialog.closeDialog();

                            }
                        }
                    });
                    dialog.showDialog(315, 385, false, 0, false);
                }
            }
        }
    }

    /**
     * Failure counterpart of the success path: sets the pending-order flag to false, shows the
     * failure image and the error row with the server's remark, and hides the service-time row.
     */
    private void showPayStatusError(final PayStatusBean.PayStatusData payStatusData) {
        if (payStatusData!=null) {
            SharePreferenceUtil.getInstance().setBooleanValue(this,"is_need_flush_pend_order",false);
            iv_pay_statu.setImageResource(R.drawable.img_failure);
            tv_pay_statu.setText(payStatusData.title);
            ll_main.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_order_no)).setText(payStatusData.order_no);
            ll_send_time.setVisibility(View.GONE);
            tv_error.setText(payStatusData.remark);
            tv_confirm.setText("查看订单");
            // On failure the button leads to the order list rather than to the order detail.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    OrderListActivity.startActivity(ServicePayStatusActivity.this);
                    finish();
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // Only the back arrow is handled here; the base class sees every click first.
        switch (view.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
        }
    }

    /**
     * Opens a share board limited to WEIXIN and WEIXIN_CIRCLE; the chosen entry starts a second
     * ShareAction for that platform with the voucher's title, text, image and target URL. Both
     * branches build the same content and differ only in platform, and results arrive in
     * umShareListener.
     */
    private void umengShareDialog(final ShareVoucherData share) {

        UMImage image =  new UMImage(this, share.img);

        new ShareAction( ServicePayStatusActivity.this )
                .setDisplayList( SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        switch (share_media){
                            case WEIXIN:
                                new ShareAction( ServicePayStatusActivity.this )
                                        .setPlatform( SHARE_MEDIA.WEIXIN )
                                        .setCallback( umShareListener )
                                        .withTitle(share.title)
                                        .withText( share.content )
                                        .withMedia( image )
                                        .withTargetUrl(share.url)
                                        .share();
                                break;
                            case WEIXIN_CIRCLE:
                                new ShareAction( ServicePayStatusActivity.this )
                                        .setPlatform( SHARE_MEDIA.WEIXIN_CIRCLE )
                                        .setCallback( umShareListener )
                                        .withTitle( share.title )
                                        .withText( share.content )
                                        .withMedia( image )
                                        .withTargetUrl(share.url)
                                        .share();
                                break;
                            default:
                                break;
                        }

                    }
                })
                .open();
    }
    
    /**
     * Only logs a completed share; errors and cancellations are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyLog.e("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onDestroy() {
        // Removes the pending delayed status request so it cannot fire and call back into a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs the result forwarded so it can finish its share callbacks after the
        // share app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Finishes only when both the request code and the result code equal 1.
        if (requestCode==1&&resultCode==1){
            finish();
        }
    }
}

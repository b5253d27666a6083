/*
 * Shows one service order fetched from the server and lets the user pay, cancel, delete, comment
 * on it, call its contact number or share a voucher. The order id comes either from a string extra
 * or from a serialized list bean. requestData sends it to the detail endpoint. When the detail
 * reply has pay_status "1", the bean is kept and a second request for share-voucher data is sent,
 * and the page is filled only when that reply comes back, with the voucher icon shown if it
 * succeeded; other replies fill the page at once without the icon. Every network reply comes back
 * through onRequestSuccess, which picks its branch by the method-name string passed with each
 * request. Cancel and delete end the screen with result 8200 and an order_status extra.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.myview.MyLog;
import cn.trinea.android.common.util.TimeUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.base.BaseCustomDialog;
import com.peltebex.shop.haloservice.bean.InstallOrderListData;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailBean;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailEntity;
import com.peltebex.shop.haloservice.bean.ShareVoucherBean;
import com.peltebex.shop.haloservice.bean.ShareVoucherData;
import com.peltebex.shop.haloservice.dialog.ShareVoucherDialog;
import com.peltebex.shop.my.util.CommonUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/*
* 服务订单的详情也面
* */
public class ServiceOrderDetailActivity extends BaseActivityProgress {
    //订单的id
    private static final String SERVICE_ORDER_ID = "service_order_id";
    /**
     * Extra key under which startActivityForResult stores the request code next to the order bean.
     */
    private static final String REQUEST_CODE = "request_code";
    //是否支持支付
    private static final String SERVICE_HAS_PAYED = "1";
    /**
     * showTheBottomView compares pay_status only with SERVICE_HAS_NOT_PAYED, so any value other
     * than "0" takes its paid branch, while onRequestSuccess fetches the voucher only when
     * pay_status equals SERVICE_HAS_PAYED "1".
     */
    private static final String SERVICE_HAS_NOT_PAYED = "0";
    //支付完成
    private static final String SERVICE_PAY_STATUS_FINISHED = "2";
    //支付已完成的订单是否被评价过
    private static final String SERVICE_HAS_BE_COMMENTED = "1";
    /**
     * showTheBottomView compares is_comment only with SERVICE_HAS_BE_COMMENTED; every other value,
     * including this one, leads to the "去评价" button.
     */
    private static final String SERVICE_HAS_NOT_BE_COMMENTED = "0";
    //服务未受理
    private static final String SERVICE_ORDER_HAS_BE_CANCELED = "3";
    //请求订单详情的值
    private static final String REQUEST_SERVICE_ORDER_DETAIL_DATA = "request_service_order_detail_data";

    //是否服务订单已经被确认
    private static final String SERVICE_HAS_NOT_CONFIRMED = "0";
    /**
     * The four status values "0", "1", "2" and "3" are all compared with the order's status field,
     * never with pay_status, even where the constant name mentions paying.
     */
    private static final String SERVICE_HAS_BE_CONFIRMED_WITHOUT_INSTALL = "1";
    //订单状态
    private static final String ORDER_STATUS = "order_status";
    //订单取消
    private static final String ORDER_CANCEL = "order_cancel";
    /**
     * Method-name keys passed with the cancel and delete POST requests and echoed back to
     * onRequestSuccess to select the matching case.
     */
    private static final String REQUEST_CANCEL_INSTALL_ORDER = "request_cancel_install_order";
    /**
     * Sent with the delete POST request; a success reply finishes the screen with order_status set
     * to ORDER_DELETE.
     */
    private static final String REQUEST_DELETE_INSTALL_ORDER = "request_delete_install_order";
    //取消订单后删除订单
    private static final String ORDER_DELETE = "order_delete";
    /**
     * Extra key for the serialized InstallOrderBean; requestData reads only its id.
     */
    private static final String SERVICE_ORDER_BEAN = "service_order_bean";

    //请求分享抵用券的值
    private static final String REQUEST_SHARE_VOUCHER = "request_share_voucher";
    /**
     * The text views below are written through setContent, so an empty server value leaves their
     * current text in place; tv_service_phone is also clickable and its shown text is the number
     * that gets dialled.
     */
    private TextView tv_service_install_order_name;
    private TextView tv_service_install_order_status;
    private TextView tv_service_install_order_date;
    private TextView tv_service_hotel_name;
    private TextView tv_service_hotel_address;
    private TextView tv_service_phone;
    private TextView tv_prop_style;
    private TextView tv_service_price;
    private TextView tv_service_voucher;
    private TextView tv_service_real_price;
    private TextView tv_service_install_order_no;
    private TextView tv_service_install_order_time;
    private TextView tv_service_pay_order;
    private TextView tv_service_cancel_order;
    //服务详情
    private LinearLayout ll_service_detail;
    //抵用券和实际价格的显示状态
    private LinearLayout ll_service_voucher, ll_real_price;
    //底部的状态
    private LinearLayout ll_status;
    //分享抵用券的按钮
    private ImageView img_service_voucher;
    //存放分享的抵用券数据
    private ShareVoucherData mShareVoucherData;

    /**
     * Holds the detail reply of an order with pay_status "1" while the voucher request is in
     * flight; the REQUEST_SHARE_VOUCHER case reads it to fill the page.
     */
    ServiceOrderDetailBean currentServiceOrderDetailBean = null;

    /**
     * Puts no extras, so requestData finds neither an id nor a bean and sends no request; no
     * progress bar is shown and the detail panel is never filled.
     */
    public static void startActivity(Context context) {

        Intent intent = new Intent(context, ServiceOrderDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The id travels as a string extra and is read back by requestData under SERVICE_ORDER_ID.
     */
    public static void startActivity(Activity activity, String orderId) {
        Intent intent = new Intent(activity, ServiceOrderDetailActivity.class);
        intent.putExtra(SERVICE_ORDER_ID, orderId);
        activity.startActivity(intent);

    }

    /**
     * Launching from a fragment delivers the result codes set on cancel, delete or after
     * commenting to that fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, InstallOrderListData.InstallOrderBean installOrderBean, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ServiceOrderDetailActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        intent.putExtra(SERVICE_ORDER_BEAN, installOrderBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_order);

    }

    @Override
    public void initView() {
        // Binds the views and registers clicks; the voucher icon is deliberately not registered
        // here, because showServiceOrderDetail attaches its listener only when a voucher is
        // available.
        super.initView();
        tv_service_install_order_name = (TextView) findViewById(R.id.tv_service_install_order_name);
        tv_service_install_order_status = (TextView) findViewById(R.id.tv_service_install_order_status);
        tv_service_install_order_date = (TextView) findViewById(R.id.tv_service_install_order_date);
        tv_service_hotel_name = (TextView) findViewById(R.id.tv_service_hotel_name);
        tv_service_hotel_address = (TextView) findViewById(R.id.tv_service_hotel_address);
        tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
        tv_prop_style = (TextView) findViewById(R.id.tv_prop_style);
        //server 的值
        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        //整个订单的值
        ll_service_voucher = (LinearLayout) findViewById(R.id.ll_service_voucher);
        ll_real_price = (LinearLayout) findViewById(R.id.ll_real_price);
        tv_service_voucher = (TextView) findViewById(R.id.tv_service_voucher);
        tv_service_real_price = (TextView) findViewById(R.id.tv_service_real_price);
        //订单的信息
        tv_service_install_order_no = (TextView) findViewById(R.id.tv_service_install_order_no);
        tv_service_install_order_time = (TextView) findViewById(R.id.tv_service_install_order_time);
        //订单的状态
        ll_service_detail = (LinearLayout) findViewById(R.id.ll_service_detail);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        tv_service_pay_order = (TextView) findViewById(R.id.tv_service_pay_order);
        tv_service_cancel_order = (TextView) findViewById(R.id.tv_service_cancel_order);
        img_service_voucher = (ImageView) findViewById(R.id.img_service_voucher);

        // The activity is registered here, but onClick has no case for these two ids; their real
        // actions come from showTheBottomView, which replaces these listeners once the order
        // status is known.
        tv_service_pay_order.setOnClickListener(this);
        tv_service_cancel_order.setOnClickListener(this);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.tv_service_phone).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The page number is only passed on to the base class; the detail request does not use it.
        requestData(1);
    }

    //请求订单详情数据
    @Override
    protected void requestData(int page) {
        super.requestData(page);
        // Both extras are checked independently; each launcher shown sets only one of them, so one
        // detail request goes out.
        String orderId = getIntent().getStringExtra(SERVICE_ORDER_ID);
        if (!TextUtils.isEmpty(orderId)) {
            showProgressBar();
            requestServiceOrderDetailData(orderId);
        }
        InstallOrderListData.InstallOrderBean installOrderBean = (InstallOrderListData.InstallOrderBean) getIntent().getSerializableExtra(SERVICE_ORDER_BEAN);
        if (installOrderBean != null) {
            showProgressBar();
            requestServiceOrderDetailData(installOrderBean.id);
        }
    }

    /*显示服务订单详情的界面
    * 1、是否分享抵用券显示，分享抵用券的功能需要基于订单是支付完成之后才能分享
    * 2、是否显示抵用券和实际的价格的信息，取决于优惠价钱是否为0.00
    *
    *isShowVoucher 是指是否基于分享抵用券的请求完成之后进行显示抵用券的信息
    * */
    private void showServiceOrderDetail(ServiceOrderDetailEntity serviceOrderDetailEntity, boolean isShowVoucher) {
        // The detail panel becomes visible on the first successful render.
        if (ll_service_detail.getVisibility() == View.GONE) {
            ll_service_detail.setVisibility(View.VISIBLE);
        }
        String service_install_order_name = serviceOrderDetailEntity.body;
        String service_install_order_status = serviceOrderDetailEntity.status_title;

        String service_install_order_no = serviceOrderDetailEntity.order_no;
        String service_install_order_date = serviceOrderDetailEntity.start_date;

        String service_hotel_name = serviceOrderDetailEntity.hotel_name;
        String service_hotel_address = serviceOrderDetailEntity.address;
        String service_phone = serviceOrderDetailEntity.contact;

        String prop_style = serviceOrderDetailEntity.spec;

        String service_price = serviceOrderDetailEntity.amount;
        //订单的支付状态
        final String pay_status = serviceOrderDetailEntity.pay_status;
        //订单的状态
        final String status = serviceOrderDetailEntity.status;
        //订单服务评价状态
        final String is_comment = serviceOrderDetailEntity.is_comment;

        //实付价钱
        String real_amount = serviceOrderDetailEntity.real_amount;
        //优惠价钱
        String coupon_price = serviceOrderDetailEntity.coupon_price;
        String create_time = serviceOrderDetailEntity.create_time;

        // setContent skips null or empty strings, so a field missing from the reply keeps whatever
        // text the view already had.
        setContent(tv_service_install_order_name, service_install_order_name);
        setContent(tv_service_install_order_status, service_install_order_status);
        setContent(tv_service_install_order_no, service_install_order_no);
        setContent(tv_service_install_order_date, service_install_order_date);
        setContent(tv_service_hotel_name, service_hotel_name);
        setContent(tv_service_hotel_address, service_hotel_address);
        setContent(tv_service_phone, service_phone);
        setContent(tv_prop_style, prop_style);
        // The amount is suffixed with 元 before the call, so this string is never empty and always
        // overwrites the price view.
        setContent(tv_service_price, service_price + "元");
        // isShowVoucher is true only after a successful voucher reply; the icon's click listener
        // is attached here, so the icon answers taps only after this branch has run.
        if (isShowVoucher) {
            if (img_service_voucher.getVisibility() == View.GONE) {
                img_service_voucher.setVisibility(View.VISIBLE);
            }
            img_service_voucher.setOnClickListener(this);


        } else {
            if (img_service_voucher.getVisibility() == View.VISIBLE) {
                img_service_voucher.setVisibility(View.GONE);
            }
        }
        // Only the exact string "0.00" hides the voucher and real-price rows; any other text, such
        // as "0" or "0.0", shows them. For example, coupon_price "5.00" and real_amount "95.00"
        // display "-5.00元" and "95.00元".
        if ("0.00".equals(coupon_price)) {
            //设置不可视

            if (ll_service_voucher.getVisibility() == View.VISIBLE) {
                ll_service_voucher.setVisibility(View.GONE);
            }
            if (ll_real_price.getVisibility() == View.VISIBLE) {
                ll_real_price.setVisibility(View.GONE);
            }


        } else {
            //设置可视
            if (ll_service_voucher.getVisibility() == View.GONE) {
                ll_service_voucher.setVisibility(View.VISIBLE);
            }
            if (ll_real_price.getVisibility() == View.GONE) {
                ll_real_price.setVisibility(View.VISIBLE);
            }
            setContent(tv_service_voucher, "-" + coupon_price + "元");
            setContent(tv_service_real_price, real_amount + "元");
        }

        if (!TextUtils.isEmpty(create_time)) {
            // create_time holds seconds; appending "000" turns it into milliseconds as text before
            // parsing, so "1234" becomes 1234000. A value with non-digit characters makes
            // Long.parseLong throw NumberFormatException.
            setContent(tv_service_install_order_time, TimeUtils.getTime(Long.parseLong(create_time + "000")));
        }

        // The bottom bar is updated only when all three status fields are present; otherwise it
        // stays in its current state.
        if (!TextUtils.isEmpty(pay_status) &&
                !TextUtils.isEmpty(status)
                && !TextUtils.isEmpty(is_comment)) {

                showTheBottomView(serviceOrderDetailEntity,pay_status, status, is_comment);

        }
    }

    /**
     * Chooses the bottom buttons. Unpaid ("0"): the bar is shown; status "3" leaves just one
     * button labelled "删除订单" that opens the delete dialog; status "0" shows the pay button plus
     * "取消订单"; other statuses leave the buttons as they were. Paid (any other pay_status): status
     * "2" hides the bar if is_comment is "1", otherwise leaves only "去评价"; statuses "0" and "1"
     * hide the bar.
     */
    private void showTheBottomView(final ServiceOrderDetailEntity installOrderBean, String pay_status, String status, String is_comment) {
        //设置下面的按钮的显示

        if (SERVICE_HAS_NOT_PAYED.equals(pay_status)) {
            //服务订单没有完成支付
            if (ll_status.getVisibility() == View.GONE) {
                ll_status.setVisibility(View.VISIBLE);
            }
            //订单未受理
            if (SERVICE_ORDER_HAS_BE_CANCELED.equals(status)) {
                if (tv_service_pay_order.getVisibility() == View.VISIBLE) {
                    tv_service_pay_order.setVisibility(View.GONE);
                }
                if (tv_service_cancel_order.getVisibility() == View.GONE) {
                    tv_service_cancel_order.setVisibility(View.VISIBLE);

                }
                // The label and the listener are set again on every render, so the same button can
                // serve as delete, cancel or comment depending on the status.
                tv_service_cancel_order.setText("删除订单");

                tv_service_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that CommonUtils.isFastDoubleClick(600) reports as a quick repeat
                        // is ignored, so the dialog opens once.
                        if (!CommonUtils.isFastDoubleClick(600)) {
                            //显示删除订单的对话框
                            showInstallOrderDeleteDialog(installOrderBean);
                        }
                    }
                });
            }

            if (SERVICE_HAS_NOT_CONFIRMED.equals(status)) {

                //未支付，订单未被确认
                if (tv_service_pay_order.getVisibility() == View.GONE) {
                    tv_service_pay_order.setVisibility(View.VISIBLE);
                }
                if (tv_service_cancel_order.getVisibility() == View.GONE) {
                    tv_service_cancel_order.setVisibility(View.VISIBLE);

                }
                tv_service_cancel_order.setText("取消订单");

                tv_service_pay_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isFastDoubleClick(600)) {
                            //跳转到支付的界面
                            //标识可以刷新订单列表的数据
                            if (!TextUtils.isEmpty(installOrderBean.id)) {
                                // The static refresh flag is set to true only when an id exists
                                // and the payment screen is actually opened.
                                OrderListActivity.isNeedRefresh = true;
                                ServicePayActivity.startActivity(ServiceOrderDetailActivity.this, installOrderBean.id);
                            } else {
                                ToastUtils.show(ServiceOrderDetailActivity.this, "orderId错误");
                            }

                        }
                    }
                });
                tv_service_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CommonUtils.isFastDoubleClick(600)) {
                            //执行取消订单的操作
                            showInstallOrderCancelDialog(installOrderBean);
                        }
                    }
                });

            }
        } else {
            //服务订单已经完成支付
            if (SERVICE_PAY_STATUS_FINISHED.equals(status)) {
                //判断是否已经评价过
                if (SERVICE_HAS_BE_COMMENTED.equals(is_comment)) {
                    //隐藏底部状态界面
                    if (ll_status.getVisibility() == View.VISIBLE) {
                        ll_status.setVisibility(View.GONE);
                    }
                } else {
                    //显示底部状态界面
                    if (ll_status.getVisibility() == View.GONE) {
                        ll_status.setVisibility(View.VISIBLE);
                    }
                    if (tv_service_pay_order.getVisibility() == View.VISIBLE) {
                        tv_service_pay_order.setVisibility(View.GONE);
                    }
                    if (tv_service_cancel_order.getVisibility() == View.GONE) {
                        tv_service_cancel_order.setVisibility(View.VISIBLE);

                    }
                    tv_service_cancel_order.setText("去评价");
                    tv_service_cancel_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonUtils.isFastDoubleClick(600)) {
                                //跳转到评价界面
                                goToEvaluate(installOrderBean);
                            }
                        }
                    });

                }
            }
            //订单未确认或已确认未安装时不显示底部界面
            if (SERVICE_HAS_NOT_CONFIRMED.equals(status)) {
                if (ll_status.getVisibility() == View.VISIBLE) {
                    ll_status.setVisibility(View.GONE);
                }
            }

            if (SERVICE_HAS_BE_CONFIRMED_WITHOUT_INSTALL.equals(status)) {
                if (ll_status.getVisibility() == View.VISIBLE) {
                    ll_status.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Does nothing when the entity has no id. With autoDismiss(false) each button callback must
     * dismiss the dialog itself; OK sends the cancel request, whose reply is handled under
     * REQUEST_CANCEL_INSTALL_ORDER in onRequestSuccess.
     */
    public void showInstallOrderCancelDialog(ServiceOrderDetailEntity serviceOrderDetailEntity) {

        final String order_id=serviceOrderDetailEntity.id;
        if (!TextUtils.isEmpty(order_id)) {
            MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);
            materialDialog.contentColorRes(R.color.app_title_bg_color).widgetColorRes(R.color.app_title_bg_color)
                    .cancelable(true).autoDismiss(false).canceledOnTouchOutside(true)
                    .title(R.string.cancel_service_order)
                    .positiveText(R.string.dialog_ok).negativeText(R.string.dialog_cancel)
                    .negativeColorRes(R.color.app_title_bg_color)
                    .positiveColorRes(R.color.app_title_bg_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            cancelInstallOrder(order_id);
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }
    /**
     * Same dialog shape as the cancel dialog, but OK sends the delete request, handled under
     * REQUEST_DELETE_INSTALL_ORDER.
     */
    public void showInstallOrderDeleteDialog(ServiceOrderDetailEntity serviceOrderDetailEntity) {

        final String order_id=serviceOrderDetailEntity.id;
        if (!TextUtils.isEmpty(order_id)) {
            MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);
            materialDialog.contentColorRes(R.color.app_title_bg_color).widgetColorRes(R.color.app_title_bg_color)
                    .cancelable(true).autoDismiss(false).canceledOnTouchOutside(true)
                    .title(R.string.delete_service_order)
                    .positiveText(R.string.dialog_ok).negativeText(R.string.dialog_cancel)
                    .negativeColorRes(R.color.app_title_bg_color)
                    .positiveColorRes(R.color.app_title_bg_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            deleteInstallOrder(order_id);
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * The form body carries only order_id; the reply is parsed as ServiceOrderDetailBean and
     * returned to this activity's onRequestSuccess or onRequestFailed under
     * REQUEST_SERVICE_ORDER_DETAIL_DATA.
     */
    private void requestServiceOrderDetailData(String orderId) {
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", orderId)
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_SERVICE_ORDER_DETAIL_DATA, requestBody, ConfigData.rootUrl + "service/orderDetail", 3, ServiceOrderDetailBean.class, this);
    }
 /*
 *去评价
 * */

    public void goToEvaluate(ServiceOrderDetailEntity serviceOrderDetailEntity) {
        // Both the id and the order body text are needed to open the comment screen; it is started
        // with IntentCode.JUMP_FROM_ACTIVITY, and its result is read back in onActivityResult.
        String orderId = serviceOrderDetailEntity.id;
        String orderName =serviceOrderDetailEntity.body;

        if (!TextUtils.isEmpty(orderId)
                && !TextUtils.isEmpty(orderName)) {
            //跳转到评价的界面
            CatWalkCommentCommitActivity.startActivityForResult(this,orderId, orderName,IntentCode.JUMP_FROM_ACTIVITY);
        } else {
            ToastUtils.show(ServiceOrderDetailActivity.this, "订单id不存在");
        }
    }


    /**
     * Called only after a detail reply whose pay_status is "1"; the ShareVoucherBean reply decides
     * whether the voucher icon is shown.
     */
    private void requestShareVoucherData(String oderId) {
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", oderId)
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_SHARE_VOUCHER, requestBody, ConfigData.rootUrl + "service/shareCoupon", 3, ShareVoucherBean.class, this);
    }

    //取消服务订单的请求
    private void cancelInstallOrder(String order_id) {
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // POST to the cancel endpoint; the reply is parsed into a plain BaseHaloBean, since only
        // iRet and info are read.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_CANCEL_INSTALL_ORDER, requestBody, ConfigData.rootUrl + "order/serviceCancel", 3, BaseHaloBean.class, this);

    }

    //删除服务订单的请求
    private void deleteInstallOrder(String order_id) {
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // POST to the delete endpoint, read the same way as the cancel reply.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_DELETE_INSTALL_ORDER, requestBody, ConfigData.rootUrl + "order/serviceDel", 3, BaseHaloBean.class, this);

    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // The progress bar is hidden on every reply, including a paid order's detail reply that is
        // still waiting for the voucher request.
        hideProgressbar();
        switch (methodName) {
            case REQUEST_SERVICE_ORDER_DETAIL_DATA:
                ServiceOrderDetailBean serviceOrderDetailBean = (ServiceOrderDetailBean) baseHaloBean;
                // An iRet of "1" marks success; any other value shows the server's info text as a
                // toast and leaves the page unchanged.
                if ("1".equals(serviceOrderDetailBean.iRet)) {
                    if (serviceOrderDetailBean != null) {
                        // Only pay_status "1" defers rendering until the voucher reply; every
                        // other value renders straight away without the voucher icon.
                        if (serviceOrderDetailBean.data.detail.pay_status.equals(SERVICE_HAS_PAYED)) {
                            currentServiceOrderDetailBean = serviceOrderDetailBean;
                            requestShareVoucherData(serviceOrderDetailBean.data.detail.id);
                        } else {
                            showServiceOrderDetail(serviceOrderDetailBean.data.detail, false);
                        }
                    }
                } else {
                    ToastUtils.show(ServiceOrderDetailActivity.this, serviceOrderDetailBean.info);
                }

                break;
            case REQUEST_CANCEL_INSTALL_ORDER:
                if (baseHaloBean.iRet.equals("1")) {
                    ToastUtils.show(ServiceOrderDetailActivity.this, baseHaloBean.info);
                    // setResult hands this intent's extras back to the caller; the
                    // OrderListActivity component set on it does not start anything.
                    Intent intent = new Intent(ServiceOrderDetailActivity.this, OrderListActivity.class);
                    intent.putExtra(ORDER_STATUS, ORDER_CANCEL);
                    setResult(8200, intent);
                    finish();

                } else {
                    ToastUtils.show(ServiceOrderDetailActivity.this, baseHaloBean.info);
                }
                break;
            case REQUEST_DELETE_INSTALL_ORDER:
                if (baseHaloBean.iRet.equals("1")) {
                    ToastUtils.show(ServiceOrderDetailActivity.this, baseHaloBean.info);
                    Intent intent = new Intent(ServiceOrderDetailActivity.this, OrderListActivity.class);
                    intent.putExtra(ORDER_STATUS, ORDER_DELETE);
                    setResult(8200, intent);
                    finish();

                } else {
                    ToastUtils.show(ServiceOrderDetailActivity.this, baseHaloBean.info);
                }
                break;
            // A successful reply stores mShareVoucherData for the icon's dialog and renders with
            // the icon; a non-"1" iRet renders the kept detail without it.
            case REQUEST_SHARE_VOUCHER:
                ShareVoucherBean shareVoucherBean = (ShareVoucherBean) baseHaloBean;
                if ("1".equals(shareVoucherBean.iRet)) {
                    if (shareVoucherBean != null) {
                        if (currentServiceOrderDetailBean != null) {
                            //显示可以分享的抵用券
                            mShareVoucherData = shareVoucherBean.data;
                            showServiceOrderDetail(currentServiceOrderDetailBean.data.detail, true);
                        } else {
                            showServiceOrderDetail(currentServiceOrderDetailBean.data.detail, false);

                        }
                    }
                } else {
                    //不显示可以分享的抵用券
                    showServiceOrderDetail(currentServiceOrderDetailBean.data.detail, false);
                }

                break;
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        // Failures only hide the progress bar here; anything else about the error is left to the
        // base class.
        hideProgressbar();
    }

    /**
     * A null or empty value leaves the view's text unchanged rather than clearing it.
     */
    private void setContent(TextView tv, String service_install_order_name) {
        if (!TextUtils.isEmpty(service_install_order_name)) {
            tv.setText(service_install_order_name);
        }
    }

    /**
     * ACTION_CALL places the call directly, with no dialer confirmation, and needs the CALL_PHONE
     * permission; this dialog is the only confirmation step.
     */
    private void showCallPhoneDialog(String hotelName, final String phoneNumber) {
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);
        materialDialog.title("确认拨打 " + hotelName + " 联系电话吗?")
                .positiveText(R.string.dialog_ok).negativeText(R.string.cancel)
                .negativeColorRes(R.color.app_title_bg_color)
                .positiveColorRes(R.color.app_title_bg_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            //打电话
            case R.id.tv_service_phone:
                //底部拨打电话按钮
                String hotelName = tv_service_hotel_name.getText().toString().trim();
                String phoneNumber = tv_service_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(hotelName) && !TextUtils.isEmpty(phoneNumber)) {
                    showCallPhoneDialog(hotelName, phoneNumber);

                } else {
                    ToastUtils.show(ServiceOrderDetailActivity.this, getResources().getString(R.string.hotel_ifo_error));
                }
                break;
            case R.id.img_service_voucher:
                //显示抵用券
                ShareVoucherDialog shareVoucherDialog = new ShareVoucherDialog(this, mShareVoucherData.num,
                        R.layout.dialog_share_voucher, new ShareVoucherDialog.onShareVoucherListener() {
                    @Override
                    public void shareVoucher(BaseCustomDialog dialog) {
                        //友盟分享抵用券
                        if (!CommonUtils.isFastDoubleClick(1000)) {
                            if (mShareVoucherData != null) {
                                umengShareDialog(mShareVoucherData);
                                dialog.closeDialog();
                            }

                    }
                    }
                });
                shareVoucherDialog.showDialog(315, 385, false, 0, false);
                break;

        }
    }

    /**
     * Looks the view up on each call and stores it in the inherited progressBar field;
     * hideProgressbar reads that same field, so it relies on the field having been set.
     */
    protected void showProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar_wait);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressbar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a board listing only the WEIXIN and WEIXIN_CIRCLE platforms; picking one builds a
     * second ShareAction for that platform carrying the voucher title, text, image and target url,
     * with results reported to umShareListener. The image object is built once and reused by both
     * cases.
     */
    private void umengShareDialog(final ShareVoucherData shareVoucherData) {

        //创建图片对象
        final UMImage image = new UMImage(this, shareVoucherData.img);
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                            // Only the two listed platforms have a case, so a pick from the board
                            // always matches one of them.
                            switch (share_media){
                                case WEIXIN:
                                    new ShareAction(ServiceOrderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener)
                                            .withTitle(shareVoucherData.title)
                                            .withText(shareVoucherData.content)
                                            .withMedia(image)
                                            .withTargetUrl(shareVoucherData.url)
                                            .share();
                                    break;
                                case WEIXIN_CIRCLE:
                                    new ShareAction(ServiceOrderDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withTitle(shareVoucherData.title)
                                            .withText(shareVoucherData.content)
                                            .withMedia(image)
                                            .withTargetUrl(shareVoucherData.url)
                                            .share();
                                    break;
                            }
                    }
                })
                .open();
    }
    //分享的回调
    private UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            MyLog.e("plat", "platform" + share_media);

        }


        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }


        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
    /**
     * The result is forwarded to UMShareAPI first so the share library gets its callbacks. Then,
     * when returning from the comment screen with SERVICE_COMMENT_TO_SERVICE_DETAIL, this screen
     * passes SERVICE_DETIAL_TO_SERVICE_ORDER_LIST on to its own caller and closes.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

                //点击去评价
        if (requestCode == IntentCode.JUMP_FROM_ACTIVITY
                        && resultCode == IntentCode.SERVICE_COMMENT_TO_SERVICE_DETAIL) {
                    Intent intent = new Intent(this, OrderListActivity.class);
            setResult(IntentCode.SERVICE_DETIAL_TO_SERVICE_ORDER_LIST, intent);
                    finish();
                }


    }
}

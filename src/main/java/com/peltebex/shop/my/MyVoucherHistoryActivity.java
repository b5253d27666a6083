/*
 * Lists the user's past vouchers, reusing MyVoucherAdapter, the user/coupons endpoint and
 * VoucherListBean as MyVoucherActivity does, but sending type 1. initView attaches the adapter to
 * mVoucherHistoryData. initData sets the empty-state image and text and calls requestData.
 * onRequestSuccess either refills that list or shows the empty panel, and onClick handles only the
 * back button.
 */
package com.peltebex.shop.my;

import android.app.Activity;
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
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.VoucherListBean;
import com.peltebex.shop.haloservice.bean.VoucherListData;
import com.peltebex.shop.my.adapter.MyVoucherAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 历史抵用券
*/
public class MyVoucherHistoryActivity extends BaseActivityProgress {
    /**
     * Tag sent with the history request and compared in onRequestSuccess so that only this reply
     * is handled.
     */
    private static final String REQUEST_MY_HISTORY_VOUCHER = "request_my_history_voucher";
    private static final String REQUEST_CODE = "request_code";
    /**
     * 打开当前目录页面
     *
     * @param ctx 上下文
     */
    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, MyVoucherHistoryActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * The request code is stored as an extra under REQUEST_CODE and also passed to
     * startActivityForResult, so the caller's onActivityResult sees the same number.
     */
    public static void startActivityForResult(Activity ctx, int requestCode) {
        Intent intent = new Intent(ctx, MyVoucherHistoryActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * Empty-state panel shown in place of the list when the server returns an empty history list.
     */
    private LinearLayout ll_no_service;
    private ImageView img_no_info;
    private TextView tv_service_order_description;
    private ListView lv_my_history_voucher;
    private List<VoucherListData> mVoucherHistoryData = new ArrayList<>();
    private MyVoucherAdapter mAdapter;
    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_history_voucher);
    }

    @Override
    public void initView() {
        super.initView();
        ll_no_service = (LinearLayout) findViewById(R.id.ll_no_service);
        lv_my_history_voucher = (ListView) findViewById(R.id.lv_my_history_voucher);
        img_no_info = (ImageView) findViewById(R.id.img_no_info);
        tv_service_order_description = (TextView) findViewById(R.id.tv_service_order_description);
        mAdapter = new MyVoucherAdapter(this, mVoucherHistoryData);
        lv_my_history_voucher.setAdapter(mAdapter);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        //设置无优惠券时候的图片和文字描述
        img_no_info.setImageResource(R.drawable.no_coupon);
        tv_service_order_description.setText(getResources().getString(R.string.has_no_voucher));
        // Relies on img_no_info and the description view found in initView; the reply comes back
        // to this activity's onRequestSuccess.
        requestData(1);
    }

    /**
     * 历史抵用券网络请求
     */
    @Override
    protected void requestData(int requestCode) {
        super.requestData(requestCode);
        requestMyHistoryVoucherData();
    }

    @Override
    public void onRequestSuccess(String netWorkType, int status, String desc,
                                 BaseHaloBean entity) {
        super.onRequestSuccess(netWorkType, status, desc, entity);
        if (netWorkType.equals(REQUEST_MY_HISTORY_VOUCHER)) {
            VoucherListBean myHistoryVoucherBean = (VoucherListBean) entity;
            // The constant-first equals keeps a null iRet from throwing; any other code shows the
            // server's info text as a toast.
            if ("1".equals(myHistoryVoucherBean.iRet)) {
                if (myHistoryVoucherBean.data != null && myHistoryVoucherBean.data.size() > 0) {
                    if (ll_no_service.getVisibility() == View.VISIBLE) {
                        ll_no_service.setVisibility(View.GONE);
                    }
                    // Refilled in place because mVoucherHistoryData is the list handed to the
                    // adapter in initView, then the adapter is told to redraw.
                    mVoucherHistoryData.clear();
                    mVoucherHistoryData.addAll(myHistoryVoucherBean.data);
                    mAdapter.notifyDataSetChanged();
                } else if (myHistoryVoucherBean.data != null && myHistoryVoucherBean.data.size() == 0) {
                    if (ll_no_service.getVisibility() == View.GONE) {
                        ll_no_service.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ToastUtils.show(this, myHistoryVoucherBean.info);
            }
        }
    }

    private void requestMyHistoryVoucherData() {
        FormBody.Builder request_fb = new FormBody.Builder();
        // Type 1 is the only thing that sets this request apart from the one sent by
        // MyVoucherActivity.
        request_fb.add("type", "1");
        RequestBody requestBody = request_fb.build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_MY_HISTORY_VOUCHER, requestBody, ConfigData.rootUrl + "user/coupons", 3, VoucherListBean.class, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}

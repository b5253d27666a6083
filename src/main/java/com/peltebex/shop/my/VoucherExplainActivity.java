/*
 * Shows a list of CouponEntity rows loaded from user/couponRemark and drawn by MyCouponAdapter,
 * with an empty-state panel when there are none. initView attaches the adapter to mCouponData.
 * initData sets the empty-state image and the no-question text and calls requestData, which sends
 * an empty form. onRequestSuccess then refills the list or shows the empty panel, and the back
 * button in onClick closes the screen.
 */
package com.peltebex.shop.my;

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
import com.peltebex.shop.my.adapter.MyCouponAdapter;
import com.peltebex.shop.my.bean.CouponBean;
import com.peltebex.shop.my.bean.CouponEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class VoucherExplainActivity extends BaseActivityProgress {
    /**
     * Tag sent with the request and compared in onRequestSuccess so that only this reply fills the
     * list.
     */
    private static final String REQUEST_VOUCHER_QUESTION = "request_voucher_question";

    /**
     * 打开当前目录页面
     *
     * @param ctx 上下文
     */
    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, VoucherExplainActivity.class);
        ctx.startActivity(intent);
    }

    private ListView lv_my_coupon;
    private LinearLayout ll_no_service;
    private TextView tv_service_order_description;
    private ImageView img_no_info;
    private List<CouponEntity> mCouponData = new ArrayList<>();
    private MyCouponAdapter myCouponAdapter;

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voucher_explain);
    }

    @Override
    public void initView() {
        super.initView();
        ll_no_service = (LinearLayout) findViewById(R.id.ll_no_service);
        lv_my_coupon = (ListView) findViewById(R.id.lv_my_coupon);
        img_no_info = (ImageView) findViewById(R.id.img_no_info);
        tv_service_order_description = (TextView) findViewById(R.id.tv_service_order_description);
        myCouponAdapter = new MyCouponAdapter(this, mCouponData);
        lv_my_coupon.setAdapter(myCouponAdapter);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        //设置无常见问题时候的图片和文字描述
        img_no_info.setImageResource(R.drawable.no_coupon);
        // Relies on the views found in initView; the reply comes back to this activity's
        // onRequestSuccess.
        tv_service_order_description.setText(getResources().getString(R.string.has_no_question));
        requestData(1);
    }

    @Override
    protected void requestData(int requestCode) {
        super.requestData(requestCode);
        requestVoucherQuestionData();
    }

    //请求常见问题数据
    private void requestVoucherQuestionData() {
        FormBody.Builder request_fb = new FormBody.Builder();
        // No fields are added, so an empty form body is sent.
        RequestBody requestBody = request_fb.build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_VOUCHER_QUESTION, requestBody, ConfigData.rootUrl + "user/couponRemark", 3, CouponBean.class, this);
    }

    @Override
    public void onRequestSuccess(String netWorkType, int status, String desc,
                                 BaseHaloBean entity) {
        super.onRequestSuccess(netWorkType, status, desc, entity);
        // Comparing from the constant keeps a null tag from throwing.
        if (REQUEST_VOUCHER_QUESTION.equals(netWorkType)) {
            CouponBean couponBean = (CouponBean) entity;
            // Any code other than 1 shows the server's info text as a toast and leaves the list as
            // it was.
            if ("1".equals(couponBean.iRet)) {
                if (couponBean.data != null && couponBean.data.size() > 0) {
                    if (ll_no_service.getVisibility() == View.VISIBLE) {
                        ll_no_service.setVisibility(View.GONE);
                    }
                    // Refilled in place because mCouponData is the list handed to MyCouponAdapter
                    // in initView; notifyDataSetChanged then redraws the rows.
                    mCouponData.clear();
                    mCouponData.addAll(couponBean.data);
                    myCouponAdapter.notifyDataSetChanged();
                } else if (couponBean.data != null && couponBean.data.size() == 0) {
                    if (ll_no_service.getVisibility() == View.GONE) {
                        ll_no_service.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ToastUtils.show(this, couponBean.info);
            }
        }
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
}

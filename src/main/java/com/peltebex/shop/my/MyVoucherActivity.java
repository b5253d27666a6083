/*
 * Shows the user's current vouchers in a list, with a count, an empty-state panel and links to
 * voucher history and to a voucher explanation screen. initView finds the views and attaches the
 * adapter to mVoucherData. initData then sets the empty-state image and text and calls
 * requestData, which posts a form with type 0 to user/coupons. The reply comes back to
 * onRequestSuccess or onRequestFailed tagged with REQUEST_MY_VOUCHER, and success either refills
 * the shared list or switches to the empty panel. Clicks on the back button, the explanation link
 * and both history links are routed through onClick by view id.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.peltebex.shop.my.anim.RotateAnimation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 我的抵用券activity
 */
public class MyVoucherActivity extends BaseActivityProgress implements RotateAnimation.InterpolatedTimeListener {

    /**
     * Tag sent with the voucher request and compared in onRequestSuccess, so only this reply
     * updates the screen.
     */
    private static final String REQUEST_MY_VOUCHER = "request_my_voucher";
    private static final String REQUEST_CODE = "request_code";
    /**
     * 打开当前目录页面
     *
     * @param ctx 上下文
     */
    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, MyVoucherActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * The request code is stored as an extra under REQUEST_CODE and also passed to
     * startActivityForResult, so the caller's onActivityResult receives the same number.
     */
    public static void startActivityForResult(Activity ctx, int requestCode) {
        Intent intent = new Intent(ctx, MyVoucherActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        ctx.startActivityForResult(intent, requestCode);
    }
    //我的抵用券列表数据
    private List<VoucherListData> mVoucherData = new ArrayList<>();
    //我的抵用券适配器
    private MyVoucherAdapter mAdapter;
    //抵用券listview
    private ListView lv_my_voucher;
    // 是否允许刷新
    private boolean enableRefresh;
    // 抵用券一级内容面板
    private LinearLayout ll_voucher_first_panel;
    // 抵用券二级内容面板
    private LinearLayout ll_voucher_second_panel;
    // 去看历史抵用券
    private TextView tv_see_history_voucher;
    private RelativeLayout rl_see_history_voucher;
    //  抵用券数量
    private TextView tv_voucher_number;
    //  剩余抵用券
    private LinearLayout ll_remain_vouchers;
    /**
     * Empty-state panel shown in place of the list when the server returns an empty voucher list;
     * initData sets its image and text.
     */
    private LinearLayout ll_no_service;
    private ImageView img_no_info;
    private TextView tv_service_order_description;

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_voucher);
    }

    @Override
    public void initView() {
        super.initView();
        rl_see_history_voucher = (RelativeLayout) findViewById(R.id.rl_see_history_voucher);
        ll_no_service = (LinearLayout) findViewById(R.id.ll_no_service);
        ll_remain_vouchers = (LinearLayout) findViewById(R.id.ll_remain_vouchers);
        img_no_info = (ImageView) findViewById(R.id.img_no_info);
        tv_service_order_description = (TextView) findViewById(R.id.tv_service_order_description);
        tv_voucher_number = (TextView) findViewById(R.id.tv_voucher_number);
        tv_see_history_voucher = (TextView) findViewById(R.id.tv_see_history_voucher);
        lv_my_voucher = (ListView) findViewById(R.id.lv_my_voucher);
        // This lookup finds the link in the activity layout; the footer's own link with the same
        // id is wired in getFootView, and onClick treats both alike.
        tv_see_history_voucher.setOnClickListener(this);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.tv_voucher_explain).setOnClickListener(this);
        // The footer is added before setAdapter, which is the order older ListView versions
        // require for footers to appear.
        lv_my_voucher.addFooterView(getFootView());
        mAdapter = new MyVoucherAdapter(this, mVoucherData);
        lv_my_voucher.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        //设置无优惠券时候的图片和文字描述
        img_no_info.setImageResource(R.drawable.no_coupon);
        tv_service_order_description.setText(getResources().getString(R.string.has_no_voucher));
        // Needs the views found in initView; the reply is delivered to this activity's
        // onRequestSuccess or onRequestFailed, since it is passed as the callback.
        requestData(1);
    }

    @Override
    protected void requestData(int requestCode) {
        super.requestData(requestCode);
        requestMyVoucherData();
    }

    //请求我的抵用券的数据
    private void requestMyVoucherData() {
        FormBody.Builder request_fb = new FormBody.Builder();
        // Sending type 0 here versus type 1 in MyVoucherHistoryActivity is the only difference
        // between the two requests to user/coupons.
        request_fb.add("type", "0");
        RequestBody requestBody = request_fb.build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_MY_VOUCHER, requestBody, ConfigData.rootUrl + "user/coupons", 3, VoucherListBean.class, this);
    }

    @Override
    public void onRequestSuccess(String netWorkType, int status, String desc,
                                 BaseHaloBean entity) {
        super.onRequestSuccess(netWorkType, status, desc, entity);
        if (netWorkType.equals(REQUEST_MY_VOUCHER)) {
            VoucherListBean myVoucherBean = (VoucherListBean) entity;
            // The constant-first equals keeps a null iRet from throwing; any other code shows the
            // server's info text as a toast and leaves the views unchanged.
            if ("1".equals(myVoucherBean.iRet)) {
                if (myVoucherBean.data != null && myVoucherBean.data.size() > 0) {
                    if (lv_my_voucher.getVisibility() == View.GONE) {
                        lv_my_voucher.setVisibility(View.VISIBLE);
                    }
                    if (ll_remain_vouchers.getVisibility() == View.GONE) {
                        ll_remain_vouchers.setVisibility(View.VISIBLE);
                    }
                    if (ll_no_service.getVisibility() == View.VISIBLE) {
                        ll_no_service.setVisibility(View.GONE);
                    }
                    // The count is turned into a String because TextView.setText(int) would treat
                    // an int as a string resource id; for three vouchers the label reads 3.
                    tv_voucher_number.setText(myVoucherBean.data.size() + "");
                    // Refilled in place because mVoucherData is the list handed to the adapter in
                    // initView; notifyDataSetChanged then redraws the rows.
                    mVoucherData.clear();
                    mVoucherData.addAll(myVoucherBean.data);
                    mAdapter.notifyDataSetChanged();
                } else if (myVoucherBean.data != null && myVoucherBean.data.size() == 0) {
                    if (lv_my_voucher.getVisibility() == View.VISIBLE) {
                        lv_my_voucher.setVisibility(View.GONE);
                    }
                    if (ll_remain_vouchers.getVisibility() == View.VISIBLE) {
                        ll_remain_vouchers.setVisibility(View.GONE);
                    }
                    if (ll_no_service.getVisibility() == View.GONE) {
                        ll_no_service.setVisibility(View.VISIBLE);
                    }
                    if (rl_see_history_voucher.getVisibility() == View.GONE) {
                        rl_see_history_voucher.setVisibility(View.VISIBLE);
                    }
                    // Replaces the listener set in initView with one that opens the same history
                    // screen directly.
                    tv_see_history_voucher.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyVoucherHistoryActivity.startActivity(MyVoucherActivity.this);
                        }
                    });
                }
            } else {
                ToastUtils.show(this, myVoucherBean.info);
            }
        }
    }

    @Override
    public void onRequestFailed(String netWorkType, int status, String desc,
                                BaseHaloBean entity) {
        super.onRequestFailed(netWorkType, status, desc, entity);
        // On failure only the remaining-count row is hidden; the list and the empty panel keep
        // their current state.
        if (ll_remain_vouchers.getVisibility() == View.VISIBLE) {
            ll_remain_vouchers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two history links share R.id.tv_see_history_voucher, so a click on either takes the
        // same case.
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_voucher_explain:
                VoucherExplainActivity.startActivity(MyVoucherActivity.this);
                break;
            case R.id.tv_see_history_voucher:
                MyVoucherHistoryActivity.startActivity(MyVoucherActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 翻转动画
     */
    public void rotateAnimation(View view) {
    }

    /**
     * 初始化一级抵用券界面
     */
    private void initFirstPanelView() {
    }

    /**
     * 初始化二级抵用券界面
     */
    private void initSecondPanelView() {
    }

    @Override
    public void interpolatedTime(float interpolatedTime) {
        // Called as the rotation runs; once interpolatedTime passes 0.5 the two panels swap
        // visibility, and clearing enableRefresh stops later frames of the same rotation from
        // swapping them back.
        if (enableRefresh) {
            if (interpolatedTime > 0.5f) {
                if (ll_voucher_first_panel.getVisibility() == View.VISIBLE) {
                    ll_voucher_first_panel.setVisibility(View.GONE);
                    ll_voucher_second_panel.setVisibility(View.VISIBLE);
                } else {
                    ll_voucher_first_panel.setVisibility(View.VISIBLE);
                    ll_voucher_second_panel.setVisibility(View.GONE);
                }
                enableRefresh = false;
            }
        }
    }

    /**
     * 获取尾部View
     */
    public View getFootView() {
        // Inflated with a null parent and attachToRoot false so the ListView, not the inflater,
        // attaches it as a footer.
        View view = LayoutInflater.from(this).inflate(R.layout.foot_voucher_view, null, false);
        view.findViewById(R.id.tv_see_history_voucher).setOnClickListener(this);
        return view;
    }
}

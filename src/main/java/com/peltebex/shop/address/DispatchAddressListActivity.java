/*
 * Shows the signed-in user's delivery addresses and, when opened with an order id, lets the user
 * pick one for that order. The list is fetched with a login-required GET to address/getList. It is
 * copied into mAddressData and drawn through AddressDetailAdapter below a spacer header, and an
 * empty result swaps the top "new address" button for a footer row. In pick mode a tap posts
 * order/setAddress, and a successful reply returns the prepared result intent and closes the
 * screen. Returning from DispatchAddressNewActivity with RESULT_CODE_EDIT_SUCCESS reloads the
 * list.
 */
package com.peltebex.shop.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.adapter.AddressDetailAdapter;
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.address.bean.AddressListBean;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.peltebex.shop.order.activity.PendingSendOrderActivity;
import com.peltebex.shop.paycenter.activity.PayCenterActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 收货地址列表
 */
public class DispatchAddressListActivity extends BaseActivityProgress {
    /**
     * Tag that routes the order/setAddress reply in onRequestSuccess; REQUEST_ADDRESS_LIST does
     * the same for the list fetch.
     */
    public static final String REQUEST_SET_ADDRESS = "request_set_address";
    private static final String REQUEST_ADDRESS_LIST = "request_address_list";
    public static final String REQUEST_CONFIRM_ADDRESS = "request_confirm_address";
    /**
     * Intent extra keys: startActivityForResult writes them and initView reads them back.
     */
    private static final String ORDER_ID = "order_id";
    private static final String REQUEST_CODE = "request_code";
    private ListView listView;
    private View footerView;
    private String mOrderId;
    private int mRequestCode;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private List<AddressData> mAddressData = new ArrayList<>();
    private AddressDetailAdapter mAddressDetailAdapter;
    /**
     * Caller request codes; mRequestCode is matched against them to decide which result intent is
     * built.
     */
    private static final int PENDSEND = 1001;
    private static final int PAYCENTER = 1002;
    /**
     * Result intent handed back by setResult once the server confirms the address. It stays null
     * when the request code matched neither PENDSEND nor PAYCENTER, so such a success only shows
     * the toast and the screen stays open.
     */
    private Intent intent;
    private int currentSelectedPosition;

    /**
     * 进入配送地址
     *
     * @param activity
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, DispatchAddressListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * Opens the list in pick mode. The order id turns on item taps, and the request code is passed
     * both as the Android request code and as an extra, so initView can choose the result intent.
     */
    public static void startActivityForResult(Activity activity, String orderId, int requestCode) {
        Intent intent = new Intent(activity, DispatchAddressListActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dispatch_address_list);
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.tv_new_address).setOnClickListener(this);
        mAddressDetailAdapter = new AddressDetailAdapter(this, mAddressData);
        listView = (ListView) findViewById(R.id.lv_address);
        // The header takes adapter position 0, so every item position the list reports is one more
        // than its index in mAddressData.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_15dp_h, null);
        listView.addHeaderView(headerView);
        // Footer is built once and reused; onRequestSuccess attaches it only when the list is
        // empty.
        footerView = LayoutInflater.from(this).inflate(R.layout.foot_add_address, null);
        RelativeLayout rl_address_add = (RelativeLayout) footerView.findViewById(R.id.rl_address_add);
        rl_address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 here; onActivityResult checks only the result code, so this value
                // is never compared.
                DispatchAddressNewActivity.startActivityForResult(DispatchAddressListActivity.this, 0, "新增收货地址");
            }
        });
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        // Defaults to -1 when no code was passed, which matches neither PENDSEND nor PAYCENTER.
        mRequestCode = getIntent().getIntExtra(REQUEST_CODE, -1);
        listView.setAdapter(mAddressDetailAdapter);
        // Item taps are wired only when an order id was given; without one the rows do nothing on
        // tap.
        if (!TextUtils.isEmpty(mOrderId)) {
            ((TextView) findViewById(R.id.tv_title)).setText("确认收货地址");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the header view
                    if (position >= 1 && (position - 1) < mAddressData.size()) {
                        // Taps on the header or footer fall outside the checked range and are
                        // ignored; for example, position 3 maps to mAddressData index 2.
                        currentSelectedPosition = position - 1;
                        switch (mRequestCode) {
                            case PENDSEND:
                                intent = new Intent(DispatchAddressListActivity.this, PendingSendOrderActivity.class);
                                break;
                            case PAYCENTER:
                                // For the pay center the chosen index is also saved in preferences
                                // under "hasSelectedPosition", and the address itself travels in
                                // the result intent.
                                SharePreferenceUtil.getInstance().setIntValue(DispatchAddressListActivity.this, "hasSelectedPosition", currentSelectedPosition);
                                intent = new Intent(DispatchAddressListActivity.this, PayCenterActivity.class);
                                intent.putExtra("receive_address", (Serializable) mAddressData.get(currentSelectedPosition));
                                setAddressRequest(DispatchAddressListActivity.this.getIntent().getStringExtra("order_id"), mAddressData.get(position - 1).id);
                                // Returns after sending, so the shared setAddressRequest call
                                // below is not made a second time.
                                return;
                        }
                        // Reached for PENDSEND and for any other code; for PENDSEND the result
                        // intent carries no address.
                        setAddressRequest(DispatchAddressListActivity.this.getIntent().getStringExtra("order_id"), mAddressData.get(position - 1).id);
                    }
                }
            });
        }
    }

    @Override
    protected void requestData(int page) {
        requestAddressData();
    }

    @Override
    public void initData() {
        requestData(1);
    }

    /**
     * 请求地址数据
     */
    private void requestAddressData() {
        // The list request sends no parameters; its reply arrives in onRequestSuccess under
        // REQUEST_ADDRESS_LIST.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ADDRESS_LIST, null, ConfigData.rootUrl + "address/getList", 1, AddressListBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_ADDRESS_LIST)) {
            if (baseHaloBean.iRet.equals("1")) {
                // Removing first keeps the footer from being attached twice when the list is
                // reloaded while still empty.
                listView.removeFooterView(footerView);
                AddressListBean mAddressListBean = (AddressListBean) baseHaloBean;
                mAddressData.clear();
                mAddressData.addAll(mAddressListBean.data);
                // With zero addresses the footer is shown and the top button hidden; with one or
                // more, the top button is visible and the footer stays off.
                if (mAddressData.size() == 0) {
                    listView.addFooterView(footerView);
                    findViewById(R.id.tv_new_address).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.tv_new_address).setVisibility(View.VISIBLE);
                }
                mAddressDetailAdapter.notifyDataSetChanged();
            }
        } else if (methodName.equals(REQUEST_SET_ADDRESS)) {
            // On failure the server's info text is shown and the screen stays open for another
            // pick.
            if (baseHaloBean.iRet.equals("1")) {
                ToastUtils.show(this, "地址设置成功");
                if (intent != null) {
                    // Result code 1, carrying the intent built in the item click handler.
                    setResult(1, intent);
                    finish();
                }
            } else
                ToastUtils.show(this, baseHaloBean.info);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_new_address:
                DispatchAddressNewActivity.startActivityForResult(this, 0, "新增收货地址");//进入添加地址页面
                break;
        }
    }

    /**
     * 设置地址请求
     */
    private void setAddressRequest(String order_id, String address_id) {
        // Both ids go as form fields; the reply is parsed as a plain BaseHaloBean and routed back
        // under REQUEST_SET_ADDRESS.
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", order_id)
                .add("address_id", address_id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_SET_ADDRESS, requestBody, ConfigData.rootUrl + "order/setAddress", 3, BaseHaloBean.class, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DispatchAddressNewActivity sets this code after a successful create, so the list is
        // fetched again to include the new entry.
        if (resultCode == BaseDispatchAddressActivity.RESULT_CODE_EDIT_SUCCESS) {
            requestData(1);
        }
    }
}

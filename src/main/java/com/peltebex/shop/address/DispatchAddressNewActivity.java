/*
 * Collects a new delivery address and submits it with a login-required POST to address/create. The
 * form and its request body come from BaseDispatchAddressActivity through initAddressView and
 * getRequestBody. The confirm button is disabled while a request is in flight and enabled again on
 * a null body, on failure, and on any reply. A success sets RESULT_CODE_EDIT_SUCCESS and closes,
 * which is the signal DispatchAddressListActivity uses to reload its list.
 */
package com.peltebex.shop.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.AddressNewBean;

import okhttp3.RequestBody;

/**
 * 添加配送地址
 */
public class DispatchAddressNewActivity extends BaseDispatchAddressActivity {

    private static final String REQUEST_GOOD_ADDRESS_NEW = "request_good_address_new";
    private TextView tv_title;

    /**
     * The title extra replaces the layout's title only when it is non-empty.
     */
    public static void startActivityForResult(Activity activity, int requestCode,String title) {
        Intent intent = new Intent(activity, DispatchAddressNewActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dispatch_address_new);

        tv_title = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            tv_title.setText(getIntent().getStringExtra("title"));
        }
    }

    @Override
    public void initView() {
        super.initView();
        initAddressView();
        findViewById(R.id.tv_confirm).setOnClickListener(this);

    }

    /**
     * 创建新地址请求
     */
    private void requestNewAddressData() {
        // Disabling first stops repeated taps from sending duplicate creates before the reply
        // arrives.
        findViewById(R.id.tv_confirm).setEnabled(false);
        RequestBody requestBody = getRequestBody("");
        // A null body means getRequestBody produced nothing to send, so the button is enabled
        // again and no request is made.
        if (requestBody == null) {
            findViewById(R.id.tv_confirm).setEnabled(true);
            return;
        }
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_GOOD_ADDRESS_NEW, requestBody, ConfigData.rootUrl + "address/create", 1, AddressNewBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_GOOD_ADDRESS_NEW)) {
            if (baseHaloBean.iRet.equals("1")) {
                findViewById(R.id.tv_confirm).setEnabled(true);
                ToastUtils.show(this, baseHaloBean.info);

                // Set before finish so the caller's onActivityResult receives this code and
                // reloads.
                setResult(RESULT_CODE_EDIT_SUCCESS);
                finish();
            } else {
                ToastUtils.show(this, baseHaloBean.info);
                findViewById(R.id.tv_confirm).setEnabled(true);
            }
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        // Enables the button again after a failure of any request routed to this screen, not only
        // the create.
        findViewById(R.id.tv_confirm).setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                requestNewAddressData();
                break;
        }
    }
}

/*
 * Edit screen for an existing dispatch address. A caller starts it with an AddressData, and
 * initData fills the form and rebuilds the three region beans from that data. Saving builds the
 * form body through the base class with the address id attached and posts it, while deleting asks
 * for confirmation and posts only the id. onRequestSuccess tells the two requests apart by tag; on
 * "1" it sets RESULT_CODE_EDIT_SUCCESS and finishes, and on any other result it only shows the
 * server message.
 */
package com.peltebex.shop.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.ui.location.select.bean.RegionBean;
import cn.trinea.android.common.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.address.bean.AddressDeleteBean;
import com.peltebex.shop.address.bean.AddressUpdateBean;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 发货地址编辑 界面
 */
public class DispatchAddressEditActivity extends BaseDispatchAddressActivity {

    /**
     * Puts the address in the intent as a Serializable extra under ADDRESS_DATA, starts the screen
     * for a result and plays a slide transition.
     */
    public static void startActivityForResult(Activity activity, AddressData addressData, int requestCode) {
        Intent intent = new Intent(activity, DispatchAddressEditActivity.class);
        intent.putExtra(ADDRESS_DATA, addressData);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    private static final String ADDRESS_DATA = "address_data";

    private static final String REQUEST_ADDRESS_EDIT = "request_address_edit";
    private static final String REQUEST_ADDRESS_DELETE = "request_address_delete";

    /**
     * Taken from the passed address and sent with both the update and the delete.
     */
    private String mAddressId;//选中地址的Id

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dispatch_address_edit);
    }

    @Override
    public void initView() {
        super.initView();
        // Binds the form fields after the base bindings, then hooks up the save and delete
        // buttons.
        initAddressView();
        findViewById(R.id.tv_confirm_revise).setOnClickListener(this);
        findViewById(R.id.btn_address_delete).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The extra is read directly, and its id is used without a null check.
        AddressData addressData = (AddressData) getIntent().getSerializableExtra(ADDRESS_DATA);
        showAddressInfo(addressData);//显示用户信息
        mAddressId = addressData.id;
        // The beans are rebuilt so getRequestBody can send region ids without the user picking
        // again. The fifth argument links each level to the one above, province then city, and the
        // last matches the strings the base class uses when loading cities ("2") and districts
        // ("3").
        mProvinceBean = new RegionBean(addressData.province, null, addressData.province_title, addressData.province_title, "0", "1");
        mCityBean = new RegionBean(addressData.city, null, addressData.city_title, addressData.city_title, addressData.province, "2");
        mDistrictBean = new RegionBean(addressData.county, null, addressData.county_title, addressData.county_title, addressData.city, "3");
    }

    private void requestEditAddressData() {
        RequestBody requestBody = getRequestBody(mAddressId);
        // A null body means validation failed and getRequestBody has already shown its toast, so
        // nothing is sent.
        if (requestBody != null) {
            MyOKHttpRequestManager.getInstance(this)
                    .netPostRequestMustLogin(REQUEST_ADDRESS_EDIT, requestBody, ConfigData.rootUrl + "address/update", 1, AddressUpdateBean.class, this);
        }
    }

    private void requestDeleteAddressData(String address_id) {
        // Delete sends only the id, with no form validation.
        RequestBody requestBody = new FormBody.Builder()
                .add("id", address_id)
                .build();
        MyOKHttpRequestManager.getInstance(this)
                .netPostRequestMustLogin(REQUEST_ADDRESS_DELETE, requestBody, ConfigData.rootUrl + "address/delete", 1, AddressDeleteBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String contentAsString, BaseHaloBean info) {
        // The base handler runs first, then the tag picks which request finished.
        super.onRequestSuccess(methodName, statusCode, contentAsString, info);
        if (methodName.equals(REQUEST_ADDRESS_EDIT)) {
            if (info.iRet.equals("1")) {
                ToastUtils.show(this, info.info);
                setResult(RESULT_CODE_EDIT_SUCCESS);
                finish();
            } else {
                ToastUtils.show(this, info.info);
            }
        } else if (methodName.equals(REQUEST_ADDRESS_DELETE)) {
            if (info.iRet.equals("1")) {
                ToastUtils.show(this, info.info);
                setResult(RESULT_CODE_EDIT_SUCCESS);
                finish();
            } else {
                ToastUtils.show(this, info.info);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base class handles back and the region rows first; this switch then adds save and
        // delete.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm_revise://完成用户地址修改
                requestEditAddressData();
                break;
            case R.id.btn_address_delete:
                showDeleteDialog(mAddressId);
                break;
        }
    }

    /**
     * The id is captured as final for the callback. The delete request is sent only from the
     * positive button, after the dialog is dismissed.
     */
    private void showDeleteDialog(final String address_id) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_address_title)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.app_theme_bg_color)
                .positiveColorRes(R.color.app_theme_bg_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        requestDeleteAddressData(address_id);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        }).show();
    }
}

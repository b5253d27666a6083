/*
 * Profile screen. It shows the stored login phone and username and the user's first shipping
 * address. It also offers logout and a change-password entry. The address list is fetched on every
 * onResume, so the address shown is refreshed after the user returns from the address screens.
 * Each reply also decides where the address row leads: to the address list when an address exists,
 * or to the new-address screen when none does. Logout asks for confirmation, then deletes the
 * stored user info and opens LoginActivity.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.AliIMManager;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.DispatchAddressListActivity;
import com.peltebex.shop.address.DispatchAddressNewActivity;
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.address.bean.AddressListBean;
import com.peltebex.shop.login.LoginActivity;
import com.peltebex.shop.login.data.LoginBean;
import com.peltebex.shop.login.data.UserLoginManager;

public class MyProfileActivity extends BaseActivityProgress {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    /**
     * The click listener on this row is replaced on every address reply, so its target always
     * follows the latest result.
     */
    private RelativeLayout rl_my_address_add;
    private static final String REQUEST_ADDRESS_LIST = "request_address_list";
    private TextView tv_add_address;
    private LinearLayout ll_address;
    private TextView tv_name_and_phone, tv_address;
    /**
     * Row that opens ChangePasswordActivity; its listener is set in initView and the id is handled
     * in onClick.
     */
    private LinearLayout ll_change_password;

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_profile);
    }

    @Override
    public void initView() {
        super.initView();

        rl_my_address_add = (RelativeLayout) findViewById(R.id.rl_my_address_add);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_name_and_phone = (TextView) findViewById(R.id.tv_name_and_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
        ll_change_password.setOnClickListener(this);
    }

    @Override
    public void initData() {
//        里面可能含有null对象，要先判断，不然会空指针错误
        LoginBean loginBean = UserLoginManager.getUserLoginInfo(this);
        // Both levels are checked because stored login info can lack data or user; if either is
        // missing, the two text views keep their layout text.
        if (loginBean.data != null && loginBean.data.user != null) {
            TextView tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
            tv_user_phone.setText(loginBean.data.user.phone);
            TextView tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
            tv_user_nickname.setText(loginBean.data.user.username);
        }
    }

    @Override
    protected void requestData(int page) {
        super.requestData(page);
        // The page argument is ignored; the address list is always fetched whole.
        requestAddressData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更改地址信息，结束后返回，会调用onResume，再请求一次address列表，就能更改地址信息
        requestData(1);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                this.finish();
                break;
            case R.id.tv_exit:
                new MaterialDialog
                        .Builder(this)
                        .title(R.string.user_exit_login)
                        .positiveText(R.string.dialog_ok)
                        .negativeText(R.string.dialog_cancel)
                        .negativeColorRes(R.color.app_theme_bg_color)
                        .positiveColorRes(R.color.app_theme_bg_color)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Stored user info is deleted before the login screen starts, so
                                // that screen opens with no saved session. LOGOUT_NOW and the 已登出
                                // message are passed to it.
                                UserLoginManager.deleteUserInfo(MyProfileActivity.this);
                                LoginActivity.startActivity(MyProfileActivity.this, AliIMManager.LOGOUT_NOW, "已登出");
                                // Only the dialog is dismissed here; this activity is not finished
                                // by this handler.
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.ll_change_password:
                ChangePasswordActivity.startActivity(this);
                break;
            default:
                break;
        }
    }

    private void requestAddressData() {
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ADDRESS_LIST,
                null,
                ConfigData.rootUrl + "address/getList", 1, AddressListBean.class, this);

    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        switch (methodName) {
            case REQUEST_ADDRESS_LIST:
                // Replies with any iRet other than "1" change nothing on screen and keep the row's
                // previous listener.
                if (baseHaloBean.iRet.equals("1")) {
                    AddressListBean addressListBean = (AddressListBean) baseHaloBean;
//                    只显示第一个地址
                    if (addressListBean.data.size() > 0) {
                        AddressData addressData = addressListBean.data.get(0);
//                        显示地址信息
                        tv_add_address.setVisibility(View.INVISIBLE);
                        ll_address.setVisibility(View.VISIBLE);
                        // Two spaces separate name and mobile on the single line.
                        tv_name_and_phone.setText(addressData.name + "  " + addressData.mobile);
//                        省/市/县/xx号地址
                        String address_desc;
                        // Repeated region names are collapsed. If province, city and county are
                        // all "Shanghai", only "Shanghai <address>" is shown. With province and
                        // city "Shanghai" and county "Pudong", the result is "Shanghai Pudong
                        // <address>". Any other mix, including province equal to county but not to
                        // city, shows all three names.
                        if (addressData.province_title.equals(addressData.city_title) && addressData.province_title.equals(addressData.county_title)) {
                            address_desc = addressData.province_title + " " + addressData.address;
                        } else if (addressData.province_title.equals(addressData.city_title)) {
                            address_desc = addressData.province_title + " " + addressData.county_title + " " + addressData.address;
                        } else {
                            address_desc = addressData.province_title + " " + addressData.city_title + " " + addressData.county_title + " " + addressData.address;
                        }
                        tv_address.setText(address_desc);
//                        点击后进入收货地址管理
                        rl_my_address_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // With an address on file, the row opens the address list for
                                // managing addresses.
                                MyProfileActivity.this.startActivity(MyProfileActivity.this, DispatchAddressListActivity.class);
                            }
                        });
                    } else {
//                        无现存收货地址，显示添加购物地址
                        tv_add_address.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the address block's space while the add prompt shows.
                        ll_address.setVisibility(View.INVISIBLE);
                        rl_my_address_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // With no address, the row opens the new-address screen with
                                // request code 0. This class does not override onActivityResult,
                                // so the list is reloaded by onResume when the user comes back.
                                DispatchAddressNewActivity.startActivityForResult(MyProfileActivity.this, 0, "新增收货地址");
                            }
                        });
                    }

                }
                break;
        }
    }
}

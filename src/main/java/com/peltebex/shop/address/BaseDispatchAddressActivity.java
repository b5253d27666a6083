/*
 * Shared base screen for entering a dispatch address. It binds the name, phone, province, city,
 * district and detail fields, and drives one region-picker popup through three chained levels.
 * Tapping a region row hides the keyboard, loads that level's list from RegionHelper, finds the
 * index of the current pick and shows the popup. The popup reports back through selectItem, which
 * stores the bean and clears the levels below it. The three RegionBean fields and their position
 * fields are the state shared by the pickers and the request builders, and subclasses must call
 * initAddressView before the form helpers read the EditText fields.
 */
package com.peltebex.shop.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.special.ui.location.select.bean.RegionBean;
import cn.peltebex.library.util.EditTextIsValidated;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.address.view.PopupWindowAddress;
import com.peltebex.shop.database.RegionHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public abstract class BaseDispatchAddressActivity extends BaseActivityProgress implements PopupWindowAddress.OnPopupWindow {

    /**
     * Tags passed to refreshRegionList and handed back in selectItem, so the one popup can tell
     * which level a pick belongs to.
     */
    private static final String ADDRESS_PROVINCE = "address_province";
    private static final String ADDRESS_CITY = "address_city";
    private static final String ADDRESS_DISTRICT = "address_district";

    /**
     * Result code that the edit screen sets after a successful update or delete.
     */
    public static final int RESULT_CODE_EDIT_SUCCESS = 200;

    /**
     * One popup reused for all three levels; initView binds it and registers this activity as its
     * listener.
     */
    protected PopupWindowAddress mPopupWindowAddress;

    protected EditText mEtAddressUserName;
    protected EditText mEtAddressUserPhone;
    protected EditText mEtAddressUserProvince;
    protected EditText mEtAddressUserCity;
    protected EditText mEtAddressUserDistrict;
    protected EditText mEtAddressUserDesc;

    /**
     * Current pick for each level, null when nothing is picked; selectItem sets mCityBean to null
     * when the province changes and mDistrictBean to null when the city changes.
     */
    protected RegionBean mProvinceBean;
    protected RegionBean mCityBean;
    protected RegionBean mDistrictBean;

    /**
     * Index of the current pick in the last list shown for that level, -1 when none;
     * getRegionPosition searches again only when this is 0 or below.
     */
    private int mProvincePosition = -1;//当前省份在选择弹框中的位置
    private int mCityPosition = -1;

    private int mDistrictPosition = -1;

    @Override
    public void initView() {
        super.initView();
        // This activity handles clicks for back and for the three region rows; onClick dispatches
        // them by view id.
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.ll_address_user_province).setOnClickListener(this);
        findViewById(R.id.ll_address_user_city).setOnClickListener(this);
        findViewById(R.id.ll_address_user_district).setOnClickListener(this);

        // The popup is looked up as a view in the current layout, so each subclass's layout must
        // contain popup_window_address.
        mPopupWindowAddress = (PopupWindowAddress) findViewById(R.id.popup_window_address);
        mPopupWindowAddress.setPopupShowListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * 初始化地址信息 View
     */
    protected void initAddressView() {
        // Must run after setContentView; the edit screen calls it from initView right after
        // super.initView.
        mEtAddressUserName = (EditText) findViewById(R.id.et_address_user_name);
        mEtAddressUserPhone = (EditText) findViewById(R.id.et_address_user_phone);
        mEtAddressUserProvince = (EditText) findViewById(R.id.et_address_user_province);
        mEtAddressUserCity = (EditText) findViewById(R.id.et_address_user_city);
        mEtAddressUserDistrict = (EditText) findViewById(R.id.et_address_user_district);
        mEtAddressUserDesc = (EditText) findViewById(R.id.et_address_user_desc);
    }


    /**
     * Checks the fields in a fixed order: name, phone (non-empty and in cellphone format),
     * province, city, district, then detail address. The first failure shows a toast and returns
     * null, so callers must check for null. For the three regions the region ids are sent, not the
     * text shown.
     */
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();


        String user_name = mEtAddressUserName.getText().toString();
        if (TextUtils.isEmpty(user_name)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "请填写收件人名");
            return null;
        }
        params.put("name", user_name);

        String user_phone = mEtAddressUserPhone.getText().toString();
        if (TextUtils.isEmpty(user_phone)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "请填写收件人手机号");
            return null;
        }

        if (!EditTextIsValidated.isCellphone(user_phone)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "手机号格式有误，请修改");
            return null;
        }
        params.put("mobile", user_phone);


        String province = mEtAddressUserProvince.getText().toString();
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "省份不能为空");
            return null;
        }
        // The emptiness check reads the text field, but the value comes from mProvinceBean;
        // selectItem sets the text and the bean together, and the edit screen sets both in
        // initData.
        params.put("province", mProvinceBean.getRegionId());

        String city = mEtAddressUserCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "城市不能为空");
            return null;
        }

        params.put("city", mCityBean.getRegionId());


        String county = mEtAddressUserDistrict.getText().toString();
        if (TextUtils.isEmpty(county)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "区县不能为空");
            return null;
        }
        params.put("county", mDistrictBean.getRegionId());


        String user_address = mEtAddressUserDesc.getText().toString();
        if (TextUtils.isEmpty(user_address)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "请填写详细收件地址");
            return null;
        }
        params.put("address", user_address);

        return params;
    }

    /**
     * Applies the same checks and messages as getRequestParams but builds an OkHttp form body,
     * returning null on the first failure.
     */
    protected RequestBody getRequestBody(String mAddressId) {
        FormBody.Builder requestBuilder = new FormBody.Builder();
        RequestBody requestBody;
        String user_name = mEtAddressUserName.getText().toString();
        if (TextUtils.isEmpty(user_name)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "请填写收件人名");
            return null;
        }
        requestBuilder.add("name", user_name);

        String user_phone = mEtAddressUserPhone.getText().toString();
        if (TextUtils.isEmpty(user_phone)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "请填写收件人手机号");
            return null;
        }

        if (!EditTextIsValidated.isCellphone(user_phone)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "手机号格式有误，请修改");
            return null;
        }
        requestBuilder.add("mobile", user_phone);


        String province = mEtAddressUserProvince.getText().toString();
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "省份不能为空");
            return null;
        }
        requestBuilder.add("province", mProvinceBean.getRegionId());

        String city = mEtAddressUserCity.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "城市不能为空");
            return null;
        }

        requestBuilder.add("city", mCityBean.getRegionId());


        String county = mEtAddressUserDistrict.getText().toString();
        if (TextUtils.isEmpty(county)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "区县不能为空");
            return null;
        }
        requestBuilder.add("county", mDistrictBean.getRegionId());


        String user_address = mEtAddressUserDesc.getText().toString();
        if (TextUtils.isEmpty(user_address)) {
            ToastUtils.show(BaseDispatchAddressActivity.this, "请填写详细收件地址");
            return null;
        }
        requestBuilder.add("address", user_address);


        // The id field is added only for a non-empty id, e.g. "12" adds id=12, while null or ""
        // leaves it out.
        if (!TextUtils.isEmpty(mAddressId)) {
            requestBuilder.add("id", mAddressId);
        }
        requestBody = requestBuilder.build();

        return requestBody;
    }


    /**
     * Fills only the text fields, and null data leaves the form unchanged; the region beans are
     * not set here, so callers set them separately, as the edit screen does.
     */
    protected void showAddressInfo(AddressData addressData) {
        if (addressData != null) {
            mEtAddressUserName.setText(addressData.name);
            mEtAddressUserPhone.setText(addressData.mobile);
            mEtAddressUserProvince.setText(addressData.province_title);
            mEtAddressUserCity.setText(addressData.city_title);
            mEtAddressUserDistrict.setText(addressData.county_title);
            mEtAddressUserDesc.setText(addressData.address);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picker and consumes the key; otherwise the activity finishes
        // and the key still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindowAddress.isChoiceShow()) {
                mPopupWindowAddress.closeChoicePop();
                return true;
            }
            moveTaskToBack(false);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to VdsAgent before the switch runs.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.ll_address_user_province:
                // The keyboard is hidden before the picker opens so it does not cover the popup.
                hideSoftInputFromWindow(v);
                showProvincePop();
                break;
            case R.id.ll_address_user_city:
                hideSoftInputFromWindow(v);
                showCityPop();
                break;
            case R.id.ll_address_user_district:
                hideSoftInputFromWindow(v);
                showDistrictPop();
                break;
        }
    }

    private void hideSoftInputFromWindow(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) BaseDispatchAddressActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token, with no flags.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showProvincePop() {
        // Provinces are queried with "0", the same parent value the edit screen gives its province
        // bean.
        List<RegionBean> provinceList = RegionHelper.getInstance(this).getListRegionProvinces("0");
        if (mProvinceBean != null) {
            mProvincePosition = getRegionPosition(mProvincePosition, provinceList, mProvinceBean);
        } else {
            // With no province picked, the index is reset so no row is shown as selected.
            mProvincePosition = -1;
        }
        mPopupWindowAddress.refreshRegionList(ADDRESS_PROVINCE, "请选择省份", provinceList, mProvincePosition);
        mPopupWindowAddress.showChoicePop();
    }

    private void showCityPop() {
        List<RegionBean> cityList = new ArrayList<>();

        // Without a province, the province picker opens instead, with a toast.
        if (mProvinceBean == null) {
            showProvincePop();
            ToastUtils.show(this, "先选择省市");
        } else {
            // Clears the selected flag on the province bean; for the fixed ids below, this same
            // object becomes the only city entry.
            mProvinceBean.setSelected(false);

            String provinceId = mProvinceBean.getRegionId();
            // For this fixed set of province ids, the province bean itself is the single city
            // choice; other provinces load their cities with "2".
            if (provinceId.equals("2") || provinceId.equals("19") || provinceId.equals("793") || provinceId.equals("2241")
                    || provinceId.equals("3225") || provinceId.equals("3226") || provinceId.equals("3227")) {
                //省市一样
                cityList.add(mProvinceBean);
            } else {
                cityList.addAll(RegionHelper.getInstance(this).getListRegionCitys(provinceId, "2"));
            }

            // mCityBean is null right after a province change, which gives an index of -1.
            mCityPosition = getRegionPosition(mCityPosition, cityList, mCityBean);
            mPopupWindowAddress.refreshRegionList(ADDRESS_CITY, "请选择城市", cityList, mCityPosition);
            mPopupWindowAddress.showChoicePop();
        }
    }

    private void showDistrictPop() {
        List<RegionBean> districtList = new ArrayList<>();
        // A missing province opens the province picker and a missing city opens the city picker,
        // each with a toast, so districts are only listed once both parents exist.
        if (mProvinceBean == null) {
            showProvincePop();
            ToastUtils.show(this, "请选择省市");
        } else if (mCityBean == null) {
            showCityPop();
            ToastUtils.show(this, "请选择城市");
        } else {
            String cityId = mCityBean.getRegionId();
            // For these fixed city ids, the city bean itself is the only district; other cities
            // load their districts with "3".
            if (cityId.equals("3225") || cityId.equals("3226") || cityId.equals("3227")) {
                districtList.add(mCityBean);
            } else {
                districtList.addAll(RegionHelper.getInstance(this).getListRegionDistricts(mCityBean.getRegionId(), "3"));
            }
            mDistrictPosition = getRegionPosition(mDistrictPosition, districtList, mDistrictBean);
            mPopupWindowAddress.refreshRegionList(ADDRESS_DISTRICT, "请选择区县", districtList, mDistrictPosition);
            mPopupWindowAddress.showChoicePop();
        }
    }

    /**
     * 获取选中省市区位置
     *
     * @param position 默认位置
     * @param list     地址列表
     * @param region   选中地址
     * @return position 位置
     */
    private int getRegionPosition(int position, List<RegionBean> list, RegionBean region) {
        // A null region gives -1. A positive stored position is returned unchanged. At 0 or below,
        // the list is scanned by region id and the first match wins; with no match the input is
        // kept. Example: position -1, list ids [a, b, c], region id b gives 1.
        if (region != null) {
            if (position <= 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getRegionId().equals(region.getRegionId())) {
                        position = i;
                        break;
                    }
                }
            }
        } else {
            position = -1;
        }
        return position;
    }

    @Override
    public void closePopupWindow() {

    }

    @Override
    public void selectItem(String tag, RegionBean regionBean, int position) {
        switch (tag) {
            case ADDRESS_PROVINCE:
                if (mProvinceBean == null || !mProvinceBean.getRegionId().equals(regionBean.getRegionId())) {
                    // A new province clears the city text, bean and index, and the district text
                    // and index, so the user must pick downward again.
                    mProvinceBean = regionBean;
                    mEtAddressUserProvince.setText(regionBean.getName());
                    mProvincePosition = position;
                    //初始化市
                    mEtAddressUserCity.setText("");
                    mCityPosition = -1;
                    mCityBean = null;
                    //初始化区县
                    mEtAddressUserDistrict.setText("");
                    mDistrictPosition = -1;
                }
                break;
            case ADDRESS_CITY:
                if (mCityBean == null || !mCityBean.getRegionId().equals(regionBean.getRegionId())) {
                    // A new city clears the district text, index and bean.
                    mCityBean = regionBean;
                    mEtAddressUserCity.setText(regionBean.getName());
                    mCityPosition = position;
                    //初始化区县
                    mEtAddressUserDistrict.setText("");
                    mDistrictPosition = -1;
                    mDistrictBean = null;
                }
                break;
            case ADDRESS_DISTRICT:
                if (mDistrictBean == null || !mDistrictBean.getRegionId().equals(regionBean.getRegionId())) {
                    mDistrictBean = regionBean;
                    mEtAddressUserDistrict.setText(regionBean.getName());
                    mDistrictPosition = position;
                }
                break;
        }
    }
}

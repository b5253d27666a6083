/*
 * Shows the estimated price of a goods item for one delivery district and lets the user tap the
 * district row to pick another. setGoodId starts the chain: it uses the default address saved in
 * shared preferences, or, when none is stored, fetches the address list and uses its first entry.
 * showDistrictInfo then writes the district label and posts the price request. Both network
 * replies come back through onRequestSuccess or onRequestFailed, told apart by the method-name
 * keys. The host receives district taps through OnClickShowDistrictChooseListener.
 */
package com.peltebex.shop.good.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyHttpRequestFinishInterface;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.bigkoo.pickerview.R;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.address.bean.AddressListBean;
import com.peltebex.shop.good.bean.EstimatePriceBean;
import com.peltebex.shop.my.util.SharePreferenceUtil;

import okhttp3.FormBody;

/**
 * 预估价格
 */
public class PriceEstimateView extends FrameLayout implements MyHttpRequestFinishInterface {
    private LayoutInflater mInflater;
    private TextView mTvDistrict;
    private TextView mTvPrice;
    private TextView mTvEsmate;
    private LinearLayout mLlPrice;

    /**
     * Keys passed with each request and returned as methodName in the callbacks, so one callback
     * can route both replies.
     */
    private static final String REQUEST_DISTRICT_PRICE = "request_district_price";
    private static final String REQUEST_ADDRESS_LIST = "request_address_list";
    /**
     * Must be set before showDistrictInfo runs, since the price request reads it; setGoodId
     * assigns it before starting any lookup.
     */
    private String goodId;//物品id
    /**
     * Host callback for a tap on the district row; it may be null, and every click handler checks
     * before calling it.
     */
    private OnClickShowDistrictChooseListener listener;

    public PriceEstimateView(Context context) {
        this(context, null, 0);
    }

    public PriceEstimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置参数，并加载自定义属性
     */
    public PriceEstimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DistrictPickerView);
        ta.recycle();
        // Inflates the layout and binds the views here, so the setters below can use them right
        // after construction.
        initContext(context);
    }

    public void setListener(OnClickShowDistrictChooseListener listener) {
        this.listener = listener;
    }

    /**
     * 清空价格信息
     */
    public void clearPrice() {
        // The estimate label is hidden again until a new price arrives, so no empty price is shown
        // with it.
        if (mTvPrice != null) {
            mTvPrice.setText("");
        }
        if (mTvEsmate != null) {
            mTvEsmate.setVisibility(GONE);
        }
    }

    /**
     * 设置物品Id
     *
     * @param goodId
     */
    public void setGoodId(String goodId) {
        this.goodId = goodId;
        // An empty id starts no request and only shows a toast, leaving the previous district and
        // price in place.
        if (!TextUtils.isEmpty(goodId)) {
            // The default address is read as a stored object keyed by the default_address string
            // resource; when it is missing, the server's address list is used instead.
            AddressData mAddressData = (AddressData) SharePreferenceUtil.getInstance().getObjectValue(getContext(), getContext().getString(com.peltebex.shop.R.string.default_address));
            if (mAddressData != null) {
                showDistrictInfo(mAddressData);
            } else {
                requestDefaultDistrictData();
            }
        } else {
            ToastUtils.show(getContext(), "物品Id为空");
        }
    }

    private void initContext(Context context) {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(com.peltebex.shop.R.layout.layout_price, this, true);
        mTvDistrict = (TextView) view.findViewById(com.peltebex.shop.R.id.tv_district);
        mTvPrice = (TextView) view.findViewById(com.peltebex.shop.R.id.tv_price);
        mTvEsmate = (TextView) view.findViewById(com.peltebex.shop.R.id.tv_estimate);
        mLlPrice = (LinearLayout) view.findViewById(com.peltebex.shop.R.id.ll_district);

    }

    private void requestDefaultDistrictData() {
        // Posts an empty form; the reply is an AddressListBean handled under REQUEST_ADDRESS_LIST.
        MyOKHttpRequestManager.getInstance(getContext()).netPostRequest(REQUEST_ADDRESS_LIST, new FormBody.Builder().build(), ConfigData.rootUrl + "address/getList", 1, true, AddressListBean.class, this, getContext());
    }

    private void requestEstimatePrice(String goodId, String provinceId, String cityId, String districtId) {
        // All four ids go into the form as given; the reply is an EstimatePriceBean handled under
        // REQUEST_DISTRICT_PRICE.
        FormBody body = new FormBody.Builder()
                .add("goodId", goodId)
                .add("provinceId", provinceId)
                .add("cityId", cityId)
                .add("districtId", districtId)
                .build();
        MyOKHttpRequestManager.getInstance(getContext()).netPostRequest(REQUEST_DISTRICT_PRICE, body, ConfigData.rootUrl + "goods/getPrice", 2, true, EstimatePriceBean.class, this, getContext());
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        switch (methodName) {
            case REQUEST_DISTRICT_PRICE:
                // An iRet of "1" marks success; any other value shows the server's info text as a
                // toast.
                if (baseHaloBean.iRet.equals("1")) {
                    EstimatePriceBean estimatePriceBean = (EstimatePriceBean) baseHaloBean;
                    // The estimate label is made visible only when a non-empty price arrives,
                    // pairing with clearPrice, which hides it.
                    if (!TextUtils.isEmpty(estimatePriceBean.price)) {
                        mTvEsmate.setVisibility(VISIBLE);
                        mTvPrice.setText(estimatePriceBean.price);
                    } else {
                        ToastUtils.show(getContext(), "暂时没有价格");
                    }
                } else {
                    ToastUtils.show(getContext(), baseHaloBean.info);
                }

                // The district row becomes clickable only after a reply (success here, failure in
                // onRequestFailed), so taps before the first response do nothing.
                mLlPrice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.chooseDistrict();
                        }
                    }
                });
                break;
            case REQUEST_ADDRESS_LIST:
                if (baseHaloBean.iRet.equals("1")) {
                    AddressListBean addressListBean = (AddressListBean) baseHaloBean;
                    // Only the first address is used; an empty list shows no district and sends no
                    // price request.
                    if (addressListBean.data.size() > 0) {
                        AddressData data = addressListBean.data.get(0);
                        showDistrictInfo(data);
                    }
                } else {
                    ToastUtils.show(getContext(), baseHaloBean.info);
                }
                mLlPrice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.chooseDistrict();
                        }
                    }
                });
                break;
        }

    }

    private void showDistrictInfo(AddressData data) {
        String address_desc = "";

        // Drops repeated titles: with titles A, A, B the label is "A B ", with A, A, A it is "A ",
        // and all three are shown only when province and city differ. Each part ends in a space.
        if (data.province_title.equals(data.city_title) && data.province_title.equals(data.county_title)) {
            address_desc = data.province_title + " ";
        } else if (data.province_title.equals(data.city_title)) {
            address_desc = data.province_title + " " + data.county_title + " ";
        } else {
            address_desc = data.province_title + " " + data.city_title + " " + data.county_title + " ";
        }

        mTvDistrict.setText(address_desc);
        // Sends the province, city and county ids, so each district shown triggers a fresh price
        // request for the current goodId.
        requestEstimatePrice(goodId, data.province, data.city, data.county);

    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        // A failed request of either kind shows the error text and still enables the district row,
        // so the user can choose a district by hand.
        ToastUtils.show(getContext(), error);
        mLlPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.chooseDistrict();
                }
            }
        });
    }

    @Override
    public void onRequestForLogin() {

    }

    /**
     * Implemented by the host to open its district chooser when the row is tapped.
     */
    public interface OnClickShowDistrictChooseListener {
        public void chooseDistrict();
    }
}

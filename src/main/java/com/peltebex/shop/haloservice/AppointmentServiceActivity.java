/*
 * Collects the choices for booking one service (product or whole-service options, setup date,
 * hotel and hall, contact phone and voucher) and submits them as an order. Callers open it through
 * startActivity with a ServiceDetailData, and that object's id decides between the single-product
 * flow and the whole-service flow marked by WHOLE_SERVICE. Choices come back through
 * onActivityResult from child screens, keyed by IntentCode result codes, and are held in fields.
 * Network calls are sent with a string tag, and their replies are routed by that tag in
 * onRequestSuccess and onRequestFailed. Each new price triggers a voucher lookup, the price-detail
 * popup is filled from its own request, and a successful order hands the created detail to
 * ServicePayActivity and closes this screen.
 */
package com.peltebex.shop.haloservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.view.scrollview.NestListView;
import cn.peltebex.library.util.EditTextIsValidated;
import cn.peltebex.library.util.Logger;
import cn.peltebex.library.util.PixelMethod;
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.SkuBean;
import com.peltebex.shop.haloservice.adapter.WholeServiceDetailAdapter;
import com.peltebex.shop.haloservice.bean.BanquetData;
import com.peltebex.shop.haloservice.bean.HotelInfoData;
import com.peltebex.shop.haloservice.bean.PriceInfoBean;
import com.peltebex.shop.haloservice.bean.ServiceDetailData;
import com.peltebex.shop.haloservice.bean.ServiceOrderDetailBean;
import com.peltebex.shop.haloservice.bean.ServicePriceDetailBean;
import com.peltebex.shop.haloservice.bean.ServicePriceDetailData;
import com.peltebex.shop.haloservice.bean.VoucherChooseBean;
import com.peltebex.shop.haloservice.bean.VoucherListData;
import com.peltebex.shop.haloservice.bean.WholeRequestBean;
import com.peltebex.shop.haloservice.bean.WholeServiceBean;
import com.peltebex.shop.haloservice.bean.WholeServiceDetailData;
import com.peltebex.shop.login.data.UserLoginManager;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 预约活动页面
 */

public class AppointmentServiceActivity extends BaseActivityProgress {
    /**
     * Tags passed with each request and matched in onRequestSuccess and onRequestFailed; both
     * order-creation calls reuse REQUEST_CREATE_ORDER, so one success branch serves them.
     */
    private final String REQUEST_CREATE_ORDER = "request_create_order";
    private final String REQUEST_PAY_DETAIL = "request_pay_detail";
    private final String REQUEST_WHOLE_SERVICE_PAY_DETAIL = "request_whole_service_pay_detail";
    private final String REQUEST_PRICE_INFO = "request_price_info";
    /**
     * The two voucher tags hit the same endpoint but differ in how the reply is used:
     * REQUEST_VOUCHER_LIST applies the suggested coupon through showVoucher, while
     * REQUEST_VOUCHER_LIST_CHOOSE opens the chooser through chooseVouchers.
     */
    private final String REQUEST_VOUCHER_LIST = "request_voucher_list";
    private final String REQUEST_VOUCHER_LIST_CHOOSE = "request_voucher_list_choose";
    private LinearLayout ll_choose_hotel, ll_choose_date, ll_choose_info, ll_choose_vouchers;
    private EditText et_phone_number;
    private TextView tv_choose_hotel, tv_choose_date, et_hotel_address, tv_choose_info, tv_price, tv_pay_detail, tv_submit, tv_choose_vouchers;
    private ImageView iv_detail;
    /**
     * Raw value from the date picker: eight date digits followed by one step digit. Characters 0
     * to 8 are sliced both for display and for request bodies, so a non-empty value must have at
     * least nine characters.
     */
    private String select_date;
    private ServiceDetailData serviceDetailData;

    private SkuBean skuBean;
    /**
     * Quantity kept as text; it is parsed with Integer.parseInt for price maths and sent unchanged
     * in the order body. It stays at one until the product chooser returns a value.
     */
    private String num = "1";
    private String remark;
    private PopupWindow popupWindow;
    private View popupWindowView;
    private BanquetData.BanquetBean selectBanquetBean;
    private HotelInfoData.HotelBean selectedHotelBean;
    /**
     * Latest voucher reply; showVoucher reads its suggested coupon and chooseVouchers passes it to
     * the chooser.
     */
    private VoucherChooseBean voucherListBean;
    /**
     * Extra keys under which the hotel search screen returns the chosen hotel and hall.
     */
    private static final String SELECTED_HOTEL = "select_hotel";
    private static final String SELECTED_BANQUET = "select_banquet";
    /**
     * Selected coupon id, where "0" means no voucher; only a value other than "0" is sent as
     * coupon_id when an order is created.
     */
    private String voucher_id = "0";
    /**
     * Service id that switches the choose, voucher, submit and popup paths to their whole-service
     * variants.
     */
    private static final String WHOLE_SERVICE = "296";
    private String wholePrice;//整场服务的价格
    /**
     * Whole-service options returned by ServiceChooseWholeActivity; null until that screen
     * returns, and the voucher, submit and popup paths check it before going on.
     */
    private WholeRequestBean wholeRequestBean;
    /**
     * Cached reply of the whole-service parameter request, so later taps on the info row open the
     * chooser without asking the server again.
     */
    private PriceInfoBean priceInfoBean;

    /**
     * Puts the service detail under the "data" extra, which getIntentData reads back.
     */
    public static void startActivity(Context context, ServiceDetailData data) {
        Intent intent = new Intent(context, AppointmentServiceActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Sets the content view first, then reads the intent data, then binds views, because bindView
     * needs serviceDetailData for the title and for choosing the popup layout.
     */
    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_appointment_service);
        getIntentData();
        bindView();
    }

    private void bindView() {
        ((TextView) findViewById(R.id.top_bar_center_title)).setText(serviceDetailData.name);
        findViewById(R.id.top_bar_back).setOnClickListener(this);

        tv_choose_hotel = (TextView) findViewById(R.id.tv_choose_hotel);
        ll_choose_hotel = (LinearLayout) findViewById(R.id.ll_choose_hotel);
        ll_choose_date = (LinearLayout) findViewById(R.id.ll_choose_date);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        // Prefills the contact field with the phone number stored at login; the user can overwrite
        // it before submitting.
        et_phone_number.setText(UserLoginManager.getValue(AppointmentServiceActivity.this, "login_user_phone"));
        ll_choose_info = (LinearLayout) findViewById(R.id.ll_choose_info);
        et_hotel_address = (TextView) findViewById(R.id.et_hotel_address);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_choose_date = (TextView) findViewById(R.id.tv_choose_date);
        tv_choose_info = (TextView) findViewById(R.id.tv_choose_info);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_pay_detail = (TextView) findViewById(R.id.tv_pay_detail);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);

        ll_choose_vouchers = (LinearLayout) findViewById(R.id.ll_choose_vouchers);
        tv_choose_vouchers = (TextView) findViewById(R.id.tv_choose_vouchers);

        ll_choose_hotel.setOnClickListener(this);
        ll_choose_date.setOnClickListener(this);
        ll_choose_info.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_pay_detail.setOnClickListener(this);

        ll_choose_vouchers.setOnClickListener(this);

        // The service id picks the popup layout, so the popup is built once here and reused for
        // every price-detail display.
        initPopupWindow(serviceDetailData.id);
    }

    public void getIntentData() {
        serviceDetailData = (ServiceDetailData) getIntent().getSerializableExtra("data");
    }

    /**
     * Routes taps. The info row opens the product or whole-service chooser, and the date and hotel
     * rows open pickers whose results arrive in onActivityResult. The voucher row requests a
     * voucher list for the current total, the detail text toggles the price popup, and submit
     * starts the order request for the current flow.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.ll_choose_info:
                if (serviceDetailData.id.equals(WHOLE_SERVICE)) {
                    // Parameters are fetched only once. On the first tap the chooser opens from
                    // onRequestSuccess; afterwards it opens directly, receiving the earlier
                    // options so it can restore them.
                    if (priceInfoBean == null) {
                        requestPriceInfo();
                    } else {
                        ServiceChooseWholeActivity.startActivity(AppointmentServiceActivity.this, priceInfoBean, wholeRequestBean);
                    }
                } else {
                    ServiceChooseActivity.startActivity(this, serviceDetailData, skuBean, num, remark);
                }
                break;
            case R.id.ll_choose_date:
                AppointmentDateActivity.startActivity(this, serviceDetailData.id);
                break;
            case R.id.ll_choose_hotel:
                // The hotel search reports back under request code IntentCode.BASE_CODE, which
                // onActivityResult checks before looking at the result code.
                SearchHotelActivity.startActivityForResult(this, IntentCode.BASE_CODE);
                break;
            case R.id.ll_choose_vouchers:
                if (serviceDetailData.id.equals(WHOLE_SERVICE)) {
                    if (wholeRequestBean == null) {
                        ToastUtils.show(this, "请先选择道具信息");
                    } else {
                        requestVoucherList(wholePrice, REQUEST_VOUCHER_LIST_CHOOSE);
                    }
                } else {
                    if (skuBean == null) {
                        ToastUtils.show(this, "请先选择道具信息");
                    } else {
                        // The voucher amount is unit price times quantity; for example sell_price
                        // "12.5" and num "3" give "37.5".
                        requestVoucherList(String.valueOf(Float.parseFloat(skuBean.sell_price) * Integer.parseInt(num)), REQUEST_VOUCHER_LIST_CHOOSE);
                    }
                }
                break;
            case R.id.tv_pay_detail:
                // The service id decides which price request fills the popup: the whole-service
                // total or the single-product breakdown.
                clickPopupWindow(iv_detail, serviceDetailData.id);
                break;
            case R.id.tv_submit:
                // Each flow builds its own form body; both post under the same tag.
                if (serviceDetailData.id.equals(WHOLE_SERVICE)) {
                    requestCreatWholeOrder();
                } else {
                    requestCreatOrder();
                }

                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Child screens report back under request code BASE_CODE and are told apart by result code.
     * Each branch stores the returned choice in a field and refreshes its row on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentCode.BASE_CODE) {
            if (resultCode == IntentCode.SEARCHHOTELACTIVITY_TO_SERVICE) {
                selectBanquetBean = (BanquetData.BanquetBean) data.getSerializableExtra(SELECTED_BANQUET);
                selectedHotelBean = (HotelInfoData.HotelBean) data.getSerializableExtra(SELECTED_HOTEL);
                // The label and address update only when both hotel and hall came back, although
                // both fields are assigned either way.
                if (selectedHotelBean != null && selectBanquetBean != null) {
                    tv_choose_hotel.setText(selectedHotelBean.name + "-" + selectBanquetBean.name);
                    if (TextUtils.isEmpty(selectedHotelBean.address)) {
                        et_hotel_address.setText(null);
                    } else {
                        et_hotel_address.setText(selectedHotelBean.address);
                    }
                }
            } else if (resultCode == IntentCode.CHOOSE_DATA_TO_SERVICE) {
                // Shows the nine-character value as year-month-day with dashes, followed by a
                // bracketed noon label when the ninth character is '0' and an evening label for
                // any other digit.
                select_date = data.getStringExtra("date_select");
                if (!TextUtils.isEmpty(select_date)) {
                    StringBuffer bf = new StringBuffer();
                    bf.append(select_date.substring(0, 4));
                    bf.append("-");
                    bf.append(select_date.substring(4, 6));
                    bf.append("-");
                    bf.append(select_date.substring(6, 8));
                    bf.append(" (");
                    if (select_date.charAt(8) == '0') {
                        bf.append("中午");
                    } else {
                        bf.append("晚上");
                    }
                    bf.append(")");
                    tv_choose_date.setText(bf.toString());
                }
            } else if (resultCode == IntentCode.CHOOSE_INFO_TO_SERVICE) {
                //选择产品返回
                num = data.getStringExtra("num");
                // Darker text marks the row as chosen. The price is then recomputed from the
                // returned sku and quantity.
                tv_choose_info.setText(data.getStringExtra("values_info"));
                tv_choose_info.setTextColor(ContextCompat.getColor(AppointmentServiceActivity.this, R.color.a222222));
                skuBean = (SkuBean) data.getSerializableExtra("skuBean");
                // Price as float text; for example sell_price "99.9" times num "2" gives "199.8",
                // shown as ￥199.80 after two-decimal formatting.
                String price = String.valueOf(Float.parseFloat(skuBean.sell_price) * Integer.parseInt(num));
                tv_price.setText("￥" + String.format("%.2f", Double.parseDouble(price)));
                remark = data.getStringExtra("remark");
                // A new price re-requests vouchers so that the suggested coupon matches the new
                // amount.
                requestVoucherList(price, REQUEST_VOUCHER_LIST);
            } else if (resultCode == IntentCode.CHOOSE_VOUCHER_TO_APPOINTMENT) {
                //选择代金券
                voucher_id = data.getStringExtra("selected_id");
                // "0" from the chooser means no voucher. Otherwise the label shows the price of
                // the voucher returned in the "data" extra.
                if ("0".equals(voucher_id)) {
                    tv_choose_vouchers.setText("请使用代金券");
                    tv_choose_vouchers.setTextColor(ContextCompat.getColor(AppointmentServiceActivity.this, R.color.a666666));
                } else {
                    tv_choose_vouchers.setText("使用" + ((VoucherListData) data.getSerializableExtra("data")).price + "元代金券");
                    tv_choose_vouchers.setTextColor(ContextCompat.getColor(AppointmentServiceActivity.this, R.color.a222222));
                }
            } else if (resultCode == IntentCode.CHOOSE_WHOLE_TO_APPOINTMENT) {
                //整场服务选择返回
                wholeRequestBean = (WholeRequestBean) data.getSerializableExtra("wholeRequestBean");
                // The whole-service price arrives as text already computed by the chooser. It is
                // kept for the voucher request made from the voucher row.
                wholePrice = data.getStringExtra("price");
                tv_price.setText("￥" + String.format("%.2f", Double.parseDouble(wholePrice)));
                tv_choose_info.setText(data.getStringExtra("text"));

                // Same voucher refresh as the single-product branch, now using the whole-service
                // total.
                requestVoucherList(wholePrice, REQUEST_VOUCHER_LIST);
            }
        }
    }

    private void showDetail() {

    }

    /**
     * Builds the single-product order form, checking product, date, hotel and phone in that order.
     * The first missing or invalid item shows a toast and returns null, which requestCreatOrder
     * treats as "do not send".
     */
    private RequestBody getCreateOrderBody() {
        FormBody.Builder builder = new FormBody.Builder();
        if (skuBean == null) {
            ToastUtils.show(this, "请选择道具信息");
            return null;
        } else {
            builder.add("product_id", skuBean.id);
            builder.add("num", num);
        }
        if (!TextUtils.isEmpty(remark)) {
            builder.add("remark", remark);
        }
        if (TextUtils.isEmpty(select_date)) {
            ToastUtils.show(this, "请选择搭建日期");
            return null;
        } else {
            // Turns the stored date into dashed year-month-day text, and sends its ninth character
            // separately as date_step.
            String start_date = select_date.substring(0, 4) + "-" + select_date.substring(4, 6) + "-" + select_date.substring(6, 8);
            String date_step = select_date.substring(8, 9);
            builder.add("start_date", start_date);
            builder.add("date_step", date_step);
        }
        if (selectedHotelBean == null) {
            ToastUtils.show(this, "请选择酒店");
            return null;
        } else {
            // Ids and names are turned into text by string concatenation before being added. The
            // hall fields come from selectBanquetBean, which onActivityResult assigns together
            // with the hotel.
            if (!TextUtils.isEmpty(selectedHotelBean.id + "")) {
                builder.add("hotel_id", selectedHotelBean.id + "");
            }
            builder.add("hotel_name", selectedHotelBean.name + "");
            builder.add("address", selectedHotelBean.address + "");
            if (!TextUtils.isEmpty(selectBanquetBean.id + "")) {
                builder.add("hall_id", selectBanquetBean.id + "");
                Logger.e("Appointment banquetId:" + selectBanquetBean.id + "");
            }
            builder.add("hall_name", selectBanquetBean.name + "");
        }
        if (TextUtils.isEmpty(et_phone_number.getText().toString())) {
            ToastUtils.show(this, "请输入手机号");
            return null;
        } else {
            // The trimmed phone must pass the cellphone check. Only then are contact and any
            // chosen coupon added and the body built.
            if (EditTextIsValidated.isCellphone(et_phone_number.getText().toString().trim())) {
                builder.add("contact", et_phone_number.getText().toString().trim());
                if (!"0".equals(voucher_id)) {
                    builder.add("coupon_id", voucher_id);
                }
                return builder.build();
            } else {
                ToastUtils.show(this, "请查看你输入的手机号是否正确");
                return null;
            }
        }
    }

    /**
     * Whole-service counterpart of getCreateOrderBody. It requires the whole-service options first
     * and sends each of them as a separate field, then applies the same date, hotel and phone
     * checks.
     */
    private RequestBody getCreateWholeOrderBody() {
        FormBody.Builder builder = new FormBody.Builder();
        if (wholeRequestBean == null) {
            ToastUtils.show(this, "请选择道具信息");
            return null;
        } else {
            builder.add("type", wholeRequestBean.type);
            builder.add("chehua_num", wholeRequestBean.chehua_num);
            builder.add("luyin_num", wholeRequestBean.luyin_num);
            builder.add("penghua_num", wholeRequestBean.penghua_num);
            builder.add("ttai_num", wholeRequestBean.ttai_num);
            builder.add("wutai_type", wholeRequestBean.wutai_type);
            builder.add("yingbin_type", wholeRequestBean.yingbin_type);
            builder.add("zhuohua_num", wholeRequestBean.zhuohua_num);
        }
        // The product id is taken from the first sku of the service, so an empty sku list stops
        // the order with a toast.
        if (serviceDetailData.sku.size() == 0) {
            ToastUtils.show(this, "道具规格异常");
            return null;
        }
        builder.add("product_id", serviceDetailData.sku.get(0).id);
        // Quantity is fixed at one here; the counts are carried by the whole-service option fields
        // above.
        builder.add("num", "1");
        if (!TextUtils.isEmpty(remark)) {
            builder.add("remark", remark);
        }
        if (TextUtils.isEmpty(select_date)) {
            ToastUtils.show(this, "请选择搭建日期");
            return null;
        } else {
            String start_date = select_date.substring(0, 4) + "-" + select_date.substring(4, 6) + "-" + select_date.substring(6, 8);
            String date_step = select_date.substring(8, 9);
            builder.add("start_date", start_date);
            builder.add("date_step", date_step);
        }
        if (selectedHotelBean == null) {
            ToastUtils.show(this, "请选择酒店");
            return null;
        } else {
            if (!TextUtils.isEmpty(selectedHotelBean.id + "")) {
                builder.add("hotel_id", selectedHotelBean.id + "");
            }
            builder.add("hotel_name", selectedHotelBean.name + "");
            builder.add("address", selectedHotelBean.address + "");
            if (!TextUtils.isEmpty(selectBanquetBean.id + "")) {
                builder.add("hall_id", selectBanquetBean.id + "");
                Logger.e("Appointment banquetId:" + selectBanquetBean.id + "");
            }
            builder.add("hall_name", selectBanquetBean.name + "");
        }
        if (TextUtils.isEmpty(et_phone_number.getText().toString())) {
            ToastUtils.show(this, "请输入手机号");
            return null;
        } else {
            if (EditTextIsValidated.isCellphone(et_phone_number.getText().toString().trim())) {
                builder.add("contact", et_phone_number.getText().toString().trim());
                if (!"0".equals(voucher_id)) {
                    builder.add("coupon_id", voucher_id);
                }
                return builder.build();
            } else {
                ToastUtils.show(this, "请查看你输入的手机号是否正确");
                return null;
            }
        }
    }


    /**
     * Applies the coupon the server suggests for the current amount when that coupon has a price.
     * Otherwise it resets voucher_id to "0" and shows the no-voucher label.
     */
    private void showVoucher() {
        if (voucherListBean.data != null && voucherListBean.data.coupon != null && voucherListBean.data.coupon.price != null) {
            voucher_id = voucherListBean.data.coupon.id;
            tv_choose_vouchers.setText("使用" + voucherListBean.data.coupon.price + "元代金券");
            tv_choose_vouchers.setTextColor(ContextCompat.getColor(AppointmentServiceActivity.this, R.color.a222222));
        } else {
            voucher_id = "0";
            tv_choose_vouchers.setText("无可用代金券");
            tv_choose_vouchers.setTextColor(ContextCompat.getColor(AppointmentServiceActivity.this, R.color.a666666));
        }
    }


    /**
     * Falls back to the no-voucher state when the reply has no data or an empty list, then opens
     * the chooser with the reply and the current voucher_id. The pick comes back as
     * CHOOSE_VOUCHER_TO_APPOINTMENT.
     */
    private void chooseVouchers() {
        if (voucherListBean.data == null || voucherListBean.data.list.size() == 0) {
            voucher_id = "0";
            tv_choose_vouchers.setText("无可用代金券");
            tv_choose_vouchers.setTextColor(ContextCompat.getColor(AppointmentServiceActivity.this, R.color.a666666));
        }
        ChooseVoucherActivity.startActivity(AppointmentServiceActivity.this, voucherListBean, voucher_id);
    }


    /**
     * Sends only when the form built; the progress dialog shown here is closed in the
     * REQUEST_CREATE_ORDER branches of both reply handlers.
     */
    private void requestCreatOrder() {
        RequestBody requestBody = getCreateOrderBody();
        if (requestBody != null) {
            showProgressDialog();
            MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_CREATE_ORDER, requestBody, ConfigData.rootUrl + "service/createOrder", 3, ServiceOrderDetailBean.class, this);
        }
    }

    /**
     * Posts to the whole-service endpoint under the same tag as requestCreatOrder, so the reply is
     * handled the same way.
     */
    private void requestCreatWholeOrder() {
        RequestBody requestBody = getCreateWholeOrderBody();
        if (requestBody != null) {
            showProgressDialog();
            MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_CREATE_ORDER, requestBody, ConfigData.rootUrl + "service/zzCreateOrder", 3, ServiceOrderDetailBean.class, this);
        }
    }

    /**
     * Fetches the price breakdown for the given sku and quantity; the success branch fills the
     * popup and shows it.
     */
    private void requestPayDetail(String product_id, String num) {
        showProgressDialog();
        String start_date = null;
        // start_date stays null when no date has been chosen, and the request is then sent without
        // that field.
        if (!TextUtils.isEmpty(select_date)) {
            start_date = select_date.substring(0, 4) + "-" + select_date.substring(4, 6) + "-" + select_date.substring(6, 8);
        }
        if (!TextUtils.isEmpty(start_date)) {
            MyOKHttpRequestManager.getInstance(AppointmentServiceActivity.this).netGetRequestMustLogin(REQUEST_PAY_DETAIL, new FormBody.Builder().add("product_id", product_id).add("num", num).add("start_date", start_date).build(), ConfigData.rootUrl + "service/priceDetails", 3, ServicePriceDetailBean.class, AppointmentServiceActivity.this);
        } else {
            MyOKHttpRequestManager.getInstance(AppointmentServiceActivity.this).netGetRequestMustLogin(REQUEST_PAY_DETAIL, new FormBody.Builder().add("product_id", product_id).add("num", num).build(), ConfigData.rootUrl + "service/priceDetails", 3, ServicePriceDetailBean.class, AppointmentServiceActivity.this);
        }

    }

    /**
     * Asks the server for the whole-service total and its line items for the given options; the
     * reply is shown through setServicePopupWindowData.
     */
    private void requestWholeServicePayDetail(String type, String wutai_type, String yingbin_type, String ttai_num, String luyin_num, String zhuohua_num, String penghua_num, String chehua_num) {
        showProgressDialog();
        MyOKHttpRequestManager.getInstance(AppointmentServiceActivity.this).netGetRequestMustLogin(REQUEST_WHOLE_SERVICE_PAY_DETAIL, new FormBody.Builder()
                        .add("type", type)
                        .add("wutai_type", wutai_type)
                        .add("yingbin_type", yingbin_type)
                        .add("ttai_num", ttai_num)
                        .add("luyin_num", luyin_num)
                        .add("zhuohua_num", zhuohua_num)
                        .add("penghua_num", penghua_num)
                        .add("chehua_num", chehua_num)
                        .build()
                , ConfigData.rootUrl + "service/zzAmount", 3, WholeServiceDetailData.class, AppointmentServiceActivity.this);
    }

    /**
     * Sent with no body; the reply is cached in priceInfoBean and opens the whole-service chooser.
     */
    private void requestPriceInfo() {
        showProgressDialog();
        MyOKHttpRequestManager.getInstance(AppointmentServiceActivity.this).netGetRequestMustLogin(REQUEST_PRICE_INFO, null, ConfigData.rootUrl + "service/zzParam", 3, PriceInfoBean.class, AppointmentServiceActivity.this);
    }

    /**
     * The request_for tag decides how the reply is used: it either applies the suggested coupon or
     * opens the chooser.
     */
    private void requestVoucherList(String amount, String request_for) {
        showProgressDialog();
        MyOKHttpRequestManager.getInstance(AppointmentServiceActivity.this).netGetRequestMustLogin(request_for, new FormBody.Builder().add("amount", amount).build(), ConfigData.rootUrl + "service/selectCoupon", 3, VoucherChooseBean.class, AppointmentServiceActivity.this);
    }

    /**
     * Matches the tag given when the request was sent. Each branch closes the progress dialog and
     * acts only when iRet is "1"; otherwise most branches toast the server's info message.
     */
    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_CREATE_ORDER)) {
            dissmissProgressDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                // A created order leads straight to payment with the returned detail. This screen
                // is finished so that it is no longer on the back stack behind payment.
                ServicePayActivity.startActivity(AppointmentServiceActivity.this, ((ServiceOrderDetailBean) baseHaloBean).data.detail);
                finish();
            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        } else if (methodName.equals(REQUEST_PAY_DETAIL)) {
            dissmissProgressDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                ServicePriceDetailBean servicePriceDetailBean = (ServicePriceDetailBean) baseHaloBean;
                // Fills the single-product popup before showing it, so the popup never opens with
                // stale text from an earlier reply.
                setPopupWindowData(servicePriceDetailBean.data);
                showPopupWindown(iv_detail);
            }
        } else if (REQUEST_WHOLE_SERVICE_PAY_DETAIL.equals(methodName)) {
            dissmissProgressDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                WholeServiceDetailData wholeServiceDetailData = (WholeServiceDetailData) baseHaloBean;
                setServicePopupWindowData(wholeServiceDetailData.data);
                showPopupWindown(iv_detail);
            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        } else if (methodName.equals(REQUEST_VOUCHER_LIST)) {
            dissmissProgressDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                voucherListBean = (VoucherChooseBean) baseHaloBean;
                showVoucher();
            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        } else if (methodName.equals(REQUEST_VOUCHER_LIST_CHOOSE)) {
            dissmissProgressDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                voucherListBean = (VoucherChooseBean) baseHaloBean;
                chooseVouchers();
            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        } else if (methodName.equals(REQUEST_PRICE_INFO)) {
            dissmissProgressDialog();
            if ("1".equals(baseHaloBean.iRet)) {
                // Swaps the first two entries of params before caching the bean and opening the
                // chooser, so the list must hold at least two entries. Because the cached bean is
                // reused on later taps, the swap happens once per fetch.
                priceInfoBean = (PriceInfoBean) baseHaloBean;
                PriceInfoBean.PriceInfoData.PriceInfoListBean reg_bean = priceInfoBean.data.params.get(0);
                priceInfoBean.data.params.set(0, priceInfoBean.data.params.get(1));
                priceInfoBean.data.params.set(1, reg_bean);
                ServiceChooseWholeActivity.startActivity(AppointmentServiceActivity.this, priceInfoBean, wholeRequestBean);
            }
        }
    }

    /**
     * Closes the progress dialog for the matching tag; the base handler is called for every tag
     * except REQUEST_CREATE_ORDER.
     */
    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        if (methodName.equals(REQUEST_CREATE_ORDER)) {
            dissmissProgressDialog();
        } else {
            if (methodName.equals(REQUEST_PAY_DETAIL)) {
                dissmissProgressDialog();
            } else if (REQUEST_WHOLE_SERVICE_PAY_DETAIL.equals(methodName)) {
                dissmissProgressDialog();
            } else if (methodName.equals(REQUEST_VOUCHER_LIST)) {
                dissmissProgressDialog();
                // A failed voucher lookup resets the label and voucher_id.
                voucher_id = "0";
                tv_choose_vouchers.setText("请选择代金券");
            } else if (methodName.equals(REQUEST_VOUCHER_LIST_CHOOSE)) {
                dissmissProgressDialog();
                tv_choose_vouchers.setText("请选择代金券");
            } else if (methodName.equals(REQUEST_PRICE_INFO)) {
                dissmissProgressDialog();
            }
            super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        }
    }


    /**
     * 初始化弹出页面
     *
     * @param themeName 主题别名
     */
    private void initPopupWindow(String themeName) {
        // No popup is created when the id is empty. The whole-service id inflates its own layout,
        // and any other id uses the shared service-detail layout.
        if (!TextUtils.isEmpty(themeName)) {
            switch (themeName) {
                case WHOLE_SERVICE:
                    popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_whole_service_detail, null);
                    break;
                default:
                    popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_service_detail, null);
                    break;
            }
            // The popup is full width, and its height is the screen height minus 55 dp; for
            // example, on a 1920 px screen where 55 dp is 165 px, the height is 1755 px.
            popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, PixelMethod.getScreenHeight(this) - PixelMethod.dip2px(this, 55));
            // Alpha 0 makes the background drawable fully transparent.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 52, 53, 55)));
            popupWindow.setContentView(popupWindowView);
            // Tapping either the background area or the close icon dismisses the popup and resets
            // the arrow icon.
            popupWindowView.findViewById(R.id.pop_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPopupWindown(iv_detail);
                }
            });
            popupWindowView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelPopupWindown(iv_detail);
                }
            });
        }
    }

    /**
     * 设置服务弹出页面数据
     *
     * @param data 服务详情数据统一类
     */
    private void setPopupWindowData(ServicePriceDetailData data) {
        // Shows the amount, the formula text and the remark from the price-detail reply in the
        // single-product popup.
        TextView detail1, detail2;
        detail1 = (TextView) popupWindowView.findViewById(R.id.tv_pop_detail1);
        detail2 = (TextView) popupWindowView.findViewById(R.id.tv_pop_detail2);
        ((TextView) popupWindowView.findViewById(R.id.tv_pop_price)).setText("￥" + data.amount);
        detail1.setText(data.formula);
        detail2.setText(data.remark);
    }

    /**
     * 整场服务详情pop显示数据
     *
     * @param data 整场服务详情数据
     */
    private void setServicePopupWindowData(WholeServiceBean data) {
        // Refills the whole-service popup on each reply: a fresh adapter lists the line items, the
        // total is rounded to whole units, and the package label follows the chosen type.
        NestListView lv_whole_service = (NestListView) popupWindowView.findViewById(R.id.lv_whole_service);

        TextView tv_whole_service_total_price = (TextView) popupWindowView.findViewById(R.id.tv_whole_service_total_price);
        TextView tv_whole_service_type = (TextView) popupWindowView.findViewById(R.id.tv_whole_service_type);

        String totalPrice = data.amount + "";
        String type = wholeRequestBean.type;
        WholeServiceDetailAdapter wholeserviceAdapter = new WholeServiceDetailAdapter(this, data.details);
        lv_whole_service.setAdapter(wholeserviceAdapter);
        if (!TextUtils.isEmpty(totalPrice)) {
            // "%.0f" rounds to no decimals; for example an amount of 1299.5 is shown as ￥1300.
            tv_whole_service_total_price.setText("￥" + String.format("%.0f", Double.parseDouble(totalPrice)));
        }
        if (!TextUtils.isEmpty(type)) {
            // Only types "0" and "1" have labels; any other type leaves the label text unchanged.
            switch (type) {
                case "0":
                    tv_whole_service_type.setText("精致仿真套餐");
                    break;
                case "1":
                    tv_whole_service_type.setText("唯美鲜花套餐");
                    break;
            }
        }
    }

    /**
     * 点击pop显示按钮
     *
     * @param imageView arrow
     * @param themeName 主题别名
     */
    private void clickPopupWindow(ImageView imageView, String themeName) {
        // Works as a toggle: a showing popup is closed; otherwise the matching price request is
        // sent and the popup opens from its success branch.
        if (!TextUtils.isEmpty(themeName)) {
            if (popupWindow.isShowing()) {
                cancelPopupWindown(imageView);
            } else {
                switch (themeName) {
                    case WHOLE_SERVICE:
                        if (wholeRequestBean != null) {
                            requestWholeServicePayDetail(wholeRequestBean.type,
                                    wholeRequestBean.wutai_type,
                                    wholeRequestBean.yingbin_type,
                                    wholeRequestBean.ttai_num,
                                    wholeRequestBean.luyin_num,
                                    wholeRequestBean.zhuohua_num,
                                    wholeRequestBean.penghua_num,
                                    wholeRequestBean.chehua_num);
                        } else {
                            ToastUtils.show(this, "请选择道具信息");
                        }
                        break;
                    default:
                        if (skuBean == null) {
                            ToastUtils.show(this, "请先选择道具信息");
                        } else {
                            requestPayDetail(skuBean.id, "" + num);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 显示pop
     *
     * @param imageView arrow
     */
    private void showPopupWindown(ImageView imageView) {
        // Opens at the top of the submit button's window and flips the arrow up;
        // cancelPopupWindown turns it back down.
        popupWindow.showAtLocation(tv_submit, Gravity.TOP, 0, 0);
        imageView.setImageResource(R.drawable.icon_up1);
    }

    /**
     * 取消pop
     *
     * @param imageView arrow
     */
    private void cancelPopupWindown(ImageView imageView) {
        // Resets the arrow before dismissing so the indicator always matches the closed state.
        imageView.setImageResource(R.drawable.icon_down1);
        popupWindow.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes an open popup and consumes the event; repeated back events
        // and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!popupWindow.isShowing()) {
                return super.onKeyDown(keyCode, event);
            } else {
                cancelPopupWindown(iv_detail);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a popup that is still showing when the screen is destroyed, resetting the arrow
        // as well.
        if (popupWindow.isShowing()) {
            cancelPopupWindown(iv_detail);
        }
    }
}

/*
 * Lets the user pick one value in each spec group of a bookable service and a quantity, then
 * returns the matching SKU, the quantity, a readable spec summary and an optional remark to the
 * calling activity. A caller opens it with startActivity, passing the service data and any earlier
 * choice. setView reads the extras and builds the list with its header and footer, and initData
 * then marks the selected values, attaches the adapter and keeps the price label in step with the
 * selected SKU. The is_selected flags inside serviceDetailData are the shared selection state,
 * written by initData and the adapter and read by findSku and createInfo. The price-detail popup
 * is filled and shown only after a successful network reply.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.util.PixelMethod;
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.good.bean.SkuBean;
import com.peltebex.shop.good.view.NumSelectHelper;
import com.peltebex.shop.haloservice.adapter.LVServiceChooseAdapter;
import com.peltebex.shop.haloservice.bean.ServiceDetailData;
import com.peltebex.shop.haloservice.bean.ServicePriceDetailBean;
import com.peltebex.shop.haloservice.bean.ServicePriceDetailData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 预约服务-型号选择界面
 */

public class ServiceChooseActivity extends BaseActivityProgress {

    private LinearLayout ll_bottom;
    private ListView lv_service_choose;
    private View headerview, footerview;
    private TextView tv_submit, tv_show_detail;

    /**
     * Holds the spec groups, SKU list, unit string and minimum quantity; its is_selected flags are
     * the one record of the current choice.
     */
    private ServiceDetailData serviceDetailData;
    /**
     * SKU matching the current selection, or null when no SKU's specs_key matches; findSku
     * reassigns it after every selection or quantity change.
     */
    private SkuBean skuBean;
    /**
     * Quantity as a string from the caller; it may be null or empty, and then the number helper
     * keeps its default.
     */
    private String num;
    private String remark;

    private TextView tv_prompt;
    private TextView tv_service_price;
    private LinearLayout ll_goods_selector;
    private EditText et_remark;

    private NumSelectHelper numSelectHelper;

    //弹窗布局
    private View popupWindowView;
    private PopupWindow popupWindow;
    private ImageView iv_detail;

    /**
     * Tag sent with the price-detail request and compared in onRequestSuccess to recognise its
     * reply.
     */
    private final String REQUEST_PAY_DETAIL = "request_pay_detail";

    /**
     * The activity opens for a result with request code BASE_CODE, and a submit replies with
     * result code CHOOSE_INFO_TO_SERVICE.
     */
    public static void startActivity(Activity mActivity, ServiceDetailData serviceDetailData, SkuBean skuBean, String num, String remark) {
        Intent intent = new Intent(mActivity, ServiceChooseActivity.class);
        intent.putExtra("data", serviceDetailData);
        intent.putExtra("skuBean", skuBean);
        intent.putExtra("num", num);
        intent.putExtra("remark", remark);
        mActivity.startActivityForResult(intent, IntentCode.BASE_CODE);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_service_choose);
        // getIntentData must run before bindView, because bindView reads serviceDetailData.name
        // and unit.
        getIntentData();
        bindView();
    }

    public void getIntentData() {
        Intent intent = getIntent();
        serviceDetailData = (ServiceDetailData) intent.getSerializableExtra("data");
        skuBean = (SkuBean) intent.getSerializableExtra("skuBean");
        num = intent.getStringExtra("num");
        remark = intent.getStringExtra("remark");
    }

    private void bindView() {
        ((TextView) findViewById(R.id.top_bar_center_title)).setText(serviceDetailData.name);
        findViewById(R.id.top_bar_back).setOnClickListener(this);

        lv_service_choose = (ListView) findViewById(R.id.lv_service_choose);
        //添加头部
        headerview = LayoutInflater.from(this).inflate(R.layout.header_service_choose, lv_service_choose, false);
        // Header and footer are added here, before initData attaches the adapter, so both are part
        // of the list from its first layout.
        lv_service_choose.addHeaderView(headerview);
        //添加尾部
        footerview = LayoutInflater.from(this).inflate(R.layout.footer_service_choose, lv_service_choose, false);
        lv_service_choose.addFooterView(footerview);

        tv_prompt = (TextView) headerview.findViewById(R.id.tv_prompt);
        ll_goods_selector = (LinearLayout) headerview.findViewById(R.id.ll_goods_selector);
        numSelectHelper = new NumSelectHelper(ll_goods_selector);
        // The unit string holds two parts split on '|': the first names what to choose in the
        // prompt and the second is the quantity unit, so "size|pcs" gives a prompt with "size" and
        // a unit of "pcs".
        numSelectHelper.setUnit(serviceDetailData.unit.split("[|]")[1]);
        tv_prompt.setText("请选择" + serviceDetailData.unit.split("[|]")[0]);
        if (!TextUtils.isEmpty(num)) {
            numSelectHelper.setNum(Integer.parseInt(num));
        }
        if (!TextUtils.isEmpty(serviceDetailData.min_num)) {
            // A service-provided min_num sets the lowest quantity the selector allows.
            numSelectHelper.setMIN_NUM(Integer.parseInt(serviceDetailData.min_num));
        }
        et_remark = (EditText) footerview.findViewById(R.id.et_remark);
        if (!TextUtils.isEmpty(remark)) {
            et_remark.setText(remark);
        }

        tv_service_price = (TextView) findViewById(R.id.tv_service_price);//价钱文本
        tv_submit = (TextView) findViewById(R.id.tv_submit);//提交按钮
        tv_submit.setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_show_detail = (TextView) findViewById(R.id.tv_show_detail);//查看明细
        tv_show_detail.setOnClickListener(this);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);

        // The popup is built once here and reused for every later open and close.
        initPopupWindow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_submit:
                // Submit is refused when the selection has no SKU, so the caller never receives a
                // null skuBean.
                if (skuBean == null) {
                    ToastUtils.show(this, "未找到该型号");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("skuBean", skuBean);
                // The quantity goes back as a string, the same form as the "num" extra the caller
                // passes in.
                intent.putExtra("num", String.valueOf(numSelectHelper.getNum()));
                intent.putExtra("values_info", createInfo());
                // The remark extra is added only when non-empty, so a blank note leaves no
                // "remark" key in the result.
                if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                    intent.putExtra("remark", et_remark.getText().toString());
                }

                setResult(IntentCode.CHOOSE_INFO_TO_SERVICE, intent);
                finish();
                break;
            case R.id.tv_show_detail:
                clickPopupWindow(iv_detail);
                break;
        }

    }

    //为每一个服务项构建规格信息
    private String createInfo() {
        // For each spec group, appends the first selected value's name and a slash, then the
        // quantity and unit; with "Large" and "Blue" selected, quantity 2 and unit "pcs", the
        // result is "Large/Blue/2pcs".
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < serviceDetailData.specs.size(); i++) {
            for (int j = 0; j < serviceDetailData.specs.get(i).value.size(); j++) {
                if (serviceDetailData.specs.get(i).value.get(j).is_selected) {
                    buff.append(serviceDetailData.specs.get(i).value.get(j).name).append("/");
                    // Stopping at the first selected value keeps one name per group even if
                    // several flags are true.
                    break;
                }
            }
        }
        buff.append(numSelectHelper.getNum()).append(serviceDetailData.unit.split("[|]")[1]);
        return buff.toString();
    }


    @Override
    public void initData() {
        //判断skuBean
        if (skuBean == null) {//没有传值，默认初始化第一个选项
            // With no SKU passed in, each group starts with its first value selected and all
            // others cleared.
            for (int i = 0; i < serviceDetailData.specs.size(); i++) {
                for (int j = 0; j < serviceDetailData.specs.get(i).value.size(); j++) {
                    if (j == 0) {
                        serviceDetailData.specs.get(i).value.get(j).is_selected = true;
                    } else {
                        serviceDetailData.specs.get(i).value.get(j).is_selected = false;
                    }
                }
            }
        } else {//判断传过来的规格信息，并初始化选中
            // For group i, the value whose id equals the i-th id from skuBean's specs_key is
            // selected, values before it are cleared and the loop stops there; this relies on
            // specs_key listing groups in the same order as specs.
            for (int i = 0; i < serviceDetailData.specs.size(); i++) {
                for (int j = 0; j < serviceDetailData.specs.get(i).value.size(); j++) {
                    List<String> values_ids = findValues(skuBean);
                    if (serviceDetailData.specs.get(i).value.get(j).id.equals(values_ids.get(i))) {
                        serviceDetailData.specs.get(i).value.get(j).is_selected = true;
                        break;
                    } else {
                        serviceDetailData.specs.get(i).value.get(j).is_selected = false;
                    }
                }
            }
        }
        //设置adapter
        lv_service_choose.setAdapter(new LVServiceChooseAdapter(this, serviceDetailData.specs, new LVServiceChooseAdapter.OnChooseChangeListener() {
            @Override
            public void onChooseChanged() {
                skuBean = findSku();//获取sku
                if (skuBean == null) {
                    ToastUtils.show(ServiceChooseActivity.this, "未找到该型号");
                } else {
                    // Price is sell_price times quantity, shown with two decimals; a sell_price of
                    // "12.5" and quantity 3 give 37.5, shown as "￥37.50".
                    String price = String.valueOf(Float.parseFloat(skuBean.sell_price) * numSelectHelper.getNum());
                    tv_service_price.setText("￥" + String.format("%.2f", Double.parseDouble(price)));
                }
            }
        }));
        // Computes the first price once the selection flags are set; with no matching SKU the
        // label keeps its layout text.
        skuBean = findSku();
        if (skuBean != null) {
            String price = String.valueOf(Float.parseFloat(skuBean.sell_price) * numSelectHelper.getNum());
            tv_service_price.setText("￥" + String.format("%.2f", Double.parseDouble(price)));
        }
        // A quantity change with no matching SKU returns silently and leaves the last shown price.
        numSelectHelper.setOnNumChangeListener(new NumSelectHelper.OnNumChangeListener() {
            @Override
            public void onNumChanged(int num, int changenum) {
                skuBean = findSku();
                if (skuBean == null) {
                    return;
                }
                String price = String.valueOf(Float.parseFloat(skuBean.sell_price) * numSelectHelper.getNum());
                tv_service_price.setText("￥" + String.format("%.2f", Double.parseDouble(price)));
            }
        });
    }

    //找sku
    private SkuBean findSku() {
        // Builds a key of ";spec_id:value_id;" for each group's first selected value, in group
        // order; spec 1 value 10 and spec 2 value 21 give ";1:10;2:21;". The first SKU whose
        // specs_key equals it exactly is returned, so format and group order must match the SKU
        // keys.
        StringBuffer sku_key = new StringBuffer();
        sku_key.append(";");
        for (int j = 0; j < serviceDetailData.specs.size(); j++) {
            for (int i = 0; i < serviceDetailData.specs.get(j).value.size(); i++) {
                if (serviceDetailData.specs.get(j).value.get(i).is_selected) {
                    sku_key.append(serviceDetailData.specs.get(j).value.get(i).spec_id);
                    sku_key.append(":");
                    sku_key.append(serviceDetailData.specs.get(j).value.get(i).id);
                    sku_key.append(";");
                    break;
                } else {
                    continue;
                }
            }
        }
        // A linear scan over the SKUs; null comes back when none matches, for example when a group
        // has no selected value.
        for (int i = 0; i < serviceDetailData.sku.size(); i++) {
            if (sku_key.toString().equals(serviceDetailData.sku.get(i).specs_key)) {
                return serviceDetailData.sku.get(i);
            }
        }
        return null;

    }

    //获取规格值ID集合
    public List<String> findValues(SkuBean skuBean) {
        // Reverses findSku's key format: drops the leading ';', splits on ';' and keeps the part
        // after ':' in each piece, so ";1:10;2:21;" gives ["10", "21"]; split discards the
        // trailing empty piece.
        List<String> values = new ArrayList<>();
        String[] array = skuBean.specs_key.replaceFirst("[;]", "").split("[;]");
        for (int i = 0; i < array.length; i++) {
            values.add(array[i].split("[:]")[1]);
        }
        return values;
    }


    ////////////////弹窗

    private void initPopupWindow() {
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_service_detail, null);
        //新建popupWindown
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, PixelMethod.getScreenHeight(this) - PixelMethod.dip2px(this, 55));
        //去除黑色背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 52, 53, 55)));
        popupWindow.setContentView(popupWindowView);

        // Tapping the backdrop or the close icon both dismiss the popup and reset the arrow icon.
        View pop_bg = popupWindowView.findViewById(R.id.pop_bg);
        pop_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopupWindown(iv_detail);
            }
        });
        View iv_close = popupWindowView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopupWindown(iv_detail);
            }
        });

    }

    /**
     * Fills the popup with the amount, formula and remark from the price-detail reply.
     */
    private void setPopupWindowData(ServicePriceDetailData data) {
        TextView price = (TextView) popupWindowView.findViewById(R.id.tv_pop_price);
        TextView detail1 = (TextView) popupWindowView.findViewById(R.id.tv_pop_detail1);
        TextView detail2 = (TextView) popupWindowView.findViewById(R.id.tv_pop_detail2);
        price.setText("￥" + data.amount);
        detail1.setText(data.formula);
        detail2.setText(data.remark);
    }

    //设置popupWindown弹出方式
    private void clickPopupWindow(ImageView imageView) {
        // Opening does not show the popup directly. It fetches the price detail, and the popup
        // appears only on a successful reply. With no matching sku, a toast is shown instead.
        if (popupWindow.isShowing()) {
            // The same control toggles the popup: a tap while it is open closes it instead of
            // requesting again.
            cancelPopupWindown(imageView);
        } else if (skuBean == null) {
            ToastUtils.show(this, "未找到该型号");
        } else {
            //请求明细
            requestPayDetail(skuBean.id, numSelectHelper.getNum() + "");
        }
    }

    //显示弹窗
    private void showPopupWindown(ImageView imageView) {
        // ll_bottom only supplies a window token here; the popup is placed at the top of the
        // window with no offset.
        popupWindow.showAtLocation(ll_bottom, Gravity.TOP, 0, 0);
        // The arrow icon mirrors popup state, up while shown; every dismiss path goes through
        // cancelPopupWindown so it returns to down.
        imageView.setImageResource(R.drawable.icon_up1);
    }

    //隐藏弹窗
    private void cancelPopupWindown(ImageView imageView) {
        imageView.setImageResource(R.drawable.icon_down1);
        popupWindow.dismiss();
    }

    private void showDetail() {

    }


    /////////明细接口
    private void requestPayDetail(String product_id, String num) {
        // The progress dialog shown here is dismissed in both onRequestSuccess and
        // onRequestFailed.
        showProgressDialog();
        RequestBody requestBody = new FormBody.Builder()
                .add("product_id", product_id)
                .add("num", num)
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_PAY_DETAIL,
                requestBody, ConfigData.rootUrl + "service/priceDetails", 3, ServicePriceDetailBean.class, this);
    }

    @Override
    public void onRequestSuccess(String method, int statusCode, String str, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(method, statusCode, str, baseHaloBean);
        dissmissProgressDialog();
        // Only the price-detail reply is handled; an iRet other than "1" closes the progress
        // dialog without showing the popup.
        if (method.equals(REQUEST_PAY_DETAIL)) {
            if ("1".equals(baseHaloBean.iRet)) {
                ServicePriceDetailBean servicePriceDetailBean = (ServicePriceDetailBean) baseHaloBean;
                setPopupWindowData(servicePriceDetailBean.data);
                showPopupWindown(iv_detail);
            }
        }
    }

    @Override
    public void onRequestFailed(String method, int statusCode, String str, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(method, statusCode, str, baseHaloBean);
        // A failed request only hides the progress dialog; the popup stays closed.
        dissmissProgressDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup first and consumes the key; the repeat-count check keeps a
        // held key from acting more than once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupWindow.isShowing()) {//弹窗是否显示
                cancelPopupWindown(iv_detail);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy stops the popup window from staying attached to an activity that
        // is gone.
        if (popupWindow.isShowing()) {
            cancelPopupWindown(iv_detail);
        }
    }
}

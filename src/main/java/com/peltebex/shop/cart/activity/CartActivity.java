/*
 * Shows the shopping cart. initData loads the list from cart/getList, and onRequestSuccess handles
 * each response according to its request tag. Limited-time goods are flagged is_limit and placed
 * ahead of open goods in one list, and a header countdown removes them when it ends. Adapter
 * callbacks recompute the total and send quantity changes to cart/add. Deletes post cart/update
 * with num 0 and then reload. Checkout joins the selected product ids for order/create, opens the
 * payment screen and reloads the cart.
 */
package com.peltebex.shop.cart.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.adapter.CartAdapter;
import com.peltebex.shop.cart.bean.CartBean;
import com.peltebex.shop.cart.bean.CreateOrderBean;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.cart.view.CartDialog;
import com.peltebex.shop.good.bean.AddCartBean;
import com.peltebex.shop.paycenter.activity.PayCenterActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * @classname 购物车
 */
public class CartActivity extends BaseActivityProgress {

    /**
     * These tags travel with each request and come back as methodName, which is how the success
     * and failure handlers tell the responses apart. They must stay distinct.
     */
    private final static String REQUEST_CART_LIST = "request_cart_list";
    private final static String REQUEST_CREATE_ORDER = "request_create_order";
    private final static String REQUEST_ADD_CART = "request_add_cart";
    private final static String REQUEST_DELETE_CART = "request_delete_cart";
    private ListView mLv_cart;
    private LinearLayout ll_list_nodata;
    private LinearLayout ll_list_hasdata;
    /**
     * Absolute expiry time, in epoch milliseconds, of the limited-time group. It is set from each
     * list response and reused by onResume to restart the countdown.
     */
    private long exp_time = 0;//到期时间
    private RelativeLayout rl_time;   //计时View
    private TextView tv_choose_cart;//全选TextView
    private CheckBox cb_choose_cart;//全选CheckBox
    /**
     * Backing list shared with cartAdapter. It is cleared and refilled in place, never reassigned,
     * so the adapter keeps reading the same list.
     */
    private List<CartBean.CartData.GoodProductData> mGoodProductDatas;
    private CartAdapter cartAdapter;
    private TextView mTv_time; //头部计时器
    private CountdownManager countdownManager;//计时器管理者
    private TextView mTv_fact_price;//合计
    /**
     * Product to preselect after each list load. It comes from the launch intent and is null when
     * none was given. After a successful delete it is replaced by "0", so the original product is
     * no longer reselected on reload.
     */
    private String product_id = null;//要去购买的商品
    private View headerView;//头部视图

    /**
     * Opening the cart with a product id makes that product selected once the list arrives. The
     * overload below passes no id.
     */
    public static void startActivity(Activity activity, String product_id) {
        Intent intent = new Intent(activity, CartActivity.class);
        intent.putExtra("product_id", product_id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CartActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cart);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("购物车");
        mLv_cart = (ListView) findViewById(R.id.lv_cart);
        mTv_fact_price = (TextView) findViewById(R.id.tv_fact_price);
        ll_list_hasdata = (LinearLayout) findViewById(R.id.ll_list_hasdata);
        ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);
        // Inflated without a parent. It is added to the list only once limited-time goods exist,
        // and the timer row inside it is toggled separately.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_cart, null, false);
        mTv_time = (TextView) headerView.findViewById(R.id.tv_time);
        rl_time = (RelativeLayout) headerView.findViewById(R.id.rl_time);
        cb_choose_cart = (CheckBox) findViewById(R.id.cb_choose_cart);
        tv_choose_cart = (TextView) findViewById(R.id.tv_choose_cart);
        tv_choose_cart.setOnClickListener(this);
        cb_choose_cart.setOnClickListener(this);
    }

    @Override
    public void initData() {
        product_id = getIntent().getStringExtra("product_id");
        mGoodProductDatas = new ArrayList<>();
        countdownManager = new CountdownManager();
        // onChanged fires on a selection change. onNumChanged sends the new quantity for that row
        // to cart/add as a string. The total is recomputed before the server answers.
        cartAdapter = new CartAdapter(CartActivity.this, mGoodProductDatas, 0, new CartAdapter.OnChooseChangeListener() {
            @Override
            public void onChanged(int position) {
                setTotalPrice();
                checkAllSelect();
            }

            @Override
            public void onNumChanged(int position, int changenum) {
                setTotalPrice();
                addToCartRequetst(mGoodProductDatas.get(position).product_id, changenum + "");
            }
        });
        mLv_cart.setAdapter(cartAdapter);
        getCartListFromNet();
    }

    /**
     * The page argument is not used, and the full cart list is always reloaded.
     */
    @Override
    protected void requestData(int page) {
        super.requestData(page);
        getCartListFromNet();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_choose_cart:
                // The label toggles the checkbox by hand and then runs the same branch as a tap on
                // the box. When the box itself is tapped, isChecked already holds the new state by
                // the time onClick runs.
                cb_choose_cart.setChecked((!cb_choose_cart.isChecked()));
                if (cb_choose_cart.isChecked()) {
                    chooseAll();
                } else {
                    chooseAll_N();
                }
                setTotalPrice();
                break;
            case R.id.cb_choose_cart:
                if (cb_choose_cart.isChecked()) {
                    chooseAll();
                } else {
                    chooseAll_N();
                }
                setTotalPrice();
                break;
            case R.id.tv_register:
                requestCreateOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 结算请求
     */
    private void requestCreateOrder() {
        // Builds the ids with a trailing separator. For example, selected products 12 and 34 give
        // "12|34|". An empty string means nothing is selected.
        String product_ids = "";
        for (int j = 0; j < mGoodProductDatas.size(); j++) {
            if (mGoodProductDatas.get(j).selected) product_ids += mGoodProductDatas.get(j).product_id + "|";
        }

        Log.e("product_ids", product_ids);
        if (TextUtils.isEmpty(product_ids)) {
            ToastUtils.show(this, "请选择商品！");
            return;
        }

        RequestBody body = new FormBody.Builder().add("product_ids", product_ids).build();
        MyOKHttpRequestManager.getInstance(CartActivity.this).netPostRequestMustLogin(REQUEST_CREATE_ORDER, body, ConfigData.rootUrl + "order/create", 3, CreateOrderBean.class, this);
    }

    /**
     * 获取购物车商品列表
     */
    private void getCartListFromNet() {
        MyOKHttpRequestManager.getInstance(CartActivity.this).netGetRequestMustLogin(REQUEST_CART_LIST, null, ConfigData.rootUrl + "cart/getList", 2, CartBean.class, this);
    }

    /**
     * @param product_id
     * @param num description 增加或更新购物车商品数量
     */
    private void addToCartRequetst(String product_id, String num) {
        RequestBody body = new FormBody.Builder().add("product_id", product_id).add("num", num).build();
        MyOKHttpRequestManager.getInstance(CartActivity.this).netPostRequestMustLogin(REQUEST_ADD_CART, body, ConfigData.rootUrl + "cart/add", 2, AddCartBean.class, this);
    }

    /**
     * @param product_id
     * @description 从购物车删除商品
     */
    private void deleteToCartRequetst(String product_id) {
        // A delete is sent as an update that sets the quantity to 0, answered by the plain base
        // bean.
        RequestBody body = new FormBody.Builder().add("product_id", product_id).add("num", "0").build();
        MyOKHttpRequestManager.getInstance(CartActivity.this).netPostRequestMustLogin(REQUEST_DELETE_CART, body, ConfigData.rootUrl + "cart/update", 2, BaseHaloBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, final BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_CART_LIST)) {
            // The rows and the countdowns are both cleared before parsing, so a reload does not
            // duplicate rows or timers.
            mGoodProductDatas.clear();
            countdownManager.clear();
            final CartBean bean = (CartBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                rl_time.setVisibility(View.GONE);
                mGoodProductDatas.clear();
                // Limited goods are marked before the merge, because afterwards both groups share
                // one list.
                for (int j = 0; j < bean.data.limit.goods.size(); j++) {
                    bean.data.limit.goods.get(j).is_limit = "1";
                }
                // Limited goods go first and open goods after them. The limited count passed to
                // setLimit_num below therefore describes the leading rows.
                mGoodProductDatas.addAll(bean.data.limit.goods);
                mGoodProductDatas.addAll(bean.data.open.goods);
                if (mGoodProductDatas.size() == 0) {
                    ll_list_hasdata.setVisibility(View.INVISIBLE);
                    ll_list_nodata.setVisibility(View.VISIBLE);
                } else {
                    ll_list_hasdata.setVisibility(View.VISIBLE);
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                }

                setTotalPrice();
                checkAllSelect();
                if (bean.data.limit.goods.size() > 0) {
                    // The header count check keeps repeated loads from adding the header more than
                    // once.
                    if (mLv_cart.getHeaderViewsCount() == 0) mLv_cart.addHeaderView(headerView);
                    rl_time.setVisibility(View.VISIBLE);
                    // end_time is treated as seconds from now. For example, 90 gives the current
                    // time plus 90000 ms.
                    exp_time = System.currentTimeMillis() + bean.data.limit.end_time * 1000L;
                    if (exp_time != 0) {//有到期时间才开启计时器
                        // Each tick shows the remaining time in the header.
                        countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                            @Override
                            public void onTimeChanged(long millitime) {
                                mTv_time.setText(CountdownHelper.formatMinutesSecondsHundredths(millitime));
                            }

                            @Override
                            public void onTimeOver(long millitime) {
                                mTv_time.setText(CountdownHelper.formatMinutesSecondsHundredths(millitime));
                                // When time runs out, the limited goods are removed from the
                                // shared list and the bean's own limit list is emptied, so the
                                // limit count below becomes 0. The rest of this callback repeats
                                // the visibility, preselection and adapter setup done after the
                                // list loads.
                                mGoodProductDatas.removeAll(bean.data.limit.goods);
                                bean.data.limit.goods.clear();
                                rl_time.setVisibility(View.GONE);
                                if (mGoodProductDatas.size() == 0) {
                                    ll_list_hasdata.setVisibility(View.INVISIBLE);
                                    ll_list_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    ll_list_hasdata.setVisibility(View.VISIBLE);
                                    ll_list_nodata.setVisibility(View.INVISIBLE);
                                }
                                if (!TextUtils.isEmpty(product_id)) {
                                    if (mGoodProductDatas.size() > 0) {
                                        for (int k = 0; k < mGoodProductDatas.size(); k++) {
                                            if (product_id.equals(mGoodProductDatas.get(k).product_id))
                                                mGoodProductDatas.get(k).selected = true;
                                        }
                                    }
                                }
                                cartAdapter.setLimit_num(bean.data.limit.goods.size());
                                cartAdapter.setOnItemDeleteListener(new CartAdapter.OnItemDeleteListener() {
                                    @Override
                                    public void onItenDelete(int position) {
                                        deleteToCartRequetst(mGoodProductDatas.get(position).product_id);
                                    }
                                });
                                cartAdapter.notifyDataSetChanged();
                                setTotalPrice();
                                checkAllSelect();
                            }
                        }).getCountdown(exp_time);
                    }
                }
                // Every row whose id equals product_id is selected, so duplicates are all marked.
                // This runs before the total and the select-all state are recomputed below.
                if (!TextUtils.isEmpty(product_id)) {
                    if (mGoodProductDatas.size() > 0) {
                        for (int k = 0; k < mGoodProductDatas.size(); k++) {
                            if (product_id.equals(mGoodProductDatas.get(k).product_id))
                                mGoodProductDatas.get(k).selected = true;
                        }
                    }
                }
                cartAdapter.setLimit_num(bean.data.limit.goods.size());
                // The delete callback looks up the product by the adapter's position in
                // mGoodProductDatas.
                cartAdapter.setOnItemDeleteListener(new CartAdapter.OnItemDeleteListener() {
                    @Override
                    public void onItenDelete(int position) {
                        deleteToCartRequetst(mGoodProductDatas.get(position).product_id);
                    }
                });
                // The adapter is notified only after the list and the limit count are both in
                // place, so it redraws the final state.
                cartAdapter.notifyDataSetChanged();
                setTotalPrice();
                checkAllSelect();

            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        } else if (methodName.equals(REQUEST_CREATE_ORDER)) {
            CreateOrderBean createOrderBean = (CreateOrderBean) baseHaloBean;
            if (createOrderBean.iRet.equals("1")) {
                // On success the payment screen opens with the new order id, and the cart is
                // reloaded from the server.
                PayCenterActivity.startActivity(CartActivity.this, createOrderBean.data.order_id);
                //下单成功后 重新加载数据
                getCartListFromNet();
            } else {
                ToastUtils.show(this, createOrderBean.info);
            }
        } else if (methodName.equals(REQUEST_ADD_CART)) {
            AddCartBean addCartBean = (AddCartBean) baseHaloBean;
            // The adapter is told the outcome of the quantity change. On a rejection, the num
            // returned in the response is passed back and the server's message is shown.
            if (addCartBean.iRet.equals("1")) {
                cartAdapter.requestSuccess();
            } else {
                cartAdapter.requestFaild(addCartBean.data.num);
                ToastUtils.show(this, addCartBean.info);
            }

        } else if (methodName.equals(REQUEST_DELETE_CART)) {
            // Only a successful delete reloads the list and shows a message. A rejected delete
            // shows nothing.
            if (baseHaloBean.iRet.equals("1")) {
                product_id = "0";
                getCartListFromNet();
                ToastUtils.show(CartActivity.this, "删除成功");

            }
        }

    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        // When a quantity update fails at the network level, the adapter is told through the
        // overload that takes no server quantity.
        if (methodName.equals(REQUEST_ADD_CART)) {
            cartAdapter.requestFaild();
        }
    }


    /**
     * Sums sell_price times num over the selected rows with BigDecimal, then truncates to two
     * decimals. For example, 0.333 times 3 gives 0.999, which shows as ￥0.99. With nothing
     * selected it shows ￥0.00.
     */
    public void setTotalPrice() {
        BigDecimal total_price = new BigDecimal(0);
        for (int j = 0; j < mGoodProductDatas.size(); j++) {
            if (mGoodProductDatas.get(j).selected) {
                total_price = total_price.add(new BigDecimal(mGoodProductDatas.get(j).sell_price).multiply(new BigDecimal(mGoodProductDatas.get(j).num)));
            }
        }
        mTv_fact_price.setText("￥" + total_price.setScale(2, BigDecimal.ROUND_DOWN));
    }

    /**
     * Shows a CartDialog with no content whose confirm and cancel callbacks do nothing.
     */
    public void showDialog() {
        CartDialog cartDialog = new CartDialog(CartActivity.this, null, new CartDialog.OnSureListener() {
            @Override
            public void onSure(Dialog currentDialog) {

            }

            @Override
            public void onCancel(Dialog currentDialog) {

            }
        });
        cartDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the countdowns to the manager for teardown when the screen is destroyed.
        countdownManager.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first countdown is restarted, measured against the stored absolute exp_time.
        // Nothing runs when no countdown exists.
        if (countdownManager != null && countdownManager.get(0) != null) {
            countdownManager.get(0).getCountdown(exp_time);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdowns are paused while the screen is hidden, and onResume restarts them.
        countdownManager.onPause();
    }

    /**
     * Returns false and unchecks the box at the first unselected row. An empty list counts as all
     * selected, so the box ends up checked.
     */
    public boolean checkAllSelect() {
        for (int k = 0; k < mGoodProductDatas.size(); k++) {
            if (!mGoodProductDatas.get(k).selected) {
                cb_choose_cart.setChecked(false);
                return false;
            }
        }
        cb_choose_cart.setChecked(true);
        return true;
    }

    //全选
    public void chooseAll() {
        // Only updates the rows and the list view. Callers recompute the total afterwards.
        for (int k = 0; k < mGoodProductDatas.size(); k++) {
            mGoodProductDatas.get(k).selected = true;
        }
        cartAdapter.notifyDataSetChanged();
    }

    public void chooseAll_N() {
        // Clears every row's selection, the counterpart of chooseAll. Callers recompute the total
        // afterwards.
        for (int k = 0; k < mGoodProductDatas.size(); k++) {
            mGoodProductDatas.get(k).selected = false;
        }
        cartAdapter.notifyDataSetChanged();
    }
}

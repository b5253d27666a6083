/*
 * Shows one tab of a user's service orders in a list and lets the user pay, cancel, delete, review
 * or open each order. getInstance stores a tab signal in the arguments, and onAttach reads it
 * back. initView binds ServiceAdapter to the shared mInstallOrderData list, and initData calls
 * requestData, which posts the tab's type to order/serviceList. onRequestSuccess receives every
 * reply, both list loads and cancel/delete results, and switches on the request tag. Row buttons
 * call back through OnInstallOrderChangeListener. After a successful cancel or delete, or certain
 * screen results, the code asks the host to refresh through onItemPartClickListener rather than
 * editing the list itself. requestData needs the views from initView, so it must run after
 * initView.
 */
package com.peltebex.shop.haloservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseFragementProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.CatWalkCommentCommitActivity;
import com.peltebex.shop.haloservice.OrderListActivity;
import com.peltebex.shop.haloservice.ServiceOrderDetailActivity;
import com.peltebex.shop.haloservice.ServicePayActivity;
import com.peltebex.shop.haloservice.adapter.ServiceAdapter;
import com.peltebex.shop.haloservice.bean.InstallOrderListData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Serves as both the adapter's row-action listener and the callback target passed as the last
 * argument of every MyOKHttpRequestManager call.
 */
public class ServiceOrderFragment extends BaseFragementProgress implements ServiceAdapter.OnInstallOrderChangeListener{
    private ListView lv_service_order;
    private ServiceAdapter mServiceAdapter;
    /**
     * The adapter is built with this exact list instance. The list is never reassigned, only
     * cleared and refilled in place, so the adapter always sees the current rows once
     * notifyDataSetChanged is called.
     */
    private List<InstallOrderListData.InstallOrderBean> mInstallOrderData = new ArrayList<>();

    /**
     * Each request tag is sent with its request and comes back as the method argument of
     * onRequestSuccess, where it picks the branch. The tags must stay distinct or two replies
     * would share a branch.
     */
    private static final String REQUEST_INSTALL_ORDER_DATA = "request_install_order_data";
    private static final String REQUEST_TO_BE_INSTALL_DATA = "request_to_be_install_data";
    private static final String REQUEST_TO_BE_EVALUATED_DATA = "request_to_be_evaluated_data";
    private static final String REQUEST_ALL_INSTALL_DATA = "request_all_install_data";
    private static final String REQUEST_DELETE_INSTALL_ORDER = "request_delete_install_order";
    private static final String REQUEST_CANCEL_INSTALL_ORDER = "request_cancel_install_order";

    /**
     * These are the values expected in the ORDER_STATUS extra that onActivityResult reads from the
     * detail screen's result.
     */
    private static final String ORDER_CANCEL = "order_cancel";
    private static final String ORDER_DELETE = "order_delete";

    private static final String ORDER_STATUS = "order_status";

    /**
     * These are the tab signals passed to getInstance. "1" to "3" are also sent as the type field
     * of the list request, while "0" sends no type field at all.
     */
    private static final String INSTALL_ORDER_DATA = "1";
    private static final String TO_BE_INSTALL_DATA = "2";
    private static final String TO_BE_EVALUATED_DATA = "3";
    private static final String ALL_INSTALL_DATA = "0";
    private static final String SIGNAL = "signal";

    /**
     * Holds the tab signal. It is set in onAttach from the arguments and stays null if the
     * fragment was created without getInstance.
     */
    private String signal;

    private LinearLayout ll_no_service;
    private ImageView img_no_info;
    private TextView tv_service_order_description;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading the arguments here makes signal ready before initData and requestData switch on
        // it.
        if(getArguments() != null){
            signal = getArguments().getString(SIGNAL);
        }
        // The refresh listener is wired automatically only for an OrderListActivity host. For any
        // other host it stays null unless the setter is called, and every refresh call below is
        // then skipped by its null check.
        if(getActivity() instanceof OrderListActivity){
            setOnItemPartClickListener((OrderListActivity) getActivity());
        }
    }

    /**
     * Keeps the signal in the arguments Bundle, which Android restores when the fragment is
     * recreated. For example, getInstance("2") builds the to-be-installed tab, and onAttach later
     * reads "2" back.
     */
    public static ServiceOrderFragment getInstance(String signal){
        ServiceOrderFragment serviceOrderFragment = new ServiceOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SIGNAL,signal);
        serviceOrderFragment.setArguments(bundle);
        return serviceOrderFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_install_service,container,false);
    }

    @Override
    public void initView() {
        super.initView();
        // getView() is non-null only after onCreateView has returned, so initView must not run
        // earlier.
        ll_no_service = (LinearLayout) getView().findViewById(R.id.ll_no_service);
        img_no_info = (ImageView) getView().findViewById(R.id.img_no_info);
        tv_service_order_description = (TextView) getView().findViewById(R.id.tv_service_order_description);

        lv_service_order = (ListView) getView().findViewById(R.id.lv_service_install_pending_payment);
        // Passing mInstallOrderData by reference is what lets the later in-place clear and addAll
        // show up in the list.
        mServiceAdapter = new ServiceAdapter(getActivity(), mInstallOrderData);
        lv_service_order.setAdapter(mServiceAdapter);
        registerListener();
    }

    private void registerListener(){
        mServiceAdapter.setOnInstallOrderChangeListener(this);
        lv_service_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into mInstallOrderData. The detail screen's
                // result comes back through onActivityResult with BASE_CODE.
                ServiceOrderDetailActivity.startActivityForResult(ServiceOrderFragment.this, mInstallOrderData.get(position), IntentCode.BASE_CODE);
            }
        });
    }

    @Override
    public void initData() {
        // Loads with page argument 1. The page number reaches only the base class, because every
        // request below is sent without a page field.
        requestData(1);
    }

    @Override
    protected void requestData(int p) {
        super.requestData(p);
        // Shows the spinner first. Any reply, success or failure, hides it again through
        // hideProgressbar.
        showProgressBar();
        // If the signal matches none of the four cases, info stays null, no request is sent, and
        // the description text is set to null.
        String info = null;
        switch (signal) {
            case INSTALL_ORDER_DATA:
                info = getActivity().getResources().getString(R.string.has_no_service_pay_data);
                requestInstallOrderPendingPaymentData();
                break;
            case TO_BE_INSTALL_DATA:
                info = getActivity().getResources().getString(R.string.has_no_service_install_data);
                requestToBeInstallData();
                break;
            case TO_BE_EVALUATED_DATA:
                info = getActivity().getResources().getString(R.string.has_no_service_comment_data);
                requestToBeEvaluatedData();
                break;
            case ALL_INSTALL_DATA:
                info = getActivity().getResources().getString(R.string.has_no_service_data);
                requestAllInstallData();
                break;
        }
        // The empty-state image and text are prepared before the reply arrives. Whether
        // ll_no_service is actually shown is decided only in onRequestSuccess.
        img_no_info.setImageResource(R.drawable.img_order_no);
        tv_service_order_description.setText(info);
    }

    //请求待付款的订单
    private void requestInstallOrderPendingPaymentData(){
        // type "1" selects pending-payment orders. All four tabs call the same order/serviceList
        // endpoint and differ only in this field. The reply is parsed as InstallOrderListData.
        RequestBody body = new FormBody.Builder()
                .add("type", "1")
                .build();
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin(REQUEST_INSTALL_ORDER_DATA, body, ConfigData.rootUrl+"order/serviceList", 3, InstallOrderListData.class, this);
    }

    //请求待安装的数据
    private void requestToBeInstallData(){
        // type "2" asks the same endpoint for orders still waiting to be installed. The reply goes
        // to the REQUEST_TO_BE_INSTALL_DATA branch.
        RequestBody body = new FormBody.Builder()
                .add("type", "2")
                .build();
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin(REQUEST_TO_BE_INSTALL_DATA, body, ConfigData.rootUrl+"order/serviceList", 3, InstallOrderListData.class, this);
    }

    //请求待评价的数据
    private void requestToBeEvaluatedData(){
        // type "3" asks for orders waiting for a review. The reply goes to the
        // REQUEST_TO_BE_EVALUATED_DATA branch.
        RequestBody body = new FormBody.Builder()
                .add("type", "3")
                .build();
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin(REQUEST_TO_BE_EVALUATED_DATA, body, ConfigData.rootUrl+"order/serviceList", 3, InstallOrderListData.class, this);
    }

    private void requestAllInstallData(){
        // The all-orders tab sends an empty form with no type field.
        RequestBody body = new FormBody.Builder()
                .build();
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin(REQUEST_ALL_INSTALL_DATA, body, ConfigData.rootUrl+"order/serviceList", 3, InstallOrderListData.class, this);
    }

    @Override
    public void onRequestSuccess(String method, int statusCode, String msg, BaseHaloBean data) {
        super.onRequestSuccess(method, statusCode, msg, data);
        hideProgressbar();
        switch (method){
            case REQUEST_INSTALL_ORDER_DATA:
                InstallOrderListData installOrderData = (InstallOrderListData) data;
                if(installOrderData.iRet.equals("1")){
                    // The list is cleared before the size check, so a successful but empty reply
                    // still removes the previous rows.
                    mInstallOrderData.clear();
                    mServiceAdapter.notifyDataSetChanged();
                    if(installOrderData.data != null && installOrderData.data.size() > 0){
                        // The visibility checks only avoid redundant calls. The end state is the
                        // same either way: hidden when there are rows, visible when there are
                        // none.
                        if(ll_no_service.getVisibility() == View.VISIBLE){
                            ll_no_service.setVisibility(View.GONE);
                        }
                        mInstallOrderData.addAll(installOrderData.data);
                        mServiceAdapter.notifyDataSetChanged();
                    }else{
                        if(ll_no_service.getVisibility() == View.GONE){
                            ll_no_service.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    ToastUtils.show(getActivity(),installOrderData.info);
                }
                break;
            case REQUEST_TO_BE_INSTALL_DATA:
                InstallOrderListData toBeInstallData = (InstallOrderListData) data;
                if(toBeInstallData.iRet.equals("1")){
                    mInstallOrderData.clear();
                    mServiceAdapter.notifyDataSetChanged();
                    if(toBeInstallData.data != null && toBeInstallData.data.size() > 0){
                        if(ll_no_service.getVisibility() == View.VISIBLE){
                            ll_no_service.setVisibility(View.GONE);
                        }
                        mInstallOrderData.addAll(toBeInstallData.data);
                        mServiceAdapter.notifyDataSetChanged();
                    }else{
                        if(ll_no_service.getVisibility() == View.GONE){
                            ll_no_service.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    ToastUtils.show(getActivity(),toBeInstallData.info);
                }
                break;
            case REQUEST_TO_BE_EVALUATED_DATA:
                InstallOrderListData toBeEvaluatedData = (InstallOrderListData) data;
                if(toBeEvaluatedData.iRet.equals("1")){
                    mInstallOrderData.clear();
                    mServiceAdapter.notifyDataSetChanged();
                    if(toBeEvaluatedData.data != null && toBeEvaluatedData.data.size() > 0){
                        if(ll_no_service.getVisibility() == View.VISIBLE){
                            ll_no_service.setVisibility(View.GONE);
                        }
                        mInstallOrderData.addAll(toBeEvaluatedData.data);
                        mServiceAdapter.notifyDataSetChanged();
                    }else{
                        if(ll_no_service.getVisibility() == View.GONE){
                            ll_no_service.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    ToastUtils.show(getActivity(),toBeEvaluatedData.info);
                }
                break;
            case REQUEST_ALL_INSTALL_DATA:
                InstallOrderListData allInstallData = (InstallOrderListData) data;
                if(allInstallData.iRet.equals("1")){
                    mInstallOrderData.clear();
                    mServiceAdapter.notifyDataSetChanged();
                    if(allInstallData.data != null && allInstallData.data.size() > 0){
                        if(ll_no_service.getVisibility() == View.VISIBLE){
                            ll_no_service.setVisibility(View.GONE);
                        }
                        mInstallOrderData.addAll(allInstallData.data);
                        mServiceAdapter.notifyDataSetChanged();
                    }else{
                        if(ll_no_service.getVisibility() == View.GONE){
                            ll_no_service.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    ToastUtils.show(getActivity(),allInstallData.info);
                }
                break;
            case REQUEST_CANCEL_INSTALL_ORDER:
                // Cancel and delete replies are parsed as plain BaseHaloBean. The server's info is
                // toasted whether the call succeeds or fails. On success the rows are not edited
                // here; the host is asked to refresh instead.
                if(data.iRet.equals("1")){
                    ToastUtils.show(getActivity(),data.info);
                    if(itemPartClickListener != null){
                        itemPartClickListener.onRefreshListener();
                    }
                }else{
                    ToastUtils.show(getActivity(),data.info);
                }
                break;
            case REQUEST_DELETE_INSTALL_ORDER:
                if(data.iRet.equals("1")){
                    ToastUtils.show(getActivity(),data.info);
                    if(itemPartClickListener != null){
                        itemPartClickListener.onRefreshListener();
                    }
                }else{
                    ToastUtils.show(getActivity(),data.info);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String method, int statusCode, String msg, BaseHaloBean data) {
        // A failure only hides the spinner. The rows and the empty view keep whatever state the
        // last successful reply left.
        super.onRequestFailed(method, statusCode, msg, data);
        hideProgressbar();
    }

    @Override
    public void release() {
        // Clears the static flag on OrderListActivity that gotoPayListener sets before it opens
        // the payment screen.
        OrderListActivity.isNeedRefresh = false;
    }

    @Override
    public void gotoPayListener(int position) {
        if(mInstallOrderData != null){
            // position comes from the adapter row, so it indexes the same list the adapter
            // displays.
            String orderId = mInstallOrderData.get(position).id;
            if(!TextUtils.isEmpty(orderId)){
                // The shared static flag is set just before the payment screen starts, and release
                // resets it to false.
                OrderListActivity.isNeedRefresh = true;
                ServicePayActivity.startActivity(getActivity(),orderId);
            }else{
                ToastUtils.show(getActivity(),"orderId错误");
            }
        }
    }

    @Override
    public void onInstallOrderCancel(int position) {
        // The id is read when the button is pressed and captured as final, so the confirm callback
        // cancels this order even if the rows change while the dialog is open. An empty id
        // silently skips the dialog, unlike gotoPayListener, which shows a toast.
        final String order_id = mInstallOrderData.get(position).id;
        if (!TextUtils.isEmpty(order_id)) {
            MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(getActivity());
            // With autoDismiss(false), the buttons do not close the dialog by themselves. That is
            // why both callbacks call dismiss explicitly.
            materialDialog.contentColorRes(R.color.app_title_bg_color)
                    .widgetColorRes(R.color.app_title_bg_color)
                    .cancelable(true)
                    .autoDismiss(false)
                    .canceledOnTouchOutside(true)
                    .title(R.string.cancel_service_order)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_cancel)
                    .negativeColorRes(R.color.app_title_bg_color)
                    .positiveColorRes(R.color.app_title_bg_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The request is sent before the dialog closes. Its reply arrives in
                            // the REQUEST_CANCEL_INSTALL_ORDER branch of onRequestSuccess.
                            cancelInstallOrder(order_id);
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
        }
    }

    @Override
    public void onInstallOrderDelete(int position) {
        // Follows the same confirm-then-request pattern as onInstallOrderCancel, but posts to
        // order/serviceDel.
        final String order_id = mInstallOrderData.get(position).id;
        if (!TextUtils.isEmpty(order_id)) {
            MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(getActivity());
            materialDialog.contentColorRes(R.color.app_title_bg_color)
                    .widgetColorRes(R.color.app_title_bg_color)
                    .cancelable(true)
                    .autoDismiss(false)
                    .canceledOnTouchOutside(true)
                    .title(R.string.delete_service_order)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_cancel)
                    .negativeColorRes(R.color.app_title_bg_color)
                    .positiveColorRes(R.color.app_title_bg_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Its reply is handled in the REQUEST_DELETE_INSTALL_ORDER branch,
                            // which refreshes the host on success.
                            deleteInstallOrder(order_id);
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
        }
    }

    @Override
    public void onEvaluate(int position) {
        // The order's body text is passed to the comment screen as the order name. That screen's
        // result comes back with JUMP_FROM_FRAGMENT.
        String orderId = mInstallOrderData.get(position).id;
        String orderName = mInstallOrderData.get(position).body;
        if(!TextUtils.isEmpty(orderId)){
            CatWalkCommentCommitActivity.startActivityForResult(this,orderId,orderName, IntentCode.JUMP_FROM_FRAGMENT);
        }else{
            ToastUtils.show(getActivity(),"订单id不存在");
        }
    }

    @Override
    public void onSeeOrderDetail(int position) {
        if(mInstallOrderData != null){
            // Opens the same detail screen, with the same request code, as a row click.
            ServiceOrderDetailActivity.startActivityForResult(this,mInstallOrderData.get(position), IntentCode.BASE_CODE);
        }

    }

    private void cancelInstallOrder(String order_id) {
        //order/serviceCancel
        RequestBody body = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // Sends order_id by POST to order/serviceCancel. Only iRet and info are read from the
        // reply.
        MyOKHttpRequestManager.getInstance(getActivity()).netPostRequestMustLogin(REQUEST_CANCEL_INSTALL_ORDER, body, ConfigData.rootUrl + "order/serviceCancel", 3, BaseHaloBean.class, this);
    }

    private void deleteInstallOrder(String order_id) {
        RequestBody body = new FormBody.Builder()
                .add("order_id", order_id)
                .build();
        // Posts order_id to order/serviceDel and parses the reply the same way as a cancel.
        MyOKHttpRequestManager.getInstance(getActivity()).netPostRequestMustLogin(REQUEST_DELETE_INSTALL_ORDER, body, ConfigData.rootUrl + "order/serviceDel", 3, BaseHaloBean.class, this);
    }


    protected void showProgressBar() {
        // progressBar is an inherited field that is looked up again on each call. hideProgressbar
        // relies on this method having set it first, which requestData guarantees by calling it
        // before any request.
        progressBar = (ProgressBar) getView().findViewById(R.id.progressbar_wait);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressbar(){
        // Hides the spinner only if it is visible, so repeated replies do not matter.
        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three result paths end in the same host refresh. The first is the detail screen
        // returning 8200 with a cancel or delete status. The second is the comment screen
        // returning its list code. The third is the detail screen returning its own list code.
        if(requestCode == IntentCode.BASE_CODE
            && resultCode == 8200){
            // This local signal holds the order status from the result Intent, not the tab signal
            // field. An empty status ends the method before the later checks run.
            final String signal = data.getStringExtra(ORDER_STATUS);
            if(TextUtils.isEmpty(signal))return;
            switch (signal){
                case ORDER_CANCEL:
                    if(itemPartClickListener != null){
                        itemPartClickListener.onRefreshListener();
                    }
                    break;
                case ORDER_DELETE:
                    if(itemPartClickListener != null){
                        itemPartClickListener.onRefreshListener();
                    }
                    break;
            }
        }
        // The comment screen was opened from onEvaluate with JUMP_FROM_FRAGMENT. This result means
        // the list should be reloaded.
        if(requestCode == IntentCode.JUMP_FROM_FRAGMENT
           && resultCode == IntentCode.SERVICE_COMMENT_TO_SERVICE_ORDER_LIST){
            if(itemPartClickListener != null){
                itemPartClickListener.onRefreshListener();
            }
        }
        // This branch is reached when the detail screen, opened with BASE_CODE, returns its list
        // code with no status extra.
        if(requestCode == IntentCode.BASE_CODE
                && resultCode == IntentCode.SERVICE_DETIAL_TO_SERVICE_ORDER_LIST){
            if(itemPartClickListener != null){
                itemPartClickListener.onRefreshListener();
            }
        }

    }

    /************************************** 刷新操作给其他页面 *****************************************************************/
    //刷新监听
    private onItemPartClickListener itemPartClickListener;

    /**
     * The host implements this to reload its order lists. The fragment calls it after a successful
     * cancel or delete, and on the refreshing activity results.
     */
    public interface onItemPartClickListener {
        void onRefreshListener();
    }
    /**
     * onAttach calls this for an OrderListActivity host. Other hosts must call it themselves, or
     * refresh requests are skipped.
     */
    public void setOnItemPartClickListener(onItemPartClickListener itemPartClickListener){
        this.itemPartClickListener = itemPartClickListener;
    }
    /************************************** 刷新操作给其他页面 *****************************************************************/
}

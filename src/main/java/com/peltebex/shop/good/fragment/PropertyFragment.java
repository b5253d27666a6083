/*
 * Loads service adverts into an auto-rotating banner and a list of services into a grid, where a
 * tap opens a web page or a service detail screen. Replies come back to onRequestSuccess, which
 * tells them apart by the request tag constants. The service reply refills mServiceList, adding a
 * trailing null when the count is odd. It then posts a message, and the handler sets isAddNull,
 * shows or hides the footer and refreshes the adapter. isAddNull is shared by that handler, the
 * grid click guard and release, and is also saved to shared preferences. Banner rotation starts
 * once pages are set and again on resume, and stops on pause.
 */
package com.peltebex.shop.good.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseFragementProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.ui.webview.activity.WebViewWebsiteActivity;
import cn.peltebex.library.special.view.scrollview.NestGridView;
import cn.peltebex.library.util.ImageUtils;
import cn.peltebex.library.util.PixelMethod;
import cn.trinea.android.common.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.good.adapter.MyServiceAdapter;
import com.peltebex.shop.good.adapter.NetworkImageServiceHolderView;
import com.peltebex.shop.good.bean.ServiceAdvertisementData;
import com.peltebex.shop.good.bean.ServiceData;
import com.peltebex.shop.haloservice.OrderListActivity;
import com.peltebex.shop.haloservice.ServiceDetailActivity;
import com.peltebex.shop.haloservice.bean.InstallOrderListData;
import com.peltebex.shop.my.MyActivity;
import com.peltebex.shop.my.util.CommonUtils;
import com.peltebex.shop.my.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Shows a banner of service adverts above a grid of services. Loading is chained: the advert
 * request runs first, and the service list is requested once its reply has been applied to the
 * banner.
 */
public class PropertyFragment extends BaseFragementProgress {

    protected int page = 1;
    protected int epage = 10;
    private TextView tv_location;
    private ImageView iv_location, iv_order;
    private ConvenientBanner convenientBanner;
    private NestGridView ngv_service_detail;
    /**
     * Tags passed with each request and matched in onRequestSuccess to tell the replies apart.
     */
    private static final String REQUEST_PICTURES = "request_pictures";
    private static final String REQUEST_CURRENT_LOCATION = "request_current_location";
    private static final String REQUEST_SERVICE_DATA = "request_service_data";
    /**
     * Backs the grid adapter, which holds this same instance; it is cleared and refilled in place,
     * so notifyDataSetChanged is enough to show new content. When isAddNull is true its last entry
     * is null.
     */
    private List<ServiceData.ServiceBean.Service> mServiceList = new ArrayList<>();
    private MyServiceAdapter mAdapter;
    private RelativeLayout rl_footView;
    /**
     * Set only in handleMessage, read by the grid click listener and reset in release.
     */
    private boolean isAddNull = false;
    private ScrollView pull_to_refresh_scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property, container, false);
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        pull_to_refresh_scrollView = (ScrollView) getView().findViewById(R.id.pull_to_refresh_scrollView);
        getView().findViewById(R.id.iv_location).setOnClickListener(this);
        getView().findViewById(R.id.iv_order).setOnClickListener(this);
        tv_location = (TextView) getView().findViewById(R.id.tv_location);
        convenientBanner = (ConvenientBanner) getView().findViewById(R.id.convenientBanner);
        // The cast needs the banner's parent to be a LinearLayout, otherwise it throws
        // ClassCastException. The banner takes the full screen width, and its height comes from
        // ImageUtils.getImageHeight given 1080, 405 and that width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convenientBanner.getLayoutParams();
        float width = PixelMethod.getScreenWidth(getActivity());
        params.width = (int) (width);
        params.height = ImageUtils.getImageHeight(1080, 405, (int) width);
        convenientBanner.setLayoutParams(params);
        ngv_service_detail = (NestGridView) getView().findViewById(R.id.ngv_service_detail);
        getView().findViewById(R.id.btn_personalcenter).setOnClickListener(this);
        rl_footView = (RelativeLayout) getView().findViewById(R.id.rl_foot_view);
        // The adapter gets mServiceList itself, so later changes to the list reach the grid after
        // notifyDataSetChanged.
        mAdapter = new MyServiceAdapter(getActivity(), mServiceList);
        ngv_service_detail.setAdapter(mAdapter);
        ngv_service_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps that CommonUtils.isFastDoubleClick reports within 1000 ms of the previous
                // one are dropped.
                if (CommonUtils.isFastDoubleClick(1000)) return;
                // the trailing null placeholder is not clickable
                if (mServiceList != null && (!isAddNull || (isAddNull && (position != mServiceList.size() - 1)))) {
                    ServiceDetailActivity.startActivity(getActivity(), mServiceList.get(position).id, mServiceList.get(position).name);
                }
            }
        });
    }

    @Override
    public void initData() {
        requestData(1);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_personalcenter:
                Intent intent = new Intent(getActivity(), MyActivity.class);
                startActivityForResult(intent, IntentCode.BASE_CODE);
                break;
            case R.id.iv_location:
                ToastUtils.show(getActivity(), getResources().getString(R.string.open_district));
                break;
            case R.id.iv_order:
                OrderListActivity.startActivity(getActivity());
                break;
        }
    }

    private void pullDownRefresh(int requestRefresh) {
        requestData(1);
    }

    @Override
    protected void requestData(int t) {
        // The argument only goes to the superclass; every call reloads from the advert request,
        // whatever t is.
        super.requestData(t);
        requestPicturesData();
    }

    private void requestCurrentLoactionData() {
    }

    /**
     * 获取图片数据
     */
    private void requestPicturesData() {
        RequestBody body = new FormBody.Builder()
                .build();
        // Sends an empty form body; the reply is delivered to this fragment's onRequestSuccess
        // under REQUEST_PICTURES.
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin(REQUEST_PICTURES, body, ConfigData.rootUrl + "service/ad", 3, ServiceAdvertisementData.class, this);
    }

    /**
     * 获取服务数据
     */
    private void requestServiceData() {
        // Sent with no body; the reply comes back under REQUEST_SERVICE_DATA and rebuilds the
        // grid.
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin(REQUEST_SERVICE_DATA, null, ConfigData.rootUrl + "service/getList", 3, ServiceData.class, this);
    }

    /**
     * 更新图片轮播
     *
     * @param serviceAdvertisementData data
     */
    private void updateImageBanner(final ServiceAdvertisementData serviceAdvertisementData) {
        // A null result is ignored without feedback. An empty advert list shows a toast and leaves
        // the banner unchanged; the service list is requested either way.
        if (serviceAdvertisementData != null) {
            if (serviceAdvertisementData != null && serviceAdvertisementData.data.size() == 0) {
                ToastUtils.show(getActivity(), "你还没有图片");
            } else {
                // Each element of data becomes one page, built by a new
                // NetworkImageServiceHolderView. The two drawables are the normal and focused
                // indicator dots.
                convenientBanner.setPages(new CBViewHolderCreator<NetworkImageServiceHolderView>() {
                                              @Override
                                              public NetworkImageServiceHolderView createHolder() {
                                                  return new NetworkImageServiceHolderView();
                                              }
                                          }, serviceAdvertisementData.data
                ).setPageIndicator(new int[]{R.drawable.icon_page_indicator, R.drawable.icon_page_indicator_focused});
                convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes data. "link" opens value in a web view titled with
                        // name, and "goods" opens the service detail with value as its id. "blank"
                        // or any other type does nothing.
                        if (serviceAdvertisementData.data.get(position).type.equals("link")) { //外链
                            WebViewWebsiteActivity.startActivity(getActivity(), serviceAdvertisementData.data.get(position).value, serviceAdvertisementData.data.get(position).name);
                        } else if (serviceAdvertisementData.data.get(position).type.equals("goods")) { //详情
                            ServiceDetailActivity.startActivity(getActivity(), serviceAdvertisementData.data.get(position).value, serviceAdvertisementData.data.get(position).name);
                        } else if (serviceAdvertisementData.data.get(position).type.equals("blank")) {   //无动作说明
                        }
                    }
                });
                // Rotates every 5000 ms, the same interval onResume uses when it restarts
                // rotation.
                convenientBanner.startTurning(5000);
            }
            requestServiceData();
        }
    }

    /**
     * 取消订单对话框
     */
    public void showInfoDialog(final InstallOrderListData.InstallOrderBean item) {
        // The dialog is shown only when the order has a non-empty id. With autoDismiss off, each
        // button callback dismisses the dialog itself, and neither button does anything else.
        final String order_id = item.id;
        if (!TextUtils.isEmpty(order_id)) {
            MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(getActivity());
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
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onRequestSuccess(String method, int statusCode, String msg, BaseHaloBean data) {
        super.onRequestSuccess(method, statusCode, msg, data);
        // An iRet of "1" counts as success; any other value shows the reply's info text as a toast
        // and changes nothing on screen.
        switch (method) {
            case REQUEST_CURRENT_LOCATION:
                // A location reply restarts the advert request, which then leads to the service
                // request.
                requestPicturesData();
                break;
            case REQUEST_PICTURES:
                ServiceAdvertisementData serviceAdvertisementData = (ServiceAdvertisementData) data;
                if (serviceAdvertisementData.iRet.equals("1")) {
                    updateImageBanner(serviceAdvertisementData);
                } else {
                    ToastUtils.show(getActivity(), serviceAdvertisementData.info);
                }
                break;
            case REQUEST_SERVICE_DATA:
                ServiceData serviceData = (ServiceData) data;
                if (serviceData.iRet.equals("1")) {
                    // A null data or list keeps the previous list and grid as they were, and no
                    // message is sent.
                    if (serviceData.data != null && serviceData.data.list != null) {
                        mServiceList.clear();
                        // An odd count gets a null appended so the entry count is even. For
                        // example, 5 services become 6 entries with the last one null, and message
                        // 1 is sent. 4 services stay 4 entries and send message 0.
                        if ((serviceData.data.list.size() % 2) == 0) { //双数
                            mServiceList.addAll(serviceData.data.list);
                            handler.sendEmptyMessage(0);
                        } else { //单数
                            mServiceList.addAll(serviceData.data.list);
                            mServiceList.add(null);
                            handler.sendEmptyMessage(1);
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), serviceData.info);
                }
                break;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. what is 0 for an unpadded list and 1 for a padded one. Both cases set
     * isAddNull before notifying the adapter, then scroll back to the top.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //双数
                    // The footer is visible only while the list carries no null padding.
                    if (rl_footView.getVisibility() == View.GONE) {
                        rl_footView.setVisibility(View.VISIBLE);
                    }
                    isAddNull = false;
                    mAdapter.notifyDataSetChanged();
                    pull_to_refresh_scrollView.smoothScrollTo(0, 0);
                    break;
                case 1: //单数
                    isAddNull = true;
                    if (rl_footView.getVisibility() == View.VISIBLE) {
                        rl_footView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    pull_to_refresh_scrollView.smoothScrollTo(0, 0);
                    break;
            }
            // Runs after every message, so the stored "is_add_null" value always matches the flag
            // just set.
            SharePreferenceUtil.getInstance().setBooleanValue(getActivity(), "is_add_null", isAddNull);
        }
    };

    @Override
    public void release() {
        // Only the flag is reset. mServiceList keeps any trailing null until the next service
        // reply clears it.
        isAddNull = false;
        unregisterListener();
    }

    private void unregisterListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        if (convenientBanner.getChildCount() != 0) {
            convenientBanner.startTurning(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        convenientBanner.stopTurning();
    }
}

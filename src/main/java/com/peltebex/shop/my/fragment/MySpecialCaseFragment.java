/*
 * Shows the user's "specialized" case list (the Nd3 entries) from the same upgrade/getList
 * response as the senior list, and lets each row start an upgrade flow through dialogs. The setup
 * order is onAttach, which captures the host activity, then initView for the list and empty-state
 * views, then initData, which builds the adapter, attaches the upgrade listener to it and requests
 * data. The adapter reports an upgrade tap with the row's title, an update flag and an id. Flag 0
 * shows a notice dialog; flag 1 shows an upgrade dialog whose pay action opens a payment dialog
 * carrying that id.
 */
package com.peltebex.shop.my.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseFragementProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.MyCaseActivity;
import com.peltebex.shop.my.adapter.MyCaseNd3Adapter;
import com.peltebex.shop.my.bean.MyCaseBean;
import com.peltebex.shop.my.dialog.PayMoneyDialog;
import com.peltebex.shop.my.dialog.UpdateDialog;
import com.peltebex.shop.register.dialog.RegisterSuccessDialog;

import java.util.ArrayList;
import java.util.List;

public class MySpecialCaseFragment extends BaseFragementProgress {


    //获取专属案例数据的标识符
    private static final String REQUEST_SPECIALIZED_CASE_DATA = "request_specialized_case_list";
    //listview
    private ListView listView;
    //专用案例的数据源
    private List<MyCaseBean.DataBean.Nd3Bean> mSpecializedCaseData = new ArrayList<>();
    /**
     * Wraps mSpecializedCaseData; it must exist before initListener, because the upgrade listener
     * is registered on it.
     */
    private MyCaseNd3Adapter mSpecializedAdapter;
    private ArrayList<String> imageList = new ArrayList<>();
    //没有案例时显示的控件
    private LinearLayout mLLNoCase;
    /**
     * Null when the host is not a MyCaseActivity; the dialogs, the adapter and the request all
     * receive it.
     */
    private MyCaseActivity myCaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MyCaseActivity) {
            myCaseActivity = (MyCaseActivity) getActivity();
        }
    }

    /**
     * 实例化该类的对象
     */
    public static MySpecialCaseFragment getInstance() {
        MySpecialCaseFragment saleFragment = new MySpecialCaseFragment();
        return saleFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_case, container, false);
    }

    @Override
    public void initView() {
        super.initView();
        listView = (ListView) getView().findViewById(R.id.listview);
        mLLNoCase = (LinearLayout) getView().findViewById(R.id.ll_no_case);
    }

    private void initListener() {
        // Registered on the adapter rather than on the ListView, which is why initData calls this
        // only after creating mSpecializedAdapter.
        mSpecializedAdapter.setUpdateLevelListener(new MyCaseNd3Adapter.onUpdateLevelListener() {
            @Override
            public void onUpdateLevel(final View view, String title, int update, final String id) {
                if (!TextUtils.isEmpty(id)) {

                }
                // The tapped view is disabled here and enabled again before this method returns.
                view.setEnabled(false);
                // Flag 0 builds a message such as "《Case A》" followed by the dialog_text3 string;
                // its only button just dismisses the dialog.
                if (update == 0) {
                    RegisterSuccessDialog registerSuccessDialog = new RegisterSuccessDialog(myCaseActivity, R.layout.dilaog_register_success, "《" + title + "》" + myCaseActivity.getResources().getString(R.string.dialog_text3),
                            new RegisterSuccessDialog.OnKnownListener() {
                                @Override
                                public void onSure(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    registerSuccessDialog.showDialog();
                }
                // Flag 1 opens the upgrade dialog. Any value other than 0 or 1 shows nothing and
                // only toggles the view's enabled state.
                if (update == 1) {
                    UpdateDialog dialog = new UpdateDialog(myCaseActivity, R.layout.dilaog_enjoy_3d, title, new UpdateDialog.onUpdateListener() {
                        @Override
                        public void payMoney() {
                            // id is declared final so this anonymous listener can capture it and
                            // pass it on to the payment dialog.
                            PayMoneyDialog moneyDialog = new PayMoneyDialog(myCaseActivity, id, R.layout.dilaog_pay_money);
                            moneyDialog.showDialog();
                        }
                    });
                    dialog.showDialog(300, 250, false, 0, false);

                }
                view.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {
        mSpecializedAdapter = new MyCaseNd3Adapter(myCaseActivity, mSpecializedCaseData);
        listView.setAdapter(mSpecializedAdapter);
        initListener();
        // The page number is passed but ignored by requestData.
        requestData(1);
    }

    @Override
    protected void requestData(int page) {
        requestMySpecialCaseData();
    }

    private void requestMySpecialCaseData() {
        // Same endpoint and response type as the senior list; the tag separates the two callbacks.
        MyOKHttpRequestManager.getInstance(myCaseActivity).netGetRequestMustLogin(REQUEST_SPECIALIZED_CASE_DATA, null, ConfigData.rootUrl + "upgrade/getList", 2, MyCaseBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // A switch on a String throws NullPointerException if methodName is null; tags not listed
        // fall through without any effect.
        switch (methodName) {
            //去请求我的专属案例
            case REQUEST_SPECIALIZED_CASE_DATA:
                MyCaseBean caseBean = (MyCaseBean) baseHaloBean;
                // An empty Nd3 list only reveals the empty-state view and leaves any earlier rows
                // in the adapter.
                if (caseBean.getData().getNd3().size() == 0) {
                    mLLNoCase.setVisibility(View.VISIBLE);
                } else {
                    mLLNoCase.setVisibility(View.GONE);
                    // Clearing first makes each response replace the list instead of adding to it.
                    mSpecializedCaseData.clear();
                    mSpecializedCaseData.addAll(caseBean.getData().getNd3());
                    mSpecializedAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void release() {

    }


}

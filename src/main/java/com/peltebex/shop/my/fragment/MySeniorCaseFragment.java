/*
 * Shows the "senior" case list (the D3 entries) that the server returns for the logged-in user,
 * and opens a full-screen image pager when a row is tapped. onAttach keeps the host
 * MyCaseActivity. initView looks up the list and the empty-state layout, and initData builds the
 * adapter over mSeniorCaseData, installs the click listener and fires the request.
 * onRequestSuccess refills that same list object and notifies the adapter, and the click handler
 * reads from it to build the pager's URL list.
 */
package com.peltebex.shop.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseFragementProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.MyCaseActivity;
import com.peltebex.shop.my.adapter.MyCaseD3Adapter;
import com.peltebex.shop.my.bean.MyCaseBean;
import com.peltebex.shop.pictureview.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class MySeniorCaseFragment extends BaseFragementProgress {
    //获取高级案例数据的标识符
    private static final String REQUEST_SENIOR_CASE_DATA = "request_senior_case_list";
    //listview
    private ListView listView;
    //高级案例的数据
    private List<MyCaseBean.DataBean.D3Bean> mSeniorCaseData = new ArrayList<>();
    /**
     * Created in initData over mSeniorCaseData; the response handler clears and refills that same
     * list object rather than assigning a new one, then calls notifyDataSetChanged.
     */
    private MyCaseD3Adapter mSeniorAdapter;
    //查看大图的数据源
    private ArrayList<String> imageList = new ArrayList<>();
    //没有案例时显示的控件
    private LinearLayout mLLNoCase;
    /**
     * Stays null if the host is not a MyCaseActivity; the adapter, the request manager and
     * startActivity all use it without a null check.
     */
    private MyCaseActivity myCaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast runs only when the host really is a MyCaseActivity, so another host leaves the
        // field null instead of throwing ClassCastException.
        if (getActivity() instanceof MyCaseActivity) {
            myCaseActivity = (MyCaseActivity) getActivity();
        }
    }

    /**
     * 实例化该类的对象
     */
    public static MySeniorCaseFragment getInstance() {
        // No arguments bundle is set, so everything the fragment shows comes from the network
        // request.
        MySeniorCaseFragment saleFragment = new MySeniorCaseFragment();
        return saleFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared with MySpecialCaseFragment; attachToRoot is false because the
        // fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_my_case, container, false);
    }

    @Override
    public void initView() {
        super.initView();
        // getView() is only non-null after onCreateView has returned, so this method has to run
        // after the view exists.
        listView = (ListView) getView().findViewById(R.id.listview);
        mLLNoCase = (LinearLayout) getView().findViewById(R.id.ll_no_case);
    }

    @Override
    public void initData() {
        // Uses listView from initView, so initView must have run before initData or setAdapter
        // throws NullPointerException.
        mSeniorAdapter = new MyCaseD3Adapter(myCaseActivity, mSeniorCaseData);
        listView.setAdapter(mSeniorAdapter);
        initListener();
        requestData(1);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // The URL list is rebuilt from the whole data set on every tap, so index i in the
                // extras matches row i; tapping the third row sends image_index 2, which points at
                // mSeniorCaseData.get(2).getCover().
                imageList.clear();
                for (int j = 0; j < mSeniorCaseData.size(); j++) {
                    imageList.add(mSeniorCaseData.get(j).getCover());
                }
                Intent intent = new Intent(myCaseActivity, ImagePagerActivity.class);
                intent.putExtra("image_urls", imageList);
                intent.putExtra("image_index", i);
                myCaseActivity.startActivity(intent);
            }
        });
    }


    @Override
    protected void requestData(int page) {
        // The page argument is ignored; every call fetches the full list again.
        requestMySeniorCaseData();
    }

    private void requestMySeniorCaseData() {
        // The string tag comes back as methodName in onRequestSuccess. MySpecialCaseFragment calls
        // the same URL and reads the Nd3 part of the same MyCaseBean, while this fragment reads
        // D3.
        MyOKHttpRequestManager.getInstance(myCaseActivity).netGetRequestMustLogin(REQUEST_SENIOR_CASE_DATA, null, ConfigData.rootUrl + "upgrade/getList", 2, MyCaseBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // Responses for other tags reach this callback as well, so only the senior-case tag is
        // handled here.
        if (methodName.equals(REQUEST_SENIOR_CASE_DATA)) {
            MyCaseBean caseBean = (MyCaseBean) baseHaloBean;
            // When the list is empty, only the empty-state view is shown; rows from an earlier
            // response stay in mSeniorCaseData and in the list.
            if (caseBean.getData().getD3().size() == 0) {
                mLLNoCase.setVisibility(View.VISIBLE);
            } else {
                mLLNoCase.setVisibility(View.GONE);
                // Clearing before addAll makes a reload replace the rows instead of appending
                // duplicates.
                mSeniorCaseData.clear();
                mSeniorCaseData.addAll(caseBean.getData().getD3());
                mSeniorAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void release() {

    }

}

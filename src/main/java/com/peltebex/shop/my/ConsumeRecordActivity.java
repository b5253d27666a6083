/*
 * Shows the logged-in user's balance records in a list. initView binds a ConsumeRecordAdapter to
 * mRecordData, and initData triggers one GET request. onRequestSuccess refills that same list and
 * toggles between the list and the empty-state layout.
 */
package com.peltebex.shop.my;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.my.adapter.ConsumeRecordAdapter;
import com.peltebex.shop.my.bean.ConsumeRecordBean;
import com.peltebex.shop.my.bean.RecordData;

import java.util.ArrayList;
import java.util.List;

/***
 * 消费记录
 */
public class ConsumeRecordActivity extends BaseActivityProgress {
    private LinearLayout ll_list_nodata;
    private ListView listView;
    private static final String REQUEST_RECORD_LIST = "request_record_list";
    private ConsumeRecordAdapter mConsumeRecordAdapter;
    /**
     * Shared with the adapter by reference, so it must be updated in place rather than reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<RecordData> mRecordData = new ArrayList<>();

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_record);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_record);
        ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);
        mConsumeRecordAdapter = new ConsumeRecordAdapter(this, mRecordData);
        listView.setAdapter(mConsumeRecordAdapter);
    }

    @Override
    public void initData() {
        requestData(1);
    }

    /***
     * 获取消费数据
     */
    @Override
    protected void requestData(int page) {
        // Requests user/balanceRecord through the login-required GET path with no query
        // parameters; the reply arrives in onRequestSuccess tagged REQUEST_RECORD_LIST.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_RECORD_LIST, null, ConfigData.rootUrl + "user/balanceRecord", 1, ConsumeRecordBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String info, BaseHaloBean data) {
        super.onRequestSuccess(methodName, statusCode, info, data);
        // Replies for other tags, and results whose iRet is not "1", leave the list and visibility
        // unchanged.
        if (methodName.equals(REQUEST_RECORD_LIST)) {
            if (data.iRet.equals("1")) {
                ConsumeRecordBean consumeRecordBean = (ConsumeRecordBean) data;
                // Clearing before addAll replaces the rows rather than appending, so repeated
                // requests do not duplicate them.
                mRecordData.clear();
                mRecordData.addAll(consumeRecordBean.data);
                // An empty result shows ll_list_nodata; INVISIBLE keeps the hidden view's layout
                // space, unlike GONE.
                if (mRecordData.size() == 0) {
                    ll_list_nodata.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
                // Tells the adapter to redraw after the in-place change to mRecordData.
                mConsumeRecordAdapter.notifyDataSetChanged();
            }
        }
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
        }
    }
}

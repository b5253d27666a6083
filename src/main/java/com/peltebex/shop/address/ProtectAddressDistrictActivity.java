/*
 * Shows the regions (blocks) where a product is sold, in a grid whose column count is worked out
 * from the screen width. The regions come from a login-required GET to region/block with the goods
 * id, are copied into blockDatas and drawn by ProtectAddressDistrictAdapter. Tapping a region
 * whose num is "0" only shows a toast; any other region opens ProtectAddressDistrictListActivity
 * for that goods id and block. On a configuration change the saved configuration is compared with
 * the new one, and the columns are recomputed only when the orientation differs.
 */
package com.peltebex.shop.address;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.adapter.ProtectAddressDistrictAdapter;
import com.peltebex.shop.address.bean.BlockBean;
import com.peltebex.shop.address.view.LineGridView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 地区选择界面
 */
public class ProtectAddressDistrictActivity extends BaseActivityProgress {
    private static final String REQUEST_BLOCK_LIST = "request_block_list";
    private Configuration currentConfiguration;
    private int gridviewNum;
    private LineGridView mGridView;
    private String goods_id;
    private List<BlockBean.BlockData> blockDatas;
    private ProtectAddressDistrictAdapter mProtectAddressDistrictAdapter;

    /**
     * goods_id travels in a Bundle, and initView reads it back through getExtras, so the extra
     * must be present.
     */
    public static void startActivity(Context context, String goods_id) {
        Intent intent = new Intent(context, ProtectAddressDistrictActivity.class);
        Bundle bd = new Bundle();
        bd.putString("goods_id", goods_id);
        intent.putExtras(bd);
        context.startActivity(intent);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_protect_address_district);
        // Keeps a copy of the configuration at creation, so the first change has an earlier
        // orientation to compare against.
        currentConfiguration = new Configuration(getResources().getConfiguration());
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        mGridView = (LineGridView) findViewById(R.id.gridview);
        // Shared with the adapter and refilled in place when the reply arrives.
        blockDatas = new ArrayList<>();
        goods_id = getIntent().getExtras().getString("goods_id");
        mProtectAddressDistrictAdapter = new ProtectAddressDistrictAdapter(this, blockDatas);
        mGridView.setAdapter(mProtectAddressDistrictAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // num is compared as a string; "0" marks a region where the product has not been
                // sold yet.
                if ("0".equals(blockDatas.get(position).num)) {
                    ToastUtils.show(ProtectAddressDistrictActivity.this, "该地区还未售出该产品");
                } else {
                    ProtectAddressDistrictListActivity.startActivity(ProtectAddressDistrictActivity.this, goods_id, blockDatas.get(position).block_id, blockDatas.get(position).title);
                }

            }
        });

        //开始动态设置样式
        changeView();
    }

    /**
     * 处理横竖屏切换时数据的显示
     */
    private void dealConfiguration(Configuration configuration, Configuration newConfig) {
        if (configuration.orientation != newConfig.orientation) {
            //开始动态设置样式
            changeView();
        }
    }

    /**
     * 动态设置样式
     */
    protected void changeView() {
        // Passes 0 as the width to subtract, so the whole screen width is used.
        gridviewNum = initGridNum(0,
                this.getResources().getDimensionPixelSize(R.dimen.district_grid_column_width),
                this.getResources().getDimensionPixelSize(R.dimen.grid_column_spacing)
        );
        mGridView.setNumColumns(gridviewNum);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compares against the stored configuration before replacing it; otherwise the orientation
        // check would always see equal values.
        dealConfiguration(currentConfiguration, newConfig);
        // Stores a copy of the new configuration as the baseline for the next change.
        currentConfiguration = new Configuration(newConfig);
    }

    /**
     * 计算GridView一行显示的个数
     */
    protected int initGridNum(int navibar_width, int column_width, int column_spacing) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int gridview_width = displayMetrics.widthPixels - navibar_width;

        return (gridview_width - column_width) / (column_width + column_spacing) + 1;
    }

    @Override
    public void initData() {
        requestBlockList();
    }

    @Override
    protected void requestData(int page) {
        // Reload path: runs the base handling, then fetches the regions again with the same goods
        // id.
        super.requestData(page);
        requestBlockList();
    }

    /**
     * 获取地区列表
     */
    public void requestBlockList() {

        // goods_id is sent as a form field; the reply comes back under REQUEST_BLOCK_LIST.
        RequestBody requestBody = new FormBody.Builder().add("goods_id", goods_id).build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_BLOCK_LIST, requestBody, ConfigData.rootUrl + "region/block", 1, BlockBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_BLOCK_LIST)) {
            // The cast comes before the status check, so any reply under this tag must be a
            // BlockBean.
            BlockBean bean = (BlockBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                // Only a status of "1" replaces the grid; any other status leaves the previous
                // contents shown.
                blockDatas.clear();
                blockDatas.addAll(bean.data);
                mProtectAddressDistrictAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                this.finish();
                break;
        }
    }
}

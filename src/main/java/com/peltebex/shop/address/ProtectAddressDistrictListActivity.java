/*
 * Lists the provinces and cities of one region for a product in an expandable list, then opens the
 * group holding the user's own city. goods_id and block_id come from the starting intent, are read
 * in initData and sent with a login-required GET to region/blockList. The reply fills
 * cityListDataList, which the expand adapter draws. After each successful load, the stored
 * "login_user_region_name" is split on tabs, and its last two parts are matched against city names
 * to choose the group to expand.
 */
package com.peltebex.shop.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.myview.MyLog;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.adapter.ProtectAddressDistrictExpandAdapter;
import com.peltebex.shop.address.bean.CityListBean;
import com.peltebex.shop.login.data.UserLoginManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ProtectAddressDistrictListActivity extends BaseActivityProgress {
    private static final String REQUEST_CITY_LIST = "request_city_list";
    private ExpandableListView expandableListView;
    private List<CityListBean.CityListData> cityListDataList;
    private ProtectAddressDistrictExpandAdapter protectAddressDistrictExpandAdapter;
    private String block_id;
    private String goods_id;

    /**
     * All three values travel as Bundle extras; the title extra becomes the screen title with "地区"
     * appended.
     */
    public static void startActivity(Context context, String goods_id, String block_id, String title) {
        Intent intent = new Intent(context, ProtectAddressDistrictListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goods_id);
        bundle.putString("block_id", block_id);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_protect_address_district_list);
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Null removes the default expand arrow from the group rows.
        expandableListView.setGroupIndicator(null);
        cityListDataList = new ArrayList<>();
        protectAddressDistrictExpandAdapter = new ProtectAddressDistrictExpandAdapter(this, cityListDataList);
        expandableListView.setAdapter(protectAddressDistrictExpandAdapter);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getExtras().getString("title") + "地区");
    }

    @Override
    public void initData() {
        // Both ids are kept in fields because requestData reuses them for reloads.
        goods_id = getIntent().getExtras().getString("goods_id");
        block_id = getIntent().getExtras().getString("block_id");
        requestBlockList();
    }

    @Override
    protected void requestData(int page) {
        super.requestData(page);
        requestBlockList();
    }

    /**
     * 获取省份城市列表
     */
    public void requestBlockList() {
        // Both ids are sent as form fields; the reply comes back under REQUEST_CITY_LIST.
        RequestBody requestBody = new FormBody.Builder().add("goods_id", goods_id).add("block_id", block_id).build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_CITY_LIST, requestBody, ConfigData.rootUrl + "region/blockList", 1, CityListBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_CITY_LIST)) {
            CityListBean bean = (CityListBean) baseHaloBean;
            // On any other status the list keeps its previous contents and nothing is expanded.
            if (bean.iRet.equals("1")) {
                cityListDataList.clear();
                cityListDataList.addAll(bean.data);
                // The adapter is refreshed before expanding, so group indexes match the new data.
                protectAddressDistrictExpandAdapter.notifyDataSetChanged();
                // expand the group containing the user's own city
                for (int i = 0; i < cityListDataList.size(); i++) {
                    // The outer loop walks groups in list order, and this loop scans each city in
                    // group i.
                    for (int j = 0; j < cityListDataList.get(i).city.size(); j++) {
                        // Logs the second-to-last part of the stored region name next to the
                        // group's name.
                        MyLog.e("location", UserLoginManager.getValue(this, "login_user_region_name").split("\t")[UserLoginManager.getValue(this, "login_user_region_name").split("\t").length - 2] + "||||" + cityListDataList.get(i).name);
                        // For example, a stored value "P\tC\tD" splits into three parts, so a city
                        // named "D" (last part) or "C" (second-to-last) matches.
                        if (UserLoginManager.getValue(this, "login_user_region_name").split("\t")[UserLoginManager.getValue(this, "login_user_region_name").split("\t").length - 1].equals(cityListDataList.get(i).city.get(j).name) ||
                                UserLoginManager.getValue(this, "login_user_region_name").split("\t")[UserLoginManager.getValue(this, "login_user_region_name").split("\t").length - 2].equals(cityListDataList.get(i).city.get(j).name)) {
                            expandableListView.expandGroup(i);
                            // Returns on the first match, so at most one group is expanded and
                            // later groups are not checked.
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
        }
    }
}

/*
 * Lists the user's saved goods. The list comes from the user/favorite request and goes into
 * mGoodDatas, and the adapter shows that same list object. initData and requestData both send the
 * same request, and each reply replaces the whole list. Tapping a row opens
 * ShopDescriptionActivity for that item. If that screen returns result code 1, the list is
 * requested again.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.good.ShopDescriptionActivity;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.my.adapter.MyCollectionAdapter;
import com.peltebex.shop.my.bean.MyCollectionBean;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivityProgress implements AdapterView.OnItemClickListener {

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyCollectionActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
    }

    private ListView lvCollection;
    private LinearLayout ll_list_nodata;
    private MyCollectionAdapter myCollectionAdapter;
    /**
     * The adapter is built with this exact list, so it must only be changed in place with clear
     * and addAll, followed by notifyDataSetChanged.
     */
    private List<GoodData> mGoodDatas = new ArrayList<GoodData>();
    private static final String REQUEST_COLLECTION_LIST = "request_collection_list";
    /**
     * Intent extra key under which the tapped item is handed to the detail screen.
     */
    private static final String GOOD_DATA = "good_data";

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);
        ((TextView) findViewById(R.id.top_bar_center_title)).setText("我的收藏");
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        lvCollection = (ListView) findViewById(R.id.lv_mycollection);
        myCollectionAdapter = new MyCollectionAdapter(this, mGoodDatas);
        lvCollection.setAdapter(myCollectionAdapter);
        lvCollection.setOnItemClickListener(this);
        ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);
    }

    @Override
    public void initData() {
        getCollectionListFromNet();
    }

    @Override
    protected void requestData(int page) {
        // The page number is ignored; the full list is fetched again each time.
        super.requestData(page);
        getCollectionListFromNet();
    }

    private void getCollectionListFromNet() {
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_COLLECTION_LIST, null, ConfigData.rootUrl + "user/favorite", 1, MyCollectionBean.class, this);

    }


    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // Replies for other request keys are left to the superclass call above.
        if (methodName.equals(REQUEST_COLLECTION_LIST)) {
            MyCollectionBean myCollectionBean = (MyCollectionBean) baseHaloBean;
            if (myCollectionBean.iRet.equals("1")) {


                // Clearing before addAll makes each successful reply replace the list instead of
                // adding to it.
                mGoodDatas.clear();
                mGoodDatas.addAll(myCollectionBean.data);
                //若空无数据，则显示无数据提示
                if (mGoodDatas.size() == 0) {
                    ll_list_nodata.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE, so the list keeps its layout space while the
                    // empty hint shows.
                    lvCollection.setVisibility(View.INVISIBLE);
                } else {
                    ll_list_nodata.setVisibility(View.INVISIBLE);
                    lvCollection.setVisibility(View.VISIBLE);
                }
                // The adapter is notified either way, as the list it shows has changed.
                myCollectionAdapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, view, position, id);
        Intent intent = new Intent(this, ShopDescriptionActivity.class);

        // position indexes mGoodDatas, the same list the adapter draws, so it matches the tapped
        // row. putExtra accepts the item only because GoodData is Serializable or Parcelable.
        intent.putExtra(GOOD_DATA, mGoodDatas.get(position));
        intent.putExtra("source", "MyCollectionActivity");
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 从商品详情返回且结果为1时，重新请求收藏列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the list reloads
        // only when the detail screen explicitly sets 1.
        if (requestCode == 1 && resultCode == 1) {
            getCollectionListFromNet();
        }
    }
}

/*
 * Lets the user search for a company within a province, city and country passed in by the
 * launching Intent, and hands the chosen name back as the activity result. setView reads the
 * region extras, initView binds the list to an adapter over mCompanyData, and each non-blank edit
 * of the search box calls requestData, which tags the request with a freshly incremented sequence
 * number. onRequestSuccess applies a reply only when its tag carries the current number, so
 * replies to older queries, or replies that arrive after the box was emptied, are dropped. Picking
 * a row returns its name and address; pressing done returns the typed text alone.
 */
package com.peltebex.shop.register.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.peltebex.shop.register.adapter.CompanyDataListAdapter;
import com.peltebex.shop.register.bean.CompanyInfoDataBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SearchCompanyInfoActivity extends BaseActivityProgress {

    /**
     * PROVINCE, CITY and COUNTRY serve both as Intent extra keys in setView and as form field
     * names in the request; COMPANY is only a form field.
     */
    private static final String PROVINCE = "province";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String COMPANY = "company";

    /**
     * 公司名称
     */
    private static final String COMPANY_NAME = "company_name";

    /**
     * Result key for the address, filled only when a list row is picked, never on the done action.
     */
    private static final String ADDRESS = "address";

    private TextView tvCancel;
    private EditText mEtSearch;
    private ImageView imageClear;
    /**
     * The region values are read once in setView; company is overwritten by every requestData call
     * and read when the form body is built.
     */
    private String province, city, country, company;
    /**
     * Only ever cleared and refilled in place, and each change is followed by notifyDataSetChanged
     * on the adapter.
     */
    private List<CompanyInfoDataBean.DataBean> mCompanyData = new ArrayList<>();
    private CompanyDataListAdapter myCompanyDataListAdapter;
    private SearchCompanyInfoActivity instance;
    private RelativeLayout rlNoDataLayout;
    private ListView mLvCompanyList;

    /**
     * Tag prefix sent with the request. With the current sequence number appended it is matched
     * in onRequestSuccess to pick out the latest response.
     */
    private final String GET_COMPANY_LIST = "getCompanyList";

    /**
     * Bumped on every send and whenever the box is emptied; after sends tagged getCompanyList1 and
     * getCompanyList2, a late reply tagged getCompanyList1 no longer matches and is ignored.
     */
    private int companyRequestSeq;

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_company_info);
        // Used as the Intent context inside the anonymous listeners, where this would refer to the
        // listener.
        instance = this;
        Intent intent = getIntent();
        province = intent.getStringExtra(PROVINCE);
        city = intent.getStringExtra(CITY);
        country = intent.getStringExtra(COUNTRY);
    }

    @Override
    public void initView() {
        super.initView();
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        imageClear = (ImageView) findViewById(R.id.imag_clear);
        mLvCompanyList = (ListView) findViewById(R.id.lv_companyinfo);
        mEtSearch = (EditText) findViewById(R.id.et);
        rlNoDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        // The assignment inside setAdapter keeps the adapter for the later setText and
        // notifyDataSetChanged calls.
        mLvCompanyList.setAdapter(myCompanyDataListAdapter = new CompanyDataListAdapter(this, mCompanyData));
        setListener();
    }

    @Override
    public void initData() {

    }

    private void setListener() {
        tvCancel.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter gets the trimmed query on every edit, including the empty one.
                myCompanyDataListAdapter.setText(s.toString().trim());
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    imageClear.setVisibility(View.VISIBLE);
                    requestData(1);
                } else {
                    imageClear.setVisibility(View.INVISIBLE);
                    // Emptying the box bumps the sequence so that a reply still in flight for the
                    // last query cannot refill the list just cleared.
                    companyRequestSeq++;
                    mCompanyData.clear();
                    myCompanyDataListAdapter.notifyDataSetChanged();
                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is handled; returning false leaves the event unconsumed for
                // this and every other action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Intent intent = new Intent(instance, RegisterActivity.class);
                    Bundle bundle = new Bundle();
                    // The typed text is returned even if it matches no listed row; blank input
                    // keeps the screen open and shows a toast instead.
                    String companyName = mEtSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(companyName)) {
                        bundle.putString(COMPANY_NAME, companyName);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.show(SearchCompanyInfoActivity.this, "亲，您还没有输入任何公司哦");
                    }

                }
                return false;
            }
        });

        mLvCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // The clicked position indexes mCompanyData directly.
                CompanyInfoDataBean.DataBean dataBean = mCompanyData.get(i);
                Intent intent = new Intent(instance, RegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(COMPANY_NAME, dataBean.getName());
                bundle.putString(ADDRESS, dataBean.getAddress());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        imageClear.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.imag_clear:
                // setText(null) itself fires afterTextChanged with an empty string, which bumps
                // the sequence and clears the list, so the explicit clear that follows repeats
                // that work.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    mEtSearch.setText(null);
                    mCompanyData.clear();
                    myCompanyDataListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void requestData(int page) {
        // Captures the trimmed text at send time; only the latest request's response is applied.
        company = mEtSearch.getText().toString().trim();

        // The increment must come before the tag is built, so this send owns the number that
        // onRequestSuccess compares against.
        companyRequestSeq++;
        requestCompanyListHttp(GET_COMPANY_LIST + companyRequestSeq);
    }

    private void requestCompanyListHttp(String tag) {
        RequestBody body = new FormBody.Builder()
                .add(PROVINCE, province)
                .add(CITY, city)
                .add(COUNTRY, country)
                .add(COMPANY, company)
                .build();

        // The tag comes back as methodName in onRequestSuccess.
        MyOKHttpRequestManager.getInstance(this).netGetRequest(tag, body,
                ConfigData.SearchCompanyInfo, 2, CompanyInfoDataBean.class, this);

    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean bean) {
        super.onRequestSuccess(methodName, statusCode, msg, bean);

        // Matching the full tag rather than the prefix drops superseded replies: if "ab" and then
        // "abc" are typed, only the reply for "abc" carries the current number.
        if (methodName.equals(GET_COMPANY_LIST + companyRequestSeq)) {
            CompanyInfoDataBean companyDataBean = (CompanyInfoDataBean) bean;
            // Any iRet other than "1" leaves the previous results and the no-data layout
            // unchanged.
            if (companyDataBean.iRet.equals("1")) {
                mCompanyData.clear();
                mCompanyData.addAll(companyDataBean.getData());

                // The no-data layout changes only here, after a successful reply; emptying the
                // search box does not hide it.
                if (mCompanyData.size() == 0) {
                    rlNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    rlNoDataLayout.setVisibility(View.GONE);
                }
                myCompanyDataListAdapter.notifyDataSetChanged();
            }
        }

    }
}

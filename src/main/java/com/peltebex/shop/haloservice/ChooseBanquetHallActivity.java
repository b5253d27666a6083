/*
 * Lets the user pick a banquet hall for a hotel, either from a list loaded from the server or by
 * typing a name, and returns the choice to the caller as a BanquetBean in the result intent.
 * startActivityForResult packs the title and hotel id. requestData reads them back and decides
 * whether to load halls, and onRequestSuccess fills mBanquetData, which the adapter shares. Row
 * taps and the text watcher both write into the shared selection state, selectBanquetBeanPosition
 * and selectBanquetBean. The confirm handler in onClick matches that state against the current
 * text before calling setResult and finish.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.util.EditTextTool;
import cn.peltebex.library.util.Logger;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.ChooseBanquetAdapter;
import com.peltebex.shop.haloservice.bean.BanquetData;
import com.peltebex.shop.my.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 选择宴会厅界面
 */
public class ChooseBanquetHallActivity extends BaseActivityProgress {

    /**
     * Intent extra keys written by startActivityForResult; requestData reads TITLE and HOTEL_ID
     * back from the launching intent.
     */
    private static final String TITLE = "title";
    private static final String HOTEL_ID = "hotel_id";
    private static final String REQUEST_CODE = "request_code";

    /**
     * Top bar title; requestData overwrites it only when the title extra is non-empty.
     */
    private TextView user_login_title;

    /**
     * Free-text hall name; its trimmed text is what the confirm handler returns, and a row tap
     * copies the row's name into it.
     */
    private EditText et_banquet_name;
    // 简介
    private TextView tv_brief;
    // 确定按钮
    private TextView tv_confirm;
    // 宴会厅列表
    private ListView lv_choose_banquet;

    /**
     * Hotel id from the intent; null or empty means no hotel, while "-1" is a separate case that
     * hides the brief with no request and no toast.
     */
    private String mHotelId;
    private String mTitle;

    private ChooseBanquetAdapter mChooseAdapter;
    /**
     * Backing list shared with mChooseAdapter, so it is only cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<BanquetData.BanquetBean> mBanquetData = new ArrayList<>();

    /**
     * Extra key under which the chosen BanquetBean is put into the result intent.
     */
    private static final String SELECTED_BANQUET = "select_banquet";
    /**
     * Launches without extras, so requestData sees a null hotel id, hides the brief and shows the
     * no-data toast, and the title is left unchanged.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChooseBanquetHallActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result; the caller gets the chosen hall back under SELECTED_BANQUET with
     * result code IntentCode.CHOOSE_BANQUET_HALL_AVTIVITY_TO_HOTEL_SEARCH rather than RESULT_OK.
     */
    public static void startActivityForResult(Activity activity, String title, String hotelId, int requestCode) {
        Intent intent = new Intent(activity, ChooseBanquetHallActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(HOTEL_ID, hotelId);
        intent.putExtra(REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_banquet_hall);
    }

    @Override
    public void initView() {
        super.initView();
        user_login_title = (TextView) findViewById(R.id.user_login_title);
        et_banquet_name = (EditText) findViewById(R.id.et_banquet_name);
        tv_brief = (TextView) findViewById(R.id.tv_brief);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        lv_choose_banquet = (ListView) findViewById(R.id.lv_choose_banquet);
        // The adapter's selection callback only records the position; the name and the bean are
        // settled later by the text watcher and the confirm handler.
        mChooseAdapter = new ChooseBanquetAdapter(this, mBanquetData, new ChooseBanquetAdapter.onSelectedListener() {
            @Override
            public void onSelected(int position) {
                selectBanquetBeanPosition = position;
            }
        });

        lv_choose_banquet.setAdapter(mChooseAdapter);
        registerListener();
    }

    private void registerListener() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Any non-blank edit, including the setText done by a row tap, replaces selectBanquetBean
        // with a fresh bean whose id is null; confirm swaps in the real row bean when the text
        // still matches the picked row.
        et_banquet_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 如果输入的宴会厅名称不为空时，则将此宴会厅当做被选中条目
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    selectBanquetBean = (new BanquetData()).new BanquetBean();
                    selectBanquetBean.name = s.toString().trim();
                    selectBanquetBean.id = null;
                    mChooseAdapter.setBanquet(selectBanquetBean.name);
                } else {
                    // Blank text leaves selectBanquetBean as it was; only the hint is reset.
                    et_banquet_name.setHint(getResources().getString(R.string.write_banquet));
                }
            }
        });
        lv_choose_banquet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A tap that CommonUtils.isFastDoubleClick reports inside its 600 window is
                // dropped, so a double tap does not select twice.
                if (CommonUtils.isFastDoubleClick(600))
                    return;
                EditTextTool.hideSoftInput(et_banquet_name, ChooseBanquetHallActivity.this);
                selectBanquetBeanPosition = position;
                if (et_banquet_name != null) {
                    // Setting the text fires afterTextChanged, which builds an id-less bean from
                    // this name. For example, with rows "A" and "B", tapping B records position 1
                    // and puts "B" in the field. On confirm, "B" equals row 1's name, so row 1's
                    // own bean, with its id, is returned.
                    et_banquet_name.setText(mBanquetData.get(selectBanquetBeanPosition).name);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The hall list is requested once here, with request type 1.
        requestData(1);
    }

    @Override
    protected void requestData(int reqType) {
        super.requestData(reqType);
        mTitle = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            user_login_title.setText(mTitle);
        }
        mHotelId = getIntent().getStringExtra(HOTEL_ID);
        // 没有有效的酒店ID时不展示简介
        if (!TextUtils.isEmpty(mHotelId) && !"-1".equals(mHotelId)) {
            if (tv_brief.getVisibility() == View.GONE) {
                tv_brief.setVisibility(View.VISIBLE);
            }
            tv_brief.setText(getResources().getString(R.string.choose_banquet));
            // Only a real hotel id triggers the network load; the other two branches leave
            // mBanquetData empty, which the confirm handler treats as typed-name-only mode.
            requestBanquetData(mHotelId);
        } else if ("-1".equals(mHotelId)) {
            if (tv_brief.getVisibility() == View.VISIBLE) {
                tv_brief.setVisibility(View.GONE);
            }
        } else {
            if (tv_brief.getVisibility() == View.VISIBLE) {
                tv_brief.setVisibility(View.GONE);
            }
            // A null or empty id gets the same no-data toast as an empty server list.
            ToastUtils.show(this, getResources().getString(R.string.has_no_banquet_data));
        }
    }

    /**
     * 请求网络加载 Banquet 数据
     *
     * @param hotelId 酒店ID
     */
    private void requestBanquetData(String hotelId) {
        // Sends the hotel id as form field "id"; the response is parsed into BanquetData and
        // delivered to onRequestSuccess tagged REQUEST_BANQUET_HALL_DATA.
        RequestBody body = new FormBody.Builder().add("id", hotelId).build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_BANQUET_HALL_DATA,
                body, ConfigData.rootUrl + "service/getHotelHall", 3,
                BanquetData.class, this);
    }

    /**
     * Tags that tell onRequestSuccess which request a callback belongs to.
     */
    private static final String REQUEST_BANQUET_HALL_DATA = "request_banquet_hall_data";
    private static final String REQUEST_SUBMIT_SELECTED_BANQUET = "request_submit_selected_banquet";

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_BANQUET_HALL_DATA)) {
            BanquetData banquetData = (BanquetData) baseHaloBean;
            // iRet "1" is treated as success; any other value shows the server's info text.
            if (banquetData.iRet.equals("1")) {
                // An empty list toasts and opens the keyboard on the name field, since typing is
                // then the only way to confirm; a null list with success changes nothing.
                if (banquetData.data != null && banquetData.data.size() == 0) {
                    ToastUtils.show(this, getResources().getString(R.string.has_no_banquet_data));
                    EditTextTool.showSoftInput(et_banquet_name, this);
                } else {
                    if (banquetData.data != null) {
                        mBanquetData.clear();
                        mBanquetData.addAll(banquetData.data);
                        // Clears is_selected on every loaded row, so every row starts unselected.
                        for (int i = 0; i < mBanquetData.size(); i++) {
                            mBanquetData.get(i).is_selected = false;
                        }
                        mChooseAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ToastUtils.show(this, banquetData.info);
            }
        } else if (methodName.equals(REQUEST_SUBMIT_SELECTED_BANQUET)) {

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
            case R.id.tv_confirm:
                // With no halls loaded, only a typed, non-blank name can be returned; for a real
                // hotel id a blank field repeats the prompt to type one.
                if (mBanquetData != null && mBanquetData.size() == 0) {
                    if (!TextUtils.isEmpty(mHotelId) && !"-1".equals(mHotelId) && TextUtils.isEmpty(et_banquet_name.getText().toString().trim())) {
                        ToastUtils.show(ChooseBanquetHallActivity.this, getResources().getString(R.string.has_no_banquet_data));
                        return;
                    }

                    String banquetName = et_banquet_name.getText().toString().trim();
                    if (!TextUtils.isEmpty(banquetName)) {
                        // 用户自己填写宴会厅
                        Intent intent = new Intent(ChooseBanquetHallActivity.this, SearchHotelActivity.class);
                        selectBanquetBean = (new BanquetData()).new BanquetBean();
                        selectBanquetBean.name = banquetName;
                        selectBanquetBean.id = null;
                        intent.putExtra(SELECTED_BANQUET, selectBanquetBean);
                        setResult(IntentCode.CHOOSE_BANQUET_HALL_AVTIVITY_TO_HOTEL_SEARCH, intent);
                        finish();
                    } else {
                        ToastUtils.show(ChooseBanquetHallActivity.this, getResources().getString(R.string.has_not_write_banquet));
                        return;
                    }
                } else if (mBanquetData != null && mBanquetData.size() > 0) {
                    //否则有数据从列表中选择或者者输入
                    if (TextUtils.isEmpty(et_banquet_name.getText().toString().trim())) {
                        // A blank field returns nothing, even after a pick or earlier typing.
                        selectBanquetBean = null;
                    } else if (selectBanquetBeanPosition != -1) {
                        // A picked row only counts if the field still shows its exact name. For
                        // example, picking "B" and then editing the field to "B2" returns a new
                        // bean named "B2" with a null id.
                        String showBanquet = et_banquet_name.getText().toString().trim();
                        if (showBanquet.equals(mBanquetData.get(selectBanquetBeanPosition).name)) {
                            selectBanquetBean = mBanquetData.get(selectBanquetBeanPosition);
                            Logger.e("chooseBanquet:banquetId:" + selectBanquetBean.id);
                        } else {
                            selectBanquetBean = (new BanquetData()).new BanquetBean();
                            selectBanquetBean.name = showBanquet;
                            selectBanquetBean.id = null;
                        }
                    }
                    Intent intent = new Intent(ChooseBanquetHallActivity.this, SearchHotelActivity.class);
                    // Without a picked row, selectBanquetBean holds the bean built from the typed
                    // text. The toast appears when the field is blank.
                    if (selectBanquetBean != null) {
                        intent.putExtra(SELECTED_BANQUET, selectBanquetBean);
                        setResult(IntentCode.CHOOSE_BANQUET_HALL_AVTIVITY_TO_HOTEL_SEARCH, intent);
                        finish();
                    } else {
                        ToastUtils.show(ChooseBanquetHallActivity.this, getResources().getString(R.string.has_not_selected_banquet));
                        return;
                    }
                } else {
                    ToastUtils.show(ChooseBanquetHallActivity.this, getResources().getString(R.string.has_not_selected_banquet));
                    return;
                }

                break;
        }
    }

    /**
     * 记录选择的宴会厅条目位置，默认为-1
     */
    private int selectBanquetBeanPosition = -1;
    /**
     * Current choice, built by the text watcher or the confirm handler or taken from mBanquetData;
     * null means nothing to return.
     */
    private BanquetData.BanquetBean selectBanquetBean;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectBanquetBean != null) {
            selectBanquetBean = null;
        }
    }
}

/*
 * Lets the user pick a hotel. With an empty search box it shows up to five recently chosen hotels
 * from a local history store. Typing a name sends a server query and shows either the matches or a
 * panel offering manual entry. Tapping a hotel in either list saves it to history on a worker
 * thread, then a main-thread Handler opens banquet hall selection. The isSearchHotel flag, set by
 * the text watcher and the clear button, decides which branch requestData takes. Results from hall
 * selection or new-hotel entry are passed back to the caller through setResult and finish.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.HotelListAdapter;
import com.peltebex.shop.haloservice.bean.BanquetData;
import com.peltebex.shop.haloservice.bean.HotelInfoData;
import com.peltebex.shop.haloservice.database.SearchHistoryHelper;
import com.peltebex.shop.my.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * description：查找酒店界面
 */
public class SearchHotelActivity extends BaseActivityProgress {

    private final static String HOTEL_ID = "hotel_id";
    private final static String HOTEL_NAME = "hotel_name";
    private final static String HOTEL_ADDRESS = "hotel_address";
    /**
     * Method tags given to the request manager; onRequestSuccess switches on them to tell
     * responses apart.
     */
    private final static String REQUEST_SEARCH_HOTEL = "request_search_hotel";
    private final static String REQUEST_SEARCH_HOTEL_HISTORY = "request_search_hotel_history";
    /**
     * Keys for the Serializable hotel and banquet beans that are read from child results and
     * written into the result returned to the caller.
     */
    private static final String SELECTED_HOTEL = "select_hotel";
    private static final String SELECTED_BANQUET = "select_banquet";
    /**
     * Extra key under which startActivityForResult stores the caller's request code.
     */
    private static final String REQUEST_CODE = "request_code";
    private int requstCode;
    //标记是否正在按输入的名称搜索酒店，否则显示本地数据库中的搜索历史
    private boolean isSearchHotel = false;
    //搜索历史记录最多显示的条数
    private static final int LIMIT_NUMBER = 5;

    //没有搜到酒店时显示的布局
    private RelativeLayout rl_has_no_that_hotel;

    /**
     * Its trimmed text decides, through the text watcher, whether the screen is in history mode or
     * search mode.
     */
    private EditText et_search_hotel;

    /**
     * Shown only while the trimmed search text is non-empty, and hidden again when it becomes
     * blank.
     */
    private ImageView image_clear;

    //取消搜索
    private TextView tv_search_cancel;

    //没有我们的酒店信息，请自行录入，点击这个布局，跳转到录入酒店信息的界面
    private TextView tv_write_now;

    //展示历史添加记录的listview
    private ListView lv_hotel_search_record;

    //查询结果的数据
    private ListView lv_hotel_info;

    /**
     * Container for the history list; hidden while search results or the empty-result panel are
     * showing, or when no history exists.
     */
    private LinearLayout ll_search_records;

    //搜索历史记录的集合
    private List<HotelInfoData.HotelBean> mHotelHistoryData = new ArrayList<>();
    //搜索出来的数据结果集合
    private List<HotelInfoData.HotelBean> mHotelData = new ArrayList<>();
    //搜索历史记录的适配器
    private HotelListAdapter mHotelHistoryAdapter;
    //搜索的结果的数据集合展示的适配器
    private HotelListAdapter mHotelSearchAdapter;

    //搜索酒店的名字
    private String hotelName;

    /**
     * Plain launch with no request code, so no result is delivered back to the caller.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchHotelActivity.class);
        context.startActivity(intent);
    }

    /**
     * The code is both stored as an extra and passed to startActivityForResult, so the caller's
     * onActivityResult receives the SEARCHHOTELACTIVITY_TO_SERVICE result set here.
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, SearchHotelActivity.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * The hotel last tapped in either list; onActivityResult attaches it to the result once a
     * banquet hall has been chosen.
     */
    private HotelInfoData.HotelBean selectedHotel;


    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_hotel);
    }

    @Override
    public void initView() {
        super.initView();
        et_search_hotel = (EditText) findViewById(R.id.et_search_hotel);
        image_clear = (ImageView) findViewById(R.id.image_clear);
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        tv_write_now = (TextView) findViewById(R.id.tv_write_now);
        lv_hotel_search_record = (ListView) findViewById(R.id.lv_hotel_search_record);
        lv_hotel_info = (ListView) findViewById(R.id.lv_hotel_info);
        rl_has_no_that_hotel = (RelativeLayout) findViewById(R.id.rl_has_no_that_hotel);
        ll_search_records = (LinearLayout) findViewById(R.id.ll_search_records);

        // Each adapter wraps one of the list fields, so the data is refreshed by clearing or
        // adding to that list and then calling notifyDataSetChanged. The history adapter gets null
        // text, while the search adapter receives the trimmed query on every edit.
        mHotelHistoryAdapter = new HotelListAdapter(this, mHotelHistoryData);
        mHotelHistoryAdapter.setText(null);
        mHotelSearchAdapter = new HotelListAdapter(this, mHotelData);

        lv_hotel_search_record.setAdapter(mHotelHistoryAdapter);
        lv_hotel_info.setAdapter(mHotelSearchAdapter);

        //注册监听
        registerListener();
    }

    private void registerListener() {
        image_clear.setOnClickListener(this);
        et_search_hotel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit and always ends in requestData(1), so each non-blank keystroke
            // sends a new server query. Input of only spaces trims to empty and switches back to
            // history mode: stale results are cleared and in-flight requests under this activity's
            // tag are cancelled.
            @Override
            public void afterTextChanged(final Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    mHotelSearchAdapter.setText(s.toString().trim());
                    image_clear.setVisibility(View.VISIBLE);
                    isSearchHotel = true;
                } else {
                    mHotelData.clear();
                    mHotelSearchAdapter.notifyDataSetChanged();
                    isSearchHotel = false;
                    MyOKHttpRequestManager.getInstance(SearchHotelActivity.this).cancelRequests(tag_context, true);
                    image_clear.setVisibility(View.INVISIBLE);
                }
                requestData(1);
            }
        });
        lv_hotel_search_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps within 1000 ms of the previous one are ignored, so the hall screen is not
                // opened twice.
                VdsAgent.onItemClick(this, parent, view, position, id);
                //防止多次跳转
                if (CommonUtils.isFastDoubleClick(1000)) {
                    return;
                }
                if (mHotelHistoryData != null && mHotelHistoryData.size() > 0) {
                    //存储酒店数据
                    selectedHotel = mHotelHistoryData.get(position);
                    // Name and id are copied into finals before the thread starts, so the worker
                    // uses the tapped row even if selectedHotel changes later.
                    final HotelInfoData.HotelBean historyHotel = selectedHotel;
                    final String title = selectedHotel.name;
                    final String hotelId = selectedHotel.id + "";
                    // The database insert runs off the main thread; the Handler message brings
                    // navigation back to the main thread, 100 ms later on success, or a toast if
                    // the name or id string is empty.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //被选中之后添加到数据库，方便查询
                            SearchHistoryHelper.getInstance(SearchHotelActivity.this).insertRecordData(historyHotel);
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(hotelId)) {
                                bundle.putString("title", title);
                                bundle.putString("hotelId", hotelId);
                                message.what = 0;
                                message.setData(bundle);
                                handler.sendMessageDelayed(message, 100);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                }
            }
        });
        lv_hotel_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                //防止多次跳转
                if (CommonUtils.isFastDoubleClick(600)) {
                    return;
                }
                if (mHotelData != null && mHotelData.size() > 0) {
                    selectedHotel = mHotelData.get(position);
                    final HotelInfoData.HotelBean searchHotel = selectedHotel;
                    final String title = selectedHotel.name;
                    final String hotelId = selectedHotel.id + "";

                    //开启子线程是为了把选中的酒店数据添加到SQLite中
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //被选中之后添加到数据库，方便查询
                            SearchHistoryHelper.getInstance(SearchHotelActivity.this).insertRecordData(searchHotel);
                            // message.what is never set here, so it keeps the default 0 from
                            // obtainMessage and takes the same case 0 path as the history tap.
                            Message message = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(hotelId)) {
                                bundle.putString("title", title);
                                bundle.putString("hotelId", hotelId);
                                message.setData(bundle);
                                handler.sendMessageDelayed(message, 100);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }).start();
                }
            }
        });
        tv_search_cancel.setOnClickListener(this);
        tv_write_now.setOnClickListener(this);
    }

    /**
     * The first load runs with isSearchHotel still false, so the screen opens showing history.
     */
    @Override
    public void initData() {
        requestData(1);
    }

    /**
     * Created on the main thread, so handleMessage runs there and can start an activity or show a
     * toast. Case 0 opens hall selection with BASE_CODE, and its result comes back to
     * onActivityResult. Case 1 reports an empty hotel name.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    String title = msg.getData().getString("title");
                    String hotelId = msg.getData().getString("hotelId");
                    ChooseBanquetHallActivity.startActivityForResult(SearchHotelActivity.this, title, hotelId, IntentCode.BASE_CODE);
                    break;
                case 1:
                    ToastUtils.show(SearchHotelActivity.this, "酒店名字不能为空");
                    break;
            }
        }
    };

    /**
     * The page argument only goes to the superclass; this method just chooses between the local
     * history path and the server query path, based on isSearchHotel.
     */
    @Override
    protected synchronized void requestData(int page) {
        super.requestData(page);
        if (!isSearchHotel) {
            requestHistoryData();
        } else {
            requestLocalHotelData();
        }
    }

    /**
     * Reads the history store synchronously on the calling thread, capped at LIMIT_NUMBER entries
     * (5). The records container is made visible first and then hidden again if the store returns
     * null or nothing, so an empty history shows no section at all.
     */
    private void requestHistoryData() {
        mHotelHistoryData.clear();
        if (ll_search_records.getVisibility() == View.GONE) {
            ll_search_records.setVisibility(View.VISIBLE);
        }
        List<HotelInfoData.HotelBean> hotelBeanList = SearchHistoryHelper.getInstance(this).getLatestRecord(LIMIT_NUMBER);
        if (hotelBeanList != null && hotelBeanList.size() > 0) {
            mHotelHistoryData.addAll(hotelBeanList);
            if (mHotelHistoryData != null && mHotelHistoryData.size() > 0) {
                // When history is shown, the empty-result panel and the search results are hidden,
                // so only one of the three areas is visible.
                if (rl_has_no_that_hotel.getVisibility() == View.VISIBLE) {
                    rl_has_no_that_hotel.setVisibility(View.GONE);
                }
                if (lv_hotel_info.getVisibility() == View.VISIBLE) {
                    lv_hotel_info.setVisibility(View.GONE);
                }
                if (ll_search_records.getVisibility() == View.GONE) {
                    ll_search_records.setVisibility(View.VISIBLE);
                }
                mHotelHistoryAdapter.notifyDataSetChanged();
            } else {
                if (rl_has_no_that_hotel.getVisibility() == View.GONE) {
                    rl_has_no_that_hotel.setVisibility(View.VISIBLE);
                }
                if (ll_search_records.getVisibility() == View.VISIBLE) {
                    ll_search_records.setVisibility(View.GONE);
                }
            }
        } else {
            if (ll_search_records.getVisibility() == View.VISIBLE) {
                ll_search_records.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite the name, this posts the trimmed box text as the form field "name" to the server;
     * the response arrives in onRequestSuccess under REQUEST_SEARCH_HOTEL.
     */
    private void requestLocalHotelData() {
        //默认选中是根据酒店名称搜索的
        String hotelName = et_search_hotel.getText().toString().trim();

        RequestBody requestBody = new FormBody.Builder()
                .add("name", hotelName)
                .build();
        MyOKHttpRequestManager.getInstance(this)
                .netGetRequestMustLogin(REQUEST_SEARCH_HOTEL, requestBody, ConfigData.rootUrl +
                        "service/getHotelList", 3, HotelInfoData.class, this);
    }

    @Override
    public void onRequestSuccess(String method, int code, String note, BaseHaloBean b) {
        super.onRequestSuccess(method, code, note, b);
        switch (method) {
            // Mirrors requestHistoryData's layout for a server history response: a non-empty list
            // replaces the history rows, and an empty list shows the no-hotel panel.
            case REQUEST_SEARCH_HOTEL_HISTORY:
                HotelInfoData hotelHistoryData = (HotelInfoData) b;
                if (hotelHistoryData.iRet.equals("1")) {
                    if (hotelHistoryData.data != null) {
                        if (hotelHistoryData.data.size() > 0) {
                            if (rl_has_no_that_hotel.getVisibility() == View.VISIBLE) {
                                rl_has_no_that_hotel.setVisibility(View.GONE);
                            }
                            if (lv_hotel_info.getVisibility() == View.VISIBLE) {
                                lv_hotel_info.setVisibility(View.GONE);
                            }
                            if (ll_search_records.getVisibility() == View.GONE) {
                                ll_search_records.setVisibility(View.VISIBLE);
                            }
                            mHotelHistoryData.clear();
                            mHotelHistoryData.addAll(hotelHistoryData.data);
                            mHotelHistoryAdapter.notifyDataSetChanged();
                        } else {
                            rl_has_no_that_hotel.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtils.show(this, hotelHistoryData.info);
                }
                break;

            case REQUEST_SEARCH_HOTEL:
                HotelInfoData hotelData = (HotelInfoData) b;
                if (hotelData.iRet.equals("1")) {
                    if (hotelData.data != null) {
                        // Matches found: history and the empty panel are hidden, the result list
                        // is shown, and the result rows are replaced in one go.
                        if (hotelData.data.size() > 0) {
                            if (rl_has_no_that_hotel.getVisibility() == View.VISIBLE) {
                                rl_has_no_that_hotel.setVisibility(View.GONE);
                            }
                            if (ll_search_records.getVisibility() == View.VISIBLE) {
                                ll_search_records.setVisibility(View.GONE);
                            }
                            if (lv_hotel_info.getVisibility() == View.GONE) {
                                lv_hotel_info.setVisibility(View.VISIBLE);
                            }
                            mHotelData.clear();
                            mHotelData.addAll(hotelData.data);
                            mHotelSearchAdapter.notifyDataSetChanged();
                        } else {
                            ll_search_records.setVisibility(View.GONE);
                            mHotelData.clear();
                            mHotelSearchAdapter.notifyDataSetChanged();
                            rl_has_no_that_hotel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (ll_search_records.getVisibility() == View.VISIBLE) {
                            ll_search_records.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (ll_search_records.getVisibility() == View.VISIBLE) {
                        ll_search_records.setVisibility(View.GONE);
                    }
                    // On failure, the rows are cleared only when the panel is not already visible,
                    // so repeated failures do not redo the clear.
                    if (rl_has_no_that_hotel.getVisibility() == View.GONE) {
                        mHotelData.clear();
                        mHotelSearchAdapter.notifyDataSetChanged();
                        rl_has_no_that_hotel.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {

            // setText(null) fires the text watcher, which already resets to history mode and calls
            // requestData. The explicit reset below then runs requestData a second time, so
            // history is read twice.
            case R.id.image_clear:
                if (!TextUtils.isEmpty(et_search_hotel.getText().toString())) {
                    et_search_hotel.setText(null);
                    mHotelData.clear();
                    mHotelSearchAdapter.notifyDataSetChanged();
                    isSearchHotel = false;
                    requestData(1);
                }
                break;
            case R.id.tv_search_cancel:
                //取消直接返回
                finish();
                break;
            // Opens manual hotel entry only for a non-blank name; its result comes back with
            // ADD_NEW_HOTEL_TO_SEARCH_HOTEL.
            case R.id.tv_write_now:
                String hotelName = et_search_hotel.getText().toString().trim();

                if (!TextUtils.isEmpty(hotelName)) {
                    AddNewHotelInfoActivity.startActivityForResult(this, hotelName, IntentCode.BASE_CODE);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //跳转到选择厅房界面来新增厅房的时候，回调
        if (requestCode == IntentCode.BASE_CODE && resultCode == IntentCode.CHOOSE_BANQUET_HALL_AVTIVITY_TO_HOTEL_SEARCH) {
            // The hall screen returns a banquet bean; it is forwarded with selectedHotel when one
            // is set, and the activity finishes. Without a banquet bean, nothing happens and the
            // screen stays open.
            if (data.getSerializableExtra(SELECTED_BANQUET) != null) {
                BanquetData.BanquetBean selectBanquetBean = (BanquetData.BanquetBean) data.getSerializableExtra(SELECTED_BANQUET);
                Intent intent = new Intent(this, AppointmentServiceActivity.class);
                intent.putExtra(SELECTED_BANQUET, selectBanquetBean);
                if (selectedHotel != null) {
                    intent.putExtra(SELECTED_HOTEL, selectedHotel);
                }
                setResult(IntentCode.SEARCHHOTELACTIVITY_TO_SERVICE, intent);
                finish();
            }
        }
        //跳转到选择厅房界面来新增厅房的时候，回调
        if (requestCode == IntentCode.BASE_CODE && resultCode == IntentCode.ADD_NEW_HOTEL_TO_SEARCH_HOTEL) {
            // New-hotel entry returns both beans; they are forwarded only when both are present.
            // AppointmentServiceActivity is just the component on the result intent, which
            // setResult hands to the caller.
            if (data.getSerializableExtra(SELECTED_HOTEL) != null && data.getSerializableExtra(SELECTED_BANQUET) != null) {
                Intent intent = new Intent(this, AppointmentServiceActivity.class);
                intent.putExtra(SELECTED_HOTEL, data.getSerializableExtra(SELECTED_HOTEL));
                intent.putExtra(SELECTED_BANQUET, data.getSerializableExtra(SELECTED_BANQUET));
                setResult(IntentCode.SEARCHHOTELACTIVITY_TO_SERVICE, intent);
                finish();
            }
        }
    }
}

/*
 * Screen where the user types a hotel name, banquet hall name and address for a hotel that is not
 * in the list, and sends it back to the hotel search screen as a selection. The submit click
 * checks the three fields in order, then saveNewHotelInfoData records the hotel in the search
 * history on a worker thread. The worker thread posts the three strings through the handler to the
 * main thread. There, the handler rebuilds the hotel and banquet beans, sets them as the activity
 * result and closes the screen. initData can prefill the hotel name from the launching intent.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.bean.BanquetData;
import com.peltebex.shop.haloservice.bean.HotelInfoData;
import com.peltebex.shop.haloservice.database.SearchHistoryHelper;

public class AddNewHotelInfoActivity extends BaseActivityProgress {
    private TextView tv_submit_now;
    private EditText et_new_hotel_name;
    private EditText et_new_hotel_banquet_name;
    private EditText et_new_hotel_address;

    private static final String REQUEST_SUBMIT_NEW_HOTEL_INFO = "request_submit_new_hotel_info";
    private static final String SELECTED_HOTEL = "select_hotel";
    private static final String SELECTED_BANQUET = "select_banquet";
    private static final String HOTEL_NAME = "hotel_name";
    private static final String REQUEST_CODE = "request_code";

    /**
     * Marks a hotel made on this screen rather than picked from the server list; it is written
     * both to the history record and to the returned bean.
     */
    private static final int NEW_HOTEL_ID = -1;
    private static final String NEW_HOTEL_NAME = "new_hotel_name";
    private static final String NEW_HOTEL_BANQUET = "new_hotel_banquet";
    private static final String NEW_HOTEL_ADDRESS = "new_hotel_address";

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddNewHotelInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The hotel name extra prefills the name field in initData. The request code is passed both as
     * an extra and to the platform call.
     */
    public static void startActivityForResult(Activity context, String hotelName, int requestCode) {
        Intent intent = new Intent(context, AddNewHotelInfoActivity.class);
        intent.putExtra(HOTEL_NAME, hotelName);
        intent.putExtra(REQUEST_CODE, requestCode);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_new_hotel);
    }

    @Override
    public void initView() {
        super.initView();
        tv_submit_now = (TextView) findViewById(R.id.tv_submit_now);
        et_new_hotel_name = (EditText) findViewById(R.id.et_new_hotel_name);
        et_new_hotel_banquet_name = (EditText) findViewById(R.id.et_new_hotel_banquet_name);
        et_new_hotel_address = (EditText) findViewById(R.id.et_new_hotel_address);
        tv_submit_now.setOnClickListener(this);
        // The top bar acts as a back button, so a tap anywhere on it closes the screen without a
        // result.
        findViewById(R.id.bar_top).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bar_top:
                finish();
                break;
            case R.id.tv_submit_now:
                // Values are trimmed, so input made only of spaces counts as empty.
                String newHotelName = et_new_hotel_name.getText().toString().trim();
                String newHotelBanquet = et_new_hotel_banquet_name.getText().toString().trim();
                String newHotelAddress = et_new_hotel_address.getText().toString().trim();
                // Only the first empty field, checked in the order name, banquet, address, gets a
                // toast. Saving starts only when all three are filled.
                if (TextUtils.isEmpty(newHotelName)) {
                    ToastUtils.show(this, "酒店名字不能为空");
                } else if (TextUtils.isEmpty(newHotelBanquet)) {
                    ToastUtils.show(this, "宴会厅名字不能为空");
                } else if (TextUtils.isEmpty(newHotelAddress)) {
                    ToastUtils.show(this, "酒店地址名字不能为空");
                } else {
                    saveNewHotelInfoData(newHotelName, newHotelBanquet, newHotelAddress);
                }
                break;
        }
    }

    /**
     * The hotel bean built here is the one stored in the history. The result beans are rebuilt
     * later in the handler from the same three strings, so both carry the same values and the id
     * NEW_HOTEL_ID.
     */
    private void saveNewHotelInfoData(final String newHotelName, final String newHotelBanquet, final String newHotelAddress) {
        final HotelInfoData.HotelBean selectedHotel = new HotelInfoData().new HotelBean();
        final BanquetData.BanquetBean selectBanquetBean = new BanquetData().new BanquetBean();
        selectedHotel.name = newHotelName;
        selectedHotel.address = newHotelAddress;
        selectedHotel.id = NEW_HOTEL_ID;
        selectedHotel.hall_num = -1;
        selectBanquetBean.name = newHotelBanquet;
        // Store the hotel in the search history off the UI thread, then hand the result back via the handler
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database insert runs on the worker thread. The message is posted only after
                // the insert returns, so the screen closes after the record is written.
                SearchHistoryHelper.getInstance(AddNewHotelInfoActivity.this).insertRecordData(selectedHotel);
                Message message = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putString(NEW_HOTEL_NAME, newHotelName);
                b.putString(NEW_HOTEL_BANQUET, newHotelBanquet);
                b.putString(NEW_HOTEL_ADDRESS, newHotelAddress);

                message.what = 0;
                message.setData(b);
                // The result is delivered about 300 ms later on the handler's thread, not at once.
                handler.sendMessageDelayed(message, 300);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main thread, where setResult and finish may be called.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    HotelInfoData.HotelBean selectedHotel = new HotelInfoData().new HotelBean();
                    BanquetData.BanquetBean selectBanquetBean = new BanquetData().new BanquetBean();
                    selectedHotel.name = msg.getData().getString(NEW_HOTEL_NAME);
                    selectedHotel.address = msg.getData().getString(NEW_HOTEL_ADDRESS);
                    selectedHotel.id = NEW_HOTEL_ID;
                    selectedHotel.hall_num = -1;
                    selectBanquetBean.name = msg.getData().getString(NEW_HOTEL_BANQUET);
                    // A null banquet id, together with hotel id -1, lets the receiver tell this
                    // typed-in entry from a hall chosen off the server.
                    selectBanquetBean.id = null;
                    Intent intent = new Intent(AddNewHotelInfoActivity.this, SearchHotelActivity.class);
                    intent.putExtra(SELECTED_HOTEL, selectedHotel);
                    intent.putExtra(SELECTED_BANQUET, selectBanquetBean);

                    // The result code is IntentCode.ADD_NEW_HOTEL_TO_SEARCH_HOTEL rather than
                    // RESULT_OK, so the caller has to check for that code. The intent's target
                    // class only labels the data, because no activity is started with it.
                    setResult(IntentCode.ADD_NEW_HOTEL_TO_SEARCH_HOTEL, intent);
                    AddNewHotelInfoActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void onRequestSuccess(String tag, int requestCode, String rspData, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(tag, requestCode, rspData, baseHaloBean);
        // Only responses tagged REQUEST_SUBMIT_NEW_HOTEL_INFO are handled. iRet "1" means success;
        // otherwise the server's info text is shown.
        if (tag.equals(REQUEST_SUBMIT_NEW_HOTEL_INFO)) {
            if (baseHaloBean.iRet.equals("1")) {
                ToastUtils.show(this, "提交成功");
            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        }
    }


    @Override
    public void initData() {
        // This uses et_new_hotel_name, so initView must already have bound the field. A missing or
        // empty extra leaves the field blank.
        String hotelName = getIntent().getStringExtra(HOTEL_NAME);
        if (!TextUtils.isEmpty(hotelName)) {
            et_new_hotel_name.setText(hotelName);
        }
    }
}

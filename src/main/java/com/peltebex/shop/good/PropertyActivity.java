/*
 * Shows the timed sale of one prop and lets the user set a reminder, buy, add to cart, share or
 * open a service chat. The page loads through a chain of network calls whose replies all come back
 * to onRequestSuccess, routed by tag. The order is date list, then remind state for the chosen
 * date, then goods detail, then buy remarks, and the last reply calls updateGoodDetailMain;
 * because each reply starts the next call, the page is drawn only once all four have arrived. A
 * header countdown in countdownManager1 runs to the sale's start or end and restarts the chain
 * when it expires. Buying and adding go through a ChooseDialog that calls back through
 * ChooseDialogView for a status check and the add-to-cart request.
 */
package com.peltebex.shop.good;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.special.view.scrollview.NestGridView;
import cn.peltebex.library.special.view.scrollview.NestListView;
import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.pickerview.districtchoose.view.DistrictPickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.AliIMManager;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.bean.AddressData;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.good.adapter.ChooseDateAdapter;
import com.peltebex.shop.good.adapter.GVPurchaseDetailsAdapter;
import com.peltebex.shop.good.adapter.LVPropertyImagesAdapter;
import com.peltebex.shop.good.adapter.NetworkImageHolderView;
import com.peltebex.shop.good.adapter.TextListAdapter;
import com.peltebex.shop.good.bean.AddCartBean;
import com.peltebex.shop.good.bean.AttrBean;
import com.peltebex.shop.good.bean.BuyRemarkBean;
import com.peltebex.shop.good.bean.BuyTimeBean;
import com.peltebex.shop.good.bean.BuyTimeData;
import com.peltebex.shop.good.bean.GoodDetailBean;
import com.peltebex.shop.good.bean.GoodDetailContent;
import com.peltebex.shop.good.bean.GoodStatusBean;
import com.peltebex.shop.good.bean.GoodStatusData;
import com.peltebex.shop.good.bean.PublicInfoBean;
import com.peltebex.shop.good.bean.PushStatuBean;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.good.view.CartStatusLayout;
import com.peltebex.shop.good.view.ChooseDialog;
import com.peltebex.shop.good.view.CustomHorizontalListView;
import com.peltebex.shop.good.view.InOtherCartDialog;
import com.peltebex.shop.good.view.PriceEstimateView;
import com.peltebex.shop.good.view.scroll.ObservableScrollView;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.ConstantAli;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 道具点击详情
 */
public class PropertyActivity extends BaseActivityProgress implements ChooseDialogView, PriceEstimateView.OnClickShowDistrictChooseListener {
    /**
     * Tags passed with each request so that onRequestSuccess and onRequestFailed can tell which
     * call a reply belongs to; each value must stay distinct.
     */
    private static final String REQUEST_TIME_LIST = "request_time_list";
    private static final String REQUEST_GOOD_DETAIL = "request_good_detail";
    private static final String REQUEST_BUY_REMARK = "request_buy_remark";
    private static final String REQUEST_GOOD_STATUS = "request_good_status";
    private static final String REQUEST_ADD_CART = "request_add_cart";
    private static final String REQUEST_SET_PUSH = "request_set_push";
    private static final String REQUEST_PUSH_STATU = "request_push_statu";
    private static final String REQUEST_GET_PUBLIC_INFO_RESUME = "request_get_public_info_resume";

    private ImageView btn_collect;
    private ImageView btn_share;
    private TextView tv_remind_num;
    private TextView tv_remind;
    private ImageView img_price_headline;
    private NestListView lv_img_content;

    private NestGridView ngv_property_detail;
    private CartStatusLayout scl_shop_cart1;
    private InOtherCartDialog inOtherCartDialog;
    private CountdownManager countdownManager;
    private CountdownManager countdownManager1;
    private ObservableScrollView scrollView;
    private ConvenientBanner convenientBanner;
    private RelativeLayout rl_top_bar;
    private FrameLayout framelayout;
    private TextView tv_time;
    private ProgressBar pg_3d_item;
    private TextView tv_sell_percent;
    private TextView tv_property_name;
    private TextView tv_property_desc;
    private NestListView nlv_buy_remark;

    private BadgeView badge;

    /**
     * Backing list shared with chooseDateAdapter; it is cleared and refilled in place so the
     * adapter keeps the same list object.
     */
    private List<BuyTimeData> buyTimeDataList;
    private BuyRemarkBean buyRemarkBean;
    private List<String> remarkinfolist;
    private TextListAdapter buyRemarkAdapter;

    private CustomHorizontalListView lv_date;
    private ChooseDateAdapter chooseDateAdapter;

    /**
     * Detail of the goods for the selected date. It is only replaced when the reply matches the
     * date still selected, and many click handlers read it without a null check, so they assume a
     * detail has been loaded.
     */
    private GoodDetailBean goodDetailBean;
    /**
     * Starts as a local default with status 0 in showStatusLayout and is replaced by the server
     * reply in the REQUEST_GOOD_STATUS branch. Status 0 allows buying once the start time has
     * passed, 3 shows InOtherCartDialog and 4 leads to the cart.
     */
    private GoodStatusBean goodStatusBean;
    private String share_image_url;
    private String goodTitle;
    private String goodSubTitle;
    private String video_share_url;
    private PushStatuBean pushStatuBean;
    /**
     * Product id of the last add-to-cart request, kept so the buy flow can open the cart for that
     * product when the reply arrives.
     */
    private String product_id = null;
    private ImageView top_bar_back;
    private ImageView btn_shoppingcart;
    /**
     * Set to true by the buy button and false by the add button before the ChooseDialog opens; the
     * add-to-cart reply reads it to choose between opening the cart and staying on the page.
     */
    private boolean start_cart = true;
    private PopupWindow popupWindow;
    private ChooseDialog chooseDialog;
    /**
     * Set while a remind toggle request is in flight so repeated taps only show a toast; it is
     * cleared when that request succeeds or fails.
     */
    private boolean push_statu_is_changing = false;
    private PriceEstimateView mPriceEstimateView;

    /**
     * Plain launcher with no extras; the activity finds its goods through the date list request
     * rather than through the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PropertyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_property);
        TextView top_bar_center_title = findViewById(R.id.top_bar_center_title);
        top_bar_center_title.setText("道具抢购");
        bindViews();
    }

    /**
     * Binds the views and wires listeners. countdownManager feeds the cart status layout, while
     * countdownManager1 drives the header countdown, so the two timers are kept apart.
     */
    private void bindViews() {
        top_bar_back = findViewById(R.id.top_bar_back);
        btn_shoppingcart = findViewById(R.id.btn_shoppingcart);
        // Badge attached to the cart button; initCartCount shows or hides it from the cart count
        // returned by the public config request.
        badge = new BadgeView(this, findViewById(R.id.btn_shoppingcart));
        badge.setTextSize(8);
        badge.setBadgeMargin(1, 1);
        badge.setBadgePosition(2);
        btn_share = findViewById(R.id.btn_share);
        framelayout = findViewById(R.id.framelayout);
        scrollView = findViewById(R.id.scrollView);
        lv_date = findViewById(R.id.lv_date);
        convenientBanner = findViewById(R.id.convenientBanner);
        tv_time = findViewById(R.id.tv_time_property);
        countdownManager1 = new CountdownManager();
        pg_3d_item = findViewById(R.id.pg_3d_item);
        tv_sell_percent = findViewById(R.id.tv_sell_percent);
        tv_remind = findViewById(R.id.tv_remind);
        tv_remind_num = findViewById(R.id.tv_remind_num);
        tv_property_name = findViewById(R.id.tv_property_name);
        tv_property_desc = findViewById(R.id.tv_property_desc);
        btn_collect = findViewById(R.id.btn_collect);
        lv_img_content = findViewById(R.id.lv_img_content);
        img_price_headline = findViewById(R.id.img_price_headline);
        ngv_property_detail = findViewById(R.id.ngv_property_detail);
        nlv_buy_remark = findViewById(R.id.nlv_buy_remark);
        remarkinfolist = new ArrayList<>();
        buyRemarkAdapter = new TextListAdapter(this, remarkinfolist);
        nlv_buy_remark.setAdapter(buyRemarkAdapter);
        scl_shop_cart1 = findViewById(R.id.scl_shop_cart1);
        scl_shop_cart1.setGoodType(CartStatusLayout.TYPE_PRO);
        countdownManager = new CountdownManager();
        scl_shop_cart1.init(countdownManager);
        scl_shop_cart1.getBtn_shop_cart_add().setOnClickListener(this);
        // When the cart layout's own countdown ends, the displayed price falls back to sell_price
        // and the buttons are redrawn from the current status. This reads both beans, so it relies
        // on a detail having been shown.
        scl_shop_cart1.setOnTimeOverListener(new CartStatusLayout.OnTimeOverListener() {
            @Override
            public void TimeOver() {
                goodDetailBean.data.show_price = goodDetailBean.data.sell_price;
                scl_shop_cart1.showBuyStatus(PropertyActivity.this.goodStatusBean.data, goodDetailBean.data);
            }
        });
        mPriceEstimateView = findViewById(R.id.price_view);
        districtPickerView = (DistrictPickerView) findViewById(R.id.district_picker);
        districtPickerView.setCancelable(true);
        districtPickerView.setConfirmAndCancelTextContent("完成", "取消");
        districtPickerView.setConfirmAndCancelTextSize(17);
        districtPickerView.setConfirmAndCancelTextBgSelector(R.color.color_selector_btn);
        districtPickerView.setBackGroundColor(getResources().getColor(R.color.my_transparent_color));
        // The picker reports the chosen names and their ids in two callbacks; onDistrictSelect
        // stores the names first and getDistrictId then uses them.
        districtPickerView.setOnDistrictSelectListener(new DistrictPickerView.OnDistrictSelectListener() {
            @Override
            public void onDistrictSelect(String singleDistrict) {
                // Names arrive as one space-separated string, kept until getDistrictId splits it.
                selectedDistrict = singleDistrict;
            }

            @Override
            public void getDistrictId(List<String> list) {
                // Nothing is saved when no name has been chosen, so an empty selection leaves the
                // stored default address as it was.
                if (!TextUtils.isEmpty(selectedDistrict)) {
                    String mDistrict[] = selectedDistrict.split(" ");
                    AddressData mAddressData = new AddressData();
                    // A three-part name fills province, city and county in order. A two-part name
                    // uses its first part for both province and city and its second for county. A
                    // one-part name fills province only and blanks the others.
                    if (mDistrict.length == 3) {
                        mAddressData.province_title = mDistrict[0];
                        mAddressData.city_title = mDistrict[1];
                        mAddressData.county_title = mDistrict[2];
                    } else if (mDistrict.length == 2) {
                        mAddressData.province_title = mDistrict[0];
                        mAddressData.city_title = mDistrict[0];
                        mAddressData.county_title = mDistrict[1];
                    } else if (mDistrict.length == 1) {
                        mAddressData.province_title = mDistrict[0];
                        mAddressData.city_title = "";
                        mAddressData.county_title = "";
                    }

                    // Ids are read by position: index 0 is province, 1 is city, 2 is county. The
                    // list is expected to hold at least three entries.
                    String provinceId = list.get(0);
                    String cityId = list.get(1);
                    String countryId = list.get(2);

                    mAddressData.province = provinceId;
                    mAddressData.city = cityId;
                    mAddressData.county = countryId;

                    // Stores the choice as the default address under the default_address string
                    // key; the price estimate below is then requested again after the save.
                    SharePreferenceUtil.getInstance().setObjectValue(PropertyActivity.this, getResources().getString(R.string.default_address), mAddressData);

                    // The estimate is for the product of the goods shown.
                    mPriceEstimateView.setGoodId(goodDetailBean.data.product_id);
                }
            }
        });
        initClickListener();
    }


    /**
     * Runs after setView. The date list must exist before the adapter is built, and the countdown
     * must be registered before any detail is drawn, because updateTime starts it through
     * countdownManager1.get(0).
     */
    @Override
    public void initData() {
        initObjectEntity();
        initDateSelector();
        // Each tick writes the phase label set by updateTime plus the remaining time. When the
        // countdown runs out, the whole load chain starts again so the page moves to the next
        // phase or date.
        countdownManager1.createCountdown(new CountdownHelper.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(long l) {
                tv_time.setText(time_for + CountdownHelper.formatDaysHoursMinutesSeconds(l));
            }

            @Override
            public void onTimeOver(long l) {
                tv_time.setText(time_for + CountdownHelper.formatDaysHoursMinutesSeconds(l));
                requestBuyTime();
            }
        });
        // First link of the load chain.
        requestBuyTime();
    }

    /**
     * The base class's retry path reloads from the start of the chain, not from the step that
     * failed.
     */
    @Override
    protected void requestData(int additionData) {
        super.requestData(additionData);
        requestBuyTime();
    }

    private void initClickListener() {
        top_bar_back.setOnClickListener(this);
        btn_shoppingcart.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        tv_remind.setOnClickListener(this);
        mPriceEstimateView.setListener(this);
        findViewById(R.id.btn_shop_cart_add).setOnClickListener(this);
        findViewById(R.id.btn_shop_cart_msg).setOnClickListener(this);
        findViewById(R.id.btn_shop_cart_buy).setOnClickListener(this);
    }

    private void initObjectEntity() {
        buyTimeDataList = new ArrayList<>();
    }


    /**
     * Routes all registered clicks, including the cart layout buttons. Buy and add do nothing
     * until goodStatusBean exists, which first happens when a detail is drawn.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.btn_shop_cart_buy:
                if (goodStatusBean != null) {
                    // start_time is in epoch seconds, so it is scaled to milliseconds for the
                    // comparison. With status 0, buying is offered only after the sale has
                    // started.
                    if (goodStatusBean.data.status == 0 && Long.parseLong(goodDetailBean.data.start_time) * 1000 < System.currentTimeMillis()) {
                        start_cart = true;
                        showChoosePopupWindow(ChooseDialog.SOURCE_BUY);
                    } else if (goodStatusBean.data.status == 3) {
                        // data.time is the epoch-second deadline computed in the
                        // REQUEST_GOOD_STATUS branch; the dialog is given it in milliseconds.
                        // Confirming closes only the dialog, while cancelling also leaves this
                        // page.
                        long inohtertime = goodStatusBean.data.time * 1000;
                        inOtherCartDialog = new InOtherCartDialog(this, inohtertime, new InOtherCartDialog.OnSureListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        inOtherCartDialog.showDialog();
                    } else if (goodStatusBean.data.status == 4) {
                        CartActivity.startActivity(this, goodDetailBean.data.product_id);
                    }
                }
                break;
            case R.id.btn_shop_cart_msg:
                // The chat opens only when AliIMManager.IMLoginStatu is neither 0 nor -3; in every
                // other case a toast asks the user to restart the app.
                if (AliIMManager.IMLoginStatu != 0 && AliIMManager.IMLoginStatu != -3) {
                    YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(UserLoginManager.getValue(this, "login_im_user"), "YOUR_APP_KEY");
                    IYWContactService contactService = mIMKit.getContactService();
                    // The profile callbacks return null, so the kit is given no custom profile
                    // page or contact info for the other side.
                    contactService.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {

                        @Override
                        public Intent onShowProfileActivity(String userId, String appKey) {
                            return null;
                        }

                        @Override
                        public void updateContactInfo(Contact contact) {

                        }

                        @Override
                        public IYWContact onFetchContactInfo(String userId, String appKey) {
                            return null;
                        }
                    });
                    // Opens the chat window with a service contact tied to
                    // ConstantAli.GROUP_PRE_ID.
                    EServiceContact contact = new EServiceContact("service_account", ConstantAli.GROUP_PRE_ID);
                    Intent intent = mIMKit.getChattingActivityIntent(contact);
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, "客服系统未连接，请重启软件重连");
                }
                break;
            case R.id.btn_shoppingcart:
                CartActivity.startActivity(this);
                break;
            case R.id.btn_share:
                umengShareDialog(share_image_url);
                break;
            // The remind toggle is optimistic. The local state and count flip at once and the
            // request follows; the REQUEST_SET_PUSH branch and onRequestFailed flip them back if
            // the server does not confirm.
            case R.id.tv_remind:
                if (push_statu_is_changing) {
                    ToastUtils.show(this, "正在设置，请稍后");
                } else {
                    push_statu_is_changing = true;
                    changePuhsStatu();
                    requestSetPush(goodDetailBean.data.id);
                }
                break;
            case R.id.btn_shop_cart_add:
                if (goodStatusBean != null) {
                    // Since && binds tighter than ||, this reads as (status 0 and already started)
                    // or status 4. Unlike the buy button, add also opens the dialog when the
                    // status is 4.
                    if (goodStatusBean.data.status == 0 && Long.parseLong(goodDetailBean.data.start_time) * 1000 < System.currentTimeMillis() || goodStatusBean.data.status == 4) {
                        start_cart = false;
                        showChoosePopupWindow(ChooseDialog.SOURCE_CART);
                    } else if (goodStatusBean.data.status == 3) {
                        long inohtertime = goodStatusBean.data.time * 1000;
                        inOtherCartDialog = new InOtherCartDialog(this, inohtertime, new InOtherCartDialog.OnSureListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        inOtherCartDialog.showDialog();
                    }
                }
                break;
        }
    }

    /**
     * Tapping a date reloads the page for that date's goods.
     */
    private void initDateSelector() {
        chooseDateAdapter = new ChooseDateAdapter(this, buyTimeDataList);
        lv_date.setAdapter(chooseDateAdapter);
        lv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A second tap on the already selected date, while the loaded detail does not yet
                // belong to that date, only shows a loading toast.
                if (goodDetailBean != null
                        && !chooseDateAdapter.isSelectedByGoodsId(goodDetailBean.data.id)
                        && chooseDateAdapter.getSelectedPosition() == position) {
                    ToastUtils.show(PropertyActivity.this, "加载中，请稍后");
                }
                // Re-selecting the current date starts nothing. Switching cancels this activity's
                // pending requests first, so a late reply for the old date cannot overwrite the
                // new one. The chain is then restarted from the remind-status step.
                if (chooseDateAdapter.getSelectedPosition() != position) {
                    MyOKHttpRequestManager.getInstance(PropertyActivity.this).cancelRequests(PropertyActivity.this, true);
                    chooseDateAdapter.setSelected(position);
                    requestPushStatu(buyTimeDataList.get(position).goods_id);
                }
            }
        });
    }

    private void updateBuyTimeList(List<BuyTimeData> dataList) {
        buyTimeDataList.clear();
        buyTimeDataList.addAll(dataList);
        // The first date is marked selected after every refresh, so a reload always returns to the
        // earliest date. Callers must pass a non-empty list.
        buyTimeDataList.get(0).selected = true;
        chooseDateAdapter.notifyDataSetChanged();
    }

    /**
     * Called only after the detail and remark replies have both arrived. updateTime reads
     * pushStatuBean and setBuyRemarkInfo reads buyRemarkBean, which the earlier steps of the chain
     * filled in.
     */
    private void updateGoodDetailMain() {
        updateImageBanner();
        updateGoodInfoFormDetail(goodDetailBean.data);
        updateTime();
        updateImages();
        updateBriefly();
        setBuyRemarkInfo();
        showStatusLayout();
        setShareInfo();
        clearPrice();
        // Estimates the price for the default district, which also makes the district tappable.
        mPriceEstimateView.setGoodId(goodDetailBean.data.product_id);
    }

    private void clearPrice() {
        mPriceEstimateView.clearPrice();
    }

    /**
     * The banner pages come from the detail's content list, and each item is drawn by a
     * NetworkImageHolderView.
     */
    private void updateImageBanner() {
        List<GoodDetailContent> networkImages = goodDetailBean.data.content;
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, networkImages).setPageIndicator(new int[]{R.drawable.icon_page_indicator, R.drawable.icon_page_indicator_focused});
    }

    /**
     * Epoch seconds at which the header countdown ends. It stays 0 until updateTime first runs,
     * and onResume uses that to decide whether to restart the countdown.
     */
    long exp_time = 0l;
    private String time_for;

    /**
     * end_time carries the phase in its sign. A negative value means the sale is running and ends
     * after its absolute value in seconds; any other value is the number of seconds until it
     * starts.
     */
    private void updateTime() {
        long time = goodDetailBean.data.end_time;
        if (time < 0) {
            time_for = "距结束";
            // Subtracting a negative value adds its size: with end_time -600 the target is now
            // plus 600 seconds, labelled as time left until the end.
            exp_time = System.currentTimeMillis() / 1000 - time;
            pg_3d_item.setVisibility(View.VISIBLE);
            tv_sell_percent.setVisibility(View.VISIBLE);
            tv_remind.setVisibility(View.GONE);
            tv_remind_num.setVisibility(View.GONE);
            // buy_percent is a text value such as "35%"; the sign is removed and 35 becomes the
            // bar's progress. A value that is not a whole number makes parseInt throw.
            pg_3d_item.setProgress(Integer.parseInt(goodDetailBean.data.buy_percent.replace("%", "")));
            tv_sell_percent.setText("已售" + goodDetailBean.data.buy_percent);
        } else {
            time_for = "距开始";
            // Before the start, the target is now plus end_time. For example, end_time 300 gives a
            // start five minutes away, and the remind controls replace the progress bar.
            exp_time = System.currentTimeMillis() / 1000 + time;
            pg_3d_item.setVisibility(View.GONE);
            tv_sell_percent.setVisibility(View.GONE);
            tv_remind.setVisibility(View.VISIBLE);
            tv_remind_num.setVisibility(View.VISIBLE);
            updatePushStatu();
        }
        // Restarts the countdown created in initData with the target in milliseconds.
        countdownManager1.get(0).getCountdown(exp_time * 1000);
    }

    /**
     * Assumes the REQUEST_PUSH_STATU reply has already filled pushStatuBean; status "1" means a
     * reminder is set.
     */
    private void updatePushStatu() {
        setPushStatu("1".equals(pushStatuBean.data.status));
        tv_remind_num.setText(pushStatuBean.data.count + "人已设置提醒");
    }

    private void updateGoodInfoFormDetail(GoodDetailBean.GoodDetailData data) {
        if (data.name != null) {
            tv_property_name.setText(data.name);
        }
        if (data.subtitle != null) {
            tv_property_desc.setText("品牌商：" + data.subtitle);
        }
    }

    /**
     * is_favorite "1" selects the collect button; any other value clears it, and a null value
     * would throw at equals.
     */
    private void showGoodCollect(GoodDetailBean.GoodDetailData data) {
        if (data.is_favorite.equals("1")) btn_collect.setSelected(true);
        else btn_collect.setSelected(false);
    }


    /**
     * The scroll position is saved before the image adapter is swapped and restored afterwards, so
     * refreshing the list does not move the page.
     */
    private void updateImages() {
        lv_img_content.setVisibility(View.VISIBLE);
        int scorlly = scrollView.getScrollY();
        lv_img_content.setAdapter(new LVPropertyImagesAdapter(this, goodDetailBean.data.images));
        scrollView.smoothScrollTo(0, scorlly);
    }

    /**
     * Only attributes with a non-empty value are shown. If none remain, the parameter header image
     * and the grid are both hidden.
     */
    private void updateBriefly() {
        List<AttrBean> showAttrBean = new ArrayList<>();
        for (int i = 0; i < goodDetailBean.data.attrs.size(); i++) {
            if (!TextUtils.isEmpty(goodDetailBean.data.attrs.get(i).value)) {
                showAttrBean.add(goodDetailBean.data.attrs.get(i));
            }
        }
        if (showAttrBean.size() == 0) {
            img_price_headline.setVisibility(View.GONE);
            ngv_property_detail.setVisibility(View.GONE);
        } else {
            img_price_headline.setVisibility(View.VISIBLE);
            img_price_headline.setImageResource(R.drawable.img_basic_parameter);
            ngv_property_detail.setVisibility(View.VISIBLE);
            ngv_property_detail.setAdapter(new GVPurchaseDetailsAdapter(this, showAttrBean));
        }
    }

    /**
     * Resets the status to a local default with status 0 and the price to sell_price each time a
     * detail is drawn. Until a real status reply arrives, buy and add are gated only by the
     * start-time check.
     */
    private void showStatusLayout() {
        scl_shop_cart1.setVisibility(View.VISIBLE);
        goodStatusBean = new GoodStatusBean();
        goodStatusBean.data = new GoodStatusData();
        goodStatusBean.data.status = 0;
        goodDetailBean.data.show_price = goodDetailBean.data.sell_price;
        scl_shop_cart1.showBuyStatus(goodStatusBean.data, goodDetailBean.data);

    }

    private void setPushStatu(boolean check) {
        if (check) {
            tv_remind.setBackgroundResource(R.drawable.shape_property_btn_bg1);
            tv_remind.setTextColor(ContextCompat.getColor(this, R.color.a41c141));
            tv_remind.setText("取消提醒");
        } else {
            tv_remind.setBackgroundResource(R.drawable.shape_property_btn_bg2);
            tv_remind.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_remind.setText("提醒我");
        }
    }

    /**
     * Flips the local remind state and moves the shown count by one, for example status "1" with
     * count "12" becomes "0" with "11". The same call also serves as the rollback.
     */
    private void changePuhsStatu() {
        if ("1".equals(pushStatuBean.data.status)) {
            pushStatuBean.data.status = "0";
            pushStatuBean.data.count = (Integer.parseInt(pushStatuBean.data.count) - 1) + "";
        } else {
            pushStatuBean.data.status = "1";
            pushStatuBean.data.count = (Integer.parseInt(pushStatuBean.data.count) + 1) + "";
        }
        updatePushStatu();
    }


    /**
     * Copies the share fields from the current detail; umengShareDialog refuses to open while
     * share_image_url is empty, which it is until a detail has loaded.
     */
    private void setShareInfo() {
        goodTitle = goodDetailBean.data.name;
        goodSubTitle = goodDetailBean.data.subtitle;
        video_share_url = goodDetailBean.data.share_url;
        share_image_url = goodDetailBean.data.cover;
    }

    /**
     * Refills the list in place because buyRemarkAdapter holds remarkinfolist itself.
     */
    private void setBuyRemarkInfo() {
        remarkinfolist.clear();
        remarkinfolist.addAll(buyRemarkBean.data);
        buyRemarkAdapter.notifyDataSetChanged();
    }

    //友盟分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyLog.e("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Opens the share board for four platforms. Each choice builds its own share with the same
     * image and the fields copied by setShareInfo, and results go to umShareListener.
     */
    private void umengShareDialog(final String share_image_url) {
        if (!TextUtils.isEmpty(share_image_url)) {
            UMImage image = new UMImage(this, share_image_url);//网络图片
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            switch (share_media) {
                                case WEIXIN:
                                    new ShareAction(PropertyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener)
                                            .withTitle(goodTitle)
                                            .withText(goodSubTitle)
                                            .withMedia(image)
                                            .withTargetUrl(video_share_url)
                                            .share();
                                    break;

                                case WEIXIN_CIRCLE:
                                    new ShareAction(PropertyActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .withTitle(goodTitle)
                                            .withText(goodSubTitle)
                                            .withMedia(image)
                                            .withTargetUrl(video_share_url)
                                            .share();
                                    break;

                                // Sina gets no separate title or link; the title, subtitle and
                                // link are joined into the text instead.
                                case SINA:
                                    new ShareAction(PropertyActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                            .setCallback(umShareListener)
                                            .withText(goodTitle + "-" + goodSubTitle + video_share_url)
                                            .withMedia(image)
                                            .withFollow("YOUR_WEIBO_UID")
                                            .share();
                                    break;

                                case QQ:
                                    new ShareAction(PropertyActivity.this).setPlatform(SHARE_MEDIA.QQ)
                                            .setCallback(umShareListener)
                                            .withTitle(goodTitle)
                                            .withText(goodSubTitle)
                                            .withMedia(image)
                                            .withTargetUrl(video_share_url)
                                            .share();
                                    break;
                            }
                        }
                    })
                    .open();
        } else {
            ToastUtils.show(this, "分享图片没有加载，请稍后分享");
        }

    }

    /**
     * Forwards activity results to UMShareAPI so the share SDK receives the results of the
     * platform apps it launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The flag tells the dialog whether it came from the buy or the cart button; the dialog calls
     * back through requestStatus and requestAddCartFromDialog.
     */
    private void showChoosePopupWindow(int flag) {
        chooseDialog = new ChooseDialog(this, goodDetailBean, this, flag);
        chooseDialog.showDialog();
    }

    /**
     * Called by the dialog to check a product's status; the reply is handed back through
     * chooseDialog.showGoodsInfo.
     */
    @Override
    public void requestStatus(String str) {
        requestGoodStatus(str);
    }

    @Override
    public void mFinish() {
        finish();
    }

    /**
     * The dialog passes the quantity first and the id second; they are swapped here to match
     * addToCartRequetst.
     */
    @Override
    public void requestAddCartFromDialog(String num, String id) {
        addToCartRequetst(id, num);
    }

    /**
     * The string "0" hides the badge; any other value is shown as it is.
     */
    private void initCartCount(String num) {
        if ("0".equals(num)) {
            badge.hide();
        } else {
            badge.setText(num);
            badge.show();
        }
    }

    /**
     * Milliseconds left before the add-to-cart popup closes; each new popup sets it back to 3000.
     */
    private int pop_time = 3000;
    /**
     * Set while the popup's worker thread is counting down. Guarded with pop_time by the activity.
     */
    private boolean pop_counting = false;
    /**
     * Message 1 dismisses the popup, and it is sent both by the countdown thread and by the
     * popup's cart button, so the dismissal runs through this handler instead of on the worker
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Shows a small popup just above the cart layout after a limited item is added, and closes it
     * after about three seconds or when its button is tapped.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_shop, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 52, 53, 55)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        pop_time = 3000;
        // Placed at the cart layout's left edge, raised by a fifth of the layout's height above
        // its top.
        VdsAgent.showAtLocation(popupWindow, scl_shop_cart1, Gravity.NO_GRAVITY, scl_shop_cart1.getLeft(), scl_shop_cart1.getTop() - (int) (scl_shop_cart1.getHeight() * 0.2));
        TextView btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CartActivity.startActivity(PropertyActivity.this, PropertyActivity.this.goodDetailBean.data.product_id);
                // The popup is closed once the cart has been opened.
                handler.sendEmptyMessage(1);
            }
        });
        // Counts pop_time down by 100 every 100 ms, about 30 steps from 3000. It stops at zero or
        // below and then asks the handler to close the popup only if it is still showing.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (PropertyActivity.this) {
                        pop_time = pop_time - 100;
                        // Clearing pop_counting under the same lock as the decrement lets the next
                        // showPopupWindow start a fresh thread.
                        if (pop_time <= 0) {
                            pop_counting = false;
                            break;
                        }
                    }
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
        // If a countdown is already running, a new popup only sets pop_time back to 3000, which
        // lengthens the running thread's wait; the new thread is then never started, so only one
        // counter runs at a time.
        synchronized (this) {
            pop_time = 3000;
            if (pop_counting) {
                return;
            }
            pop_counting = true;
        }
        thread.start();

    }

    /**
     * 验证是否开启提醒
     */
    private void requestPushStatu(String goods_id) {
        // Second link of the chain; its reply stores pushStatuBean and requests the detail for
        // whichever date is selected at that moment.
        RequestBody rb = new FormBody.Builder().add("goods_id", goods_id).build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_PUSH_STATU, rb, ConfigData.rootUrl + "goods/getPush", 2, PushStatuBean.class, this);
    }

    /**
     * 开启或取消提醒
     */
    private void requestSetPush(String goods_id) {
        RequestBody rb = new FormBody.Builder().add("goods_id", goods_id).build();
        // Sends no on or off value: the server is sent only goods_id, and the local state was
        // already flipped before the call.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_SET_PUSH, rb, ConfigData.rootUrl + "goods/setPush", 2, BaseHaloBean.class, this);
    }


    /**
     * 获取时间列表
     */
    private void requestBuyTime() {
        // Sends no parameters; the reply carries the list of sale dates, each with its goods_id.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_TIME_LIST, null, ConfigData.rootUrl + "goods/getDate", 2, BuyTimeBean.class, this);
    }


    /**
     * 获取产品详情
     */
    private void requestGoodData(String id) {
        RequestBody rb = new FormBody.Builder().add("id", id).build();
        // Third link; the reply is kept only if its id still matches the selected date.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GOOD_DETAIL, rb, ConfigData.rootUrl + "goods/detail", 2, GoodDetailBean.class, this);
    }

    /**
     * 获取购买备注信息
     */
    private void requestBuyRemark(String good_id) {
        RequestBody rb = new FormBody.Builder().add("goods_id", good_id).build();
        // Last link; a successful reply draws the whole page.
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_BUY_REMARK, rb, ConfigData.rootUrl + "goods/remark", 2, BuyRemarkBean.class, this);
    }


    /**
     * 获取商品状态
     */
    private void requestGoodStatus(String product_id) {
        RequestBody rb = new FormBody.Builder().add("product_id", product_id).build();
        // Called from the ChooseDialog; the reply becomes goodStatusBean.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GOOD_STATUS, rb, ConfigData.rootUrl + "goods/getStatus", 1, GoodStatusBean.class, this);
    }

    /**
     * 加入购物车
     */
    private void addToCartRequetst(String product_id, String num) {
        // The id is kept so the buy flow can open the cart for this product after a successful
        // add.
        this.product_id = product_id;
        RequestBody rb = new FormBody.Builder().add("product_id", product_id).add("num", num).build();
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_ADD_CART, rb, ConfigData.rootUrl + "cart/add", 1, AddCartBean.class, this);
    }


    /**
     * 读取 购物车数量
     */
    public void requestPublicInfoResume() {
        // Reads the cart count for the badge; it is called on every resume and after each add that
        // stays on the page.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GET_PUBLIC_INFO_RESUME, null, ConfigData.rootUrl + "public/getConfig", 1, PublicInfoBean.class, this);
    }

    /**
     * Every reply lands here and is routed by tag. The cart count reply is handled alone, while
     * every other tag first passes through the base class.
     */
    @Override
    public void onRequestSuccess(String tag, int requestCode, String responseString, BaseHaloBean baseHaloBean) {
        // A cart count that is empty or "0" hides the badge; any other value is shown on it.
        if (tag.equals(REQUEST_GET_PUBLIC_INFO_RESUME)) {
            PublicInfoBean bean = (PublicInfoBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                if (!TextUtils.isEmpty(bean.data.cart_num) && !"0".equals(bean.data.cart_num)) { //有购物车信息情况
                    initCartCount(bean.data.cart_num);
                } else {
                    initCartCount("0");
                }
            }
        } else {
            super.onRequestSuccess(tag, requestCode, responseString, baseHaloBean);
            if (tag.equals(REQUEST_TIME_LIST)) {
                if ("1".equals(baseHaloBean.iRet)) {
                    BuyTimeBean bean = (BuyTimeBean) baseHaloBean;
                    // An empty date list leaves the page as it was and stops the chain here.
                    if (bean.data != null && bean.data.size() != 0) {
                        updateBuyTimeList(bean.data);
                        requestPushStatu(bean.data.get(0).goods_id);
                    }
                }
            } else if (tag.equals(REQUEST_GOOD_DETAIL)) {
                if ("1".equals(baseHaloBean.iRet)) {
                    GoodDetailBean goodDetailBean = (GoodDetailBean) baseHaloBean;
                    // Replies for a date that is no longer selected are dropped, so a slow reply
                    // cannot show the wrong goods.
                    if (chooseDateAdapter.isSelectedByGoodsId(goodDetailBean.data.id)) {
                        this.goodDetailBean = (GoodDetailBean) baseHaloBean;
                        // Turns the relative end_time into an absolute start in epoch seconds.
                        // With end_time -600 the start is ten minutes ago, so the buy check
                        // passes; with 300 it is five minutes ahead, so buying stays blocked.
                        this.goodDetailBean.data.start_time = (System.currentTimeMillis() / 1000 + this.goodDetailBean.data.end_time) + "";
                        requestBuyRemark(this.goodDetailBean.data.id);
                    }
                }
            } else if (tag.equals(REQUEST_BUY_REMARK)) {
                buyRemarkBean = (BuyRemarkBean) baseHaloBean;
                // The remark bean is stored even when iRet is not "1", but the page is drawn only
                // on success.
                if (buyRemarkBean.iRet.equals("1")) {// 以上的数据都请求完了，这个返回1了后面就显示了
                    updateGoodDetailMain();
                }
            } else if (tag.equals(REQUEST_GOOD_STATUS)) {
                if ("1".equals(baseHaloBean.iRet)) {
                    goodStatusBean = (GoodStatusBean) baseHaloBean;
                    // Converts the relative end_time into an epoch-second deadline, which the
                    // buttons later scale to milliseconds for InOtherCartDialog.
                    goodStatusBean.data.time = System.currentTimeMillis() / 1000 + goodStatusBean.data.end_time;
                    // Assumes the dialog that asked for the status is still the current
                    // chooseDialog.
                    chooseDialog.showGoodsInfo(goodStatusBean);
                } else {
                    ToastUtils.show(this, baseHaloBean.info);
                }
            } else if (tag.equals(REQUEST_ADD_CART)) {
                AddCartBean addCartBean = (AddCartBean) baseHaloBean;
                if (addCartBean.iRet.equals("1")) {
                    chooseDialog.dismiss();
                    // After a buy, the cart opens for the added product and the flag is reset.
                    // After a plain add, the page stays and the badge is refreshed.
                    if (start_cart) {
                        CartActivity.startActivity(this, product_id);
                        start_cart = false;
                    } else {
                        requestPublicInfoResume();
                        // Goods with is_limit "1" get the timed popup with a cart button; others
                        // only get a toast.
                        if ("1".equals(this.goodDetailBean.data.is_limit)) {
                            showPopupWindow();
                        } else {
                            ToastUtils.show(this, "成功添加购物车");
                        }
                    }
                } else {
                    ToastUtils.show(this, baseHaloBean.info);
                }
            } else if (tag.equals(REQUEST_PUSH_STATU)) {
                if ("1".equals(baseHaloBean.iRet)) {
                    pushStatuBean = (PushStatuBean) baseHaloBean;
                    // Uses the date selected now, not the one the request was made for, so a
                    // switch made during the request loads the newer date.
                    String good_id = chooseDateAdapter.getSelectedGoodId();
                    if (good_id != null) {
                        requestGoodData(good_id);
                    }
                }
            } else if (tag.equals(REQUEST_SET_PUSH)) {
                push_statu_is_changing = false;
                // When the server does not confirm, the optimistic flip is undone and its message
                // is shown.
                if (!"1".equals(baseHaloBean.iRet)) {
                    changePuhsStatu();
                    ToastUtils.show(this, baseHaloBean.info);
                }
            }
        }
    }

    @Override
    public void onRequestFailed(String tag, int requestCode, String responseString, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(tag, requestCode, responseString, baseHaloBean);
        // A failed remind request clears the remind guard, so the button can't stay locked, and
        // the local toggle is rolled back.
        if (tag.equals(REQUEST_SET_PUSH)) {
            push_statu_is_changing = false;
            changePuhsStatu();
        }
    }

    /**
     * On every resume the cart badge is refreshed and the other-cart dialog resumes. The header
     * countdown restarts only once a detail has set exp_time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestPublicInfoResume();
        if (inOtherCartDialog != null) {
            inOtherCartDialog.onResume();
        }
        // Since exp_time is an absolute target, the countdown shows the correct remaining time
        // even after the page has been paused.
        if (exp_time != 0) {
            countdownManager1.get(0).getCountdown(exp_time * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the header countdown; countdownManager, used by the cart layout, is not touched
        // here.
        countdownManager1.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the header countdown; onResume starts it again from exp_time.
        countdownManager1.onPause();
    }

    // 选区
    private DistrictPickerView districtPickerView;
    /**
     * Space-separated names from the last picker selection, read by getDistrictId.
     */
    private String selectedDistrict;

    /**
     * Called by the price estimate view when its district is tapped; the picker's own callbacks
     * then save the choice.
     */
    @Override
    public void chooseDistrict() {
        districtPickerView.show();
    }

}

/*
 * Shows one product's detail page: it first fills the header from the summary passed in the start
 * intent, then loads the full detail, the buyer remarks and the cart count. Each request carries a
 * string tag, and the activity passes itself as listener, so onRequestSuccess and onRequestFailed
 * dispatch on that tag. The detail answer sets goodDetailBean and a status object built from its
 * online flag. These two fields then drive the cart bar, the buy and cart buttons, the option
 * dialog and the sold-city button. The option dialog calls back through the ChooseDialogView
 * methods to fetch status and add to the cart, and the add-to-cart answer either opens the cart or
 * refreshes the badge and shows a timed popup. Scrolling and lifecycle callbacks pause and resume
 * the embedded video players and the countdowns.
 */
package com.peltebex.shop.good;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.special.view.scrollview.NestGridView;
import cn.peltebex.library.special.view.scrollview.NestListView;
import cn.peltebex.library.util.ImageUtils;
import cn.peltebex.library.util.PixelMethod;
import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.AliIMManager;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.ProtectAddressDistrictActivity;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.cart.utils.ImageSelector;
import com.peltebex.shop.good.adapter.GVPurchaseDetailsAdapter;
import com.peltebex.shop.good.adapter.GoodImageAdapter;
import com.peltebex.shop.good.adapter.TextListAdapter;
import com.peltebex.shop.good.bean.AddCartBean;
import com.peltebex.shop.good.bean.AttrBean;
import com.peltebex.shop.good.bean.BuyRemarkBean;
import com.peltebex.shop.good.bean.GVChooseBean;
import com.peltebex.shop.good.bean.GoodCollectBean;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.bean.GoodDetailBean;
import com.peltebex.shop.good.bean.GoodDetailContent;
import com.peltebex.shop.good.bean.GoodDetailImageData;
import com.peltebex.shop.good.bean.GoodDetailVideoData;
import com.peltebex.shop.good.bean.GoodStatusBean;
import com.peltebex.shop.good.bean.GoodStatusData;
import com.peltebex.shop.good.bean.LVChooseBean;
import com.peltebex.shop.good.bean.PublicInfoBean;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.good.view.CartStatusLayout;
import com.peltebex.shop.good.view.ChooseDialog;
import com.peltebex.shop.good.view.InOtherCartDialog;
import com.peltebex.shop.good.view.SellOutDialog;
import com.peltebex.shop.good.view.VRPlayer.MD360PlayerActivity;
import com.peltebex.shop.good.view.scroll.ObservableScrollView;
import com.peltebex.shop.good.view.scroll.ScrollViewListener;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.ConstantAli;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import fm.jiecao.jcvideoplayer_lib.JCBuriedPointStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.MyVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Activity for one product. It implements ChooseDialogView so that the ChooseDialog it creates,
 * which receives this activity, can ask it to fetch status, add to the cart or close the page.
 */
public class ShopDescriptionActivity extends BaseActivityProgress implements ChooseDialogView {

    /**
     * Intent extra key: startActivity stores the GoodData under it, and initData and requestData
     * read it back, so both sides must use the same key.
     */
    private static final String GOOD_DATA                 = "good_data";
    /**
     * Request tags, each passed with its request and compared in onRequestSuccess and
     * onRequestFailed to tell responses apart, so every tag must stay distinct.
     */
    private static final String REQUEST_GOOD_DETAIL       = "request_good_detail";
    private static final String REQUEST_CHANGE_GOOD_COLLECT = "request_change_good_collect";
    private static final String REQUEST_ADD_CART          = "request_add_cart";
    private static final String REQUEST_BUY_REMARK        = "request_buy_remark";
    private static final String REQUEST_GOOD_STATUS       = "request_good_status";
    private static final String REQUEST_GET_PUBLIC_INFO_RESUME  = "request_get_public_info_resume";

    /**
     * Backing list of the detail image adapter. It is cleared and refilled in place on each detail
     * answer, so the adapter built in initView keeps seeing the same list object.
     */
    private List<GoodDetailImageData> mGoodDetailImageData = new ArrayList<>();
    private GoodImageAdapter          mGoodImageAdapter;
    private TextView                  btn_check_shop_city;
    private BadgeView                 badge;
    /**
     * Last detail answer, stored even when iRet is not "1". Click handlers and the countdown
     * listener read its data, and the detail branch rewrites show_price and start_time on it.
     */
    private GoodDetailBean            goodDetailBean;
    /**
     * Product id of the last add-to-cart request, set in addToCartRequetst and passed to
     * CartActivity; it stays null until the first add from this page.
     */
    private String                    product_id          = null;
    /**
     * Chooses what a successful add-to-cart does. True, set by the buy button, opens the cart once
     * and then turns false. False, set by the cart button, refreshes the badge and shows a popup
     * or a toast.
     */
    private boolean                   start_cart          = true;
    private String good_id;
    /**
     * Blocks a second favourite toggle while one request is in flight.
     */
    private boolean can_collect                           = true;
    /**
     * Players for the four video sections. Each stays null until the detail answer carries a video
     * of its type, and the visibility check skips null players.
     */
    private MyVideoPlayer layout_quanan;
    private MyVideoPlayer layout_vr;
    private MyVideoPlayer layout_vr_out;
    private MyVideoPlayer layout_dajian;

    /**
     * Created in initView and handed to the cart bar; onPause and onDestroy pause and stop this
     * same instance.
     */
    private CountdownManager countdownManager;
    private ImageView iv_limit;
    private ImageView img_price_headline;
    /**
     * Purchase status read by the buy, cart and city buttons. It is first built from the detail's
     * online flag and then replaced by the server status when a status request succeeds.
     */
    private GoodStatusBean goodStatusBean;
    private PopupWindow choosePopupWindow;
    private ObservableScrollView scrollView;
    /**
     * Scroll position at the last visibility check, so the check runs only after the view has
     * moved more than 500 pixels from it.
     */
    private int scrollY_old = 0;
    private InOtherCartDialog inOtherCartDialog;
    private CartStatusLayout cartStatusLayout;
    private PopupWindow popupWindow;
    private ChooseDialog chooseDialog;

    /**
     * 跳转到商品详情
     *
     * @param context
     * @param soodAlbums
     */
    public static void startActivity(Context context, GoodData soodAlbums) {
        // Builds an explicit intent carrying the product summary under GOOD_DATA; initData reads
        // it back with getSerializableExtra, so the object must survive that round trip.
        Intent intent = new Intent(context, ShopDescriptionActivity.class);
        intent.putExtra(GOOD_DATA, soodAlbums);
        context.startActivity(intent);
    }

    /**
     * Only inflates the page layout that initView looks its views up in.
     */
    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_description);
    }

    /**
     * Wires the click listeners, the scroll listener, the cart badge, the detail image list and
     * the cart status bar; the rest of the page stays empty until the detail answer arrives.
     */
    @Override
    public void initView() {
        super.initView();
        iv_limit = (ImageView) findViewById(R.id.iv_limit);
        img_price_headline = (ImageView) findViewById(R.id.img_price_headline);
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_shoppingcart).setOnClickListener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        // As the user scrolls, each known player gets playFromPause or pauseFromPlaying depending
        // on whether it is visible.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y > 0) {
                    // Throttle: with scrollY_old at 0, scrolling to y 300 does nothing, and
                    // reaching y 620 runs the checks and moves scrollY_old to 620, so the next
                    // check needs y below 120 or above 1120. Because of the y > 0 test, a scroll
                    // position of exactly 0 never triggers a check.
                    if (Math.abs(y-scrollY_old)>500) {
                        checkViewInScrollViewVisiable(layout_quanan);
                        checkViewInScrollViewVisiable(layout_vr);
                        checkViewInScrollViewVisiable(layout_dajian);
                        scrollY_old = y;
                    }
                }
            }
        });
        // Count badge on the cart icon; initCartCount shows or hides it from the cart count
        // returned by the config request.
        badge = new BadgeView(this, findViewById(R.id.btn_shoppingcart));
        badge.setTextSize(8);
        badge.setBadgeMargin(1, 1);

        badge.setBadgePosition(2);
        findViewById(R.id.btn_collect).setOnClickListener(this);
        btn_check_shop_city = (TextView) findViewById(R.id.btn_check_shop_city);
        btn_check_shop_city.setOnClickListener(this);
        findViewById(R.id.btn_shop_cart_add).setOnClickListener(this);
        findViewById(R.id.btn_shop_cart_msg).setOnClickListener(this);
        findViewById(R.id.btn_shop_cart_buy).setOnClickListener(this);
        findViewById(R.id.scl_shop_cart1).setOnClickListener(this);
        NestListView nestListView = (NestListView) findViewById(R.id.nest_listview);
        mGoodImageAdapter = new GoodImageAdapter(this, mGoodDetailImageData);
        nestListView.setAdapter(mGoodImageAdapter);
        // The manager must exist before cartStatusLayout.init receives it.
        countdownManager = new CountdownManager();
        cartStatusLayout = (CartStatusLayout) findViewById(R.id.scl_shop_cart1);
        cartStatusLayout.init(countdownManager);
        cartStatusLayout.getBtn_shop_cart_add().setOnClickListener(this);
        // When the cart bar's countdown runs out, the reduced price is dropped and the bar
        // redrawn; this needs goodDetailBean and goodStatusBean, which the detail answer sets.
        cartStatusLayout.setOnTimeOverListener(new CartStatusLayout.OnTimeOverListener() {
            @Override
            public void TimeOver() {
                //倒计时结束后恢复原价
                goodDetailBean.data.show_price = goodDetailBean.data.sell_price;
                cartStatusLayout.showBuyStatus(goodStatusBean.data, goodDetailBean.data);
            }
        });
    }

    /**
     * Reads the product summary from the intent, shows its cover, name and subtitle at once, then
     * asks for the full detail and the buyer remarks. With no extra, nothing is loaded.
     */
    @Override
    public void initData() {
        GoodData goodData = (GoodData) getIntent().getSerializableExtra(GOOD_DATA);
        if (goodData != null) {
            Log.e("goods_id", goodData.id);
            good_id = goodData.id;
            showGoodInfo(goodData);
            requestGoodData(good_id);
            requestBuyRemark();
        }
    }

    /**
     * Reload hook with the same steps as initData plus a cart badge refresh; the page number is
     * not used.
     */
    @Override
    protected void requestData(int page) {
        GoodData goodData = (GoodData) getIntent().getSerializableExtra(GOOD_DATA);
        if (goodData != null) {
            good_id = goodData.id;
            showGoodInfo(goodData);
            requestGoodData(good_id);
            requestBuyRemark();
            requestPublicInfoResume();
        }
    }

    /**
     * Fills the header from the intent summary; the cover always uses the "1" layout variant of
     * showTopImage, since the summary carries no virtual flag.
     */
    private void showGoodInfo(GoodData data) {
        if (data.cover != null) {
            showTopImage(data.cover, "1");
        }
        if (data.name != null) {
            ((TextView) findViewById(R.id.tv_shop_case_title)).setText(data.name);
        }
        if (data.subtitle != null) {
            ((TextView) findViewById(R.id.tv_shop_case_desc)).setText(data.subtitle);
        }
    }

    /**
     * Same header fill as showGoodInfo but from the detail data, so is_virtual now picks the cover
     * layout, and a null field leaves the summary's value in place.
     */
    private void showGoodInfoFormDetail(GoodDetailBean.GoodDetailData data) {
        if (data.cover != null) {
            showTopImage(data.cover, data.is_virtual);
        }
        if (data.name != null) {
            ((TextView) findViewById(R.id.tv_shop_case_title)).setText(data.name);
        }
        if (data.subtitle != null) {
            ((TextView) findViewById(R.id.tv_shop_case_desc)).setText(data.subtitle);
        }
    }

    /**
     * Sizes the cover to the full screen width with a height from ImageUtils.getImageHeight. For
     * is_v "1" it uses the 1080 by 555 reference and CENTER_CROP. Any other value, null included,
     * uses 1080 by 810 and FIT_CENTER.
     */
    private void showTopImage(String cover, String is_v) {
        ImageView iv_good_top = (ImageView) findViewById(R.id.iv_good_top_image);
        int item_width = PixelMethod.getScreenWidth(this);
        int item_height = ImageUtils.getImageHeight(1080, 555, item_width);

        if ("1".equals(is_v)) {
            item_height = ImageUtils.getImageHeight(1080, 555, item_width);
            iv_good_top.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            item_height = ImageUtils.getImageHeight(1080, 810, item_width);
            iv_good_top.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(item_width, item_height);
        iv_good_top.setLayoutParams(layoutParams);

        // Glide caches every variant on disk and cross-fades in, and fitCenter is applied to the
        // loaded image in both layout variants.
        Glide.with(this)
                .load(cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .crossFade()
                .into(iv_good_top);
    }

    /**
     * Asks for the full detail by product id through the login-required GET helper, with the id as
     * a form field; the answer returns tagged REQUEST_GOOD_DETAIL.
     */
    private void requestGoodData(String id) {
        RequestBody body = new FormBody.Builder()
                .add("id", id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GOOD_DETAIL, body,
                ConfigData.rootUrl + "goods/detail", 2, GoodDetailBean.class, this);
    }

    /**
     * Toggles the favourite on the server. onClick has already flipped the button, and the
     * response handlers keep or revert that flip.
     */
    private void requestChangeGoodCollect(String goods_id) {
        RequestBody body = new FormBody.Builder()
                .add("goods_id", goods_id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_CHANGE_GOOD_COLLECT, body,
                ConfigData.rootUrl + "goods/favorite", 1, GoodCollectBean.class, this);
    }

    //获取商品状态
    private void requestGoodStatus(String product_id) {
        // The product id here comes from the option dialog through requestStatus, not from
        // good_id.
        RequestBody body = new FormBody.Builder()
                .add("product_id", product_id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GOOD_STATUS, body,
                ConfigData.rootUrl + "goods/getStatus", 1, GoodStatusBean.class, this);
    }

    /**
     * Sends good_id, so good_id must be set first, as initData and requestData do before calling
     * this.
     */
    private void requestBuyRemark() {
        RequestBody body = new FormBody.Builder()
                .add("goods_id", good_id)
                .build();
        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_BUY_REMARK, body,
                ConfigData.rootUrl + "goods/remark", 2, BuyRemarkBean.class, this);
    }

    //获取右上角角标
    public void requestPublicInfoResume() {
        // Sent with a null body. It runs on every resume, on reload and after a cart add, and only
        // cart_num of the answer is used here.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GET_PUBLIC_INFO_RESUME, null,
                ConfigData.rootUrl + "public/getConfig", 1, PublicInfoBean.class, this);
    }

    /**
     * Dispatches on the request tag. The config answer is handled here alone. Every other tag
     * first passes through the base class handler and is then matched below; a tag with no branch
     * only reaches the base class.
     */
    @Override
    public void onRequestSuccess(String method, int statusCode, String msg, BaseHaloBean object) {
        if (method.equals(REQUEST_GET_PUBLIC_INFO_RESUME)) {
            PublicInfoBean data = (PublicInfoBean) object;
            if (data.iRet.equals("1")) {
                // An empty or "0" cart_num both end as "0", which hides the badge; "3" shows 3.
                if (!TextUtils.isEmpty(data.data.cart_num) && !"0".equals(data.data.cart_num)) {
                    initCartCount(data.data.cart_num);
                } else {
                    initCartCount("0");
                }
            }
        } else {
            super.onRequestSuccess(method, statusCode, msg, object);
            if (method.equals(REQUEST_GOOD_DETAIL)) {
                // Stored before iRet is checked, so a refused answer still replaces the previous
                // bean.
                goodDetailBean = (GoodDetailBean) object;
                if (goodDetailBean.iRet.equals("1")) {
                    // start_time becomes the absolute second when buying opens. With the clock at
                    // 1,000,000 s and end_time 60 it is "1000060", and the buy and cart buttons
                    // only proceed once start_time * 1000 is below the current milliseconds, that
                    // is after those 60 seconds.
                    goodDetailBean.data.start_time = "" + (System.currentTimeMillis() / 1000 + goodDetailBean.data.end_time);

                    showGoodInfoFormDetail(goodDetailBean.data);
                    // Refilled in place so mGoodImageAdapter, built on this list, shows the new
                    // images after the notify.
                    mGoodDetailImageData.clear();
                    mGoodDetailImageData.addAll(goodDetailBean.data.images);
                    mGoodImageAdapter.notifyDataSetChanged();
                    showGoodCollect(goodDetailBean.data);
                    showGoodDetailVideo(goodDetailBean.data.video);
                    showGoodBriefly(goodDetailBean.data);

                    cartStatusLayout.setVisibility(View.VISIBLE);

                    // The detail answer carries no status object, so one is built here to drive
                    // the cart bar and buttons until a status request replaces it.
                    goodStatusBean = new GoodStatusBean();
                    goodStatusBean.data = new GoodStatusData();
                    //0正常，1到时间未销售（包括无状态），2已销售（或没货），3已加入购物车，4库存不足
                    if ("1".equals(goodDetailBean.data.online)) {
                        // online "1" gives 0. Any other value gives 5, which matches no branch of
                        // the buy and cart cases in onClick, so those taps do nothing.
                        goodStatusBean.data.status = 0;
                    } else {
                        goodStatusBean.data.status = 5;
                    }
                    //价格改变
                    goodDetailBean.data.show_price = goodDetailBean.data.sell_price;
                    // show_price is reset to sell_price before drawing, so the bar first shows the
                    // regular price.
                    cartStatusLayout.showBuyStatus(goodStatusBean.data, goodDetailBean.data);

                    // The sold-city button appears only for a limited product with a non-empty
                    // city count other than "0"; for city "12" it reads 查看12个已售城市.
                    if (!TextUtils.isEmpty(goodDetailBean.data.city) && !"0".equals(goodDetailBean.data.city)
                            && "1".equals(goodDetailBean.data.is_limit)) {
                        btn_check_shop_city.setVisibility(View.VISIBLE);
                        btn_check_shop_city.setText("查看" + goodDetailBean.data.city + "个已售城市");
                    } else {
                        btn_check_shop_city.setVisibility(View.GONE);
                    }

                    // Picks the corner badge image from the limit, discount and 3d flags at normal
                    // size.
                    ImageSelector.getInstance().selectGoodsTopLeftIcon(iv_limit,
                            goodDetailBean.data.is_limit,
                            goodDetailBean.data.is_discount,
                            goodDetailBean.data.is_3d,
                            ImageSelector.ICOM_SIZE_NOMAL);
                    // Returns the page to its top after the new content is laid in.
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    ToastUtils.show(this, goodDetailBean.info);
                }
            } else if (method.equals(REQUEST_CHANGE_GOOD_COLLECT)) {
                // Any response re-enables toggling. A refused change is undone below, and a failed
                // request in onRequestFailed.
                can_collect = true;
                // iRet "1" keeps the flipped button state; any other answer flips it back.
                GoodCollectBean data = (GoodCollectBean) object;
                if (data.iRet.equals("1")) {
                    // When the page was opened with source MyCollectionActivity, the result code
                    // gives the new state to the caller: 2 if the button is now selected, 1 if
                    // not.
                    if ("MyCollectionActivity".equals(getIntent().getStringExtra("source"))) {
                        if (findViewById(R.id.btn_collect).isSelected()) {
                            setResult(2);
                        } else {
                            setResult(1);
                        }
                    }
                    // The server text 取消成功 is shown as 取消收藏; any other message is shown as sent.
                    ToastUtils.show(this, "取消成功".equals(data.info) ?
                            "取消收藏" : data.info);
                } else {
                    findViewById(R.id.btn_collect).setSelected(!findViewById(R.id.btn_collect).isSelected());
                }
            } else if (method.equals(REQUEST_ADD_CART)) {
                AddCartBean data = (AddCartBean) object;
                if (data.iRet.equals("1")) {
                    // The option dialog closes only on success, so a refused add leaves it open
                    // with the server message shown.
                    chooseDialog.dismiss();
                    // Buy flow opens the cart with the new product and clears start_cart, so a
                    // later success takes the other path unless the buy button sets it again.
                    if (start_cart) {
                        CartActivity.startActivity(this, product_id);
                        start_cart = false;
                    } else {
                        // Cart flow: refresh the badge, then show the timed popup for a limited
                        // product or a toast otherwise.
                        requestPublicInfoResume();
                        if ("1".equals(goodDetailBean.data.is_limit)) {
                            //弹窗
                            showPopupWindow();
                        } else {
                            ToastUtils.show(this, "成功添加购物车");
                        }
                    }
                } else {
                    ToastUtils.show(this, object.info);
                }
            } else if (method.equals(REQUEST_GOOD_STATUS)) {
                // This branch checks iRet before casting, and a success replaces the status built
                // from the detail.
                if ("1".equals(object.iRet)) {
                    goodStatusBean = (GoodStatusBean) object;
                    // time becomes an absolute second count, now plus end_time: at 1,000,000 s
                    // with end_time 300 it is 1,000,300, which the cart and buy buttons later
                    // scale by 1000 for InOtherCartDialog.
                    goodStatusBean.data.time = System.currentTimeMillis() / 1000 + goodStatusBean.data.end_time;
                    // Passes the fresh status to the open option dialog.
                    chooseDialog.showGoodsInfo(goodStatusBean);
                } else {
                    ToastUtils.show(this, object.info);
                }
            } else if (method.equals(REQUEST_BUY_REMARK)) {
                // Remarks get a new adapter on each success; a refused answer leaves the list as
                // it was.
                BuyRemarkBean data = (BuyRemarkBean) object;
                if (data.iRet.equals("1")) {
                    NestListView nestListView = (NestListView) findViewById(R.id.nlv_buy_remark);
                    nestListView.setAdapter(new TextListAdapter(this, data.data));
                }
            }
        }
    }

    /**
     * "0" hides the badge; any other text, such as "12", is shown as given.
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
     * Renders only the long image content; name, subtitle and cover are filled by
     * showGoodInfoFormDetail.
     */
    private void showGoodBriefly(GoodDetailBean.GoodDetailData goodDetailData) {
        showDetailsVer(goodDetailData.content);
    }

    /**
     * Keeps only attributes with a non-empty value: for three attributes whose middle value is
     * empty, the grid gets the first and the third.
     */
    private void showDetailPur(List<AttrBean> attrBeen) {
        List<AttrBean> showAttrBean = new ArrayList<>();
        for (int i = 0; i < attrBeen.size(); i++) {
            if (!TextUtils.isEmpty(attrBeen.get(i).value)) {
                showAttrBean.add(attrBeen.get(i));
            }
        }
        ((NestGridView) findViewById(R.id.ngv_purchase_detail)).setAdapter(new GVPurchaseDetailsAdapter(this, showAttrBean));
    }

    /**
     * Appends one ImageView per content entry to ll_shop_detail, each as wide as the screen, with
     * a height from the entry's own width and height through ImageUtils.getImageHeight.
     */
    private void showDetailsVer(List<GoodDetailContent> goodDetailsList) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_shop_detail);
        for (int j = 0; j < goodDetailsList.size(); j++) {
            ImageView img = new ImageView(this);
            int item_width = PixelMethod.getScreenWidth(this);
            int item_height = ImageUtils.getImageHeight(goodDetailsList.get(j).width, goodDetailsList.get(j).height, item_width);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(item_width, item_height);
            img.setLayoutParams(mLayoutParams);
            GoodDetailContent goodDetailContent = goodDetailsList.get(j);

            // Glide is asked for the source width and height, and centerCrop then fills the
            // screen-sized view with that bitmap.
            Glide.with(this)
                    .load(goodDetailContent.src)
                    .centerCrop()
                    .crossFade()
                    .override(goodDetailContent.width, goodDetailContent.height)
                    .into(img);

            linearLayout.addView(img);
        }
    }

    /**
     * Base handling runs first. A failed favourite request undoes the flip made in onClick and
     * re-enables the button.
     */
    @Override
    public void onRequestFailed(String method, int statusCode, String msg, BaseHaloBean object) {
        super.onRequestFailed(method, statusCode, msg, object);
        if (method.equals(REQUEST_CHANGE_GOOD_COLLECT)) {
            findViewById(R.id.btn_collect).setSelected(!findViewById(R.id.btn_collect).isSelected());
            can_collect = true;
        }
    }

    /**
     * Clears the city button text once a detail has arrived; before that it does nothing.
     */
    private void showGoodsDetail() {
        if (goodDetailBean != null) {
            btn_check_shop_city.setText("");
        }
    }

    /**
     * Share data copied by showGoodCollect from the detail answer; until then share_image_url is
     * null and the share button only shows a toast.
     */
    private String videoName;
    private String videoTitle;
    private String video_share_url;
    private String share_image_url;


    /**
     * Selects the favourite button when is_favorite is "1" and clears it for any other value, then
     * copies the name, subtitle, share link and cover used for sharing.
     */
    private void showGoodCollect(GoodDetailBean.GoodDetailData goodDetailData) {
        if (goodDetailData.is_favorite.equals("1")) {
            findViewById(R.id.btn_collect).setSelected(true);
        } else {
            findViewById(R.id.btn_collect).setSelected(false);
        }
        videoName = goodDetailData.name;
        videoTitle = goodDetailData.subtitle;
        video_share_url = goodDetailData.share_url;
        share_image_url = goodDetailData.cover;
    }

    /**
     * Walks the video list and sets up the player matching each type. Other types are skipped, and
     * a type that appears twice sets up the same player again.
     */
    private void showGoodDetailVideo(List<GoodDetailVideoData> goodVideolist) {
        for (int v = 0; v < goodVideolist.size(); v++) {
            GoodDetailVideoData goodDetailVideoData = goodVideolist.get(v);
            // Overview and presentation videos share showDetailVideo, which sizes the player,
            // loads the thumbnail and sets the source.
            if ("quanan".equals(goodDetailVideoData.type)) {
                layout_quanan = (MyVideoPlayer) findViewById(R.id.layout_quanan);
                layout_quanan.btn_title.setText("全案概览");
                layout_quanan.btn_subtitle.setText("即刻上手的创意");
                showDetailVideo(layout_quanan, goodDetailVideoData);
                layout_quanan.setVisibility(View.VISIBLE);
            } else if ("vr".equals(goodDetailVideoData.type)) {
                // VR players are laid out here rather than through showDetailVideo and get no
                // setUp call; the listener below opens MD360PlayerActivity with the video source
                // instead.
                layout_vr = (MyVideoPlayer) findViewById(R.id.layout_vr);
                layout_vr.btn_title.setText("虚拟体验");
                layout_vr.btn_title.setVisibility(View.VISIBLE);
                layout_vr.btn_subtitle.setText("宴会厅身临其境");
                layout_vr.btn_subtitle.setVisibility(View.VISIBLE);
                layout_vr.backButton.setVisibility(View.INVISIBLE);
                // Width is the screen minus the horizontal margin on both sides: a 1080 px screen
                // with a 32 px margin gives 1016. The height comes from the 336 by 195 reference.
                int getDimension = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
                int item_width = PixelMethod.getScreenWidth(this) - getDimension * 2;
                int item_height = ImageUtils.getImageHeight(336, 195, item_width);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, item_height);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.topMargin = PixelMethod.dip2px(this, 15);
                layout_vr.setLayoutParams(lp);

                Glide.with(this)
                        .load(goodDetailVideoData.cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .crossFade()
                        .into(layout_vr.thumbImageView);
                // 无播放地址时打开全景播放器
                layout_vr.setOnNoUrlListener(new MyVideoPlayer.OnNoUrlListener() {
                    @Override
                    public void noUrl() {
                        MD360PlayerActivity.startVideo(ShopDescriptionActivity.this, Uri.parse(goodDetailVideoData.src));
                    }
                });

                layout_vr.setVisibility(View.VISIBLE);
            } else if ("vr_out".equals(goodDetailVideoData.type)) {
                // Same setup as the vr branch, with its own player, subtitle and listener.
                layout_vr_out = (MyVideoPlayer) findViewById(R.id.layout_vr_out);
                layout_vr_out.btn_title.setText("虚拟体验");
                layout_vr_out.btn_title.setVisibility(View.VISIBLE);
                layout_vr_out.btn_subtitle.setText("迎宾区身临其境");
                layout_vr_out.btn_subtitle.setVisibility(View.VISIBLE);
                layout_vr_out.backButton.setVisibility(View.INVISIBLE);
                int getDimension = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
                int item_width = PixelMethod.getScreenWidth(this) - getDimension * 2;
                int item_height = ImageUtils.getImageHeight(336, 195, item_width);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, item_height);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                lp.topMargin = PixelMethod.dip2px(this, 15);
                layout_vr_out.setLayoutParams(lp);

                Glide.with(this)
                        .load(goodDetailVideoData.cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .crossFade()
                        .into(layout_vr_out.thumbImageView);
                layout_vr_out.setOnNoUrlListener(new MyVideoPlayer.OnNoUrlListener() {
                    @Override
                    public void noUrl() {
                        MD360PlayerActivity.startVideo(ShopDescriptionActivity.this, Uri.parse(goodDetailVideoData.src));
                    }
                });
                layout_vr_out.setVisibility(View.VISIBLE);
            } else if ("dajian".equals(goodDetailVideoData.type)) {
                // Presentation video, set up like the overview, except that showDetailVideo gives
                // it a 15 dp top margin.
                layout_dajian = (MyVideoPlayer) findViewById(R.id.layout_dajian);
                layout_dajian.btn_title.setText("方案呈现");
                layout_dajian.btn_subtitle.setText("图文并茂的详解");
                showDetailVideo(layout_dajian, goodDetailVideoData);
                layout_dajian.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared setup for the overview and presentation players: hides the back button, sizes the
     * player like the VR players, loads the thumbnail and hands the source to setUp.
     */
    private void showDetailVideo(MyVideoPlayer layout, GoodDetailVideoData data) {
        layout.backButton.setVisibility(View.GONE);
        int getDimension = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        int item_width = PixelMethod.getScreenWidth(this) - getDimension * 2;
        int item_height = ImageUtils.getImageHeight(336, 195, item_width);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item_width, item_height);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Only the overview video gets no top margin; every other type gets a 15 dp gap above it.
        if (!"quanan".equals(data.type)) {
            lp.topMargin = PixelMethod.dip2px(this, 15);
        }
        layout.setLayoutParams(lp);

        Glide.with(this)
                .load(data.cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .crossFade()
                .into(layout.thumbImageView);
        layout.setUp(data.src, "", false);
        // Runs the visibility check once right away, so a player already on screen does not wait
        // for a scroll.
        checkViewInScrollViewVisiable(layout);
    }

    /**
     * Routes the header, favourite, city, cart, buy and customer-service buttons; VdsAgent records
     * the click before the base handler and the switch run.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.btn_shoppingcart:
                CartActivity.startActivity(this);
                break;
            case R.id.btn_share:
                umengShareDialog(share_image_url);
                break;
            case R.id.btn_collect:
                if (can_collect) {
                    can_collect = false;
                    requestChangeGoodCollect(good_id);
                    // The button flips before the answer arrives, and can_collect stays false
                    // until onRequestSuccess or onRequestFailed keeps or reverts the flip.
                    findViewById(R.id.btn_collect).setSelected(!findViewById(R.id.btn_collect).isSelected());
                }
                break;
            case R.id.btn_check_shop_city:
                // Needs both the detail and the status. A limited product whose status is 1 opens
                // SellOutDialog; every other case opens the district page for this product. The
                // status is cast to int and turned into text for the compare, so status 1 becomes
                // "1".
                if (goodDetailBean != null && goodStatusBean != null) {
                    //1表示限量商品；0表示非限量。
                    if ("1".equals(goodDetailBean.data.is_limit) && ("1").equals("" + (int) goodStatusBean.data.status)) {
                        SellOutDialog sellOutDialog = new SellOutDialog(this, goodDetailBean.data.id, goodDetailBean.data.city);
                        sellOutDialog.showDialog();
                    } else {
                        ProtectAddressDistrictActivity.startActivity(this, goodDetailBean.data.id);
                    }
                }

                break;
            // Cart button; it does nothing until a status exists.
            case R.id.btn_shop_cart_add:
                if (goodStatusBean != null) {
                    // Opens the cart-source option dialog when the item is on sale and its start
                    // second has passed, or when status is 4; start_cart false makes the add
                    // result refresh this page instead of opening the cart.
                    if ((goodStatusBean.data.status == 0 && Long.parseLong(goodDetailBean.data.start_time) * 1000 < System.currentTimeMillis()) ||
                            goodStatusBean.data.status == 4) {//4库存不足

                        start_cart = false;
                        showChoosePopupWindow(ChooseDialog.SOURCE_CART);
                    } else if (goodStatusBean.data.status == 3) {
                        // time holds seconds, so it is scaled to milliseconds for the dialog.
                        long inohtertime = goodStatusBean.data.time * 1000;
                        inOtherCartDialog = new InOtherCartDialog(this, inohtertime, new InOtherCartDialog.OnSureListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                // Cancelling in this dialog also closes the detail page.
                                finish();
                            }
                        });
                        inOtherCartDialog.showDialog();
                    }
                }
                break;
            // Buy button: status 0 after the start second opens the buy-source dialog, 3 shows the
            // in-other-cart dialog, and 4 goes straight to the cart.
            case R.id.btn_shop_cart_buy:
                if (goodStatusBean != null) {
                    if (goodStatusBean.data.status == 0 && Long.parseLong(goodDetailBean.data.start_time) * 1000 < System.currentTimeMillis()) {
                        // start_cart true makes a successful add open the cart.
                        start_cart = true;
                        showChoosePopupWindow(ChooseDialog.SOURCE_BUY);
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
                    } else if (goodStatusBean.data.status == 4) {
                        // product_id here is the last one added from this page and stays null if
                        // nothing was added yet.
                        CartActivity.startActivity(this, product_id);
                    }
                }
                break;
            case R.id.btn_shop_cart_msg:
                // IM login states 0 and -3 show a toast asking the user to restart the app; any
                // other state opens the chat.
                if (AliIMManager.IMLoginStatu == 0 || AliIMManager.IMLoginStatu == -3) {
                    ToastUtils.show(this, "客服系统未连接，请重启软件重连");
                } else {
                    //添加云旺相关信息
                    YWIMKit mIMKit = YWAPI.getIMKitInstance(UserLoginManager.getValue(this, "login_im_user"), "YOUR_ALIIM_APP_KEY");
                    // The cross-contact profile callbacks all return null or do nothing.
                    IYWContactService contactService = mIMKit.getContactService();
                    contactService.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
                        @Override
                        public Intent onShowProfileActivity(String s, String s1) {
                            return null;
                        }

                        @Override
                        public void updateContactInfo(Contact contact) {

                        }

                        @Override
                        public IYWContact onFetchContactInfo(String s, String s1) {
                            return null;
                        }
                    });

                    //进入客服会话
                    EServiceContact serviceContact = new EServiceContact("shop_service_account", ConstantAli.GROUP_PRE_ID);

                    // Opens the chat with the shop service contact through the IM kit's own chat
                    // activity.
                    Intent intent2 = mIMKit.getChattingActivityIntent(serviceContact);
                    startActivity(intent2);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Remembers product_id for the later cart navigation, then posts the product and quantity; the
     * answer returns tagged REQUEST_ADD_CART.
     */
    private void addToCartRequetst(String product_id, String num) {
        this.product_id = product_id;
        RequestBody body = new FormBody.Builder()
                .add("product_id", product_id)
                .add("num", num)
                .build();

        MyOKHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_ADD_CART, body,
                ConfigData.rootUrl + "cart/add", 2, AddCartBean.class, this);
    }

    /**
     * With no cover URL, the board does not open and a toast asks the user to share later;
     * otherwise a board with WeChat and WeChat Moments appears.
     */
    private void umengShareDialog(String share_image_url) {
        if (!TextUtils.isEmpty(share_image_url)){
            Log.e("share_image_url", share_image_url);
            final UMImage image = new UMImage(this, share_image_url);
            // The board only reports the choice; the callback builds a second ShareAction for that
            // platform with the page's name, subtitle, cover and share link.
            new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            switch (share_media) {
                                case WEIXIN:
                                    new ShareAction(ShopDescriptionActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                                            .withTitle(videoName)
                                            .withText(videoTitle)//分享内容
                                            .withMedia(image)
                                            .withTargetUrl(video_share_url)
                                            .share();
                                    break;
                                case WEIXIN_CIRCLE:
                                    new ShareAction(ShopDescriptionActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                                            .withTitle(videoName)
                                            .withText(videoTitle)
                                            .withMedia(image)
                                            .withTargetUrl(video_share_url)
                                            .share();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).open();
        }else {
            ToastUtils.show(this,"分享图片没有加载，请稍后分享");
        }

    }

    //友盟分享监听回调
    private UMShareListener umShareListener = new UMShareListener() {
        // Share results are only logged; errors and cancels are ignored.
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
     * Forwards results to UMShareAPI so the share SDK receives the answers of the platform screens
     * it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the countdown manager with the page, then requests a garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownManager.onDestroy();
        System.gc();
    }

    /**
     * Leaving the page stops every player through the static releaseAllVideos, pauses the cart
     * countdown, and pauses the in-other-cart dialog if one was shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();//全部视频都暂停
        countdownManager.onPause();
        if (inOtherCartDialog != null) {
            inOtherCartDialog.onPasse();
        }
    }

    /**
     * Each return to the page re-requests the cart count and resumes the in-other-cart dialog if
     * one exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (product_id != null) {
        }
        requestPublicInfoResume();
        if (inOtherCartDialog != null) {
            inOtherCartDialog.onResume();
        }
    }

    /**
     * Only logs the restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("onRestart", "onRestart");
    }

    /**
     * Creates a new ChooseDialog on each tap with the current detail and this activity as its
     * callback; source tells it whether it serves the cart or the buy button.
     */
    private void showChoosePopupWindow(int source) {
        chooseDialog = new ChooseDialog(this, goodDetailBean, this, source);
        chooseDialog.showDialog();

    }

    /**
     * Builds a fixed two-group option list in memory: colour with 金色 and 银色, and type with 小号, 中号
     * and 大号.
     */
    private List<LVChooseBean> createBean() {
        List<LVChooseBean> lvChooseBeanList = new ArrayList<>();
        LVChooseBean l1 = new LVChooseBean();
        l1.type_name = "颜色";
        l1.gvChooseBeanList = new ArrayList<>();
        GVChooseBean gvc1 = new GVChooseBean();
        gvc1.name = "金色";
        l1.gvChooseBeanList.add(gvc1);
        GVChooseBean gvc2 = new GVChooseBean();
        gvc2.name = "银色";
        l1.gvChooseBeanList.add(gvc2);
        lvChooseBeanList.add(l1);

        LVChooseBean l2 = new LVChooseBean();
        l2.type_name = "类型";
        l2.gvChooseBeanList = new ArrayList<>();
        GVChooseBean gv1 = new GVChooseBean();
        gv1.name = "小号";
        l2.gvChooseBeanList.add(gv1);
        GVChooseBean gv2 = new GVChooseBean();
        gv2.name = "中号";
        l2.gvChooseBeanList.add(gv2);
        GVChooseBean gv3 = new GVChooseBean();
        gv3.name = "大号";
        l2.gvChooseBeanList.add(gv3);
        lvChooseBeanList.add(l2);
        return lvChooseBeanList;
    }

    private int pop_time = 3 * 1000;//popwindow显示时间（毫秒）
    /**
     * Set while the popup's countdown thread runs. Guarded with pop_time by the activity.
     */
    private boolean pop_counting = false;

    /**
     * After a limited product is added, shows a small popup above the cart bar with a button to
     * the cart, and closes it after about three seconds through a background countdown and the
     * handler.
     */
    private void showPopupWindow() {
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_shop, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside-touchable and focusable lets a touch
        // outside dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x00, 0x34, 0x35, 0x37)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        // Placed at the bar's left edge and 20% of its height above its top: for a 150 px bar
        // whose top is at 1800, the popup's y is 1770.
        VdsAgent.showAtLocation(popupWindow, cartStatusLayout, Gravity.NO_GRAVITY, cartStatusLayout.getLeft(),
                cartStatusLayout.getTop() - (int) (cartStatusLayout.getHeight() * 0.2));

        // Going to the cart also closes the popup through the handler.
        TextView btn_submit = (TextView) layout.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CartActivity.startActivity(ShopDescriptionActivity.this, product_id);
                handler.sendEmptyMessage(1);
            }
        });

        // 倒计时结束后自动关闭弹窗
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps about 100 ms and takes 100 from pop_time, so 3000 ms ends after
                // about 30 passes; an interrupt only prints the trace and the loop goes on.
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // pop_time and pop_counting change under the activity lock, so a new popup
                    // resetting the counter cannot interleave with the decrement.
                    synchronized (ShopDescriptionActivity.this) {
                        pop_time = pop_time - 100;
                        if (pop_time <= 0) {
                            pop_counting = false;
                            break;
                        }
                    }
                }

                // Closes only a popup still on screen; one already closed by its button or an
                // outside touch is left alone.
                if (popupWindow != null && popupWindow.isShowing()) {
                    handler.sendEmptyMessage(1);
                }

            }
        });
        // The counter is reset on every show, so a running countdown thread is extended by a new
        // popup instead of a second thread starting.
        synchronized (this) {
            pop_time = 3 * 1000;
            // Example: a second add with 1000 ms left sets the time back to 3000 and returns
            // before start, so the running thread closes the newest popup about three seconds
            // later.
            if (pop_counting) {
                return;
            }
            pop_counting = true;
        }
        // Reached only when no countdown was running.
        thread.start();

    }

    /**
     * Created with the activity on the main thread, so message 1 from the countdown thread or the
     * submit button dismisses the popup on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Dismisses whichever popup was shown last, since each show replaces the
                    // field.
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Plays the player when any part of it is visible on screen and pauses it otherwise; a null
     * player, whose type has not appeared, is skipped.
     */
    private void checkViewInScrollViewVisiable(MyVideoPlayer child) {
        if (child != null) {
            Rect scrollBounds = new Rect();
            scrollView.getHitRect(scrollBounds);
            // getLocalVisibleRect overwrites scrollBounds with the child's visible part and
            // returns whether any part is visible; that boolean alone decides.
            if (child.getLocalVisibleRect(scrollBounds)) {
                child.playFromPause();
            } else {
                child.pauseFromPlaying();
            }
        }

    }

    /**
     * ChooseDialogView callback: fetches the status for the product chosen in the dialog.
     */
    @Override
    public void requestStatus(String product_id) {
        requestGoodStatus(product_id);
    }

    /**
     * ChooseDialogView callback that closes the detail page.
     */
    @Override
    public void mFinish() {
        finish();
    }

    /**
     * The callback gives num first, while addToCartRequetst takes product_id first, hence the
     * swapped order.
     */
    @Override
    public void requestAddCartFromDialog(String num, String product_id) {
        addToCartRequetst(product_id, num);
    }

    /**
     * Video analytics hooks that only log each event with the URL and, as title, the first extra
     * argument.
     */
    JCBuriedPointStandard jcBuriedPointStandard = new JCBuriedPointStandard() {
        @Override
        public void onClickStartThumb(String url, Object... objects) {
            // An empty argument list logs an empty title instead of reading objects[0].
            Log.i("Buried_Point", "onClickStartThumb title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickBlank(String url, Object... objects) {
            Log.i("Buried_Point", "onClickBlank title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickBlankFullscreen(String url, Object... objects) {
            Log.i("Buried_Point", "onClickBlankFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStartIcon(String url, Object... objects) {
            Log.i("Buried_Point", "onClickStartIcon title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStartError(String url, Object... objects) {
            Log.i("Buried_Point", "onClickStartError title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStop(String url, Object... objects) {
            Log.i("Buried_Point", "onClickStop title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickStopFullscreen(String url, Object... objects) {
            Log.i("Buried_Point", "onClickStopFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickResume(String url, Object... objects) {
            Log.i("Buried_Point", "onClickResume title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickResumeFullscreen(String url, Object... objects) {
            Log.i("Buried_Point", "onClickResumeFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickSeekbar(String url, Object... objects) {
            Log.i("Buried_Point", "onClickSeekbar title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onClickSeekbarFullscreen(String url, Object... objects) {
            Log.i("Buried_Point", "onClickSeekbarFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onAutoComplete(String url, Object... objects) {
            Log.i("Buried_Point", "onAutoComplete title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onAutoCompleteFullscreen(String url, Object... objects) {
            Log.i("Buried_Point", "onAutoCompleteFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onEnterFullscreen(String url, Object... objects) {
            Log.i("Buried_Point", "onEnterFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onQuitFullscreen(String url, Object... objects) {
            Log.i("Buried_Point", "onQuitFullscreen title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onTouchScreenSeekVolume(String url, Object... objects) {
            Log.i("Buried_Point", "onTouchScreenSeekVolume title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }

        @Override
        public void onTouchScreenSeekPosition(String url, Object... objects) {
            Log.i("Buried_Point", "onTouchScreenSeekVolume title is : " + (objects.length == 0 ? "" : objects[0]) + " mUrl is : " + url);
        }
    };
}

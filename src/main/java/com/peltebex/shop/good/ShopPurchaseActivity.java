/*
 * Shows one product's purchase page. It takes a GoodData from the launching intent, shows its
 * cover, title and subtitle at once, and then fires detail, buy-remark and config requests. Every
 * reply comes back to onRequestSuccess, which routes it by the request's tag. The detail reply
 * supplies product_id, which the purchase-status request needs, and that status drives the bottom
 * cart bar, its countdown and what the add and buy buttons do. The reply handler and click handler
 * share goodDetailBean, goodStatusBean, product_id and start_cart. onResume refreshes status and
 * the cart badge, and the pause and destroy callbacks are passed on to the countdown manager.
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
import android.text.TextUtils;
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
import cn.peltebex.library.http.MyHttpRequestManager;
import cn.peltebex.library.myview.MyLog;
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
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.address.ProtectAddressDistrictActivity;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.cart.utils.ImageSelector;
import com.peltebex.shop.good.adapter.GoodImageAdapter;
import com.peltebex.shop.good.bean.AddCartBean;
import com.peltebex.shop.good.bean.BuyRemarkBean;
import com.peltebex.shop.good.bean.GVChooseBean;
import com.peltebex.shop.good.bean.GoodCollectBean;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.bean.GoodDetailBean;
import com.peltebex.shop.good.bean.GoodDetailContent;
import com.peltebex.shop.good.bean.GoodDetailImageData;
import com.peltebex.shop.good.bean.GoodStatusBean;
import com.peltebex.shop.good.bean.LVChooseBean;
import com.peltebex.shop.good.bean.PublicInfoBean;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.good.view.CartStatusLayout;
import com.peltebex.shop.good.view.InOtherCartDialog;
import com.peltebex.shop.good.view.SellOutDialog;
import com.peltebex.shop.good.view.scroll.ObservableScrollView;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.ConstantAli;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import fm.jiecao.jcvideoplayer_lib.MyVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品购买页面
 */
public class ShopPurchaseActivity extends BaseActivityProgress {
    private MyVideoPlayer layout_vr;
    private MyVideoPlayer layout_quanan;
    private MyVideoPlayer layout_dajian;
    private MyVideoPlayer layout_vr_out;

    // 请求
    private static final String GOOD_DATA = "good_data";// 通过外面传的指定数据
    /**
     * Tags given to each network call; onRequestSuccess and onRequestFailed compare the returned
     * methodName against them to pick the branch that handles the reply.
     */
    private static final String REQUEST_GOOD_DETAIL = "request_good_detail";
    private static final String REQUEST_CHANGE_GOOD_COLLECT = "request_change_good_collect";
    private static final String REQUEST_ADD_CART = "request_add_cart";
    private static final String REQUEST_GOOD_STATUS = "request_good_status";
    private static final String REQUEST_BUY_REMARK = "request_buy_remark";
    private static final String REQUEST_GET_PUBLIC_INFO_RESUME = "request_get_public_info_resume";

    /**
     * Backs the NestListView with mGoodDetailImageData; the detail reply appends images to that
     * list and then notifies this adapter.
     */
    private GoodImageAdapter mGoodImageAdapter;// 适配器
    private List<GoodDetailImageData> mGoodDetailImageData = new ArrayList<>();
    /**
     * Stays null until a successful detail reply fills it; onResume skips the status request while
     * it is null.
     */
    private String product_id = null;
    /**
     * Decides what a successful add-to-cart reply does: true opens CartActivity and then clears
     * the flag, false stays on this page and refreshes status and badge.
     */
    private boolean start_cart = true;
    /**
     * Null until the first successful status reply arrives; the city, add and buy click branches
     * check it before reading status.
     */
    private GoodStatusBean goodStatusBean;
    /**
     * Created in initView and shared with cartStatusLayout, which runs its countdown on it;
     * onPause and onDestroy pass the lifecycle on to it.
     */
    private CountdownManager countdownManager;
    private CartStatusLayout cartStatusLayout;
    private ObservableScrollView scrollView;

    /**
     * Puts the GoodData in as a serializable extra under GOOD_DATA; initData and requestData read
     * it back from the intent.
     */
    public static void startActivity(Context context, GoodData shopInfo) {
        Intent intent = new Intent(context, ShopPurchaseActivity.class);
        intent.putExtra(GOOD_DATA, shopInfo);
        context.startActivity(intent);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_description);
    }

    private BadgeView badge;
    private TextView btn_check_shop_city;
    private ImageView iv_limit;

    @Override
    public void initView() {
        // The badge is drawn over the cart button and later shown or hidden by initCartCount from
        // the config reply.
        super.initView();
        iv_limit =(ImageView)findViewById(R.id.iv_limit);
        findViewById(R.id.top_bar_back).setOnClickListener(this);

        findViewById(R.id.btn_share).setOnClickListener(this);// 分享按钮
        findViewById(R.id.btn_shoppingcart).setOnClickListener(this);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);

        badge = new BadgeView(this, findViewById(R.id.btn_shoppingcart));
        badge.setTextSize(8);
        badge.setBadgeMargin(1, 1);
        badge.setBadgePosition(2);

        findViewById(R.id.btn_collect).setOnClickListener(this);// 收藏按钮

        btn_check_shop_city = (TextView) findViewById(R.id.btn_check_shop_city);
        btn_check_shop_city.setOnClickListener(this);// 查看购买城市

        findViewById(R.id.btn_shop_cart_add).setOnClickListener(this);// 加入购物车按钮
        findViewById(R.id.btn_shop_cart_msg).setOnClickListener(this);// 消息
        findViewById(R.id.btn_shop_cart_buy).setOnClickListener(this);// 立即购买

        findViewById(R.id.scl_shop_cart1).setOnClickListener(this);
        NestListView listView = (NestListView) findViewById(R.id.nest_listview);
        mGoodImageAdapter = new GoodImageAdapter(this, mGoodDetailImageData);
        listView.setAdapter(mGoodImageAdapter);
        countdownManager = new CountdownManager();
        cartStatusLayout = (CartStatusLayout) findViewById(R.id.scl_shop_cart1);
        cartStatusLayout.init(countdownManager);
        cartStatusLayout.getBtn_shop_cart_add().setOnClickListener(this);
        // When the bar's countdown runs out, status is asked for again so the bar moves to the
        // next purchase state.
        cartStatusLayout.setOnTimeOverListener(new CartStatusLayout.OnTimeOverListener() {
            @Override
            public void TimeOver() {
                requestGoodStatus(product_id);
            }
        });
    }


    @Override
    public void initData() {
        // With no GoodData extra nothing is shown or requested. Unlike requestData, this path
        // leaves the badge count to onResume.
        GoodData shopInfo = (GoodData) this.getIntent().getSerializableExtra(GOOD_DATA);
        if (shopInfo != null) {
            good_id = shopInfo.id;

            showGoodInfo(shopInfo);
            requestGoodData(good_id);
            requestBuyRemark();
        }
    }

    @Override
    protected void requestData(int page) {
        // Same loading as initData, plus the config request that refreshes the cart badge.
        GoodData shopInfo = (GoodData) this.getIntent().getSerializableExtra(GOOD_DATA);
        if (shopInfo != null) {
            good_id = shopInfo.id;
            showGoodInfo(shopInfo);
            requestGoodData(good_id);
            requestBuyRemark();
            requestPublicInfoResume();
        }
    }

    /**
     * Id of the goods item taken from GoodData.id. It is sent for detail and favourite and passed
     * to CartActivity; product_id is a separate id that comes back in the detail reply.
     */
    private String good_id;

    // 展示商品数据
    private void showGoodInfo(GoodData shopInfo) {
        showTopImage(shopInfo.cover);// 顶部图
        ((TextView) findViewById(R.id.tv_shop_case_title)).setText(shopInfo.name);
        ((TextView) findViewById(R.id.tv_shop_case_desc)).setText(shopInfo.subtitle);
    }

    private void showTopImage(String cover) {
        ImageView iv_good_top = (ImageView) findViewById(R.id.iv_good_top_image);
        // The image fills the screen width, and its height comes from the 1080 by 555 design size
        // together with that width.
        int item_width = PixelMethod.getScreenWidth(this);
        int item_height = ImageUtils.getImageHeight(1080, 555, item_width);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(item_width, item_height);
        iv_good_top.setLayoutParams(fl);

        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk; centerCrop
        // fills the fixed box set above.
        Glide.with(this).load(cover).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().crossFade().into(iv_good_top);
    }

    // 商品详情
    private void requestGoodData(String id) {
        // GET that needs login; the reply sets goodDetailBean and starts the chain that fetches
        // status.
        RequestParams params = new RequestParams();
        params.put("id", id);
        MyHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GOOD_DETAIL, params, ConfigData.rootUrl + "goods/detail", GoodDetailBean.class, this);
    }

    private GoodDetailBean goodDetailBean;

    // 收藏商品或者取消收藏
    private void requestChangeGoodCollect(String goods_id) {
        RequestParams params = new RequestParams();
        // Only the goods id is sent, so the server decides whether to add or remove the favourite;
        // onClick has already flipped the button before this call.
        params.put("goods_id", goods_id);
        MyHttpRequestManager.getInstance(this)
                .netPostRequestMustLogin(REQUEST_CHANGE_GOOD_COLLECT, params, ConfigData.rootUrl + "goods/favorite", GoodCollectBean.class, this);
    }

    // 添加到购物车
    private void addToCartRequetst(String product_id, String num) {
        RequestParams params = new RequestParams();
        // Every caller in this class passes "1" as num.
        params.put("product_id", product_id);
        params.put("num", num);// 数量 这里固定为1
        MyHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_ADD_CART, params, ConfigData.rootUrl + "cart/add", AddCartBean.class, this);
    }

    // 商品购买状态
    private void requestGoodStatus(String product_id) {

        RequestParams params = new RequestParams();
        // The reply replaces goodStatusBean and redraws cartStatusLayout.
        params.put("product_id", product_id);
        MyHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GOOD_STATUS, params, ConfigData.rootUrl + "goods/getStatus", GoodStatusBean.class, this);

    }

    // 购买说明
    private void requestBuyRemark() {
        // POST with no parameters; the reply's lines are joined with newlines into tv_buy_remark.
        MyHttpRequestManager.getInstance(this).netPostRequestMustLogin(REQUEST_BUY_REMARK, null, ConfigData.rootUrl + "goods/buyRemark", BuyRemarkBean.class, this);
    }

    // 公共配置
    public void requestPublicInfoResume() {
        // Only cart_num from this reply is used here, to set the badge.
        MyHttpRequestManager.getInstance(this)
                .netGetRequestMustLogin(REQUEST_GET_PUBLIC_INFO_RESUME, null, ConfigData.rootUrl + "public/getConfig", PublicInfoBean.class, this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        // Each branch below casts baseHaloBean to the bean class that was passed with the matching
        // request.
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        if (methodName.equals(REQUEST_GOOD_DETAIL)) {
            goodDetailBean = (GoodDetailBean) baseHaloBean;
            if (goodDetailBean.iRet.equals("1")) {
                // end_time is read as seconds left, so start_time becomes an absolute Unix time in
                // seconds, stored as a string. Example: now 1,000,000 s and end_time 60 give
                // "1000060". The click handlers parse it and multiply by 1000 to compare with
                // currentTimeMillis.
                goodDetailBean.data.start_time = String.valueOf(System.currentTimeMillis() / 1000 + goodDetailBean.data.end_time);
                findViewById(R.id.img_price_headline).setVisibility(View.VISIBLE);
                // New images are appended to the existing list rather than replacing it.
                mGoodDetailImageData.addAll(goodDetailBean.data.images);
                mGoodImageAdapter.notifyDataSetChanged();
                showGoodCollect(goodDetailBean.data);//动态展示是否收藏
                showGoodBriefly(goodDetailBean.data.content);//展示简述
                product_id = goodDetailBean.data.product_id; //获取产品id
                // The status request is chained here because it needs the product_id that only
                // this reply provides.
                requestGoodStatus(product_id);
                //展示城市
                if (!TextUtils.isEmpty(goodDetailBean.data.city) && !"0".equals(goodDetailBean.data.city) && "1".equals(goodDetailBean.data.is_limit)) {
                    btn_check_shop_city.setVisibility(View.VISIBLE);
                    btn_check_shop_city.setText("查看" + goodDetailBean.data.city + "个已售城市");
                } else {
                    btn_check_shop_city.setVisibility(View.GONE);
                }
                //商品左上角标签
                ImageSelector.getInstance().selectGoodsTopLeftIcon(iv_limit, goodDetailBean.data.is_limit,goodDetailBean.data.is_discount,goodDetailBean.data.is_3d,ImageSelector.ICOM_SIZE_NOMAL);
                /**
                 * 1 让xcroll滑动到y轴0处
                 */
                scrollView.smoothScrollTo(0, 0);
            } else {
                // On a non-"1" iRet the server's info text is shown as a toast.
                ToastUtils.show(this, goodDetailBean.info);
            }
        } else if (methodName.equals(REQUEST_CHANGE_GOOD_COLLECT)) {
            // Lets the favourite button accept taps again whatever the result; onClick cleared it.
            can_collect = true;
            GoodCollectBean goodCollectBean = (GoodCollectBean) baseHaloBean;
            if (goodCollectBean.iRet.equals("1")) {
                // When opened with source "MyCollectionActivity", the result tells the caller the
                // new state: 2 if still favourited, 1 if removed.
                if ("MyCollectionActivity".equals(getIntent().getStringExtra("source"))) {
                    if (findViewById(R.id.btn_collect).isSelected()) {
                        setResult(2);
                    } else {
                        setResult(1);
                    }
                }
                // The server's "取消成功" is shown as "取消收藏"; any other info is shown as it is.
                ToastUtils.show(this, "取消成功".equals(goodCollectBean.info) ? "取消收藏" : goodCollectBean.info);
            }
        } else if (methodName.equals(REQUEST_ADD_CART)) {
            AddCartBean addCartBean = (AddCartBean) baseHaloBean;
            if (addCartBean.iRet.equals("1")) {
                // On the first success with start_cart true the cart opens, and the flag is
                // cleared so later adds stay on this page.
                if (start_cart) {
                    CartActivity.startActivity(this, good_id);
                    start_cart = false;
                } else {
                    requestGoodStatus(product_id);
                    requestPublicInfoResume();
                    // Reads goodDetailBean, so it relies on the detail reply having arrived.
                    // Limited goods get the timed popup instead of a toast.
                    if ("1".equals(goodDetailBean.data.is_limit)) {
                        showPopupWindow();
                    } else {
                        ToastUtils.show(this, "成功添加购物车");
                    }

                }

            } else {
                ToastUtils.show(this, baseHaloBean.info);
            }
        } else if (methodName.equals(REQUEST_GOOD_STATUS)) {
            goodStatusBean = (GoodStatusBean) baseHaloBean;
            if (goodStatusBean.iRet.equals("1")) {
                // Turns seconds-left into an absolute time in seconds; the in-other-cart dialog
                // later gets it multiplied by 1000 as milliseconds.
                goodStatusBean.data.time = System.currentTimeMillis() / 1000 + goodStatusBean.data.end_time;
                cartStatusLayout.setVisibility(View.VISIBLE);
                // The bar is drawn from both status and detail data; goodDetailBean is set by the
                // time a status reply comes, because the status request is made only once
                // product_id is known.
                cartStatusLayout.showBuyStatus(goodStatusBean.data, goodDetailBean.data);
            }
        } else if (methodName.equals(REQUEST_BUY_REMARK)) {
            BuyRemarkBean buyRemarkBean = (BuyRemarkBean) baseHaloBean;
            if (buyRemarkBean.iRet.equals("1")) {
                ((TextView) findViewById(R.id.tv_buy_remark)).setText(TextUtils.join("\n", buyRemarkBean.data));
            }
        } else if (methodName.equals(REQUEST_GET_PUBLIC_INFO_RESUME)) {
            PublicInfoBean publicInfoBean = (PublicInfoBean) baseHaloBean;
            if (publicInfoBean.iRet.equals("1")) {
                // An empty or "0" count is sent as "0", which hides the badge.
                if (!TextUtils.isEmpty(publicInfoBean.data.cart_num) && !"0".equals(publicInfoBean.data.cart_num)) {
                    initCartCount(publicInfoBean.data.cart_num);
                } else {
                    initCartCount("0");
                }
            }
        }
    }

    /**
     * 角标
     *
     * @param cart_num
     */
    private void initCartCount(String cart_num) {
        // Only the exact string "0" hides the badge; any other value is shown as it is.
        if ("0".equals(cart_num)) {
            badge.hide();
        } else {
            badge.setText(cart_num);
            badge.show();
        }
    }

    /**
     * Builds one ImageView per content entry into ll_shop_detail, each loaded at the server-given
     * width and height. Example: with three entries the first two get the good_image_detail_bottom
     * margin and the third gets 0.
     */
    private void showGoodBriefly(List<GoodDetailContent> datas) {
        LinearLayout ll_shop_detail = (LinearLayout) findViewById(R.id.ll_shop_detail);
        for (int i = 0; i < datas.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (datas.size() - 1 == i) {
                lp.bottomMargin = 0;
            } else {
                lp.bottomMargin = (int) getResources().getDimension(R.dimen.good_image_detail_bottom);
            }
            imageView.setLayoutParams(lp);
            GoodDetailContent goodDetailContent = datas.get(i);
            Glide.with(this).load(goodDetailContent.src).centerCrop().crossFade().override(goodDetailContent.width, goodDetailContent.height).into(imageView);
            ll_shop_detail.addView(imageView);
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
        if (methodName.equals(REQUEST_CHANGE_GOOD_COLLECT)) {
            findViewById(R.id.btn_collect).setSelected(!findViewById(R.id.btn_collect).isSelected());
            can_collect = true;
        }
    }

    // 展示是否收藏的动态值
    private void showGoodCollect(GoodDetailBean.GoodDetailData data) {
        // Besides the favourite state, this copies name, subtitle, share url and cover into the
        // share fields; until this runs, share_image_url is null and sharing only shows a toast.
        if (data.is_favorite.equals("1")) {
            findViewById(R.id.btn_collect).setSelected(true);
        } else {
            findViewById(R.id.btn_collect).setSelected(false);
        }
        videoName = data.name;
        videoTitle = data.subtitle;
        video_share_url = data.share_url;
        share_image_url = data.cover;
    }

    /**
     * Cleared when a favourite request is sent and set again on its reply or failure, so only one
     * request is in flight at a time.
     */
    private boolean can_collect = true;
    private int scrollY_old = 0;
    private String videoTitle;
    private String videoName;
    private String video_share_url;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                showChoosePopupWindow();
                break;
            case R.id.btn_shoppingcart: // 购物车
                CartActivity.startActivity(this);
                break;
            case R.id.btn_share: // 分享
                // Passes the cover saved from the detail reply; before that reply it is null.
                umengShareDialog(share_image_url);
                break;
            case R.id.btn_collect: // 收藏按钮
                if (can_collect) {
                    can_collect = false;
                    requestChangeGoodCollect(good_id);
                    // The button state changes at once; onRequestFailed reverts it if the call
                    // fails.
                    findViewById(R.id.btn_collect).setSelected(!findViewById(R.id.btn_collect).isSelected());
                }
                break;
            case R.id.btn_check_shop_city://查看所有的销售城市

                // Needs both detail and status. Limited goods with status 1 open SellOutDialog
                // with id and city; all other cases open the address district screen.
                if (goodDetailBean != null && goodStatusBean != null) {
                    if ("1".equals(goodDetailBean.data.is_limit) && "1".equals((int) goodStatusBean.data.status + "")) {
                        new SellOutDialog(this, goodDetailBean.data.id, goodDetailBean.data.city).showDialog();
                    } else {
                        ProtectAddressDistrictActivity.startActivity(this, goodDetailBean.data.id);

                    }
                }
                break;

            case R.id.btn_shop_cart_add://加入购物车
                if(goodStatusBean != null){
                    // For status 0 after start_time has passed, or status 4, the add stays on this
                    // page (start_cart false); otherwise start_cart keeps its value, so a first
                    // add can still open the cart.
                    if ((goodStatusBean.data.status == 0 && Long.parseLong(goodDetailBean.data.start_time) * 1000 < System.currentTimeMillis()) || goodStatusBean.data.status == 4) {
                        start_cart = false;
                    }
                    addToCartRequetst(product_id, "1");
                }else{
                    if (goodStatusBean.data.status == 3) {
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

            case R.id.btn_shop_cart_buy://立即购买
                if(goodStatusBean != null){
                    // Status 0 after start_time adds and then opens the cart. Status 3 shows the
                    // in-other-cart dialog, where cancel also closes this page. Status 4 opens the
                    // cart directly, and any other status does nothing.
                    if (goodStatusBean.data.status == 0 && Long.parseLong(goodDetailBean.data.start_time) * 1000 < System.currentTimeMillis()) {
                        start_cart = true;
                        addToCartRequetst(product_id, "1");
                    } else if (goodStatusBean.data.status == 3) {
                        // status time is in seconds, so it is multiplied by 1000 for the dialog.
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
                        CartActivity.startActivity(this, good_id);
                    }
                }

                break;

            case R.id.btn_shop_cart_msg: // 在线客服
                // The IM kit is fetched for the user id stored under "login_im_user"; the contact
                // callbacks below return null and do nothing.
                YWIMKit mIMKit = YWAPI.getIMKitInstance(UserLoginManager.getValue(this,"login_im_user"), "YOUR_IM_APP_KEY");
                IYWContactService contactService = mIMKit.getContactService();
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
                // Opens a chat with the customer-service account in the ConstantAli.GROUP_PRE_ID
                // group.
                EServiceContact contact = new EServiceContact("service_account", ConstantAli.GROUP_PRE_ID);
                Intent intent = mIMKit.getChattingActivityIntent(contact);
                //跳转到聊天页面：
                ShopPurchaseActivity.this.startActivity(intent);
                break;

            default:
                break;

        }
    }

    /**
     * Only a successful share is logged; errors and cancels are ignored.
     */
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
    private String share_image_url;
    private InOtherCartDialog inOtherCartDialog;

    private void umengShareDialog(String share_image_url) {
        // With no cover url yet, a toast asks the user to wait and no board opens.
        if (!TextUtils.isEmpty(share_image_url)) {
            final UMImage image = new UMImage(this, share_image_url);
            new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                    .setShareboardclickCallback(new ShareBoardlistener() {
                        @Override
                        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                            // Each choice starts its own ShareAction with the same image; the SINA
                            // entry puts name, "-", subtitle and url into the text instead of a
                            // title and target url.
                            switch (share_media) {
                                case WEIXIN:
                                    new ShareAction(ShopPurchaseActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(
                                            umShareListener).withTitle(videoName).withText(videoTitle).withMedia(image).withTargetUrl(video_share_url).share();
                                    break;
                                case WEIXIN_CIRCLE:
                                    new ShareAction(ShopPurchaseActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(
                                            umShareListener).withTitle(videoName).withText(videoTitle).withMedia(image).withTargetUrl(
                                            video_share_url).share();
                                    break;
                                case SINA:
                                    new ShareAction(ShopPurchaseActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(
                                            umShareListener).withText(videoName + "-" + videoTitle + video_share_url).withMedia(image).withFollow(
                                            "1234567890").share();
                                    break;
                                case QQ:
                                    new ShareAction(ShopPurchaseActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(
                                            umShareListener).withTitle(videoName).withText(videoTitle).withMedia(image).withTargetUrl(video_share_url).share();
                                    break;
                            }
                        }
                    }).open();

        } else {
            ToastUtils.show(this, "分享图片没有加载，请稍后分享");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so it can finish its platform flows and call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown shared with cartStatusLayout.
        countdownManager.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the countdown and passes the pause on to any in-other-cart dialog that has been
        // created.
        countdownManager.onPause();
        if (inOtherCartDialog != null) {
            inOtherCartDialog.onPasse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes status only after product_id is known, while the config request always runs,
        // so the badge updates after returning from the cart.
        if (product_id != null) {
            requestGoodStatus(product_id);
        }
        requestPublicInfoResume();
        if (inOtherCartDialog != null) {
            inOtherCartDialog.onResume();
        }
    }

    //=============选择规格弹窗=================================================================================


    private PopupWindow choosePopupWindow;

    private void showChoosePopupWindow() {
    }

    private List<LVChooseBean> createBean() {
        List<LVChooseBean> lists = new ArrayList<>();
        LVChooseBean lv1 = new LVChooseBean();
        lv1.type_name = "颜色";
        lv1.gvChooseBeanList = new ArrayList<>();
        GVChooseBean gv1 = new GVChooseBean();
        gv1.name = "金色";
        lv1.gvChooseBeanList.add(gv1);
        GVChooseBean gv2 = new GVChooseBean();
        gv2.name = "银色";
        lv1.gvChooseBeanList.add(gv2);
        lists.add(lv1);

        LVChooseBean lv2 = new LVChooseBean();
        lv2.type_name = "类型";
        lv2.gvChooseBeanList = new ArrayList<>();
        GVChooseBean gv3 = new GVChooseBean();
        gv3.name = "小号";
        lv2.gvChooseBeanList.add(gv3);

        GVChooseBean gv4 = new GVChooseBean();
        gv4.name = "中号";
        lv2.gvChooseBeanList.add(gv4);

        GVChooseBean gv5 = new GVChooseBean();
        gv5.name = "大号";
        lv2.gvChooseBeanList.add(gv5);
        lists.add(lv2);
        return lists;
    }


    /**
     * Milliseconds left before the add-to-cart popup closes itself; reset to 3000 each time the
     * popup is shown.
     */
    private int pop_time = 3000;
    private PopupWindow popupWindow;

    /**
     * Message 1 dismisses popupWindow on the thread that owns this handler; both the popup's
     * button and the timer thread send it.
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
     * 初始化一个popupwindos
     */
    private void showPopupWindow() {
        // Shows the add-to-cart popup for limited goods.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_shop, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Alpha 0 gives a fully transparent background, which, together with outside-touchable and
        // focusable, lets a tap outside dismiss the popup.
        ColorDrawable drawable = new ColorDrawable(Color.argb(00, 52, 53, 55));
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        pop_time = 3000;

        // Placed at the bar's left edge, raised by 20% of its height. Example: top 1700 and height
        // 150 give y = 1670.
        popupWindow.showAtLocation(cartStatusLayout, Gravity.NO_GRAVITY, cartStatusLayout.getLeft(), cartStatusLayout.getTop() - (int) (cartStatusLayout.getHeight() * 0.2));
        TextView btn_submit = (TextView) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart for this goods item, then closes the popup through the handler.
                CartActivity.startActivity(ShopPurchaseActivity.this, good_id);
                handler.sendEmptyMessage(1);
            }
        });
        // 倒计时结束后自动关闭弹窗
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts 3000 down in 100 ms steps, so about 30 sleeps, or roughly three seconds,
                // pass before the close check.
                while (pop_time > 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pop_time = pop_time - 100;
                }
                // Sends the close message only if the popup is still showing, so one already
                // closed by the button or an outside tap is left alone.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        });
        thread.start();
    }


}

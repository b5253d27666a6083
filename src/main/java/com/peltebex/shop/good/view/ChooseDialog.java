/*
 * Builds a bottom sheet where the user picks a spec combination and a quantity for one product,
 * then adds it to the cart or buys it, or opens a customer-service chat. The constructor inflates
 * the layout and wires the views. showDialog sizes the window and calls initData, which preselects
 * spec values and resolves the matching SkuBean. Each time a sku is resolved, its product_id goes
 * to chooseDialogView.requestStatus. showGoodsInfo takes a GoodStatusBean, stores it and fills in
 * price, stock and the quantity cap. onClick reads that stored status to choose between an
 * add-to-cart request, the InOtherCartDialog prompt and opening the cart screen.
 */
package com.peltebex.shop.good.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.peltebex.library.special.view.scrollview.NestListView;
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
import com.peltebex.shop.AliIMManager;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.cart.utils.ImageSelector;
import com.peltebex.shop.good.ChooseDialogView;
import com.peltebex.shop.haloservice.adapter.LVServiceChooseAdapter;
import com.peltebex.shop.good.adapter.LVChooseVirtualAdapter;
import com.peltebex.shop.good.bean.GoodDetailBean;
import com.peltebex.shop.good.bean.GoodStatusBean;
import com.peltebex.shop.good.bean.SkuBean;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.ConstantAli;

public class ChooseDialog implements View.OnClickListener {

    /**
     * findview uses the source value to pick the buy button labels. Any value other than these two
     * leaves CartStatusLayout's default labels in place.
     */
    public static final int SOURCE_CART = 1;
    public static final int SOURCE_BUY = 2;

    private ImageView iv_goods;
    private TextView tv_goods_name;
    private TextView tv_goods_content;
    private LinearLayout ll_goods_selector;
    private TextView tv_goods_price;
    private TextView tv_goods_count;
    private View view;
    private Dialog dialog;
    private Activity context;
    private GoodDetailBean goodDetailBean;
    /**
     * The sku for the current selection. It is null when no sku's specs_key matches, or when the
     * product has neither specs nor skus. initData, the countdown listener, both adapter
     * callbacks, showGoodsInfo and onClick all read or replace it.
     */
    private SkuBean skuBean;
    private NumSelectHelper numSelectHelper;
    private CartStatusLayout cartStatusLayout;
    private CountdownManager countdownManager;
    /**
     * This stays null until showGoodsInfo runs. Until then the buy button does nothing beyond the
     * sold-out check.
     */
    private GoodStatusBean goodStatusBean;
    private String content;
    private TextView text;
    private ChooseDialogView chooseDialogView;
    private ImageView iv_limit;
    private int source = SOURCE_CART;

    /**
     * findview runs inside the constructor, so goodDetailBean.data is read at once for the corner
     * icon. source is assigned before that call because findview uses it to pick the button
     * labels.
     */
    public ChooseDialog(Activity context, GoodDetailBean goodDetailBean, ChooseDialogView chooseDialogView, int source) {
        this.context = context;
        this.goodDetailBean = goodDetailBean;
        this.chooseDialogView = chooseDialogView;
        this.source = source;
        view = LayoutInflater.from(context).inflate(R.layout.pop_choose_goods, null);
        findview();
    }

    public void showDialog() {
        // Each call builds a new Dialog around the same inflated view. dismiss() therefore only
        // works after this method has run.
        dialog = new Dialog(context, R.style.custom_view_dialog_style);
        dialog.setContentView(view); // 自定义布局应该在这里添加，

        dialog.setCanceledOnTouchOutside(true); // 点击外部区域关闭

        // 调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.popwin_anim_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window takes the full screen width and sits at the bottom, so it opens as a sheet.
        lp.width = PixelMethod.getScreenWidth(context);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // initData runs before show(), so the default selection and the first status request
        // happen on every showDialog call.
        initData();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // This stops the countdowns shared with cartStatusLayout on any dismissal: an
                // outside touch, the close icon, dismiss(), or cancelling the in-other-cart
                // prompt.
                if (countdownManager != null)
                    countdownManager.onDestroy();
            }
        });
        dialog.show();
    }

    private void findview() {
        iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_goods_content = (TextView) view.findViewById(R.id.tv_goods_content);
        ll_goods_selector = (LinearLayout) view.findViewById(R.id.ll_goods_selector);
        tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        iv_limit = (ImageView) view.findViewById(R.id.iv_limit);
        tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
        // The small corner badge is chosen from the product's limit, discount and 3D flags.
        ImageSelector.getInstance().selectGoodsTopLeftIcon(iv_limit,
                goodDetailBean.data.is_limit,
                goodDetailBean.data.is_discount,
                goodDetailBean.data.is_3d,
                ImageSelector.ICOM_SIZE_SMALL);
        numSelectHelper = new NumSelectHelper(ll_goods_selector);
        countdownManager = new CountdownManager();
        cartStatusLayout = (CartStatusLayout) view.findViewById(R.id.scl_shop_cart1);
        cartStatusLayout.setNoAddCart();
        if (source == SOURCE_BUY) {
            cartStatusLayout.setDEFAULT_BUY_TEXT("确认购买");
            cartStatusLayout.setSPESIAL_OFFER_TEXT("确认购买");
        } else if (source == SOURCE_CART) {
            cartStatusLayout.setDEFAULT_BUY_TEXT("加入购物车");
            cartStatusLayout.setSPESIAL_OFFER_TEXT("加入购物车");
        }
        // Both the buy button and the message button are routed to this class's onClick.
        cartStatusLayout.getBtn_shop_cart_buy().setOnClickListener(this);
        cartStatusLayout.getbtn_shop_cart_msg().setOnClickListener(this);
        // The layout gets the same CountdownManager that the dismiss listener destroys, so its
        // timers stop with the sheet.
        cartStatusLayout.init(countdownManager);
        // When the layout's countdown ends, the sku is resolved again in the same way as initData
        // and its status is requested again. Price and stock are cleared first so stale values are
        // not shown before showGoodsInfo refills them.
        cartStatusLayout.setOnTimeOverListener(new CartStatusLayout.OnTimeOverListener() {
            @Override
            public void TimeOver() {
                if (goodDetailBean.data.specs == null || goodDetailBean.data.specs.size() == 0) {    //无型号
                    if (goodDetailBean.data.sku == null || goodDetailBean.data.sku.size() == 0) {   //无型号
                        //不获取型号
                    } else {   //有默认型号
                        // With no spec groups, the first sku stands in as the default.
                        skuBean = goodDetailBean.data.sku.get(0);
                    }
                } else {
                    skuBean = findSku();
                }

                if (skuBean == null) {
                    ToastUtils.show(context, "未找到该型号");
                } else {
                    tv_goods_price.setText("");
                    tv_goods_count.setText("");
                    chooseDialogView.requestStatus(skuBean.product_id);
                }
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the cover, name and subtitle, then settles skuBean in one of three ways. No specs and
     * no skus leaves it null and shows the not-found toast. No specs but some skus takes the first
     * sku. Otherwise spec values are preselected, a list adapter is installed and findSku resolves
     * the sku. The method ends with exactly one status request or one toast.
     */
    private void initData() {
        Glide.with(context).load(goodDetailBean.data.cover).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(iv_goods);
        tv_goods_name.setText(goodDetailBean.data.name);
        tv_goods_content.setText(goodDetailBean.data.subtitle);

        if (goodDetailBean.data.specs == null || goodDetailBean.data.specs.size() == 0) {    //无型号
            if (goodDetailBean.data.sku == null || goodDetailBean.data.sku.size() == 0) {   //无型号
                //不获取型号
            } else {   //有默认型号
                skuBean = goodDetailBean.data.sku.get(0);
            }
        } else {  //有型号

            NestListView lv_choose = (NestListView) view.findViewById(R.id.lv_choose);
            // Only one spec group exists here, because the list is known to be non-empty. The
            // first value whose sku has stock above zero is selected. For values A (stock 0), B
            // (stock 3) and C, A is cleared, B is selected with reg = 1, and C is cleared by the
            // loop below. If nothing has stock, no value is selected.
            if (goodDetailBean.data.specs.size() <= 1) {//调整单规格虚拟产品选规格成分
                int reg = 0;
                for (int j = 0; j < goodDetailBean.data.specs.get(0).value.size(); j++) {
                    SkuBean skuBean = null;
                    // The key has the form ";spec_id:id;", the specs_key shape of a one-group sku.
                    // For example, spec_id 5 and id 12 give ";5:12;".
                    StringBuffer sku_key = new StringBuffer();
                    sku_key.append(";");
                    sku_key.append(goodDetailBean.data.specs.get(0).value.get(j).spec_id);
                    sku_key.append(":");
                    sku_key.append(goodDetailBean.data.specs.get(0).value.get(j).id);
                    sku_key.append(";");

                    // The loop has no break, so if two skus share a key, the last one wins.
                    for (int i = 0; i < goodDetailBean.data.sku.size(); i++) {
                        if (sku_key.toString().equals(goodDetailBean.data.sku.get(i).specs_key)) {
                            skuBean = goodDetailBean.data.sku.get(i);
                        }
                    }
                    if (skuBean != null && Integer.parseInt(skuBean.store_nums) > 0) {
                        goodDetailBean.data.specs.get(0).value.get(j).is_selected = true;
                        reg = j;
                        break;
                    } else {
                        goodDetailBean.data.specs.get(0).value.get(j).is_selected = false;
                    }
                }
                // The search loop breaks early, so values after the chosen one could still carry
                // is_selected from the data or an earlier run. This loop clears them. When nothing
                // had stock, reg stays 0 and the loop starts at index 1.
                for (int j = reg + 1; j < goodDetailBean.data.specs.get(0).value.size(); j++) {
                    goodDetailBean.data.specs.get(0).value.get(j).is_selected = false;
                }

                // The adapter gets the whole bean and changes the is_selected flags itself. The
                // callback then re-resolves the sku from those flags.
                lv_choose.setAdapter(new LVChooseVirtualAdapter(context, goodDetailBean, new LVChooseVirtualAdapter.OnChooseChangeListener() {
                    @Override
                    public void onChooseChanged() {
                        skuBean = findSku();

                        if (skuBean == null) {
                            ToastUtils.show(context, "未找到该型号");
                        } else {
                            tv_goods_price.setText("");
                            tv_goods_count.setText("");
                            chooseDialogView.requestStatus(skuBean.product_id);
                        }
                    }
                }));
                // Scrolls back to the top after the list content has been replaced.
                ScrollView sv_main = (ScrollView) view.findViewById(R.id.sv_main);
                sv_main.smoothScrollTo(0, 0);
            } else {
                // With two or more groups, the first value of each group is selected without any
                // stock check.
                for (int i = 0; i < goodDetailBean.data.specs.size(); i++) {
                    for (int j = 0; j < goodDetailBean.data.specs.get(i).value.size(); j++) {
                        if (j == 0) {
                            goodDetailBean.data.specs.get(i).value.get(j).is_selected = true;
                        } else {
                            goodDetailBean.data.specs.get(i).value.get(j).is_selected = false;
                        }

                    }
                }
                lv_choose.setAdapter(new LVServiceChooseAdapter(context, goodDetailBean.data.specs, new LVServiceChooseAdapter.OnChooseChangeListener() {
                    @Override
                    public void onChooseChanged() {
                        skuBean = findSku();

                        if (skuBean == null) {
                            ToastUtils.show(context, "未找到该型号");
                        } else {
                            tv_goods_price.setText("");
                            tv_goods_count.setText("");
                            chooseDialogView.requestStatus(skuBean.product_id);
                        }
                    }
                }));
                ScrollView sv_main = (ScrollView) view.findViewById(R.id.sv_main);
                sv_main.smoothScrollTo(0, 0);
            }
            // Resolves the sku from the flags just set, for both the single-group and multi-group
            // cases.
            skuBean = findSku();
        }
        if (skuBean == null) {
            ToastUtils.show(context, "未找到该型号");
        } else {
            chooseDialogView.requestStatus(skuBean.product_id);
        }

    }

    /**
     * Builds ";" and then "spec_id:id;" for the first selected value of each group, in group
     * order. For example, selections (5,12) and (6,20) give ";5:12;6:20;". A group with no
     * selection adds nothing. The method returns the first sku whose specs_key equals the key, or
     * null.
     */
    private SkuBean findSku() {
        StringBuffer sku_key = new StringBuffer();
        sku_key.append(";");
        for (int j = 0; j < goodDetailBean.data.specs.size(); j++) {
            for (int i = 0; i < goodDetailBean.data.specs.get(j).value.size(); i++) {
                if (goodDetailBean.data.specs.get(j).value.get(i).is_selected) {
                    sku_key.append(goodDetailBean.data.specs.get(j).value.get(i).spec_id);
                    sku_key.append(":");
                    sku_key.append(goodDetailBean.data.specs.get(j).value.get(i).id);
                    sku_key.append(";");
                    break;
                }
            }
        }
        for (int i = 0; i < goodDetailBean.data.sku.size(); i++) {
            if (sku_key.toString().equals(goodDetailBean.data.sku.get(i).specs_key)) {
                return goodDetailBean.data.sku.get(i);
            }
        }

        return null;
    }

    /**
     * skuBean must be non-null here, because its price and stock are read directly.
     */
    public void showGoodsInfo(GoodStatusBean goodStatusBean) {
        this.goodStatusBean = goodStatusBean;
        //显示商品数量
        cartStatusLayout.setVisibility(View.VISIBLE);
        // The chosen sku's price is written back into the shared detail bean, so other readers of
        // show_price see the sku price.
        goodDetailBean.data.show_price = skuBean.sell_price;
        tv_goods_price.setText("￥" + goodDetailBean.data.show_price);
        tv_goods_count.setText("库存" + skuBean.store_nums + "件");
        //虚拟商品最多购买1件，其余以库存为上限
        if ("1".equals(goodDetailBean.data.is_virtual)) {
            numSelectHelper.setMAX_NUM(1);
        } else {
            numSelectHelper.setMAX_NUM(Integer.parseInt(skuBean.store_nums));
        }
        cartStatusLayout.showBuyStatus(goodStatusBean.data, goodDetailBean.data, CartStatusLayout.SOURCE_DIALOG);


    }

    @Override
    public void onClick(View v) {
        // A quantity of zero or less means the stock cap was zero, so the tap only shows the
        // sold-out toast.
        switch (v.getId()) {
            case R.id.btn_shop_cart_buy:
                if (numSelectHelper.getNum() <= 0) {
                    ToastUtils.show(context, "已售罄");
                    break;
                }
                if (goodStatusBean != null) {
                    // Adds to the cart only when the status is 0, a sku is resolved, and
                    // start_time (in seconds, scaled to milliseconds) is already past. Otherwise
                    // status 3 shows the in-other-cart prompt and status 4 opens the cart screen.
                    // Any other status does nothing.
                    if (goodStatusBean.data.status == 0 && skuBean != null &&
                            Long.parseLong(goodDetailBean.data.start_time) * 1000L < System.currentTimeMillis()) {
                        chooseDialogView.requestAddCartFromDialog(numSelectHelper.getNum() + "", skuBean.product_id);
                    } else if (goodStatusBean.data.status == 3) {
                        // The status time is in seconds, and the prompt's countdown takes
                        // milliseconds.
                        long inohtertime = goodStatusBean.data.time * 1000L;
                        InOtherCartDialog inOtherCartDialog = new InOtherCartDialog(context, inohtertime, new InOtherCartDialog.OnSureListener() {
                            @Override
                            public void onSure(Dialog dialog) {
                                // Confirming closes only the prompt and keeps this sheet open.
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                // Cancelling closes the prompt and this sheet, then calls mFinish
                                // on the host view.
                                dialog.dismiss();
                                ChooseDialog.this.dialog.dismiss();
                                chooseDialogView.mFinish();
                            }
                        });
                        inOtherCartDialog.showDialog();
                    } else if (goodStatusBean.data.status == 4) {
                        //查看订单
                        CartActivity.startActivity(context, goodDetailBean.data.id);
                    }
                }
                break;
            case R.id.btn_shop_cart_msg:
                // Status values 0 and -3 block the chat and show the reconnect toast instead.
                if (AliIMManager.IMLoginStatu == 0 || AliIMManager.IMLoginStatu == -3) {
                    ToastUtils.show(context, "客服系统未连接，请重启软件重连");
                    break;
                }
                //连接客服系统  传入AppKey
                YWIMKit mIMKit = YWAPI.getIMKitInstance( UserLoginManager.getValue(context, "login_im_user"), "YOUR_APP_KEY");
                IYWContactService contactService = mIMKit.getContactService();
                // Profile and contact lookups return null and contact updates are ignored, so the
                // chat falls back to the kit's own handling.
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
                //第一个参数是客服工号，第二个是组ID
                EServiceContact contact = new EServiceContact("shop_service", ConstantAli.GROUP_PRE_ID);
                // The chat screen is started from the host activity and does not close this sheet.
                Intent intent = mIMKit.getChattingActivityIntent(contact);
                context.startActivity(intent);

                break;
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

/*
 * Builds the user's account page: the name comes from the saved login record, while the order
 * badges and frozen balance come from two chained server requests that are re-sent on every
 * resume. onResume calls requestOrderData; that response is kept in orderCountBean and triggers
 * requestUserData, and only the user-info response draws the balance and the badges from the
 * stored counts. onClick routes each entry to another screen, to a cache clear, to an IM
 * customer-service chat or to the system app-details page. A logout result from a child screen is
 * passed up and closes this screen.
 */
package com.peltebex.shop.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.AliIMManager;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.login.data.LoginBean;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.bean.OrderCountBean;
import com.peltebex.shop.my.bean.UserInfoBean;
import com.peltebex.shop.my.util.CommonUtils;
import com.peltebex.shop.order.activity.MyOrderActivity;
import com.peltebex.shop.order.activity.PendingGetOrderActivity;
import com.peltebex.shop.order.activity.PendingPaymentOrderActivity;
import com.peltebex.shop.order.activity.PendingSendOrderActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyActivity extends BaseActivityProgress {

    /**
     * Badges attached to the three order-status icons; created in initView and shown or hidden
     * only by showOrderCount.
     */
    private BadgeView bv_pendingpay;
    private BadgeView bv_pendingsend;
    private BadgeView bv_pendingget;
    private ImageView iv_pendingpay;
    private ImageView iv_pendingsend;
    private ImageView iv_pendingget;
    /**
     * Passed as the method name of each request and compared in onRequestSuccess to tell the two
     * responses apart.
     */
    private static final String REQUEST_ORDER_INFO="request_order_info";
    private static final String REQUEST_USER_INFO="request_user_info";
    /**
     * Holds the order counts between the two chained responses; read when the user-info response
     * arrives.
     */
    private OrderCountBean orderCountBean;
    private UserInfoBean.UserInfoData userInfoData;
    private TextView tv_case_count;

    /**
     * Opens this screen from the given activity with a slide-in from the right.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MyActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_slide_in,
                R.anim.left_slide_out);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my);
    }

    @Override
    public void initView() {
        iv_pendingpay= (ImageView) findViewById(R.id.iv_pendingpay);
        iv_pendingsend = (ImageView) findViewById(R.id.iv_pendingsend);
        iv_pendingget= (ImageView) findViewById(R.id.iv_pendingget);
        // Each BadgeView takes its icon as the target it draws on, so the icons must be found
        // before the badges are built.
        bv_pendingpay=new BadgeView(this,iv_pendingpay);
        bv_pendingsend=new BadgeView(this,iv_pendingsend);
        bv_pendingget=new BadgeView(this,iv_pendingget);
        tv_case_count = (TextView) findViewById(R.id.tv_case_count);
        // Gives all three badges the same style.
        initBadgeView(bv_pendingpay);
        initBadgeView(bv_pendingsend);
        initBadgeView(bv_pendingget);
        // Every entry registers this activity as its listener, so all taps end up in onClick's
        // switch.
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        findViewById(R.id.ll_my_payment).setOnClickListener(this);
        findViewById(R.id.ll_my_sendgoods).setOnClickListener(this);
        findViewById(R.id.ll_my_goods).setOnClickListener(this);
        findViewById(R.id.rl_my_order).setOnClickListener(this);
        findViewById(R.id.rl_my_profile).setOnClickListener(this);
        findViewById(R.id.rl_my_account).setOnClickListener(this);
        findViewById(R.id.rl_my_collect).setOnClickListener(this);
        findViewById(R.id.rl_my_vouchers).setOnClickListener(this);
        findViewById(R.id.rl_my_service).setOnClickListener(this);
        findViewById(R.id.rl_my_msg).setOnClickListener(this);
        findViewById(R.id.rl_my_about_us).setOnClickListener(this);
        findViewById(R.id.rl_my_feedback).setOnClickListener(this);
        findViewById(R.id.rl_my_agreement).setOnClickListener(this);
        findViewById(R.id.rl_my_clear).setOnClickListener(this);
        findViewById(R.id.rl_my_case).setOnClickListener(this);
    }

    /**
     * Applies the same small text size, margin and position to each badge so the three look alike.
     */
    private void initBadgeView(BadgeView bv) {
        bv.setTextSize(8); //字体大小
        bv.setBadgeMargin(1, 1);//位置
        bv.setBadgePosition(2);

    }

    @Override
    public void initData() {
        // The name comes from locally saved login data, not from the network; showUserInfo reads
        // loginBean.data.user, so a login record must exist before this screen opens.
        LoginBean login_bean = UserLoginManager.getUserLoginInfo(this);
        showUserInfo(login_bean);

    }
    private void showUserInfo( LoginBean loginBean) {
        TextView tv_name = (TextView) findViewById(R.id.tv_my_name);
        tv_name.setText(loginBean.data.user.username);
    }
    private void requestOrderData(){
        // GET to rootUrl + "order/getNum", parsed as OrderCountBean and delivered to
        // onRequestSuccess under REQUEST_ORDER_INFO.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_ORDER_INFO, null, ConfigData.rootUrl+"order/getNum", 2, OrderCountBean.class, this);

    }
    private void requestUserData(){
        // Blanking the label first matters because showUserBalance writes only non-zero values, so
        // a zero or missing frozen balance leaves it empty instead of showing a stale figure.
        TextView tv_account_freeze= (TextView) findViewById(R.id.tv_account_freeze);
        //清空信息
        tv_account_freeze.setText("");
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_USER_INFO, null, ConfigData.rootUrl+"user/getInfo", 1, UserInfoBean.class, this);
    }
    @Override
    public void onRequestSuccess(String method, int httpStatusCode, String ret, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(method, httpStatusCode, ret, baseHaloBean);
        // Order counts arrive first and start the user-info request; if either iRet is not "1" the
        // chain stops and the badges keep their previous state.
        if(method.equals(REQUEST_ORDER_INFO)){
            if(baseHaloBean.iRet.equals("1")){
                orderCountBean= (OrderCountBean) baseHaloBean;
                requestUserData();
            }

        }else if (method.equals(REQUEST_USER_INFO)) {
            if (baseHaloBean.iRet.equals("1")) {
                UserInfoBean user_info_bean = (UserInfoBean) baseHaloBean;
                showUserBalance(user_info_bean.data);
                // Uses orderCountBean stored by the earlier response in the chain.
                showOrderCount(orderCountBean.data);
            }
        }
    }

    public void showUserBalance(UserInfoBean.UserInfoData infoData) {
        TextView tv_account_freeze = (TextView) findViewById(R.id.tv_account_freeze);
        // Text is shown only when the frozen balance parses to a non-zero number: "0.00" parses to
        // 0 and is skipped, while "12.5" shows as ￥12.5.
        if (infoData != null && infoData.balance_freeze != null && Double.parseDouble(infoData.balance_freeze) != 0) {
            tv_account_freeze.setText("冻结余额￥" + infoData.balance_freeze);

        }
    }
    /**
     * Any non-zero count becomes the badge text, e.g. pay = 3 shows "3", and zero hides the badge;
     * the update count is joined to the update_case_count string, and zero gives an empty label.
     */
    public void showOrderCount(OrderCountBean.OrderCountData orderCountData) {

        if (orderCountData.pay != 0) {
            bv_pendingpay.setText(orderCountData.pay+"");
            bv_pendingpay.show();
        } else {
            bv_pendingpay.hide();
        }

        if (orderCountData.send != 0) {
            bv_pendingsend.setText(orderCountData.send+"");
            bv_pendingsend.show();
        } else {
            bv_pendingsend.hide();
        }
        if (orderCountData.receive != 0) {
            bv_pendingget.setText(orderCountData.receive+"");
            bv_pendingget.show();
        } else {
            bv_pendingget.hide();
        }
        if (orderCountData.update != 0) {
            tv_case_count.setText(orderCountData.update+getResources().getString(R.string.update_case_count));
        } else {
            tv_case_count.setText("");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the base class and the switch handle it.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.ll_my_payment:
                //待付款
                PendingPaymentOrderActivity.startActivity(MyActivity.this);

                break;
            case R.id.ll_my_sendgoods:
                //待发货
                PendingSendOrderActivity.startActivity(MyActivity.this);

                break;
            case R.id.ll_my_goods:
                //待收货
                PendingGetOrderActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_order:
                //我的订单
                MyOrderActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_case:
                //我的款式
                MyCaseActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_collect:
                //我的收藏
                MyCollectionActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_vouchers:
                //代金券
                MyVoucherActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_profile:
                //我的档案
                MyProfileActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_account:
                //我的账户
                MyAccountActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_clear:
                //清理缓存
                if(!CommonUtils.isFastDoubleClick())
                clearCache();
                break;
            case R.id.rl_my_service:
                //客服
                if(AliIMManager.IMLoginStatu != 0 && AliIMManager.IMLoginStatu != -3)  {
                    // Gets the IM kit for the IM user id saved under "login_im_user".
                    YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(UserLoginManager.getValue(this,"login_im_user"), "YOUR_IM_APP_KEY");
                    IYWContactService contactService = mIMKit.getContactService();
                    // The profile callback returns null for every lookup and ignores contact
                    // updates.
                    contactService.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
                        @Override
                        public IYWContact onFetchContactInfo(String userId, String appKey) {
                            return null;
                        }

                        @Override
                        public Intent onShowProfileActivity(String userId, String appKey) {
                            return null;
                        }

                        @Override
                        public void updateContactInfo(Contact contact) {

                        }
                    });
                    // Chats with the "shop_service" contact in the group
                    // ConstantAli.GROUP_OVER_ID.
                    EServiceContact serviceContact = new EServiceContact("shop_service", ConstantAli.GROUP_OVER_ID);
                    Intent intent = mIMKit.getChattingActivityIntent(serviceContact);
                    startActivity(intent);
                }else {
                    ToastUtils.show(this,"客服系统未连接，请重启软件重连");
                }
                break;
            case R.id.rl_my_msg:
                //消息通知
                showInstalledAppDetails(this,"com.peltebex.shop");
                break;
            case R.id.rl_my_about_us:
                //关于我们
                AboutUsActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_feedback:
                //意见反馈
                FeedbackActivity.startActivity(MyActivity.this);
                break;
            case R.id.rl_my_agreement:
                //协议
                AgreementActivity.startActivity(MyActivity.this);
                break;
        }
    }
    @Override
    protected void onResume() {
        // Because the request is sent here, the counts reload each time the user comes back from
        // an order screen.
        super.onResume();
        //获取状态
        requestOrderData();
    }
    /**
     * URI scheme used to build a package URI such as package:com.peltebex.shop.
     */
    private static final String SCHEME = "package";
    
     /**
     * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.1及之前版本)
     */
     private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
     
     /**
     * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.2)
     */
     private static final String APP_PKG_NAME_22 = "pkg";
     
     /**
     * InstalledAppDetails所在包名
     */
     private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
     
     /**
     * InstalledAppDetails类名
     */
     private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
     
     /**
     * 调用系统InstalledAppDetails界面显示已安装应用程序的详细信息。
     * 对于Android 2.3（Api Level 9）以上，使用SDK提供的接口；
     * 2.3以下，使用非公开的接口。
     */
     public static void showInstalledAppDetails(Context context, String packageName) {
          Intent intent = new Intent();
          final int apiLevel = Build.VERSION.SDK_INT;
          // From API 9 the public action takes the package URI; below that an explicit settings
          // component is used, with the extra key "pkg" on API 8 and the 2.1 key on older levels.
          if (apiLevel >= 9) { // 2.3（ApiLevel 9）以上，使用SDK提供的接口
               intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
               Uri uri = Uri.fromParts(SCHEME, packageName, null);
               intent.setData(uri);
          } else { // 2.3以下，使用非公开的接口
               // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
               final String appPkgName = (apiLevel == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21); 
               intent.setAction(Intent.ACTION_VIEW);
               intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
               intent.putExtra(appPkgName, packageName);
          }
          context.startActivity(intent);
     }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with BASE_CODE reports LOGOUT_CODE, the same result is set here
        // before finishing, so the logout reaches the screen that opened this one.
        if(requestCode==IntentCode.BASE_CODE && resultCode==IntentCode.LOGOUT_CODE){
            setResult(IntentCode.LOGOUT_CODE);
            finish();
        }

    }

    private void clearCache() {
        // Glide's memory cache is cleared on the main thread; its disk cache must be cleared off
        // it, so the disk work runs on a new thread.
        Glide.get(this).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MyActivity.this).clearDiskCache();
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
            }
        }).start();
        // The toast appears at once, before the background clearing has finished.
        ToastUtils.show(this,"清理完成");
    }
}

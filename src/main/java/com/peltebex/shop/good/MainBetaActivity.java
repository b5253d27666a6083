/*
 * Hosts the shop's main screen: a ViewPager with a single CaseFragment driven by a
 * GradualRadioGroup, plus buttons for the personal center, shopping cart and scanner. On start it
 * first acts on a previously stored advertisement, opening a web page or a goods detail screen
 * according to the skip_flag extra, and then requests fresh ad data. Network replies arrive in
 * onRequestSuccess and are routed by their request tag string; the cart-count reply drives the
 * badge on the cart button. Results from the personal center and cart screens decide whether to
 * show the purchase-finished view or to close, and Back must be pressed twice within two seconds
 * to leave.
 */
package com.peltebex.shop.good;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.peltebex.library.base.BaseFragmentActivity;
import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.ui.webview.activity.WebViewWebsiteActivity;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.MyApplication;
import com.peltebex.shop.R;
import com.peltebex.shop.advertisement.AdvertiseDataManager;
import com.peltebex.shop.advertisement.AdvertisementHelper;
import com.peltebex.shop.advertisement.bean.AdvertiseBean;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.bean.PublicInfoBean;
import com.peltebex.shop.good.fragment.CaseFragment;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.my.MyActivity;

import io.github.leibnik.gradualradiobar.GradualRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class MainBetaActivity extends BaseFragmentActivity {

    /**
     * Tags passed with each request and compared in onRequestSuccess to tell the replies apart.
     */
    private static final String REQUEST_GET_PUBLIC_INFO_RESUME = "request_get_public_info_resume";
    private static final String REQUEST_AD_INFO = "request_ad_info";

    private ViewPager viewPager;
    private GradualRadioGroup gradualRadioGroup;
    private BadgeView badge;
    private TextView tv_case, tv_sale;
    /**
     * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExistTime;

    /**
     * Launches this screen with skip_flag, which ADActionEvent reads to decide whether to open an
     * ad target.
     */
    public static void startActivity(Context context, int skip_flag) {
        Intent intent = new Intent(context, MainBetaActivity.class);
        intent.putExtra("skip_flag", skip_flag);
        context.startActivity(intent);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        // Registers this instance with the application object before the layout is set.
        MyApplication.getInstance().setMainActivity(this);
        setContentView(R.layout.activity_main_beta);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        gradualRadioGroup = (GradualRadioGroup) findViewById(R.id.radiobar);

        // The pager holds only one page, so the radio bar has a single CaseFragment to follow.
        List<Fragment> list = new ArrayList<Fragment>();
        CaseFragment fragment1 = new CaseFragment();
        list.add(fragment1);

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), list));
        // The radio bar is bound after the adapter is set, so the pager already has its page when
        // the bar starts tracking it.
        gradualRadioGroup.setViewPager(viewPager);

        findViewById(R.id.btn_personalcenter).setOnClickListener(this);
        findViewById(R.id.btn_shoppingcart).setOnClickListener(this);
        findViewById(R.id.iv_scan).setOnClickListener(this);

        // The badge is anchored to the cart button and is hidden, or shows the count, through
        // initCartCount.
        badge = new BadgeView(this, findViewById(R.id.btn_shoppingcart));
        badge.setTextSize(8);
        badge.setBadgeMargin(1, 1);
        badge.setBadgePosition(2);
    }

    @Override
    public void initData() {
        // The ad jump runs before the ad request, so it uses whatever advertisement data was
        // already stored; the reply from requestADInfo is only saved.
        ADActionEvent();
        requestADInfo();
        GrowingIO.getInstance().setPageName(this, this.getClass().getName());
    }

    public void ADActionEvent(){
        if (AdvertisementHelper.getInstance().hasAdvertise(this)) {
            // Defaults to -1 when the launching intent carried no skip_flag; no branch runs unless
            // one of the skip constants matches the value.
            int skip_flag = getIntent().getIntExtra("skip_flag", -1);
            if (skip_flag == AdvertisementHelper.SKIP_TO_WEB){
                // Passes the stored advertise_value and advertise_name to the web view screen.
                WebViewWebsiteActivity.startActivity(this,
                        AdvertiseDataManager.getValue(this, "advertise_value"),
                        AdvertiseDataManager.getValue(this, "advertise_name"));
            }else if (skip_flag == AdvertisementHelper.SKIP_TO_GOODS){
                // Only the id is filled in; the stored advertise_value is used as the goods id.
                GoodData goodData = new GoodData();
                goodData.id = AdvertiseDataManager.getValue(this, "advertise_value");
                ShopDescriptionActivity.startActivity(this, goodData);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            // The personal center and the cart both use BASE_CODE, so onActivityResult handles
            // their results the same way.
            case R.id.btn_personalcenter:
                intent = new Intent(this, MyActivity.class);
                startActivityForResult(intent, IntentCode.BASE_CODE);
                break;
            case R.id.btn_shoppingcart:
                intent = new Intent(this, CartActivity.class);
                startActivityForResult(intent, IntentCode.BASE_CODE);
                break;
            case R.id.iv_scan:
                // The scanner is started without asking for a result.
                Intent intent2 = new Intent(this, MipcaActivityCaptureActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取公共配置（购物车数量）
     */
    public void requestPublicInfoResume() {

        // The reply comes back to onRequestSuccess under REQUEST_GET_PUBLIC_INFO_RESUME, with this
        // activity as the callback.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_GET_PUBLIC_INFO_RESUME, null, ConfigData.rootUrl + "public/getConfig", 1, PublicInfoBean.class, this);
    }

    /**
     * 获取首页广告图
     */
    public void requestADInfo() {

        // The reply is delivered to onRequestSuccess under REQUEST_AD_INFO and parsed as
        // AdvertiseBean.
        MyOKHttpRequestManager.getInstance(this).netGetRequestMustLogin(REQUEST_AD_INFO, null, ConfigData.rootUrl + "public/ad", 2, AdvertiseBean.class, this);
    }

    @Override
    public void onRequestSuccess(String method, int statusCode, String msg, BaseHaloBean baseBean) {
        // Base handling runs first; below, only replies whose iRet equals "1" are acted on.
        super.onRequestSuccess(method, statusCode, msg, baseBean);
        if (method.equals(REQUEST_GET_PUBLIC_INFO_RESUME)) {
            PublicInfoBean bean = (PublicInfoBean) baseBean;
            if (bean.iRet.equals("1")) {
                // An empty, null or "0" count all become "0", which hides the badge; for example,
                // "3" shows 3 on the cart button.
                if (!TextUtils.isEmpty(bean.data.cart_num) && !"0".equals(bean.data.cart_num)) {
                    initCartCount(bean.data.cart_num);
                } else {
                    initCartCount("0");
                }

            }
        } else if (method.equals(REQUEST_AD_INFO)) {
            if (baseBean.iRet.equals("1")) {
                AdvertiseBean bean = (AdvertiseBean) baseBean;
                // Hands the ad data to AdvertisementHelper to save; nothing from it is displayed
                // on this screen.
                AdvertisementHelper.getInstance().saveAdvertisement(this, bean.data);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = null;
        // BUY_FINISH_CODE from either child opens the personal center with ACTION_START set to
        // BUY_FINISH_CODE; LOGOUT_CODE closes this screen; any other result is ignored.
        if (requestCode == IntentCode.BASE_CODE && resultCode == IntentCode.BUY_FINISH_CODE) {
            intent = new Intent(this, MyActivity.class);
            intent.putExtra(IntentCode.ACTION_START, IntentCode.BUY_FINISH_CODE);
            startActivity(intent);
        } else if (requestCode == IntentCode.BASE_CODE && resultCode == IntentCode.LOGOUT_CODE) {
            finish();
        }

    }

    /**
     * Serves a fixed fragment list to the pager; only the two-argument constructor sets mData, and
     * getItem and getCount need it to be set.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mData;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MainPagerAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.mData = data;
        }

        @Override
        public Fragment getItem(int position) {
            return mData.get(position);
        }

        @Override
        public int getCount() {
            return mData.size();
        }
    }

    /**
     * 双击退出界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Example: presses at 10000 ms and 11500 ms differ by 1500, so the second press exits;
            // a press at 12500 ms after one at 10000 ms differs by 2500, so it only shows the
            // toast again and resets the time.
            if (System.currentTimeMillis() - mExistTime > 2000) {

                ToastUtils.show(this, getString(R.string.exist_two_click));
                mExistTime = System.currentTimeMillis();
                // Returning true consumes the first press, so the default Back handling does not
                // close the activity.
                return true;
            } else {
                // Moves the task to the background and then finishes; the event still falls
                // through to the superclass call below.
                moveTaskToBack(false);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCartCount(String cart_num) {
        // The badge is hidden for the exact text "0" and otherwise shown with the raw text as
        // given.
        if ("0".equals(cart_num))
            badge.hide();
        else {
            badge.setText(cart_num);
            badge.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

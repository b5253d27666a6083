/*
 * Lets the user build a whole-venue flower package on one of two tabs, shows its running price,
 * and returns the chosen options to the calling screen. Each tab is a ServiceChooseWholeFragment
 * whose selection callbacks, like page switches, feed updateInfo, which sums prices from the
 * PriceInfoBean entry for the current page into a BigDecimal and writes the choices into the
 * shared wholeRequestBean. The detail button sends that bean's fields to the server and, on
 * success, fills and shows a popup with the itemised bill. Submitting hands the bean, the price
 * string and a package label back via setResult.
 */
package com.peltebex.shop.haloservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.peltebex.library.base.BaseFragmentActivity;
import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.view.scrollview.NestListView;
import cn.peltebex.library.util.PixelMethod;
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.haloservice.adapter.WholeServiceDetailAdapter;
import com.peltebex.shop.haloservice.bean.ChooseWholeServiceEntity;
import com.peltebex.shop.haloservice.bean.ChooseWholeServiceEntity1;
import com.peltebex.shop.haloservice.bean.PriceInfoBean;
import com.peltebex.shop.haloservice.bean.WholeRequestBean;
import com.peltebex.shop.haloservice.bean.WholeServiceBean;
import com.peltebex.shop.haloservice.bean.WholeServiceDetailData;
import com.peltebex.shop.haloservice.fragment.ServiceChooseWholeFragment;
import com.peltebex.shop.my.adapter.MyCaseFragmentAdapter2;
import com.peltebex.shop.my.manager.PagerTabManager;
import com.peltebex.shop.my.view.PagerTab;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 整场服务项详情
 */
public class ServiceChooseWholeActivity extends BaseFragmentActivity {
    /**
     * Tab 0 (唯美鲜花); its selections map to request type "1".
     */
    private ServiceChooseWholeFragment fragment1;
    /**
     * Tab 1 (精致仿真); its selections map to request type "0".
     */
    private ServiceChooseWholeFragment fragment2;
    private PagerTab mPagerTab;
    private ViewPager mViewPager;
    private TextView tv_service_price, tv_submit;

    private TextView tv_show_detail;
    private ImageView iv_detail;
    private MyCaseFragmentAdapter2 mAdapter;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private String[] tabNames;
    /**
     * Index of the visible tab, shared by both fragment callbacks, so a callback always prices
     * against the currently selected page's PriceInfoBean entry.
     */
    private int page = 0;
    /**
     * Last computed total as a decimal string; stays "0" if updateInfo never completes, and that
     * is what submit returns.
     */
    private String price = "0";
    private PopupWindow popupWindow;
    private View popupWindowView;

    private PriceInfoBean priceInfoBean;
    /**
     * Arrives from the caller when editing an earlier choice, otherwise created lazily by
     * updateInfo; it holds the selection sent to the server and returned on submit.
     */
    private WholeRequestBean wholeRequestBean;

    public static void startActivity(Activity context, PriceInfoBean priceInfoBean, WholeRequestBean wholeRequestBean) {
        Intent intent = new Intent(context, ServiceChooseWholeActivity.class);
        intent.putExtra("priceInfoBean", priceInfoBean);
        intent.putExtra("priceInfoBean", priceInfoBean);
        if (wholeRequestBean != null) {
            intent.putExtra("wholeRequestBean", wholeRequestBean);
        }
        // Opened for a result, so the caller receives CHOOSE_WHOLE_TO_APPOINTMENT and the extras
        // built in onClick.
        context.startActivityForResult(intent, IntentCode.BASE_CODE);
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        // Colours are set on the shared PagerTabManager before the layout is inflated.
        PagerTabManager.getInstance().setTabIndicatorColor(0xffff4455);
        PagerTabManager.getInstance().setDividerColor(0xffffffff);
        setContentView(R.layout.activity_whole_choose_service);
        // Both beans are read here because initFragments and initView branch on wholeRequestBean
        // and updateInfo needs priceInfoBean.
        getIntentData();
    }

    public void getIntentData() {
        priceInfoBean = (PriceInfoBean) getIntent().getSerializableExtra("priceInfoBean");
        wholeRequestBean = (WholeRequestBean) getIntent().getSerializableExtra("wholeRequestBean");
    }

    @Override
    public void initView() {
        findViewById(R.id.top_bar_back).setOnClickListener(this);
        mPagerTab = (PagerTab) findViewById(R.id.pager_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        mPagerTab.setIsAdpaterTextWidth(true);
        initTabTitles();
        initFragments();
        mAdapter = new MyCaseFragmentAdapter2(getSupportFragmentManager(), mFragmentList, tabTitles);
        // A limit of 2 keeps both fragments alive, so switching tabs can read the other fragment's
        // kept selection lists.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        mPagerTab.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Stored first because updateInfo and the submit label both depend on page.
                page = arg0;
                // Reprices from the newly visible fragment's own lists, so the total shown always
                // matches the visible tab rather than the last one edited.
                if (arg0 == 0) {
                    //唯美鲜花
                    updateInfo(page, fragment1.getList1(), fragment1.getList2(), fragment1.getList3());
                } else {
                    //精致仿真
                    updateInfo(page, fragment2.getList1(), fragment2.getList2(), fragment2.getList3());
                }

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        tv_show_detail = (TextView) findViewById(R.id.tv_show_detail);
        tv_show_detail.setOnClickListener(this);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        initPopupWindow();
        // Opens on the tab that produced the incoming bean: type "0" means tab 1, any other value
        // tab 0, matching the (page + 1) % 2 rule in updateInfo.
        if (wholeRequestBean != null) {
            if ("0".equals(wholeRequestBean.type)) {
                mViewPager.setCurrentItem(1);
            } else {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    private void initTabTitles() {
        tabTitles.clear();
        tabTitles.add("唯美鲜花");
        tabTitles.add("精致仿真");
    }

    /**
     * The fragments are created in tab order; mFragmentList indexes must match tabTitles so tab 0
     * is flowers and tab 1 is simulated.
     */
    private void initFragments() {
        mFragmentList.clear();
        mFragmentList.add(fragment1 = new ServiceChooseWholeFragment());
        mFragmentList.add(fragment2 = new ServiceChooseWholeFragment());
        fragment1.setOnChooseChangeListener(new ServiceChooseWholeFragment.OnChooseChangeListener() {
            @Override
            public void onChooseChanged(List<ChooseWholeServiceEntity1> list1, List<ChooseWholeServiceEntity1> list2, List<ChooseWholeServiceEntity> list3) {
                updateInfo(page, list1, list2, list3);
            }
        });
        fragment2.setOnChooseChangeListener(new ServiceChooseWholeFragment.OnChooseChangeListener() {
            @Override
            public void onChooseChanged(List<ChooseWholeServiceEntity1> list1, List<ChooseWholeServiceEntity1> list2, List<ChooseWholeServiceEntity> list3) {
                updateInfo(page, list1, list2, list3);
            }
        });
        // Only the fragment matching the incoming bean's type gets that bean and the auto-update
        // flag; without a bean, tab 0 gets the flag alone.
        if (wholeRequestBean != null) {
            if ("0".equals(wholeRequestBean.type)) {
                fragment2.setWholeRequestBean(wholeRequestBean);
                fragment2.setAutoUpdate(true);
            } else {
                fragment1.setWholeRequestBean(wholeRequestBean);
                fragment1.setAutoUpdate(true);
            }
        }else{
            fragment1.setAutoUpdate(true);
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                Intent intent = new Intent();
                intent.putExtra("wholeRequestBean", wholeRequestBean);

                intent.putExtra("price", price);
                // The label follows the visible tab; price and bean reflect the last updateInfo
                // call.
                if (page == 0) {
                    intent.putExtra("text", "唯美鲜花套餐");
                } else if (page == 1) {
                    intent.putExtra("text", "精致仿真套餐");
                }

                setResult(IntentCode.CHOOSE_WHOLE_TO_APPOINTMENT, intent);
                finish();
                break;
            case R.id.top_bar_back:
                finish();
                break;
            case R.id.tv_show_detail:
                clickPopupWindow(iv_detail);
                break;
        }
    }


    /**
     * Returns null without changing price when the page has no price entry (with a toast) or any
     * list is still null; otherwise returns the new total as a string.
     */
    private String updateInfo(int page, List<ChooseWholeServiceEntity1> list1, List<ChooseWholeServiceEntity1> list2, List<ChooseWholeServiceEntity> list3) {
        if (priceInfoBean.data.params.size() <= page) {
            ToastUtils.show(this, "数据异常");
            return null;
        }
        if (list1 == null || list2 == null || list3 == null) {
            return null;
        }

        if (wholeRequestBean == null) {
            wholeRequestBean = new WholeRequestBean();
        }

        // List positions line up with this entry: list1 index i prices wutai.get(i), list2 index i
        // prices yingbin.get(i).
        PriceInfoBean.PriceInfoData.PriceInfoListBean first = priceInfoBean.data.params.get(page);

        BigDecimal bd = new BigDecimal("0");
        // Page 0 gives type "1" and page 1 gives type "0", matching the labels in
        // setServicePopupWindowData.
        wholeRequestBean.type = "" + (page + 1) % 2;
        for (int i = 0; i < list1.size(); i++) {
            // Only the first selected stage option counts; if none is selected wutai_type keeps
            // its earlier value.
            if ((list1.get(i)).is_selected) {//获取选中的type类型
                bd = bd.add(new BigDecimal(first.wutai.get(i).price));
                wholeRequestBean.wutai_type = "" + i;
                break;
            }
        }
        for (int i = 0; i < list2.size(); i++) {
            if (list2.get(i).is_selected) {//获取选中的type类型
                bd = bd.add(new BigDecimal(first.yingbin.get(i).price));
                wholeRequestBean.yingbin_type = "" + i;
                break;
            }
        }
        // list3 positions have fixed meanings: 0 T-stage, 1 aisle guides, 2 table flowers (priced
        // per unit times num), 3 bouquet, 4 car flowers (flat price, count stored as "1");
        // positions past 4 are ignored. Example: wutai price "800", yingbin "300", ttai "50" with
        // num 2 and nothing else selected gives 800 + 300 + 100 = 1200.
        for (int i = 0; i < list3.size(); i++) {
            switch (i) {
                case 0:
                    if (list3.get(i).is_selected) {
                        bd = bd.add(new BigDecimal(first.ttai).multiply(new BigDecimal(list3.get(i).num)));
                        wholeRequestBean.ttai_num = "" + list3.get(i).num;
                    } else {
                        wholeRequestBean.ttai_num = "0";
                    }
                    break;
                case 1:
                    if (list3.get(i).is_selected) {
                        bd = bd.add(new BigDecimal(first.luyin).multiply(new BigDecimal(list3.get(i).num)));
                        wholeRequestBean.luyin_num = "" + list3.get(i).num;
                    } else {
                        wholeRequestBean.luyin_num = "0";
                    }
                    break;
                case 2:
                    if (list3.get(i).is_selected) {
                        bd = bd.add(new BigDecimal(first.zhuohua).multiply(new BigDecimal(list3.get(i).num)));
                        wholeRequestBean.zhuohua_num = "" + list3.get(i).num;
                    } else {
                        wholeRequestBean.zhuohua_num = "0";
                    }
                    break;
                case 3:
                    if (list3.get(i).is_selected) {
                        bd = bd.add(new BigDecimal(first.penghua));
                        wholeRequestBean.penghua_num = "1";
                    } else {
                        wholeRequestBean.penghua_num = "0";
                    }
                    break;
                case 4:
                    if (list3.get(i).is_selected) {
                        bd = bd.add(new BigDecimal(first.chehua));
                        wholeRequestBean.chehua_num = "1";
                    } else {
                        wholeRequestBean.chehua_num = "0";
                    }
                    break;
            }
        }
        price = bd.toString();

        // The display rounds to two decimals, so the 1200 above shows as ￥1200.00, while price
        // keeps the exact BigDecimal text.
        tv_service_price.setText("￥" + String.format("%.2f", Double.parseDouble(price)));
        return bd.toString();
    }

    /***
     * 初始化弹出框
     */
    private void initPopupWindow() {
        popupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_whole_service_detail, null, false);
        // Full width, and height is the screen minus 55dp.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, PixelMethod.getScreenHeight(this) - PixelMethod.dip2px(this, 55));
        // A fully transparent background drawable is given so the window has a background without
        // showing any colour.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 52, 53, 55)));
        popupWindow.setContentView(popupWindowView);
        // Tapping the dimmed area or the close icon both go through cancelPopupWindown so the
        // arrow icon is reset too.
        popupWindowView.findViewById(R.id.pop_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopupWindown(iv_detail);
            }
        });
        popupWindowView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPopupWindown(iv_detail);
            }
        });
    }

    /***
     * 点击查看明细时
     */
    private void clickPopupWindow(ImageView iv_detail) {
        // Acts as a toggle: a second tap closes the popup, otherwise it requests fresh figures and
        // only shows after a successful reply.
        if (popupWindow.isShowing()) {
            cancelPopupWindown(iv_detail);
        } else {
            // wholeRequestBean is null until updateInfo first succeeds with no bean from the
            // caller, so then a toast asks for a selection instead.
            if (wholeRequestBean != null)
                requestWholeServicePayDetail(wholeRequestBean.type,
                        wholeRequestBean.wutai_type,
                        wholeRequestBean.yingbin_type,
                        wholeRequestBean.ttai_num,
                        wholeRequestBean.luyin_num,
                        wholeRequestBean.zhuohua_num,
                        wholeRequestBean.penghua_num,
                        wholeRequestBean.chehua_num);
            else
                ToastUtils.show(ServiceChooseWholeActivity.this, "请选择道具信息");
        }
    }


    /***
     * 显示PopupWindown
     *
     * @param iv_detail
     */
    private void showPopupWindown(ImageView iv_detail) {
        // Anchored at the top of the window through tv_submit; the arrow flips up while open.
        popupWindow.showAtLocation(tv_submit, Gravity.TOP, 0, 0);
        iv_detail.setImageResource(R.drawable.icon_up1);
    }

    /**
     * 取消PopupWindown
     */
    private void cancelPopupWindown(ImageView iv_detail) {
        iv_detail.setImageResource(R.drawable.icon_down1);
        popupWindow.dismiss();
    }

    private void setServicePopupWindowData(WholeServiceBean data) {
        NestListView lv_whole_service = (NestListView) popupWindowView.findViewById(R.id.lv_whole_service);
        TextView tv_whole_service_total_price = (TextView) popupWindowView.findViewById(R.id.tv_whole_service_total_price);
        TextView tv_whole_service_type = (TextView) popupWindowView.findViewById(R.id.tv_whole_service_type);
        // The server total is shown rounded to whole units with %.0f, unlike the two-decimal price
        // on the main screen.
        String totalPrice = "" + data.amount;
        String type = wholeRequestBean.type;
        WholeServiceDetailAdapter wholeserviceAdapter = new WholeServiceDetailAdapter(this, data.details);
        lv_whole_service.setAdapter(wholeserviceAdapter);
        if (!TextUtils.isEmpty(totalPrice)) {
            tv_whole_service_total_price.setText("￥" + String.format("%.0f", Double.parseDouble(totalPrice)));
        }
        if (!TextUtils.isEmpty(type)) {
            // Type "1" labels the flower package and "0" the simulated one; any other value leaves
            // the label as it was.
            switch (type) {
                case "1":
                    tv_whole_service_type.setText("唯美鲜花套餐");
                    break;
                case "0":
                    tv_whole_service_type.setText("精致仿真套餐");
                    break;
            }
        }
    }

    /**
     * Tag passed with the request and compared in the callbacks to pick out this call's responses.
     */
    private final String REQUEST_WHOLE_SERVICE_PAY_DETAIL = "request_whole_service_pay_detail";


    /***
     * 整场服务项时获取套餐详情
     *
     * @param type        主题类型 1 精选鲜花项 0 精选仿真项
     * @param wutai_type  舞台搭建 type
     * @param yingbin_type 迎宾区	type
     * @param ttai_num  t台搭建数量
     * @param luyin_num 路引服务数量
     * @param zhuohua_num 桌花服务数量
     * @param penghua_num 捧花
     * @param chehua_num  车花
     */
    private void requestWholeServicePayDetail(String type,
                                              String wutai_type, String yingbin_type,
                                              String ttai_num,
                                              String luyin_num, String zhuohua_num,
                                              String penghua_num, String chehua_num) {
        showProgressDialog();
        // Every field is sent as the string stored by updateInfo.
        FormBody formBody = new FormBody.Builder()
                .add("type", type)
                .add("wutai_type", wutai_type)
                .add("yingbin_type", yingbin_type)
                .add("ttai_num", ttai_num)
                .add("luyin_num", luyin_num)
                .add("zhuohua_num", zhuohua_num)
                .add("penghua_num", penghua_num)
                .add("chehua_num", chehua_num)
                .build();
        // The response is parsed into WholeServiceDetailData and delivered to onRequestSuccess or
        // onRequestFailed on this activity.
        MyOKHttpRequestManager.getInstance(ServiceChooseWholeActivity.this).netGetRequestMustLogin(REQUEST_WHOLE_SERVICE_PAY_DETAIL, formBody, ConfigData.rootUrl + "service/zzAmount", 3, WholeServiceDetailData.class, ServiceChooseWholeActivity.this);
    }

    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseBean);
        if (REQUEST_WHOLE_SERVICE_PAY_DETAIL.equals(methodName)) {
            // The progress dialog from requestWholeServicePayDetail is closed before the outcome
            // is checked.
            dissmissProgressDialog();
            // An iRet of "1" means success; anything else shows the server's info text and leaves
            // the popup closed.
            if ("1".equals(baseBean.iRet)) {
                WholeServiceDetailData wholeDetailData = (WholeServiceDetailData) baseBean;
                setServicePopupWindowData(wholeDetailData.data);
                showPopupWindown(iv_detail);

            } else {
                ToastUtils.show(ServiceChooseWholeActivity.this, baseBean.info);
            }
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseBean) {
        super.onRequestFailed(methodName, statusCode, error, baseBean);
        if (REQUEST_WHOLE_SERVICE_PAY_DETAIL.equals(methodName)) {
            // Only the dialog is dismissed; the popup state is unchanged on failure.
            dissmissProgressDialog();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes an open popup as the activity is destroyed.
        if (popupWindow.isShowing()) {
            cancelPopupWindown(iv_detail);
        }
    }
}

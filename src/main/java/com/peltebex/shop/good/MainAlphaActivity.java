/*
 * Runs the main goods screen: a pull-to-refresh list with a block of new-arrival goods first and
 * paged regular goods after it, plus a countdown bar and a cart badge. Replies arrive in
 * onRequestSuccess and are routed by request tag. They chain in order: public info sets exp_time
 * from up_time and then asks for new goods. That reply rebuilds the head of the list, starts or
 * restarts the countdown and resets paging with a refresh, and pull-up appends further pages.
 * mGoodsDatas is shared with GoodsAdapter by reference, so changes show only after
 * notifyDataSetChanged, and countdown timeouts re-enter the chain through requestPublicInfo.
 */
package com.peltebex.shop.good;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.util.ParseUtils;
import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.ListUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.good.adapter.GoodsAdapter;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.bean.GoodListBean;
import com.peltebex.shop.good.bean.PublicInfoBean;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.login.data.LoginBean;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.MyActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainAlphaActivity extends BaseActivityProgress {

    private PullToRefreshListView plv_goods;
    private TextView tv_count_time_desc;
    private LinearLayout ll_time;
    private RelativeLayout rl_count_time;
    private TextView tv_hour, tv_min, tv_sec;

    /**
     * Clock button, visible only while new-arrival goods exist and their countdown target is still
     * in the future.
     */
    private ImageView tool_btn_clock_n;

    /**
     * No-more-goods footer, shown once all new and regular goods are loaded; it is created in
     * setNoMoreView before any reply can touch it.
     */
    private View footer;

    /**
     * Holds new-arrival items first (each with is_new set to "1"), then regular pages appended in
     * order.
     */
    private List<GoodData> mGoodsDatas = new ArrayList<GoodData>();
    private GoodsAdapter goodsAdapter;
    private FrameLayout footerLayoutHolder;

    /**
     * These tags are compared with methodName in onRequestSuccess to pick the branch that handles
     * each reply.
     */
    private static final String REQUEST_GET_PUBLIC_INFO = "request_get_public_info";
    private static final String REQUEST_GET_PUBLIC_INFO_RESUME = "request_get_public_info_resume";

    private static final String REQUEST_GOODS_LIST_MORE = "request_goods_list_more";
    private static final String REQUEST_GOODS_LIST_REFRESH = "request_goods_list_refresh";
    private static final String REQUEST_GOODS_LIST_NEW = "request_goods_list_new";

    private static final String GOOD_DATA = "good_data";

    /**
     * Number of regular pages loaded so far: requestGoodsDataMore asks for pageindex + 1, and each
     * successful non-empty page increments it.
     */
    private int pageindex = 0;
    /**
     * Count of new-arrival items at the head of mGoodsDatas, added to the server's regular total
     * to decide when paging is complete.
     */
    private int total_new = 0;
    /**
     * Wall-clock time at which the new-goods reply was handled; it is the base for exp_time in
     * that branch.
     */
    private long sys_time = 0;


    /**
     * Time of the last back press that showed the exit toast.
     */
    private long mExistTime;

    private CountdownManager countdownManager;
    /**
     * Countdown target in epoch milliseconds, taken either from the public info up_time or from
     * sys_time plus the new list's end_time in seconds.
     */
    private long exp_time;
    private BadgeView badge;

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_alpha);
    }

    @Override
    public void initView() {
        super.initView();
        tv_count_time_desc = (TextView) findViewById(R.id.tv_count_time_desc);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_sec = (TextView) findViewById(R.id.tv_sec);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        rl_count_time = (RelativeLayout) findViewById(R.id.rl_count_time);

        findViewById(R.id.btn_personalcenter).setOnClickListener(this);
        findViewById(R.id.btn_shoppingcart).setOnClickListener(this);

        // Badge attached to the cart button; its text and visibility are set only through
        // initCartCount.
        badge = new BadgeView(this, findViewById(R.id.btn_shoppingcart));
        badge.setTextSize(8);
        badge.setBadgeMargin(1, 1);
        badge.setBadgePosition(2);


        tool_btn_clock_n = (ImageView) findViewById(R.id.tool_btn_clock_n);
        tool_btn_clock_n.setOnClickListener(this);

        plv_goods = (PullToRefreshListView) findViewById(R.id.plv_goods);
        //按用户id和用户组设置推送别名与标签
        LoginBean loginBean = UserLoginManager.getUserLoginInfo(this);
        // Push alias is "peltebex_" plus the user id; the user's group is the only tag.
        Set<String> tag=new HashSet<String>();
        tag.add(loginBean.data.user.group);
        JPushInterface.setAliasAndTags(getApplicationContext(), "peltebex_" + loginBean.data.user.id, tag);

        // init and setNoMoreView run before setAdapter, because older Android ListView versions
        // require footers to be added before the adapter.
        init();

        setNoMoreView();
        // Pull-down restarts from the new-arrival list, whose reply then refreshes the regular
        // pages; pull-up loads the next regular page.
        plv_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGoodsDataNew();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGoodsDataMore();
            }
        });

        plv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // List positions are one ahead of mGoodsDatas indexes, so position 1 opens index
                // 0; the bound excludes the footer holder at position size + 1.
                if (position - 1 < mGoodsDatas.size()) {
                    Intent intent = new Intent(MainAlphaActivity.this, ShopDescriptionActivity.class);
                    intent.putExtra(GOOD_DATA, (Serializable) mGoodsDatas.get(position - 1));
                    // Started for a result so onActivityResult can react to the purchase and
                    // logout codes.
                    startActivityForResult(intent, IntentCode.BASE_CODE);
                }

            }
        });
        // The adapter wraps mGoodsDatas itself, so every handler changes that list in place and
        // never reassigns it.
        goodsAdapter = new GoodsAdapter(this, mGoodsDatas);
        plv_goods.setAdapter(goodsAdapter);

    }

    /**
     * The top (pull-down) and bottom (pull-up) loading layouts get separate hint texts through
     * their own proxies.
     */
    private void init() {
        ILoadingLayout startLabels = plv_goods.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新");
        ILoadingLayout endLabels = plv_goods.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开加载更多");
    }

    @Override
    public void initData() {

        // Created before the first request, so reply handlers and lifecycle callbacks can use it.
        countdownManager = new CountdownManager();
        requestData(1);
    }

    @Override
    protected void requestData(int url) {
        super.requestData(url);

        // Starts the chain: public info, then new goods, then the first regular page.
        requestPublicInfo();
    }

    /**
     * Asks for the next regular page (new=0); pageindex moves on only when a non-empty page
     * arrives.
     */
    public void requestGoodsDataMore() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("new", "0");
        requestParams.put("page", pageindex + 1);
    }

    /**
     * Resets paging to regular page one; its reply appends after the new-arrival block built by
     * the new-goods reply.
     */
    public void requestGoodsDataRefresh() {
        RequestParams requestParams = new RequestParams();
        pageindex = 0;
        requestParams.put("new", "0");
        requestParams.put("page", pageindex + 1);
    }

    /**
     * Parameters for the new-arrival list (new=1), always page one.
     */
    public void requestGoodsDataNew() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("new", "1");
        requestParams.put("page", "1");
    }

    public void requestPublicInfo() {
    }

    /**
     * Its REQUEST_GET_PUBLIC_INFO_RESUME reply only updates the cart badge, not the goods list.
     */
    public void requestPublicInfoResume() {
    }

    /**
     * Each baseHaloBean is cast to the bean type its tag returns, and iRet "1" marks success.
     */
    @Override
    public void onRequestSuccess(String methodName, int statusCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(methodName, statusCode, msg, baseHaloBean);
        // Appends one more regular page. Paging ends when the list size reaches total_new plus the
        // server total: with 3 new items and a total of 20, it ends at 23 items, the footer shows
        // and pull-up is disabled. An empty or failed page only stops the spinner.
        if (methodName.equals(REQUEST_GOODS_LIST_MORE)) {
            GoodListBean goodListBean = (GoodListBean) baseHaloBean;
            if (goodListBean.iRet.equals("1") && !ListUtils.isEmpty(goodListBean.data.list)) {
                pageindex++;
                mGoodsDatas.addAll(goodListBean.data.list);
                goodsAdapter.notifyDataSetChanged();
                plv_goods.onRefreshComplete();
                if (ListUtils.getSize(mGoodsDatas) >= total_new + ParseUtils.parseInt(goodListBean.data.total)) {
                    //全部加载完，禁用上拉
                    footer.setVisibility(View.VISIBLE);
                    plv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                plv_goods.onRefreshComplete();
            }
        } else if (methodName.equals(REQUEST_GOODS_LIST_REFRESH)) {
            GoodListBean goodListBean = (GoodListBean) baseHaloBean;
            if (goodListBean.iRet.equals("1") && !ListUtils.isEmpty(goodListBean.data.list)) {
                pageindex++;
                plv_goods.onRefreshComplete();
                mGoodsDatas.addAll(goodListBean.data.list);
                if (ListUtils.getSize(mGoodsDatas) >= total_new + ParseUtils.parseInt(goodListBean.data.total)) {
                    //全部加载完，禁用上拉
                    footer.setVisibility(View.VISIBLE);
                    plv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    footer.setVisibility(View.GONE);
                    plv_goods.setMode(PullToRefreshBase.Mode.BOTH);
                }
                goodsAdapter.notifyDataSetChanged();
            } else {
                plv_goods.onRefreshComplete();
                goodsAdapter.notifyDataSetChanged();
            }
        } else if (methodName.equals(REQUEST_GOODS_LIST_NEW)) {
            final GoodListBean goodListBean = (GoodListBean) baseHaloBean;

            if (goodListBean.iRet.equals("1")) {

                // sys_time is taken before the list is rebuilt and anchors exp_time below; the
                // list is cleared here, so regular pages are appended again by the refresh.
                sys_time = System.currentTimeMillis();
                mGoodsDatas.clear();

                // With no new arrivals, the bar either counts down to the next up_time or, if that
                // time has passed, is hidden and paging restarts directly. The past case includes
                // an up_time that failed to parse, which leaves exp_time at 0.
                if (ListUtils.isEmpty(goodListBean.data.list)) {
                    total_new = 0;
                    tool_btn_clock_n.setVisibility(View.INVISIBLE);
                    if (exp_time < System.currentTimeMillis()) {
                        MyLog.e(this, "服务器异常");
                        MyLog.e(this, "基础配置时间小于系统时间");
                        rl_count_time.setVisibility(View.GONE);
                        requestGoodsDataRefresh();
                        // Returns because the refresh is already requested, so the call at the end
                        // of the branch does not run a second time.
                        return;
                    } else {
                        // Animates only when the bar was hidden, so repeated replies don't replay
                        // the animation.
                        if (rl_count_time.getVisibility() == View.GONE) {
                            rl_count_time.setVisibility(View.VISIBLE);
                            showCountTimer();
                        }
                        // The old countdown is cleared before a new one is created toward
                        // exp_time; onResume later restarts the one at index 0.
                        countdownManager.clear();
                        countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                            @Override
                            public void onTimeChanged(long millitime) {
                                setCountdownViewNew(millitime);
                            }

                            @Override
                            public void onTimeOver(long millitime) {
                                // When the wait ends, the whole chain runs again from public info.
                                requestPublicInfo();
                            }
                        }).getCountdown(exp_time);
                    }
                } else {
                    if (rl_count_time.getVisibility() == View.GONE) {
                        rl_count_time.setVisibility(View.VISIBLE);
                        showCountTimer();
                    }
                    tool_btn_clock_n.setVisibility(View.VISIBLE);
                    // end_time is in seconds, so 5400 puts exp_time 90 minutes after sys_time; the
                    // 1000L literal keeps the multiplication in long arithmetic.
                    exp_time = sys_time + goodListBean.data.end_time
                            * 1000L;

                    if (exp_time > System.currentTimeMillis()) {
                        countdownManager.clear();
                        countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                            @Override
                            public void onTimeChanged(long millitime) {
                                setCountdownViewBuy(millitime);
                            }

                            @Override
                            public void onTimeOver(long millitime) {
                                requestPublicInfo();
                            }
                        }).getCountdown(exp_time);

                    } else {
                        // The target is already reached, so the clock is hidden and the on-sale
                        // text replaces the timer.
                        tool_btn_clock_n.setVisibility(View.INVISIBLE);
                        setCanBuy();
                    }
                    mGoodsDatas.addAll(goodListBean.data.list);
                    // Every item, all of them new arrivals at this point, is marked new and gets
                    // exp_time as its start_time string.
                    for (int i = 0; i < mGoodsDatas.size(); i++) {
                        mGoodsDatas.get(i).is_new = "1";
                        mGoodsDatas.get(i).start_time = String.valueOf(exp_time);
                    }
                    // Recorded so the refresh and more branches count the new block in their
                    // completeness check.
                    total_new = ParseUtils.parseInt(goodListBean.data.total);

                }
                // Reached for a non-empty list and for an empty list with a future exp_time; it
                // restarts regular paging from page one.
                requestGoodsDataRefresh();
            } else {
                ToastUtils.show(this, goodListBean.info);
            }
        } else if (methodName.equals(REQUEST_GET_PUBLIC_INFO)) {
            PublicInfoBean bean = (PublicInfoBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                // up_time is parsed in the device's default time zone, to minute precision.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                try {
                    exp_time = sdf.parse(
                            bean.data.up_time).getTime();

                } catch (ParseException e) {

                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeded; on failure exp_time keeps its
                    // previous value, which is 0 before any successful parse.
                    requestGoodsDataNew();
                }

            } else {
                ToastUtils.show(this, bean.info);
            }
        } else if (methodName.equals(REQUEST_GET_PUBLIC_INFO_RESUME)) {
            PublicInfoBean bean = (PublicInfoBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                // An empty count and "0" both hide the badge through initCartCount.
                if (TextUtils.isEmpty(bean.data.cart_num)
                        || "0".equals(bean.data.cart_num)) {
                    initCartCount("0");
                } else {
                    //徽章替换
                    initCartCount(bean.data.cart_num);
                }
            }
        }
    }

    /**
     * The footer sits inside a FrameLayout holder that stays in the ListView. Only the inner
     * footer is switched between GONE and VISIBLE, so nothing is added or removed after the
     * adapter is set.
     */
    private void setNoMoreView() {
        footer = getLayoutInflater().inflate(R.layout.footer_no_more_goods, plv_goods, false);
        ListView lv = plv_goods.getRefreshableView();
        footer.setVisibility(View.GONE);
        footerLayoutHolder = new FrameLayout(this);
        footerLayoutHolder.addView(footer, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        lv.addFooterView(footerLayoutHolder);
    }

    /**
     * Used when new goods exist but exp_time has already passed: it hides the timer digits and
     * leaves only the on-sale message.
     */
    private void setCanBuy() {
        ll_time.setVisibility(View.INVISIBLE);
        tv_count_time_desc.setText("正在抢购中，先下单先得哦");
    }

    /**
     * Splits the remaining milliseconds into days, hours within the day, minutes and seconds,
     * padding each to two digits. For example, 90061000 ms gives "1 天" and 01:01:01; under one day
     * the day text is empty.
     */
    private void setCountdownViewNew(long millitime) {
        String day = "";
        if ((millitime / (24 * 60 * 60 * 1000)) >= 1) {
            day = ((millitime / (24 * 60 * 60 * 1000))) + " 天";
        }
        String hour = "";
        long less_time_hour = ((millitime) % (24 * 60 * 60 * 1000)
                / (60 * 60 * 1000));
        if (less_time_hour < 10) {
            hour = "0" + less_time_hour;
        } else
            hour = String.valueOf(less_time_hour);

        String min = "";
        long less_time_min = ((millitime) % (60 * 60 * 1000) / (60 * 1000));
        if (less_time_min < 10) {
            min = "0" + less_time_min;
        } else
            min = String.valueOf(less_time_min);

        String sec = "";
        long less_time_sec = ((millitime) % (60 * 1000) / (1000));
        if (less_time_sec < 10) {
            sec = "0" + less_time_sec;
        } else
            sec = String.valueOf(less_time_sec);

        tv_count_time_desc.setText("距离下次上新还剩 " + day);
        ll_time.setVisibility(View.VISIBLE);
        tv_hour.setText(hour);
        tv_min.setText(min);
        tv_sec.setText(sec);
    }

    /**
     * Same split as setCountdownViewNew without days, so hours wrap at 24. The heading names the
     * sale slot by exp_time's hour, rounded up past half past: 14:45 gives 15, while 14:30 stays
     * 14.
     */
    private void setCountdownViewBuy(long millitime) {

        String hour = "";
        long less_time_hour = (millitime % (24 * 60 * 60 * 1000)
                / (60 * 60 * 1000));
        if (less_time_hour < 10) {
            hour = "0" + less_time_hour;
        } else
            hour = String.valueOf(less_time_hour);

        String min = "";
        long less_time_min = (millitime % (60 * 60 * 1000) / (60 * 1000));
        if (less_time_min < 10) {
            min = "0" + less_time_min;
        } else
            min = String.valueOf(less_time_min);

        String sec = "";
        long less_time_sec = (millitime % (60 * 1000) / (1000));
        if (less_time_sec < 10) {
            sec = "0" + less_time_sec;
        } else
            sec = String.valueOf(less_time_sec);

        Date date = new Date(exp_time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        SimpleDateFormat sdf2 = new SimpleDateFormat("mm");

        // 过了半点按下一个整点场显示
        int hour_clock = Integer.parseInt(sdf.format(date));
        if (Integer.parseInt(sdf2.format(date)) > 30) {
            hour_clock++;
        }
        tv_count_time_desc.setText("今日抢购 · " + hour_clock + "点场 ");
        ll_time.setVisibility(View.VISIBLE);
        tv_hour.setText(hour);
        tv_min.setText(min);
        tv_sec.setText(sec);
    }

    private void showClockDialog() {
    }


    /**
     * Both screens are started for a result so onActivityResult can handle the codes they return.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_personalcenter:
                Intent intent1 = new Intent(MainAlphaActivity.this, MyActivity.class);
                startActivityForResult(intent1, IntentCode.BASE_CODE);
                break;
            case R.id.btn_shoppingcart:
                Intent intent = new Intent(MainAlphaActivity.this, CartActivity.class);
                startActivityForResult(intent, IntentCode.BASE_CODE);
                break;
            case R.id.tool_btn_clock_n:
                showClockDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exit needs two back presses within 2000 ms. The first shows a toast, records mExistTime
        // and consumes the event; a second in time moves the task back and finishes before the key
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果点击的是“后退键”

            if ((System.currentTimeMillis() - mExistTime) > 2000) {
                ToastUtils.show(this, getString(R.string.exist_two_click));
                mExistTime = System.currentTimeMillis();
                return true;
            }
            moveTaskToBack(false);
            finish();


        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle so the countdowns pause here and are released in onDestroy.
        countdownManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdownManager.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the existing countdown toward the same exp_time; it is skipped when no manager
        // or countdown exists yet.
        if (countdownManager != null && countdownManager.get(0) != null) {
            countdownManager.get(0).getCountdown(exp_time);
        }

        // 初始化购物车徽章
        requestPublicInfoResume();

    }

    /**
     * A cart_num of "0" hides the badge; any other text is shown as it is.
     */
    private void initCartCount(final String cart_num) {
        if ("0".equals(cart_num)) {
            badge.hide();
        } else {
            badge.setText(cart_num);
            badge.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回 8193 时打开我的页面，返回 8194 时结束此界面
        if (requestCode == IntentCode.BASE_CODE && resultCode == IntentCode.BUY_FINISH_CODE)
        {
            Intent intent = new Intent(this, com.peltebex.shop.my.MyActivity.class);
            intent.putExtra(IntentCode.ACTION_START, IntentCode.BUY_FINISH_CODE);
            startActivity(intent);

        } else if (requestCode == IntentCode.BASE_CODE && resultCode == IntentCode.LOGOUT_CODE)
        {
            finish();
        }
    }

    @Override
    public void onRequestFailed(String methodName, int statusCode, String error, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, statusCode, error, baseHaloBean);
    }


    private void hintCountTimer() {
    }

    /**
     * Plays the entry animation only when the bar is visible; callers set it VISIBLE first.
     */
    private void showCountTimer() {
        if (rl_count_time.getVisibility() == View.VISIBLE)
            rl_count_time.startAnimation(AnimationUtils.loadAnimation(this, R.anim.main_count_timer));
    }

}

/*
 * Shows a pull-to-refresh list of goods from the goods/getCaseList endpoint, with a banner that
 * counts down to the next sale and a badge with the cart count. Loading runs as a chain:
 * requestData asks for the config, whose reply sets exp_time from up_time and then asks for the
 * "new" list. That reply stores the new items in mGoodsDatas_reg, starts one countdown and then
 * requests page 1, which rebuilds mGoodsDatas as the new items followed by the regular ones.
 * Pulling up appends further pages, and a finished countdown calls requestPublicInfo, which starts
 * the chain again. onResume restarts the countdown and asks for the config again, and only the
 * cart badge uses that reply.
 */
package com.peltebex.shop.good.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.base.progress.BaseFragementProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.util.ParseUtils;
import cn.peltebex.library.util.PixelMethod;
import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.ListUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.IntentCode;
import com.peltebex.shop.R;
import com.peltebex.shop.cart.activity.CartActivity;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.good.ShopDescriptionActivity;
import com.peltebex.shop.good.adapter.GoodsAdapter;
import com.peltebex.shop.good.bean.GoodData;
import com.peltebex.shop.good.bean.GoodListBean;
import com.peltebex.shop.good.bean.PublicInfoBean;
import com.peltebex.shop.good.view.BadgeView;
import com.peltebex.shop.good.view.RemindDialog;
import com.peltebex.shop.login.data.LoginBean;
import com.peltebex.shop.login.data.UserLoginManager;
import com.peltebex.shop.my.MyActivity;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 案例
 */
public class CaseFragment extends BaseFragementProgress {

    /**
     * The pull-to-refresh wrapper whose inner ListView is kept in listView. The inner list is used
     * for scroll position, the footer and smooth scrolling.
     */
    private PullToRefreshListView plv_goods;
    private ListView listView;
    private GoodsAdapter goodsAdapter;
    private ImageView btn_top;

    /**
     * Rows shown by goodsAdapter, which receives this list when it is built. The code only changes
     * the list in place and then calls notifyDataSetChanged, so it must never be reassigned.
     */
    private List<GoodData> mGoodsDatas = new ArrayList<>();
    /**
     * Items from the latest new=1 reply, each marked is_new "1". Every page-1 refresh copies them
     * to the head of mGoodsDatas.
     */
    private List<GoodData> mGoodsDatas_reg = new ArrayList<>();
    private View footer;
    private FrameLayout footerLayoutHolder;

    /**
     * Tags passed with each request and matched in onRequestSuccess to choose the handler. The two
     * public-info tags use the same URL, but their replies are handled differently.
     */
    private static final String REQUEST_GOODS_LIST_MORE = "request_goods_list_more";
    private static final String REQUEST_GOODS_LIST_REFRESH = "request_goods_list_refresh";
    private static final String REQUEST_GOODS_LIST_NEW = "request_goods_list_new";
    private static final String REQUEST_GET_PUBLIC_INFO = "request_get_public_info1111";
    private static final String REQUEST_GET_PUBLIC_INFO_RESUME = "request_get_public_info_resume";
    /**
     * Number of regular pages loaded so far. A pull-up asks for page pageindex + 1.
     */
    private int pageindex = 0; //分页
    /**
     * Total of new items reported by the server. It is added to the regular total when deciding
     * whether every item has been loaded.
     */
    private int total_new = 0; //新数据总数

    private LinearLayout ll_time;
    /**
     * Time the last successful new-list reply arrived. The sale end is counted from here, because
     * end_time is an offset in seconds.
     */
    private long sys_time = 0;
    private TextView tv_count_time_desc;
    private TextView tv_hour, tv_min, tv_sec;
    private RelativeLayout rl_count_time;
    private CountdownManager countdownManager;
    /**
     * up_time from the config, as epoch milliseconds in the device time zone. It keeps its
     * previous value, 0 at first, if parsing fails.
     */
    private long exp_time;
    /**
     * End of the current sale, equal to sys_time plus end_time seconds.
     */
    private long exp_time1;
    private static final String CLOCK_OUT_FIVE = "特卖开始前五分钟将会提醒您哦";
    private static final String CLOCK_IN_FIVE = "特卖即将开始，请耐心等待";
    private ImageView tool_btn_clock_n;
    private BadgeView badge;

    private static final String GOOD_DATA = "good_data";

    /**
     * Message shown by the reminder dialog. The countdown views switch it between the two texts
     * above.
     */
    private String clockString = CLOCK_OUT_FIVE;
    private boolean scrollFlag = false;
    private int lastVisibleItemPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_case, container, false);
    }

    @Override
    public void initView() {
        super.initView();
        View layout = getView();
        Log.e("initview", "really");
        if (ConfigData.getDebugStatus()) {
            layout.findViewById(R.id.debug_text).setVisibility(View.VISIBLE);
        }
        tv_count_time_desc = (TextView) layout.findViewById(R.id.tv_count_time_desc);
        tv_hour = (TextView) layout.findViewById(R.id.tv_hour);
        tv_min = (TextView) layout.findViewById(R.id.tv_min);
        tv_sec = (TextView) layout.findViewById(R.id.tv_sec);
        ll_time = (LinearLayout) layout.findViewById(R.id.ll_time);
        rl_count_time = (RelativeLayout) layout.findViewById(R.id.rl_count_time);
        btn_top = (ImageView) layout.findViewById(R.id.btn_top);
        tool_btn_clock_n = (ImageView) layout.findViewById(R.id.tool_btn_clock_n);
        tool_btn_clock_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置提醒
                new RemindDialog(getActivity(), clockString).showDialog();
            }
        });
        layout.findViewById(R.id.btn_personalcenter).setOnClickListener(this);
        layout.findViewById(R.id.btn_shoppingcart).setOnClickListener(this);
        // The badge is attached to the cart button and shows the count from the resume config
        // reply. initCartCount hides it for "0".
        badge = new BadgeView(getActivity(), layout.findViewById(R.id.btn_shoppingcart));
        badge.setTextSize(8);
        badge.setBadgeMargin(1, 1);
        badge.setBadgePosition(2);

        plv_goods = (PullToRefreshListView) layout.findViewById(R.id.plv_goods);
        listView = plv_goods.getRefreshableView();
        LoginBean loginBean = UserLoginManager.getUserLoginInfo(getActivity());
        Set<String> tag = new HashSet<>();
        tag.add(loginBean.data.user.group);
        // This expects a logged-in user, since data.user is used without a check. The push alias
        // is "peltebex_" plus the user id, and the user's group is the only tag.
        JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), "peltebex_" + loginBean.data.user.id, tag);
        // Used by the scroll listener to read the screen height.
        wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        init();
        // Needs plv_goods to be set already, since the footer holder is added to its inner list.
        setNoMoreView();
        // A pull-down does not load page 1 directly: requestGoodsDataNew reloads the new items,
        // and its reply then calls requestGoodsDataRefresh. A pull-up appends the next regular
        // page.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is one ahead of the data index, so the item is
                // mGoodsDatas.get(i - 1). Positions whose i - 1 is at or past the list size, such
                // as the footer row, open nothing.
                if (i - 1 < mGoodsDatas.size()) {
                    Intent intent = new Intent(getActivity(), ShopDescriptionActivity.class);
                    getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
                    // The detail screen receives the item under GOOD_DATA, cast to Serializable
                    // for the Intent extra.
                    intent.putExtra(GOOD_DATA, (Serializable) mGoodsDatas.get(i - 1));
                    startActivityForResult(intent, IntentCode.BASE_CODE);
                }
            }
        });
        plv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                // The back-to-top button appears once the estimated scroll reaches five screen
                // heights. For example, on a 1920 px tall display it shows from 9600 px.
                if (getScrollY() >= 5 * height) {
                    btn_top.setVisibility(View.VISIBLE);
                } else {
                    btn_top.setVisibility(View.GONE);
                }
            }
        });
        goodsAdapter = new GoodsAdapter(getActivity(), mGoodsDatas);
        plv_goods.setAdapter(goodsAdapter);
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });
    }

    /**
     * Both screens are started with BASE_CODE, so onActivityResult can catch a logout from either
     * one.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_personalcenter:
                Intent intent1 = new Intent(getActivity(), MyActivity.class);
                startActivityForResult(intent1, IntentCode.BASE_CODE);
                break;
            case R.id.btn_shoppingcart:
                Intent intent = new Intent(getActivity(), CartActivity.class);
                startActivityForResult(intent, IntentCode.BASE_CODE);
                break;
        }
    }

    //获取listview的滚动距离
    public int getScrollY() {
        int scrollY = 0;//滚动距离y

        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        scrollY = -top + firstVisiblePosition * c.getHeight();
        return scrollY;
    }

    /**
     * Scrolls smoothly on FROYO and later, and jumps straight to the position on older versions.
     */
    private void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.smoothScrollToPosition(pos);
        } else {
            listView.setSelection(pos);
        }
    }

    /**
     * Sets the texts for the top loading layout (pull-down) and the bottom one (pull-up). The two
     * boolean arguments choose which end each proxy controls.
     */
    private void init() {

        ILoadingLayout startLabels = plv_goods.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新");// 下来达到一定距离时，显示的提示


        ILoadingLayout endLabels = plv_goods.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开加载更多");// 下来达到一定距离时，显示的提示

    }

    /**
     * countdownManager is created here, before any reply can use it. onPause and onDestroy call it
     * without a null check.
     */
    @Override
    public void initData() {
        Log.e("initData", "really");
        countdownManager = new CountdownManager();
        requestData(1);
    }

    /**
     * Any request id starts the same chain, beginning with the config request.
     */
    @Override
    protected void requestData(int requestId) {
        super.requestData(requestId);
        Log.e("requestData", "really");
        requestPublicInfo();
    }

    @Override
    public void release() {

    }

    WindowManager wm;

    /**
     * cms配置数据
     */
    public void requestPublicInfo() {
        // GET to public/getConfig with no body, parsed as PublicInfoBean. Its reply sets exp_time
        // and then loads the new list.
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin
                (REQUEST_GET_PUBLIC_INFO, null, ConfigData.rootUrl + "public/getConfig", 1, PublicInfoBean.class, this);
    }

    /**
     * cms配置数据
     */
    public void requestPublicInfoResume() {
        // Same endpoint as requestPublicInfo, but its reply only updates the cart badge.
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin
                (REQUEST_GET_PUBLIC_INFO_RESUME, null, ConfigData.rootUrl + "public/getConfig", 1, PublicInfoBean.class, this);
    }

    /**
     * 上拉加载
     */
    public void requestGoodsDataMore() {
        // Asks for the page after the last one loaded, with new = "0". For example, after two
        // pages it asks for page 3. pageindex changes only when the reply has items.
        RequestBody requestBody = new FormBody.Builder().add("new", "0").add("page", pageindex + 1 + "").build();
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin
                (REQUEST_GOODS_LIST_MORE, requestBody, ConfigData.rootUrl + "goods/getCaseList", 2, GoodListBean.class, this);
    }

    //用于管理加购物车后的界面处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentCode.BASE_CODE && resultCode == IntentCode.LOGOUT_CODE) {
            getActivity().finish();
        }
    }

    /**
     * 下拉刷新
     */
    public void requestGoodsDataRefresh() {
        // A refresh restarts paging. Page 1 is requested, and a non-empty one moves pageindex to 1.
        pageindex = 0;
        RequestBody requestBody = new FormBody.Builder().add("new", "0").add("page", pageindex + 1 + "").build();
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin
                (REQUEST_GOODS_LIST_REFRESH, requestBody, ConfigData.rootUrl + "goods/getCaseList", 2, GoodListBean.class, this);
    }

    /**
     * 下拉刷新
     */
    public void requestGoodsDataNew() {
        // Always asks for page 1 with new = "1". For iRet "1", every path in the reply handler
        // ends by calling requestGoodsDataRefresh.
        RequestBody requestBody = new FormBody.Builder().add("new", "1").add("page", "1").build();
        MyOKHttpRequestManager.getInstance(getActivity()).netGetRequestMustLogin
                (REQUEST_GOODS_LIST_NEW, requestBody, ConfigData.rootUrl + "goods/getCaseList", 2, GoodListBean.class, this);
    }


    @Override
    public void onRequestSuccess(String methodName, int requestCode, String info, BaseHaloBean baseHaloBean) {
        // methodName is the tag given when the request was made, and it picks the branch below.
        super.onRequestSuccess(methodName, requestCode, info, baseHaloBean);
        Log.e("methodName", methodName);
        if (methodName.equals(REQUEST_GOODS_LIST_MORE)) {
            GoodListBean goodListBean = (GoodListBean) baseHaloBean;
            // The pull indicator stops whatever the reply. Only iRet "1" is handled; any other
            // result leaves the list and pageindex unchanged.
            plv_goods.onRefreshComplete();
            if (goodListBean.iRet.equals("1")) {
                if (!ListUtils.isEmpty(goodListBean.data.list)) {
                    pageindex++;
                    mGoodsDatas.addAll(goodListBean.data.list);
                    goodsAdapter.notifyDataSetChanged();

                    // End of list is reached when the rows held cover the new total plus the
                    // regular total. For example, with total_new 3 and total 20 it is reached at
                    // 23 rows. The footer then shows, and only pull-down stays enabled.
                    if (ListUtils.getSize(mGoodsDatas) >= total_new + ParseUtils.parseInt(goodListBean.data.total)) {
                        footer.setVisibility(View.VISIBLE);
                        plv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        } else if (methodName.equals(REQUEST_GOODS_LIST_REFRESH)) {
            GoodListBean goodListBean = (GoodListBean) baseHaloBean;
            plv_goods.onRefreshComplete();
            if (goodListBean.iRet.equals("1")) {
                // New items (mGoodsDatas_reg) always come first, followed by page 1 of the
                // regular list, which may be empty. This replaces everything previously loaded.
                mGoodsDatas.clear();
                mGoodsDatas.addAll(mGoodsDatas_reg);
                if (!ListUtils.isEmpty(goodListBean.data.list)) {
                    pageindex++;
                    mGoodsDatas.addAll(goodListBean.data.list);
                }

                // Unlike the pull-up branch, this one also re-enables pull-up and hides the footer
                // when more items remain, because a refresh can shrink the list.
                if (ListUtils.getSize(mGoodsDatas) >= total_new + ParseUtils.parseInt(goodListBean.data.total)) {
                    footer.setVisibility(View.VISIBLE);
                    plv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    footer.setVisibility(View.GONE);
                    plv_goods.setMode(PullToRefreshBase.Mode.BOTH);
                }
                goodsAdapter.notifyDataSetChanged();
            }
        } else if (methodName.equals(REQUEST_GOODS_LIST_NEW)) {
            // This branch does not stop the pull indicator. The refresh reply it triggers calls
            // onRefreshComplete.
            GoodListBean goodListBean = (GoodListBean) baseHaloBean;
            if (goodListBean.iRet.equals("1")) {
                // The reminder text, sys_time, the new items and total_new are reset before the
                // reply is read, so an empty reply leaves no stale new items.
                clockString = CLOCK_OUT_FIVE;
                sys_time = System.currentTimeMillis(); //用于记录赋值时间用于计算倒计时
                mGoodsDatas_reg.clear();
                total_new = 0;
                // With no new items, the banner counts down to up_time if it is still ahead. If
                // up_time has passed, the banner is hidden and only the regular list is loaded.
                if (ListUtils.isEmpty(goodListBean.data.list)) {
                    if (exp_time < System.currentTimeMillis()) {
                        MyLog.e(this, "服务器异常");
                        MyLog.e(this, "基础配置时间小于系统时间");
                        rl_count_time.setVisibility(View.GONE);
                        requestGoodsDataRefresh();
                        return;
                    } else {
                        if (rl_count_time.getVisibility() == View.GONE) {
                            showCountTimer();
                        }
                        // Clearing first keeps a single countdown, which onResume reaches as
                        // get(0). When it ends, requestPublicInfo restarts the whole chain.
                        countdownManager.clear();
                        countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                            @Override
                            public void onTimeChanged(long time) {
                                //倒计时中
                                setCountdownViewNew(time);
                            }

                            @Override
                            public void onTimeOver(long time) {
                                //倒计时结束
                                Log.e("time_over2", "===========");
                                requestPublicInfo();
                            }
                        }).getCountdown(exp_time);
                    }
                } else {
                    if (rl_count_time.getVisibility() == View.GONE) {
                        rl_count_time.setVisibility(View.VISIBLE);
                        showCountTimer();
                    }
                    // end_time is in seconds from when the reply arrived. For example, end_time
                    // 3600 puts exp_time1 one hour after sys_time.
                    exp_time1 = sys_time + goodListBean.data.end_time * 1000L;
                    // While the sale is still running, the countdown targets its end and uses the
                    // sale view with the session hour.
                    if (exp_time1 > System.currentTimeMillis()) {
                        countdownManager.clear();
                        countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                            @Override
                            public void onTimeChanged(long time) {
                                //倒计时中
                                setCountdownViewBuy(time);
                            }

                            @Override
                            public void onTimeOver(long time) {
                                //倒计时结束
                                Log.e("time_over3", "===========");
                                requestPublicInfo();
                            }
                        }).getCountdown(exp_time1);
                    } else {
                        // The sale is over, so the reminder button is hidden and the code falls
                        // back to counting down to up_time, as in the empty-list case.
                        tool_btn_clock_n.setVisibility(View.INVISIBLE);
                        if (exp_time < System.currentTimeMillis()) {
                            MyLog.e(this, "服务器异常");
                            MyLog.e(this, "基础配置时间小于系统时间");
                            rl_count_time.setVisibility(View.GONE);
                            requestGoodsDataRefresh();
                            return;
                        } else {
                            if (rl_count_time.getVisibility() == View.GONE) {
                                showCountTimer();
                            }
                            countdownManager.clear();
                            countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
                                @Override
                                public void onTimeChanged(long time) {
                                    //倒计时中
                                    setCountdownViewNew(time);
                                }

                                @Override
                                public void onTimeOver(long time) {
                                    //倒计时结束
                                    Log.e("time_over1", "===========");
                                    requestPublicInfo();
                                }
                            }).getCountdown(exp_time);
                        }
                    }
                    // Reached only when the code did not return above. Each new item gets
                    // start_time set to exp_time in milliseconds, as a string.
                    mGoodsDatas_reg.addAll(goodListBean.data.list);
                    for (int i = 0; i < mGoodsDatas_reg.size(); i++) {
                        mGoodsDatas_reg.get(i).is_new = "1";
                        mGoodsDatas_reg.get(i).start_time = String.valueOf(exp_time);
                    }
                    total_new = ParseUtils.parseInt(goodListBean.data.total);
                }
                requestGoodsDataRefresh();
            } else {
                ToastUtils.show(getActivity(), goodListBean.info);
            }
        } else if (methodName.equals(REQUEST_GET_PUBLIC_INFO)) {
            PublicInfoBean bean = (PublicInfoBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                // The pattern is "yyyy-MM-dd HH:mm", parsed in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    exp_time = sdf.parse(bean.data.up_time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeded. On failure the new list is compared
                    // against the previous exp_time.
                    requestGoodsDataNew();
                }
            } else {
                ToastUtils.show(getActivity(), bean.info);
            }
        } else if (methodName.equals(REQUEST_GET_PUBLIC_INFO_RESUME)) {
            PublicInfoBean bean = (PublicInfoBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                // An empty or "0" count hides the badge, and any other text is shown as it is.
                if (!TextUtils.isEmpty(bean.data.cart_num) && !"0".equals(bean.data.cart_num)) {
                    initCartCount(bean.data.cart_num);
                } else {
                    initCartCount("0");
                }
            }
        }
    }

    @Override
    public void onRequestFailed(String methodName, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(methodName, requestCode, msg, baseHaloBean);
    }

    /**
     * The footer is wrapped in a FrameLayout that stays added as the list footer. The code only
     * toggles the visibility of the inner footer, starting as GONE.
     */
    private void setNoMoreView() {
        footer = getActivity().getLayoutInflater().inflate(R.layout.footer_no_more_goods, plv_goods, false);
        ListView lv = plv_goods.getRefreshableView();
        footer.setVisibility(View.GONE);
        footerLayoutHolder = new FrameLayout(getActivity());
        footerLayoutHolder.addView(footer, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        lv.addFooterView(footerLayoutHolder);
    }

    /**
     * Hides the time digits and shows the sale-in-progress text in their place.
     */
    private void setCanBuy() {
        ll_time.setVisibility(View.INVISIBLE);
        tv_count_time_desc.setText("正在抢购中，先下单先得哦");
    }

    /**
     * Splits the remaining milliseconds into days, hours within the day, minutes and seconds. For
     * example, 93,784,000 ms gives 1 day, 2 h, 3 min and 4 s. The day part appears in the
     * description only when at least one whole day remains.
     */
    private void setCountdownViewNew(long time) {
        String day = "";
        if (time / (1000 * 60 * 60 * 24) >= 1) {
            day = time / (1000 * 60 * 60 * 24) + " 天";
        }
        long less_time_hour = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        // Values below 10 get a leading zero, so 7 shows as "07".
        String hour = (less_time_hour < 10 ? "0" + less_time_hour : less_time_hour) + "";
        long less_time_min = (time % (1000 * 60 * 60)) / (1000 * 60);
        String min = (less_time_min < 10 ? "0" + less_time_min : less_time_min) + "";
        long less_time_sec = (time % (1000 * 60)) / (1000);
        String sec = (less_time_sec < 10 ? "0" + less_time_sec : less_time_sec) + "";
        tv_count_time_desc.setText("距离下次上新还剩 " + day);
        ll_time.setVisibility(View.VISIBLE);
        tv_hour.setText(hour);
        tv_min.setText(min);
        tv_sec.setText(sec);
        clockString = CLOCK_OUT_FIVE;
    }

    /**
     * There is no day part here, so the hour field shows only hours within the day (0 to 23).
     */
    private void setCountdownViewBuy(long time) {
        long less_time_hour = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        String hour = (less_time_hour < 10 ? "0" + less_time_hour : less_time_hour) + "";
        long less_time_min = (time % (1000 * 60 * 60)) / (1000 * 60);
        String min = (less_time_min < 10 ? "0" + less_time_min : less_time_min) + "";
        long less_time_sec = (time % (1000 * 60)) / (1000);
        String sec = (less_time_sec < 10 ? "0" + less_time_sec : less_time_sec) + "";
        Date date = new Date(exp_time1);
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
        // The session hour is the hour of exp_time1, plus one when its minutes are above 30. For
        // example, 14:45 shows "15点场", while 14:30 shows "14点场".
        int hour_clock = Integer.parseInt(sdf.format(date));
        if (Integer.parseInt(sdf2.format(date)) > 30) {
            hour_clock = hour_clock + 1;
        }

        tv_count_time_desc.setText("今日特卖 · " + hour_clock + "点场 ");
        ll_time.setVisibility(View.VISIBLE);
        tv_hour.setText(hour);
        tv_min.setText(min);
        tv_sec.setText(sec);
        // The reminder switches to the "starting soon" text when zero hours and at most five
        // minutes remain. For example, 00:05:59 counts because its minute field is 5.
        if (less_time_min <= 5 && less_time_hour == 0) {
            clockString = CLOCK_IN_FIVE;
        } else {
            clockString = CLOCK_OUT_FIVE;
        }
    }

    private void showClockDialog() {

    }

    /**
     * Shows the banner and grows its layout height from 0 to 35 dp over one second, with an
     * accelerate-decelerate curve. The height is set again and laid out on every frame.
     */
    private void showCountTimer() {
        rl_count_time.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);//属性动画
        animator.setDuration(1000);   //设置动画时长
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {//根据时间因子的变化系数进行设置高度
                Float animatedValue = (Float) valueAnimator.getAnimatedValue();
                rl_count_time.getLayoutParams().height = (int) (animatedValue * PixelMethod.dip2px(getActivity(), 35));
                rl_count_time.requestLayout();
            }
        });
        animator.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        countdownManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownManager.onDestroy();
    }

    /**
     * Restarts the existing countdown against whichever is later, the sale end or up_time. The
     * null checks cover a resume before initData or before any countdown exists. The config is
     * requested again on every resume, which refreshes the cart badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (countdownManager != null && countdownManager.get(0) != null) {
            Log.e("exptime", "" + exp_time);
            if (exp_time1 > exp_time) {
                countdownManager.get(0).getCountdown(exp_time1);
            } else {
                countdownManager.get(0).getCountdown(exp_time);
            }
        }
        requestPublicInfoResume();
    }

    /**
     * "0" hides the badge, and any other value is set as its text and shown.
     */
    private void initCartCount(String cart_num) {
        if ("0".equals(cart_num)) {
            badge.hide();
        } else {
            badge.setText(cart_num);
            badge.show();
        }
    }
}

/*
 * Activity base that switches between content, a progress bar and a network-error panel according
 * to request results. A failed request shows a toast and the error panel, whose click runs
 * requestData(1) so subclasses can retry; a success hides the panel again. A login-required reply
 * opens LoginActivity once and finishes. It also keeps a tag-keyed map of views whose click
 * listeners can be attached or removed.
 */
package cn.peltebex.library.base.progress;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peltebex.library.base.BaseHttpTagActivity;
import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.login.LoginActivity;
import com.peltebex.shop.my.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivityProgress extends BaseHttpTagActivity {
    /**
     * Keyed by the tag passed to setNoDoubleClick; reusing a tag replaces the earlier entry.
     */
    private Map<String, NoDoubleClickBean> clickBeanMap = new HashMap<>();//view的点击事件控制

    protected FrameLayout frameLayout;
    protected FrameLayout networkErrorLayout;// 网络出错界面
    protected FrameLayout layout_progressbar_wait;
    protected ProgressBar progressBar;

    /**
     * Starts true; the first onRequestForLogin sets it false, so later login-required replies do
     * nothing.
     */
    private Boolean login_change_once = true;//登陆动作是否执行

    /**
     * Needs the content view already set; the error panel is not looked up here but on the first
     * failure.
     */
    @Override
    public void initView() {
        tag_context = this;
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_wait);
    }

    @Override
    public void onRequestForLogin() {
        //登录请求
        synchronized (login_change_once) {
            if (login_change_once) {
                login_change_once = false;
                LoginActivity.startActivity(this);
                finish();
            }
        }
    }

    @Override
    public void onRequestSuccess(String method, int itype, String msg, BaseHaloBean baseHaloBean) {
        showNetworkSuccess();
    }

    @Override
    public void onRequestFailed(String method, int itype, String msg, BaseHaloBean baseHaloBean) {
        // The toast always uses the no_network message, whatever itype holds.
        ToastUtils.show(this, getString(R.string.no_network));
        showNetworkFailed(itype);
    }

    /***
     * 网络请求成功
     */
    private void showNetworkSuccess() {
        // Either view may still be null, for example before initView or before any failure; a null
        // one is skipped.
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.GONE);
        }
        if (frameLayout != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络请求失败
     *
     * @param itype
     */
    private void showNetworkFailed(int itype) {
        // Views are looked up lazily, so a layout without these ids just skips that part.
        if (frameLayout == null) {
            frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        }
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }


        if (networkErrorLayout == null) {
            networkErrorLayout = (FrameLayout) findViewById(R.id.layout_network_error);
        }
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(View.VISIBLE);

            // Tapping the panel reaches onClick, which calls requestData(1) to retry.
            networkErrorLayout.setOnClickListener(this);
            ImageView iv_network_error = (ImageView) findViewById(R.id.iv_network_error);
            TextView tv_network_error = (TextView) findViewById(R.id.tv_network_error);
            // For NETWORK_OFFLINE the panel keeps the image and text from its layout; any other
            // failure type gets the poor-network image and message.
            if (itype == MyOKHttpRequestManager.NETWORK_OFFLINE) {
            } else {
                iv_network_error.setImageResource(R.drawable.img_poor_network);
                tv_network_error.setText("当前网络不佳，换一个网络试一下哦");
            }
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Returns early when CommonUtils.isFastDoubleClick(800) reports a repeated tap, so that
        // tap does not send another retry.
        if (CommonUtils.isFastDoubleClick(800)) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_network_error:
                requestData(1);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing here; subclasses override it to reload, and the retry click passes 1.
     */
    protected void requestData(int i) {
        // 作为重载方法，在子类对应的activity中重新实现
    }

    /**
     * 显示网络信息
     */
    public void initInfoOver() {
        hideProgressbar();
    }

    /**
     * 隐藏加载框
     */
    private void hideProgressbar() {
        // Acts only while content is hidden: the progress bar is then hidden and content shown; if
        // content is already visible, the progress bar is left as it is. frameLayout must be
        // non-null here, so initView must have found it.
        if (frameLayout.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化frameLayout
     */
    private void initFrameLayout() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    protected void initProgressBar() {
    }

    // -----------------------------view的点击事件时间控制--------------------------
    class NoDoubleClickBean {
        private View clickview;
        private View.OnClickListener ls, nols;

        public NoDoubleClickBean(View clickview, View.OnClickListener ls) {
            this.ls = ls;
            this.clickview = clickview;
        }

        public View.OnClickListener getLs() {
            return ls;
        }

        public void setLs(View.OnClickListener ls) {
            this.ls = ls;
        }

        public View getClickview() {
            return clickview;
        }

        public void setClickview(View clickview) {
            this.clickview = clickview;
        }

        /**
         * Attaching ls enables clicks; setClickUnable removes the listener so taps do nothing
         * until setClickable runs again.
         */
        public void setClickable() {
            clickview.setOnClickListener(ls);
        }

        public void setClickUnable() {
            clickview.setOnClickListener(null);
        }

    }

    // 初始化不能双击的点击事件
    public void setNoDoubleClick(String tag, View clickview, View.OnClickListener ls) {
        NoDoubleClickBean noDoubleClickBean = new NoDoubleClickBean(clickview, ls);
        noDoubleClickBean.setClickable();
        clickBeanMap.put(tag, noDoubleClickBean);
    }

    public void setNoDClickable(NoDoubleClickBean noDoubleClickBean) {
    }

}

/*
 * Fragment base with the same content, progress-bar and network-error handling as the activity
 * version: initView finds the three views in the fragment's own view, a success hides the error
 * panel, and a failure shows a toast and the panel, whose click runs requestData(1). If a view was
 * not found in the fragment, the failure path looks it up in the host activity instead.
 */
package cn.peltebex.library.base.progress;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.peltebex.library.base.BaseFHttpTagActivity;
import cn.peltebex.library.base.BaseHttpFragment;
import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.my.util.CommonUtils;

/**
 * 带加载框 和网络错误UI的Fragment
 */
public abstract class BaseFragementProgress extends BaseHttpFragment {
	protected FrameLayout frameLayout;
	protected FrameLayout networkErrorLayout;// 网络出错界面
	protected ProgressBar progressBar;

	public static final int LOGIN_REQUEST_MSG = 1001;


    @Override
    public void initView() {
        // The host activity must be a BaseFHttpTagActivity, or this cast throws
        // ClassCastException.
        tag_context = (BaseFHttpTagActivity) getActivity();
        // getView is non-null only after onCreateView has returned a view, so initView must run
        // after that.
        frameLayout = (FrameLayout) getView().findViewById(R.id.framelayout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressbar_wait);
        networkErrorLayout = (FrameLayout) getView().findViewById(R.id.layout_network_error);
    }

	@Override
	public void onRequestForLogin() {
	}

	@Override
	public void onRequestSuccess(String method, int itype, String msg, BaseHaloBean baseHaloBean) {
		showNetworkSuccess();
	}

	@Override
	public void onRequestFailed(String method, int itype, String msg, BaseHaloBean baseHaloBean) {
		// A reply that arrives after the fragment has left its activity has no screen to show on.
		if (!isAdded()) {
			return;
		}
		ToastUtils.show(getActivity(), getString(R.string.no_network));
		showNetworkFailed();
	}


    /***
     * 网络请求成功
     */
	private void showNetworkSuccess() {
		if (networkErrorLayout != null) {
			networkErrorLayout.setVisibility(View.GONE);
		}
		if (frameLayout != null) {
			frameLayout.setVisibility(View.VISIBLE);
		}
	}

    /**
     * 网络请求失败
     */
	private void showNetworkFailed() {
		if (frameLayout == null) {
			// getActivity is non-null here because onRequestFailed returns early when the fragment
			// is not added.
			frameLayout = (FrameLayout) getActivity().findViewById(R.id.framelayout);
		}

		if (frameLayout != null) {
			frameLayout.setVisibility(View.GONE);
		}
		if (networkErrorLayout == null) {
			networkErrorLayout = (FrameLayout) getActivity().findViewById(R.id.layout_network_error);
		}
		if (networkErrorLayout != null) {
			networkErrorLayout.setVisibility(View.VISIBLE);
			networkErrorLayout.setOnClickListener(this);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// A repeated tap reported by CommonUtils.isFastDoubleClick(800) is ignored, so it starts
		// no second retry.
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
	 * Hook for subclasses to reload; the retry click passes 1.
	 */
	protected void requestData(int i) {
	}

	/**
	 * 初始化进度加载progressBar
	 */
	protected void initProgressBar(View contentView) {
		progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar_wait);

	}

	/**
	 * For layouts whose progress bar uses an id other than progressbar_wait.
	 */
	protected void initProgressBar(View contentView, int id) {
		progressBar = (ProgressBar) contentView.findViewById(id);

	}
}

/*
 * Base activity that shows a web page in a ProgressWebView under a top bar. initView applies the
 * shared WebView settings, and subclasses then adjust caching through webseting. initData reads
 * the URL from the "extra_id" extra and an optional title. Subclasses then call loadWebView, which
 * adds a missing scheme and keeps followed links inside the same WebView. The back key steps back
 * through the WebView history before the activity finishes.
 */
package cn.peltebex.library.special.ui.webview.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.special.ui.webview.view.ProgressWebView;
import cn.peltebex.library.util.CommonUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;

public class BaseWebViewWebsiteActivity extends BaseActivityProgress {

	/**
	 * Intent extra key for the top-bar title, also used by the subclasses' startActivity helpers.
	 */
	protected static String WEBSITE_TITLE = "website_title";
	protected ProgressWebView mWebView;
	/**
	 * Settings of mWebView, kept in a field so subclasses can change caching after super.initView
	 * has run.
	 */
	protected WebSettings webseting;
	protected String url;

	@Override
	public void setView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview_progress_top);
	}

	@Override
	public void initView() {
		findViewById(R.id.top_bar_back).setOnClickListener(this);
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (ProgressWebView) findViewById(R.id.progressWebView);
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		mWebView.setScrollBarStyle(0);
		webseting = mWebView.getSettings();
		webseting.setJavaScriptEnabled(true);
		webseting.setUseWideViewPort(true);
		webseting.setLoadWithOverviewMode(true);//将图片调整到适合webview的大小
		webseting.setAllowFileAccess(true);// 设置可以访问文件 
		webseting.setSupportZoom(true);//设置支持缩放
		webseting.setBuiltInZoomControls(true);//设置内置的缩放空间，如果true就显示这个控件

		//设置不显示缩放控件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11 on, zoom stays enabled but the on-screen buttons are hidden; older
			// releases lack this call, so the else branch hides them through a
			// ZoomButtonsController.
			webseting.setDisplayZoomControls(false);
		} else {
			ZoomButtonsController zbc = new ZoomButtonsController(mWebView);
			zbc.getZoomControls().setVisibility(View.GONE);
		}
		// Appends an app marker and the version name to the system HTTP user agent, so pages can
		// tell requests come from this app.
		webseting.setUserAgentString(System.getProperty("http.agent") + " @WeddingE/android/" + CommonUtil.getVersionName(this));
	}

	@Override
	public void initData() {
		// The URL arrives under the "extra_id" key set by the subclasses' startActivity helpers,
		// and is null if the extra is absent.
		this.url = getIntent().getStringExtra("extra_id");
		String webSite = getIntent().getStringExtra(WEBSITE_TITLE);
		// The title is replaced only when a non-empty one was passed; otherwise the layout's own
		// text stays.
		if (!TextUtils.isEmpty(webSite)) {
			((TextView) findViewById(R.id.top_bar_center_title)).setText(webSite);
		}
	}

	protected void loadWebView(String webUrl) {
		if (url.contains("http://") || url.contains("https://")) {
			mWebView.loadUrl(webUrl);
		} else {
			mWebView.loadUrl("http://" + webUrl);
		}

		// Loading the URL in the same view and returning true keeps followed links inside this
		// WebView instead of passing them to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 设置返回键的 webview监听
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; the default handling runs only when there is no
		// earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		// Reports the click to the GrowingIO analytics agent before handling it.
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			case R.id.top_bar_back:
				finish();
				break;
			default:
				break;
		}
	}
}

package cn.peltebex.library.special.ui.webview.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.special.ui.webview.view.ProgressWebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;

/**
 * 用来显示新浪微博
 * 
 */
public class WebViewWeiboActivity extends BaseActivityProgress {

	/**
	 * Intent extra keys, private to this class, for the page URL and its title.
	 */
	private static String SINA_WEIBO = "sina_weibo";
	private static String SINA_WEIBO_TITLE = "sina_weibo_title";

	public static void startActivity(Context mcontext, String weibo_site, String weibo_name) {
		Intent mintent = new Intent(mcontext, WebViewWeiboActivity.class);
		mintent.putExtra(SINA_WEIBO, weibo_site);
		mintent.putExtra(SINA_WEIBO_TITLE, weibo_name);
		mcontext.startActivity(mintent);
	}

	/**
	 * Null until initView looks it up; initData and onKeyDown both use it, so they rely on
	 * initView having run first.
	 */
	private ProgressWebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview_progress_top);
	}

	/**
	 * 设置回退 防止点击回退直接退出应用程序
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous WebView page while one exists, so the activity does not close
		// on the first press.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		findViewById(R.id.top_bar_back).setOnClickListener(this);
		mWebView = (ProgressWebView) findViewById(R.id.progressWebView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {

		((TextView) findViewById(R.id.top_bar_center_title)).setText(getIntent()
				.getStringExtra(SINA_WEIBO_TITLE));
		// 0 is View.SCROLLBARS_INSIDE_OVERLAY.
		mWebView.setScrollBarStyle(0);
		WebSettings webseting = mWebView.getSettings();
		webseting.setJavaScriptEnabled(true);
		webseting.setUseWideViewPort(true);
		webseting.setLoadWithOverviewMode(true);//将图片调整到适合webview的大小
		webseting.setAllowFileAccess(true);// 设置可以访问文件 
		webseting.setSupportZoom(true);//设置支持缩放
		webseting.setBuiltInZoomControls(true);//设置内置的缩放空间，如果true就显示这个控件

		// 开启DOM缓存 
		webseting.setAppCacheEnabled(true);
		// Lets page scripts use DOM storage such as localStorage.
		webseting.setDomStorageEnabled(true);
		//设置不显示缩放控件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// API 11 and later hide the on-screen zoom buttons directly; earlier releases hide
			// them through a ZoomButtonsController while pinch zoom stays on.
			webseting.setDisplayZoomControls(false);
		} else {
			ZoomButtonsController zbc = new ZoomButtonsController(mWebView);
			zbc.getZoomControls().setVisibility(View.GONE);
		}
		//新浪微博接口
		String weibo = getIntent().getStringExtra(SINA_WEIBO);
		// Nothing is loaded for an empty or missing URL, but the client below is still installed.
		if (!TextUtils.isEmpty(weibo)) {
			if (weibo.contains("http://") || weibo.contains("https://")) {
				mWebView.loadUrl(weibo);
			} else {
				mWebView.loadUrl("http://" + weibo);
			}
		}

		// The anonymous subclass replaces MyWebViewClient's shouldOverrideUrlLoading: it loads
		// each followed link in this view and returns true, so no other app is opened.
		mWebView.setWebViewClient(new MyWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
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

	///////////////////////////////////////自定义WEBVIEW监听类/////////////////////////////////////////////////////////////////
	class MyWebViewClient extends WebViewClient {
		/**
		 * 当网页加载结束时调用
		 **/
		@Override
		public final void onPageFinished(WebView view, String url) {
			// The page callbacks are final and only defer to WebViewClient, so a subclass can
			// change shouldOverrideUrlLoading and nothing else.
			super.onPageFinished(view, url);

		}

		/**
		 * 当网页开始加载时调用
		 **/
		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

		@Override
		public final void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Deferring to the default handler cancels the load when the certificate check fails.
			super.onReceivedSslError(view, handler, error);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The default returns false, letting the WebView load the URL itself; the anonymous
			// subclass in initData overrides this.
			return super.shouldOverrideUrlLoading(view, url);

		}
	}
}

/*
 * Web page activity whose WebView first receives the locally stored login cookie, so the page
 * opens in the user's session. initView turns caching off and registers a JavaScript bridge named
 * "android". initData copies the cookie into CookieManager for the URL and then loads it.
 * onActivityResult copies the cookie again for one result code.
 */
package cn.peltebex.library.special.ui.webview.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import cn.peltebex.library.http.LocalCookieManager;

/**
 * 功能复杂的网站webview Activity
 * <p/>
 * 需要在加载网页之前，先同步cookie
 */
public class WebViewWebsiteActionActivity extends BaseWebViewWebsiteActivity {

	/**
	 * Stores the URL under "extra_id" and the title under WEBSITE_TITLE, the keys the base
	 * initData reads.
	 */
	public static void startActivity(Context mcontext, String web_site, String web_name) {
		Intent mintent = new Intent(mcontext, WebViewWebsiteActionActivity.class);
		mintent.putExtra("extra_id", web_site);
		mintent.putExtra(WEBSITE_TITLE, web_name);
		mcontext.startActivity(mintent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		super.initView();
		// No HTTP or app cache, so every load goes to the network and carries the cookies set
		// before it.
		webseting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webseting.setAppCacheEnabled(false);
		webseting.setDomStorageEnabled(true);
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		// Page scripts reach this object as window.android.
		mWebView.addJavascriptInterface(myJavaScriptInterface, "android");
	}

	@Override
	public void initData() {
		super.initData();
		// Nothing is loaded when no URL was passed.
		if (!TextUtils.isEmpty(url)) {
			setWebViewCookie(url);
			loadWebView(url);
		}
	}

	/**
	 * 设置cookie
	 */
	private void setWebViewCookie(String webUrl) {
		String cookieString = LocalCookieManager.getCookie(this);
		CookieManager cookieManager = CookieManager.getInstance();

		if (!TextUtils.isEmpty(cookieString)) {
			CookieSyncManager.createInstance(this);
			cookieManager.setAcceptCookie(true);
			// Clears all WebView cookies before adding the stored ones, so cookies from an earlier
			// session do not linger.
			cookieManager.removeAllCookie();
			// Each ";"-separated piece is set as its own cookie for webUrl, e.g. "a=1;b=2" becomes
			// "a=1" and "b=2".
			String[] cookieStrings = cookieString.split(";");
			for (int i = 0; i < cookieStrings.length; i++) {
				cookieManager.setCookie(webUrl, cookieStrings[i]);
			}
			CookieSyncManager.getInstance().sync();
		} else {
			// With no stored cookie, every WebView cookie is cleared and the page is shown without
			// a session.
			CookieSyncManager.createInstance(this);
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 10201:
				// For this result code the cookie is copied again for the current url; the page is
				// not reloaded here.
				setWebViewCookie(url);
				break;
		}
	}

	private class JavaScriptInterface {

		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void login() {
		}

	}
}

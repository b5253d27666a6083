/*
 * Plain web page activity that shows the top bar only when a title extra was passed. Its WebView
 * serves cached content before going to the network.
 */
package cn.peltebex.library.special.ui.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;

import com.peltebex.shop.R;

public class WebViewWebsiteActivity extends BaseWebViewWebsiteActivity {

	public static void startActivity(Context mcontext, String web_site, String web_name) {
		Intent mintent = new Intent(mcontext, WebViewWebsiteActivity.class);
		mintent.putExtra("extra_id", web_site);
		mintent.putExtra(WEBSITE_TITLE, web_name);
		mcontext.startActivity(mintent);
	}

	@Override
	public void initView() {
		super.initView();

		// Any non-null title, even an empty one, makes the bar visible.
		if (getIntent().getStringExtra(WEBSITE_TITLE) != null) {
			findViewById(R.id.bar_top).setVisibility(View.VISIBLE);
		}
		// Cached resources are used even when stale; the network is used only when nothing is
		// cached.
		webseting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webseting.setAppCacheEnabled(true);
		webseting.setDomStorageEnabled(true);
	}

	@Override
	public void initData() {
		super.initData();
		// Unlike the cookie-syncing subclass, this loads without checking that a URL was passed.
		loadWebView(url);
	}

}

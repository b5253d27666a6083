/*
 * Subclasses the Umeng WeChat callback activity without adding any behaviour.
 */
package com.peltebex.shop.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * A product page's bottom bar: it inflates layout_shop_cart into itself and turns a GoodStatusData
 * status plus product detail into status text, a price, an enabled or disabled cart area and
 * countdowns. init must run before showBuyStatus. It registers two countdown listeners with a
 * shared CountdownManager, and showBuyStatus later starts the countdowns at index 0 or 1 of that
 * manager. On each tick those listeners write into the content or add text views. When a countdown
 * finishes, they call the OnTimeOverListener, so the caller can refresh the status.
 */
package com.peltebex.shop.good.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.util.ParseUtils;

import com.peltebex.shop.R;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;
import com.peltebex.shop.good.bean.GoodDetailBean;
import com.peltebex.shop.good.bean.GoodStatusData;
import com.peltebex.shop.login.data.UserLoginManager;

public class CartStatusLayout extends RelativeLayout {

	/**
	 * Status codes compared against goodStatusData.status in showBuyStatus; a value outside 0–5
	 * matches no case.
	 */
	public  static final byte BUY = 0;// 可购买
	public  static final byte BUY_OVER = 1;// 售罄
	public  static final byte BUY_NO_PAY = 2;// 暂未销售
	public  static final byte BUY_WAIT_TIME = 3;// 等待时间
	public static final byte BUY_NO_REPEAT = 4;// 重复订阅
	public static final byte NOT_ONLINE = 5;

	/**
	 * Passed as source to showBuyStatus: with SOURCE_DETAIL the price is shown in the content
	 * view, with SOURCE_DIALOG the view is hidden and the buy text is enlarged.
	 */
	public static int SOURCE_DETAIL = 1;
	public static int SOURCE_DIALOG = 2;

	public static int TYPE_VER = 1;
	public static int TYPE_PRO = 2;

	private CountdownManager countdownManager;
	/**
	 * Last status handed to showBuyStatus; it is only written there and read by its switch.
	 */
	private byte BUY_CURRENT = BUY;
	/**
	 * Sizes in sp, applied through setBuyTextSize to tv_shop_cart_add only.
	 */
	private float BIG_TEXT_SIZE = 15;
	private float DEFAULT_TEXT_SIZE = 12;
	private float SMALL_TEXT_SIZE = 10;

	private String DEFAULT_BUY_TEXT = "确认购买";
	private String SPESIAL_OFFER_TEXT = "特价抢购";

	// 产品类型: TYPE_VER 或 TYPE_PRO
	private int goodType = 1;

	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public CartStatusLayout(Context context) {
		this(context, null);
	}

	private TextView tv_shop_cart_content;
	private TextView tv_shop_cart_add;
	private ImageView btn_shop_cart_add;
	private LinearLayout btn_shop_cart_buy;
	private View line_2;
	/**
	 * Cleared by setNoAddCart and never set again, so showBuyStatus stops toggling the add views
	 * and they stay hidden.
	 */
	private boolean add_cart = true;

	public CartStatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated layout is this view and the later lookups resolve
		// inside it.
		View layout = LayoutInflater.from(context).inflate(
				R.layout.layout_shop_cart, this, true);
		findViewById(R.id.rl_shop_cart).setEnabled(true);
		this.line_2 = layout.findViewById(R.id.line_2);
		this.btn_shop_cart_add = (ImageView) layout
				.findViewById(R.id.btn_shop_cart_add);
		this.btn_shop_cart_buy = (LinearLayout) layout
				.findViewById(R.id.btn_shop_cart_buy);
		this.tv_shop_cart_add = (TextView) layout
				.findViewById(R.id.tv_shop_cart_add);
		this.tv_shop_cart_content = (TextView) layout
				.findViewById(R.id.tv_shop_cart_content);
	}

	
	private void setBuyTextSize(float size) {
		tv_shop_cart_add.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	/**
	 * Hides the add views with INVISIBLE, not GONE, so they still take their space and the bar's
	 * layout does not shift.
	 */
	public void setNoAddCart() {
		this.tv_shop_cart_add.setVisibility(View.INVISIBLE);
		this.btn_shop_cart_add.setVisibility(View.INVISIBLE);
		this.line_2.setVisibility(View.INVISIBLE);
		this.add_cart = false;
	}

	public LinearLayout getBtn_shop_cart_buy() {
		return btn_shop_cart_buy;
	}

	public ImageView getBtn_shop_cart_add() {
		return btn_shop_cart_add;
	}

	/**
	 * Looks the view up on every call instead of caching it like the other buttons.
	 */
	public ImageView getbtn_shop_cart_msg() {
		return (ImageView) findViewById(R.id.btn_shop_cart_msg);
	}

	public interface OnTimeOverListener {
		public void TimeOver();
	}

	private OnTimeOverListener ls;

	public void setOnTimeOverListener(OnTimeOverListener ls) {
		this.ls = ls;
	}

	/**
	 * Enabling or disabling the rl_shop_cart container is how every status below blocks or allows
	 * a purchase.
	 */
	public void setShopCartStatus(boolean enable) {
		findViewById(R.id.rl_shop_cart).setEnabled(enable);
		MyLog.e(this, "enable" + enable);
	}

	private void showShopGoodPrice(String show_price, String sell_starttime) {
		// sell_starttime is in seconds and is scaled by 1000L to compare with the millisecond
		// clock. For example, 100 becomes 100000 ms, which is already past, so the else branch
		// shows the price.
		if (ParseUtils.parseInt(sell_starttime) * 1000L > System
				.currentTimeMillis()) {
			((TextView) findViewById(R.id.tv_shop_cart_status)).setText("即将开始");
			((TextView) findViewById(R.id.tv_shop_cart_content)).setText("倒计时");
			tv_shop_cart_content.setVisibility(View.VISIBLE);
			setBuyTextSize(DEFAULT_TEXT_SIZE);
		} else {
			((TextView) findViewById(R.id.tv_shop_cart_content))
					.setText(show_price);
			tv_shop_cart_content.setVisibility(View.GONE);
			setBuyTextSize(BIG_TEXT_SIZE);
		}
	}

	// 初始化倒计时
	public void init(CountdownManager countdownManager) {
		// Kept so that showBuyStatus can start countdowns later.
		this.countdownManager = countdownManager;

		// First listener, paired with countdownManager.get(0) in showBuyStatus. It renders hours,
		// minutes and seconds with the styled digit groups in the content view.
		countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
			@Override
			public void onTimeChanged(long millitime) {
				String str = CountdownHelper.formatSpacedHoursMinutesSeconds(millitime);
				SpannableString spanString = new SpannableString(str);// 利用字段创建SpannableString
				BackgroundColorSpan span = new BackgroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span1 = new ForegroundColorSpan(Color.WHITE);
				// The span offsets assume the fixed layout of formatSpacedHoursMinutesSeconds's output. Digit groups
				// 0–4, 7–11 and 14–18 get a grey background with white text, and the separators at
				// 5 and 12 get grey text. The string must be at least 18 characters long.
				spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span1, 0, 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				BackgroundColorSpan span21 = new BackgroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span11 = new ForegroundColorSpan(
						Color.WHITE);
				spanString.setSpan(span21, 7, 11,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span11, 7, 11,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				BackgroundColorSpan span22 = new BackgroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span12 = new ForegroundColorSpan(
						Color.WHITE);
				spanString.setSpan(span22, 14, 18,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span12, 14, 18,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan span23 = new ForegroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span24 = new ForegroundColorSpan(
						Color.parseColor("#999999"));
				spanString.setSpan(span23, 5, 6,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span24, 12, 13,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Every tick forces the content view visible at the default size, overriding the
				// GONE or size that a status branch may have set.
				tv_shop_cart_content.setText(spanString);
				tv_shop_cart_content.setVisibility(View.VISIBLE);
				setBuyTextSize(DEFAULT_TEXT_SIZE);
			}

			@Override
			public void onTimeOver(long millitime) {
				String str = CountdownHelper.formatSpacedHoursMinutesSeconds(millitime);
				SpannableString spanString = new SpannableString(str);// 利用字段创建SpannableString
				BackgroundColorSpan span = new BackgroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span1 = new ForegroundColorSpan(Color.WHITE);
				spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span1, 0, 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				BackgroundColorSpan span21 = new BackgroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span11 = new ForegroundColorSpan(
						Color.WHITE);
				spanString.setSpan(span21, 7, 11,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span11, 7, 11,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				BackgroundColorSpan span22 = new BackgroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span12 = new ForegroundColorSpan(
						Color.WHITE);
				spanString.setSpan(span22, 14, 18,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span12, 14, 18,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan span23 = new ForegroundColorSpan(
						Color.parseColor("#999999"));
				ForegroundColorSpan span24 = new ForegroundColorSpan(
						Color.parseColor("#999999"));
				spanString.setSpan(span23, 5, 6,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span24, 12, 13,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_shop_cart_content.setText(spanString);
				tv_shop_cart_content.setVisibility(View.VISIBLE);
				setBuyTextSize(DEFAULT_TEXT_SIZE);
				 // Called without a null check, so setOnTimeOverListener must have been called
				 // before any countdown can finish.
				 ls.TimeOver();
			}
		});

		// Second listener, paired with countdownManager.get(1) for BUY_NO_REPEAT. It writes
		// minutes and seconds into tv_shop_cart_add, the text view that replaces the add button in
		// that state.
		countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
			@Override
			public void onTimeChanged(long millitime) {
				tv_shop_cart_add.setText(CountdownHelper
						.formatMinutesSeconds(millitime));
			}

			@Override
			public void onTimeOver(long millitime) {
				tv_shop_cart_add.setText(CountdownHelper
						.formatMinutesSeconds(millitime));
				 ls.TimeOver();
			}
		});

	}

	public void showBuyStatus(GoodStatusData goodStatusData,
			GoodDetailBean.GoodDetailData detailData) {
		// Defaults the source to SOURCE_DETAIL, so the price is shown in the content view.
		showBuyStatus(goodStatusData,detailData,SOURCE_DETAIL);
	}
	
	
	public void showBuyStatus(GoodStatusData goodStatusData,
			GoodDetailBean.GoodDetailData detailData, int source) {
		
		// Resets the add button to visible on every call, undoing the swap that a previous
		// BUY_NO_REPEAT call made.
		if(add_cart){
			btn_shop_cart_add.setVisibility(View.VISIBLE);
			tv_shop_cart_add.setVisibility(View.INVISIBLE);
		}
		
		BUY_CURRENT = goodStatusData.status;
		switch (BUY_CURRENT) {
		case BUY:// 可购买
		{
			double currentTime = System.currentTimeMillis();
			// start_time is in seconds; Long.parseLong throws NumberFormatException if it is null
			// or not numeric.
			long startTime = Long.parseLong(detailData.start_time) * 1000L;
			// If the sale has not started, the bar is disabled and shows either a countdown or the
			// price. Once the start time has passed, it shows the buy text and price and enables
			// the bar.
			if (startTime > currentTime) {
				((TextView) findViewById(R.id.tv_shop_cart_status)).setText("即将开始");
				Log.e("start time",startTime+"");
				if(goodType == TYPE_VER){
					// Starts the countdown at index 0 toward the absolute start time in
					// milliseconds.
					countdownManager.get(0).getCountdown(startTime);
				}else if(goodType == TYPE_PRO){
					tv_shop_cart_content.setVisibility(View.VISIBLE);
					showPrice(tv_shop_cart_content, "￥" + detailData.sell_price, source);
				}
				setShopCartStatus(false);
			} else {
				showBuyText((TextView) findViewById(R.id.tv_shop_cart_status),
						detailData.is_discount, source);
				showPrice(tv_shop_cart_content, "￥" + detailData.show_price, source);
				setBuyTextSize(DEFAULT_TEXT_SIZE);
				setShopCartStatus(true);
			}
			break;
		}
		case BUY_OVER:// 售罄
			setShopCartStatus(false);
			tv_shop_cart_content.setVisibility(View.GONE);
			setBuyTextSize(BIG_TEXT_SIZE);
			((TextView) findViewById(R.id.tv_shop_cart_status)).setText("您所在 "
					+ UserLoginManager.getValue(getContext(),
							"login_user_region_name") + " 已售罄");
			break;
		case BUY_NO_PAY:// 暂未销售
			// Only disables the bar; the text and sizes keep whatever an earlier call left.
			setShopCartStatus(false);
			break;
		case BUY_WAIT_TIME:// 等待时间
			// Leaves the enabled state unchanged, so it stays as the previous status set it.
			showBuyText((TextView) findViewById(R.id.tv_shop_cart_status),
					detailData.is_discount, source);
			showPrice(tv_shop_cart_content, "￥" + detailData.show_price, source);
			setBuyTextSize(BIG_TEXT_SIZE);
			break;
		case BUY_NO_REPEAT:// 重复预定
			if(add_cart){
				btn_shop_cart_add.setVisibility(View.INVISIBLE);
				tv_shop_cart_add.setVisibility(View.VISIBLE);
			}
			showPrice(tv_shop_cart_content, "￥" + detailData.show_price, source);
			setBuyTextSize(BIG_TEXT_SIZE);
			// goodStatusData.time is in seconds; for example, 90 becomes 90000 ms for the
			// countdown at index 1. The enabled state is left unchanged.
			countdownManager.get(1).getCountdown(goodStatusData.time * 1000L);
			break;
		case NOT_ONLINE:// 购买已结束
			setShopCartStatus(false);
			tv_shop_cart_content.setVisibility(View.GONE);
			setBuyTextSize(BIG_TEXT_SIZE);
			((TextView) findViewById(R.id.tv_shop_cart_status)).setText("购买已结束");
			break;
		}

	}

	/**
	 * With SOURCE_DIALOG the whole buy text is scaled 1.3x; any other source sets it plain. The
	 * text comes from DEFAULT_BUY_TEXT, so setDEFAULT_BUY_TEXT affects only later calls.
	 */
	private void showBuyText(TextView tv_shop_cart_status, String is_discount, int source) {
		String buytext = DEFAULT_BUY_TEXT;
		if(source == SOURCE_DIALOG){
			SpannableString spanString = new SpannableString(buytext);
			RelativeSizeSpan span = new RelativeSizeSpan(1.3f);
			spanString.setSpan(span, 0, buytext.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_shop_cart_status.setText(spanString);
		}else{
			tv_shop_cart_status.setText(buytext);
		}
	}

	private void showPrice(TextView tv_shop_cart_content, String price, int source) {
		SpannableString spanString = new SpannableString(price);
		RelativeSizeSpan span = new RelativeSizeSpan(1.3f);
		// The span starts at 1 so the leading "￥" keeps its normal size, and it ends just after
		// the last ".". For "￥128.00", lastIndexOf(".") is 4, so "128." is drawn at 1.3x and "00"
		// stays small. Without a ".", everything after the "￥" is drawn at 1.3x.
		int spanEnd = price.lastIndexOf(".") < 0 ? price.length() : price.lastIndexOf(".") + 1;
		spanString.setSpan(span, 1, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only SOURCE_DETAIL displays the spanned price. SOURCE_DIALOG hides the view, and any
		// other source leaves the view untouched.
		if(source == SOURCE_DETAIL){
			tv_shop_cart_content.setText(spanString);
			tv_shop_cart_content.setVisibility(View.VISIBLE);
		}else if(source == SOURCE_DIALOG){
			tv_shop_cart_content.setVisibility(View.GONE);
		}
	}

	public String getDEFAULT_BUY_TEXT() {
		return DEFAULT_BUY_TEXT;
	}

	/**
	 * Already displayed text is not refreshed; the new value shows on the next showBuyStatus that
	 * reaches showBuyText.
	 */
	public void setDEFAULT_BUY_TEXT(String dEFAULT_BUY_TEXT) {
		DEFAULT_BUY_TEXT = dEFAULT_BUY_TEXT;
	}

	public String getSPESIAL_OFFER_TEXT() {
		return SPESIAL_OFFER_TEXT;
	}

	public void setSPESIAL_OFFER_TEXT(String sPESIAL_OFFER_TEXT) {
		SPESIAL_OFFER_TEXT = sPESIAL_OFFER_TEXT;
	}

}

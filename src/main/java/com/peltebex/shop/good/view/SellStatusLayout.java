/*
 * Shows a sale status bar whose filled part grows with a count. The same text is written into two
 * labels. The front row (ll_sell_pre) is then drawn into a bitmap cut to a share of its measured
 * width, and that bitmap is shown in an image view. The row itself is made invisible, so only the
 * cut image covers the back label.
 */
package com.peltebex.shop.good.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peltebex.library.util.ParseUtils;

import com.peltebex.shop.R;

/**
 * 售卖状态视图
 */
public class SellStatusLayout extends RelativeLayout {
    private TextView mTvSellCityPre;
    private TextView mTvSellCityBack;
    private ImageView mIvSellCityPre;
    private LinearLayout mll_sell_pre;

    public SellStatusLayout(Context context) {
        this(context, null);
    }

    public SellStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View layout = LayoutInflater.from(context).inflate(R.layout.item_sell_status_layout, this, true);
        // An empty click listener makes the inflated layout clickable, so taps on it are consumed
        // here instead of reaching views behind it.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mTvSellCityPre = (TextView) layout.findViewById(R.id.tv_sell_pre);
        mTvSellCityBack = (TextView) layout.findViewById(R.id.tv_sell_back);
        mIvSellCityPre = (ImageView) layout.findViewById(R.id.iv_sell_pre);
        mll_sell_pre = (LinearLayout) layout.findViewById(R.id.ll_sell_pre);
    }

    /**
     * 显示已售城市个数
     *
     * @param city_no city_no个城市
     */
    public void showCityNo(String city_no) {
        String city_no_str = "已售" + city_no + "个城市";
        // An empty count replaces the text with the sold-out label.
        if (TextUtils.isEmpty(city_no)) {
            city_no_str = "售完";
        }

        mTvSellCityBack.setText(city_no_str);
        mTvSellCityPre.setText(city_no_str);

        // The scale is (count + 20) / 220: "0" gives about 0.09 of the width, "90" gives 0.5 and
        // "200" gives 1.0; larger counts give more than the full width.
        mIvSellCityPre.setImageBitmap(getViewBitmap(mll_sell_pre, ((ParseUtils.parseInt(city_no) + 20) / 220.0f)));
        mll_sell_pre.setVisibility(INVISIBLE);
    }

    public void showText(String text) {
        mTvSellCityBack.setText(text);
        mTvSellCityPre.setText(text);

        // A scale of 1 keeps the full measured width.
        mIvSellCityPre.setImageBitmap(getViewBitmap(mll_sell_pre, 1d));
        mll_sell_pre.setVisibility(INVISIBLE);
    }

    private Bitmap getViewBitmap(View v, double scale) {
        v.clearFocus();
        v.setPressed(false);
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        v.setDrawingCacheEnabled(true);

        // UNSPECIFIED lets the row measure at its natural size, independent of the parent.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        v.measure(spec, spec);
        // 按比例截取宽度
        int measuredwidth = (int) (v.getMeasuredWidth() * scale);
        // Laying out with the cut width makes the drawing cache hold only that left part of the
        // row.
        v.layout(0, 0, measuredwidth, v.getMeasuredHeight());
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // Returns null when no cache could be built, so the image view is given null.
        if (cacheBitmap == null) {
            return null;
        }
        // The result is created from the cache before the cache is destroyed, and then the caching
        // flag and background colour are put back.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }
}

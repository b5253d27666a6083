package com.peltebex.shop.good.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.trinea.android.common.view.HorizontalListView;

/**
 * The horizontal list of sale dates on the props page.
 */
public class CustomHorizontalListView extends HorizontalListView {

    public CustomHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

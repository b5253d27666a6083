/*
 * Draws a small red rounded count label on top of another view. The constructor puts the target
 * into a new FrameLayout at the target's old index, with its old layout params, so the surrounding
 * layout keeps its shape. The badge is added above the target. applyPosition rebuilds the badge's
 * layout params from the stored corner and margins and reruns whenever either changes. The target
 * must already have a parent when the badge is built.
 */
package com.peltebex.shop.good.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peltebex.library.util.PixelMethod;

/**
 * A count badge drawn over a target view: the target is wrapped in a FrameLayout that takes its
 * place in the parent, and the badge sits in a corner of it. Hidden until show().
 */
public class BadgeView extends TextView {

    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Padding of 4 dp goes on the sides only; the height comes from the text.
        int pad = PixelMethod.dip2px(context, 4);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(PixelMethod.dip2px(context, 8));
        setBackgroundDrawable(bg);
        setVisibility(View.GONE);

        // Index and params are saved before the target is removed, since both are lost once it
        // leaves the parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, lp);
        // The target fills the container and is added before the badge, so the badge is drawn on
        // top.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        applyPosition();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        // Arguments are in dp; they are converted with dip2px and stored in pixels.
        badgeMarginH = PixelMethod.dip2px(getContext(), horizontal);
        badgeMarginV = PixelMethod.dip2px(getContext(), vertical);
        applyPosition();
    }

    private void applyPosition() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (badgePosition == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT));
        // The horizontal margin is applied on both sides so it suits either corner; there is no
        // bottom margin.
        lp.setMargins(badgeMarginH, badgeMarginV, badgeMarginH, 0);
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

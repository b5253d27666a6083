package com.peltebex.shop.my.anim;

import android.view.animation.Animation;

/**
 * 翻转动画. MyVoucherActivity only listens to its progress; it never builds one.
 */
public class RotateAnimation extends Animation {

    public interface InterpolatedTimeListener {
        void interpolatedTime(float interpolatedTime);
    }
}

/*
 * Callback that receives a scroll view together with its new and previous x and y scroll offsets.
 */
package com.peltebex.shop.good.view.scroll;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}

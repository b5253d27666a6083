/*
 * Receives the layout, the tapped tag view and its adapter position.
 */
package cn.peltebex.library.special.view.flowtag;

import android.view.View;

/**
 * 标签点击监听
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}

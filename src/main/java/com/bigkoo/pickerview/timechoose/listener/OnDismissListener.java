/*
 * Callback that is handed an untyped Object when a dismissal happens.
 */
package com.bigkoo.pickerview.timechoose.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}

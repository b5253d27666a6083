/*
 * Callback that is handed the index of the newly selected item.
 */
package com.bigkoo.pickerview.timechoose.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

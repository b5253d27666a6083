/*
 * Lets a data object supply the text that a picker displays for it.
 */
package com.bigkoo.pickerview.timechoose.model;

public interface IPickerViewData {
    String getPickerViewText();
}

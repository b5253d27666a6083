/*
 * Callbacks a product choice dialog uses to add to cart, report status and close.
 */
package com.peltebex.shop.good;

public interface ChooseDialogView {
    void  requestAddCartFromDialog(String skuId, String quantity);
    void  requestStatus(String status);
    void  mFinish();
}

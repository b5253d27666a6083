/*
 * Wraps one AlertDialog, built in the constructor and shown by showDialog, whose message falls
 * back to a fixed question and whose two buttons pass that dialog to the listener, which then
 * chooses whether to dismiss it or leave the screen.
 */
package com.peltebex.shop.order.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Asks before leaving an unpaid order: onSure stays to pay, onCancel leaves.
 */
public class OrderDialog {

    /**
     * The button handlers read this field when clicked, which can only happen after create() has
     * returned and assigned it.
     */
    private Dialog dialog;

    /**
     * content replaces the default question when it is not empty.
     */
    public OrderDialog(Context context, String content, final OnSureListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(TextUtils.isEmpty(content) ? "订单还未支付，确定要离开吗？" : content)
                .setPositiveButton("继续支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onSure(dialog);
                    }
                })
                .setNegativeButton("确定离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(dialog);
                    }
                })
                .create();
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Each callback gets the built Dialog itself rather than the DialogInterface of the click.
     */
    public interface OnSureListener {
        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}

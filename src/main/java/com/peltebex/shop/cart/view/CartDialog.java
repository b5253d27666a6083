/*
 * Shows a fixed-size confirm dialog built from an inflated layout, with optional message text, and
 * passes cancel and confirm taps to a caller-supplied listener. The constructor inflates the
 * layout and finds its views once. showDialog then creates the Dialog, sizes its window, wires the
 * clicks and text, and shows it. Neither click closes the dialog here, so the listener must
 * dismiss it.
 */
package com.peltebex.shop.cart.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.peltebex.library.util.PixelMethod;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;

@Deprecated
public class CartDialog {

    private TextView mTv_dialog_cancel, mTv_dialog_sure;
    private View view;
    private Dialog dialog;
    private OnSureListener ls;
    private Context context;
    private String content;
    private TextView text;

    public CartDialog(Context context, String content, OnSureListener ls) {
        this.context = context;
        this.ls = ls;
        this.content = content;

        // Inflated with no parent so the Dialog created in showDialog becomes the view's parent;
        // findview must run before showDialog because initData uses the looked-up views.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_cart, null);

        findview();
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.custom_view_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is fixed at 277 by 194 dp, converted to pixels by the helper and written back
        // through setAttributes.
        lp.width = PixelMethod.dip2px(context, 277);
        lp.height = PixelMethod.dip2px(context, 194);
        dialogWindow.setAttributes(lp);

        // The listeners are attached after the dialog field is assigned, so they pass the dialog
        // just created; ls has no null check.
        initData();
        // dialog is always a Dialog at this point, so the instrumented show call is the branch
        // taken.
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    private void findview() {
        mTv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        mTv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        text = (TextView) view.findViewById(R.id.text);
    }

    private void initData() {

        mTv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ls.onCancel(dialog);
            }
        });

        mTv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ls.onSure(dialog);
            }
        });
        // A null or empty content leaves the layout's own text in the view.
        if (!TextUtils.isEmpty(content)) {
            text.setText(content);
        }
    }

    /**
     * Both callbacks receive the shown Dialog so the caller decides whether and when to dismiss
     * it.
     */
    public interface OnSureListener {

        void onSure(Dialog dialog);

        void onCancel(Dialog dialog);
    }

}

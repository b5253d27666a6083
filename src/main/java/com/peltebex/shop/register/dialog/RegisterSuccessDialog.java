/*
 * Shows a custom dialog with a message and a single acknowledge button, and leaves what the button
 * does to the caller. The constructor hands the activity, message and layout to the base class and
 * keeps the listener. findView binds the two text views, attaches the button listener, and sets
 * the message only when it is non-empty, so an empty message keeps the layout's own text.
 */
package com.peltebex.shop.register.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.base.BaseCustomDialog;

public class RegisterSuccessDialog extends BaseCustomDialog {

    private TextView tv_known, tv_content;
    private OnKnownListener knownListener;

    public RegisterSuccessDialog(Activity activity, int layout, String content, OnKnownListener knownListener) {
        super(activity, content, layout);
        this.knownListener = knownListener;
    }

    @Override
    protected void findView(View view) {
        tv_known = (TextView) view.findViewById(R.id.tv_known);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        initListener();
        if (!TextUtils.isEmpty(content))
            tv_content.setText(content);
    }


    private void initListener() {
        tv_known.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is not dismissed here; the listener receives it and decides what to
                // do.
                knownListener.onSure(dialog);
            }
        });
    }

    public interface OnKnownListener {
        void onSure(Dialog dialog);
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }
}

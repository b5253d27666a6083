/*
 * Confirmation dialog that asks the user to pay for a named case. Its text wraps the case title in
 * 《》 between two string resources. The pay button calls back the listener given to the
 * constructor, while the wait button only closes the dialog.
 */
package com.peltebex.shop.my.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.base.BaseCustomDialog;

/**
 * 缴费弹窗
 */

public class UpdateDialog extends BaseCustomDialog {
    private TextView tv_content;
    private onUpdateListener listener;

    public interface onUpdateListener {
        public void payMoney();
    }

    public UpdateDialog(Activity activity, int layoutResId, String caseTitle, onUpdateListener listener) {
        // The case title is passed as the base dialog's content, and findView later formats it.
        super(activity, caseTitle, layoutResId);
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_wait:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_pay:
                // The listener fires only while the dialog is showing, but the dismiss below runs
                // in either case.
                if (dialog != null && dialog.isShowing()) {
                    if (listener != null) {
                        listener.payMoney();
                    }
                }
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void findView(View view) {
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_wait).setOnClickListener(this);
        view.findViewById(R.id.tv_pay).setOnClickListener(this);

        // With an empty title, the layout's own text is kept. A title X gives dialog_text1, then
        // 《X》, then dialog_text2.
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(view.getResources().getString(R.string.dialog_text1) + "《" + content + "》" + activity.getResources().getString(R.string.dialog_text2));
        }
    }
}

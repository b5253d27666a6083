/*
 * Shows a fixed-size modal prompt (277 by 194 dp) with a running countdown and two buttons. Each
 * button passes the Dialog to the caller's OnSureListener, which decides whether to dismiss it.
 * The countdown is created in initData and started with exp_time. Reaching zero dismisses the
 * dialog, and any dismissal destroys the CountdownManager. showDialog must run before onPasse or
 * onResume, since both check the dialog created there.
 */
package com.peltebex.shop.good.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.peltebex.library.util.PixelMethod;

import com.peltebex.shop.R;
import com.peltebex.shop.cart.utils.CountdownHelper;
import com.peltebex.shop.cart.utils.CountdownManager;

public class InOtherCartDialog {

    private Context context;
    private View view;
    private Dialog dialog;
    private TextView mTv_dialog_cancel;
    private TextView mTv_dialog_sure;
    private OnSureListener ls;
    private TextView tv_time;
    private CountdownManager countdownManager;
    /**
     * A millisecond value passed to getCountdown both at start and on resume. ChooseDialog
     * supplies the status time multiplied by 1000.
     */
    private long exp_time;

    public InOtherCartDialog(Context context, long exp_time, OnSureListener ls) {
        this.context = context;
        this.ls = ls;
        this.exp_time = exp_time;
        countdownManager = new CountdownManager();
        view = LayoutInflater.from(context).inflate(R.layout.dialog_inothercart, null);
        findview();
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.custom_view_dialog_style);
        dialog.setContentView(view); // 自定义布局应该在这里添加，

        // Touching outside does not close the prompt, so it ends by a button or by the countdown
        // running out.
        dialog.setCanceledOnTouchOutside(false); // 点击外部区域不关闭

        // 调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = PixelMethod.dip2px(context, 277);
        lp.height = PixelMethod.dip2px(context, 194);
        dialogWindow.setAttributes(lp);
        initData();
        dialog.show();
    }

    private void findview() {
        mTv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        mTv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
    }

    private void initData() {

        mTv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the dialog and chooses whether to dismiss it. The buttons
                // themselves never close it.
                ls.onCancel(dialog);
            }
        });
        mTv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ls.onSure(dialog);
            }
        });

        // The countdown is created here and started at the end of initData through get(0). Each
        // tick redraws the time as minutes, seconds and hundredths.
        countdownManager.createCountdown(new CountdownHelper.OnTimeChangeListener() {
            @Override
            public void onTimeChanged(long millitime) {
                tv_time.setText(CountdownHelper.formatMinutesSecondsHundredths(millitime));
            }

            @Override
            public void onTimeOver(long millitime) {
                tv_time.setText(CountdownHelper.formatMinutesSecondsHundredths(millitime));
                // Dismissing here triggers the dismiss listener below, which destroys the manager.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countdownManager.onDestroy();
            }
        });
        countdownManager.get(0).getCountdown(exp_time);
    }

    /**
     * 当前页面不显示了
     */
    public void onPasse() {
        // Pauses only while the prompt is showing.
        if (countdownManager != null&&dialog.isShowing()) {
            countdownManager.onPause();
        }
    }

    /**
     * 当前页面再次显示
     */
    public void onResume()
    {
        if (countdownManager != null&&dialog.isShowing()) {
            // Starts the countdown again with the same exp_time that was used when it was shown.
            countdownManager.get(0).getCountdown(exp_time);
        }
    }

    public interface OnSureListener {
        public void onSure(Dialog dialog);

        public void onCancel(Dialog dialog);
    }
}

/*
 * Shows a dialog with a fixed text. The constructor inflates dialog_remind and finds its text
 * view; each showDialog call builds a new Dialog around that view, fills in the text and shows it.
 * A tap outside the dialog closes it.
 */
package com.peltebex.shop.good.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltebex.shop.R;

/**
 * Dialog
 */
public class RemindDialog {
    private Dialog dialog;
    private Context context;
    private View view;
    private TextView tv_text;
    private String content;
    private TextView mTv_dialog_sure,mTv_dialog_cancel;

    public RemindDialog(Context context, String content) {
        this.context = context;
        this.content = content;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_remind, null);
        findview();
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.custom_view_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // The window attributes are set back unchanged, so the dialog's size comes from the style
        // and the layout.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        initData();
        dialog.show();
    }

    private void findview() {
        tv_text = (TextView) view.findViewById(R.id.tv_text);
    }

    private void initData() {
       tv_text.setText(content); 
    }
}

/*
 * Shows a sold-out notice for one item in the user's region, with a link that opens the list of
 * sold districts for the item id. The constructor inflates the layout and finds its views.
 * showDialog creates the Dialog and sizes its window, and only then wires the clicks, because the
 * click handlers dismiss that dialog.
 */
package com.peltebex.shop.good.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peltebex.library.util.PixelMethod;

import com.peltebex.shop.R;
import com.peltebex.shop.address.ProtectAddressDistrictActivity;
import com.peltebex.shop.login.data.UserLoginManager;

/**
 * Dialog
 */
public class SellOutDialog {
    private Dialog dialog;
    private Context context;
    private View view;
    private ImageView iv_close;
    private TextView tv_show_location, tv_title;
    private String id;
    private String num = "";

    public SellOutDialog(Context context, String id, String num) {
        this.context = context;
        this.id = id;
        this.num = num;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_sellout, null);
        findview();
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.custom_view_dialog_style);
        dialog.setContentView(view);
        // Touches outside do not close it; only the close icon or the sold-districts link
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Fixed width of 294 dp, converted to pixels for the screen density; the height follows
        // the content.
        lp.width = PixelMethod.dip2px(context, 294);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        initData();
        dialog.show();
    }

    private void findview() {
        tv_show_location = (TextView) view.findViewById(R.id.tv_show_location);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
    }

    private void initData() {
        tv_show_location.setText("查看" + num + "个已售地区");
        tv_show_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the sold-districts screen is opened for this
                // item id.
                dialog.dismiss();
                ProtectAddressDistrictActivity.startActivity(context, id);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The region name comes from the stored login value login_user_region_name.
        tv_title.setText("很抱歉，您所在" + UserLoginManager.getValue(context,"login_user_region_name") + "已售罄。");
    }
}

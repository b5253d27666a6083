/*
 * A dialog that offers to share vouchers: when the inherited content value is non-empty it fills
 * in a congratulation line showing that count, the close icon dismisses the dialog, and the share
 * button hands the dialog to the supplied listener. Clicks that CommonUtils.isFastDoubleClick(800)
 * flags as repeats are dropped.
 */
package com.peltebex.shop.haloservice.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.R;
import com.peltebex.shop.base.BaseCustomDialog;
import com.peltebex.shop.my.util.CommonUtils;

/**
 * 分享代金券dialog
 */
public class ShareVoucherDialog extends BaseCustomDialog {
    private ImageView img_cancel_share_vouchers;
    private TextView tv_share_voucher;
    private TextView tv_get_voucher;
    /**
     * May be null, in which case tapping share does nothing.
     */
    private onShareVoucherListener mListener;

    public ShareVoucherDialog(Activity context, String type, int theme, onShareVoucherListener listener) {
        super(context, type, theme);
        this.mListener = listener;
    }

    @Override
    protected void findView(View v) {
        // These two views are not kept in fields; the dialog itself receives their clicks and
        // tells them apart by id in onClick.
        v.findViewById(R.id.img_cancel_share_vouchers).setOnClickListener(this);
        v.findViewById(R.id.tv_share_voucher).setOnClickListener(this);

        // 分享代金券
        tv_get_voucher = (TextView) v.findViewById(R.id.tv_get_voucher);
        // With null or empty content the layout's own default text stays in place.
        if (!TextUtils.isEmpty(content)) {
            tv_get_voucher.setText("恭喜获得" + content + "张代金劵可以分享");
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (!CommonUtils.isFastDoubleClick(800)) {
            switch (view.getId()) {
                case R.id.img_cancel_share_vouchers:
                    closeDialog();
                    break;
                case R.id.tv_share_voucher:
                    if (mListener != null) {
                        // The dialog passes itself and does not close on share, so the listener
                        // decides when to dismiss it.
                        mListener.shareVoucher(this);
                    }
                    break;
            }
        }

    }

    /**
     * 分享代金券对话框 中的 分享点击回调
     */
    public interface onShareVoucherListener {
        /**
         * 分享代金券
         */
        void shareVoucher(BaseCustomDialog customDialog);
    }
}

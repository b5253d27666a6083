/*
 * Bottom-sheet dialog that lets the user pay for the item named by its content string, using
 * account balance, WeChat or Alipay. findView reads stored preferences to decide whether the
 * balance option appears, and showDialog sizes and shows the window. A tap posts the item and a
 * type code to the payment endpoint, and it tags the request with that code so onRequestSuccess
 * can tell the replies apart. A balance reply notifies the listener and closes the dialog, while a
 * WeChat or Alipay reply passes the returned sign through PaymentTask to Pingpp.createPayment.
 */
package com.peltebex.shop.my.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyHttpRequestFinishInterface;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.util.PixelMethod;
import cn.trinea.android.common.util.ToastUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;
import com.peltebex.shop.base.BaseCustomDialog;
import com.peltebex.shop.my.MyCaseActivity;
import com.peltebex.shop.my.util.SharePreferenceUtil;
import com.peltebex.shop.paycenter.bean.PayBean;
import com.pingplusplus.android.Pingpp;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import okhttp3.FormBody;

/**
 * 支付弹窗
 */

public class PayMoneyDialog extends BaseCustomDialog implements MyHttpRequestFinishInterface {
    /**
     * Channel names carried in PaymentRequest for the two third-party payment options.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wx";

    private TextView tv_cancel;
    private TextView tv_my_count;
    private TextView tv_wei;
    private TextView tv_ali_pay;
    /**
     * Full display width, read in the constructor and used as the dialog's width.
     */
    private int screenWidth;
    private View line_account;

    //接口
    public onUpdateSuccessListener listener;

    /**
     * Callback fired once the server confirms a balance payment.
     */
    public interface onUpdateSuccessListener {
        public void updateSuccess();
    }

    public void setUpdateSuccessListener(onUpdateSuccessListener listener) {
        this.listener = listener;
    }

    /**
     * The activity must be a MyCaseActivity, because it is cast and registered as the success
     * listener here; any other activity throws ClassCastException.
     */
    public PayMoneyDialog(Activity activity, String content, int layoutResId) {
        super(activity, content, layoutResId);
        setUpdateSuccessListener((MyCaseActivity) activity);
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    protected void findView(View view) {
        tv_my_count = (TextView) view.findViewById(R.id.tv_my_count);
        line_account = view.findViewById(R.id.line_account);
        tv_my_count.setOnClickListener(this);
        // 判断是否能使用账户余额支付
        String remainMoney = SharePreferenceUtil.getInstance().getStringValue(activity, activity.getString(R.string.balance_money));
        // The stored balance is parsed as a float, so the preference must hold a numeric string.
        float parseFloat = Float.parseFloat(remainMoney);
        boolean isHaveEnoughMoney = false;
        // The balance option needs both the stored enough-money flag and a balance of at least
        // 100. For example, 120.5 shows "账户余额￥(120.5)", while 99.9 hides the option and its
        // divider line.
        if (parseFloat >= 100) {
            isHaveEnoughMoney = true;
        }
        if (SharePreferenceUtil.getInstance().getBooleanValue(activity, activity.getResources().getString(R.string.has_enough_money)) && isHaveEnoughMoney) {
            tv_my_count.setVisibility(View.VISIBLE);
            tv_my_count.setText("账户余额￥(" + parseFloat + ")");
            line_account.setVisibility(View.VISIBLE);
        } else {
            tv_my_count.setVisibility(View.GONE);
            line_account.setVisibility(View.GONE);
        }
        // The other three options always get this click listener, and PaymentTask later removes
        // the listeners from all four.
        view.findViewById(R.id.tv_wei).setOnClickListener(this);
        view.findViewById(R.id.tv_ali_pay).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void showDialog() {
        dialog = new Dialog(activity, R.style.custom_view_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        view.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes a full-width sheet 300dp tall, anchored to the screen bottom and sliding in from
        // below; touching outside it cancels it.
        lp.width = screenWidth;
        lp.height = PixelMethod.dip2px(activity, 300);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        if (dialog instanceof Dialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
        initData();
    }

    private void initData() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Type codes sent to the server are 0 for balance, 1 for Alipay and 2 for WeChat, and the
        // same code is appended to the request tag.
        switch (id) {
            case R.id.tv_cancel:
                closeDialog();
                break;
            case R.id.tv_my_count:
                postPay(content, "0");
                break;
            case R.id.tv_wei:
                postPay(content, "2");
                break;
            case R.id.tv_ali_pay:
                postPay(content, "1");
                break;
        }
    }

    @Override
    public void onRequestSuccess(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        // Tags are matched by their code suffix; for example, a WeChat tap posts with tag
        // request_update_pay2 and lands in the second branch. An iRet of "1" means success, and
        // anything else shows the server's info text.
        if (tag.equals(REQUEST_UPDATE_PAY + "1")) {
            PayBean bean = (PayBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                new PaymentTask().execute(new PaymentRequest(CHANNEL_ALIPAY, getAmount(), bean.data.sign));
            } else {
                ToastUtils.show(activity, bean.info);
            }

        } else if (tag.equals(REQUEST_UPDATE_PAY + "2")) {
            PayBean bean = (PayBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                new PaymentTask().execute(new PaymentRequest(CHANNEL_WECHAT, getAmount(), bean.data.sign));
            } else {
                ToastUtils.show(activity, bean.info);
            }
        } else if (tag.equals(REQUEST_UPDATE_PAY + "0")) {
            PayBean bean = (PayBean) baseHaloBean;
            if (bean.iRet.equals("1")) {
                // The balance payment is settled by the server, so no third-party SDK call is
                // made; the listener only lets the caller react.
                if (listener != null) {
                    listener.updateSuccess();
                }
                closeDialog();
            } else {
                ToastUtils.show(activity, bean.info);
            }
        }
    }

    @Override
    public void onRequestFailed(String tag, int code, String msg, BaseHaloBean baseHaloBean) {

    }

    @Override
    public void onRequestForLogin() {

    }

    /**
     * Prefix for request tags; the type code appended to it makes each payment method
     * distinguishable in the callbacks.
     */
    private static final String REQUEST_UPDATE_PAY = "request_update_pay";

    // 支付订单
    private void postPay(String goods_id, String type) {
        // Posts goods_id and type as form fields to ConfigData.UpdatePay and expects a PayBean
        // reply, which is delivered to this dialog's callbacks.
        FormBody body = new FormBody.Builder()
                .add("goods_id", goods_id)
                .add("type", type)
                .build();

        MyOKHttpRequestManager.getInstance(activity).netPostRequest(REQUEST_UPDATE_PAY + type, body,
                ConfigData.UpdatePay, 2, true, PayBean.class,
                PayMoneyDialog.this, activity);
    }

    /**
     * Holds the channel and the server-issued sign for one third-party payment.
     */
    class PaymentRequest {
        String channel;
        int amount;
        String paysign;

        public PaymentRequest(String ch, int am, String cs) {
            channel = ch;
            amount = am;
            paysign = cs;
        }
    }

    /**
     * Performs the handoff to Pingpp: it disables input first, then passes the sign on through
     * onPostExecute.
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
            // All four options lose their listeners, so no second payment request can start while
            // the handoff runs.
            view.findViewById(R.id.tv_my_count).setOnClickListener(null);
            view.findViewById(R.id.tv_wei).setOnClickListener(null);
            view.findViewById(R.id.tv_ali_pay).setOnClickListener(null);
            view.findViewById(R.id.tv_cancel).setOnClickListener(null);
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            // No network work happens in the background; the server-issued sign is returned
            // unchanged as the charge data.
            PaymentRequest paymentRequest = pr[0];
            return paymentRequest.paysign;
        }

        @Override
        protected void onPostExecute(String data) {
            // A null sign is reported in an alert instead of being passed to Pingpp.
            if (data == null) {
                showMsg("请求出错", "请检查URL", "URL无法获取charge");
                return;
            }
            Log.d("charge", data);
            // Pingpp opens the chosen channel with the charge data, and the dialog closes right
            // after.
            Pingpp.createPayment(activity, data);
            closeDialog();
        }
    }


    private int getAmount() {
        int amount = 0;
        String amountStr = "0.01";
        if (!amountStr.equals("")) {
            NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA);
            String rep = String.format("[%s, \\s.]", nf.getCurrency().getSymbol(Locale.CHINA));
            amountStr = amountStr.toString().replaceAll(rep, "");
            BigDecimal bigDecimal = new BigDecimal(amountStr);
            amount = Integer.valueOf(bigDecimal.toString());
        }
        return amount;
    }

    /**
     * Joins the title with any non-empty messages on new lines and shows the result in a plain
     * alert with an OK button; for example, ("A", "", "C") gives "A\nC".
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        AlertDialog dialog = builder.create();
        if (dialog instanceof AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }
}

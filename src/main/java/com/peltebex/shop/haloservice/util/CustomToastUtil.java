/*
 * Builds and displays a long-lasting, vertically centred toast from a caller-supplied layout. The
 * layout's R.id.text view gets the given message in red, and its R.id.iv image gets the launcher
 * icon as its background. The finished toast goes to VdsAgent.showToast rather than Toast.show().
 */
package com.peltebex.shop.haloservice.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.peltebex.shop.R;

public class CustomToastUtil {

    public static void showMyCustonToast(Context context, int LayoutResource,
                                          String tvString) {
        Toast toast = new Toast(context);
        final View layout = LayoutInflater.from(context).inflate(
                LayoutResource, null, false);
        // The layout passed in must contain both an R.id.text and an R.id.iv view, or findViewById
        // returns null and the calls below throw.
        final TextView text = (TextView) layout.findViewById(R.id.text);
        final ImageView iv = (ImageView) layout.findViewById(R.id.iv);
        iv.setBackgroundResource(R.drawable.ic_launcher);
        text.setText(tvString);
        text.setTextColor(context.getResources().getColor(R.color.red));
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        VdsAgent.showToast(toast);
    }
}

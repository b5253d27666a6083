/*
 * Handles a tap on one share platform. It first calls dismiss on b.c, then either shows a toast
 * saying the network is unavailable or passes the tapped platform to a.access$7700.
 */
package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

class b implements View.OnClickListener {
    final a b;
    final SnsPlatform a_4;

    b(a board, SnsPlatform platform) {
        this.b = board;
        this.a_4 = platform;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        b.c.dismiss();
        final SHARE_MEDIA mPlatform = a_4.mPlatform;

        // SMS skips the network check, so it goes ahead even when offline; every other platform
        // needs a connection.
        if (!DeviceConfig.isNetworkAvailable(b.b)
                && mPlatform != SHARE_MEDIA.SMS) {
            Toast toast = Toast
                    .makeText(b.b, "您的网络不可用,请检查网络连接...",
                            Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        } else {
            a.access$7700(b, a_4,
                    mPlatform
            );
        }
    }
}

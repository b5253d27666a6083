// Stand-in for the Alibaba OneSDK entry point (not served by any registry): initialisation
// succeeds on the main thread; the push service is a plain stand-in.
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {

    private static final CloudPushService PUSH_SERVICE = new CloudPushService();

    private AlibabaSDK() {
    }

    public static void asyncInit(Context context, final InitResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** The push service for CloudPushService.class; no other service exists here. */
    public static <T> T getService(Class<T> type) {
        return type.isInstance(PUSH_SERVICE) ? type.cast(PUSH_SERVICE) : null;
    }
}

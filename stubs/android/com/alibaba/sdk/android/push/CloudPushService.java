// Stand-in for the Alibaba CloudPush service (not served by any registry): registering and
// binding succeed on the main thread; no push ever arrives.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CloudPushService {

    public void register(Context context, CommonCallback callback) {
        answer(callback);
    }

    public void bindAccount(String account, CommonCallback callback) {
        answer(callback);
    }

    private void answer(final CommonCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }
}

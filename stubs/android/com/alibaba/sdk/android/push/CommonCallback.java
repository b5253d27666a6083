// Stand-in for the Alibaba CloudPush result callback (not served by any registry).
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}

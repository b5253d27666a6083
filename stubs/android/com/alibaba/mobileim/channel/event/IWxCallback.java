// Stand-in for the Alibaba IM (YW) result callback (not served by any registry).
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String description);
}

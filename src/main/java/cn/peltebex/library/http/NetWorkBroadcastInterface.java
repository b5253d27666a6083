package cn.peltebex.library.http;

/**
 * 网络变化回调
 */

public interface NetWorkBroadcastInterface {

    /**
     * 网络连接成功
     */
    void onRequestNetworkSuccess();
}

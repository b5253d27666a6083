// Stand-in for the Alibaba IM (YW) connection listener (not served by any registry).
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {

    void onDisconnect(int code, String info);

    void onReConnecting();

    void onReConnected();
}

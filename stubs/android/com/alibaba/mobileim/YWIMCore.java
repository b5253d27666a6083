// Stand-in for the Alibaba IM (YW) connection core (not served by any registry): this stand-in
// never disconnects, so no connection listener is ever called.
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;

public class YWIMCore {

    public void addConnectionListener(IYWConnectionListener listener) {
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
    }
}

// Stand-in for the Alibaba IM (YW) connection core (not served by any registry): keeps the
// connection listeners; this stand-in never disconnects.
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.IYWConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class YWIMCore {

    private final List<IYWConnectionListener> listeners = new ArrayList<>();

    public void addConnectionListener(IYWConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConnectionListener(IYWConnectionListener listener) {
        listeners.remove(listener);
    }
}

// Stand-in for the Alibaba IM (YW) contact service (not served by any registry).
package com.alibaba.mobileim.contact;

public interface IYWContactService {

    void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);
}

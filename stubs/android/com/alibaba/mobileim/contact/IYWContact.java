// Stand-in for the Alibaba IM (YW) contact type (not served by any registry).
package com.alibaba.mobileim.contact;

public interface IYWContact {
}

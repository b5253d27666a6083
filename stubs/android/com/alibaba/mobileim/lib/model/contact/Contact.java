// Stand-in for the Alibaba IM (YW) contact model (not served by any registry).
package com.alibaba.mobileim.lib.model.contact;

import com.alibaba.mobileim.contact.IYWContact;

public class Contact implements IYWContact {
}

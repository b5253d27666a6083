// Stand-in for the Alibaba IM (YW) login parameters (not served by any registry).
package com.alibaba.mobileim;

public class YWLoginParam {

    private final String userId;

    private YWLoginParam(String userId) {
        this.userId = userId;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId);
    }

    public void setLoginTimeOut(long timeOut) {
    }

    public String getUserId() {
        return userId;
    }
}

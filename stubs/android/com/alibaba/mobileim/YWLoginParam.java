// Stand-in for the Alibaba IM (YW) login parameters (not served by any registry).
package com.alibaba.mobileim;

public class YWLoginParam {

    private final String userId;
    private final String password;
    private long loginTimeOut;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }

    public void setLoginTimeOut(long timeOut) {
        this.loginTimeOut = timeOut;
    }

    public String getUserId() {
        return userId;
    }
}

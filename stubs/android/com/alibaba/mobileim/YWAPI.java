// Stand-in for the Alibaba IM (YW) SDK entry point (not served by any registry).
package com.alibaba.mobileim;

import android.app.Application;

public class YWAPI {

    static Application application;

    // Test hook: a test that calls setNextLoginErrorForTest makes the next IM login fail.
    static Integer nextLoginErrorCode;
    static String nextLoginErrorDescription;

    private YWAPI() {
    }

    public static void init(Application app, String appKey) {
        application = app;
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit();
    }

    /**
     * TEST HOOK ONLY: the next login answers through IWxCallback.onError with this code and
     * description instead of onSuccess. Used once, then logins succeed again.
     */
    public static void setNextLoginErrorForTest(int code, String description) {
        nextLoginErrorCode = code;
        nextLoginErrorDescription = description;
    }
}

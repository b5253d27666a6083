// Stand-in for the Alibaba IM (YW) SDK entry point (not served by any registry).
package com.alibaba.mobileim;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {

    private static final Map<String, YWIMKit> KITS = new HashMap<>();
    static Application application;

    // Test hook: a test that calls setNextLoginErrorForTest makes the next IM login fail.
    static Integer nextLoginErrorCode;
    static String nextLoginErrorDescription;

    private YWAPI() {
    }

    public static void init(Application app, String appKey) {
        application = app;
    }

    /** One kit per user and app key, so listeners added to its core stay with it. */
    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = userId + "/" + appKey;
        YWIMKit kit = KITS.get(key);
        if (kit == null) {
            kit = new YWIMKit();
            KITS.put(key, kit);
        }
        return kit;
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

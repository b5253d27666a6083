// Stand-in for the Umeng share platform keys (not served by any registry): no platform app is
// here to use them.
package com.umeng.socialize;

public class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }

    public static void setAlipay(String appId) {
    }
}

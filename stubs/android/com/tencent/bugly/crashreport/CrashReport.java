// Stand-in for the Bugly crash-reporting SDK: the served one uploads to its vendor's servers,
// which can't be reached here, so crash reports are not sent anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}

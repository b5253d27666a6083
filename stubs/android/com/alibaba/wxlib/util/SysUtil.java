// Stand-in for the Alibaba wxlib process helper (not served by any registry): the app runs in
// one process, its main one.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {

    private SysUtil() {
    }

    public static void setApplication(Application app) {
    }

    public static boolean isTCMSServiceProcess(Context context) {
        return false;
    }

    public static boolean isMainProcess() {
        return true;
    }
}

// Stand-in for the Umeng share SDK log helper (not served by any registry): writes to logcat.
package com.umeng.socialize.utils;

public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}

/*
 * Writes error-level log lines under one fixed tag; a null message is logged as "null".
 */
package cn.peltebex.library.util;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

/*
 * Static logging helpers that write under the OS tag and put the caller's simple class name before
 * each message. A message is dropped unless AppConsts.LEVEL is at or below that method's
 * threshold.
 */
package cn.peltebex.library.myview;

import android.util.Log;

import cn.AppConsts;

/**
 * @api OS日志
 */
public class MyLog {

    public static final String TAG = "OS";
    private static MyLog sLogUtil;

    private MyLog() {
    }

    public static MyLog getInstance() {
        if (sLogUtil == null) {
            synchronized (MyLog.class) {
                if (sLogUtil == null) {
                    sLogUtil = new MyLog();
                }
            }
        }
        return sLogUtil;
    }

    /**
     * obj must be non-null, because its class name is read to build the message.
     */
    public static void d(Object obj, String msg) {
        if (AppConsts.LEVEL <= AppConsts.LOG_DEGUB) {
            Log.d(TAG, obj.getClass().getSimpleName() + "--" + msg);
        }
    }

    public static void i(Object obj, String msg) {
        if (AppConsts.LEVEL <= AppConsts.LOG_INFO) {
            Log.i(TAG, obj.getClass().getSimpleName() + "--" + msg);
        }
    }

    public static void e(Object obj, String msg) {
        if (AppConsts.LEVEL <= AppConsts.LOG_ERROR) {
            Log.e(TAG, obj.getClass().getSimpleName() + "--" + msg);
        }
    }
}

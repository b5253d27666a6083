/*
 * Reads the state of the device's active network through ConnectivityManager; both checks give
 * false when no network is active.
 */
package cn.peltebex.library.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class MyNetworkUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is available.
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, and both callers test for
     * that before use.
     */
    private static NetworkInfo activeNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}

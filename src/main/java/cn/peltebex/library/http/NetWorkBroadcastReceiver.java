/*
 * Broadcast receiver that switches on the incoming action; the connectivity-change case and every
 * other action both end without doing anything.
 */
package cn.peltebex.library.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 网络连接Receiver
 */

public class NetWorkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION: // 网络变化
                break;
            default:
                break;
        }
    }
}

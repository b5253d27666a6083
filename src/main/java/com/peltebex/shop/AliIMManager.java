/*
 * Supplies one shared IM connection listener and the context its toasts use; getListener must be
 * called before any disconnect so that AppContext is set. Disconnect code 0 shows an
 * account-dropped toast and, when a main activity is registered, opens the login screen; code -3
 * warns of a login elsewhere.
 */
package com.peltebex.shop;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.mobileim.login.IYWConnectionListener;
import com.peltebex.shop.login.LoginActivity;

public class AliIMManager {
    public static Context AppContext;
    public static int IMLoginStatu = 0x7e0;
    public static int LOGOUT_NOW_BY_OTHERS =-3;
    public static int LOGOUT_NOW =3;
    private static String toastStr="";
    //IM连接的监听
    private static IYWConnectionListener iywConnectionListener = new IYWConnectionListener() {
        @Override
        public void onDisconnect(int i, String s) {
            Log.e("error info", i + "|" + s);
            if (i == 0) {
                Toast.makeText(AppContext,"该账号已掉线",Toast.LENGTH_SHORT).show();
                if (MyApplication.getInstance().getMainActivity()!=null) {
                    LoginActivity.startActivity(MyApplication.getInstance().getMainActivity(),i,toastStr);
                }
            } else if (i == LOGOUT_NOW_BY_OTHERS) {
                Toast.makeText(AppContext,"您已在其他地方登录，请注意账户安全",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onReConnecting() {

        }

        @Override
        public void onReConnected() {

        }
    };

    /**
     * Each call replaces AppContext, so toasts use the latest context passed in.
     */
    public static IYWConnectionListener getListener(Context context) {
        AppContext = context;
        return iywConnectionListener;
    }
}

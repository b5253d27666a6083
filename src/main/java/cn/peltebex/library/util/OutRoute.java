package cn.peltebex.library.util;

import android.content.Context;

import java.io.File;

/**
 * 外部存储根路径: the app's own external files folder (its internal files folder when there is
 * no external storage), ending in "/".
 */
public class OutRoute {
    private static OutRoute outRoute;
    private final String strRoute;

    private OutRoute(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        strRoute = dir.getAbsolutePath() + "/";
    }

    public static OutRoute getInstance(Context context) {
        if (outRoute == null) {
            synchronized (OutRoute.class) {
                if (outRoute == null) {
                    outRoute = new OutRoute(context.getApplicationContext());
                }
            }
        }
        return outRoute;
    }

    public String getStrRoute() {
        return strRoute;
    }
}

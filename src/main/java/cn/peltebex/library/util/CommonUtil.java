package cn.peltebex.library.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class CommonUtil {

    /**
     * The app's versionName from the manifest, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

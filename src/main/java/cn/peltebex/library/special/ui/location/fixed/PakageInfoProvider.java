/*
 * Finds which of a given set of package names are installed and builds an AppInfo for each,
 * holding its label, version name, icon and package name. getInstalledAppInfos walks every
 * installed package and, inside that, every requested name, so it makes installed × requested
 * comparisons and returns matches in the package manager's order, not the request order. Each call
 * replaces the appInfos field with a new list, and the appInfo field only holds one match while it
 * is built.
 */
package cn.peltebex.library.special.ui.location.fixed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PakageInfoProvider {
    private Context context;
    private List<AppInfo> appInfos;
    private AppInfo appInfo;

    public PakageInfoProvider(Context context) {
        this.context = context;
    }

    public List<AppInfo> getInstalledAppInfos(List<String> packageNames) {
        PackageManager pm = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data
        // directory, so those can match too.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        appInfos = new ArrayList<AppInfo>();
        for (PackageInfo packageInfo : packageInfos) {
            // A null packageNames throws NullPointerException here and an empty one yields an
            // empty list; a name given twice, even in different case such as "com.a" and "COM.A",
            // adds the same package twice.
            for (String packageName : packageNames) {
                // The match is a case-insensitive whole-name test. A requested "com.map.x" does
                // not match an installed "com.map".
                if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
                    appInfo = new AppInfo();
                    // The label is loaded through the package manager, so it is the app's display
                    // label rather than its package name.
                    String sharedName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    appInfo.setAppName(sharedName);
                    String versionName = packageInfo.versionName;
                    appInfo.setVersionName(versionName);
                    Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                    appInfo.setAppIcon(icon);
                    String pkgName = packageInfo.packageName;
                    appInfo.setPackageName(pkgName);
                    appInfos.add(appInfo);
                    appInfo = null;
                }
            }
        }
        return appInfos;
    }
}

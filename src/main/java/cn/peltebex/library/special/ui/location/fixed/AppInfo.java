/*
 * Plain holder for one installed app, filled through setters. Only the label and the icon have
 * getters, so the version and package name can be set but are not readable through this class.
 */
package cn.peltebex.library.special.ui.location.fixed;

import android.graphics.drawable.Drawable;

/**
 * An installed app (a map app to choose from): label, icon, version and package name.
 */
public class AppInfo {
    private String appName;
    private Drawable appIcon;
    private String versionName;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

/*
 * Installs LeakCanary when the application starts and hands its RefWatcher to any context through
 * that context's application object.
 */
package cn.peltebex.library.base;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

/**
 * Application基类，保存内存泄漏检测的RefWatcher
 */
public class BaseApplication extends Application {

    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        refWatcher = LeakCanary.install(this);
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast throws unless the manifest's application class is this class or a subclass of
        // it.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.refWatcher;
    }
}

/*
 * Application that starts the app's third-party SDKs on creation and keeps a list of activities
 * plus a main-activity reference. onCreate always starts the Alibaba SDK (whose success then
 * registers the cloud push channel), LeakCanary, Umeng and Bugly. Outside the TCMS service process
 * it also sets up IM (main process only), the share platforms, JPush, the image loader and
 * GrowingIO. Activities are tracked only through explicit addActivity and removeActivityFromList
 * calls, and AliIMManager reads mainActivity to decide whether to open login.
 */
package com.peltebex.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.peltebex.library.base.BaseApplication;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.peltebex.shop.my.bean.IMUserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pingplusplus.android.PingppLog;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;

import fm.jiecao.jcvideoplayer_lib.JCActivityManager;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends BaseApplication {
    /**
     * 全局applicaiton
     */
    private static MyApplication instance;

    public static Context getContext() {
        return context;
    }

    private static Context context;
    /**
     * Kept in the order activities were added; getlastActivity treats the last entry as the
     * current one.
     */
    private List<Activity> activityList = new LinkedList();
    private static int mainThreadId;
    private static Handler handler;

    /**
     * Set by callers and cleared by finishAllActivity.
     */
    private Activity mainActivity;

    public static Handler getHandler() {
        return handler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static IMUserBean imUserBean = null;

    private static final String TAG = "AliyunApp";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Ping++ logging is on exactly when ConfigData reports debug.
        PingppLog.DEBUG = ConfigData.getDebugStatus();
        initOneSDK(this);

        LeakCanary.install(this);
        //  启动统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        CrashReport.initCrashReport(this, "", ConfigData.getDebugStatus());
        SysUtil.setApplication(this);
        // The TCMS service process skips all remaining setup; in other processes, IM init still
        // runs only in the main process.
        if (!SysUtil.isTCMSServiceProcess(this)) {
            if (SysUtil.isMainProcess()) {
                YWAPI.init(this, "");
            }
            PlatformConfig.setWeixin("", "");
            PlatformConfig.setQQZone("", "");
            PlatformConfig.setAlipay("");
            PlatformConfig.setSinaWeibo("", "");
            JPushInterface.setDebugMode(ConfigData.getDebugStatus());
            JPushInterface.init(this);
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();
            // The disk cache is capped at 1024*1024*50 = 52,428,800 bytes (50 MB) and 100 files.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).discCacheSize(1024 * 1024 * 50).discCacheFileCount(100).writeDebugLogs().build();
            ImageLoader.getInstance().init(configuration);

            /**配置GrowingIO*/
            GrowingIO.startWithConfiguration(this, new Configuration()
                    .useID()
                    .trackAllFragments()
                    .setChannel("") //上报渠道
            );
        }

    }

    /**
     * Initialization is asynchronous: cloud push registration waits for the success callback, and
     * a failure is only logged, leaving push unregistered.
     */
    private void initOneSDK(final Context applicationContext) {
        AlibabaSDK.asyncInit(applicationContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onesdk success");
                initCloudChannel(applicationContext);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "init onesdk failed : " + message);
            }
        });
    }

    private void initCloudChannel(Context applicationContext) {
        CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        // A null service is logged and registration is skipped.
        if (cloudPushService != null) {
            cloudPushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "init cloudchannel success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }

    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Returns the static instance, constructing one with new on the first call and reusing it
     * afterwards.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    /**
     * 添加Activity到容器中
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 遍历所有Activity并finish
     */
    public void finishAllActivity() {
        // The loop stops before size()-1, so every tracked activity except the last is finished;
        // with three entries, indexes 0 and 1 are finished. An empty list skips the loop, and
        // finished entries stay in the list until removeActivityFromList.
        for (int i = 0; i < activityList.size() - 1; i++) {
            if (null != activityList.get(i)) {
                activityList.get(i).finish();
            }
        }
        JCActivityManager.getInstance().finishAllActivity();
        // Clearing it stops AliIMManager from opening the login screen after a disconnect.
        mainActivity = null;
    }

    public Activity getlastActivity() {
        // Needs a non-empty list; on an empty one, get(-1) throws IndexOutOfBoundsException.
        return activityList.get(activityList.size() - 1);
    }

    public String getBeforActivityName() {
        // Returns the class name of the entry before the last, for example A for the list A, B;
        // with fewer than two entries it returns an empty string.
        if (activityList.size() >= 2) {
            return activityList.get(activityList.size() - 2).getClass().getName();
        } else {
            return "";
        }
    }

    public void removeActivityFromList(Activity activity) {
        activityList.remove(activity);
        Log.e("activityList.size", activityList.size() + "");
    }
}

/*
 * Base activity for screens: onCreate registers with the application and runs setView, initView
 * and initData in that order, and onDestroy unregisters. It shows or dismisses a material progress
 * dialog, starts other activities, answers a login-required callback by opening LoginActivity once
 * and finishing, and cancels its pending OkHttp requests when finishing or destroyed. Clicks pass
 * through VdsAgent.
 */
package cn.peltebex.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.http.NetWorkBroadcastInterface;
import cn.peltebex.library.special.material.MyMaterialDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.MyApplication;
import com.peltebex.shop.R;
import com.peltebex.shop.login.LoginActivity;
import com.squareup.leakcanary.RefWatcher;

/**
 * Activity基类
 */
public abstract class BaseFragmentActivity extends BaseFHttpTagActivity implements View.OnClickListener, NetWorkBroadcastInterface {

    private ProgressBar progressBar;
    private MaterialDialog progressDialog;
    /**
     * Starts true and is set false by the first onRequestForLogin, so repeated login-required
     * replies open LoginActivity only once.
     */
    private Boolean login_change_once = true;
    /**
     * Set by finish so onDestroy can skip a second cancel of the same requests.
     */
    boolean exit_from_finish = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        tag_context = this;
        MyApplication.getInstance().addActivity(this);

        // setView must set the content view before initView looks up views in it.
        setView(arg0);
        initView();
        initData();
    }

    /**
     * The layout must contain progressbar_wait; otherwise findViewById returns null and
     * setVisibility throws.
     */
    protected void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar_wait);
        progressBar.setVisibility(View.VISIBLE);
    }

    public abstract void setView(Bundle arg0);

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Requests a garbage collection when the system reports low memory; any exception is
            // only printed.
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it can be called with any Context and without an instance of this class.
     */
    public static void startActivity(Context context, Class<?> className) {
        Intent intent = new Intent(context, className);
        context.startActivity(intent);
    }

    /**
     * Empty defaults; subclasses override these to handle replies.
     */
    @Override
    public void onRequestSuccess(String method, int itype, String msg, BaseHaloBean baseHaloBean) {

    }

    @Override
    public void onRequestFailed(String method, int itype, String msg, BaseHaloBean baseHaloBean) {

    }

    @Override
    public void onRequestForLogin() {
        synchronized (login_change_once) {
            if (login_change_once) {
                login_change_once = false;
                LoginActivity.startActivity(this);
                finish();
            }
        }
    }

    @Override
    public void onRequestNetworkSuccess() {
        // The toast is shown through VdsAgent.showToast rather than toast.show().
        Toast toast = Toast.makeText(this, "成功连接网络!", Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * Each call creates a new dialog and keeps only the newest one in progressDialog.
     */
    protected void showProgressDialog(String str) {
        progressDialog = MyMaterialDialog.createMaterialDialog(this, str);
        progressDialog.show();
    }

    protected void showProgressDialog() {
        progressDialog = MyMaterialDialog.createMaterialDialog(this, getResources().getString(R.string.common_please_wait));
        progressDialog.show();
    }

    /**
     * Dismisses, cancels and clears the field, so a repeat call, or a call with no dialog open,
     * does nothing.
     */
    protected void dissmissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    public void jump(Class<?> actName) {
        Intent intent = new Intent(this, actName);
        startActivity(intent);
    }

    /**
     * Same as jump(Class) but adds a string extra under the key "extra_id".
     */
    public void jump(Class<?> actName, String extra) {
        Intent intent = new Intent(this, actName);
        intent.putExtra("extra_id", extra);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivityFromList(this);
        // If finish already ran, its cancel covered these requests, so only a destroy without
        // finish, such as one from a configuration change, cancels here.
        if (!exit_from_finish)
            MyOKHttpRequestManager.getInstance(this).cancelRequests(this, true);
        // 内存泄漏检测
        RefWatcher refWatcher = BaseApplication.getRefWatcher(this);
        // Hands the destroyed activity to LeakCanary, which reports it if it is not
        // garbage-collected later.
        refWatcher.watch(this);
    }

    @Override
    public void finish() {
        // The flag is set first so the later onDestroy knows the requests were already cancelled.
        exit_from_finish = true;
        MyOKHttpRequestManager.getInstance(this).cancelRequests(this, true);
        super.finish();
    }
}

/*
 * Base of the app's plain activities. onCreate registers the activity with MyApplication, then
 * calls setView, initView and initData in that order. This activity's network requests are
 * cancelled in finish, or in onDestroy when it ends without finish. onDestroy also removes it from
 * the application's list and hands it to LeakCanary's RefWatcher. One progress dialog at a time is
 * kept in a field.
 */
package cn.peltebex.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.special.material.MyMaterialDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.peltebex.shop.MyApplication;
import com.peltebex.shop.R;
import com.squareup.leakcanary.RefWatcher;

/**
 * Activity基类（普通Activity，与BaseFragmentActivity对应）
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private MaterialDialog progressDialog;
    /**
     * Set by finish so that onDestroy does not cancel this activity's requests a second time.
     */
    boolean exit_from_finish = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        MyApplication.getInstance().addActivity(this);

        setView(arg0);
        initView();
        initData();
    }

    public abstract void setView(Bundle arg0);

    public abstract void initView();

    public abstract void initData();

    public static void startActivity(Context context, Class<?> className) {
        Intent intent = new Intent(context, className);
        context.startActivity(intent);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    protected void showProgressDialog(String str) {
        progressDialog = MyMaterialDialog.createMaterialDialog(this, str);
        progressDialog.show();
    }

    protected void showProgressDialog() {
        progressDialog = MyMaterialDialog.createMaterialDialog(this, getResources().getString(R.string.common_please_wait));
        progressDialog.show();
    }

    /**
     * Clearing the field makes a second call, or a call before any dialog was shown, do nothing.
     */
    protected void dissmissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels here only when the activity is destroyed without finish, for example by the
        // system.
        MyApplication.getInstance().removeActivityFromList(this);
        if (!exit_from_finish)
            MyOKHttpRequestManager.getInstance(this).cancelRequests(this, true);
        // 内存泄漏检测
        RefWatcher refWatcher = BaseApplication.getRefWatcher(this);
        refWatcher.watch(this);
    }

    @Override
    public void finish() {
        exit_from_finish = true;
        MyOKHttpRequestManager.getInstance(this).cancelRequests(this, true);
        super.finish();
    }
}

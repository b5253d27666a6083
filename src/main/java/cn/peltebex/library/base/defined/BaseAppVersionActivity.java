package cn.peltebex.library.base.defined;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.peltebex.library.base.bean.UpdateBean;
import cn.peltebex.library.base.progress.BaseActivityProgress;
import cn.peltebex.library.http.MyOKHttpRequestManager;
import cn.peltebex.library.util.CommonUtil;
import cn.peltebex.library.util.ParseUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltebex.shop.ConfigData;
import com.peltebex.shop.R;

import okhttp3.FormBody;

/**
 * 检查应用版本的Activity基类：有新版本时强制更新，否则交给cancelUpdateVersion继续
 */
public abstract class BaseAppVersionActivity extends BaseActivityProgress {

    /**
     * Asks the server for the latest version; the reply reaches onRequestSuccess(methodName) as an
     * UpdateBean, a failure reaches onRequestFailed(methodName).
     */
    public void requestUpdateVersion(String methodName) {
        FormBody body = new FormBody.Builder().add("type", "android").build();
        MyOKHttpRequestManager.getInstance(this).netGetRequest(methodName, body,
                ConfigData.rootUrl + "public/getVersion", 2, UpdateBean.class, this);
    }

    /**
     * When the server's version is newer than this app's, shows an update dialog that cannot be
     * cancelled and opens downurl; otherwise goes on through cancelUpdateVersion.
     */
    public void showAppVersionNoCancel(final UpdateBean.UpdateData updateData) {
        if (updateData == null || !isNewerVersion(updateData.version, CommonUtil.getVersionName(this))) {
            cancelUpdateVersion();
            return;
        }
        new MaterialDialog.Builder(this)
                .title("发现新版本")
                .content("最新版本：" + updateData.version + "，请更新后使用。")
                .positiveText("立即更新")
                .positiveColorRes(R.color.app_title_bg_color)
                .cancelable(false)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateData.downurl)));
                    }
                })
                .show();
    }

    /**
     * 不更新时继续进入应用
     */
    public abstract void cancelUpdateVersion();

    /**
     * Compares dotted version numbers part by part, e.g. "1.10" is newer than "1.9" and "1.0.1"
     * than "1.0"; a part that is not a number counts as 0.
     */
    private static boolean isNewerVersion(String serverVersion, String appVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        String[] server = serverVersion.split("\\.");
        String[] app = appVersion.split("\\.");
        for (int i = 0; i < Math.max(server.length, app.length); i++) {
            int s = i < server.length ? ParseUtils.parseInt(server[i]) : 0;
            int a = i < app.length ? ParseUtils.parseInt(app[i]) : 0;
            if (s != a) {
                return s > a;
            }
        }
        return false;
    }
}

/*
 * OkHttp callback, one per request, that turns the outcome into a call on a
 * MyHttpRequestFinishInterface. A reply body is parsed by Gson into the caller's class and checked
 * for an expired login before it is reported as success; transport failures and parse errors
 * become a numeric failure code. Results are passed through mHandler, so listener methods run on
 * the Looper of the thread that built this object, not on OkHttp's worker thread.
 */
package cn.peltebex.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.myview.MyLog;
import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.peltebex.shop.MyApplication;
import com.peltebex.shop.R;
import com.peltebex.shop.login.LoginActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkHttp 请求结果回调处理
 */

public class MyOkHttpResponseHandler implements okhttp3.Callback {
    public Object object;
    private Context context;
    private String methodName;
    private Gson gson;
    private String jsonUrl;
    private Class<?> classname;
    private MyHttpRequestFinishInterface httpRequestFinishInterface;
    /**
     * Per instance, and each request gets its own handler, so it never carries over between
     * requests.
     */
    private boolean dealLogin = false;

    public MyOkHttpResponseHandler(final Context context, final String methodName,
                                 final String jsonUrl, Class<?> classname,
                                 final MyHttpRequestFinishInterface httpRequestFinishInterface) {
        this.context = context;
        this.methodName = methodName;
        gson = new Gson();
        this.jsonUrl = jsonUrl;
        this.classname = classname;
        this.httpRequestFinishInterface = httpRequestFinishInterface;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A call cancelled through cancelRequests fails with the message "Canceled" and produces
        // no callback; any other failure becomes message 3.
        if (e == null || !"Canceled".equals(e.getMessage())) {
            Message message = mHandler.obtainMessage();
            message.what = 3;
            // Code: 6404 when the exception has no cause, 6403 when the cause has no message,
            // otherwise the hash of the cause's message.
            message.arg1 = e.getCause() == null ? 6404 : (e.getCause().getMessage() == null ? 6403 : e.getCause().getMessage().hashCode());
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String getResponse = response.body().string();
            Log.e("response",methodName+"-->"+ getResponse);
            // classname must be a BaseHaloBean subtype, or the cast below throws and is caught.
            // An empty body parses to null and is reported like a body that does not parse.
            Object object = gson.fromJson(getResponse, Class.forName(classname.getName()));
            if (object != null) {
                synchronized (this) {
                    if (!dealLogin) {
                        // An iRet of "-1" counts as an expired login: the login screen opens and
                        // the method returns, so the listener gets neither success nor failure.
                        if (showLoginOverTint((BaseHaloBean) object)) {
                            return; // 登录失效
                        }
                        dealLogin = true;
                    }
                }
                dealLogin = false;
                // Message 1 carries the parsed object to onRequestSuccess on the handler's thread.
                Message message = mHandler.obtainMessage();
                message.what = 1;
                message.obj = object;
                mHandler.sendMessage(message);
                return;
            }
            // Thrown so the generic catch below sends the failure message.
            throw new IOException("empty response");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            MyLog.e(context, "1Exception(" + e.getMessage() + ")");
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(context, "2Exception(" + e.getMessage() + ")");
            // A call cancelled while its body is read also ends here; like onFailure, it gets no
            // callback.
            if (!call.isCanceled()) {
                Message message = mHandler.obtainMessage();
                message.what = 3;
                message.arg1 = e.getCause() == null ? 6404 : (e.getCause().getMessage() == null ? 6403 : e.getCause().getMessage().hashCode());
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Built with no Looper given, so it binds to the constructing thread's Looper; a thread
     * without one makes construction throw.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reported with status 200 and a fixed message whatever the HTTP status was,
                    // since any body that parses lands here.
                    httpRequestFinishInterface.onRequestSuccess(methodName, 200, "请求成功",
                            (BaseHaloBean) msg.obj);
                    break;
                case 2:
                    ToastUtils.show(context, "登陆已过期，请重新登陆");
                    break;
                case 3:
                    // The message is the fixed no-network string whatever the real cause; only
                    // arg1 differs.
                    httpRequestFinishInterface.onRequestFailed(methodName, msg.arg1,
                            context.getString(R.string.no_network), null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the exact string "-1" counts. The login screen opens only while the application has a
     * main activity, but true is returned either way.
     */
    private boolean showLoginOverTint(BaseHaloBean baseHaloBean) {
        boolean result = false;
        if (baseHaloBean.iRet != null && baseHaloBean.iRet
                .equals("-1")) {
            if (MyApplication.getInstance().getMainActivity() != null) {
                LoginActivity.startActivity(MyApplication.getInstance().getMainActivity(),
                        0, "登陆失效，请重新登陆");
            }
            result = true;
        }
        return result;
    }

}

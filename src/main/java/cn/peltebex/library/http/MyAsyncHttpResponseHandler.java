/*
 * Turns a loopj AsyncHttpClient reply into the app's request callbacks. The body is read as UTF-8,
 * parsed with Gson into the caller's type, and passed to onRequestSuccess under the request's
 * method name. An iRet of "-1" opens the login screen instead. HTTP failures and replies that do
 * not parse reach onRequestFailed with the no-network text.
 */
package cn.peltebex.library.http;

import android.content.Context;
import android.util.Log;

import cn.peltebex.library.base.bean.BaseHaloBean;
import cn.peltebex.library.myview.MyLog;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.peltebex.shop.MyApplication;
import com.peltebex.shop.R;
import com.peltebex.shop.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

/**
 * AsyncHttpClient 请求结果回调处理（MyOkHttpResponseHandler 的 loopj 版本）
 */
public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    private Context context;
    private String methodName;
    private Gson gson;
    private String jsonUrl;
    /**
     * Must be a BaseHaloBean subclass; with any other type the cast in onSuccess throws, and
     * because that is not a JsonParseException, no callback runs.
     */
    private Class<?> classname;
    private MyHttpRequestFinishInterface httpRequestFinishInterface;

    public MyAsyncHttpResponseHandler(Context context, String methodName, String jsonUrl,
                                      Class<?> classname,
                                      MyHttpRequestFinishInterface httpRequestFinishInterface) {
        this.context = context;
        this.methodName = methodName;
        gson = new Gson();
        this.jsonUrl = jsonUrl;
        this.classname = classname;
        this.httpRequestFinishInterface = httpRequestFinishInterface;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A null body becomes "", which Gson parses to null, so it ends up in the
            // empty-response path below.
            String response = responseBody == null ? "" : new String(responseBody, "UTF-8");
            Log.e("response", methodName + "-->" + response);
            Object object = gson.fromJson(response, classname);
            if (object != null) {
                // iRet "-1" opens the login screen and drops this result.
                if (showLoginOverTint((BaseHaloBean) object)) {
                    return;
                }
                // Reports 200 and fixed text whatever status code actually arrived.
                httpRequestFinishInterface.onRequestSuccess(methodName, 200, "请求成功",
                        (BaseHaloBean) object);
                return;
            }
            // Sends a null parse result to the same failure report as malformed JSON.
            throw new JsonParseException("empty response");
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.e(context, "Exception(" + e.getMessage() + ")");
            // Only a reply that does not parse is reported; an exception from the screen's own
            // callback is not.
            if (e instanceof JsonParseException) {
                httpRequestFinishInterface.onRequestFailed(methodName, statusCode,
                        context.getString(R.string.no_network), null);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        httpRequestFinishInterface.onRequestFailed(methodName, statusCode,
                context.getString(R.string.no_network), null);
    }

    /**
     * True when the reply marks an expired login; the result is dropped even when no main activity
     * is registered to open the login screen from.
     */
    private boolean showLoginOverTint(BaseHaloBean baseHaloBean) {
        if ("-1".equals(baseHaloBean.iRet)) {
            if (MyApplication.getInstance().getMainActivity() != null) {
                LoginActivity.startActivity(MyApplication.getInstance().getMainActivity(),
                        0, "登陆失效，请重新登陆");
            }
            return true;
        }
        return false;
    }
}

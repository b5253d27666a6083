package cn.peltebex.library.http;

import android.content.Context;
import android.text.TextUtils;

import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.util.CommonUtil;

import com.peltebex.shop.ConfigData;
import com.peltebex.shop.login.data.UserLoginManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求管理类
 */
public class MyHttpRequestManager {

    private static final int NETWORK_ERROR = -1;// 网络异常
    public static final int NETWORK_OFFLINE = -1001;//当前无网络

    private static MyHttpRequestManager httpRequestManager;// 单例实例

    private Context context;// 上下文
    private AsyncHttpClient asyncHttpClient;// 网络请求客户端
    /**
     * Static and shared by every caller; read once at construction and replaced by setHttpCookie.
     */
    private static String tokenValue;//签名

    //是否处理无网络状态和token失效登陆的状态，true=已处理，false=未处理
    private boolean dealNetwork = false;
    private boolean dealLogin = false;

    private MyHttpRequestManager(Context context) {
        this.context = context;
        tokenValue = UserLoginManager.getValue(context, "login_token");
        // Library defaults: no NoHttpResponse workaround, HTTP port 80, HTTPS port 443.
        asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        asyncHttpClient.cancelAllRequests(true);
        // Timeout is in milliseconds: 6000 is six seconds.
        asyncHttpClient.setTimeout(6000);
        // For example "Shop/android/2.1 " followed by the system http.agent string.
        asyncHttpClient.setUserAgent("Shop/android/" + CommonUtil.getVersionName(context) + " " + System.getProperty("http.agent"));
    }

    /**
     * 获取网络请求实例
     *
     * @param context 上下文
     * @return 网络请求实例
     */
    public static MyHttpRequestManager getInstance(Context context) {
        if (httpRequestManager == null) {
            synchronized (MyHttpRequestManager.class) {
                if (httpRequestManager == null) {
                    // Keeps the application context so the singleton does not hold an Activity
                    // beyond its life.
                    httpRequestManager = new MyHttpRequestManager(context.getApplicationContext());
                }
            }
        }
        return httpRequestManager;
    }

    /**
     * 获取网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param tClass 返回数据类型
     * @param requestFinish 请求完成接口
     */
    public void netGetRequest(String methodName, RequestParams requestParams, Class<?> tClass,
                              MyHttpRequestFinishInterface requestFinish) {
        // Public overloads clear both flags first, so each call through them can report offline or
        // login again.
        initRequestValue();
        netGetRequest(methodName, requestParams, ConfigData.rootUrl, tClass, requestFinish);
    }

    /**
     * 获取网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param url 请求URL
     * @param tClass 返回数据类型
     * @param requestFinish 请求完成接口
     */
    public void netGetRequest(String methodName, RequestParams requestParams, String url, Class<?> tClass,
                              MyHttpRequestFinishInterface requestFinish) {
        initRequestValue();
        netGetRequest(methodName, requestParams, url, false, tClass, requestFinish);
    }

    /**
     * 获取网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param url 请求URL
     * @param tClass 返回数据类型
     * @param requestFinish 请求完成接口
     */
    public void netGetRequestMustLogin(String methodName, RequestParams requestParams, String url, Class<?> tClass,
                                       MyHttpRequestFinishInterface requestFinish) {
        initRequestValue();
        netGetRequest(methodName, requestParams, url, true, tClass, requestFinish);
    }

    /**
     * 获取网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param url 请求URL
     * @param isMustLogin 是否需要登陆
     * @param tClass 需要解析的类型
     * @param requestFinish 请求完成接口
     */
    private void netGetRequest(String methodName, RequestParams requestParams, String url, boolean isMustLogin, Class<?> tClass,
                               MyHttpRequestFinishInterface requestFinish) {
        MyLog.e(context, "methodName(" + methodName + ")url = " + url);
        RequestParams httpRequestParams = getRequestParams(requestParams);
        // Flag checks and updates share this lock, so concurrent callers see one consistent
        // offline or login state.
        synchronized (this) {
            if (!MyNetworkUtil.isNetworkConnected(context)) {
                // Offline is reported once until a connected call or a public overload clears the
                // flag; later offline calls are silently dropped.
                if (!dealNetwork) {
                    // Status -1001 with null message and object marks the client-side offline
                    // case.
                    requestFinish.onRequestFailed(methodName, NETWORK_OFFLINE, null, null);
                    dealNetwork = true;
                }
            } else {
                dealNetwork = false;
                // With no token, the request is not sent and onRequestForLogin fires at most once
                // until the flag is cleared.
                if (isMustLogin) {
                    if (TextUtils.isEmpty(tokenValue)) {
                        if (!dealLogin) {
                            requestFinish.onRequestForLogin();
                            dealLogin = true;
                        }
                        return;
                    }
                    // The header is set on the shared client, so later requests from this client
                    // also carry it.
                    asyncHttpClient.addHeader("Authorization", "Bearer " + tokenValue);
                    dealLogin = false;
                }
                // 不在日志中输出签名本身
                MyLog.e(context, "Authorization(" + (TextUtils.isEmpty(tokenValue) ? "" : "***") + ")");
                // The handler receives the full URL with query string, built the same way the GET
                // sends it. A screen that asks is the request's context, so that cancelRequests
                // with that screen finds it.
                asyncHttpClient.get(requestContext(requestFinish), url, httpRequestParams, new MyAsyncHttpResponseHandler(context, methodName, JsonUrlUtil.getJsonUrl(url, httpRequestParams), tClass, requestFinish));
            }
        }
    }

    /**
     * post网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param tClass 需要解析的类型
     * @param requestFinish 请求完成接口
     */
    public void netPostRequest(String methodName, RequestParams requestParams, Class<?> tClass,
                               MyHttpRequestFinishInterface requestFinish) {
        initRequestValue();
        netPostRequest(methodName, requestParams, ConfigData.rootUrl, tClass, requestFinish);
    }

    /**
     * post网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param url 请求URL
     * @param tClass 需要解析的类型
     * @param requestFinish 请求完成接口
     */
    public void netPostRequest(String methodName, RequestParams requestParams, String url, Class<?> tClass,
                               MyHttpRequestFinishInterface requestFinish) {
        initRequestValue();
        netPostRequest(methodName, requestParams, url, false, tClass, requestFinish);
    }

    /**
     * post网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param url 请求URL
     * @param tClass 需要解析的类型
     * @param requestFinish 请求完成接口
     */
    public void netPostRequestMustLogin(String methodName, RequestParams requestParams, String url, Class<?> tClass,
                                        MyHttpRequestFinishInterface requestFinish) {
        initRequestValue();
        netPostRequest(methodName, requestParams, url, true, tClass, requestFinish);
    }

    /**
     * post网络请求
     *
     * @param methodName 请求方法名
     * @param requestParams 请求参数
     * @param url 请求URL
     * @param isMustLogin 是否需要登陆
     * @param tClass 需要解析的类型
     * @param requestFinish 请求完成接口
     */
    public void netPostRequest(String methodName, RequestParams requestParams, String url, boolean isMustLogin, Class<?> tClass,
                               MyHttpRequestFinishInterface requestFinish) {
        MyLog.e(context, "methodName(" + methodName + ")url = " + url);
        RequestParams httpRequestParams = getRequestParams(requestParams);
        synchronized (this) {
            if (!MyNetworkUtil.isNetworkConnected(context)) {
                if (!dealNetwork) {
                    requestFinish.onRequestFailed(methodName, NETWORK_OFFLINE, null, null);
                    dealNetwork = true;
                }
            } else {
                dealNetwork = false;
                if (isMustLogin) {
                    if (TextUtils.isEmpty(tokenValue)) {
                        if (!dealLogin) {
                            requestFinish.onRequestForLogin();
                            dealLogin = true;
                        }
                        return;
                    }
                    asyncHttpClient.addHeader("Authorization", "Bearer " + tokenValue);
                    dealLogin = false;
                }
                asyncHttpClient.post(requestContext(requestFinish), url, httpRequestParams, new MyAsyncHttpResponseHandler(context, methodName, JsonUrlUtil.getJsonUrl(url, httpRequestParams), tClass, requestFinish));
            }
        }
    }

    /**
     * 清理请求监听状态为false
     */
    private void initRequestValue() {
        dealNetwork = false;
        dealLogin = false;
    }

    /**
     * Returns the same object, possibly null; getJsonUrl accepts null params.
     */
    private RequestParams getRequestParams(RequestParams requestParams) {
        return requestParams;
    }

    /**
     * The screen that asks when it is one, else the application context.
     */
    private Context requestContext(MyHttpRequestFinishInterface requestFinish) {
        return requestFinish instanceof Context ? (Context) requestFinish : context;
    }

    /**
     * 设置HTTP请求的签名
     *
     * @param token 网络请求签名
     */
    public void setHttpCookie(String token) {
        // Updates both the stored token and the client header, so must-login requests stop asking
        // for login after this.
        tokenValue = token;
        asyncHttpClient.addHeader("Authorization", "Bearer " + token);
    }

    /**
     * 取消请求
     *
     * @param context 对应上下文
     * @param mayInterruptIfRunning 是否中断正在执行的请求
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        // Cancels only requests started with this context.
        asyncHttpClient.cancelRequests(context, mayInterruptIfRunning);
    }

}

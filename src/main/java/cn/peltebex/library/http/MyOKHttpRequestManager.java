/*
 * Singleton that builds GET, POST and DELETE requests, sends them through one shared OkHttpClient
 * and routes each outcome to a MyHttpRequestFinishInterface. The public overloads take an activity
 * or fragment, which receives the results and whose tag_context becomes the OkHttp request tag,
 * and funnel into one core method per verb. Each core method checks connectivity, optionally
 * requires the stored bearer token, builds the URL and request, and enqueues it with a new
 * MyOkHttpResponseHandler that parses the JSON reply into the given class. The static token and
 * the two suppression flags are shared by all callers. The tags let cancelRequests drop every GET
 * or POST started for one screen.
 */
package cn.peltebex.library.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.peltebex.library.base.BaseFHttpTagActivity;
import cn.peltebex.library.base.BaseHttpFragment;
import cn.peltebex.library.base.BaseHttpTagActivity;
import cn.peltebex.library.myview.MyLog;
import cn.peltebex.library.util.CommonUtil;

import com.peltebex.shop.login.data.UserLoginManager;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求管理类
 */

public class MyOKHttpRequestManager {
    /**
     * Passed as the status code to onRequestFailed when no network is connected; public so callers
     * can tell this case apart from the codes MyOkHttpResponseHandler produces.
     */
    public static final int NETWORK_OFFLINE = -1001; // 网络没连接
    private static final int NETWORK_ERROR = -1; // 网络请求失败
    private static MyOKHttpRequestManager httpRequestManager;
    /**
     * Bearer token used by every request type. Static, so setHttpCookie on the instance changes it
     * for all later requests; null or empty makes the MustLogin variants ask for login instead of
     * sending.
     */
    private static String tokenValue;
    private OkHttpClient okHttpClient;
    private Context context;
    /**
     * Suppresses repeated offline callbacks while true. GET and POST reset it through
     * initRequestValue before checking, so DELETE is the only path that a flag left from an
     * earlier call can silence.
     */
    private boolean dealNetwork = false; // 是否处理没有网络时的事件
    /**
     * Same pattern for a missing token: set once onRequestForLogin has run, cleared when a
     * token-carrying request is built or by initRequestValue.
     */
    private boolean dealLogin = false; // 是否处理登录失效时的事件
    private String userAgent;


    private MyOKHttpRequestManager(Context context) {
        this.context = context;
        // The saved token is read once, when the singleton is first built; a later login must go
        // through setHttpCookie or requests keep using this value.
        tokenValue = UserLoginManager.getValue(context, "login_token");
        // Only the connect timeout is set, to 6 seconds; read and write timeouts keep OkHttp's
        // defaults. One client means one dispatcher, which cancelRequests searches.
        okHttpClient = new OkHttpClient.Builder().connectTimeout(6, TimeUnit.SECONDS).build();
        // Sent on POST and DELETE requests only; it joins the app version name with the platform's
        // default http.agent string.
        userAgent = "Shop/android/" + CommonUtil.getVersionName(context) + " " + System.getProperty("http.agent");
    }

    /**
     * Lazy singleton with double-checked locking. The application context is stored instead of the
     * caller's, so an activity passed here is not held by the singleton; the context argument of
     * every later call is ignored.
     */
    public static MyOKHttpRequestManager getInstance(Context context) {
        if (httpRequestManager == null) {
            synchronized (MyOKHttpRequestManager.class) {
                if (httpRequestManager == null) {
                    httpRequestManager = new MyOKHttpRequestManager(context.getApplicationContext());
                }
            }
        }
        return httpRequestManager;
    }

    /**
     * OkHttpClient 发送get请求
     *
     * @param methodName          方法名称
     * @param requestBody         请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netGetRequest(String methodName,
                              RequestBody requestBody,
                              String url,
                              int api_version,
                              Class<?> className,
                              BaseHttpTagActivity acitivity) {
        // isLogin is false, so no Authorization header is sent. The activity is both the result
        // callback and, through tag_context, the tag that cancelRequests later matches.
        netGetRequest(methodName, requestBody,
                url, api_version, false, className, acitivity, acitivity.tag_context);
    }

    /**
     * OkHttpClient 发送get请求
     *
     * @param methodName          方法名称
     * @param requestBody         请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netGetRequest(String methodName,
                              RequestBody requestBody,
                              String url,
                              int api_version,
                              Class<?> className,
                              BaseFHttpTagActivity acitivity) {
        // Same as the overload above, for the other activity base type.
        netGetRequest(methodName, requestBody,
                url, api_version, false, className, acitivity, acitivity.tag_context);
    }

    /**
     * OkHttpClient 发送get请求
     *
     * @param methodName          方法名称
     * @param requestBody         请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param fragment
     */
    public void netGetRequest(String methodName,
                              RequestBody requestBody,
                              String url,
                              int api_version,
                              Class<?> className,
                              BaseHttpFragment fragment) {
        // Fragment variant: the fragment receives the results and its tag_context tags the call.
        netGetRequest(methodName, requestBody,
                url, api_version, false, className, fragment, fragment.tag_context);
    }

    /**
     * OkHttpClient 发送get请求
     *
     * @param methodName          方法名称
     * @param requestBody         请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netGetRequestMustLogin(String methodName,
                                       RequestBody requestBody,
                                       String url,
                                       int api_version,
                                       Class<?> className,
                                       BaseHttpTagActivity acitivity) {
        // MustLogin variants pass isLogin true: without a stored token nothing is sent and the
        // callback's onRequestForLogin runs instead.
        netGetRequest(methodName, requestBody,
                url, api_version, true, className, acitivity, acitivity.tag_context);
    }

    /**
     * OkHttpClient 发送get请求
     *
     * @param methodName          方法名称
     * @param requestBody         请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netGetRequestMustLogin(String methodName,
                                       RequestBody requestBody,
                                       String url,
                                       int api_version,
                                       Class<?> className,
                                       BaseFHttpTagActivity acitivity) {
        netGetRequest(methodName, requestBody,
                url, api_version, true, className, acitivity, acitivity.tag_context);
    }

    /**
     * OkHttpClient 发送get请求
     *
     * @param methodName          方法名称
     * @param requestBody         请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param fragment
     */
    public void netGetRequestMustLogin(String methodName,
                                       RequestBody requestBody,
                                       String url,
                                       int api_version,
                                       Class<?> className,
                                       BaseHttpFragment fragment) {
        netGetRequest(methodName, requestBody,
                url, api_version, true, className, fragment, fragment.tag_context);
    }

    /**
     * OkHttpClient 发送get请求
     *
     * @param methodName          方法名称
     * @param requestBody         请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param isLogin             是否需要登录，true 需要传递认证信息,
     * @param className           目标解析类
     * @param httpRequestFinishInterface
     */
    private void netGetRequest(String methodName,
                               RequestBody requestBody,
                               String url,
                               int api_version,
                               boolean isLogin,
                               Class<?> className,
                               MyHttpRequestFinishInterface httpRequestFinishInterface,Context tag) {
        MyLog.e(context, "methodName(" + methodName + ")" + "url = " + url);
        // Clears both flags first, so the checks below always fire their callback for this call.
        initRequestValue();
        // Locking on the instance serialises the flag reads and writes across threads; the call
        // itself is enqueued asynchronously, so the lock is held only while the request is built.
        synchronized (this) {
            if (!MyNetworkUtil.isNetworkConnected(context)) { // 网络没有连接
                if (!dealNetwork) {
                    // Offline: the callback runs synchronously on the calling thread with
                    // NETWORK_OFFLINE and null message and data, and no request is made.
                    httpRequestFinishInterface.onRequestFailed(methodName, NETWORK_OFFLINE,
                            null, null);
                    dealNetwork = true;
                }
            } else {
                dealNetwork = false;
                Request request;
                String requestUrl;
                if (isLogin) {
                    // TextUtils.isEmpty counts both null and "" as no token.
                    if (TextUtils.isEmpty(tokenValue)) {
                        if (!dealLogin) {
                            httpRequestFinishInterface.onRequestForLogin();
                            dealLogin = true;
                        }
                        // Returns without enqueuing anything; onRequestForLogin is the only signal
                        // the caller gets.
                        return;
                    }
                    requestUrl = createGetUrl(url, requestBody, api_version);
                    // The token goes in a Bearer Authorization header and the caller's context
                    // becomes the tag. No User-Agent header is set on GET, so OkHttp's own default
                    // is sent.
                    request = new Request.Builder().header("Authorization", "Bearer " + tokenValue).url(requestUrl).tag(tag).build();
                    dealLogin = false;
                } else {
                    requestUrl = createGetUrl(url, requestBody, api_version);
                    request = new Request.Builder().url(requestUrl).tag(tag).build();
                }
                // A new MyOkHttpResponseHandler per call carries the method name, final URL, parse
                // class and callback, so each result is reported against the request that produced
                // it.
                okHttpClient.newCall(request).enqueue(new MyOkHttpResponseHandler(context,
                        methodName, requestUrl, className, httpRequestFinishInterface));
            }
        }
    }

    /**
     * 通过requestBody 封装get 请求的url地址
     * @param url
     * @param requestBody
     * @param api_version
     * @return
     */
    private String createGetUrl(String url,RequestBody requestBody,int api_version){
        // Builds url, then "?", then an optional version, then each form field. For url
        // "base/list", version 2 and a FormBody a=1, b=2 the result is
        // "base/list?version=2&a=1&b=2"; with version 1 it is "base/list?&a=1&b=2", and with a
        // null body just "base/list?" or "base/list?version=2".
        StringBuffer urlbuff = new StringBuffer(url);
        urlbuff.append("?");
        if (api_version > 1) {
            urlbuff.append("version=").append(api_version);
        }
        if (requestBody == null){
            return urlbuff.toString();
        }else {
            // requestBody must be a FormBody or null; any other RequestBody type throws
            // ClassCastException here, before anything is enqueued.
            FormBody formBody = (FormBody) requestBody;
            for (int i=0;i<formBody.size();i++){
                // encodedName and encodedValue return the form-encoded text, so names and values
                // reach the URL already escaped.
                urlbuff.append("&").append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i));
            }
            Log.e("create url:",urlbuff.toString());
            return urlbuff.toString();
        }
    }

    /**
     * 发送post请求
     *
     * @param methodName          方法名称
     * @param requestBody               post 请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netPostRequest(String methodName,
                               RequestBody requestBody,
                               String url,
                               int api_version,
                               Class<?> className,
                               BaseHttpTagActivity acitivity) {
        // POST overloads mirror the GET ones: isLogin false, the activity as callback and its
        // tag_context as tag.
        netPostRequest(methodName, requestBody,
                url, api_version, false, className, acitivity, acitivity.tag_context);
    }

    /**
     * 发送post请求
     *
     * @param methodName          方法名称
     * @param requestBody               post 请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netPostRequest(String methodName,
                               RequestBody requestBody,
                               String url,
                               int api_version,
                               Class<?> className,
                               BaseFHttpTagActivity acitivity) {
        netPostRequest(methodName, requestBody,
                url, api_version, false, className, acitivity, acitivity.tag_context);
    }

    /**
     * 发送post请求
     *
     * @param methodName          方法名称
     * @param requestBody               post 请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param fragment
     */
    public void netPostRequest(String methodName,
                               RequestBody requestBody,
                               String url,
                               int api_version,
                               Class<?> className,
                               BaseHttpFragment fragment) {
        netPostRequest(methodName, requestBody,
                url, api_version, false, className, fragment, fragment.tag_context);
    }

    /**
     * 发送post请求
     *
     * @param methodName          方法名称
     * @param requestBody               post 请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netPostRequestMustLogin(String methodName,
                                        RequestBody requestBody,
                                        String url,
                                        int api_version,
                                        Class<?> className,
                                        BaseHttpTagActivity acitivity) {
        // isLogin true: the body is posted only when a token is stored.
        netPostRequest(methodName, requestBody,
                url, api_version, true, className, acitivity, acitivity.tag_context);
    }

    /**
     * 发送post请求
     *
     * @param methodName          方法名称
     * @param requestBody               post 请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param acitivity
     */
    public void netPostRequestMustLogin(String methodName,
                                        RequestBody requestBody,
                                        String url,
                                        int api_version,
                                        Class<?> className,
                                        BaseFHttpTagActivity acitivity) {
        netPostRequest(methodName, requestBody,
                url, api_version, true, className, acitivity, acitivity.tag_context);
    }

    /**
     * 发送post请求
     *
     * @param methodName          方法名称
     * @param requestBody               post 请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param className           目标解析类
     * @param fragment
     */
    public void netPostRequestMustLogin(String methodName,
                                        RequestBody requestBody,
                                        String url,
                                        int api_version,
                                        Class<?> className,
                                        BaseHttpFragment fragment) {
        netPostRequest(methodName, requestBody,
                url, api_version, true, className, fragment, fragment.tag_context);
    }

    /**
     * 发送post请求
     *
     * @param methodName          方法名称
     * @param requestBody               post 请求参数
     * @param url                 请求地址
     * @param api_version         请求接口版本，不传默认为1
     * @param isLogin             是否需要登录，true 需要传递认证信息,
     * @param className           目标解析类
     * @param httpRequestFinishInterface
     */
    public void netPostRequest(String methodName,
                               RequestBody requestBody,
                               String url,
                               int api_version,
                               boolean isLogin,
                               Class<?> className,
                               MyHttpRequestFinishInterface httpRequestFinishInterface,Context tag) {
        // Unlike the GET core method this one is public, so callers may pass any callback and tag
        // directly. The flow matches GET, except that the body is posted and the URL carries only
        // the version.
        MyLog.e(context, "methodName(" + methodName + ")" + "url = " + url);
        initRequestValue();
        synchronized (this) {
            if (!MyNetworkUtil.isNetworkConnected(context)) { // 网络没有连接
                if (!dealNetwork) {
                    httpRequestFinishInterface.onRequestFailed(methodName, NETWORK_OFFLINE, null,
                            null);
                    dealNetwork = true;
                }
            } else {
                dealNetwork = false;
                Request request;
                String requestUrl;
                if (isLogin) { // token这个参数必须要传递
                    if (TextUtils.isEmpty(tokenValue)) {
                        if (!dealLogin) {
                            httpRequestFinishInterface.onRequestForLogin();
                            dealLogin = true;
                        }
                        return;
                    }
                    requestUrl = createPostUrl(url, api_version);
                    // requestBody must not be null, since OkHttp rejects a POST without a body. It
                    // is posted as given, whatever its type, with both the User-Agent and
                    // Authorization headers.
                    request = new Request.Builder().header("User-Agent", userAgent).header("Authorization", "Bearer " + tokenValue).url(requestUrl).tag(tag).post(requestBody).build();
                    dealLogin = false;
                } else {
                    requestUrl = createPostUrl(url, api_version);
                    // Anonymous post: same request without the Authorization header.
                    request = new Request.Builder().header("User-Agent", userAgent).url(requestUrl).tag(tag).post(requestBody).build();
                }
                okHttpClient.newCall(request).enqueue(new MyOkHttpResponseHandler(context,
                        methodName, requestUrl, className, httpRequestFinishInterface));
            }
        }
    }

    /**
     * Only the version goes into the URL: "base/goods" with version 3 gives
     * "base/goods?version=3"; with version 1 or less it gives "base/goods?".
     */
    private String createPostUrl(String url,int api_version){
        StringBuffer urlbuff = new StringBuffer(url);
        urlbuff.append("?");
        if (api_version > 1) {
            urlbuff.append("version=").append(api_version);
        }
        return urlbuff.toString();
    }

    /**
     * 发送delete请求
     *
     * @param methodName                 方法名称
     * @param requestParams              请求参数
     * @param url                        请求地址
     * @param className                  目标解析工具类
     * @param httpRequestFinishInterface
     */
    public void netDeleteRequestMustLogin(String methodName,
                                          RequestParams requestParams,
                                          String url,
                                          Class<?> className,
                                          MyHttpRequestFinishInterface httpRequestFinishInterface) {
        // Delete requests take the callback directly and are given no context tag, so
        // cancelRequests cannot select them.
        netDeleteRequest(methodName, requestParams, url, true, className, httpRequestFinishInterface);
    }

    /**
     * 发送Delete请求
     *
     * @param methodName                 方法名称
     * @param requestParams              请求参数
     * @param url                        请求地址
     * @param isLogin                    是否需要登录，true 需要传递认证信息
     * @param className                  目标解析工具类
     * @param httpRequestFinishInterface
     */
    private void netDeleteRequest(String methodName,
                                  RequestParams requestParams,
                                  String url,
                                  boolean isLogin,
                                  Class<?> className,
                                  MyHttpRequestFinishInterface httpRequestFinishInterface) {
        MyLog.e(context, "methodName(" + methodName + ")" + "url = " + url);
        // initRequestValue is not called here, so a dealNetwork or dealLogin flag left true by an
        // earlier call suppresses this call's offline or login callback until a later request
        // clears it.
        synchronized (this) {
            if (!MyNetworkUtil.isNetworkConnected(context)) { // 网络没有连接
                if (!dealNetwork) {
                    httpRequestFinishInterface.onRequestFailed(methodName, NETWORK_OFFLINE, null,
                            null);
                    dealNetwork = true;
                }
            } else {
                dealNetwork = false;
                // The query is requestParams.toString() after "?"; with null params the url is
                // used unchanged, and no version parameter is ever added.
                String requestUrl = requestParams == null ? url : url + "?" + requestParams.toString();
                // The builder is prepared before the token check; the Authorization header is
                // added only once a token is confirmed.
                Request.Builder builder = new Request.Builder().header("User-Agent", userAgent).url(requestUrl).delete();
                if (isLogin) {
                    if (TextUtils.isEmpty(tokenValue)) {
                        if (!dealLogin) {
                            httpRequestFinishInterface.onRequestForLogin();
                            dealLogin = true;
                        }
                        return;
                    }
                    // The call is marked DELETE with no body, so only headers and the query string
                    // reach the server.
                    builder.header("Authorization", "Bearer " + tokenValue);
                    dealLogin = false;
                }
                okHttpClient.newCall(builder.build()).enqueue(new MyOkHttpResponseHandler(context,
                        methodName, requestUrl, className, httpRequestFinishInterface));
            }
        }
    }


    /**
     * 每次请求时都需要把标记还原
     */
    private void initRequestValue() {
        // Runs before the synchronized block of the GET and POST core methods, outside the lock;
        // the DELETE path never calls it.
        dealNetwork = false;
        dealLogin = false;
    }


    /**
     * 设置Cookie
     *
     * @param tokenValue
     */
    public void setHttpCookie(String tokenValue) {
        // tokenValue is static, so this replaces the token for every request the singleton sends
        // next; null or empty makes MustLogin requests ask for login.
        this.tokenValue = tokenValue;
    }

    /**
     * 根据tag 取消网络请求
     * @param tag
     */
    public void cancelRequests(Context tag, boolean mayInterruptIfRunning) {
        // Cancels every queued or running call whose tag equals the given context, as set by the
        // GET and POST overloads; tag must be non-null.
        int i=0;
        // OkHttp reports each cancelled call to its callback as a failure, which
        // MyOkHttpResponseHandler drops when the message is "Canceled".
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if(tag.equals(call.request().tag())) {
                call.cancel();
                i++;
            }
        }
        // Running calls are searched too, since a call leaves the queue once the dispatcher starts
        // it.
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if(tag.equals(call.request().tag())) {
                call.cancel();
                i++;
            }
        }
        // The count covers matches from both lists.
        Log.e("cancel request count:",""+i);
    }
}

package cn.peltebex.library.http;

import cn.peltebex.library.base.bean.BaseHaloBean;

/**
 * 请求结束接口
 */
public interface MyHttpRequestFinishInterface {
    /**
     * 请求成功
     *
     * @param methodName 接口名称
     * @param status     接口返回状态
     * @param msg        接口返回提示信息
     * @param object     接口返回数据
     */
    void onRequestSuccess(String methodName, int status, String msg, BaseHaloBean object);

    /**
     * 请求失败
     *
     * @param methodName 接口名称
     * @param status     接口返回状态:为-1001时为客户端自定义状态码
     * @param msg        接口返回提示信息
     * @param object     接口返回数据
     */
    void onRequestFailed(String methodName, int status, String msg, BaseHaloBean object);

    /**
     * 请求时需要登录接口
     */
    void onRequestForLogin();
}

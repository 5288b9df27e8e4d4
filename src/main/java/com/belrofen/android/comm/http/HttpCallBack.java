package com.belrofen.android.comm.http;

/**
 * http 回调接口
 */

public interface HttpCallBack<T, V> {

    /**
     * Http 请求在执行开始之前的回调
     *
     * @param body 当前请求所携带数据
     */
    void onStart(T body);

    /**
     * Http 请求在执行完成之后的回调
     *
     * @param body 当前请求所携带数据
     */
    void onFinish(T body);

    /**
     * Http 数据获取成功的回调
     *
     * @param body   当前请求所携带数据
     * @param result 获取到的数据
     */
    void onResult(T body, V result);

    /**
     * Http 数据获取失败的回调
     *
     * @param body    当前请求所携带数据
     * @param errCode 错误码
     * @param errStr  错误描述
     */
    void onFail(T body, String errCode, String errStr);

}

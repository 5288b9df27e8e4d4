/*
 * Provides one shared instance, created when the class loads, through getInstance; bindAuthInfo
 * accepts the two token strings and keeps no state of its own.
 */
package com.belrofen.android.comm.net;

/**
 * Http 请求辅助：登录时调用；鉴权头由 HttpManager.setHeader 带上，这里不保存
 */
public final class HttpRequestHelper {

    private static final HttpRequestHelper INSTANCE = new HttpRequestHelper();

    private HttpRequestHelper() {
    }

    public static HttpRequestHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 绑定鉴权信息（请求头已由 HttpManager.setHeader 设置）
     */
    public void bindAuthInfo(String authToken, String authTokenSSL) {
    }
}

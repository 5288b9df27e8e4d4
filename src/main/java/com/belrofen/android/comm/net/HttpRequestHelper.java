package com.belrofen.android.comm.net;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Http 请求辅助：保存登录后的鉴权信息
 */
public final class HttpRequestHelper {

    private static final String HEADER_AUTH_TOKEN = "x-kc-ic-authtoken";
    private static final String HEADER_AUTH_TOKEN_SSL = "x-kc-ic-authtoken-ssl";

    private static final HttpRequestHelper INSTANCE = new HttpRequestHelper();

    private final Map<String, String> authHeaders = new HashMap<>();

    private HttpRequestHelper() {
    }

    public static HttpRequestHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 绑定鉴权信息，两个值都不为空时才生效，否则清除
     */
    public synchronized void bindAuthInfo(String authToken, String authTokenSSL) {
        authHeaders.clear();
        if (!TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(authTokenSSL)) {
            authHeaders.put(HEADER_AUTH_TOKEN, authToken);
            authHeaders.put(HEADER_AUTH_TOKEN_SSL, authTokenSSL);
        }
    }
}

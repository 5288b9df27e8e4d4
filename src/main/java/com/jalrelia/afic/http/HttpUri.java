/*
 * Picks the server base address at build time from BuildConfig.API_SERVER_TYPE.
 */
package com.jalrelia.afic.http;

import com.jalrelia.afic.BuildConfig;

public class HttpUri {
    /**
     * 服务器部署位置
     */
    private static final String HOST_YX = "http://www.server.example:9011";
    private static final String HOST_LQ = "http://www.server.example:9012";
    private static final String HOST_XX = "http://www.server.example:9013";
    private static final String HOST_TEST = "http://www.server.example:9014";
    private static final String HOST_LOCAL = "http://192.168.29.88:8091"; // 本地

    public static String getHost() {
        int envNum = BuildConfig.API_SERVER_TYPE;
        // Codes 0 to 4 map to the test host, the three deployed hosts and the local host. Any
        // other value yields an empty string, so URLs built from it have no host.
        switch (envNum) {
            case 0:
                return HOST_TEST;

            case 1:
                return HOST_YX;

            case 2:
                return HOST_LQ;

            case 3:
                return HOST_XX;

            case 4:
                return HOST_LOCAL;

            default:
                return "";
        }
    }
}

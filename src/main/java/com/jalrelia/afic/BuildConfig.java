package com.jalrelia.afic;

/**
 * 构建配置
 */
public final class BuildConfig {
    // 服务器环境：0 测试，1 YX，2 LQ，3 XX，4 本地（对应 HttpUri.getHost）
    public static final int API_SERVER_TYPE = 0;
}

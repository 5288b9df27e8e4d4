package com.belrofen.android.comm.http;

import java.io.File;

/**
 * Http 文件下载回调
 */

public interface HttpFileCallBack extends HttpCallBack<String, File> {

    /**
     * 下载文件的进度
     *
     * @param current 已下载的字节数
     * @param total   总的字节数
     */
    void onProgress(long current, long total);
}

/*
 * Upload request pairing a java.io.File with its name, parentId and the bizCode and bizId strings.
 */
package com.jalrelia.afic.http.req.comm;

import java.io.File;

/**
 * 上传
 */
public class UploadReq {

    /**
     *  file: [File]
     *  name: [String]文件名
     *  parentId: [String]父目录id
     */


    public final transient String _URL = "/v0/s/common/upload";

    public File file;
    public String name;
    public String parentId;
    public String bizCode;
    public String bizId;
}

/*
 * Serializable upload init request; type, amount and parentId are all strings, and Java
 * serialization skips _URL.
 */
package com.jalrelia.afic.http.req.comm;

import java.io.Serializable;

public class UploadInitReq implements Serializable{

    public final transient String _URL = "/v0/s/common/upload/init";

    public String type;
    public String amount;
    public String parentId;

}

/*
 * Request for the attachments of one business record, identified by a business code and a business
 * id, both strings.
 */
package com.jalrelia.afic.http.req.comm;

/**
 * 附件列表
 */
public class AttachmentDetailReq {

    public final transient String _URL = "/v0/s/common/upload/list";

    private String bizCode;
    private String bizId;

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}

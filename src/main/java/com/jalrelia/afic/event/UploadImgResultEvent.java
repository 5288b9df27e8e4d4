/*
 * Carries a list of AttachmentUploadBean items as an event payload. Each item may hold a local
 * file, an upload result, or both. The list is stored by reference, and its accessors use the name
 * attachmentList.
 */
package com.jalrelia.afic.event;

import com.jalrelia.afic.bean.AttachmentUploadBean;

import java.util.ArrayList;

public class UploadImgResultEvent {
    private ArrayList<AttachmentUploadBean> attachmentUploadBeans;

    public UploadImgResultEvent(ArrayList<AttachmentUploadBean> attachmentList) {
        this.attachmentUploadBeans = attachmentList;
    }

    public ArrayList<AttachmentUploadBean> getAttachmentList() {
        return attachmentUploadBeans;
    }

    public void setAttachmentList(ArrayList<AttachmentUploadBean> attachmentList) {
        this.attachmentUploadBeans = attachmentList;
    }
}

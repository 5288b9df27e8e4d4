/*
 * Pairs a local file with an upload result object, and either may be null depending on which
 * constructor built it. The bean is Serializable, so Java serialization of it also tries to
 * serialize both fields.
 */
package com.jalrelia.afic.bean;

import com.jalrelia.afic.http.res.comm.UploadRes;

import java.io.File;
import java.io.Serializable;

public class AttachmentUploadBean implements Serializable {
    private File file;
    private UploadRes.Obj obj;

    public AttachmentUploadBean() {
    }

    public AttachmentUploadBean(File file) {
        this.file = file;
    }

    public AttachmentUploadBean(UploadRes.Obj obj) {
        this.obj = obj;
    }

    public AttachmentUploadBean(File file, UploadRes.Obj obj) {
        this.file = file;
        this.obj = obj;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public UploadRes.Obj getObj() {
        return obj;
    }

    public void setObj(UploadRes.Obj obj) {
        this.obj = obj;
    }
}

/*
 * Upload reply whose obj list holds one Obj for each stored file, along with its server metadata.
 * Obj adds localUrl and localFile, which exist only on the client, and getFullUrl joins accessUrl
 * and fileUrl into one address when both are present. Both classes are Serializable, so a whole
 * reply can pass through Java serialization as one object graph.
 */
package com.jalrelia.afic.http.res.comm;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 说明: 上传接口返回的文件类
 */
public class UploadRes implements Serializable {

    public final transient String _URL  = "/v0/s/common/upload";

    /**
     * result : true
     * msg : 文件上传成功
     * obj : [{"id":2084,"name":"1586061344907俪0325-BZ.dmp","memo":"pathSubUrl:/static/uploadFiles/1000/checksort14/|fileUrl:e06bd6b8eeebf730acaf7800bac53a2c.dmp|accessUrl:null|headImageUrl:null","mimeType":"dmp","parentId":0,"status":"A1","createDatetime":"2020-04-05 11:29:06","createUserId":348,"originName":"俪0325-BZ.dmp","fileUrl":"e06bd6b8eeebf730acaf7800bac53a2c.dmp","childrenCount":0,"type":null,"attachments":null,"childrens":null,"isUpdate":null,"operate":null,"childAttachments":null,"bizCode":"000","bizId":1000}]
     */
    public String msg;
    public boolean       result;

    /**
     * This is a list even for a single upload; the sample shows one element.
     */
    public List<Obj> obj;

    public static class Obj implements Serializable {

        /**
         * id : 2084
         * name : 1586061344907俪0325-BZ.dmp
         * memo : pathSubUrl:/static/uploadFiles/1000/checksort14/|fileUrl:e06bd6b8eeebf730acaf7800bac53a2c.dmp|accessUrl:null|headImageUrl:null
         * mimeType : dmp
         * parentId : 0
         * status : A1
         * createDatetime : 2020-04-05 11:29:06
         * createUserId : 348
         * originName : 俪0325-BZ.dmp
         * fileUrl : e06bd6b8eeebf730acaf7800bac53a2c.dmp
         * accessUrl : null
         * childrenCount : 0
         * type : null
         * attachments : null
         * childrens : null
         * isUpdate : null
         * operate : null
         * childAttachments : null
         * bizCode : 000
         * bizId : 1000
         */


        public Integer id;
        public String name;
        /**
         * fileUrl and accessUrl start as empty strings, so an Obj built locally holds no nulls
         * here; getFullUrl treats null and empty alike anyway.
         */
        public String fileUrl = "";
        public String accessUrl = "";
        public String memo;
        public String mimeType;
        public int parentId;
        public String status;
        public String createDatetime;
        public String createUserId;
        public String originName;
        public String childrenCount;
        public String childrens;
        public String isUpdate;
        public String operate;
        public String childAttachments;
        public String bizCode;
        public int bizId;

        //临时字段  文件访问路径
        public String localUrl = "";
        /**
         * localFile is serialized along with Obj because File is Serializable; it and localUrl
         * carry no server data.
         */
        public File localFile;

        public String getFullUrl() {
            // Plain concatenation with no separator added, so accessUrl "A/" and fileUrl "f.dmp"
            // give "A/f.dmp". If either is null or empty, as accessUrl is in the sample, the
            // result is "" and never null.
            return !TextUtils.isEmpty(accessUrl) && !TextUtils.isEmpty(fileUrl) ? accessUrl + fileUrl : "";
        }

    }

}

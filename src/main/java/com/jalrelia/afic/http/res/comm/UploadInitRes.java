package com.jalrelia.afic.http.res.comm;

import java.io.Serializable;

/**
 * 说明: 文件上传初始化实体类
 */
public class UploadInitRes implements Serializable {

    public final transient String _URL  = "/v0/s/common/upload/init";
    /**
     * id : 1
     * name : 采购申请
     * type : 0
     * content : 采购申请
     * parentId : 0
     * parentName : null
     * memo : 采购申请url
     * status : 1
     * amount1 : null
     * amount2 : null
     * createUserId : 1
     * createDatetime : null
     * operators : null
     * childs : null
     * condition1 : null
     * condition2 : null
     */

    public String content;
    public String createDatetime;
    public int    createUserId;
    public int    id;
    public String   name;
    public int    operators;
    public int    parentId;
    public String parentName;
    public int    status;
    public int    type;
    public Object childs;

    public float amount1;
    public float amount2;
    public int condition1;
    public int condition2;

}

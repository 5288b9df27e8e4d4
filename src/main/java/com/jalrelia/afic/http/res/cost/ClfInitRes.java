package com.jalrelia.afic.http.res.cost;

import java.io.Serializable;

/**
 * 补贴申请
 */
public class ClfInitRes implements Serializable {

    /**
     * atom : null
     * childStandards : null
     * code : 1001
     * conditions : null
     * content : null
     * createDatetime : null
     * createUserId : null
     * flag : 1
     * highPrice : null
     * id : 1
     * name : xxxx
     * parentCode : null
     * parentId : 0
     * parentName : 标准
     * price : 2000.0
     * provinceId : null
     * provinceName : null
     * status : 0
     * type : 0
     * unit : null
     * zoneId : null
     * zoneName : null
     */

    public Object atom;
    public Object childStandards;
    public String code;
    public Object conditions;
    public Object content;
    public Object createDatetime;
    public Object createUserId;
    public int flag;
    public Object highPrice;
    public int id;
    public String name;
    public String parentCode;
    public int parentId;
    public String parentName;
    public Double price;
    public Object provinceId;
    public Object provinceName;
    public int status;
    public Object type;
    public Object unit;
    public Object zoneId;
    public Object zoneName;

    public final transient String _URL = "/v0/s/expend/cost/clf/init";
}

package com.jalrelia.afic.http.res.cost;

/**
 * 类型下拉框 请求、返回，对应数据模型
 */

public class CostTypeRes {

    /**
     * type : A
     * name : 培训费
     */

    public String type;
    public String name;

    public final transient String _URL = "/v0/s/expend/cost/type";
}

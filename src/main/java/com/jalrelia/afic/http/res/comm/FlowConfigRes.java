package com.jalrelia.afic.http.res.comm;

public class FlowConfigRes {

    /**
     * id : 2
     * code : A2
     * name : 合同审核
     * flow : 10013
     * rank : 1
     * stationId : 2
     * expr : 2
     */

    public String code;
    public String expr;
    public Integer flow;
    public Integer id;
    public String name;
    public Integer rank;
    public Integer stationId;

}

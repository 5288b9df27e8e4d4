package com.jalrelia.afic.http.res.cost;

import com.jalrelia.afic.http.bean.row.ApplyRowBean;

import java.util.List;

/**
 * 批复审核列表
 *
 */

public class ReplyListRes {

    /**
     * "rows":[
     * {
     * "flowId": "a92299bc-52ab-4750-aa12-bb84f47e087b",
     * "draftDate": "2017-02-27",
     * "approveStatus": "2",
     * "expendCode": "项目id"
     * "reason": "测试审批流程",
     * "expendDays": 2,
     * "destination": "北京",
     * "type": "调研费",
     * "personnel": null,
     * "company": null,
     * "budget": 10000
     * }
     * ],
     * "total":1,
     * "records":1,
     * "page":1,
     */

    public List<ApplyRowBean> rows;
    public int total;
    public int records;
    public int page;
    public String jsonDate;

    public final transient String _URL = "/v0/s/expend/reply/audit";
}

package com.jalrelia.afic.http.res.cost;

import com.jalrelia.afic.http.bean.row.ApplyRowBean;

import java.util.List;

/**
 * 费用报销列表
 *
 */

public class CostListRes {

    /**
     * "rows":[
     * {
     * "flowId": "c92f9c98-2b43-41cd-820a-fbec226d4109",
     * "draftDate": "2017-01-20",
     * "approveStatus": "2",
     * "expendCode": "项目id"
     * "reason": "采购草莓",
     * "expendDays": 3,
     * "destination": "河南三门峡",
     * "type": "培训费",
     * "budget": 12000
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

    public final transient String _URL = "/v0/s/expend/cost/list";
}

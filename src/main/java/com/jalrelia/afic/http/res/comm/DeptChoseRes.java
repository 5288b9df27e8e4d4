package com.jalrelia.afic.http.res.comm;

import java.util.List;

public class DeptChoseRes {
    public final transient String _URL = "/v0/s/common/dept/chose";

    /**
     * id : 3
     * name : 客务部
     * manageUserId : 1
     * memo : 客务
     * status : 1
     * creaetTime : null
     * createUserId : 1
     * parentId : null
     * rank : null
     * childDept : null
     */

    public int          id;
    public String       name;
    public Integer      manageUserId;
    public Object       memo;
    public Integer      status;
    public Object       creaetTime;
    public Integer      createUserId;
    public Object       parentId;
    public Integer      rank;
    public List<DeptChoseRes> childDept;
}

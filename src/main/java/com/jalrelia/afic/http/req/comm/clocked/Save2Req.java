/*
 * Adds department and leave type names to Save1Req and inherits the Save1Req save path.
 */
package com.jalrelia.afic.http.req.comm.clocked;

/**
 * 本地保存的请假草稿：请假申请加上部门名、请假类型名
 */
public class Save2Req extends Save1Req {

    public String departmentName;
    public String offworkTypeName;
}

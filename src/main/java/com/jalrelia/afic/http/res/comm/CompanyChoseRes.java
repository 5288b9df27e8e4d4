package com.jalrelia.afic.http.res.comm;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalrelia.afic.adapter.XtRecycler2Adapter;

import java.io.Serializable;
import java.util.List;

public class CompanyChoseRes implements MultiItemEntity, Serializable {

    public final transient String _URL  = "/v0/s/common/company/chose";

    /**
     * id : 86
     * name : 付款人
     * type : 1
     * linkman : 123
     * linktel : 123
     * bankCode : 12345
     * bankName : 状况
     * isPublic : 1
     * memo : 测试站
     * createUserId : null
     * createUserName : null
     * createDatetime : null
     * status : null
     * departmentId : null
     * departmentName : null
     * childCompanys : null
     */

    public String bankCode;
    public String bankName;
    public String contractCount;
    public String createDatetime;
    public String createUserId;
    public String createUserName;
    public String departmentId;
    public String departmentName;
    public String expendCount;
    public int id;
    public String isPublic;
    public String linkman;
    public String linktel;
    public String memo;
    public String name;
    public String projectCount;
    public String status;
    public int type;
    public List<CompanyChoseRes> childCompanys;
    @Override
    public int getItemType() {
        return XtRecycler2Adapter.TYPE_ITEM;
    }
}

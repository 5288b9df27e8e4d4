/*
 * Write-only request body carrying a company's name, type, department, bank details, contact
 * person, contact phone, memo and a public flag to a single save endpoint.
 */
package com.jalrelia.afic.http.req.comm;

/**
 * 公司信息保存（新建、修改）
 */
public class CreateComReq {

    public final transient String _URL = "/v0/s/company/save";

    /**
     * Every field except isPublic is a string, ids included, and stays null until its setter is
     * called.
     */
    private String id;
    private String name;
    private String type;
    private String departmentId;
    private String bankName;
    private String bankCode;
    private String linkman;
    /**
     * Kept as a string, so leading zeros and separators survive.
     */
    private String linktel;
    private String memo;
    /**
     * isPublic is an int and stays 0 unless setIsPublic is called.
     */
    private int isPublic;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setLinktel(String linktel) {
        this.linktel = linktel;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }
}

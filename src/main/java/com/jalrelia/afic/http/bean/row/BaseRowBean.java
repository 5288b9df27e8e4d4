/*
 * Serializable base for list rows that holds the id, type code, name, memo, creator name and
 * creation time, all read through getters only; ApplyRowBean and ContractRowBean extend it.
 */
package com.jalrelia.afic.http.bean.row;

import java.io.Serializable;

/**
 * 审批列表行的公共部分（费用、采购、合同）
 */
public class BaseRowBean implements Serializable {

    private int id;
    /**
     * This is the code that ApplyRowBean.convertContent switches on.
     */
    private String type;
    private String name;
    private String memo;
    private String createUserName;
    /**
     * The creation time is kept as the raw string and is not parsed here.
     */
    private String createDatetime;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMemo() {
        return memo;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }
}

/*
 * Holds the filter choices for a list screen and turns them into query strings. Each selection is
 * kept as a bean. The getDepartmentId, getStatus, getQueryYear, getQueryMonth and getType getters
 * return an empty string when their bean is missing and the bean's value otherwise. fastjson
 * writes out only the keyword, because the list type and the selection beans are excluded. reset
 * clears every selection bean but keeps the keyword and the list type.
 */
package com.jalrelia.afic.filter;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalrelia.afic.bean.StatusBean;
import com.jalrelia.afic.bean.TypeBean;
import com.jalrelia.afic.bean.YearMonthBean;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;

import java.io.Serializable;

public class FilterBean implements Serializable {
    /**
     * List type codes passed to the constructor. They pick which screen's filter this is and are
     * never written to JSON.
     */
    public static final int TYPE_APPLY_PAY = 0;
    public static final int TYPE_APPLY_OUT = 1;
    public static final int TYPE_APPROVAL_PAY = 2;
    public static final int TYPE_APPROVAL_OUT = 3;
    public static final int TYPE_APPROVAL_PURCHASE = 4;
    public static final int TYPE_APPROVAL_CONTRACT = 5;
    public static final int TYPE_APPLY_CLOCKED = 6;
    public static final int TYPE_APPROVAL_PAY_CLOCKED = 7;

    private String keyword;
    /**
     * serialize = false keeps this field and the fields below out of fastjson output, so JSON
     * built from this bean carries only the keyword.
     */
    @JSONField(serialize = false)
    private int listType;
    @JSONField(serialize = false)
    private TypeBean typeBean;
    @JSONField(serialize = false)
    private YearMonthBean yearBean;
    @JSONField(serialize = false)
    private YearMonthBean monthBean;
    @JSONField(serialize = false)
    private StatusBean statusBean;
    @JSONField(serialize = false)
    private RoleDeptRes deptBean;

    public YearMonthBean getYearBean() {
        return yearBean;
    }

    public void setYearBean(YearMonthBean yearBean) {
        this.yearBean = yearBean;
    }

    public YearMonthBean getMonthBean() {
        return monthBean;
    }

    public void setMonthBean(YearMonthBean monthBean) {
        this.monthBean = monthBean;
    }

    public StatusBean getStatusBean() {
        return statusBean;
    }

    public void setStatusBean(StatusBean statusBean) {
        this.statusBean = statusBean;
    }

    public TypeBean getTypeBean() {
        return typeBean;
    }

    public void setTypeBean(TypeBean typeBean) {
        this.typeBean = typeBean;
    }

    public RoleDeptRes getDeptBean() {
        return deptBean;
    }

    public void setDeptBean(RoleDeptRes deptBean) {
        this.deptBean = deptBean;
    }

    public FilterBean(int listType) {
        this.listType = listType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the department id as text, so an id of 12 gives "12". It returns an empty string
     * when no department is chosen.
     */
    public String getDepartmentId() {
        if (deptBean == null) {
            return "";
        }

        return String.valueOf(deptBean.id);
    }

    public String getStatus() {
        if (statusBean == null) {
            return "";
        }

        return statusBean.getStatus();
    }

    public String getQueryYear() {
        if (yearBean == null) {
            return "";
        }

        return yearBean.getVal();
    }

    public String getQueryMonth() {
        if (monthBean == null) {
            return "";
        }

        return monthBean.getVal();
    }

    public String getType() {
        if (typeBean == null) {
            return "";
        }

        return typeBean.getType();
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * The keyword and list type survive a reset, so a search term stays in place after the other
     * filters are cleared.
     */
    public void reset() {
        deptBean = null;
        statusBean = null;
        typeBean = null;
        yearBean = null;
        monthBean = null;
    }
}

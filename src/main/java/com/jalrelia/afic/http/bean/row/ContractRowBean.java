/*
 * Contract row that adds status, department, budget, company, signing date and amount to the
 * BaseRowBean fields, all read-only.
 */
package com.jalrelia.afic.http.bean.row;

/**
 * 合同审批列表行
 */
public class ContractRowBean extends BaseRowBean {

    /**
     * The numeric status and its display name are separate fields; neither is derived from the
     * other here.
     */
    private int status;
    private String statusName;
    private String departmentName;
    private String budgetName;
    private String companyName;
    private String signedDate;
    /**
     * The amount is a double, unlike the string amounts in the cost rows.
     */
    private double amount;

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getBudgetName() {
        return budgetName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public double getAmount() {
        return amount;
    }
}

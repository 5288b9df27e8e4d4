/*
 * Holds one cost or outgoing-request row as read-only fields. It adds status, department, date
 * range, people, travel, budget, subject and contract data to the fields shared through
 * BaseRowBean. The only logic is convertContent, which maps the inherited type code through
 * TypeManager constants to a Chinese label and joins that label with the row's content for
 * display. Numeric ids that are never filled stay 0, and strings stay null.
 */
package com.jalrelia.afic.http.bean.row;

import android.text.TextUtils;

import com.jalrelia.afic.manager.TypeManager;

/**
 * 费用报销 / 外出申请列表行，也是费用详情行
 */
public class ApplyRowBean extends BaseRowBean {

    /**
     * status is the numeric code; statusName is a separate display text and is not derived from it
     * here.
     */
    private int status;
    private String statusName;
    private String auditContent;
    private int createUserId;
    private int departmentId;
    private String departmentName;
    private String content;
    private String costDate;
    private String costBegin;
    private String costEnd;
    private int costDays;
    private String costZone;
    private String costConditions;
    private String costAmount;
    /**
     * costTotal is a double while costAmount is a string; they are separate fields, and neither is
     * computed from the other here.
     */
    private double costTotal;
    private String peoples;
    private String peopleNames;
    /**
     * peoplesCount is stored on its own and is not counted from peoples or peopleNames.
     */
    private int peoplesCount;
    private String travelMode;
    private String travelVehicle;
    private int standardId;
    private String assetInId;
    private int budgetId;
    private String budgetName;
    private int subjectId;
    private int subjectParentId;
    private String subjectName;
    private int contractId;
    private String contractName;
    private String companyId;
    private int toCost;
    /**
     * Children stay as a raw JSON string; this class does not parse them.
     */
    private String childrenJson;

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getAuditContent() {
        return auditContent;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getContent() {
        return content;
    }

    public String getCostDate() {
        return costDate;
    }

    public String getCostBegin() {
        return costBegin;
    }

    public String getCostEnd() {
        return costEnd;
    }

    public int getCostDays() {
        return costDays;
    }

    public String getCostZone() {
        return costZone;
    }

    public String getCostConditions() {
        return costConditions;
    }

    public String getCostAmount() {
        return costAmount;
    }

    public double getCostTotal() {
        return costTotal;
    }

    public String getPeoples() {
        return peoples;
    }

    public String getPeopleNames() {
        return peopleNames;
    }

    public int getPeoplesCount() {
        return peoplesCount;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public String getTravelVehicle() {
        return travelVehicle;
    }

    public int getStandardId() {
        return standardId;
    }

    public String getAssetInId() {
        return assetInId;
    }

    public int getBudgetId() {
        return budgetId;
    }

    public String getBudgetName() {
        return budgetName;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getSubjectParentId() {
        return subjectParentId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getContractId() {
        return contractId;
    }

    public String getContractName() {
        return contractName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public int getToCost() {
        return toCost;
    }

    public String getChildrenJson() {
        return childrenJson;
    }

    /**
     * 列表标题：类型名 + 事由。isOut 为 true 时是外出申请（培训申请、会议申请、出差申请），否则是报销。
     */
    public String convertContent(boolean isOut) {
        // Assigned on every branch, so the value is always set before it is used below.
        String typeName;
        // A string switch throws NullPointerException on null, so a null type is turned into an
        // empty string, which falls to the default branch.
        switch (getType() == null ? "" : getType()) {
            // For this type and the next two, isOut picks the request label over the reimbursement
            // label; for example, the travel type gives 出差申请 when isOut is true and 差旅费用报销
            // otherwise.
            case TypeManager.TYPE_APPLY_PXF:
                typeName = isOut ? "培训申请" : "培训费报销";
                break;
            case TypeManager.TYPE_APPLY_HYF:
                typeName = isOut ? "会议申请" : "会议费报销";
                break;
            case TypeManager.TYPE_APPLY_CLF:
                typeName = isOut ? "出差申请" : "差旅费用报销";
                break;
            // This type and the next ignore isOut and give the same label either way.
            case TypeManager.TYPE_APPLY_PTBX:
                typeName = "普通报销";
                break;
            case TypeManager.TYPE_APPLY_ZYZF:
                typeName = "转移支付";
                break;
            // Unknown types leave the label empty, so only the content is shown.
            default:
                typeName = "";
                break;
        }
        // Empty or null content returns the label alone, which is an empty string for an unknown
        // type.
        if (TextUtils.isEmpty(content)) {
            return typeName;
        }
        // Example: travel type, isOut true and content 会 give 出差申请：会; an unknown type with content
        // 会 gives 会.
        return TextUtils.isEmpty(typeName) ? content : typeName + "：" + content;
    }
}

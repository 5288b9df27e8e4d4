/*
 * Gathers every field a cost save request may carry, as strings or lists set through write-only
 * setters, so one type covers travel, meeting, training and general claims. Subclasses such as
 * HyfSaveReq supply the endpoint path and any extra lists, since this class declares no _URL.
 * Days, head counts and amounts are all strings, so nothing is parsed, summed or checked here.
 * Only the attachments can be read back.
 */
package com.jalrelia.afic.http.req.cost;

import com.jalrelia.afic.http.bean.CostTrainModel;
import com.jalrelia.afic.http.bean.ExpendCostDetail;
import com.jalrelia.afic.http.res.comm.UploadRes;

import java.util.List;

/**
 * 说明: 费用报销、费用答复保存提交对象的公共部分
 */
public class BaseSaveReq {

    /**
     * Every field starts null and stays null until its setter is called.
     */
    private String id;
    private String type;
    private String departmentId;
    /**
     * Parent and child subject ids are kept apart, with the subject name stored beside them.
     */
    private String subjectParentId;
    private String subjectId;
    private String subjectName;
    private String budgetId;
    private String budgetName;
    private String companyId;
    private String projectId;
    private String projectName;
    private String contractId;
    private String contractName;
    /**
     * There is a single cost date and also a begin and end date; costDays is a separate string and
     * is not computed from that range here.
     */
    private String costDate;
    private String costBegin;
    private String costEnd;
    private String costDays;
    private String costZone;
    private String costConditions;
    /**
     * Because costAmount is a string, amounts are neither totaled nor validated here.
     */
    private String costAmount;
    private String standardId;
    private String content;
    private String peoples;
    private String peopleNames;
    /**
     * peoples, peopleNames and peoplesCount are independent strings; nothing keeps the count in
     * step with the lists.
     */
    private String peoplesCount;
    private String travelMode;
    private String travelVehicle;
    /**
     * attacount is its own string; setAttachments does not update it.
     */
    private String attacount;
    /**
     * The setters store each list reference as passed, so later changes to the caller's list show
     * up in this request.
     */
    private List<Attachment> attachments;
    /**
     * Cost detail lines and reply detail lines share the ExpendCostDetail type but go in separate
     * lists.
     */
    private List<ExpendCostDetail> expendCostDetails;
    private List<ExpendCostDetail> expendReplyDetails;
    /**
     * These are reply-side lecturer rows; PxfSaveReq adds a second CostTrainModel list,
     * costTrainModels.
     */
    private List<CostTrainModel> replyTrainModels;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setSubjectParentId(String subjectParentId) {
        this.subjectParentId = subjectParentId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
    }

    public void setBudgetName(String budgetName) {
        this.budgetName = budgetName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public void setCostDate(String costDate) {
        this.costDate = costDate;
    }

    public void setCostBegin(String costBegin) {
        this.costBegin = costBegin;
    }

    public void setCostEnd(String costEnd) {
        this.costEnd = costEnd;
    }

    public void setCostDays(String costDays) {
        this.costDays = costDays;
    }

    public void setCostZone(String costZone) {
        this.costZone = costZone;
    }

    public void setCostConditions(String costConditions) {
        this.costConditions = costConditions;
    }

    public void setCostAmount(String costAmount) {
        this.costAmount = costAmount;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPeoples(String peoples) {
        this.peoples = peoples;
    }

    public void setPeopleNames(String peopleNames) {
        this.peopleNames = peopleNames;
    }

    public void setPeoplesCount(String peoplesCount) {
        this.peoplesCount = peoplesCount;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public void setTravelVehicle(String travelVehicle) {
        this.travelVehicle = travelVehicle;
    }

    public void setAttacount(String attacount) {
        this.attacount = attacount;
    }

    /**
     * Returns the stored list itself, or null if setAttachments was never called.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setExpendCostDetails(List<ExpendCostDetail> expendCostDetails) {
        this.expendCostDetails = expendCostDetails;
    }

    public void setExpendReplyDetails(List<ExpendCostDetail> expendReplyDetails) {
        this.expendReplyDetails = expendReplyDetails;
    }

    public void setReplyTrainModels(List<CostTrainModel> replyTrainModels) {
        this.replyTrainModels = replyTrainModels;
    }

    /**
     * 附件
     */
    public static class Attachment {

        /**
         * One uploaded attachment group: name, business code, access url, children as a string
         * plus a count, an int update flag, and child upload records typed as UploadRes.Obj.
         */
        public String name;
        public String bizCode;
        public String accessUrl;
        /**
         * childrens and childrenCount are separate fields, and nothing here keeps them in step.
         */
        public String childrens;
        public int childrenCount;
        /**
         * isUpdate is an int flag that stays 0 unless it is set.
         */
        public int isUpdate;
        public List<UploadRes.Obj> childAttachments;
    }
}

/*
 * Holds one purchase row as plain mutable fields: the applicant and department, the project and
 * procurement settings, three surveyed prices with their sources, a bid control price and deal
 * amount, the linked budget and item, the audit state, and nested children. Every accessor reads
 * or writes a single field with no validation, conversion or side effect, so no call order is
 * needed. Unset int and double fields read as 0, and Strings read as null. Dates stay as strings
 * and money stays as double.
 */
package com.jalrelia.afic.http.bean.row;

/**
 * Adds purchase fields on top of BaseRowBean. Setters store whatever they are given, so keeping
 * related fields consistent is up to the caller.
 */
public class PurchaseRowBean extends BaseRowBean {

    /**
     * Serial number kept as an opaque string; nothing here checks its format or uniqueness.
     */
    private String sn;
    private String departmentName;
    private String applyDate;
    /**
     * The person id and the name and phone beside it are set separately, so they can disagree; an
     * unset id reads as 0.
     */
    private int responsiblePersonId;
    private String responsiblePersonName;
    private String responsiblePersonPhone;
    private String projectName;
    /**
     * Code fields such as this one, demonstrated and mode are plain ints whose allowed values are
     * neither defined nor range-checked in this class.
     */
    private int projectType;
    private String resourceBasis;
    private int demonstrated;
    private int mode;
    private String agency;
    /**
     * Supplier id stored as an int; 0 means either unset or a real id of 0, and this class cannot
     * tell the two apart.
     */
    private int supplierId;
    /**
     * The appraise and result-confirm dates stay as strings, so any ordering or comparison depends
     * on the format the caller stores.
     */
    private String appraiseDate;
    private String resultConfirmDate;
    /**
     * Money values use double, so decimal amounts are approximate; for example 0.1 + 0.2 gives
     * 0.30000000000000004, which matters if totals are compared exactly.
     */
    private double dealAmount;
    /**
     * Each of the three survey prices pairs with the source string that follows it; the pairs are
     * set independently and may be left half filled.
     */
    private double surveyPriceOne;
    private String priceOneSource;
    private double surveyPriceTwo;
    private String priceTwoSource;
    private double surveyPriceThree;
    private String priceThreeSource;
    /**
     * Not compared with the survey prices or with dealAmount in this class.
     */
    private double bidControlPrice;
    /**
     * canImport and canVaryType are int flags, and varyTypeSn is a separate string that setting
     * canVaryType neither clears nor fills.
     */
    private int canImport;
    private int canVaryType;
    private String varyTypeSn;
    /**
     * These three are ints, not booleans, so getIsCreative and its siblings return whatever number
     * was set.
     */
    private int isCreative;
    private int isPublicService;
    private int isMinorEnterprise;
    /**
     * status and statusName are independent fields; setStatus does not refresh statusName, so a
     * caller changing one should set the other.
     */
    private int status;
    private String statusName;
    /**
     * flag and quoteId are bare ints with no meaning assigned in this class.
     */
    private int flag;
    private int quoteId;
    /**
     * Audit text and its time, with the time kept as an unparsed string.
     */
    private String auditContent;
    private String auditDatetime;
    /**
     * Plain int id, 0 when unset; nothing here checks it against any other row's id.
     */
    private int parentId;
    /**
     * The budget id, name, subject, amount and serial are copied values; budgetAmount is not
     * compared with amount or dealAmount here.
     */
    private int budgetId;
    private String budgetName;
    private String budgetSubject;
    private double budgetAmount;
    private String budgetSn;
    /**
     * Item id and name are set separately and can disagree.
     */
    private int itemId;
    private String itemName;
    private String description;
    /**
     * quantity and amount are independent, and amount is not computed from quantity: quantity 3
     * with amount 300.0 is stored exactly as given, and changing quantity later leaves amount at
     * 300.0.
     */
    private int quantity;
    private double amount;
    /**
     * Attachments are held as a single string whose internal format is not parsed here.
     */
    private String attachments;
    /**
     * Nested children arrive as strings in childrens and childPurchases; childrenCount is its own
     * int and is not recounted when either string changes.
     */
    private String childrens;
    private int childrenCount;
    private String childPurchases;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public int getResponsiblePersonId() {
        return responsiblePersonId;
    }

    public void setResponsiblePersonId(int responsiblePersonId) {
        this.responsiblePersonId = responsiblePersonId;
    }

    public String getResponsiblePersonName() {
        return responsiblePersonName;
    }

    public void setResponsiblePersonName(String responsiblePersonName) {
        this.responsiblePersonName = responsiblePersonName;
    }

    public String getResponsiblePersonPhone() {
        return responsiblePersonPhone;
    }

    public void setResponsiblePersonPhone(String responsiblePersonPhone) {
        this.responsiblePersonPhone = responsiblePersonPhone;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getResourceBasis() {
        return resourceBasis;
    }

    public void setResourceBasis(String resourceBasis) {
        this.resourceBasis = resourceBasis;
    }

    public int getDemonstrated() {
        return demonstrated;
    }

    public void setDemonstrated(int demonstrated) {
        this.demonstrated = demonstrated;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getAppraiseDate() {
        return appraiseDate;
    }

    public void setAppraiseDate(String appraiseDate) {
        this.appraiseDate = appraiseDate;
    }

    public String getResultConfirmDate() {
        return resultConfirmDate;
    }

    public void setResultConfirmDate(String resultConfirmDate) {
        this.resultConfirmDate = resultConfirmDate;
    }

    public double getDealAmount() {
        return dealAmount;
    }

    public void setDealAmount(double dealAmount) {
        this.dealAmount = dealAmount;
    }

    public double getSurveyPriceOne() {
        return surveyPriceOne;
    }

    public void setSurveyPriceOne(double surveyPriceOne) {
        this.surveyPriceOne = surveyPriceOne;
    }

    public String getPriceOneSource() {
        return priceOneSource;
    }

    public void setPriceOneSource(String priceOneSource) {
        this.priceOneSource = priceOneSource;
    }

    public double getSurveyPriceTwo() {
        return surveyPriceTwo;
    }

    public void setSurveyPriceTwo(double surveyPriceTwo) {
        this.surveyPriceTwo = surveyPriceTwo;
    }

    public String getPriceTwoSource() {
        return priceTwoSource;
    }

    public void setPriceTwoSource(String priceTwoSource) {
        this.priceTwoSource = priceTwoSource;
    }

    public double getSurveyPriceThree() {
        return surveyPriceThree;
    }

    public void setSurveyPriceThree(double surveyPriceThree) {
        this.surveyPriceThree = surveyPriceThree;
    }

    public String getPriceThreeSource() {
        return priceThreeSource;
    }

    public void setPriceThreeSource(String priceThreeSource) {
        this.priceThreeSource = priceThreeSource;
    }

    public double getBidControlPrice() {
        return bidControlPrice;
    }

    public void setBidControlPrice(double bidControlPrice) {
        this.bidControlPrice = bidControlPrice;
    }

    public int getCanImport() {
        return canImport;
    }

    public void setCanImport(int canImport) {
        this.canImport = canImport;
    }

    public int getCanVaryType() {
        return canVaryType;
    }

    public void setCanVaryType(int canVaryType) {
        this.canVaryType = canVaryType;
    }

    public String getVaryTypeSn() {
        return varyTypeSn;
    }

    public void setVaryTypeSn(String varyTypeSn) {
        this.varyTypeSn = varyTypeSn;
    }

    public int getIsCreative() {
        return isCreative;
    }

    public void setIsCreative(int isCreative) {
        this.isCreative = isCreative;
    }

    public int getIsPublicService() {
        return isPublicService;
    }

    public void setIsPublicService(int isPublicService) {
        this.isPublicService = isPublicService;
    }

    public int getIsMinorEnterprise() {
        return isMinorEnterprise;
    }

    public void setIsMinorEnterprise(int isMinorEnterprise) {
        this.isMinorEnterprise = isMinorEnterprise;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(int quoteId) {
        this.quoteId = quoteId;
    }

    public String getAuditContent() {
        return auditContent;
    }

    public void setAuditContent(String auditContent) {
        this.auditContent = auditContent;
    }

    public String getAuditDatetime() {
        return auditDatetime;
    }

    public void setAuditDatetime(String auditDatetime) {
        this.auditDatetime = auditDatetime;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(int budgetId) {
        this.budgetId = budgetId;
    }

    public String getBudgetName() {
        return budgetName;
    }

    public void setBudgetName(String budgetName) {
        this.budgetName = budgetName;
    }

    public String getBudgetSubject() {
        return budgetSubject;
    }

    public void setBudgetSubject(String budgetSubject) {
        this.budgetSubject = budgetSubject;
    }

    public double getBudgetAmount() {
        return budgetAmount;
    }

    public void setBudgetAmount(double budgetAmount) {
        this.budgetAmount = budgetAmount;
    }

    public String getBudgetSn() {
        return budgetSn;
    }

    public void setBudgetSn(String budgetSn) {
        this.budgetSn = budgetSn;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getChildrens() {
        return childrens;
    }

    public void setChildrens(String childrens) {
        this.childrens = childrens;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    public String getChildPurchases() {
        return childPurchases;
    }

    public void setChildPurchases(String childPurchases) {
        this.childPurchases = childPurchases;
    }
}

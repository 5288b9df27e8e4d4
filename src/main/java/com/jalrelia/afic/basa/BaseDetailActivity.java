/*
 * Fills a detail screen for an existing application from mApplyRowBean and from server data.
 * setDefaultValue copies fields into whichever inherited views exist, then matches stored ids
 * against option lists; when a list is empty it fetches it and passes the same matcher as the
 * callback, so matching runs again once data arrives. getDataFromNet picks by bizCode which detail
 * requests to send and always loads attachments, and each response refills shared inherited lists
 * and totals. mApplyRowBean must be set before setDefaultValue runs, because it is read there
 * without a null check.
 */
package com.jalrelia.afic.basa;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.utils.JLogUtil;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.bean.AttachmentUploadBean;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.http.req.comm.AttachmentDetailReq;
import com.jalrelia.afic.http.req.comm.CompanyChoseReq;
import com.jalrelia.afic.http.req.cost.CostDetailReq;
import com.jalrelia.afic.http.req.cost.CostInputDetailReq;
import com.jalrelia.afic.http.req.cost.OutInputDetailReq;
import com.jalrelia.afic.http.req.cost.PtbxSaveRequest;
import com.jalrelia.afic.http.res.asset.AssetListRes;
import com.jalrelia.afic.http.res.comm.BudgetChoseRes;
import com.jalrelia.afic.http.res.comm.CompanyChoseRes;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.MeetingTypeRes;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;
import com.jalrelia.afic.http.res.comm.SubjectChoseRes;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.http.res.comm.UserChoseRes;
import com.jalrelia.afic.http.res.cost.DestinationChoseRes;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.widget.entity.SingleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base for detail screens: subclasses supply deleteApply and setVisibleBtns, and
 * everything else here works on fields inherited from BaseApplyActivity.
 */
public abstract class BaseDetailActivity extends BaseApplyActivity {

    /**
     * The application row being shown; its ids drive every autoCheck match and the budget and
     * company lookups.
     */
    protected ApplyRowBean mApplyRowBean;
    /**
     * Holds the last non-empty cost detail response; it is written only in getCostDetailInfo's
     * onResult.
     */
    private List<ApplyRowBean> mDetailList;

    /**
     * Must be called before setDefaultValue, which reads this bean without a null check.
     */
    public void setApplyRowBean(ApplyRowBean applyRowBean) {
        this.mApplyRowBean = applyRowBean;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate has finished its own setup, so inherited state is ready
        // first.
        setForDetail();
    }

    @Override
    protected void setDefaultValue() {

        // The subclass decides which buttons show before any field is filled.
        setVisibleBtns();

        if (null != auditContentTxt) {
            String auditContent = mApplyRowBean.getAuditContent();
            if (!TextUtils.isEmpty(auditContent)) {
                auditContentTxt.setVisibility(View.VISIBLE);
                // Text starting with "被" is shown as is; any other text is wrapped in the
                // rejection-reason format, so "X" becomes that sentence ending in X.
                if (auditContent.startsWith("被")) {
                    auditContentTxt.setText(auditContent);
                } else {
                    auditContentTxt.setText(String.format("申请被驳回，驳回理由：%s", auditContent));
                }
            }
        }

        if (null != applyDateTxt) {
            applyDateTxt.setText(mApplyRowBean.getCostDate());
        }

        if (null != startDateTxt) {
            startDateTxt.setText(mApplyRowBean.getCostBegin());
        }

        if (null != endDateTxt) {
            endDateTxt.setText(mApplyRowBean.getCostEnd());
        }

        // Selects the department whose id equals the row's departmentId; if none matches, roleDept
        // and the text keep their earlier values.
        if (null != roleDeptList && roleDeptList.size() > 0) {
            for (RoleDeptRes res : roleDeptList) {
                if (res.id == mApplyRowBean.getDepartmentId()) {
                    roleDept = res;
                    if (null != departmentTxt) {
                        departmentTxt.setText(roleDept.getItemValue());
                    }
                    break;
                }
            }
        }

        if (null != togetherPersonTxt) {
            // Names and ids are parallel comma lists read by index up to peoplesCount, so both
            // must hold at least that many entries and every id must parse as an int. For example,
            // peoples "3,7", names "A,B" and count 2 append users 3/A and 7/B to userList, which
            // is not cleared first.
            String[] names = mApplyRowBean.getPeopleNames().split(",");
            String[] ids = mApplyRowBean.getPeoples().split(",");
            for (int i = 0; i < mApplyRowBean.getPeoplesCount(); i++) {
                UserChoseRes res = new UserChoseRes();
                res.id = Integer.parseInt(ids[i]);
                res.name = names[i];
                userList.add(res);
            }
            displayTogetherPerson();
        }

        if (null != personCountEdit) {
            personCountEdit.setText(String.valueOf(mApplyRowBean.getPeoplesCount()));
        }

        if (null != contentEdit) {
            contentEdit.setText(mApplyRowBean.getContent());
        }

        if (null != destinationEdit) {
            destinationEdit.setText(mApplyRowBean.getCostZone());
        }

        if (null != tripModeTxt) {
            String mode = mApplyRowBean.getTravelMode();

            // The vehicle row shows only when the travel mode contains the non-public-vehicle
            // marker; a null mode hides it. vehicleItem is not null-checked, so it must exist
            // whenever tripModeTxt does.
            if (mode != null && mode.contains("非公车出行")) {
                vehicleItem.setVisibility(View.VISIBLE);
            } else {
                vehicleItem.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mode)) {
                tripModeTxt.setText(mode);
                // tripData becomes the first trip option whose name equals the mode exactly; with
                // no match it keeps its earlier value.
                for (SingleData data : ConnServer.instance().getTripList()) {
                    if (mode.equals(data.name)) {
                        tripData = data;
                        break;
                    }
                }

            }
        }

        if (null != vehicleTxt) {
            String travelVehicle = mApplyRowBean.getTravelVehicle();
            if (!TextUtils.isEmpty(travelVehicle)) {
                vehicleTxt.setText(travelVehicle);
                // Vehicles are stored as comma-separated names. Options are added in option-list
                // order, not text order: "Car,Train" against options [Train, Car] adds Train then
                // Car, and a name repeated in the text adds its option twice.
                String[] strs = travelVehicle.split(",");
                for (SingleData data : ConnServer.instance().getVehicleList()) {
                    for (String str : strs) {
                        if (str.equals(data.name)) {
                            vehicleDataList.add(data);
                        }
                    }
                }
            }
        }

        // Each autoCheck writes to its view without checking it, so it is only called when that
        // view exists.
        if (null != payCompanyTxt) {
            autoCheckCompany();
        }

        if (null != assetTxt) {
            autoCheckAsset();
        }

        if (null != budgetTxt) {
            autoCheckBudget();
        }

        if (null != econSubjectTxt) {
            autoCheckEconSubject();
        }

        if (null != meetTypeTxt) {
            autoCheckMeetingType();
        }

        if (null != destinationTxt) {
            autoCheckDestination();
        }
    }

    /**
     * Matches on the condition string against costConditions; unlike the other matchers it does
     * not fetch an empty list, it shows a toast and stops.
     */
    private void autoCheckMeetingType() {
        List<MeetingTypeRes> meetingTypeList = ConnServer.instance().getMeetingTypeList();
        if (null == meetingTypeList || meetingTypeList.size() == 0) {
            showToast("会议类型加载失败。");
            return;
        }
        for (MeetingTypeRes res : meetingTypeList) {
            if (res.condition.equals(mApplyRowBean.getCostConditions())) {
                mMeetingType = res;
                meetTypeTxt.setText(mMeetingType.getItemValue());
                break;
            }
        }
    }

    /**
     * An empty destination list triggers a fetch that calls this method again, so the match is
     * retried once the list has loaded.
     */
    private void autoCheckDestination() {
        if (null != destinationList && destinationList.size() > 0) {
            for (DestinationChoseRes res : destinationList) {
                if (res.id == mApplyRowBean.getStandardId()) {
                    destinationTxt.setText(res.getItemValue());
                    destinationRes = res;
                    break;
                }
            }
        } else {
            getDestinationList(this::autoCheckDestination);
        }
    }

    /**
     * Matches assets by comparing assetInId with each bean id turned into a string; when the list
     * is empty it fetches and retries.
     */
    private void autoCheckAsset() {
        if (null != assetChoseList && assetChoseList.size() > 0) {
            for (AssetListRes.AssetChoseBean bean : assetChoseList) {
                // With a null assetInId every bean is skipped, so nothing is selected.
                if (null == mApplyRowBean.getAssetInId()) {
                    continue;
                }
                if (mApplyRowBean.getAssetInId().equals(String.valueOf(bean.getId()))) {
                    assetTxt.setText(bean.getName());
                    assetChoseBean = bean;
                    break;
                }
            }
        } else {
            getAssetList(this::autoCheckAsset);
        }
    }

    /**
     * The subject list is fetched for the row's subjectParentId, then matching retries through the
     * callback.
     */
    private void autoCheckEconSubject() {
        if (null != subjectChoseList && subjectChoseList.size() > 0) {
            for (SubjectChoseRes res : subjectChoseList) {
                if (res.id == mApplyRowBean.getSubjectId()) {
                    econSubjectTxt.setText(res.getItemValue());
                    subjectChose = res;
                    break;
                }
            }
        } else {
            getEconSubjectList(mApplyRowBean.getSubjectParentId(),this::autoCheckEconSubject);
        }
    }

    /**
     * Merges current-year and previous-year budgets from budgetMap, current year first, so if both
     * hold the same id the current year's entry is the one selected.
     */
    private void autoCheckBudget() {
        List<BudgetChoseRes> budgetList = new ArrayList<>();

        if (null != budgetMap) {
            List<BudgetChoseRes> currYearList = budgetMap.get(XtDateUtils.currYear());
            if (null != currYearList && currYearList.size() > 0) {
                budgetList.addAll(currYearList);
            }

            List<BudgetChoseRes> lastYearList = budgetMap.get(XtDateUtils.lastYear());
            if (null != lastYearList && lastYearList.size() > 0) {
                budgetList.addAll(lastYearList);
            }
        }

        if (budgetList.size() > 0) {
            for (BudgetChoseRes res : budgetList) {
                if (res.id == mApplyRowBean.getBudgetId()) {
                    budgetTxt.setText(res.name);
                    budgetChose = res;
                    break;
                }
            }
        } else if (null == budgetMap.get(XtDateUtils.currYear()) || null == budgetMap.get(XtDateUtils.lastYear())) {
            // Only while a year is not loaded yet is a fetch made, and it asks for the current year
            // and the row's department before retrying.
            getBudgetList(XtDateUtils.currYear(), String.valueOf(mApplyRowBean.getDepartmentId()), this::autoCheckBudget);
        }
    }

    /**
     * Company options are cached per department id in ConnServer. Only child companies are
     * searched, and an id matches when its string form equals companyId. The break leaves only the
     * inner loop, so later parent groups are still scanned and a later match replaces an earlier
     * one.
     */
    protected void autoCheckCompany() {
        List<CompanyChoseRes> companyList = ConnServer.instance().getCompanyChoseList(String.valueOf(mApplyRowBean.getDepartmentId()));
        if (null == companyList || companyList.size() == 0) {
            getCompanyList(String.valueOf(mApplyRowBean.getDepartmentId()));
        } else {
            for (CompanyChoseRes companyChoseRes : companyList) {
                if (null == companyChoseRes.childCompanys) continue;
                for (CompanyChoseRes subCompanyChose : companyChoseRes.childCompanys) {
                    if (String.valueOf(subCompanyChose.id).equals(mApplyRowBean.getCompanyId())) {
                        payCompanyTxt.setText(subCompanyChose.name);
                        companyChose = subCompanyChose;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the companies for a department. A non-empty result is cached under the request's
     * departmentId and autoCheckCompany runs again, now finding the cache.
     */
    protected void getCompanyList(String departmentId) {
        CompanyChoseReq req = new CompanyChoseReq();
        req.departmentId = departmentId;
        HttpManager.instance().companyChose(context, req, new HttpCallBack<CompanyChoseReq, List<CompanyChoseRes>>() {
            @Override
            public void onStart(CompanyChoseReq companyChoseReq) {
                // The loading indicator is shown on start and dismissed in onFinish.
                showLoading();
            }

            @Override
            public void onResult(CompanyChoseReq companyChoseReq, List<CompanyChoseRes> list) {
                if (null != list && list.size() > 0) {
                    // Caching before the re-check is required, since autoCheckCompany reads only
                    // from ConnServer and would otherwise fetch again.
                    ConnServer.instance().addCompanyChoseList(companyChoseReq.departmentId, list);
                    autoCheckCompany();
                }
            }

            @Override
            public void onFinish(CompanyChoseReq companyChoseReq) {
                dismissLoading();
            }

            // Failure is ignored, so the pay company stays blank.
            @Override
            public void onFail(CompanyChoseReq companyChoseReq, String code, String msg) {

            }
        });
    }


    /**
     * Subclass hook with no caller in this class.
     */
    protected abstract void deleteApply();

    /**
     * Subclass hook called first in setDefaultValue to set which buttons are visible.
     */
    protected abstract void setVisibleBtns();

    /**
     * For bizCode "expend_cost" it loads the cost header rows and the input detail rows; any other
     * bizCode loads the out-input detail rows. Attachments load in every case. In the first case
     * both detail callbacks write costDetailTxt, so the total shown comes from whichever onResult
     * runs last.
     */
    protected void getDataFromNet(String dataId) {
        if ("expend_cost".equals(bizCode)) {
            getCostDetailInfo(dataId);//获取数据详情
            getCostInputDetailList(dataId);//获取数据详情
        } else {
            getOutInputDetailList(dataId);//获取数据详情
        }
        getAttachmentList(dataId);//获取附件信息
    }

    /**
     * A non-empty response replaces costInputDetailList and, if costDetailTxt exists, shows the
     * sum of the amounts. For example, 12.5 and 7.5 show "20.0". An empty or null response leaves
     * the earlier list and text untouched.
     */
    private void getOutInputDetailList(String dataId) {
        OutInputDetailReq req = new OutInputDetailReq();
        req.setId(dataId);
        HttpManager.instance().outInputDetail(context, req, new HttpCallBack<OutInputDetailReq, List<CostInputResponse>>() {

            @Override
            public void onStart(OutInputDetailReq outInputDetailReq) {
                showLoading();
            }

            @Override
            public void onResult(OutInputDetailReq outInputDetailReq, List<CostInputResponse> list) {
                if (null != list && list.size() > 0) {
                    JLogUtil.d("getCostInputDetailList --> " + JSON.toJSONString(list));
                    // Clearing before adding keeps rows from a previous load from being counted
                    // twice.
                    costInputDetailList.clear();
                    costInputDetailList.addAll(list);
                    if (null != costDetailTxt) {
                        double detailTotal = 0.00d;
                        for (CostInputResponse response : costInputDetailList) {
                            detailTotal += response.getAmount();
                        }
                        costDetailTxt.setText(String.valueOf(detailTotal));
                    }
                }
            }

            @Override
            public void onFinish(OutInputDetailReq outInputDetailReq) {
                dismissLoading();
            }

            @Override
            public void onFail(OutInputDetailReq outInputDetailReq, String code, String msg) {

            }
        });
    }

    /**
     * Same flow as getOutInputDetailList but through the cost input endpoint; both fill the same
     * costInputDetailList and costDetailTxt.
     */
    private void getCostInputDetailList(String dataId) {
        CostInputDetailReq req = new CostInputDetailReq();
        req.setId(dataId);
        HttpManager.instance().costInputDetail(context, req, new HttpCallBack<CostInputDetailReq, List<CostInputResponse>>() {

            @Override
            public void onStart(CostInputDetailReq costInputDetailReq) {
                showLoading();
            }

            @Override
            public void onResult(CostInputDetailReq costInputDetailReq, List<CostInputResponse> list) {
                if (null != list && list.size() > 0) {
                    JLogUtil.d("getCostInputDetailList --> " + JSON.toJSONString(list));
                    costInputDetailList.clear();
                    costInputDetailList.addAll(list);
                    if (null != costDetailTxt) {
                        double detailTotal = 0.00d;
                        for (CostInputResponse response : costInputDetailList) {
                            detailTotal += response.getAmount();
                        }
                        costDetailTxt.setText(String.valueOf(detailTotal));
                    }
                }
            }

            @Override
            public void onFinish(CostInputDetailReq costInputDetailReq) {
                dismissLoading();
            }

            @Override
            public void onFail(CostInputDetailReq costInputDetailReq, String code, String msg) {

            }
        });
    }

    /**
     * 获取费用详情
     */
    protected void getCostDetailInfo(String dataId) {
        // Each returned row is converted into a ChildExpendCost, and childExpendCostList is
        // rebuilt from them.
        CostDetailReq req = new CostDetailReq();
        req.setId(dataId);
        HttpManager.instance().costDetail(context, req, new HttpCallBack<CostDetailReq, List<ApplyRowBean>>() {

            @Override
            public void onStart(CostDetailReq costDetailReq) {
                showLoading();
            }

            @Override
            public void onResult(CostDetailReq costDetailReq, List<ApplyRowBean> detailList) {
                // The rebuild happens only when costDetailTxt exists; without that view,
                // childExpendCostList keeps its earlier contents.
                if (null != detailList && detailList.size() > 0) {
                    JLogUtil.d("getCostDetailInfo --> " + JSON.toJSONString(detailList));
                    mDetailList = detailList;
                    if (null != costDetailTxt) {
                        double detailTotal = 0.00d;
                        if (null == childExpendCostList) {
                            childExpendCostList = new ArrayList<>();
                        } else {
                            childExpendCostList.clear();
                        }
                        for (ApplyRowBean bean : mDetailList) {
                            // Blank amounts are left out of the sum but still produce an item.
                            // Rows "100" and "" give "100.0" and two items, and a non-numeric
                            // amount throws from parseDouble.
                            if (!TextUtils.isEmpty(bean.getCostAmount())) {
                                detailTotal += Double.parseDouble(bean.getCostAmount());
                            }
                            PtbxSaveRequest.ChildExpendCost item = new PtbxSaveRequest.ChildExpendCost();
                            // Numeric ids are stored as strings through String.valueOf.
                            item.budgetId = String.valueOf(bean.getBudgetId());
                            item.subjectParentId = String.valueOf(bean.getSubjectParentId());
                            item.budgetName = bean.getBudgetName();
                            item.subjectId = String.valueOf(bean.getSubjectId());
                            item.subjectName = bean.getSubjectName();
                            item.costAmount = bean.getCostAmount();
                            item.content = bean.getContent();
                            item.memo = bean.getMemo();
                            item.contractId = String.valueOf(bean.getContractId());
                            item.contractName = bean.getContractName();
                            childExpendCostList.add(item);
                        }
                        costDetailTxt.setText(String.valueOf(detailTotal));
                    }
                }
            }

            @Override
            public void onFinish(CostDetailReq costDetailReq) {
                dismissLoading();
            }

            @Override
            public void onFail(CostDetailReq costDetailReq, String code, String msg) {

            }
        });
    }

    //region 获取附件列表信息
    protected void getAttachmentList(String dataId) {
        // Loads the attachments for bizCode and the given id.
        AttachmentDetailReq req = new AttachmentDetailReq();
        req.setBizCode(bizCode);
        req.setBizId(dataId);
        HttpManager.instance().attachmentList(context, req, new HttpCallBack<AttachmentDetailReq, List<UploadRes.Obj>>() {
            @Override
            public void onStart(AttachmentDetailReq attachmentDetailReq) {
                showLoading();
            }

            @Override
            public void onResult(AttachmentDetailReq attachmentDetailReq, List<UploadRes.Obj> objList) {
                // Each returned object carries a comma list in childrens. Every entry becomes its
                // own item with fixed id, bizId, status and parentId values, the entry as its name
                // and URL, and the parent's mimeType, accessUrl and memo.
                if (null != objList && objList.size() > 0) {
                    try {
                        JLogUtil.d("getAttachmentList --> " + JSON.toJSONString(objList));
                        int totalAtt = 0;
                        for (UploadRes.Obj object : objList) {
                            // Objects with empty childrens add no items and are not counted.
                            if (TextUtils.isEmpty(object.childrens)) {
                                continue;
                            }
                            String[] childList = object.childrens.split(",");
                            for (String s : childList) {
                                UploadRes.Obj item = new UploadRes.Obj();
                                item.id = -1;
                                item.bizCode = bizCode;
                                item.bizId = 0;
                                item.status = "1";
                                item.name = s;
                                item.originName = s;
                                item.fileUrl = s;
                                item.mimeType = object.mimeType;
                                item.accessUrl = object.accessUrl;
                                item.memo = object.memo;
                                item.parentId = -2;
                                // Items are appended to mAttachmentUploadList without clearing it,
                                // so a second load adds to the earlier entries.
                                mAttachmentUploadList.add(new AttachmentUploadBean(item));
                            }
                            // The count follows the split length. For example, "a.jpg,b.jpg" plus
                            // "c.jpg" give 3 and the label "3张".
                            totalAtt += childList.length;
                        }
                        if (null != accessoryTxt) {
                            accessoryTxt.setText(String.format("%s张", totalAtt));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish(AttachmentDetailReq attachmentDetailReq) {
                dismissLoading();
            }

            // Failure is ignored, leaving the attachment list and label as they were.
            @Override
            public void onFail(AttachmentDetailReq attachmentDetailReq, String code, String msg) {

            }
        });
    }
    //endregion

}

/*
 * Shows a form for creating a new company record or editing an existing one, then submits it to
 * the server. Two optional launch extras drive it: a department id that preselects the department,
 * and an existing record that switches the form into edit mode and fills every field. The
 * department and company-type choices come from lists cached in ConnServer. The type list is
 * fetched over HTTP when that cache is empty, and the reply is written back to it. A successful
 * save also patches the cached company list for the chosen department, posts a SaveCompanyEvent
 * and closes the screen.
 */
package com.jalrelia.afic.ui.comm;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.event.SaveCompanyEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.ComTypeChoseReq;
import com.jalrelia.afic.http.req.comm.CreateComReq;
import com.jalrelia.afic.http.res.comm.CompanyChoseRes;
import com.jalrelia.afic.http.res.comm.CompanySaveRes;
import com.jalrelia.afic.http.res.comm.CompanyTypeChoseRes;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.widget.SingleDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_create_com)
public class CreateCompanyActivity extends BaseActivity {

    @ViewById(R.id.departmentTxt)
    TextView departmentTxt;
    @ViewById(R.id.comTypeTxt)
    TextView comTypeTxt;
    @ViewById(R.id.comNameTxt)
    TextView comNameTxt;
    @ViewById(R.id.bankNameTxt)
    TextView bankNameTxt;
    @ViewById(R.id.bankCodeTxt)
    TextView bankCodeTxt;
    @ViewById(R.id.linkNameTxt)
    TextView linkNameTxt;
    @ViewById(R.id.linkTelTxt)
    TextView linkTelTxt;
    @ViewById(R.id.memoInfo)
    TextView memoInfo;
    @ViewById(R.id.cbAsComm)
    CheckBox cbAsComm;

    /**
     * Compared as text against String.valueOf of each cached department id in init. With no match,
     * or no extra, the department stays unselected and saving is blocked until one is picked.
     */
    @Extra("departmentId")
    String departmentId;

    /**
     * Non-null only in edit mode; its id is sent on save, so the server updates that record
     * instead of creating one.
     */
    @Extra("companyChoseRes")
    CompanyChoseRes companyChoseRes;

    /**
     * Cleared in init when an existing record was passed; decides whether the save request carries
     * id "0" or the record's own id.
     */
    private boolean isNewCreate = true;

    /**
     * Current selections. Both dialogs compare by reference, so these must be elements of the
     * lists below, not copies.
     */
    protected RoleDeptRes roleDept;
    protected CompanyTypeChoseRes typeChose;

    /**
     * Read from the shared ConnServer cache once, when the activity object is constructed. The
     * type list is replaced later by getCompanyTypeList if it had to be fetched.
     */
    protected List<RoleDeptRes> roleDeptList = ConnServer.instance().getRoleDeptList();
    protected List<CompanyTypeChoseRes> comTypeList = ConnServer.instance().getComTypeList();

    /**
     * One handler for all three clickable views; the save button and the toolbar save menu both
     * end in onSave.
     */
    @Click({R.id.departmentItem, R.id.comTypeItem, R.id.saveBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.departmentItem://选择预算部门
                selectDept();
                break;
            case R.id.comTypeItem://选择单位类型
                comTypeItem();
                break;
            case R.id.saveBtn://保存数据
                onSave();
                break;
        }
    }

    @Override
    protected void onMenuBtnClick(View v, int menuIndex) {
        //保存数据
        onSave();
    }

    @AfterViews
    void init(){
        super.initViews();
        setRightMenu(MenuConstant.MENU_SAVE);

        // Edit mode copies every stored field into the form. The type is matched by id, possibly
        // after an HTTP fetch, so its label may appear later than the others.
        if(companyChoseRes != null){
            //数据回显
            isNewCreate = false;

            comNameTxt.setText(companyChoseRes.name);//名称回显

            autoCheckComType();//类型回显

            bankNameTxt.setText(companyChoseRes.bankName);
            bankCodeTxt.setText(companyChoseRes.bankCode);
            linkNameTxt.setText(companyChoseRes.linkman);
            linkTelTxt.setText(companyChoseRes.linktel);
            memoInfo.setText(companyChoseRes.memo);

            // The server stores the public flag as the string "1"; any other value, including
            // null, leaves the box unchecked.
            cbAsComm.setChecked("1".equals(companyChoseRes.isPublic));//是否公共

            setTitle("编辑单位信息");
        }else {
            setTitle("新增单位");
        }

        // Preselects the department whose id matches the launch extra; this runs in both modes.
        if(roleDeptList!= null && roleDeptList.size() >0){
            for(RoleDeptRes roleDeptRes: roleDeptList){
                if(String.valueOf(roleDeptRes.id).equals(departmentId)){
                    roleDept = roleDeptRes;

                    departmentTxt.setText(roleDept.getItemValue());
                    break;
                }
            }
        }
    }

    //自动选中机构类型
    private void autoCheckComType(){
        // Finds the type whose id equals the edited record's type and shows its name. If the
        // cached list is empty, it fetches the list and passes itself as the callback, so the
        // match runs again once data arrives. An empty server reply ends this with a toast instead
        // of looping.
        if(comTypeList != null && comTypeList.size()>0){
            for(CompanyTypeChoseRes res: comTypeList){
                if(res.id == companyChoseRes.type){
                    comTypeTxt.setText(res.name);
                    typeChose = res;
                    break;
                }
            }
        }else {
            getCompanyTypeList(this::autoCheckComType);
        }
    }

    private void comTypeItem(){
        // With no types cached, the list is fetched first. The null callback makes the success
        // path call this method again, which then shows the dialog.
        if(comTypeList != null && comTypeList.size() != 0){
            new SingleDialog<CompanyTypeChoseRes>(context, "选择类型", comTypeList){

                @Override
                public boolean isCheck(BaseViewHolder helper, CompanyTypeChoseRes item) {
                    // Reference equality: the current choice is marked only if it is the same
                    // object from comTypeList.
                    return item == typeChose;
                }

                @Override
                public void onChecked(int position, CompanyTypeChoseRes item) {
                    if(typeChose != item){
                        comTypeTxt.setText(item.getItemValue());
                        typeChose = item;
                    }
                }
            }.show();
        }else {
            getCompanyTypeList(null);
        }
    }

    //选择预算部门
    protected void selectDept() {
        // Lists the cached departments. Picking a different one updates the label and roleDept;
        // picking the current one changes nothing.
        new SingleDialog<RoleDeptRes>(context, "选择部门", roleDeptList){

            @Override
            public boolean isCheck(BaseViewHolder helper, RoleDeptRes item) {
                return roleDept == item;
            }

            @Override
            public void onChecked(int position, RoleDeptRes item) {
                if(roleDept != item){
                    departmentTxt.setText(item.getItemValue());
                    roleDept = item;
                }
            }
        }.show();
    }

    //获取机构类型
    protected void getCompanyTypeList(final BaseApplyActivity.LoadResultCallback callback){
        // Loads company types. On a non-empty reply it replaces comTypeList, stores the list in
        // ConnServer, then either runs the given callback or, when none was given, opens the type
        // dialog. The loading indicator is shown on start and hidden in onFinish after both
        // success and failure.
        ComTypeChoseReq req = new ComTypeChoseReq();
        HttpManager.instance().companyTypeChose(context, req, new HttpCallBack<ComTypeChoseReq, List<CompanyTypeChoseRes>>() {
            @Override
            public void onStart(ComTypeChoseReq request) {
                showLoading();
            }

            @Override
            public void onResult(ComTypeChoseReq request, List<CompanyTypeChoseRes> result) {
                if(result != null && result.size() > 0){
                    comTypeList = result;
                    ConnServer.instance().addComTypeList(result);

                    if(callback != null){
                        callback.onSuccess();
                    }else {
                        comTypeItem();
                    }
                }else {
                    showToast("未获取到数据");
                }
            }

            @Override
            public void onFail(ComTypeChoseReq request, String errCode, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFinish(ComTypeChoseReq request) {
                dismissLoading();
            }
        });
    }

    //保存
    private void onSave(){
        // Stops before a request is built unless a department, a type and a non-blank name are
        // present; this is what lets the next lines dereference roleDept and typeChose.
        if(!checkFormVal()){
            return;
        }

        CreateComReq req = new CreateComReq();
        req.setDepartmentId(String.valueOf(roleDept.id));
        req.setType(String.valueOf(typeChose.id));

        // "0" asks the server to create a record; an existing id makes the request an update.
        req.setId(isNewCreate?"0": String.valueOf(companyChoseRes.id));
        req.setName(comNameTxt.getText().toString().trim());
        req.setBankName(bankNameTxt.getText().toString().trim());
        req.setBankCode(bankCodeTxt.getText().toString().trim());

        req.setLinkman(linkNameTxt.getText().toString().trim());
        req.setLinktel(linkTelTxt.getText().toString().trim());
        req.setMemo(memoInfo.getText().toString().trim());

        // Sent as 1 or 0, while a loaded record's flag is read back by comparing it with the
        // string "1".
        req.setIsPublic(cbAsComm.isChecked()?1:0);

        HttpManager.instance().saveCompanyInfo(this, req, new HttpCallBack<CreateComReq, CompanySaveRes>() {
            @Override
            public void onStart(CreateComReq request) {
                showLoading();
            }

            @Override
            public void onResult(CreateComReq request, CompanySaveRes result) {
                if(result.result){
                    //保存成功!
                    showToast("单位信息保存成功");

                    // The record as the server stored it; it replaces any cached copy with the
                    // same id.
                    CompanyChoseRes savedCompany = result.obj;//服务器返回的数据

                    // The department's cached list holds group entries, each with child companies.
                    // The group whose id equals the chosen type id receives the saved record. A
                    // missing cache is treated as empty, so no group is updated.
                    List<CompanyChoseRes> allCompanyList = ConnServer.instance().getCompanyChoseList(String.valueOf(roleDept.id));
                    if(allCompanyList == null){
                        allCompanyList = new ArrayList<>();
                    }
                    for(CompanyChoseRes companyGroup: allCompanyList){
                        if(companyGroup.id == typeChose.id){
                            List<CompanyChoseRes> childCompanys = companyGroup.childCompanys;
                            if(childCompanys == null){
                                childCompanys = new ArrayList<>();
                                companyGroup.childCompanys = childCompanys;
                            }

                            // Drops an existing entry with the same id before inserting, so an
                            // edit does not duplicate it. Example: saving id 7 while it sits at
                            // index 3 removes it there and re-adds it at index 0. The break right
                            // after remove stops the for-each loop from continuing over the
                            // changed list.
                            for(CompanyChoseRes childCompany: childCompanys){
                                if(childCompany.id == savedCompany.id){
                                    childCompanys.remove(childCompany);
                                    break;
                                }
                            }

                            childCompanys.add(0, savedCompany);
                            break;
                        }
                    }

                    // Listeners get the saved record even when no cached group matched.
                    EventBus.getDefault().post(new SaveCompanyEvent(savedCompany));

                    finish();
                }else {
                    // A reply whose result is false goes through the same failure path, with the
                    // server message as the error text.
                    onFail(request, "0", result.msg);
                }
            }

            @Override
            public void onFail(CreateComReq request, String errCode, String errorMsg) {
                // Empty error text falls back to a generic message.
                if(TextUtils.isEmpty(errorMsg)){
                    showToast("单位信息保持失败，请稍后重试。");
                }else {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onFinish(CreateComReq request) {
                dismissLoading();
            }
        });
    }

    /**
     * Checks run in form order and only the first missing item is toasted. The memo, bank and
     * contact fields are optional.
     */
    private boolean checkFormVal(){
        if(roleDept == null){
            showToast("请选择预算部门");
            return false;
        }

        if(typeChose == null){
            showToast("请选择单位类型");
            return false;
        }

        if(TextUtils.isEmpty(comNameTxt.getText().toString().trim())){
            showToast("请输入单位名称");
            return false;
        }

        return true;
    }
}

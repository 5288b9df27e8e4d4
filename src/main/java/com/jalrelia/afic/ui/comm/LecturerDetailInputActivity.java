/*
 * Collects one lecturer's name, level, teaching time and fee, hands them back through EventBus as
 * an AddLecturerEvent, then closes. When launched with an existing CostTrainModel in the "data"
 * extra, the fields are prefilled from it. Otherwise the level list is fetched right away and its
 * first entry is preselected. getLecturerLevel handles both the automatic preselection and the
 * level picker dialog; it fetches the list over HTTP while it is still empty, then calls itself
 * again for the dialog case.
 */
package com.jalrelia.afic.ui.comm;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.AddLecturerEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.bean.CostTrainModel;
import com.jalrelia.afic.http.bean.LecturerLevelBean;
import com.jalrelia.afic.http.req.comm.LecturerLevelReq;
import com.jalrelia.afic.widget.SingleDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_lecturer_detail)
public class LecturerDetailInputActivity extends BaseActivity {


    /**
     * Present when editing an existing entry; its level is used when the user does not pick a new
     * one.
     */
    @Extra("data")
    public CostTrainModel mCostTrainModel;


    @Click({R.id.levelItem, R.id.saveBtn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.levelItem:
                getLecturerLevel(false);
                break;
            case R.id.saveBtn:
                // The save button reuses the toolbar save handler, so validation and output stay
                // in one place.
                onMenuBtnClick(v, MenuConstant.MENU_SAVE);
                break;
        }
    }

    @ViewById(R.id.nameEdit)
    EditText nameEdit;
    @ViewById(R.id.levelTxt)
    TextView levelTxt;
    @ViewById(R.id.timeEdit)
    EditText timeEdit;
    @ViewById(R.id.amountEdit)
    EditText amountEdit;

    /**
     * Starts empty and is filled only from a server reply, so the first level lookup on each
     * screen goes over HTTP.
     */
    private List<LecturerLevelBean> mLecturerLevelList = new ArrayList<>();
    /**
     * Null until a level is picked or preselected. When saving, it takes priority over the level
     * of the edited entry.
     */
    private LecturerLevelBean mLecturerLevelBean;
    @AfterViews
    void init(){
        super.initViews();

        // In edit mode the level list is not loaded here; it is fetched on the first tap of the
        // level item.
        if(mCostTrainModel!=null){
            nameEdit.setText(mCostTrainModel.getName());
            levelTxt.setText(mCostTrainModel.getLevelName());
            timeEdit.setText(mCostTrainModel.getValue());
            amountEdit.setText(mCostTrainModel.getAmount());
        }else{
            getLecturerLevel(true);
        }
    }

    @Override
    protected void onMenuBtnClick(View v, int menuIndex) {
        // Name, time and fee must be non-empty. The level is not checked here, so an entry can be
        // posted without level fields.
        if(TextUtils.isEmpty(nameEdit.getText())){
            showToast("请输入讲师姓名");
            return;
        }
        if(TextUtils.isEmpty(timeEdit.getText())){
            showToast("请输入授课时长");
            return;
        }
        if(TextUtils.isEmpty(amountEdit.getText())){
            showToast("请输入课时费");
            return;
        }

        // A fresh model is built even when editing, so receivers of the event get this object, not
        // the one passed in.
        CostTrainModel lecturerModel = new CostTrainModel();
        lecturerModel.setName(nameEdit.getText().toString());
        // Level source: a newly chosen level wins, otherwise the edited entry's level is carried
        // over. With neither, the standard id and level name stay unset.
        if(mLecturerLevelBean!=null){
            lecturerModel.setStandardId(String.valueOf(mLecturerLevelBean.getId()));
            lecturerModel.setLevelName(mLecturerLevelBean.getName());
        }else if(mCostTrainModel!=null){
            lecturerModel.setStandardId(String.valueOf(mCostTrainModel.getStandardId()));
            lecturerModel.setLevelName(mCostTrainModel.getLevelName());
        }
        // The time field goes into value. Both time and fee are sent as typed, with no trimming or
        // number check.
        lecturerModel.setValue(timeEdit.getText().toString());
        lecturerModel.setAmount(amountEdit.getText().toString());
        EventBus.getDefault().post(new AddLecturerEvent(lecturerModel));
        finish();
    }


    void getLecturerLevel(final boolean auto_check) {
        if (mLecturerLevelList != null && mLecturerLevelList.size() > 0) {
            // auto_check true preselects the first level without asking; false opens the picker.
            if (auto_check) {
                mLecturerLevelBean = mLecturerLevelList.get(0);
                levelTxt.setText(mLecturerLevelBean.getItemValue());
            } else {
                new SingleDialog<LecturerLevelBean>(context, "选择专家级别", mLecturerLevelList) {
                    @Override
                    public boolean isCheck(BaseViewHolder helper, LecturerLevelBean item) {
                        // Before any pick in edit mode, a row is marked by matching the stored
                        // level name, because no bean reference exists yet. After a pick, rows are
                        // marked by reference.
                        if (mLecturerLevelBean == null && mCostTrainModel != null) {
                            return mCostTrainModel.getLevelName().equals(item.getName());
                        } else {
                            return mLecturerLevelBean == item;
                        }
                    }

                    @Override
                    public void onChecked(int position, LecturerLevelBean item) {
                        if (mLecturerLevelBean != item) {
                            mLecturerLevelBean = item;
                            levelTxt.setText(mLecturerLevelBean.getItemValue());
                        }
                    }
                }.show();
            }
        } else {
            //http req
            LecturerLevelReq req = new LecturerLevelReq();

            HttpManager.instance().getLecturerLevelList(context, req, new HttpCallBack<LecturerLevelReq, List<LecturerLevelBean>>() {
                @Override
                public void onStart(LecturerLevelReq request) {
                    showLoading();
                }

                @Override
                public void onResult(LecturerLevelReq request, List<LecturerLevelBean> result) {
                    if (result != null && result.size() > 0) {
                        // Replaces the contents in place rather than reassigning, so later calls
                        // keep using the same list object.
                        mLecturerLevelList.clear();
                        mLecturerLevelList.addAll(result);
                        if (auto_check) {
                            mLecturerLevelBean = mLecturerLevelList.get(0);
                            levelTxt.setText(mLecturerLevelBean.getItemValue());
                        } else {
                            // The list is now non-empty, so this second call goes straight to the
                            // dialog instead of fetching again. An empty reply ends in a toast, so
                            // this cannot loop.
                            getLecturerLevel(auto_check);
                        }

                    } else {
                        showToast("未获取到数据");
                    }


                }

                @Override
                public void onFail(LecturerLevelReq request, String errCode, String errorMsg) {
                    // Only the server message is shown; the current selection is left as it was.
                    showToast(errorMsg);
                }

                @Override
                public void onFinish(LecturerLevelReq request) {
                    dismissLoading();
                }
            });
        }
}
}

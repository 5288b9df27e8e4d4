/*
 * Lets the user pick a payee company from a list grouped by parent company, for the department
 * passed in the intent. It first reads a cached list for that department from ConnServer. If the
 * cache is null or empty, it fetches the list, stores it back in the cache and builds the view.
 * Picking a company returns it through setResult and a CompanyCheckedEvent, then closes the
 * screen. The add menu and each row's edit button open CreateCompanyActivity_. A SaveCompanyEvent
 * received while this screen is subscribed returns the saved company in the same way.
 */
package com.jalrelia.afic.ui.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.adapter.XtRecycler2Adapter;
import com.jalrelia.afic.adapter.entity.GroupEntity;
import com.jalrelia.afic.event.CompanyCheckedEvent;
import com.jalrelia.afic.event.SaveCompanyEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.CompanyChoseReq;
import com.jalrelia.afic.http.res.comm.CompanyChoseRes;
import com.jalrelia.afic.ser.ConnServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyActivity extends BaseActivity {
    /**
     * Read from the intent. It keys the cache lookup and the request, and it is forwarded to the
     * create and edit screens.
     */
    String departmentId;
    RecyclerView recyclerView;
    /**
     * Holds group entities with their companies as sub items. The adapter shows this list and
     * expands groups from it.
     */
    ArrayList<MultiItemEntity> recyclerList = new ArrayList<>();
    XtRecycler2Adapter recyclerAdapter;
    List<CompanyChoseRes> companyChoseList;
    /**
     * The current choice passed in as "data". It may be null, in which case no row is checked and
     * no group is expanded.
     */
    CompanyChoseRes companyChose;

    @Override
    protected int getContentView() {
        return R.layout.activity_company;
    }

    /**
     * Any menu button opens an empty create form for the same department.
     */
    @Override
    protected void onMenuBtnClick(View view, int menuIndex) {
        Intent intent = new Intent(this, CreateCompanyActivity_.class);
        intent.putExtra("departmentId", departmentId);
        startActivity(intent);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread. A null company in the event is ignored and the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveCompanyEvent(SaveCompanyEvent event) {
        CompanyChoseRes companyChoseRes = event.getCompanyChoseRes();
        if (companyChoseRes != null) {
            Intent intent = new Intent().putExtra("data", companyChoseRes);
            setResult(Activity.RESULT_OK, intent);

            // Sends the choice as an event as well as an activity result, for listeners that did
            // not start this screen for a result.
            EventBus.getDefault().post(new CompanyCheckedEvent(companyChoseRes));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择付给单位");
        this.setRightMenu(MenuConstant.MENU_NEW_ADD);

        departmentId = getIntent().getStringExtra("departmentId");
        companyChose = (CompanyChoseRes) getIntent().getSerializableExtra("data");

        companyChoseList = ConnServer.instance().getCompanyChoseList(departmentId);
        recyclerView = findViewById(R.id.id_rv_common_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerAdapter = new XtRecycler2Adapter(R.layout.company_group, R.layout.company_group_item, recyclerList) {
            @Override
            public void convertGroup(BaseViewHolder holder, MultiItemEntity group, boolean isExpanded) {
                holder.setText(R.id.nameTxt, ((GroupEntity)group).title);
                if (isExpanded) {
                    holder.setImageResource(R.id.rightImg, R.mipmap.arrow_down);
                } else {
                    holder.setImageResource(R.id.rightImg, R.mipmap.arrow_right);
                }
            }

            @Override
            public void convertItem(BaseViewHolder holder, MultiItemEntity item) {
                CompanyChoseRes companyChoseRes = (CompanyChoseRes)item;
                // A row is checked when its id equals the preselected company's id.
                holder.setChecked(R.id.nameRadio, companyChose != null && companyChose.id == companyChoseRes.id);
                holder.setText(R.id.nameRadio, companyChoseRes.name);
                holder.getView(R.id.nameRadio).setOnClickListener(view -> {
                    Intent intent = new Intent().putExtra("data", companyChoseRes);
                    setResult(Activity.RESULT_OK, intent);

                    EventBus.getDefault().post(new CompanyCheckedEvent(companyChoseRes));
                    finish();
                });
                holder.getView(R.id.editBtn).setOnClickListener(view -> editCompany(companyChoseRes));
            }
        };
        recyclerView.setAdapter(recyclerAdapter);

        companyChoseView();
    }

    /**
     * Passes the row's company so the create screen opens filled in for editing.
     */
    private void editCompany(CompanyChoseRes companyChoseRes) {
        Intent intent = new Intent(this, CreateCompanyActivity_.class);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("companyChoseRes", companyChoseRes);
        startActivity(intent);
    }

    /**
     * Turns the top-level companies into groups and expands the one holding the current choice. An
     * empty list goes to the network instead.
     */
    void companyChoseView() {

        if (companyChoseList != null && companyChoseList.size() > 0) {
            int expandGroupIndex = -1;
            int index = 0;
            for (CompanyChoseRes groupItem: companyChoseList) {
                GroupEntity groupEntity = new GroupEntity(groupItem.name);
                // Groups with no child companies are skipped and not counted, so index matches the
                // group's position in recyclerList.
                if (groupItem.childCompanys != null && groupItem.childCompanys.size() > 0) {
                    for (CompanyChoseRes subItem: groupItem.childCompanys) {
                        groupEntity.addSubItem(subItem);

                        //设置默认选项
                        if (companyChose != null && companyChose.id == subItem.id) {
                            // Example: if the first parent has no children and the chosen company
                            // is under the third parent, index is 1 here, the list's second group.
                            expandGroupIndex = index;
                        }
                    }

                    index++;
                    recyclerList.add(groupEntity);
                }
            }

            recyclerAdapter.notifyDataSetChanged();
            //展开默认选项
            if(expandGroupIndex != -1) {
                recyclerAdapter.expand(expandGroupIndex);
            }
        } else {
            // Reached on a cache miss; the request calls this method again after it stores a
            // non-empty result.
            companyChose();
        }
    }

    void companyChose() {
        CompanyChoseReq req = new CompanyChoseReq();
        req.departmentId = departmentId;
        HttpManager.instance().companyChose(context, req, new HttpCallBack<CompanyChoseReq, List<CompanyChoseRes>>() {
            @Override
            public void onStart(CompanyChoseReq request) {
                showLoading();
            }

            @Override
            public void onResult(CompanyChoseReq request, List<CompanyChoseRes> response) {
                if (response != null && response.size() > 0) {
                    companyChoseList = response;
                    // Caches the list under the request's department so later opens skip the
                    // request.
                    ConnServer.instance().addCompanyChoseList(request.departmentId, response);

                    companyChoseView();
                } else {
                    // An empty result leaves the list blank and shows a toast.
                    showToast("未获取到数据");
                }
            }

            @Override
            public void onFail(CompanyChoseReq request, String errCode, String errMsg) {

            }

            @Override
            public void onFinish(CompanyChoseReq request) {
                dismissLoading();
            }
        });
    }
}

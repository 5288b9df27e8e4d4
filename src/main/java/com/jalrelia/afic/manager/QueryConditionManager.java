/*
 * Drives a filter side menu made of single-choice grids for department, status, type, year and
 * month, plus a keyword field. bindViews and department supply the views. displayFilterDialog then
 * copies the selections of the given FilterBean into a scratch bean, rebuilds the option lists for
 * that bean's list type, and shows or hides each section. Taps in the grids change only the
 * scratch bean and the items' own check marks. confirm copies the scratch choices and the keyword
 * into the live bean and returns it, while reset clears both beans and every mark.
 */
package com.jalrelia.afic.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.jalrelia.afic.R;
import com.jalrelia.afic.bean.BaseCondition;
import com.jalrelia.afic.bean.StatusBean;
import com.jalrelia.afic.bean.TypeBean;
import com.jalrelia.afic.bean.YearMonthBean;
import com.jalrelia.afic.filter.FilterBean;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.utils.StatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看条件管理器
 */
public class QueryConditionManager {
    /**
     * Scratch bean for picks made since the dialog opened. Grid taps write only here, and only
     * confirm moves these picks into mFilterBean.
     */
    private FilterBean mTempBean = new FilterBean(-1);
    /**
     * The bean last passed to displayFilterDialog. confirm writes into and returns this same
     * object, and reset calls its reset directly.
     */
    private FilterBean mFilterBean;
    /**
     * Built once, when the manager is created, from the clock at that moment.
     */
    private List<YearMonthBean> mYearItems = YearMonthManager.getYearList();
    private CommonRecyclerAdapter<YearMonthBean> mYearAdapter = null;
    private List<YearMonthBean> mMonthItems = YearMonthManager.getMonthList();
    private CommonRecyclerAdapter<YearMonthBean> mMonthAdapter = null;
    /**
     * The type and status lists are cleared and refilled in place on each display rather than
     * replaced, so after the first display their adapters are only notified.
     */
    private List<TypeBean> mTypeItems = new ArrayList<>();
    private CommonRecyclerAdapter<TypeBean> mTypeAdapter = null;
    private List<StatusBean> mStatusItems = new ArrayList<>();
    private CommonRecyclerAdapter<StatusBean> mStatusAdapter = null;
    /**
     * Unlike the type and status lists, this reference is swapped for other lists by showAllDept,
     * initDept and reset, so the department adapter is handed the current list through setNewData.
     */
    private List<RoleDeptRes> mDeptItems = ConnServer.instance().getRoleDeptList();
    private CommonRecyclerAdapter<RoleDeptRes> mDeptAdapter = null;
    private EditText etKeyword;
    private Context mContext;
    private RecyclerView rvDept;
    private RecyclerView rvMonth;
    private RecyclerView rvType;
    private RecyclerView rvState;
    private RecyclerView rvYear;
    private TextView showAllDeptBtn;

    private TextView mDepartment;

    public QueryConditionManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns early when the same bean object is shown again, for example right after confirm
     * returned it. In that case the grids and the scratch bean keep their current state.
     */
    public void displayFilterDialog(FilterBean filterBean) {
        if (filterBean == this.mFilterBean) {
            return;
        }
        // Seeds the scratch bean with the current selections, so a section the user leaves
        // untouched keeps its value when confirm copies all five back.
        mTempBean.setDeptBean(filterBean.getDeptBean());
        mTempBean.setStatusBean(filterBean.getStatusBean());
        mTempBean.setTypeBean(filterBean.getTypeBean());
        mTempBean.setYearBean(filterBean.getYearBean());
        mTempBean.setMonthBean(filterBean.getMonthBean());
        this.mFilterBean = filterBean;
        // Per-display reset: both lists are emptied and both flags turned back on. Each case below
        // then adds options or turns a section off.
        mTypeItems.clear();
        mStatusItems.clear();
        withMonth = true;
        withStatus = true;
        etKeyword.setText(mFilterBean.getKeyword());
        // Example: TYPE_APPROVAL_PAY fills only the type list, including its two extra types, and
        // clears withStatus, so initStatus hides the status section. TYPE_APPROVAL_CONTRACT adds
        // no types, so initType finds an empty list and hides that section, and withMonth false
        // hides the months.
        switch (mFilterBean.getListType()) {
            case FilterBean.TYPE_APPLY_PAY:
                mStatusItems.addAll(StatusManager.getPayStatusList(true));
                mTypeItems.addAll(TypeManager.getApplyTypeList(true));
                break;
            case FilterBean.TYPE_APPLY_OUT:
                mStatusItems.addAll(StatusManager.getOutStatusList(true));
                mTypeItems.addAll(TypeManager.getApplyTypeList(false));
                break;
            case FilterBean.TYPE_APPROVAL_PAY:
                mTypeItems.addAll(TypeManager.getApplyTypeList(true));
                withStatus = false;
                break;
            case FilterBean.TYPE_APPROVAL_OUT:
                mTypeItems.addAll(TypeManager.getApplyTypeList(false));
                withStatus = false;
                break;
            case FilterBean.TYPE_APPROVAL_PURCHASE:
                mStatusItems.addAll(StatusManager.getPurchaseStatusList());
                mTypeItems.addAll(TypeManager.getPurchaseTypeList());
                break;
            case FilterBean.TYPE_APPROVAL_CONTRACT:
                mStatusItems.addAll(StatusManager.getContractStatusList());
                withMonth = false;
                break;
            // Clocked lists return early with only year and month built. The other sections are
            // hidden here instead of through the flags, and the department list is not rebuilt.
            case FilterBean.TYPE_APPLY_CLOCKED:
                initYear(rvYear);
                initMonth(rvMonth);
                tvQueryType.setVisibility(View.GONE);
                rvType.setVisibility(View.GONE);
                tvQueryStatus.setVisibility(View.GONE);
                rvState.setVisibility(View.GONE);
                mDepartment.setVisibility(View.GONE);
                rvDept.setVisibility(View.GONE);
                showAllDeptBtn.setVisibility(View.GONE);
                return;
            // Shows only the department section and returns before the common path below.
            case FilterBean.TYPE_APPROVAL_PAY_CLOCKED:
                initDept(rvDept);
                tvQueryMonth.setVisibility(View.GONE);
                rvMonth.setVisibility(View.GONE);
                tvQueryYear.setVisibility(View.GONE);
                rvYear.setVisibility(View.GONE);
                tvQueryType.setVisibility(View.GONE);
                rvType.setVisibility(View.GONE);
                tvQueryStatus.setVisibility(View.GONE);
                rvState.setVisibility(View.GONE);
                return;
            default:
                break;
        }
        // Every non-clocked display rebuilds all five sections. These calls make sections hidden
        // by an earlier clocked display visible again, unless a flag or an empty list hides them.
        initDept(rvDept);
        initStatus(rvState);
        initType(rvType);
        initYear(rvYear);
        initMonth(rvMonth);
    }

    /**
     * Section titles found in the menu view. They stay null when bindViews gets no menu view,
     * which is why the init methods check them before use.
     */
    private TextView tvQueryType, tvQueryMonth, tvQueryYear, tvQueryStatus;

    /**
     * Must run before displayFilterDialog, which uses the keyword field and the grids without null
     * checks. menuView may be null, but showAllDeptBtn may not, since a click listener is set on
     * it here.
     */
    public void bindViews(ViewGroup menuView, RecyclerView rvDept, RecyclerView rvState, RecyclerView rvType, RecyclerView rvYear, RecyclerView rvMonth, EditText etKeyword, TextView showAllDeptBtn) {
        if (menuView != null) {
            tvQueryType = menuView.findViewById(R.id.id_tv_query_type);
            tvQueryMonth = menuView.findViewById(R.id.id_tv_query_month);
            tvQueryYear = menuView.findViewById(R.id.id_tv_query_year);
            tvQueryStatus = menuView.findViewById(R.id.id_tv_query_status);
        }
        this.etKeyword = etKeyword;
        this.rvDept = rvDept;
        this.rvState = rvState;
        this.rvType = rvType;
        this.rvYear = rvYear;
        this.rvMonth = rvMonth;
        this.showAllDeptBtn = showAllDeptBtn;
        showAllDeptBtn.setOnClickListener(v -> showAllDept());
    }

    /**
     * Set per list type by displayFilterDialog and read by initMonth and initStatus during the
     * same display.
     */
    private boolean withMonth = true;
    private boolean withStatus = true;

    /**
     * The button text doubles as the toggle state: while it reads "展开全部部门", the top-four list is
     * showing. Each click swaps both the text and the list. Requires displayFilterDialog to have
     * run, because marks are rebuilt from mFilterBean.
     */
    private void showAllDept() {
        if ("展开全部部门".equals(showAllDeptBtn.getText())) {
            showAllDeptBtn.setText("显示部分部门");
            mDeptItems = ConnServer.instance().getAllDeptList();
            for (RoleDeptRes roleDeptRes : mDeptItems) {
                // Marks follow the confirmed department id, not the scratch bean, so a department
                // tapped but not yet confirmed shows unchecked after the toggle. Ids are compared
                // as strings, so id 12 matches "12".
                roleDeptRes.checked = mFilterBean.getDepartmentId().equals(String.valueOf(roleDeptRes.id));
            }
        } else {
            showAllDeptBtn.setText("展开全部部门");
            mDeptItems = ConnServer.instance().getTop4DeptList();
            for (RoleDeptRes roleDeptRes : mDeptItems) {
                roleDeptRes.checked = mFilterBean.getDepartmentId().equals(String.valueOf(roleDeptRes.id));
            }
        }
        if (null != mDeptAdapter) {
            mDeptAdapter.setNewData(mDeptItems);
        }
    }

    /**
     * Three-column month grid. The adapter is created on the first call, and later calls only
     * re-mark the items and notify.
     */
    private void initMonth(RecyclerView rvMonth) {
        if (!withMonth) {
            if (null != tvQueryMonth) {
                tvQueryMonth.setVisibility(View.GONE);
            }
            rvMonth.setVisibility(View.GONE);
            return;
        }
        if (null != tvQueryMonth) {
            tvQueryMonth.setVisibility(View.VISIBLE);
        }
        rvMonth.setVisibility(View.VISIBLE);
        for (YearMonthBean monthBean : mMonthItems) {
            // Example: a query month of "3" checks only the item labelled "3月", whose value is
            // "3".
            monthBean.setChecked(mFilterBean.getQueryMonth().equals(monthBean.getVal()));
        }
        if (mMonthAdapter == null) {
            mMonthAdapter = new CommonRecyclerAdapter<YearMonthBean>(R.layout.item_query_condition, mMonthItems) {
                protected void convert(BaseViewHolder viewHolder, final YearMonthBean item) {
                    CheckedTextView checkedTextView = viewHolder.getView(R.id.nameTxt);
                    checkedTextView.setText(item.getName());
                    checkedTextView.setChecked(item.isChecked());
                    // Tapping a checked item unchecks it and clears the scratch month. Tapping any
                    // other item clears all months first, so at most one stays checked, then
                    // selects it.
                    checkedTextView.setOnClickListener(v -> {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            mTempBean.setMonthBean(null);
                        } else {
                            for (BaseCondition baseCondition : mMonthItems) {
                                baseCondition.setChecked(false);
                            }
                            item.setChecked(true);
                            mTempBean.setMonthBean(item);
                        }
                        if (mMonthAdapter != null) {
                            mMonthAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            rvMonth.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvMonth.setAdapter(mMonthAdapter);
        } else mMonthAdapter.notifyDataSetChanged();
    }

    /**
     * The year section has no flag, so every call shows it. Its grid has two columns.
     */
    private void initYear(RecyclerView rvYear) {
        if (null != tvQueryYear) {
            tvQueryYear.setVisibility(View.VISIBLE);
        }
        rvYear.setVisibility(View.VISIBLE);
        if (mYearItems != null && mYearItems.size() > 0)
            for (YearMonthBean yearBean : mYearItems) {
                // Marks the year whose value string equals the confirmed query year, for example
                // "2024".
                yearBean.setChecked(mFilterBean.getQueryYear().equals(yearBean.getVal()));
            }
        if (mYearAdapter == null) {
            mYearAdapter = new CommonRecyclerAdapter<YearMonthBean>(R.layout.item_query_condition, mYearItems) {
                protected void convert(BaseViewHolder viewHolder, final YearMonthBean item) {
                    CheckedTextView checkedTextView = viewHolder.getView(R.id.nameTxt);
                    checkedTextView.setText(item.getName());
                    checkedTextView.setChecked(item.isChecked());
                    checkedTextView.setOnClickListener(v -> {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            mTempBean.setYearBean(null);
                        } else {
                            for (BaseCondition baseCondition : mYearItems) {
                                baseCondition.setChecked(false);
                            }
                            item.setChecked(true);
                            mTempBean.setYearBean(item);
                        }
                        if (mYearAdapter != null) {
                            mYearAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            rvYear.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvYear.setAdapter(mYearAdapter);
        } else mYearAdapter.notifyDataSetChanged();
    }

    /**
     * An empty list, as for contract lists, hides the title and grid. Otherwise types are matched
     * to the confirmed type by their code string.
     */
    private void initType(RecyclerView rvType) {
        if (mTypeItems == null || mTypeItems.size() == 0) {
            if (null != tvQueryType) {
                tvQueryType.setVisibility(View.GONE);
            }
            rvType.setVisibility(View.GONE);
            return;
        }
        if (null != tvQueryType) {
            tvQueryType.setVisibility(View.VISIBLE);
        }
        rvType.setVisibility(View.VISIBLE);
        for (TypeBean typeBean : mTypeItems) {
            typeBean.setChecked(mFilterBean.getType().equals(typeBean.getType()));
        }
        if (mTypeAdapter == null) {
            mTypeAdapter = new CommonRecyclerAdapter<TypeBean>(R.layout.item_query_condition, mTypeItems) {
                protected void convert(BaseViewHolder viewHolder, final TypeBean item) {
                    CheckedTextView checkedTextView = viewHolder.getView(R.id.nameTxt);
                    checkedTextView.setText(item.getName());
                    checkedTextView.setChecked(item.isChecked());
                    // Same single-choice toggle as the month grid, but it writes the scratch type.
                    checkedTextView.setOnClickListener(v -> {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            mTempBean.setTypeBean(null);
                        } else {
                            for (BaseCondition baseCondition : mTypeItems) {
                                baseCondition.setChecked(false);
                            }
                            item.setChecked(true);
                            mTempBean.setTypeBean(item);
                        }
                        if (mTypeAdapter != null) {
                            mTypeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            rvType.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvType.setAdapter(mTypeAdapter);
        } else mTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Shown unless withStatus was cleared for the approval pay and approval out lists. Items are
     * matched to the confirmed status by their status string.
     */
    private void initStatus(RecyclerView rvState) {
        if (!withStatus) {
            if (null != tvQueryStatus) {
                tvQueryStatus.setVisibility(View.GONE);
            }
            rvState.setVisibility(View.GONE);
            return;
        }
        if (null != tvQueryStatus) {
            tvQueryStatus.setVisibility(View.VISIBLE);
        }
        rvState.setVisibility(View.VISIBLE);
        if (mStatusItems != null && mStatusItems.size() > 0)
            for (StatusBean status : mStatusItems) {
                status.setChecked(mFilterBean.getStatus().equals(status.getStatus()));
            }
        if (mStatusAdapter == null) {
            mStatusAdapter = new CommonRecyclerAdapter<StatusBean>(R.layout.item_query_condition, mStatusItems) {
                protected void convert(BaseViewHolder viewHolder, final StatusBean item) {
                    CheckedTextView checkedTextView = viewHolder.getView(R.id.nameTxt);
                    checkedTextView.setText(item.getName());
                    checkedTextView.setChecked(item.isChecked());
                    // Same single-choice toggle as the month grid, but it writes the scratch
                    // status.
                    checkedTextView.setOnClickListener(v -> {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            mTempBean.setStatusBean(null);
                        } else {
                            for (BaseCondition baseCondition : mStatusItems) {
                                baseCondition.setChecked(false);
                            }
                            item.setChecked(true);
                            mTempBean.setStatusBean(item);
                        }
                        if (mStatusAdapter != null) {
                            mStatusAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            rvState.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvState.setAdapter(mStatusAdapter);
        } else mStatusAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses which departments to list. With more than four role departments, the button text
     * picks top four or all, and the button stays visible. With four or fewer, the role list is
     * used as is and the button is hidden. Example: six role departments while the button reads
     * "展开全部部门" gives the top four.
     */
    private void initDept(RecyclerView rvDept) {
        if (mDepartment != null)
            mDepartment.setVisibility(View.VISIBLE);
        if (showAllDeptBtn != null) {
            showAllDeptBtn.setVisibility(View.VISIBLE);
        }
        rvDept.setVisibility(View.VISIBLE);

        // Fetched fresh each call, so the size test reflects the server's current role list rather
        // than whatever mDeptItems last held.
        List<RoleDeptRes> roleDeptList = ConnServer.instance().getRoleDeptList();
        if (roleDeptList.size() > 4) {
            String s = showAllDeptBtn.getText().toString();
            if ("展开全部部门".equals(s)) {
                mDeptItems = ConnServer.instance().getTop4DeptList();
            } else {
                mDeptItems = ConnServer.instance().getAllDeptList();
            }
            for (RoleDeptRes roleDeptRes : mDeptItems) {
                roleDeptRes.checked = mFilterBean.getDepartmentId().equals(String.valueOf(roleDeptRes.id));
            }
            showAllDeptBtn.setVisibility(View.VISIBLE);
        } else {
            mDeptItems = roleDeptList;
            showAllDeptBtn.setVisibility(View.GONE);
        }

        // Re-marks whichever list was chosen, which also covers the short-list branch that has no
        // marking of its own.
        for (RoleDeptRes roleDeptRes : mDeptItems) {
            roleDeptRes.checked = mFilterBean.getDepartmentId().equals(String.valueOf(roleDeptRes.id));
        }
        if (mDeptAdapter == null) {
            mDeptAdapter = new CommonRecyclerAdapter<RoleDeptRes>(R.layout.item_query_condition, mDeptItems) {
                protected void convert(BaseViewHolder viewHolder, final RoleDeptRes item) {
                    CheckedTextView checkedTextView = viewHolder.getView(R.id.nameTxt);
                    checkedTextView.setText(item.name);
                    checkedTextView.setChecked(item.checked);
                    // Uses the public checked field instead of setters. The tap logic matches the
                    // other grids and writes the scratch department.
                    checkedTextView.setOnClickListener(v -> {
                        if (item.checked) {
                            item.checked = false;
                            mTempBean.setDeptBean(null);
                        } else {
                            for (RoleDeptRes deptBean : mDeptItems) {
                                deptBean.checked = false;
                            }
                            item.checked = true;
                            mTempBean.setDeptBean(item);
                        }
                        // The list may have been swapped by showAllDept since this adapter was
                        // built, so the current one is set rather than only notified.
                        if (mDeptAdapter != null) {
                            mDeptAdapter.setNewData(mDeptItems);
                        }
                    });
                }
            };
            rvDept.setLayoutManager(new GridLayoutManager(mContext, 2));
            rvDept.setAdapter(mDeptAdapter);
        } else mDeptAdapter.setNewData(mDeptItems);
    }

    /**
     * Clears every mark and both beans. Requires displayFilterDialog to have run first, since
     * mFilterBean and the keyword field are used without checks.
     */
    public void reset() {
        for (BaseCondition baseCondition : mMonthItems) {
            baseCondition.setChecked(false);
        }
        if (mMonthAdapter != null) {
            mMonthAdapter.notifyDataSetChanged();
        }
        for (BaseCondition baseCondition : mYearItems) {
            baseCondition.setChecked(false);
        }
        if (mYearAdapter != null) {
            mYearAdapter.notifyDataSetChanged();
        }
        for (BaseCondition baseCondition : mTypeItems) {
            baseCondition.setChecked(false);
        }
        if (mTypeAdapter != null) {
            mTypeAdapter.notifyDataSetChanged();
        }
        for (BaseCondition baseCondition : mStatusItems) {
            baseCondition.setChecked(false);
        }
        if (mStatusAdapter != null) {
            mStatusAdapter.notifyDataSetChanged();
        }
        if (mDeptItems != null) {
            for (RoleDeptRes roleDeptRes : mDeptItems) {
                roleDeptRes.checked = false;
            }
        }
        // The live bean is reset right away, without confirm, and before the department re-marking
        // below, so that marking reads the reset department id.
        mFilterBean.reset();
        if (null != mDeptAdapter) {
            // A visible button means the long-list mode is possible, so the grid collapses back to
            // the top four with the expand text. Otherwise the already-unmarked list is simply
            // redrawn.
            if (showAllDeptBtn.getVisibility() == View.VISIBLE) {
                showAllDeptBtn.setText("展开全部部门");
                mDeptItems = ConnServer.instance().getTop4DeptList();
                for (RoleDeptRes roleDeptRes : mDeptItems) {
                    roleDeptRes.checked = mFilterBean.getDepartmentId().equals(String.valueOf(roleDeptRes.id));
                }
                mDeptAdapter.setNewData(mDeptItems);
            } else {
                mDeptAdapter.notifyDataSetChanged();
            }
        }
        etKeyword.setText(null);
        // Cleared last, so the next confirm copies nulls for every section unless the user picks
        // again.
        mTempBean.reset();
    }

    /**
     * Copies the keyword and all five choices, nulls included, so a section deselected in the
     * dialog ends up cleared in the live bean. Returns the same object given to
     * displayFilterDialog.
     */
    public FilterBean confirm() {
        mFilterBean.setKeyword(etKeyword.getText().toString());
        if (mTempBean != null) {
            mFilterBean.setDeptBean(mTempBean.getDeptBean());
            mFilterBean.setStatusBean(mTempBean.getStatusBean());
            mFilterBean.setTypeBean(mTempBean.getTypeBean());
            mFilterBean.setYearBean(mTempBean.getYearBean());
            mFilterBean.setMonthBean(mTempBean.getMonthBean());
        }
        return mFilterBean;
    }

    /**
     * Stores the department title. initDept skips it while it is null, so call this before
     * displaying if the title should toggle with the grid.
     */
    public void department(TextView tvDepartment) {
        this.mDepartment = tvDepartment;
    }
}

/*
 * Screen for filling in or editing one expense detail line: the user picks a budget, then
 * optionally an economic subject and a contract, and enters an amount and a reason. It starts from
 * an empty ChildExpendCost, or from one passed in the intent under "data", and returns the
 * completed object in the result intent under the same key. Budget and contract options are kept
 * per year in maps holding the current and the previous year. Each year is fetched by chained
 * requests, current year first. Budget and subject lists are also read from and written to the
 * ConnServer cache. When editing, the autoCheck methods load what is missing and then reselect the
 * stored ids, so the pickers show them as checked.
 */
package com.jalrelia.afic.ui.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.R;
import com.jalrelia.afic.basa.BaseApplyActivity;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.BudgetChoseReq;
import com.jalrelia.afic.http.req.comm.ContractChoseReq;
import com.jalrelia.afic.http.req.comm.SubjectChoseReq;
import com.jalrelia.afic.http.req.cost.PtbxSaveRequest;
import com.jalrelia.afic.http.res.comm.BudgetChoseRes;
import com.jalrelia.afic.http.res.comm.ContractChoseRes;
import com.jalrelia.afic.http.res.comm.SubjectChoseRes;
import com.jalrelia.afic.ser.ConnServer;
import com.jalrelia.afic.widget.BudgetSingleDialog;
import com.jalrelia.afic.widget.SingleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CostDetailActivity extends BaseActivity {
  /**
   * Labels showing the chosen budget, subject and contract; the two edits hold the amount and the
   * reason.
   */
  TextView budgetTxt, econSubjectTxt, agreementTxt;
  EditText moneyEdit, contentEdit;

  /**
   * 选定的预算
   */
  BudgetChoseRes budgetChose;
  /**
   * 选定的经济科目
   */
  SubjectChoseRes subjectChose;
  /**
   * 选定的合同
   */
  ContractChoseRes contractChose;
  /**
   * The detail being built; saveBtn copies the choices into it and sends it back as the result.
   */
  PtbxSaveRequest.ChildExpendCost childExpendCost;
  /**
   * 预算
   */
  HashMap<String, List<BudgetChoseRes>> budgetMap;
  /**
   * Subject options for the chosen budget; null or empty means econSubjectItem must request them
   * first.
   */
  List<SubjectChoseRes> subjectChoseList;
  /**
   * 合同
   */
  HashMap<String, List<ContractChoseRes>> contractMap;
  /**
   * Department id from the intent; it is part of the budget cache key (departmentId + "_" + year)
   * and of every budget and contract request.
   */
  private String departmentId;

  /**
   * The right-hand "complete" menu acts as the save button, whatever menuIndex is.
   */
  @Override
  protected void onMenuBtnClick(View v, int menuIndex) {
    saveBtn(v);
  }

  @Override
  protected int getContentView() {
    return R.layout.activity_cost_detail;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("填写明细");
    setRightMenu(MenuConstant.MENU_COMPLETE);

    departmentId = getIntent().getStringExtra("departmentId");
    this.childExpendCost = (PtbxSaveRequest.ChildExpendCost) getIntent().getSerializableExtra("data");

    budgetTxt = findViewById(R.id.budgetTxt);
    econSubjectTxt = findViewById(R.id.econSubjectTxt);
    agreementTxt = findViewById(R.id.agreementTxt);
    moneyEdit = findViewById(R.id.moneyEdit);
    contentEdit = findViewById(R.id.contentEdit);

    findViewById(R.id.budgetItem).setOnClickListener(this::budgetItem);
    findViewById(R.id.econSubjectItem).setOnClickListener(this::econSubjectItem);
    findViewById(R.id.agreementItem).setOnClickListener(this::agreementItem);

    // Both maps are created before either branch, because the pickers and autoCheck methods read
    // them unconditionally.
    budgetMap = new HashMap<>();
    contractMap = new HashMap<>();

    // No incoming detail means a new entry: seed budgets from the cache and open the budget picker
    // at once.
    if (null == childExpendCost) {
      childExpendCost = new PtbxSaveRequest.ChildExpendCost();

      // An absent cache entry leaves a null value for that year, which makes budgetItem fetch from
      // the server instead of showing the dialog.
      budgetMap.put(XtDateUtils.currYear(), ConnServer.instance().getBudgetChoseList(departmentId + "_" + XtDateUtils.currYear()));
      budgetMap.put(XtDateUtils.lastYear(), ConnServer.instance().getBudgetChoseList(departmentId + "_" + XtDateUtils.lastYear()));

      budgetItem(budgetTxt);
    } else {
      budgetTxt.setText(childExpendCost.budgetName);
      econSubjectTxt.setText(childExpendCost.subjectName);
      agreementTxt.setText(childExpendCost.contractName);
      moneyEdit.setText(childExpendCost.costAmount);
      contentEdit.setText(childExpendCost.content);

      budgetMap.put(XtDateUtils.currYear(), ConnServer.instance().getBudgetChoseList(departmentId + "_" + XtDateUtils.currYear()));
      budgetMap.put(XtDateUtils.lastYear(), ConnServer.instance().getBudgetChoseList(departmentId + "_" + XtDateUtils.lastYear()));

      autoCheckBudget();
      autoCheckEconSubject();
      autoCheckContract();
    }

  }

  /**
   * contractMap is still empty on first entry, so this requests both years with the stored
   * budgetId. Once filled, it runs again as the callback and matches contractId. Both years are
   * merged, current year first, and the first id match wins. The callback fires only after the
   * last-year response, and only on success, so it cannot loop.
   */
  private void autoCheckContract() {
    List<ContractChoseRes> temp = new ArrayList<>();
    if (!contractMap.isEmpty()) {
      List<ContractChoseRes> currYearList = this.contractMap.get(XtDateUtils.currYear());
      if (null != currYearList && 0 < currYearList.size()) {
        temp.addAll(currYearList);
      }

      List<ContractChoseRes> lastYearList = this.contractMap.get(XtDateUtils.lastYear());
      if (null != lastYearList && 0 < lastYearList.size()) {
        temp.addAll(lastYearList);
      }

      if (0 < temp.size()) {
        for (ContractChoseRes item : temp) {
          if (item.id == Integer.parseInt(childExpendCost.contractId)) {
            this.agreementTxt.setText(item.name);
            this.contractChose = item;
            break;
          }
        }
      }
    } else {
      getContractList(XtDateUtils.currYear(), childExpendCost.budgetId, this::autoCheckContract);
    }
  }

  /**
   * subjectChoseList is never set before this runs from onCreate, so the first call fetches by the
   * stored subjectParentId. On success it runs again and matches subjectId as a string. An empty
   * server result only shows a toast and does not call back, which ends the cycle.
   */
  private void autoCheckEconSubject() {
    if (null != subjectChoseList && 0 < subjectChoseList.size()) {
      for (SubjectChoseRes item : subjectChoseList) {
        if (String.valueOf(item.id).equals(childExpendCost.subjectId)) {
          this.econSubjectTxt.setText(item.getItemValue());
          this.subjectChose = item;
          break;
        }
      }
    } else {
      getEconSubjectList(childExpendCost.subjectParentId, this::autoCheckEconSubject);
    }
  }

  /**
   * Merges both years and selects the budget whose id equals the parsed budgetId. A fetch is made
   * only when a year has never been loaded (null value). If both years are loaded but empty,
   * nothing is requested again, so this cannot recurse forever.
   */
  private void autoCheckBudget() {
    List<BudgetChoseRes> budgetList = new ArrayList<>();
    if (null != budgetMap) {
      List<BudgetChoseRes> currYearList = this.budgetMap.get(XtDateUtils.currYear());
      if (null != currYearList && 0 < currYearList.size()) {
        budgetList.addAll(currYearList);
      }

      List<BudgetChoseRes> lastYearList = this.budgetMap.get(XtDateUtils.lastYear());
      if (null != lastYearList && 0 < lastYearList.size()) {
        budgetList.addAll(lastYearList);
      }
    }

    if (0 < budgetList.size()) {
      for (BudgetChoseRes item : budgetList) {
        if (item.id == Integer.parseInt(childExpendCost.budgetId)) {
          this.budgetTxt.setText(item.name);
          this.budgetChose = item;
          break;
        }
      }
    } else if (null == budgetMap.get(XtDateUtils.currYear()) || null == budgetMap.get(XtDateUtils.lastYear())) {
      getBudgetList(XtDateUtils.currYear(), String.valueOf(departmentId), this::autoCheckBudget);
    }
  }

  /**
   * Loads contracts for one year and chains to the previous year. After that response it opens the
   * contract picker, or calls loadResultCallback when one is given. On failure only a toast is
   * shown and the chain stops.
   */
  private void getContractList(String year, String budgetId, BaseApplyActivity.LoadResultCallback loadResultCallback) {
    ContractChoseReq contractChoseReq = new ContractChoseReq();
    contractChoseReq.queryYear = year;
    contractChoseReq.budgetId = budgetId;
    contractChoseReq.queryDepartmentId = departmentId;

    HttpCallBack<ContractChoseReq, List<ContractChoseRes>> httpCallBack = new HttpCallBack<ContractChoseReq, List<ContractChoseRes>>() {

      @Override
      public void onStart(ContractChoseReq data) {
        showLoading();
      }

      @Override
      public void onResult(ContractChoseReq data, List<ContractChoseRes> list) {
        if (null != list && 0 < list.size()) {
          for (ContractChoseRes contract : list) {
            // Each item is stamped with the year it was queried for, so items from both years can
            // be told apart in the merged map.
            contract.year = data.queryYear;
          }
        }
        // The existing list for the year is cleared and refilled rather than replaced, so an empty
        // response still leaves a non-null entry. agreementItem then treats that year as loaded.
        List<ContractChoseRes> clist = contractMap.get(data.queryYear);
        if (clist == null) {
          clist = new ArrayList<>();
        }
        clist.clear();
        if (null != list && 0 < list.size()) {
          clist.addAll(list);
        }
        contractMap.put(data.queryYear, clist);
        // 再查询上一年
        if (data.queryYear.equals(XtDateUtils.currYear())) {
          getContractList(XtDateUtils.lastYear(), budgetId, loadResultCallback);
        } else {
          if (null != agreementTxt) {
            if (null == loadResultCallback) {
              agreementItem(null);
            } else {
              loadResultCallback.onSuccess();
            }
          }
        }
      }

      @Override
      public void onFail(ContractChoseReq data, String errCode, String errMsg) {
        showToast(errMsg);
      }

      @Override
      public void onFinish(ContractChoseReq data) {
        dismissLoading();
      }
    };
    HttpManager.instance().contractChose(CostDetailActivity.this.context, contractChoseReq, httpCallBack);
  }

  /**
   * Same two-step year chain as getContractList. Each year's result is also written to the
   * ConnServer cache, so later visits to this screen can skip the request.
   */
  private void getBudgetList(String year, String departmentId, BaseApplyActivity.LoadResultCallback loadResultCallback) {
    BudgetChoseReq budgetChoseReq = new BudgetChoseReq();
    budgetChoseReq.queryDepartmentId = departmentId;
    budgetChoseReq.queryYear = year;
    HttpCallBack<BudgetChoseReq, List<BudgetChoseRes>> httpCallBack = new HttpCallBack<BudgetChoseReq, List<BudgetChoseRes>>() {
      @Override
      public void onStart(BudgetChoseReq data) {
        showLoading();
      }

      @Override
      public void onResult(BudgetChoseReq data, List<BudgetChoseRes> items) {
        if (null != items && 0 < items.size()) {
          for (BudgetChoseRes budgetItem : items) {
            budgetItem.year = data.queryYear;
          }
        }
        List<BudgetChoseRes> cList = budgetMap.get(data.queryYear);
        if (cList == null) {
          cList = new ArrayList<>();
        }
        cList.clear();
        if (null != items && 0 < items.size()) {
          cList.addAll(items);
        }
        budgetMap.put(data.queryYear, cList);
        ConnServer.instance().addBudgetChoseList(data.queryDepartmentId + "_" + data.queryYear, cList);
        // 再查询上一年
        if (data.queryYear.equals(XtDateUtils.currYear())) {
          // The follow-up request uses the field departmentId, not the parameter; the only callers
          // pass that same value.
          getBudgetList(XtDateUtils.lastYear(), CostDetailActivity.this.departmentId, loadResultCallback);
        } else {
          if (null != budgetTxt) {
            if (null == loadResultCallback) {
              budgetItem(null);
            } else {
              loadResultCallback.onSuccess();
            }
          }
        }
      }

      @Override
      public void onFail(BudgetChoseReq data, String errCode, String errMsg) {
        showToast(errMsg);
      }

      @Override
      public void onFinish(BudgetChoseReq data) {
        dismissLoading();
      }
    };
    HttpManager.instance().budgetChose(CostDetailActivity.this.context, budgetChoseReq, httpCallBack);
  }

  /**
   * 选择预算
   *
   * @param view
   */
  void budgetItem(View view) {

    List<BudgetChoseRes> currYearList = budgetMap.get(XtDateUtils.currYear());
    List<BudgetChoseRes> lastYearList = budgetMap.get(XtDateUtils.lastYear());
    if (null != currYearList && null != lastYearList) {
      new BudgetSingleDialog<BudgetChoseRes>(context, "选择预算", budgetMap) {
        @Override
        public boolean isCheck(BaseViewHolder holder, BudgetChoseRes baseData) {
          // Selection is by object identity, so the checked mark only appears for instances taken
          // from budgetMap itself, as autoCheckBudget does.
          return budgetChose == baseData;
        }

        @Override
        public void onChecked(int position, BudgetChoseRes baseData) {
          // Picking a different budget invalidates everything that depends on it. Subject options
          // are reloaded from the cache under the budget's subjectId, and the chosen subject and
          // contract are cleared. Emptying contractMap forces agreementItem to refetch contracts
          // for the new budget.
          if (budgetChose != baseData) {
            budgetChose = baseData;
            budgetTxt.setText(budgetChose.name);

            subjectChoseList = ConnServer.instance().getSubjectChoseList(Integer.toString(budgetChose.subjectId));
            econSubjectTxt.setText(null);
            subjectChose = null;
            childExpendCost.subjectId = null;
            childExpendCost.subjectName = null;
            childExpendCost.subjectParentId = null;

            agreementTxt.setText(null);
            contractMap.clear();
            contractChose = null;
          }
        }
      }.show();
    } else {
      getBudgetList(XtDateUtils.currYear(), departmentId, null);
    }
  }

  /**
   * 选择经济科目
   *
   * @param view
   */
  void econSubjectItem(View view) {
    // Without loaded options it needs a chosen budget to know which subjects to request.
    if (null != this.subjectChoseList && 0 < subjectChoseList.size()) {
      new SingleDialog<SubjectChoseRes>(context, "选择经济科目", subjectChoseList) {

        @Override
        public boolean isCheck(BaseViewHolder holder, SubjectChoseRes baseData) {
          return subjectChose == baseData;
        }

        @Override
        public void onChecked(int position, SubjectChoseRes baseData) {
          if (subjectChose != baseData) {
            subjectChose = baseData;
            econSubjectTxt.setText(subjectChose.getItemValue());
          }
        }
      }.show();
    } else {
      if (null == budgetChose) {
        showToast("请先选择预算");
      } else {
        String subjectCode = budgetChose.subjectCode;
        int subjectId = budgetChose.subjectId;
        // 科目代码为3位时按科目id请求，否则按上级id请求
        getEconSubjectList(String.valueOf(TextUtils.isEmpty(subjectCode) || subjectCode.length() != 3 ? budgetChose.subjectParentId : subjectId), null);
      }
    }
  }

  /**
   * A non-empty result replaces subjectChoseList and is cached under the requested parentId. Then
   * the picker opens, or resultCallback runs instead when one is given. An empty or null result
   * leaves the list unchanged.
   */
  protected void getEconSubjectList(String parentId, BaseApplyActivity.LoadResultCallback resultCallback) {
    SubjectChoseReq subjectChoseReq = new SubjectChoseReq();
    subjectChoseReq.parentId = parentId;
    HttpCallBack<SubjectChoseReq, List<SubjectChoseRes>> httpCallBack = new HttpCallBack<SubjectChoseReq, List<SubjectChoseRes>>() {

      @Override
      public void onStart(SubjectChoseReq data) {
        showLoading();
      }

      @Override
      public void onResult(SubjectChoseReq data, List<SubjectChoseRes> items) {
        if (null != items && 0 < items.size()) {
          subjectChoseList = items;
          ConnServer.instance().addSubjectChoseList(data.parentId, items);
          if (null == resultCallback) {
            econSubjectItem(null);
          } else {
            resultCallback.onSuccess();
          }
        } else {
          showToast("未获取到数据");
        }
      }

      @Override
      public void onFail(SubjectChoseReq data, String errCode, String errMsg) {
        showToast(errMsg);
      }

      @Override
      public void onFinish(SubjectChoseReq data) {
        dismissLoading();
      }
    };
    HttpManager.instance().subjectChose(CostDetailActivity.this.context, subjectChoseReq, httpCallBack);
  }

  /**
   * 选择合同
   *
   * @param view
   */
  void agreementItem(View view) {

    // Both years must have been fetched (non-null) before the picker can open. An empty list for a
    // year still counts as loaded.
    List<ContractChoseRes> currYearList = contractMap.get(XtDateUtils.currYear());
    List<ContractChoseRes> lastYearList = contractMap.get(XtDateUtils.lastYear());
    if (null != currYearList && null != lastYearList) {
      // Example: current year 0 items and last year 0 items gives a total of 0, so the user sees
      // "no contracts available" instead of an empty dialog.
      if (currYearList.size() + lastYearList.size() == 0) {
        showToast("暂无可用合同");
        return;
      }
      new BudgetSingleDialog<ContractChoseRes>(context, "选择合同", contractMap) {
        @Override
        public boolean isCheck(BaseViewHolder holder, ContractChoseRes baseData) {
          return contractChose == baseData;
        }

        @Override
        public void onChecked(int position, ContractChoseRes baseData) {
          if (contractChose != baseData) {
            contractChose = baseData;
            agreementTxt.setText(contractChose.name);
          }
        }
      }.show();
    } else {
      if (null == budgetChose) {
        showToast("请先选择预算");
      } else {
        // Contracts are queried by the chosen budget's id, starting with the current year.
        getContractList(XtDateUtils.currYear(), String.valueOf(budgetChose.id), null);
      }
    }
  }

  /**
   * 保存按钮
   *
   * @param view
   */
  void saveBtn(View view) {
    // Checks run in order: budget, then amount, then reason, and only the first failure is shown.
    String money = moneyEdit.getText().toString().trim();
    if (null == budgetChose) {
      showToast("请选择预算");
    } else if (TextUtils.isEmpty(money) || ".".equals(money) || 0 == Double.valueOf(money)) {
      showToast("请输入金额");
    } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
      showToast("请输入事由");
    } else {
      childExpendCost.budgetId = Integer.toString(budgetChose.id);
      childExpendCost.budgetName = budgetChose.name;
      // When no subject is chosen, the fields keep whatever they already held; a budget change
      // sets them to null.
      if (null != subjectChose) {
        childExpendCost.subjectId = Integer.toString(subjectChose.id);
        childExpendCost.subjectName = subjectChose.getItemValue().toString();
        childExpendCost.subjectParentId = Integer.toString(subjectChose.parentId);
      }
      if (null != contractChose) {
        childExpendCost.contractId = Integer.toString(contractChose.id);
        childExpendCost.contractName = contractChose.name;
      } else {
        childExpendCost.contractId = "0";
        childExpendCost.contractName = "";
      }
      // The amount is stored as typed, without the trimming used for validation.
      childExpendCost.costAmount = moneyEdit.getText().toString();
      childExpendCost.content = contentEdit.getText().toString();
      setResult(RESULT_OK, new Intent().putExtra("data", childExpendCost));
      finish();
    }
  }
}

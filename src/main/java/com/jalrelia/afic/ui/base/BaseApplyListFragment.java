/*
 * Base list screen for approval records that opens the matching detail screen for a tapped row and
 * shows a one-line summary of the active filter. intoDetailActivity picks the detail activity from
 * the list mode and the row's type, then passes the row and an approval flag as extras.
 * displayFilterInfo reads mFilterBean and fills tvFilterInfo, looking the view up on first use.
 * onRefresh clears both the filter and its label before the base refresh runs, so a subclass that
 * sets mFilterBean must call displayFilterInfo again to show it.
 */
package com.jalrelia.afic.ui.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrofen.android.comm.ui.BaseSwipeRefreshFragment;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.R;
import com.jalrelia.afic.filter.FilterBean;
import com.jalrelia.afic.http.bean.row.BaseRowBean;
import com.jalrelia.afic.manager.TypeManager;
import com.jalrelia.afic.ui.contract.ContractDetailActivity_;
import com.jalrelia.afic.ui.pay.MeetingCostDetailActivity_;
import com.jalrelia.afic.ui.pay.MeetingOutDetailActivity_;
import com.jalrelia.afic.ui.pay.NormalCostDetailActivity_;
import com.jalrelia.afic.ui.pay.ShiftCostDetailActivity_;
import com.jalrelia.afic.ui.pay.TrainCostDetailActivity_;
import com.jalrelia.afic.ui.pay.TrainOutDetailActivity_;
import com.jalrelia.afic.ui.pay.TravelCostDetailActivity_;
import com.jalrelia.afic.ui.pay.TravelOutDetailActivity_;
import com.jalrelia.afic.ui.purchase.PurchaseDetailActivity_;

/**
 * 审批管理列表
 */
public abstract class BaseApplyListFragment extends BaseSwipeRefreshFragment {

    /**
     * Looked up lazily in displayFilterInfo; it stays null if the layout has no view with that id.
     */
    protected TextView tvFilterInfo;
    /**
     * Null means no filter is active; onRefresh resets it to null.
     */
    protected FilterBean mFilterBean;

    /**
     * Pay and out modes choose the activity by the row's type, while purchase and contract modes
     * ignore the type. A type with no case leaves the intent null, so nothing starts. For example,
     * TYPE_APPROVAL_OUT with a type that has no out screen opens nothing.
     */
    protected void intoDetailActivity(int mode, BaseRowBean dataBean) {
        boolean approval = false;
        Intent intent = null;
        switch (mode) {
            case FilterBean.TYPE_APPLY_PAY:  //我的申请
            case FilterBean.TYPE_APPROVAL_PAY:  //待审批
                // Only these five types have a pay detail screen.
                switch (dataBean.getType()) {
                    case TypeManager.TYPE_APPLY_PXF:
                        intent = new Intent(context, TrainCostDetailActivity_.class);
                        break;
                    case TypeManager.TYPE_APPLY_HYF:
                        intent = new Intent(context, MeetingCostDetailActivity_.class);
                        break;
                    case TypeManager.TYPE_APPLY_CLF:
                        intent = new Intent(context, TravelCostDetailActivity_.class);
                        break;
                    case TypeManager.TYPE_APPLY_PTBX:
                        intent = new Intent(context, NormalCostDetailActivity_.class);
                        break;
                    case TypeManager.TYPE_APPLY_ZYZF:
                        intent = new Intent(context, ShiftCostDetailActivity_.class);
                        break;
                }
                // Marks the detail screen as approving only in the approval mode, not in the
                // applicant's own list.
                approval = mode == FilterBean.TYPE_APPROVAL_PAY;
                break;
            case FilterBean.TYPE_APPLY_OUT:  //我的外出
            case FilterBean.TYPE_APPROVAL_OUT:  //外出审批
                // Only three types have an out detail screen.
                switch (dataBean.getType()) {
                    case TypeManager.TYPE_APPLY_PXF:
                        intent = new Intent(context, TrainOutDetailActivity_.class);
                        break;
                    case TypeManager.TYPE_APPLY_HYF:
                        intent = new Intent(context, MeetingOutDetailActivity_.class);
                        break;
                    case TypeManager.TYPE_APPLY_CLF:
                        intent = new Intent(context, TravelOutDetailActivity_.class);
                        break;
                }
                approval = mode == FilterBean.TYPE_APPROVAL_OUT;
                break;
            // Purchase and contract leave approval false.
            case FilterBean.TYPE_APPROVAL_PURCHASE:  //采购审批
                intent = new Intent(context, PurchaseDetailActivity_.class);
                break;
            case FilterBean.TYPE_APPROVAL_CONTRACT:  //合同审批
                intent = new Intent(context, ContractDetailActivity_.class);
                break;
        }
        if (intent != null) {
            // The detail screens read these two extra keys, so renaming either one breaks them.
            intent.putExtra("BaseRowBean", dataBean);
            intent.putExtra("ApprovalModel", approval);
            startActivity(intent);
        }
    }

    /**
     * Only writes the query url to the debug log.
     */
    protected void logFilterInfo(String url) {
        JLogUtil.d("logFilterInfo --> url = " + url);
    }

    /**
     * Does nothing if the view is not in the layout or no filter is set.
     */
    protected void displayFilterInfo() {
        if (tvFilterInfo == null) {
            tvFilterInfo = findViewById(R.id.id_tv_filter_info);
        }
        if (tvFilterInfo != null && mFilterBean != null) {
            StringBuilder strFilter = new StringBuilder();
            if (!TextUtils.isEmpty(mFilterBean.getKeyword())) {
                // The first segment gets no leading spaces; each later one is set off by two
                // spaces.
                if (!TextUtils.isEmpty(strFilter)) {
                    strFilter.append("  ");
                }
                strFilter.append("关键字:");
                strFilter.append(mFilterBean.getKeyword());
                strFilter.append("  |");
            }
            // The display name is read from the department bean, not the id that was checked.
            if (!TextUtils.isEmpty(mFilterBean.getDepartmentId())) {
                if (!TextUtils.isEmpty(strFilter)) {
                    strFilter.append("  ");
                }
                strFilter.append("部门:");
                strFilter.append(mFilterBean.getDeptBean().name);
                strFilter.append("  |");
            }
            if (!TextUtils.isEmpty(mFilterBean.getStatus())) {
                if (!TextUtils.isEmpty(strFilter)) {
                    strFilter.append("  ");
                }
                strFilter.append("状态:");
                strFilter.append(mFilterBean.getStatusBean().getName());
                strFilter.append("  |");
            }
            if (!TextUtils.isEmpty(mFilterBean.getType())) {
                if (!TextUtils.isEmpty(strFilter)) {
                    strFilter.append("  ");
                }
                strFilter.append("类型:");
                strFilter.append(mFilterBean.getTypeBean().getName());
                strFilter.append("  |");
            }
            // Year and month are appended without a trailing "|". For keyword "abc" plus year name
            // Y and month name M, the result is "关键字:abc  |  Y M".
            if (!TextUtils.isEmpty(mFilterBean.getQueryYear())) {
                if (!TextUtils.isEmpty(strFilter)) {
                    strFilter.append("  ");
                }
                strFilter.append(mFilterBean.getYearBean().getName());
            }
            if (!TextUtils.isEmpty(mFilterBean.getQueryMonth())) {
                if (!TextUtils.isEmpty(strFilter)) {
                    strFilter.append(" ");
                }
                strFilter.append(mFilterBean.getMonthBean().getName());
            }
            String strDisplay = strFilter.toString();
            // Strips only the final "|", so status X alone becomes "状态:X  " and trailing spaces
            // remain.
            if (strDisplay.endsWith("|")) {
                strDisplay = strDisplay.substring(0, strDisplay.length() - 1);
            }
            tvFilterInfo.setText(strDisplay);
            // When no field is set the text is empty and the view is hidden.
            tvFilterInfo.setVisibility(TextUtils.isEmpty(strDisplay) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Drops the filter and hides its label before delegating, so the reload and the label
        // match the unfiltered state.
        mFilterBean = null;
        if (tvFilterInfo != null) tvFilterInfo.setVisibility(View.GONE);
        super.onRefresh();
    }
}

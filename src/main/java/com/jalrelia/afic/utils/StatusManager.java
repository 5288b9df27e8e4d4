/*
 * Builds the status choices for the pay, out, purchase and contract lists from three string codes,
 * and maps a contract code to its label. Each call returns a new list, so callers may change it
 * freely.
 */
package com.jalrelia.afic.utils;

import com.jalrelia.afic.bean.StatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态管理
 */
public class StatusManager {
    public final static String STATUS_DRAFT    = "1";
    public final static String STATUS_AUDITING = "2";
    public final static String STATUS_PASSED   = "99";

    // hasDraft 为 true 时包含待上报
    public static List<StatusBean> getPayStatusList(boolean hasDraft) {
        List<StatusBean> list = new ArrayList<>();
        if (hasDraft)
            list.add(new StatusBean(STATUS_DRAFT, "待上报"));
        list.add(new StatusBean(STATUS_AUDITING, "审核中"));
        list.add(new StatusBean(STATUS_PASSED, "审核通过"));
        return list;
    }

    // hasDraft 为 true 时包含待上报
    public static List<StatusBean> getOutStatusList(boolean hasDraft) {
        // Reuses the pay list, so the two lists stay identical.
        return getPayStatusList(hasDraft);
    }

    public static List<StatusBean> getPurchaseStatusList() {
        List<StatusBean> list = new ArrayList<>();
        list.add(new StatusBean(STATUS_AUDITING, "审核中"));
        list.add(new StatusBean(STATUS_PASSED, "审核通过"));
        return list;
    }

    public static List<StatusBean> getContractStatusList() {
        List<StatusBean> list = new ArrayList<>();
        // Contract lists label code 2 "待审核", while the other lists call it "审核中".
        list.add(new StatusBean(STATUS_AUDITING, "待审核"));
        list.add(new StatusBean(STATUS_PASSED, "审核通过"));
        return list;
    }

    // 按状态码取合同状态名
    public static String getContractStatus(int status) {
        for (StatusBean bean : getContractStatusList()) {
            // Compares the int in its string form. 2 gives "待审核" and 99 gives "审核通过", while 1
            // gives "未知状态" because this list has no draft entry.
            if (bean.getStatus().equals(String.valueOf(status)))
                return bean.getName();
        }
        return "未知状态";
    }
}

/*
 * Wrapper around a BudgetItemBean rows list only; it has no endpoint path.
 */
package com.jalrelia.afic.http.res.comm;

import com.jalrelia.afic.http.bean.BudgetItemBean;

import java.util.List;

/**
 * 说明: 根据部门选择预算返回对象
 */
public class BudgetItemRes {


    public List<BudgetItemBean> rows;
}

/*
 * Builds the year and month options for the filter grids. Each option holds a display label and a
 * numeric value string, and every call returns fresh objects.
 */
package com.jalrelia.afic.manager;

import com.belrofen.android.comm.utils.XtDateUtils;
import com.jalrelia.afic.bean.YearMonthBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年月管理
 */
public class YearMonthManager {

    // 当前年份；晚于2018年时再加上前一年（倒序）
    public static List<YearMonthBean> getYearList() {
        List<YearMonthBean> list = new ArrayList<>();
        // Example: in 2024 the list is "2024年" then "2023年". In 2018 only "2018年" is added. The
        // pre-decrement makes the label and the value both use the earlier year.
        int year = Integer.parseInt(XtDateUtils.formatY(System.currentTimeMillis()));
        list.add(new YearMonthBean(year + "年", String.valueOf(year)));
        if (year > 2018) {
            list.add(new YearMonthBean((--year) + "年", String.valueOf(year)));
        }
        return list;
    }

    // 生成1月到12月的列表
    public static List<YearMonthBean> getMonthList() {
        List<YearMonthBean> list = new ArrayList<>();
        // Month values carry no leading zero, for example "3" for "3月", which matters because they
        // are compared by string equality.
        for (int i = 1; i <= 12; i++) {
            list.add(new YearMonthBean(i + "月", String.valueOf(i)));
        }
        return list;
    }

    private static final long ONE_YEAR = 365L * 24 * 60 * 60 * 1000;
}

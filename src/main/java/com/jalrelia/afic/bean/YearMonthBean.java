/*
 * Pairs a year or month value with a display name; unlike its siblings, the constructor takes the
 * name first and the value second.
 */
package com.jalrelia.afic.bean;

/**
 * 年份 / 月份条件
 */
public class YearMonthBean extends BaseCondition {
    private String val;

    public YearMonthBean(String name, String val) {
        super(name);
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}

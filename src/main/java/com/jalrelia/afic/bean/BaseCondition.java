/*
 * Holds a display name set once at construction and a mutable checked flag that starts false.
 */
package com.jalrelia.afic.bean;

/**
 * 查询条件基类：名称 + 选中状态
 */
public class BaseCondition {
    private String name;
    private boolean checked;

    public BaseCondition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

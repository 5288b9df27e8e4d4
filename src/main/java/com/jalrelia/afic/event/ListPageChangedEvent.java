/*
 * Read-only event telling listeners which list page type and which tab name were selected; both
 * values are set once in the constructor and have no setters.
 */
package com.jalrelia.afic.event;

/**
 * 列表页切换标签：type 0 为申请页，1 为审批页
 */
public class ListPageChangedEvent {
    private int type;
    private String tabName;

    public ListPageChangedEvent(int type, String tabName) {
        this.type = type;
        this.tabName = tabName;
    }

    public int getType() {
        return type;
    }

    public String getTabName() {
        return tabName;
    }
}

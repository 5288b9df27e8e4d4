/*
 * Dictionary entry for a lecturer level that SingleDialog can list, showing its name as the item
 * text.
 */
package com.jalrelia.afic.http.bean;

import com.jalrelia.afic.widget.SingleDialog;

/**
 * 培训费-讲师级别字典
 */
public class LecturerLevelBean implements SingleDialog.OnItem {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A null name gives null item text.
     */
    @Override
    public CharSequence getItemValue() {
        return name;
    }
}

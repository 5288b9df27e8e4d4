/*
 * Holds a name and a checked flag for one list entry, returning the name as its
 * SingleDialog.OnItem value.
 */
package com.jalrelia.afic.widget.entity;

import com.jalrelia.afic.widget.SingleDialog;

public class SingleData implements SingleDialog.OnItem {
    public String name;
    /**
     * Starts false, since the constructor sets only the name.
     */
    public boolean checked;

    public SingleData(String name) {
        this.name = name;
    }

    @Override
    public CharSequence getItemValue() {
        return name;
    }
}

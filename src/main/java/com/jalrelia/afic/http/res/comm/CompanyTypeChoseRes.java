/*
 * Company type option for SingleDialog; the dialog row shows only the name, while id carries its
 * numeric key.
 */
package com.jalrelia.afic.http.res.comm;

import com.jalrelia.afic.widget.SingleDialog;

import java.io.Serializable;

public class CompanyTypeChoseRes implements SingleDialog.OnItem, Serializable {
    public final transient String _URL = "/v0/s/company/type/chose";

    /**
     * id : 1
     * name : 员工
     * type : 1
     * childValues : null
     */

    public int    id;
    public String name;

    @Override
    public CharSequence getItemValue() {
        // Returns the name as it is, so a null name gives a null row label.
        return name;
    }
}

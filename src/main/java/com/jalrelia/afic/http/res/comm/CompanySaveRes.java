/*
 * Save result whose obj is the stored company, in the same CompanyChoseRes shape that the chooser
 * uses.
 */
package com.jalrelia.afic.http.res.comm;

import java.io.Serializable;

public class CompanySaveRes implements Serializable {

    public final transient String _URL = "/v0/s/company/save";

    /**
     * result : true
     * msg : 保存成功
     */

    public String msg;
    public CompanyChoseRes obj;
    public boolean result;
}

/*
 * Carries a single CompanyChoseRes as an event payload and has the same shape as
 * CompanyCheckedEvent. Receivers distinguish the two only by the event's type.
 */
package com.jalrelia.afic.event;

import com.jalrelia.afic.http.res.comm.CompanyChoseRes;

public class SaveCompanyEvent {
    private CompanyChoseRes companyChoseRes;

    public SaveCompanyEvent(CompanyChoseRes companyChoseRes) {
        this.companyChoseRes = companyChoseRes;
    }

    public CompanyChoseRes getCompanyChoseRes() {
        return companyChoseRes;
    }

    public void setCompanyChoseRes(CompanyChoseRes companyChoseRes) {
        this.companyChoseRes = companyChoseRes;
    }
}

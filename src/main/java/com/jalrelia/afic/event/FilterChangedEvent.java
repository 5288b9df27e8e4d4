/*
 * Carries a FilterBean as an event payload. The bean is passed by reference, so the receiver sees
 * the sender's live filter state.
 */
package com.jalrelia.afic.event;

import com.jalrelia.afic.filter.FilterBean;

public class FilterChangedEvent {
    private FilterBean filterBean;

    public FilterChangedEvent(FilterBean filterBean) {
        this.filterBean = filterBean;
    }

    public FilterBean getFilterBean() {
        return filterBean;
    }

    public void setFilterBean(FilterBean filterBean) {
        this.filterBean = filterBean;
    }
}

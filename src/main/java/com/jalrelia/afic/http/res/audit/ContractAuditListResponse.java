/*
 * Paged list reply for the contract audit path, holding paging counters plus the entries of the
 * page as ContractRowBean objects.
 */
package com.jalrelia.afic.http.res.audit;

import com.jalrelia.afic.http.bean.row.ContractRowBean;

import java.util.List;

public class ContractAuditListResponse {

    public final transient String _URL  = "/v0/s/contract/audit";

    /**
     * jsonDate :
     * page : 1
     * records : 4
     * total : 1
     */

    public String jsonDate;
    public int    page;
    public int    records;
    public int    total;
    public List<ContractRowBean> rows;


}

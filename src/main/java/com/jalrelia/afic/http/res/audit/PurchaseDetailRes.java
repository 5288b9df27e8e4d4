/*
 * Serializable holder of a PurchaseRowBean list; Java serialization of it succeeds only if each
 * PurchaseRowBean is serializable too.
 */
package com.jalrelia.afic.http.res.audit;

import com.jalrelia.afic.http.bean.row.PurchaseRowBean;

import java.io.Serializable;
import java.util.List;

public class PurchaseDetailRes implements Serializable {

    public List<PurchaseRowBean> rows;


}

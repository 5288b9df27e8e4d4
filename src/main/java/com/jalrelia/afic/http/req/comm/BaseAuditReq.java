/*
 * Serializable audit request carrying a single localTempIds string.
 */
package com.jalrelia.afic.http.req.comm;

import java.io.Serializable;

/**
 * 审核bean
 */
public class BaseAuditReq implements Serializable{

    public String localTempIds;

}

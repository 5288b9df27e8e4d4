/*
 * Serializable send-back request: a list of ids, an int back code and audit text.
 */
package com.jalrelia.afic.http.req.comm;

import java.io.Serializable;
import java.util.List;

/**
 * 退回bean
 */
public class BaseBackReq implements Serializable{

    public List<String> ids;
    public int back;
    public String auditContent;

}

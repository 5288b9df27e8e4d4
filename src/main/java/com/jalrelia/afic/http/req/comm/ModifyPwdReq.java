/*
 * Password change request with old, new and confirmation strings; nothing here checks that they
 * match.
 */
package com.jalrelia.afic.http.req.comm;

public class ModifyPwdReq {


    public final transient String _URL = "/v0/s/common/user/pwd";

    public String newPasswordConfirm;
    public String oldPassword;
    public String newPassword;
}

/*
 * Login request carrying the login name and password as strings beside the path.
 */
package com.jalrelia.afic.http.req.comm;

public class LoginReq {

    public final transient String _URL = "/v0/login";
    public String loginName;
    public String password;

}

/*
 * Work schedule settings: start, end, sign-in and sign-out times, a second part-prefixed set of
 * the same four, a site address with coordinates, and a sign range. It extends the raw BaseBean,
 * so it also carries the paging fields and an untyped rows list.
 */
package com.jalrelia.afic.ui.salary.bean;

public class WorkConfig extends BaseBean {

    public Object auditContent;
    public Object auditUserId;
    public Object auditDatetime;
    public int signRange;
    public int createUserId;
    public Object editUserName;
    public Object editDatetime;
    public int auditFlow;
    public Object editUserId;
    public String stamp;
    public int id;
    public int status;
    public String workConfigName;
    public String endWorkTime;
    public String startWorkTime;
    public String createDatetime;
    public String partStartWorkTime;
    /**
     * Latitude and longitude are held as strings, so any numeric use needs parsing first.
     */
    public String addressLatitude;
    public String partSignInTime;
    public String partSignOutTime;
    public String address;
    public String partEndWorkTime;
    public String addressLongitude;
    public String signInTime;
    public String signOutTime;
    public String createUserName;
}

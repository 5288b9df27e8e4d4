/*
 * Serializable, read-only row of the meeting list: fields are filled by deserialization and
 * exposed only through getters, so a whole row can be passed in an Intent.
 */
package com.jalrelia.afic.http.res.conference;

import java.io.Serializable;

/**
 * 会议列表行
 */
public class ConferenceRowBean implements Serializable {

    private int id;
    private String name;
    private String confDate;
    private String confTime;
    private String createUserName;
    /**
     * status is text, unlike flag, so it must be compared as a string.
     */
    private String status;
    private String memo;
    /**
     * flag and openIssue are plain ints, so they read 0 when the response leaves them out.
     */
    private int flag;
    private int openIssue;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getConfDate() {
        return confDate;
    }

    public String getConfTime() {
        return confTime;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }

    public int getFlag() {
        return flag;
    }

    public int getOpenIssue() {
        return openIssue;
    }
}

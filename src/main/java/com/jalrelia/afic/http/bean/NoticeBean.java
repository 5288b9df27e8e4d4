/*
 * Serializable notice holding a name and a date string, exposed through getters only.
 */
package com.jalrelia.afic.http.bean;

import java.io.Serializable;

/**
 * 公告
 */
public class NoticeBean implements Serializable {

    private String name;
    private String noticeDate;

    public String getName() {
        return name;
    }

    public String getNoticeDate() {
        return noticeDate;
    }
}

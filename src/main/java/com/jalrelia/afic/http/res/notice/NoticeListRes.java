/*
 * Holds one page of notice rows, with record count, total, page number and a date string.
 */
package com.jalrelia.afic.http.res.notice;

import com.jalrelia.afic.http.bean.NoticeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 公告类型列表信息返回体封装
 *
 */

public class NoticeListRes implements Serializable {

    public List<NoticeBean> rows;
    public int records;
    public int total;
    public int page;
    public String jsonDate;
}

/*
 * Holds one page of conference rows plus record count, total, page number and a date string.
 */
package com.jalrelia.afic.http.res.conference;

import java.io.Serializable;
import java.util.List;

/**
 * 会议列表返回对象
 *
 */

public class ConferenceListResponse implements Serializable {
    public List<ConferenceRowBean> rows;
    public int records;
    public int total;
    public int page;
    public String jsonDate;
}

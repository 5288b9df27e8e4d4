/*
 * Data holder for a list of off-work rows, with no behaviour of its own. Each row holds requester,
 * assistant and department fields, begin and end dates, an audit flow, statuses, and start and end
 * audit content.
 */
package com.jalrelia.afic.ui.salary.bean;

import java.util.ArrayList;

public class OffWork {

    public ArrayList<RowsBean> rows;

    public static class RowsBean {
        public int createUserId;
        public String departmentName;
        /**
         * Fields typed Object have no fixed type here, so callers must check or cast them before
         * use.
         */
        public Object auditDatetime;
        public String createUserName;
        public String endWorkOffsetAuditContent;
        public int auditFlow;
        public int assistantId;
        public int status;
        public String endDate;
        public Object attachments;
        public String startWorkOffsetAuditContent;
        public Object editUserName;
        public String stamp;
        /**
         * The day count is a float, so fractional values such as 0.5 fit.
         */
        public float days;
        public int workOffsetStatus;
        public int departmentId;
        public String userName;
        public String reason;
        public Object completeDate;
        public Object editUserId;
        public String assistantName;
        public int isOffWork;
        public String workTimeHs;
        public String beginDate;
        public int offworkType;
        public String workOffsetReason;
        public String timeLine;
        public String auditContent;
        public Object editDatetime;
        public Object auditUserId;
        public String workDate;
        public int id;
        public Object assistantMobile;
        public int userId;
        public String createDatetime;
    }
}

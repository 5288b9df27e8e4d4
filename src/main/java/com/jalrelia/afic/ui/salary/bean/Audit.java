/*
 * Plain data holder for a list of audit rows, each with user, department, work date, offset
 * reason, timeline and status fields, and no behaviour.
 */
package com.jalrelia.afic.ui.salary.bean;

import java.util.List;

public class Audit {

    public List<RowsBean> rows;


    public static class RowsBean {
        public Object back;
        public int no;
        public int departmentId;
        public String userName;
        public String departmentName;
        public String workOffsetReason;
        public int workOffsetStatus;
        public String timeLine;
        public Object auditContent;
        public Object workTime;
        public Object workTimeHS;
        public int id;
        public String workDate;
    }
}

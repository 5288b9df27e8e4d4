/*
 * Attendance endpoints of the company-server stand-in (paths /v0/s/kpi/...): punches, the excuses
 * of late, early and missing punches, leave requests and their approval. State lives in the data
 * file's tables "kpis" (one record per user and work day: punch times HH:mm, addresses, and per
 * half-day the excuse's status, reason and audit content) and "offworks" (leave requests), with
 * the approval rules in "kpiFlow". Times are this machine's local time.
 *
 * A day's half-day statuses, as the screens read them: both 30 when the day is regular; on an
 * irregular day the irregular half is 1 (may excuse), 2 (excuse pending) or 10 (accepted) and the
 * regular half 0; both 40 + leave type on a day of an approved leave. A punch time is null while
 * today's punch has not happened and "" when a past day's punch is missing. Leave statuses: 1
 * draft or sent back, 2/3/4 awaiting the approval levels of kpiFlow.offwork, 10 approved,
 * 11/12/13 closing awaiting those levels, 20 closed.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.CompanyServer.Call;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class KpiApi {

    private static final String[] HALVES = {"start", "end"};

    private final Api api;

    KpiApi(Api api) {
        this.api = api;
    }

    // ---- punches -------------------------------------------------------------------------

    /** 签到 (startWorkAddress) or 签退 (endWorkAddress) now, on today's record. */
    Object save(Call c) {
        if (work(c.user) == null) {
            return Api.saved(false, "未排班次");
        }
        JSONObject rec = record(c.user, today(), true);
        String time = Api.now("HH:mm");
        if (!c.str("startWorkAddress").isEmpty()) {
            if (rec.getString("startWorkTimeHS") != null) {
                return Api.saved(false, "今天已签到");
            }
            rec.put("startWorkTimeHS", time);
            rec.put("startWorkAddress", c.str("startWorkAddress"));
            return Api.saved(true, "签到成功");
        }
        if (!c.str("endWorkAddress").isEmpty()) {
            rec.put("endWorkTimeHS", time);
            rec.put("endWorkAddress", c.str("endWorkAddress"));
            return Api.saved(true, "签退成功");
        }
        return Api.saved(false, "未取得打卡地址");
    }

    /** The caller's day of queryDate (yyyy-M-d) as a list of 0 or 1, or the days of queryMonth (yyyy-M), newest first. */
    Object queryKpiListOfUser(Call c) {
        JSONArray res = new JSONArray();
        Date date = parse("yyyy-M-d", c.str("queryDate"));
        if (date != null) {
            JSONObject row = day(c.user, format("yyyy-MM-dd", date));
            if (row != null) res.add(row);
            return res;
        }
        Date month = parse("yyyy-M", c.str("queryMonth"));
        if (month == null) {
            throw new CompanyServer.Fail("400", "请提供查询日期或月份");
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(month);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            cal.set(Calendar.DAY_OF_MONTH, d);
            JSONObject row = day(c.user, format("yyyy-MM-dd", cal.getTime()));
            if (row != null) res.add(0, row);
        }
        return res;
    }

    // ---- excuses -------------------------------------------------------------------------

    /** Sends the excuse of the day's late/missing start (startWorkOffsetReason) or early/missing end. */
    Object submitKpi(Call c) {
        String half = !c.str("startWorkOffsetReason").isEmpty() ? "start"
                : !c.str("endWorkOffsetReason").isEmpty() ? "end" : null;
        Date date = parse("yyyy-M-d", c.str("workDate"));
        if (half == null || date == null) {
            return Api.saved(false, "请填写原因");
        }
        JSONObject row = day(c.user, format("yyyy-MM-dd", date));
        if (row == null || row.getIntValue(half + "WorkOffsetStatus") != 1) {
            return Api.saved(false, "没有可消除的考勤异常");
        }
        JSONObject rec = record(c.user, row.getString("workDate"), true);
        rec.put(half + "WorkOffsetStatus", 2);
        rec.put(half + "WorkOffsetReason", c.str(half + "WorkOffsetReason"));
        rec.remove(half + "WorkOffsetAuditContent");
        return Api.saved(true, "提交成功");
    }

    /** Withdraws a pending excuse of the caller's record id: the half whose status field the request sets. */
    Object cancel(Call c) {
        JSONObject rec = Api.find(api.list("kpis"), "id", c.str("id"));
        String half = c.integer("startWorkOffsetStatus", 0) != 0 ? "start"
                : c.integer("endWorkOffsetStatus", 0) != 0 ? "end" : null;
        if (rec == null || half == null || rec.getIntValue("userId") != c.user.getIntValue("userId")
                || rec.getIntValue(half + "WorkOffsetStatus") != 2) {
            return Api.saved(false, "未找到要撤回的考勤申请");
        }
        rec.put(half + "WorkOffsetStatus", 1);
        return Api.saved(true, "撤回成功");
    }

    /** The caller's own excuses (sent at least once), filtered by queryMonth (yyyy-M) and keyword. */
    Object auditForUser(Call c) {
        return Api.page(c, excuses(c, r -> r.getIntValue("userId") == c.user.getIntValue("userId")
                && inMonth(c.str("queryMonth"), r.getString("workDate"))));
    }

    /** Pending excuses awaiting the caller, filtered by departmentId and keyword. */
    Object audit(Call c) {
        return Api.page(c, excuses(c, r -> awaitingExcuse(c, r)
                && Api.same(c.str("departmentId"), r.getString("departmentId"))));
    }

    /** Accepts (status 10) or, with back "1", sends back (status 1 with auditContent) an excuse. */
    Object auditDone(Call c) {
        JSONObject rec = Api.find(api.list("kpis"), "id", c.str("id"));
        String half = "PM".equals(c.str("timeLine")) ? "end" : "start";
        JSONObject row = rec == null ? null : excuse(rec, half);
        if (row == null || !awaitingExcuse(c, row)) {
            return Api.saved(false, "该申请不在待审核状态");
        }
        boolean back = "1".equals(c.str("back"));
        rec.put(half + "WorkOffsetStatus", back ? 1 : 10);
        if (back) rec.put(half + "WorkOffsetAuditContent", c.str("auditContent"));
        return Api.saved(true, back ? "已驳回" : "已通过");
    }

    // ---- leave ---------------------------------------------------------------------------

    /** Stores a new leave request (id "") or the caller's draft; msg is its id. */
    Object offworkSave(Call c) {
        Date begin = parse("yyyy-MM-dd HH:mm", c.str("beginDate"));
        Date end = parse("yyyy-MM-dd HH:mm", c.str("endDate"));
        int assistantId = c.integer("assistantId", 0);
        if (begin == null || end == null) {
            return Api.saved(false, "请选择请假时间");
        }
        if (end.before(begin)) {
            return Api.saved(false, "结束时间不得早于开始时间");
        }
        if (c.integer("offworkType", 0) < 1 || c.integer("offworkType", 0) > 8) {
            return Api.saved(false, "请选择请假类型");
        }
        if (assistantId != 0 && api.user(assistantId) == null) {
            return Api.saved(false, "替换岗位人员不存在");
        }
        JSONObject leave;
        if (c.str("id").isEmpty()) {
            leave = new JSONObject(true);
            leave.put("id", api.nextId("offworks"));
            leave.put("userId", c.user.getIntValue("userId"));
            leave.put("departmentId", c.user.getIntValue("departmentId"));
            leave.put("status", 1);
            leave.put("createDatetime", Api.now("yyyy-MM-dd HH:mm:ss"));
            api.list("offworks").add(leave);
        } else {
            leave = Api.find(api.list("offworks"), "id", c.str("id"));
            if (leave == null || !own(c, leave) || leave.getIntValue("status") != 1) {
                return Api.saved(false, "该请假申请不能修改");
            }
        }
        for (String key : new String[]{"offworkType", "beginDate", "endDate", "days", "reason", "assistantName", "assistantMobile"}) {
            leave.put(key, c.body.get(key));
        }
        leave.put("assistantId", assistantId);
        return Api.saved(true, leave.getString("id"));
    }

    /** The caller's leave requests, filtered by queryMonth (yyyy-M, of the begin date) and keyword. */
    Object offworkList(Call c) {
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : api.list("offworks")) {
            JSONObject leave = (JSONObject) o;
            if (own(c, leave) && inMonth(c.str("queryMonth"), leave.getString("beginDate"))) hits.add(leaveRow(leave));
        }
        return Api.page(c, newestFirst(Api.keyword(c, hits)));
    }

    /** Leave requests and closings awaiting the caller, filtered by keyword. */
    Object offworkAudit(Call c) {
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : api.list("offworks")) {
            JSONObject leave = (JSONObject) o;
            if (level(c, leave) != null) hits.add(leaveRow(leave));
        }
        return Api.page(c, newestFirst(Api.keyword(c, hits)));
    }

    /** Sends the caller's drafts (["id"]) to the first approval level. */
    Object offworkUpload(Call c) {
        return move(c.body.getJSONArray("localTempIds"), leave -> own(c, leave) && leave.getIntValue("status") == 1,
                leave -> first(leave).getIntValue("status"), null, "提交成功");
    }

    /** Asks to close the caller's approved leaves (["id"]): the first closing level. */
    Object offworkUploadClosing(Call c) {
        return move(c.body.getJSONArray("localTempIds"), leave -> own(c, leave) && leave.getIntValue("status") == 10,
                leave -> first(leave).getIntValue("closing"), null, "提交成功");
    }

    /** Approves leave requests awaiting the caller: the next level, or 10 after the last. */
    Object offworkApprove(Call c) {
        return move(c.body.getJSONArray("localTempIds"), leave -> awaitingLeave(c, leave, "status"),
                leave -> next(leave, "status", 10), null, "审核已通过");
    }

    /** Sends back leave requests (ids) awaiting the caller: status 1 with auditContent. */
    Object offworkBack(Call c) {
        return move(c.body.getJSONArray("ids"), leave -> awaitingLeave(c, leave, "status"), leave -> 1,
                c.str("auditContent"), "审核已驳回");
    }

    /** Approves leave closings awaiting the caller: the next closing level, or 20 after the last. */
    Object offworkApproveClosing(Call c) {
        return move(c.body.getJSONArray("localTempIds"), leave -> awaitingLeave(c, leave, "closing"),
                leave -> next(leave, "closing", 20), null, "审核已通过");
    }

    /** Sends back leave closings (ids) awaiting the caller: back to 10 with auditContent. */
    Object offworkBackClosing(Call c) {
        return move(c.body.getJSONArray("ids"), leave -> awaitingLeave(c, leave, "closing"), leave -> 10,
                c.str("auditContent"), "审核已驳回");
    }


    // ---- days ----------------------------------------------------------------------------

    /**
     * The user's work day as a row, or null when it is not listed: a future day, today without a
     * punch, a past rest day without a record. A listed day gets its record (and id) here.
     */
    private JSONObject day(JSONObject user, String workDate) {
        String today = today();
        JSONObject work = work(user);
        JSONObject rec = record(user, workDate, false);
        JSONObject leave = leaveOn(user, workDate);
        boolean past = workDate.compareTo(today) < 0;
        if (work == null || workDate.compareTo(today) > 0 || rec == null && leave == null && !(past && workday(workDate))) {
            return null;
        }
        rec = record(user, workDate, true);
        JSONObject row = new JSONObject(true);
        row.putAll(rec);
        row.put("userName", user.get("name"));
        row.put("departmentId", user.get("departmentId"));
        row.put("departmentName", api.deptName(user.get("departmentId")));
        row.put("startWorkTime", work.get("startWorkTime"));
        row.put("endWorkTime", work.get("endWorkTime"));
        if (leave != null) {
            row.put("startWorkOffsetStatus", 40 + leave.getIntValue("offworkType"));
            row.put("endWorkOffsetStatus", 40 + leave.getIntValue("offworkType"));
            return row;
        }
        String start = rec.getString("startWorkTimeHS") != null ? rec.getString("startWorkTimeHS") : past ? "" : null;
        String end = rec.getString("endWorkTimeHS") != null ? rec.getString("endWorkTimeHS") : past ? "" : null;
        boolean late = start != null && (start.isEmpty() || start.compareTo(work.getString("startWorkTime").substring(0, 5)) > 0);
        boolean early = end != null && (end.isEmpty() || end.compareTo(work.getString("endWorkTime").substring(0, 5)) < 0);
        row.put("startWorkTimeHS", start);
        row.put("endWorkTimeHS", end);
        row.put("startWorkOffsetStatus", !late && !early ? 30 : late ? excuseStatus(rec, "start") : 0);
        row.put("endWorkOffsetStatus", !late && !early ? 30 : early ? excuseStatus(rec, "end") : 0);
        return row;
    }

    /** An irregular half: its excuse's status when pending or accepted, else 1 (may excuse). */
    private static int excuseStatus(JSONObject rec, String half) {
        int status = rec.getIntValue(half + "WorkOffsetStatus");
        return status == 2 || status == 10 ? status : 1;
    }

    private JSONObject record(JSONObject user, String workDate, boolean create) {
        JSONArray kpis = api.list("kpis");
        for (Object o : kpis) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("userId") == user.getIntValue("userId") && workDate.equals(r.getString("workDate"))) return r;
        }
        if (!create) return null;
        JSONObject r = new JSONObject(true);
        r.put("id", api.nextId("kpis"));
        r.put("userId", user.getIntValue("userId"));
        r.put("workDate", workDate);
        r.put("createDatetime", Api.now("yyyy-MM-dd HH:mm:ss"));
        kpis.add(r);
        return r;
    }

    /** The user's approved (or closing, or closed) leave covering the day, or null. */
    private JSONObject leaveOn(JSONObject user, String workDate) {
        for (Object o : api.list("offworks")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("userId") == user.getIntValue("userId") && l.getIntValue("status") >= 10
                    && l.getString("beginDate").substring(0, 10).compareTo(workDate) <= 0
                    && l.getString("endDate").substring(0, 10).compareTo(workDate) >= 0) return l;
        }
        return null;
    }

    private JSONObject work(JSONObject user) {
        return api.find("workConfigs", "id", user.getString("workConfigId"));
    }

    private static boolean workday(String workDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parse("yyyy-MM-dd", workDate));
        return cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
    }

    // ---- excuse rows ---------------------------------------------------------------------

    /** Every sent excuse (a half with a reason) as a list row, passing the filter and keyword, newest first. */
    private List<JSONObject> excuses(Call c, Predicate<JSONObject> filter) {
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : api.list("kpis")) {
            for (String half : HALVES) {
                JSONObject row = excuse((JSONObject) o, half);
                if (row != null && filter.test(row)) hits.add(row);
            }
        }
        hits.sort(Comparator.comparing((JSONObject r) -> r.getString("workDate")).reversed());
        return Api.keyword(c, hits);
    }

    private JSONObject excuse(JSONObject rec, String half) {
        if (rec.getIntValue(half + "WorkOffsetStatus") == 0 || rec.getString(half + "WorkOffsetReason") == null) {
            return null;
        }
        JSONObject user = api.user(rec.getIntValue("userId"));
        JSONObject row = new JSONObject(true);
        row.put("id", rec.get("id"));
        row.put("userId", rec.get("userId"));
        row.put("userName", user.get("name"));
        row.put("departmentId", user.get("departmentId"));
        row.put("departmentName", api.deptName(user.get("departmentId")));
        row.put("workDate", rec.get("workDate"));
        row.put("timeLine", half.equals("start") ? "AM" : "PM");
        row.put("workTimeHs", rec.get(half + "WorkTimeHS"));
        row.put("workOffsetStatus", rec.get(half + "WorkOffsetStatus"));
        row.put("workOffsetReason", rec.get(half + "WorkOffsetReason"));
        row.put("startWorkOffsetAuditContent", rec.get("startWorkOffsetAuditContent"));
        row.put("endWorkOffsetAuditContent", rec.get("endWorkOffsetAuditContent"));
        return row;
    }

    /** A pending excuse of someone else, of a department the caller acts for, with the excuse audit key. */
    private boolean awaitingExcuse(Call c, JSONObject row) {
        return row.getIntValue("workOffsetStatus") == 2 && row.getIntValue("userId") != c.user.getIntValue("userId")
                && c.user.getJSONArray("roles").contains(api.data.getJSONObject("kpiFlow").getString("excuseAuditKey"))
                && c.user.getJSONArray("roleDepts").contains(row.getInteger("departmentId"));
    }

    // ---- leave flow ----------------------------------------------------------------------

    /** The approval levels a leave goes through: those whose minDays its days reach. */
    private List<JSONObject> levels(JSONObject leave) {
        List<JSONObject> res = new ArrayList<>();
        for (Object o : api.data.getJSONObject("kpiFlow").getJSONArray("offwork")) {
            JSONObject level = (JSONObject) o;
            if (leave.getFloatValue("days") >= level.getFloatValue("minDays")) res.add(level);
        }
        return res;
    }

    private JSONObject first(JSONObject leave) {
        return levels(leave).get(0);
    }

    /** The status after the leave's current level ("status" or "closing"), or done after the last. */
    private int next(JSONObject leave, String key, int done) {
        List<JSONObject> levels = levels(leave);
        for (int i = 0; i < levels.size() - 1; i++) {
            if (levels.get(i).getIntValue(key) == leave.getIntValue("status")) return levels.get(i + 1).getIntValue(key);
        }
        return done;
    }

    /** The level whose audit the leave awaits from the caller, or null. */
    private JSONObject level(Call c, JSONObject leave) {
        for (JSONObject level : levels(leave)) {
            if ((level.getIntValue("status") == leave.getIntValue("status") || level.getIntValue("closing") == leave.getIntValue("status"))
                    && c.user.getJSONArray("roles").contains(level.getString("auditKey"))
                    && c.user.getJSONArray("roleDepts").contains(leave.getInteger("departmentId")) && !own(c, leave)) {
                return level;
            }
        }
        return null;
    }

    private boolean awaitingLeave(Call c, JSONObject leave, String key) {
        JSONObject level = level(c, leave);
        return level != null && level.getIntValue(key) == leave.getIntValue("status");
    }

    private interface Status {
        int of(JSONObject leave);
    }

    /**
     * Moves every listed leave that qualifies to its new status, with the audit content given (or
     * none); fails, moving none, when one does not qualify.
     */
    private Object move(JSONArray ids, Predicate<JSONObject> qualifies, Status status, String auditContent, String msg) {
        List<JSONObject> leaves = new ArrayList<>();
        for (Object id : ids == null ? new JSONArray() : ids) {
            JSONObject leave = Api.find(api.list("offworks"), "id", String.valueOf(id));
            if (leave == null || !qualifies.test(leave)) {
                return Api.saved(false, "该请假申请不在可办理的状态");
            }
            leaves.add(leave);
        }
        if (leaves.isEmpty()) {
            return Api.saved(false, "请选择请假申请");
        }
        for (JSONObject leave : leaves) {
            leave.put("status", status.of(leave));
            leave.put("auditContent", auditContent);
        }
        return Api.saved(true, msg);
    }

    private boolean own(Call c, JSONObject leave) {
        return leave.getIntValue("userId") == c.user.getIntValue("userId");
    }

    private static List<JSONObject> newestFirst(List<JSONObject> leaves) {
        leaves.sort(Comparator.comparing((JSONObject r) -> r.getString("createDatetime")).thenComparing(r -> r.getIntValue("id")).reversed());
        return leaves;
    }

    private JSONObject leaveRow(JSONObject leave) {
        JSONObject row = new JSONObject(true);
        row.putAll(leave);
        row.put("createUserId", leave.get("userId"));
        row.put("createUserName", api.userName(leave.get("userId")));
        row.put("userName", api.userName(leave.get("userId")));
        row.put("departmentName", api.deptName(leave.get("departmentId")));
        return row;
    }

    // ---- helpers -------------------------------------------------------------------------

    /** True when no month (yyyy-M) is asked for, or the date (yyyy-MM-dd...) lies in it. */
    private static boolean inMonth(String month, String date) {
        Date m = parse("yyyy-M", month);
        return month.isEmpty() || m != null && date != null && date.startsWith(format("yyyy-MM", m));
    }

    private static String today() {
        return Api.now("yyyy-MM-dd");
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The text's date in the pattern, or null when it does not start with one. */
    private static Date parse(String pattern, String text) {
        try {
            return text == null || text.isEmpty() ? null : new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

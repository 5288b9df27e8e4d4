/*
 * The endpoints of the company-server stand-in (see CompanyServer), each computing its answer from
 * the data file's records held in memory. Records store ids; names (user, department, status,
 * type, budget, company) are looked up when a row is answered.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.CompanyServer.Call;
import standin.server.CompanyServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class Api {

    /** The fields of a save that the records keep as numbers. */
    static final List<String> NUMBERS = Arrays.asList("departmentId", "budgetId", "subjectId",
            "subjectParentId", "contractId", "projectId", "standardId", "companyId", "costDays", "peoplesCount");

    private final CompanyServer server;
    final JSONObject data;

    Api(CompanyServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    // ---- sign-in -------------------------------------------------------------------------

    Object login(Call c) {
        JSONObject user = find("users", "loginName", c.str("loginName"));
        if (user == null || !user.getString("password").equals(c.str("password"))) {
            throw new Fail("100001", "用户名或密码错误");
        }
        String[] tokens = server.signIn(user.getIntValue("userId"));
        JSONObject res = new JSONObject(true);
        res.put("authToken", tokens[0]);
        res.put("authTokenSSL", tokens[1]);
        user.forEach((k, v) -> {
            if (!k.equals("password") && !k.equals("roles") && !k.equals("roleDepts")) res.put(k, v);
        });
        res.put("departmentName", deptName(user.get("departmentId")));
        JSONObject work = find("workConfigs", "id", user.getString("workConfigId"));
        if (work != null) {
            work.forEach((k, v) -> {
                if (!k.equals("id")) res.put(k, v);
            });
        }
        return res;
    }

    Object changePassword(Call c) {
        String newPassword = c.str("newPassword");
        if (!c.user.getString("password").equals(c.str("oldPassword"))) {
            return saved(false, "原密码错误");
        }
        if (newPassword.isEmpty()) {
            return saved(false, "新密码不能为空");
        }
        if (!newPassword.equals(c.str("newPasswordConfirm"))) {
            return saved(false, "两次输入的新密码不一致");
        }
        c.user.put("password", newPassword);
        return saved(true, "密码修改成功");
    }

    // ---- start-up data -------------------------------------------------------------------

    /** The caller's role keys as RoleFuncRes entries. */
    Object roleFunc(Call c) {
        JSONArray res = new JSONArray();
        for (Object key : c.user.getJSONArray("roles")) {
            JSONObject auth = find("auths", "authKey", String.valueOf(key));
            JSONObject f = new JSONObject(true);
            f.put("id", auth == null ? 0 : auth.get("id"));
            f.put("type", 1);
            f.put("name", auth == null ? key : auth.get("name"));
            f.put("authKey", key);
            f.put("rank", res.size() + 1);
            f.put("parentKeyId", 0);
            res.add(f);
        }
        return res;
    }

    /** The departments the caller acts for. */
    Object roleDept(Call c) {
        JSONArray res = new JSONArray();
        for (Object id : c.user.getJSONArray("roleDepts")) {
            JSONObject dept = dept(data.getJSONObject("departments"), String.valueOf(id));
            if (dept != null) res.add(dept);
        }
        return res;
    }

    /** The root department with its childDept tree. */
    Object deptTree(Call c) {
        return data.getJSONObject("departments");
    }

    Object costTypes(Call c) {
        return list("costTypes");
    }

    Object replyTypes(Call c) {
        return list("replyTypes");
    }

    Object meetingTypes(Call c) {
        return list("meetingTypes");
    }

    Object costStatuses(Call c) {
        return statusList("costs");
    }

    Object replyStatuses(Call c) {
        return statusList("replies");
    }

    /** Whether the caller may start a conference. */
    Object conferenceCheck(Call c) {
        return saved(c.user.getBooleanValue("allowConference"), "");
    }

    /** The server's time now, in msg. */
    Object serverDatetime(Call c) {
        return saved(true, now("yyyy-MM-dd HH:mm:ss"));
    }

    // ---- lists ---------------------------------------------------------------------------

    /** The caller's own expense claims. */
    Object costList(Call c) {
        return page(c, "costs", own(c));
    }

    /** The caller's own pre-approval applications; flag "1" (the boss's view) lists everyone's. */
    Object replyList(Call c) {
        return page(c, "replies", "1".equals(c.str("flag")) ? r -> true : own(c));
    }

    Object costAudit(Call c) {
        return page(c, "costs", awaiting(c, "costs"));
    }

    Object replyAudit(Call c) {
        return page(c, "replies", awaiting(c, "replies"));
    }

    Object contractAudit(Call c) {
        return page(c, "contracts", awaiting(c, "contracts"));
    }

    Object purchaseAudit(Call c) {
        return page(c, "purchases", awaiting(c, "purchases"));
    }

    Object noticeList(Call c) {
        return page(c, "notices", r -> true);
    }

    Predicate<JSONObject> own(Call c) {
        return r -> r.getIntValue("createUserId") == c.user.getIntValue("userId");
    }

    /**
     * Records awaiting the caller: the record's status names an audit key the caller holds, the
     * record's department is one the caller acts for (role/dept), and it is not the caller's own.
     */
    Predicate<JSONObject> awaiting(Call c, String table) {
        return r -> {
            JSONObject status = find(data.getJSONObject("statuses").getJSONArray(table), "status", r.getString("status"));
            String key = status == null ? null : status.getString("auditKey");
            return key != null && c.user.getJSONArray("roles").contains(key)
                    && c.user.getJSONArray("roleDepts").contains(r.getInteger("departmentId"))
                    && !own(c).test(r);
        };
    }

    /**
     * The table's rows within scope that pass the request's filters (keyword, departmentId,
     * queryYear, queryMonth, status, type), newest first, cut to page `page` of `rows` (default 20):
     * {rows, total (pages), records, page}.
     */
    JSONObject page(Call c, String table, Predicate<JSONObject> scope) {
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : list(table)) {
            JSONObject row = row(table, (JSONObject) o);
            if (scope.test(row) && matches(c, row)) hits.add(row);
        }
        hits.sort(Comparator.comparing(Api::dateOf).thenComparing(r -> r.getIntValue("id")).reversed());
        return page(c, keyword(c, hits));
    }

    /** Page `page` of `rows` (default 20) of the hits: {rows, total (pages), records, page}. */
    static JSONObject page(Call c, List<JSONObject> hits) {
        int size = c.integer("rows", 0) > 0 ? c.integer("rows", 0) : 20;
        int page = Math.max(1, c.integer("page", 1));
        int from = Math.min(hits.size(), (page - 1) * size);
        JSONObject res = new JSONObject(true);
        res.put("rows", new JSONArray(new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + size)))));
        res.put("total", (hits.size() + size - 1) / size);
        res.put("records", hits.size());
        res.put("page", page);
        return res;
    }

    /** The rows holding the request's keyword in a text value (all when it has none). */
    static List<JSONObject> keyword(Call c, List<JSONObject> rows) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : rows) {
            if (c.str("keyword").isEmpty() || r.values().stream().anyMatch(v -> v instanceof String && ((String) v).contains(c.str("keyword")))) {
                hits.add(r);
            }
        }
        return hits;
    }

    static boolean matches(Call c, JSONObject r) {
        String date = dateOf(r);
        return same(c.str("departmentId"), r.getString("departmentId"))
                && same(c.str("status"), r.getString("status"))
                && same(c.str("type"), r.getString(r.containsKey("type") ? "type" : "projectType"))
                && (c.str("queryYear").isEmpty() || date.startsWith(c.str("queryYear")))
                && (c.str("queryMonth").isEmpty() || date.length() >= 7
                    && Integer.parseInt(date.substring(5, 7)) == c.integer("queryMonth", 0));
    }

    /** An empty filter lets every value through. */
    static boolean same(String filter, String value) {
        return filter.isEmpty() || filter.equals(value);
    }

    static String dateOf(JSONObject r) {
        String date = r.getString(r.containsKey("createDatetime") ? "createDatetime" : "noticeDate");
        return date == null ? "" : date;
    }

    /** A stored record as a list row: a copy with the names the app shows looked up from the ids. */
    JSONObject row(String table, JSONObject stored) {
        JSONObject r = new JSONObject(true);
        r.putAll(stored);
        if (stored.containsKey("createUserId")) r.put("createUserName", userName(stored.get("createUserId")));
        if (stored.containsKey("departmentId")) r.put("departmentName", deptName(stored.get("departmentId")));
        if (stored.containsKey("status")) {
            JSONObject status = find(data.getJSONObject("statuses").getJSONArray(table), "status", stored.getString("status"));
            r.put("statusName", status == null ? "未知状态" : status.getString("name"));
        }
        if (stored.containsKey("type")) {
            JSONObject type = find("costTypes", "type", stored.getString("type"));
            if (type != null) r.put("typeName", type.get("name"));
        }
        if (stored.containsKey("budgetId")) r.put("budgetName", name("budgets", stored.get("budgetId")));
        if (stored.containsKey("companyId")) r.put("companyName", name("companies", stored.get("companyId")));
        if (stored.containsKey("responsiblePersonId")) {
            JSONObject person = user(stored.getIntValue("responsiblePersonId"));
            r.put("responsiblePersonName", person == null ? "" : person.get("name"));
            r.put("responsiblePersonPhone", person == null ? "" : person.get("phone"));
        }
        return r;
    }

    // ---- data look-ups -------------------------------------------------------------------

    JSONObject user(int userId) {
        return find("users", "userId", String.valueOf(userId));
    }

    String userName(Object userId) {
        JSONObject u = find("users", "userId", String.valueOf(userId));
        return u == null ? "" : u.getString("name");
    }

    String deptName(Object deptId) {
        JSONObject d = dept(data.getJSONObject("departments"), String.valueOf(deptId));
        return d == null ? "" : d.getString("name");
    }

    String name(String table, Object id) {
        JSONObject o = find(table, "id", String.valueOf(id));
        return o == null ? "" : o.getString("name");
    }

    /** The department with this id in the tree under node, or null. */
    static JSONObject dept(JSONObject node, String id) {
        if (id.equals(node.getString("id"))) return node;
        for (Object child : node.getJSONArray("childDept")) {
            JSONObject found = dept((JSONObject) child, id);
            if (found != null) return found;
        }
        return null;
    }

    /** A table of the data file, created empty when the file lacks it. */
    JSONArray list(String table) {
        if (data.getJSONArray(table) == null) data.put(table, new JSONArray());
        return data.getJSONArray(table);
    }

    /** Files an attachment group of a claim (bizCode expend_cost) in "attachments". */
    void costAttachment(int costId, Object name, Object childrens, Object mimeType) {
        JSONObject a = new JSONObject(true);
        a.put("id", nextId("attachments"));
        a.put("bizCode", "expend_cost");
        a.put("bizId", costId);
        a.put("name", name);
        a.put("childrens", childrens);
        a.put("mimeType", mimeType);
        list("attachments").add(a);
    }

    int nextId(String table) {
        int max = 0;
        for (Object o : list(table)) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        return max + 1;
    }

    JSONObject find(String table, String field, String value) {
        return find(list(table), field, value);
    }

    static JSONObject find(JSONArray items, String field, String value) {
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (value != null && value.equals(item.getString(field))) return item;
        }
        return null;
    }

    /** {status, name} of a table's statuses (the audit keys stay on the server). */
    JSONArray statusList(String table) {
        JSONArray res = new JSONArray();
        for (Object o : data.getJSONObject("statuses").getJSONArray(table)) {
            JSONObject s = new JSONObject(true);
            s.put("status", ((JSONObject) o).get("status"));
            s.put("name", ((JSONObject) o).get("name"));
            res.add(s);
        }
        return res;
    }

    /** A BaseSaveResponse: {result, msg}. */
    static JSONObject saved(boolean result, String msg) {
        JSONObject res = new JSONObject(true);
        res.put("result", result);
        res.put("msg", msg);
        return res;
    }

    /** The ids named under key: an array of ids, each possibly a comma-joined list. */
    static List<String> ids(Call c, String key) {
        List<String> ids = new ArrayList<>();
        JSONArray sent = c.body.getJSONArray(key);
        for (Object o : sent == null ? new JSONArray() : sent) {
            for (String id : String.valueOf(o).split(",")) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new Fail("400", "请选择申请");
        }
        return ids;
    }

    /** Cost lines as CostInputResponse entries (price is the amount filled in), code and name read from the fields named. */
    static JSONArray standardDetail(List<Object> lines, String code, String name) {
        JSONArray res = new JSONArray();
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject r = new JSONObject(true);
            r.put("id", line.get("id"));
            r.put("code", line.get(code));
            r.put("name", line.get(name));
            r.put("standardName", line.get(name));
            r.put("price", line.get("amount"));
            r.put("amount", line.get("amount"));
            res.add(r);
        }
        return res;
    }

    /** The address of a path on this server. */
    String url(String path) {
        return "http://127.0.0.1:" + server.port() + path;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

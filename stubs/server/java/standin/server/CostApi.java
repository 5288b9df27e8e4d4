/*
 * The expense-claim endpoints of the company-server stand-in (see CompanyServer): the option lists
 * of the claim forms (budgets, subjects, contracts, companies and their types, asset receipts,
 * destinations, lecturer levels, users, cost-line templates), the five saves, the claim's child
 * rows, cost lines and attachments, deletion and the approval steps, and the upload of files,
 * which are kept in memory and served back at accessUrl + fileUrl. Claims are records of the
 * "costs" table (the list endpoints of Api answer them); their rows, lines and attachments live in
 * the tables costChildren, costStandardDetails and attachments.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.CompanyServer.Call;
import standin.server.CompanyServer.Fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class CostApi {

    /** Where uploaded and stored files are served (CompanyServer answers GETs under it). */
    static final String FILE_PATH = "/static/uploadFiles/";

    private final Api api;
    private final JSONObject data;
    /** Uploaded files by their fileUrl. */
    private final Map<String, byte[]> files = new HashMap<>();

    CostApi(Api api) {
        this.api = api;
        this.data = api.data;
    }

    // ---- option lists --------------------------------------------------------------------

    /** The department's budgets of a year, with the amount used by submitted claims and the rest. */
    Object budgets(Call c) {
        JSONArray res = new JSONArray();
        for (Object o : api.list("budgets")) {
            JSONObject b = (JSONObject) o;
            if (!b.getString("departmentId").equals(c.str("queryDepartmentId")) || !b.getString("year").equals(c.str("queryYear"))) {
                continue;
            }
            JSONObject subject = budgetSubject(b);
            double used = used("budgetId", b.getIntValue("id"));
            JSONObject r = new JSONObject(true);
            r.put("id", b.get("id"));
            r.put("name", b.get("name"));
            r.put("parentId", 0);
            r.put("amount", b.getDoubleValue("amount"));
            r.put("sumAmount", used);
            r.put("surplusAmount", b.getDoubleValue("amount") - used);
            r.put("subjectId", subject.get("id"));
            r.put("subjectCode", subject.get("code"));
            r.put("subjectName", subject.get("name"));
            r.put("subjectParentId", subject.get("parentId"));
            res.add(r);
        }
        return res;
    }

    /** The subject a budget pays for: its subjectId, or else the root of the subject tree. */
    private JSONObject budgetSubject(JSONObject budget) {
        JSONObject s = budget.containsKey("subjectId") ? api.find("subjects", "id", budget.getString("subjectId")) : null;
        return s != null ? s : api.find("subjects", "parentId", "0");
    }

    /**
     * What submitted claims (status past 待上报) spend on a budget or contract: their child rows
     * with that id, or for a claim without rows its total when the claim itself names the id.
     */
    private double used(String field, int id) {
        double sum = 0;
        for (Object o : api.list("costs")) {
            JSONObject cost = (JSONObject) o;
            if (cost.getIntValue("status") == 1) continue;
            List<JSONObject> rows = children(cost.getIntValue("id"));
            if (rows.isEmpty()) {
                if (cost.getIntValue(field) == id) sum += cost.getDoubleValue("costTotal");
            } else {
                for (JSONObject row : rows) {
                    if (row.getIntValue(field) == id) sum += row.getDoubleValue("costAmount");
                }
            }
        }
        return sum;
    }

    /** The subjects under parentId (the top ones when it is not given). */
    Object subjects(Call c) {
        String parentId = c.str("parentId").isEmpty() ? "0" : c.str("parentId");
        JSONArray res = new JSONArray();
        for (Object o : api.list("subjects")) {
            JSONObject s = (JSONObject) o;
            if (!s.getString("parentId").equals(parentId)) continue;
            JSONObject r = new JSONObject(true);
            r.putAll(s);
            r.put("codeName", s.getString("code") + "&nbsp;" + s.getString("name"));
            r.put("parentName", api.name("subjects", s.get("parentId")));
            r.put("rank", res.size() + 1);
            r.put("status", 1);
            res.add(r);
        }
        return res;
    }

    /** The department's contracts on a budget signed in a year (drafts left out), with what is left of each. */
    Object contracts(Call c) {
        JSONArray res = new JSONArray();
        for (Object o : api.list("contracts")) {
            JSONObject k = (JSONObject) o;
            if (k.getIntValue("status") == 1 || !k.getString("budgetId").equals(c.str("budgetId"))
                    || !k.getString("departmentId").equals(c.str("queryDepartmentId"))
                    || !String.valueOf(k.getString("signedDate")).startsWith(c.str("queryYear") + "-")) {
                continue;
            }
            double used = used("contractId", k.getIntValue("id"));
            JSONObject r = new JSONObject(true);
            r.put("id", k.get("id"));
            r.put("name", k.get("name"));
            r.put("companyId", k.get("companyId"));
            r.put("amount", k.getDoubleValue("amount"));
            r.put("sumAmount", used);
            r.put("surplusAmount", k.getDoubleValue("amount") - used);
            res.add(r);
        }
        return res;
    }

    Object companyTypes(Call c) {
        return api.list("companyTypes");
    }

    /**
     * The companies a department may pay, grouped by company type: a group for each type; its
     * childCompanys are the department's and the public companies still in use (status 1), null
     * when none is.
     */
    Object companies(Call c) {
        JSONArray res = new JSONArray();
        for (Object t : api.list("companyTypes")) {
            JSONObject type = (JSONObject) t;
            JSONArray children = new JSONArray();
            for (Object o : api.list("companies")) {
                JSONObject company = (JSONObject) o;
                if (company.getIntValue("type") != type.getIntValue("id")
                        || !"1".equals(company.getString("isPublic")) && !c.str("departmentId").equals(company.getString("departmentId"))) {
                    continue;
                }
                if ("1".equals(company.getString("status"))) children.add(company(company));
            }
            JSONObject group = new JSONObject(true);
            group.put("id", type.get("id"));
            group.put("name", type.get("name"));
            group.put("type", type.get("id"));
            group.put("childCompanys", children.isEmpty() ? null : children);
            res.add(group);
        }
        return res;
    }

    /** A company as the app reads it (CompanyChoseRes), with its department's and creator's names. */
    private JSONObject company(JSONObject stored) {
        JSONObject r = new JSONObject(true);
        r.putAll(stored);
        r.put("departmentName", api.deptName(stored.get("departmentId")));
        if (stored.containsKey("createUserId")) r.put("createUserName", api.userName(stored.get("createUserId")));
        return r;
    }

    /** Adds (id 0) or changes a company; answers {result, msg, obj: the company}. */
    Object saveCompany(Call c) {
        if (c.str("name").isEmpty() || c.str("type").isEmpty() || c.str("departmentId").isEmpty()) {
            return Api.saved(false, "请填写单位名称、类型和部门");
        }
        if (api.find("companyTypes", "id", c.str("type")) == null) {
            return Api.saved(false, "单位类型不存在");
        }
        JSONObject company;
        if (c.integer("id", 0) == 0) {
            company = new JSONObject(true);
            company.put("id", api.nextId("companies"));
            company.put("status", "1");
            company.put("createUserId", c.user.get("userId"));
            company.put("createDatetime", Api.now("yyyy-MM-dd HH:mm:ss"));
            api.list("companies").add(company);
        } else {
            company = api.find("companies", "id", c.str("id"));
            if (company == null) return Api.saved(false, "单位不存在");
        }
        for (String key : new String[]{"name", "bankName", "bankCode", "linkman", "linktel", "memo", "departmentId", "isPublic"}) {
            company.put(key, c.str(key));
        }
        company.put("type", c.integer("type", 0));
        JSONObject res = Api.saved(true, "保存成功");
        res.put("obj", company(company));
        return res;
    }

    /** The department's asset receipts, as a page. */
    Object assets(Call c) {
        return api.page(c, "assetIns", r -> true);
    }

    Object destinations(Call c) {
        return api.list("destinations");
    }

    Object lecturerLevels(Call c) {
        return api.list("lecturerLevels");
    }

    /** The users of a department (deptId), or everyone for 0. */
    Object users(Call c) {
        JSONArray res = new JSONArray();
        for (Object o : api.list("users")) {
            JSONObject u = (JSONObject) o;
            if (c.integer("deptId", 0) != 0 && c.integer("deptId", 0) != u.getIntValue("departmentId")) continue;
            JSONObject r = new JSONObject(true);
            r.put("id", u.get("userId"));
            r.put("name", u.get("name"));
            r.put("departmentId", u.get("departmentId"));
            res.add(r);
        }
        return res;
    }

    /** The cost-line templates of a kind of claim (hyf, pxf, clf). */
    JSONArray standards(String kind) {
        JSONArray list = data.getJSONObject("costStandards").getJSONArray(kind);
        return list == null ? new JSONArray() : list;
    }

    // ---- claims --------------------------------------------------------------------------

    /**
     * Stores a claim of the given type (id 0 adds one for the caller, status 待上报; another id
     * changes the caller's own claim while it is 待上报, or a claim awaiting the caller's audit): every field sent, ids as numbers, its
     * child rows, cost lines, lecturers (as childrenJson) and attachments. The total is the
     * costAmount sent, or else the sum of the cost lines. Answers {result, msg, obj: the id}.
     */
    Object save(Call c, String type) {
        if (c.str("departmentId").isEmpty() || c.str("costDate").isEmpty()) {
            return Api.saved(false, "请选择部门和申请日期");
        }
        JSONObject cost;
        if (c.integer("id", 0) == 0) {
            cost = new JSONObject(true);
            cost.put("id", api.nextId("costs"));
            cost.put("type", type);
            cost.put("createUserId", c.user.get("userId"));
            cost.put("status", 1);
            cost.put("createDatetime", Api.now("yyyy-MM-dd HH:mm:ss"));
            api.list("costs").add(cost);
        } else {
            cost = api.find("costs", "id", c.str("id"));
            if (cost == null || !type.equals(cost.getString("type"))) return Api.saved(false, "报销申请不存在");
            if ((!api.own(c).test(cost) || cost.getIntValue("status") != 1)
                    && !api.awaiting(c, "costs").test(api.row("costs", cost))) return Api.saved(false, "该报销申请不能修改");
        }
        int id = cost.getIntValue("id");
        for (Map.Entry<String, Object> e : c.body.entrySet()) {
            String key = e.getKey();
            if (key.equals("id") || key.equals("type") || e.getValue() instanceof JSONArray) continue;
            cost.remove(key);
            if (!Api.NUMBERS.contains(key)) {
                cost.put(key, e.getValue());
            } else if (!c.str(key).isEmpty()) {
                cost.put(key, number(c, key));
            }
        }
        if (c.body.containsKey("costTrainModels")) cost.put("childrenJson", c.body.getJSONArray("costTrainModels").toJSONString());
        if (c.body.containsKey("costCompanyModels")) cost.put("costCompanyModels", c.body.getJSONArray("costCompanyModels"));

        JSONArray rows = c.body.getJSONArray("childExpendCosts");
        if (rows != null) {
            removeOf("costChildren", "costId", id);
            for (Object o : rows) {
                JSONObject sent = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("id", api.nextId("costChildren"));
                row.put("costId", id);
                for (String key : new String[]{"budgetId", "subjectParentId", "subjectId", "contractId"}) {
                    String v = sent.getString(key);
                    if (v != null && !v.isEmpty()) row.put(key, Integer.parseInt(v));
                }
                for (String key : new String[]{"budgetName", "subjectName", "contractName", "costAmount", "content", "memo"}) {
                    if (sent.containsKey(key)) row.put(key, sent.get(key));
                }
                api.list("costChildren").add(row);
            }
        }
        JSONArray lines = c.body.getJSONArray("expendCostDetails");
        double linesTotal = 0;
        if (lines != null) {
            removeOf("costStandardDetails", "costId", id);
            for (Object o : lines) {
                JSONObject sent = (JSONObject) o;
                JSONObject line = new JSONObject(true);
                line.put("id", api.nextId("costStandardDetails"));
                line.put("costId", id);
                line.put("standardCode", sent.get("standardCode"));
                line.put("standardName", sent.get("standardName"));
                if (sent.getString("amount") != null && !sent.getString("amount").isEmpty()) {
                    line.put("amount", sent.getDouble("amount"));
                    linesTotal += sent.getDoubleValue("amount");
                }
                api.list("costStandardDetails").add(line);
            }
        }
        cost.put("costTotal", c.str("costAmount").isEmpty() ? linesTotal : Double.parseDouble(c.str("costAmount")));

        JSONArray attachments = c.body.getJSONArray("attachments");
        if (attachments != null) {
            removeAttachments("expend_cost", id);
            for (Object o : attachments) {
                JSONObject sent = (JSONObject) o;
                if (sent.getString("childrens") == null || sent.getString("childrens").isEmpty()) continue;
                JSONArray children = sent.getJSONArray("childAttachments");
                api.costAttachment(id, sent.get("name"), sent.get("childrens"),
                        children == null || children.isEmpty() ? null : children.getJSONObject(0).get("mimeType"));
            }
        }
        JSONObject res = Api.saved(true, "保存成功");
        res.put("obj", String.valueOf(id));
        return res;
    }

    private static Object number(Call c, String key) {
        try {
            return Integer.valueOf(c.str(key));
        } catch (NumberFormatException e) {
            throw new Fail("400", key + " 不是数字：" + c.str(key));
        }
    }

    /** The child rows of a normal or transfer claim, as the detail screen reads them (ApplyRowBean). */
    Object detail(Call c) {
        JSONArray res = new JSONArray();
        for (JSONObject row : children(c.integer("id", 0))) {
            JSONObject r = new JSONObject(true);
            r.putAll(row);
            r.remove("costId");
            if (!r.containsKey("budgetName")) r.put("budgetName", api.name("budgets", row.get("budgetId")));
            res.add(r);
        }
        return res;
    }

    private List<JSONObject> children(int costId) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : api.list("costChildren")) {
            if (((JSONObject) o).getIntValue("costId") == costId) rows.add((JSONObject) o);
        }
        return rows;
    }

    /** The cost lines of a meeting, training or travel claim (CostInputResponse; price is the amount filled in). */
    Object standardDetail(Call c) {
        JSONArray lines = new JSONArray();
        for (Object o : api.list("costStandardDetails")) {
            if (((JSONObject) o).getIntValue("costId") == c.integer("id", 0)) lines.add(o);
        }
        return Api.standardDetail(lines, "standardCode", "standardName");
    }

    /** Deletes the caller's own claim while it is 待上报, with its rows, lines and attachments. */
    Object remove(Call c) {
        JSONObject cost = api.find("costs", "id", c.str("id"));
        if (cost == null) return Api.saved(false, "报销申请不存在");
        if (!api.own(c).test(cost) || cost.getIntValue("status") != 1) return Api.saved(false, "该报销申请不能删除");
        api.list("costs").remove(cost);
        removeOf("costChildren", "costId", cost.getIntValue("id"));
        removeOf("costStandardDetails", "costId", cost.getIntValue("id"));
        removeAttachments("expend_cost", cost.getIntValue("id"));
        return Api.saved(true, "删除成功");
    }

    // ---- approval ------------------------------------------------------------------------

    /** Sends the caller's own claims (localTempIds) that are 待上报 for approval: the next status, the reason cleared. */
    Object submit(Call c) {
        List<JSONObject> costs = claims(c);
        for (JSONObject cost : costs) {
            if (!api.own(c).test(cost) || cost.getIntValue("status") != 1) return Api.saved(false, "只能提交自己待上报的报销申请");
        }
        for (JSONObject cost : costs) {
            cost.put("status", next(cost.getString("status")));
            cost.remove("auditContent");
        }
        return Api.saved(true, "提交审核成功");
    }

    /** Passes claims awaiting the caller on to the next status. */
    Object pass(Call c) {
        return approve(c, false);
    }

    /** Passes claims awaiting the caller through to the last status (已完成). */
    Object finish(Call c) {
        return approve(c, true);
    }

    private Object approve(Call c, boolean toEnd) {
        List<JSONObject> costs = claims(c);
        for (JSONObject cost : costs) {
            if (!api.awaiting(c, "costs").test(api.row("costs", cost))) return Api.saved(false, "该报销申请不在您的待审批中");
        }
        JSONArray statuses = data.getJSONObject("statuses").getJSONArray("costs");
        for (JSONObject cost : costs) {
            cost.put("status", toEnd ? statuses.getJSONObject(statuses.size() - 1).getIntValue("status") : next(cost.getString("status")));
        }
        return Api.saved(true, "审批成功");
    }

    /** Sends claims awaiting the caller (ids) back to their creators (待上报) with the reason (auditContent). */
    Object back(Call c) {
        return sendBack(c, false);
    }

    /**
     * Sends completed claims (ids) back to their creators with the reason; only the holder of
     * the last approval step's key for the claim's department may.
     */
    Object backCompleted(Call c) {
        return sendBack(c, true);
    }

    private Object sendBack(Call c, boolean completed) {
        if (c.str("auditContent").isEmpty()) return Api.saved(false, "请输入驳回理由");
        JSONArray statuses = data.getJSONObject("statuses").getJSONArray("costs");
        String last = statuses.getJSONObject(statuses.size() - 1).getString("status");
        String lastKey = statuses.getJSONObject(statuses.size() - 2).getString("auditKey");
        List<JSONObject> costs = new ArrayList<>();
        JSONArray ids = c.body.getJSONArray("ids");
        for (Object id : ids == null ? new JSONArray() : ids) {
            JSONObject cost = api.find("costs", "id", String.valueOf(id));
            boolean allowed = cost != null && (completed
                    ? last.equals(cost.getString("status")) && c.user.getJSONArray("roles").contains(lastKey)
                        && c.user.getJSONArray("roleDepts").contains(cost.getInteger("departmentId"))
                    : api.awaiting(c, "costs").test(api.row("costs", cost)));
            if (!allowed) return Api.saved(false, "该报销申请不能由您驳回");
            costs.add(cost);
        }
        for (JSONObject cost : costs) {
            cost.put("status", 1);
            cost.put("auditContent", c.str("auditContent"));
        }
        return Api.saved(true, "驳回成功");
    }

    /** The claims named by localTempIds (one value, ids separated by commas). */
    private List<JSONObject> claims(Call c) {
        List<JSONObject> costs = new ArrayList<>();
        for (String id : Api.ids(c, "localTempIds")) {
            JSONObject cost = api.find("costs", "id", id);
            if (cost == null) throw new Fail("404", "报销申请不存在：" + id);
            costs.add(cost);
        }
        return costs;
    }

    /** The status after this one in the table's order. */
    private int next(String status) {
        JSONArray statuses = data.getJSONObject("statuses").getJSONArray("costs");
        for (int i = 0; i < statuses.size() - 1; i++) {
            if (statuses.getJSONObject(i).getString("status").equals(status)) return statuses.getJSONObject(i + 1).getIntValue("status");
        }
        throw new Fail("400", "状态不能再向后");
    }

    // ---- attachments ---------------------------------------------------------------------

    /** The upload folders of a type and parent whose amount range holds the amount (a range of 0 holds all). */
    Object uploadInit(Call c) {
        JSONArray res = new JSONArray();
        double amount = c.str("amount").isEmpty() ? 0 : Double.parseDouble(c.str("amount"));
        for (Object o : api.list("uploadFolders")) {
            JSONObject f = (JSONObject) o;
            if (f.getString("type").equals(c.str("type")) && f.getString("parentId").equals(c.str("parentId"))
                    && (f.getDoubleValue("amount2") == 0 || amount >= f.getDoubleValue("amount1") && amount <= f.getDoubleValue("amount2"))) {
                res.add(f);
            }
        }
        return res;
    }

    /** Keeps the files of a multipart upload; answers UploadRes with one object for each. */
    Object upload(Call c) {
        if (c.files.isEmpty()) return Api.saved(false, "请选择上传文件");
        JSONArray objs = new JSONArray();
        for (Map.Entry<String, byte[]> file : c.files.entrySet()) {
            String name = file.getKey();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            String fileUrl = UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext);
            files.put(fileUrl, file.getValue());
            JSONObject obj = new JSONObject(true);
            obj.put("id", files.size());
            obj.put("name", name);
            obj.put("originName", name);
            obj.put("fileUrl", fileUrl);
            obj.put("accessUrl", api.url(FILE_PATH));
            obj.put("mimeType", ext);
            obj.put("parentId", 0);
            obj.put("status", "A1");
            obj.put("createDatetime", Api.now("yyyy-MM-dd HH:mm:ss"));
            obj.put("createUserId", c.user.getString("userId"));
            obj.put("bizCode", c.str("bizCode"));
            obj.put("bizId", c.integer("bizId", 0));
            objs.add(obj);
        }
        JSONObject res = Api.saved(true, "文件上传成功");
        res.put("obj", objs);
        return res;
    }

    /** The attachments of a record (bizCode, bizId), each holding its files' names in childrens. */
    Object uploadList(Call c) {
        JSONArray res = new JSONArray();
        for (Object o : api.list("attachments")) {
            JSONObject a = (JSONObject) o;
            if (!a.getString("bizCode").equals(c.str("bizCode")) || !a.getString("bizId").equals(c.str("bizId"))) continue;
            JSONObject r = new JSONObject(true);
            r.putAll(a);
            r.put("accessUrl", api.url(FILE_PATH));
            r.put("status", 1);
            res.add(r);
        }
        return res;
    }

    /** The bytes of a file under FILE_PATH (uploaded, or stored in the data's attachmentFiles), or null. */
    byte[] file(String path) {
        if (!path.startsWith(FILE_PATH)) return null;
        String name = path.substring(FILE_PATH.length());
        byte[] bytes = files.get(name);
        String stored = data.getJSONObject("attachmentFiles").getString(name);
        return bytes != null ? bytes : stored == null ? null : Base64.getDecoder().decode(stored);
    }

    private void removeAttachments(String bizCode, int bizId) {
        api.list("attachments").removeIf(o -> bizCode.equals(((JSONObject) o).getString("bizCode"))
                && ((JSONObject) o).getIntValue("bizId") == bizId);
    }

    /**
     * The form fields (the query string) and the files (by their names) of a multipart POST, the
     * form XtHttpManager.postFile sends.
     */
    static Call multipart(String query, String contentType, byte[] raw, JSONObject user) {
        JSONObject body = new JSONObject(true);
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            body.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        Call call = new Call(body, user);
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int nextAt = indexOf(raw, boundary, headStart);
            if (headEnd < 0 || nextAt < 0) break;
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int name = head.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                call.files.put(fileName, Arrays.copyOfRange(raw, headEnd + 4, nextAt - 2));
            }
            at = nextAt;
        }
        return call;
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- helpers -------------------------------------------------------------------------

    private void removeOf(String table, String field, int id) {
        api.list(table).removeIf(o -> ((JSONObject) o).getIntValue(field) == id);
    }
}

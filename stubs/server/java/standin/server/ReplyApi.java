/*
 * Pre-approval applications (会议/培训/出差申请) of the company-server stand-in: saving keeps every
 * field sent on the application record (table "replies"), its cost lines in "replyDetails" and its
 * attachments in "bizAttachments"; submitting, the approval steps and the send-backs move the
 * status along the order of statuses.replies; 提交支出 turns an approved application into an
 * expense claim (table "costs").
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.CompanyServer.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ReplyApi {

    /** Body keys that are not plain fields of the record. */
    private static final List<String> NOT_FIELDS = Arrays.asList("id", "type", "attachments",
            "expendReplyDetails", "expendCostDetails", "replyTrainModels");

    private final Api api;

    ReplyApi(Api api) {
        this.api = api;
    }

    // ---- saving and submitting -------------------------------------------------------------

    Object saveMeeting(Call c) {
        return save(c, "B01");
    }

    Object saveTrain(Call c) {
        return save(c, "A01");
    }

    Object saveTrip(Call c) {
        return save(c, "C01");
    }

    /**
     * A new application (id 0), the caller's own unsubmitted one or one awaiting the caller's
     * audit; answers its id in obj.
     */
    private Object save(Call c, String type) {
        int id = c.integer("id", 0);
        JSONObject r = id == 0 ? new JSONObject(true) : api.find("replies", "id", String.valueOf(id));
        if (id != 0 && (r == null || (!api.own(c).test(r) || r.getIntValue("status") != 1)
                && !api.awaiting(c, "replies").test(api.row("replies", r)))) {
            return Api.saved(false, "该申请已提交或不存在，不能修改");
        }
        if (c.str("departmentId").isEmpty()) {
            return Api.saved(false, "请选择部门");
        }
        if (c.str("budgetId").isEmpty()) {
            return Api.saved(false, "请选择预算");
        }
        if (id == 0) {
            id = api.nextId("replies");
            r.put("id", id);
            r.put("type", type);
            r.put("createUserId", c.user.getIntValue("userId"));
            r.put("status", 1);
            r.put("createDatetime", Api.now("yyyy-MM-dd HH:mm:ss"));
            r.put("memo", "");
            r.put("toCost", 0);
            api.list("replies").add(r);
        }
        for (String key : c.body.keySet()) {
            if (!NOT_FIELDS.contains(key)) {
                r.put(key, Api.NUMBERS.contains(key) ? Integer.valueOf(c.integer(key, 0)) : c.body.get(key));
            }
        }
        JSONArray trainModels = c.body.getJSONArray("replyTrainModels");
        if (trainModels != null) {
            r.put("childrenJson", trainModels.toJSONString());
        }
        r.put("costTotal", saveLines(id, c.body.getJSONArray("expendReplyDetails")));
        saveAttachments("expend_reply", id, c.body.getJSONArray("attachments"));
        JSONObject res = Api.saved(true, "保存成功");
        res.put("obj", String.valueOf(id));
        return res;
    }

    /** Stores the application's cost lines ({standardCode, standardName, amount}); answers their sum. */
    private double saveLines(int replyId, JSONArray sent) {
        api.list("replyDetails").removeIf(o -> ((JSONObject) o).getIntValue("replyId") == replyId);
        JSONArray lines = new JSONArray();
        double total = 0;
        int n = 0;
        for (Object o : sent == null ? new JSONArray() : sent) {
            JSONObject s = (JSONObject) o;
            JSONObject line = new JSONObject(true);
            line.put("id", replyId * 10L + ++n);
            line.put("code", s.getString("standardCode"));
            line.put("name", s.getString("standardName"));
            double amount = s.getString("amount") == null || s.getString("amount").isEmpty() ? 0 : s.getDoubleValue("amount");
            line.put("amount", amount);
            total += amount;
            lines.add(line);
        }
        JSONObject details = new JSONObject(true);
        details.put("replyId", replyId);
        details.put("lines", lines);
        api.list("replyDetails").add(details);
        return Math.round(total * 100) / 100.0;
    }

    /** Replaces a record's attachment groups by the ones sent ({name, childrens, childAttachments}; the list gives the address). */
    private void saveAttachments(String bizCode, int bizId, JSONArray sent) {
        api.list("bizAttachments").removeIf(o -> bizCode.equals(((JSONObject) o).getString("bizCode"))
                && ((JSONObject) o).getIntValue("bizId") == bizId);
        for (Object o : sent == null ? new JSONArray() : sent) {
            JSONObject s = (JSONObject) o;
            String childrens = s.getString("childrens") == null ? "" : s.getString("childrens").replaceAll(",+$", "");
            JSONArray children = s.getJSONArray("childAttachments");
            JSONObject group = new JSONObject(true);
            group.put("id", api.nextId("bizAttachments"));
            group.put("bizCode", bizCode);
            group.put("bizId", bizId);
            group.put("name", s.getString("name"));
            group.put("mimeType", children == null || children.isEmpty() ? "" : children.getJSONObject(0).getString("mimeType"));
            group.put("childrens", childrens);
            group.put("memo", "");
            api.list("bizAttachments").add(group);
        }
    }

    /** Sends the caller's unsubmitted applications (localTempIds) for approval. */
    Object submit(Call c) {
        List<JSONObject> records = new ArrayList<>();
        for (String id : Api.ids(c, "localTempIds")) {
            JSONObject r = api.find("replies", "id", id);
            if (r == null || !api.own(c).test(r) || r.getIntValue("status") != 1) {
                return Api.saved(false, "申请" + id + "已提交或不存在");
            }
            records.add(r);
        }
        for (JSONObject r : records) {
            r.put("status", Integer.parseInt(statuses().get(1)));
            r.remove("auditContent");
        }
        return Api.saved(true, "提交审核成功");
    }

    Object remove(Call c) {
        JSONObject r = api.find("replies", "id", c.str("id"));
        if (r == null || !api.own(c).test(r) || r.getIntValue("status") != 1) {
            return Api.saved(false, "只能删除本人未提交的申请");
        }
        api.list("replies").remove(r);
        api.list("replyDetails").removeIf(o -> ((JSONObject) o).getIntValue("replyId") == r.getIntValue("id"));
        saveAttachments("expend_reply", r.getIntValue("id"), null);
        return Api.saved(true, "删除成功");
    }

    // ---- approval --------------------------------------------------------------------------

    /** 审批通过: the next status (2 → 3 → 99). */
    Object pass(Call c) {
        return move(c, "localTempIds", s -> next(s), null);
    }

    /** 审批完成: straight to the last status. */
    Object finish(Call c) {
        return move(c, "localTempIds", s -> last(), null);
    }

    /** 送领导审批: from the first approval step to the second. */
    Object toLeader(Call c) {
        return move(c, "localTempIds", s -> s.equals(statuses().get(1)) ? statuses().get(2) : null, null);
    }

    /** 驳回: back to the applicant with the reason. */
    Object back(Call c) {
        return move(c, "ids", s -> statuses().get(0), c.str("auditContent"));
    }

    /** 退回上一步: the previous status, with the reason. */
    Object backStep(Call c) {
        return move(c, "ids", s -> statuses().get(statuses().indexOf(s) - 1), c.str("auditContent"));
    }

    /** 终审驳回: from the last approval step back to the applicant. */
    Object backFinal(Call c) {
        List<String> order = statuses();
        return move(c, "ids", s -> s.equals(order.get(order.size() - 2)) ? order.get(0) : null, c.str("auditContent"));
    }

    /**
     * Moves each application named under idsKey that awaits the caller to the status `to` gives
     * for its current one (null: not allowed from there); a reason is kept as auditContent.
     */
    private Object move(Call c, String idsKey, java.util.function.UnaryOperator<String> to, String reason) {
        List<JSONObject> records = new ArrayList<>();
        List<String> targets = new ArrayList<>();
        for (String id : Api.ids(c, idsKey)) {
            JSONObject r = api.find("replies", "id", id);
            String target = r == null || !api.awaiting(c, "replies").test(r) ? null : to.apply(r.getString("status"));
            if (target == null) {
                return Api.saved(false, "申请" + id + "不在您的审批中");
            }
            records.add(r);
            targets.add(target);
        }
        for (int i = 0; i < records.size(); i++) {
            records.get(i).put("status", Integer.parseInt(targets.get(i)));
            if (reason != null) {
                records.get(i).put("auditContent", reason);
            }
        }
        return Api.saved(true, reason == null ? "审批成功" : "驳回成功");
    }

    /** 提交支出: the caller's approved applications become expense claims (status 1). */
    Object toCost(Call c) {
        List<JSONObject> records = new ArrayList<>();
        for (String id : Api.ids(c, "localTempIds")) {
            JSONObject r = api.find("replies", "id", id);
            if (r == null || !api.own(c).test(r) || !r.getString("status").equals(last()) || r.getIntValue("toCost") == 1) {
                return Api.saved(false, "申请" + id + "未批复或已提交支出");
            }
            records.add(r);
        }
        List<String> costIds = new ArrayList<>();
        for (JSONObject r : records) {
            JSONObject cost = new JSONObject(true);
            cost.putAll(r);
            cost.remove("toCost");
            cost.remove("auditContent");
            cost.remove("childrenJson");
            int costId = api.nextId("costs");
            cost.put("id", costId);
            cost.put("status", 1);
            cost.put("createDatetime", Api.now("yyyy-MM-dd HH:mm:ss"));
            cost.put("costDate", Api.now("yyyy-MM-dd"));
            cost.put("replyId", r.getIntValue("id"));
            for (Object o : lines(r.getIntValue("id"))) {
                JSONObject line = (JSONObject) o;
                JSONObject d = new JSONObject(true);
                d.put("id", api.nextId("costStandardDetails"));
                d.put("costId", costId);
                d.put("standardCode", line.get("code"));
                d.put("standardName", line.get("name"));
                d.put("amount", line.get("amount"));
                api.list("costStandardDetails").add(d);
            }
            for (Object o : api.list("bizAttachments")) {
                JSONObject g = (JSONObject) o;
                if (!"expend_reply".equals(g.getString("bizCode")) || g.getIntValue("bizId") != r.getIntValue("id")) continue;
                api.costAttachment(costId, g.get("name"), g.get("childrens"), g.get("mimeType"));
            }
            api.list("costs").add(cost);
            r.put("toCost", 1);
            costIds.add(String.valueOf(costId));
        }
        JSONObject res = Api.saved(true, "提交支出成功");
        res.put("obj", String.join(",", costIds));
        return res;
    }

    // ---- detail ----------------------------------------------------------------------------

    /** The application's cost lines as CostInputResponse entries. */
    Object standardDetail(Call c) {
        return Api.standardDetail(lines(c.integer("id", 0)), "code", "name");
    }

    /**
     * The attachment groups filed under bizCode and bizId (contracts, purchases, applications):
     * UploadRes.Obj entries whose childrens lists the files, served under CostApi.FILE_PATH.
     */
    Object attachmentList(Call c) {
        JSONArray res = new JSONArray();
        for (Object o : api.list("bizAttachments")) {
            JSONObject g = (JSONObject) o;
            if (g.getString("bizCode").equals(c.str("bizCode")) && g.getString("bizId").equals(c.str("bizId"))) {
                JSONObject r = new JSONObject(true);
                r.putAll(g);
                r.put("accessUrl", api.url(CostApi.FILE_PATH));
                r.put("childrenCount", String.valueOf(g.getString("childrens").isEmpty() ? 0 : g.getString("childrens").split(",").length));
                r.put("status", 1);
                r.put("parentId", 0);
                res.add(r);
            }
        }
        return res;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private JSONArray lines(int replyId) {
        JSONObject details = api.find("replyDetails", "replyId", String.valueOf(replyId));
        return details == null ? new JSONArray() : details.getJSONArray("lines");
    }

    /** The status values of the applications in their order (1, 2, 3, 99). */
    private List<String> statuses() {
        List<String> order = new ArrayList<>();
        for (Object o : api.data.getJSONObject("statuses").getJSONArray("replies")) {
            order.add(((JSONObject) o).getString("status"));
        }
        return order;
    }

    private String next(String status) {
        List<String> order = statuses();
        int i = order.indexOf(status);
        return i < 1 || i == order.size() - 1 ? null : order.get(i + 1);
    }

    private String last() {
        List<String> order = statuses();
        return order.get(order.size() - 1);
    }
}

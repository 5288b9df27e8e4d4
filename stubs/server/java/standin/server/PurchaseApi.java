/*
 * Contracts and purchases of the company-server stand-in: their approval (pass moves the status
 * along statuses.contracts / statuses.purchases, a send-back returns the record to status 1 with
 * the reason), the audit flow each station handles (table "flowConfigs"), a purchase's items
 * (table "purchaseItems") and the budget-item tree they are filed under (table "budgetItems").
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.CompanyServer.Call;
import standin.server.CompanyServer.Fail;

import java.util.ArrayList;
import java.util.List;

final class PurchaseApi {

    private final Api api;

    PurchaseApi(Api api) {
        this.api = api;
        // a purchase row tells how many items it has
        for (Object o : api.list("purchases")) {
            JSONObject p = (JSONObject) o;
            p.put("childrenCount", items(p.getIntValue("id")).size());
        }
    }

    Object contractPass(Call c) {
        return move(c, "contracts", "localTempIds", null);
    }

    Object contractBack(Call c) {
        return move(c, "contracts", "ids", c.str("auditContent"));
    }

    Object purchasePass(Call c) {
        return move(c, "purchases", "localTempIds", null);
    }

    Object purchaseBack(Call c) {
        return move(c, "purchases", "ids", c.str("auditContent"));
    }

    /**
     * Records awaiting the caller move on: without a reason to the next status of the table's
     * order, with one back to the first status, keeping the reason as auditContent.
     */
    private Object move(Call c, String table, String idsKey, String reason) {
        List<JSONObject> records = new ArrayList<>();
        for (String id : Api.ids(c, idsKey)) {
            JSONObject r = api.find(table, "id", id);
            if (r == null || !api.awaiting(c, table).test(r)) {
                return Api.saved(false, "单据" + id + "不在您的审批中");
            }
            records.add(r);
        }
        List<String> order = new ArrayList<>();
        for (Object o : api.data.getJSONObject("statuses").getJSONArray(table)) {
            order.add(((JSONObject) o).getString("status"));
        }
        for (JSONObject r : records) {
            String to = reason == null ? order.get(order.indexOf(r.getString("status")) + 1) : order.get(0);
            r.put("status", Integer.parseInt(to));
            if (reason != null) {
                r.put("auditContent", reason);
            }
        }
        return Api.saved(true, reason == null ? "审批成功" : "驳回成功");
    }

    /**
     * The audit flow step of a station for a business code: the one whose flow is the status
     * asked about, else the station's first step; a station without one gets a failure.
     */
    Object flowStatus(Call c) {
        JSONObject found = null;
        for (Object o : api.list("flowConfigs")) {
            JSONObject f = (JSONObject) o;
            if (!f.getString("code").equals(c.str("code")) || !f.getString("stationId").equals(c.str("stationId"))) {
                continue;
            }
            boolean asked = f.getString("flow").equals(c.str("status"));
            if (found == null || asked && !found.getString("flow").equals(c.str("status"))
                    || asked == found.getString("flow").equals(c.str("status")) && f.getIntValue("rank") < found.getIntValue("rank")) {
                found = f;
            }
        }
        if (found == null) {
            throw new Fail("400", "未配置审批流程");
        }
        return found;
    }

    /** A purchase's items as rows: {rows} with the budget's and the budget item's names. */
    Object purchaseDetail(Call c) {
        JSONArray rows = new JSONArray();
        for (JSONObject item : items(c.integer("id", 0))) {
            JSONObject r = new JSONObject(true);
            r.putAll(item);
            JSONObject budget = api.find("budgets", "id", item.getString("budgetId"));
            r.put("budgetName", budget == null ? "" : budget.get("name"));
            r.put("budgetAmount", budget == null ? 0 : budget.get("amount"));
            JSONObject budgetItem = api.find("budgetItems", "id", item.getString("itemId"));
            r.put("itemName", budgetItem == null ? "" : budgetItem.get("codeName"));
            rows.add(r);
        }
        JSONObject res = new JSONObject(true);
        res.put("rows", rows);
        return res;
    }

    /** The budget-item tree, as {rows} of {id, parentId, codeName, level, rank}. */
    Object budgetItems(Call c) {
        JSONObject res = new JSONObject(true);
        res.put("rows", api.list("budgetItems"));
        return res;
    }

    /** Files an item of a purchase awaiting the caller under another budget item (a leaf of the tree). */
    Object changeBudgetItem(Call c) {
        JSONObject item = api.find("purchaseItems", "id", c.str("childId"));
        JSONObject purchase = item == null ? null : api.find("purchases", "id", item.getString("parentId"));
        if (purchase == null || !api.awaiting(c, "purchases").test(purchase)) {
            return Api.saved(false, "该采购条目不在您的审批中");
        }
        JSONObject budgetItem = api.find("budgetItems", "id", c.str("itemId"));
        if (budgetItem == null || api.find("budgetItems", "parentId", c.str("itemId")) != null) {
            return Api.saved(false, "请选择末级品目");
        }
        item.put("itemId", budgetItem.getIntValue("id"));
        return Api.saved(true, "修改成功");
    }

    private List<JSONObject> items(int purchaseId) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : api.list("purchaseItems")) {
            if (((JSONObject) o).getIntValue("parentId") == purchaseId) items.add((JSONObject) o);
        }
        return items;
    }
}

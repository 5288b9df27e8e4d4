/*
 * The conference endpoints of the company-server stand-in (see CompanyServer): the list of the
 * caller's conferences (as an attendee or their creator), check-in, the issues of a conference with
 * the caller's votes, the vote on an issue, the attachment list of an issue, and the GET paths of
 * the files: the issues' attachment files and the app's update file. Check-ins (per user and
 * conference) and votes (per user and issue) are kept in memory.
 */
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import standin.server.CompanyServer.Call;
import standin.server.CompanyServer.Endpoint;
import standin.server.CompanyServer.Fail;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ConferenceApi {

    private final Api api;
    /** "userId/conferenceId" of every check-in. */
    private final Set<String> checkIns = new HashSet<>();
    /** "userId/issueId" -> {voteType, voteContent}. */
    private final Map<String, JSONObject> votes = new HashMap<>();

    ConferenceApi(Api api) {
        this.api = api;
    }

    /** The caller's conferences, latest first, cut to page `page` of `rows`: {rows, total (pages), records, page}. */
    Object list(Call c) {
        if (!c.user.getBooleanValue("allowConference")) {
            throw new Fail("403", "您没有查看会议的权限");
        }
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : api.list("conferences")) {
            JSONObject conf = (JSONObject) o;
            if (attends(c, conf) || conf.getIntValue("createUserId") == c.user.getIntValue("userId")) {
                JSONObject row = new JSONObject(true);
                conf.forEach((k, v) -> {
                    if (!k.equals("attendees")) row.put(k, v);
                });
                row.put("createUserName", api.userName(conf.get("createUserId")));
                hits.add(row);
            }
        }
        hits.sort(Comparator.comparing((JSONObject r) -> r.getString("confDate") + " " + r.getString("confTime"))
                .thenComparing(r -> r.getIntValue("id")).reversed());
        return Api.page(c, hits);
    }

    /** Checks the caller in; only an attendee can. */
    Object checkIn(Call c) {
        JSONObject conf = conference(c.str("conferenceId"));
        if (!attends(c, conf)) {
            return Api.saved(false, "您不是本次会议的参会人员，无需签到");
        }
        checkIns.add(key(c, conf.getString("id")));
        return Api.saved(true, "签到成功");
    }

    /** The issues of the conference `parentId` in rank order, each with the caller's vote when cast. */
    Object detail(Call c) {
        JSONObject conf = conference(c.str("parentId"));
        List<JSONObject> issues = new ArrayList<>();
        for (Object o : api.list("conferenceIssues")) {
            JSONObject issue = (JSONObject) o;
            if (issue.getString("conferenceId").equals(conf.getString("id"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(issue);
                JSONObject vote = votes.get(key(c, issue.getString("issueId")));
                if (vote != null) row.putAll(vote);
                issues.add(row);
            }
        }
        issues.sort(Comparator.comparing(r -> r.getIntValue("rank")));
        return new JSONArray(new ArrayList<>(issues));
    }

    /** The caller's vote (status 0 abstain, 1 agree, 2 disagree, with its text) on an open issue of a conference checked in to. */
    Object confirm(Call c) {
        JSONObject conf = conference(c.str("conferenceId"));
        JSONObject issue = Api.find(api.list("conferenceIssues"), "issueId", c.str("issueId"));
        if (issue == null || !issue.getString("conferenceId").equals(conf.getString("id"))) {
            throw new Fail("404", "议题不存在");
        }
        if (!checkIns.contains(key(c, conf.getString("id")))) {
            return Api.saved(false, "您还没有签到，不能表决");
        }
        if (conf.getIntValue("openIssue") != 1 || !issue.getBooleanValue("open")) {
            return Api.saved(false, "该议题未开放表决");
        }
        int status = c.integer("status", -1);
        if (status < 0 || status > 2 || c.str("memo").isEmpty()) {
            return Api.saved(false, "请选择表决结果并填写表决内容");
        }
        JSONObject vote = new JSONObject(true);
        vote.put("voteType", status);
        vote.put("voteContent", c.str("memo"));
        votes.put(key(c, issue.getString("issueId")), vote);
        return Api.saved(true, "表决成功");
    }

    /**
     * The attachments of a record (bizCode, bizId) as UploadRes.Obj rows; for bizCode conference
     * (bizId = issueId) each row lists its files in childrens, served under accessUrl.
     */
    Object uploadList(Call c) {
        JSONArray res = new JSONArray();
        if (!"conference".equals(c.str("bizCode"))) {
            return res;
        }
        for (Object o : api.list("conferenceAttachments")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("issueId").equals(c.str("bizId"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(a);
                row.put("name", a.get("originName"));
                row.put("fileUrl", "");
                row.put("accessUrl", api.url("/files/conference/"));
                row.put("status", 1);
                row.put("parentId", 0);
                row.put("bizCode", "conference");
                row.put("bizId", a.get("issueId"));
                res.add(row);
            }
        }
        return res;
    }

    /** GET path -> the file's bytes: /files/conference/NAME for the attachments, /files/update/NAME for the update. */
    Map<String, Endpoint> files() {
        Map<String, Endpoint> files = new LinkedHashMap<>();
        for (Object o : api.list("conferenceFiles")) {
            byte[] content = Base64.getDecoder().decode(((JSONObject) o).getString("content"));
            files.put("/files/conference/" + ((JSONObject) o).getString("fileUrl"), c -> content);
        }
        JSONObject update = api.data.getJSONObject("appUpdate");
        byte[] apk = new byte[update.getIntValue("size")];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        files.put("/files/update/" + update.getString("fileUrl"), c -> apk);
        return files;
    }

    private JSONObject conference(String id) {
        JSONObject conf = api.find("conferences", "id", id);
        if (conf == null) {
            throw new Fail("404", "会议不存在");
        }
        return conf;
    }

    private static boolean attends(Call c, JSONObject conf) {
        return conf.getJSONArray("attendees").contains(c.user.getInteger("userId"));
    }

    private static String key(Call c, String id) {
        return c.user.getString("userId") + "/" + id;
    }
}
